/*
 * Password-change form. onCreateView binds three fields and a save button, checks the input
 * locally, and only then calls UserService.modifPwd with requestListener. The listener dismisses
 * the progress dialog opened before the call and shows the server's result. A TO_LOGIN status
 * sends the user to login through App.toLogin, using the activity saved in context when the view
 * was created.
 */
package com.bravanor.homeplus.sq.setting.fragment;

import android.app.Activity;
import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.bravanor.homeplus.sq.BaseActivity;
import com.bravanor.homeplus.sq.R;
import com.bravanor.homeplus.sq.common.http.StringResponseListener;
import com.bravanor.homeplus.sq.common.utils.JacksonUtil;
import com.bravanor.homeplus.sq.common.utils.LogUtil;
import com.bravanor.homeplus.sq.common.utils.StringUtil;
import com.bravanor.homeplus.sq.cst.Status;
import com.bravanor.homeplus.sq.home.App;
import com.bravanor.homeplus.sq.home.response.BaseResponse;
import com.bravanor.homeplus.sq.user.service.UserService;

/**
 * 修改密码
 * 
 */
public class ModifPwdFragment extends Fragment {

    private EditText oldPwdEdit;
    private EditText newPwdEdit;
    private EditText reNewPwdEdit;

    /**
     * Saved in onCreateView, so App.toLogin still has an activity after getActivity() has gone
     * null; UserService is built with it too.
     */
    private Activity context;

    private UserService userService;

    /**
     * Handles the server reply to modifPwd. The progress dialog is dismissed and messages are
     * shown only while the fragment is still attached, because getActivity() returns null once it
     * is detached.
     */
    private StringResponseListener requestListener = new StringResponseListener() {

        @Override
        public void onResponse(String json) {
            if (getActivity() != null) {
                ((BaseActivity) getActivity()).dismissProgressDialog();
            }

            LogUtil.debug("ModifPwdFragment", "修改密码>>>" + json);
            BaseResponse baseResponse = JacksonUtil.toObject(json, BaseResponse.class);

            if (baseResponse != null) {
                // On OK the success text is shown, and the block below can then also show the
                // server's message, so both may appear in turn.
                if (Status.OK.equals(baseResponse.getStatus()) && getActivity() != null) {
                    ((BaseActivity) getActivity()).showMessage("密码修改成功", BaseActivity.MessageType.error);
                } else if (Status.TO_LOGIN.equals(baseResponse.getStatus())) {
                    // Unlike the other branches this needs no getActivity() check, because it uses
                    // the saved context.
                    App.toLogin(context);
                }

                if (!StringUtil.isNullOrEmpty(baseResponse.getMessage()) && getActivity() != null) {
                    ((BaseActivity) getActivity()).showMessage(baseResponse.getMessage(), BaseActivity.MessageType.error);
                }
            }
        }

        @Override
        public void onError(String errorMessage) {
            if (getActivity() != null) {
                ((BaseActivity) getActivity()).dismissProgressDialog();
                ((BaseActivity) getActivity()).showMessage(getActivity().getString(R.string.error_message), BaseActivity.MessageType.error);
            }

            LogUtil.debug("ModifPwdFragment", "修改密码 errorMessage>>>" + errorMessage);
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.setting_modif_pwd, null);

        oldPwdEdit = (EditText) view.findViewById(R.id.setting_old_pwd);
        newPwdEdit = (EditText) view.findViewById(R.id.setting_new_pwd);
        reNewPwdEdit = (EditText) view.findViewById(R.id.setting_renew_pwd);

        context = this.getActivity();
        userService = new UserService(context);

        view.findViewById(R.id.setting_save).setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
                // Read at click time, so the checks see whatever is typed when save is pressed.
                String oldPw = oldPwdEdit.getText().toString();
                String newPwd = newPwdEdit.getText().toString();
                String reNewPwd = reNewPwdEdit.getText().toString();

                // Checks run in a fixed order and stop at the first failure: any empty field, then
                // each length under 6, then a mismatch. For example, old "123456", new "abcdef"
                // and confirm "abcdeg" pass every length check (6 characters is allowed, 5 is not)
                // and stop at the mismatch message.
                if (StringUtil.isNullOrEmpty(oldPw) || StringUtil.isNullOrEmpty(newPwd)
                    || StringUtil.isNullOrEmpty(reNewPwd)) {
                    ((BaseActivity) getActivity()).showMessage("请将数据填写完整", BaseActivity.MessageType.error);
                } else {
                    if (oldPw.length() < 6) {
                        ((BaseActivity) getActivity()).showMessage("旧密码长度必须大于6位", BaseActivity.MessageType.error);
                    } else if (newPwd.length() < 6) {
                        ((BaseActivity) getActivity()).showMessage("新密码长度必须大于6位", BaseActivity.MessageType.error);
                    } else if (reNewPwd.length() < 6) {
                        ((BaseActivity) getActivity()).showMessage("确认新密码长度必须大于6位", BaseActivity.MessageType.error);
                    } else if (!newPwd.equals(reNewPwd)) {
                        ((BaseActivity) getActivity()).showMessage("新密码和确认密码不相同，请重新输入", BaseActivity.MessageType.error);
                    } else {
                        // The progress dialog opens before the request, and requestListener closes
                        // it in both onResponse and onError.
                        try {
                            ((BaseActivity) getActivity()).showProgressDialog();
                            userService.modifPwd(oldPw, newPwd, requestListener);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        });
        return view;
    }
}
