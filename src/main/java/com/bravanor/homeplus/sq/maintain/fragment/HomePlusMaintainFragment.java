/*
 * Shows the network-management panel, whose button sends a maintenance order. Availability is
 * gated by function code "1". When the function is unavailable, an overlay is shown and the
 * button's listener is removed. On a click, the cached "user" JSON must hold a non-blank house
 * number; otherwise a dialog sends the user to settings. A valid click disables the button and
 * sends the request. orderRequestListener then opens AlertActivity on an OK status, shows an error
 * message on other results, and re-enables the button on a transport error. Each time the fragment
 * is shown again, the button is reset and availability is rechecked.
 */
package com.bravanor.homeplus.sq.maintain.fragment;

import android.app.AlertDialog;
import android.app.Fragment;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bravanor.homeplus.sq.BaseActivity;
import com.bravanor.homeplus.sq.R;
import com.bravanor.homeplus.sq.car.response.UserOrdersResponse;
import com.bravanor.homeplus.sq.common.http.StringResponseListener;
import com.bravanor.homeplus.sq.common.utils.FunctionCodeUtil;
import com.bravanor.homeplus.sq.common.utils.JacksonUtil;
import com.bravanor.homeplus.sq.common.utils.ScreenUtil;
import com.bravanor.homeplus.sq.common.utils.SharedUtil;
import com.bravanor.homeplus.sq.common.utils.StringUtil;
import com.bravanor.homeplus.sq.cst.Status;
import com.bravanor.homeplus.sq.cst.UrlCst;
import com.bravanor.homeplus.sq.maintain.AlertActivity;
import com.bravanor.homeplus.sq.maintain.service.MaintainService;
import com.bravanor.homeplus.sq.setting.SettingActivity;
import com.bravanor.homeplus.sq.user.response.UserResponse;

public class HomePlusMaintainFragment extends Fragment {

    private MaintainService service;

    private Button callProfessorButton;

    private View unavailableView;

    private AlertDialog dialog;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.home_plus_maintain, null);

        // A new MaintainService is built against the host activity each time the view is created.
        service = new MaintainService(getActivity());

        callProfessorButton = (Button) view.findViewById(R.id.call_professor_button);
        unavailableView = view.findViewById(R.id.unavailable);

        TextView descTextView = (TextView) view.findViewById(R.id.desc);
        descTextView.setText(StringUtil.toDBC(getString(R.string.network_management_desc)));

        checkAvailable();

        return view;
    }

    /**
     * Must run after onCreateView has assigned both views, since it touches them directly.
     */
    private void checkAvailable() {
        // Without function code "1", both click listeners are cleared, so the button sends
        // nothing.
        if (!FunctionCodeUtil.checkFunctionCode(getActivity(), "1")) {
            unavailableView.setVisibility(View.VISIBLE);
            unavailableView.setOnClickListener(null);
            callProfessorButton.setOnClickListener(null);
        } else {
            unavailableView.setVisibility(View.GONE);
            callProfessorButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String user = SharedUtil.getString(getActivity(), "user");
                    if (!StringUtil.isNullOrEmpty(user)) {
                        UserResponse response = JacksonUtil.toObject(user, UserResponse.class);
                        if (response != null && response.getData().getHouseNumber() != null) {
                            // Trimming makes a blank value count as missing: "  " becomes "" and
                            // leads to forwardToUserInfo.
                            String houseNumber = response.getData().getHouseNumber().trim();
                            if (!StringUtil.isNullOrEmpty(houseNumber)) {
                                // The button is disabled before sending, so repeated taps cannot
                                // queue duplicate orders while a request is pending.
                                callProfessorButton.setBackgroundResource(R.drawable.maintain_button_disable);
                                callProfessorButton.setEnabled(false);
                                service.sendMaintainRequest(UrlCst.COMMIT_ORDERS, orderRequestListener);
                            } else {
                                forwardToUserInfo();
                            }
                        } else {
                            forwardToUserInfo();
                        }
                    } else {
                        forwardToUserInfo();
                    }
                }
            });
            // A non-empty "From" argument raises the button. The bottom margin becomes dip2px(100)
            // minus dip2px(55), about 45 dp in pixels. The cast requires the button's parent to be
            // a RelativeLayout.
            if (getArguments() != null) {
                String from = getArguments().getString("From");
                if (!StringUtil.isNullOrEmpty(from)) {
                    RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) callProfessorButton.getLayoutParams();
                    layoutParams.bottomMargin = ScreenUtil.dip2px(100) - ScreenUtil.dip2px(55);
                    callProfessorButton.setLayoutParams(layoutParams);
                }
            }
        }
    }

    private void forwardToUserInfo() {
        // Kept in a field so onDestroy can cancel it if it is still showing.
        dialog = new AlertDialog.Builder(getActivity())
                .setMessage("请先完善个人资料")
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Intent intent = new Intent(getActivity(), SettingActivity.class);
                        // settingType 1 tells SettingActivity which settings page to open.
                        intent.putExtra("settingType", 1);
                        startActivity(intent);
                    }
                })
                .create();
        // Back and outside touches cannot dismiss the dialog, so OK is the only way out of it.
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        // The dialog is skipped while the host is finishing, because showing a window on a
        // finishing activity can fail.
        if (!getActivity().isFinishing()) {
            dialog.show();
        }
    }

    /**
     * Restores the enabled state and the normal background that a click replaced.
     */
    private void resetCallButton() {
        callProfessorButton.setEnabled(true);
        callProfessorButton.setBackgroundResource(R.drawable.maintain_button);
    }

    /**
     * On every response the button stays disabled, whatever the status; only onError and
     * onHiddenChanged re-enable it.
     */
    private StringResponseListener orderRequestListener = new StringResponseListener() {
        @Override
        public void onResponse(String response) {
            callProfessorButton.setBackgroundResource(R.drawable.maintain_button_disable);
            callProfessorButton.setEnabled(false);

            onDestroyView();

            UserOrdersResponse model = JacksonUtil.toObject(response, UserOrdersResponse.class);
            // A response can arrive after the fragment has detached, so the host must still exist
            // and not be finishing before starting an activity or showing a message.
            if (getActivity() != null && !getActivity().isFinishing()) {
                // A body that does not parse counts as a failed request.
                if (model != null && Status.OK.equals(model.getStatus())) {
                    // 弹出动画
                    startActivity(new Intent(getActivity(), AlertActivity.class));
                } else {
                    ((BaseActivity) getActivity()).showMessage("请求失败", BaseActivity.MessageType.error);
                }
            }
        }

        @Override
        public void onError(String error) {
            // A transport error restores the button so the user can try again.
            callProfessorButton.setBackgroundResource(R.drawable.maintain_button);
            callProfessorButton.setEnabled(true);
        }
    };

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Becoming visible always resets the button and re-evaluates the function code, which also
        // re-applies the listener or the overlay.
        if (!hidden) {
            resetCallButton();
            checkAvailable();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancels a still-showing profile dialog so it does not outlive the fragment.
        if (dialog != null && dialog.isShowing()) {
            dialog.cancel();
        }
    }
}
