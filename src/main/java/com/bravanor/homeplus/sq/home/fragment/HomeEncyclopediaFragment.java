/*
 * Shows a grid of Function entries read from a JSON string stored in shared preferences under
 * Cst.FUNCTION_CODE, and opens a screen when an entry is tapped. The adapter is attached to the
 * grid before parsing, so the notifyDataSetChanged inside parseFunctions refreshes the visible
 * grid. Only entries whose isCov is 1 are shown. A tap first requires App.isLogin(); code "8" also
 * requires a community id before CarActivity opens, and code "1" opens HomePlusMaintainActivity.
 */
package com.bravanor.homeplus.sq.home.fragment;

import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.bravanor.homeplus.sq.BaseActivity;
import com.bravanor.homeplus.sq.R;
import com.bravanor.homeplus.sq.car.CarActivity;
import com.bravanor.homeplus.sq.common.utils.JacksonUtil;
import com.bravanor.homeplus.sq.common.utils.LogUtil;
import com.bravanor.homeplus.sq.common.utils.SharedUtil;
import com.bravanor.homeplus.sq.common.utils.StringUtil;
import com.bravanor.homeplus.sq.common.utils.ToastUtil;
import com.bravanor.homeplus.sq.cst.Cst;
import com.bravanor.homeplus.sq.cst.Status;
import com.bravanor.homeplus.sq.home.App;
import com.bravanor.homeplus.sq.home.adapter.EncyclopediaFunctionAdapter;
import com.bravanor.homeplus.sq.home.model.Function;
import com.bravanor.homeplus.sq.home.response.CommunityResponse;
import com.bravanor.homeplus.sq.maintain.HomePlusMaintainActivity;
import com.bravanor.homeplus.sq.widget.MeasureGridView;

import java.util.ArrayList;
import java.util.List;

public class HomeEncyclopediaFragment extends Fragment {

    private Context context;
    private App app;
    private MeasureGridView functionGrid;       //功能区
    private EncyclopediaFunctionAdapter functionAdapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Inflated with no parent, so the layout's root layout params are not resolved against a
        // container.
        View view = inflater.inflate(R.layout.encyclopedia_fragment_layout, null);
        // The cast requires the application class to be App; isLogin and getCommunityId are read
        // from it on each tap.
        app = (App) getActivity().getApplication();
        context = getActivity();

        functionAdapter = new EncyclopediaFunctionAdapter(getActivity());
        functionGrid = (MeasureGridView) view.findViewById(R.id.fragment_function);

        functionGrid.setAdapter(functionAdapter);

        // With no stored string, or an empty one, the grid stays empty and no request is made
        // here.
        String functionStr = SharedUtil.getString(getActivity(), Cst.FUNCTION_CODE);
        if (!StringUtil.isNullOrEmpty(functionStr)) {
            parseFunctions(functionStr);
        }

        functionGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                // Not logged in: the hosting activity, which must be a BaseActivity for this cast,
                // shows the login tip as an error.
                if (!app.isLogin()) {
                    ((BaseActivity) getActivity()).showMessage(Cst.LOGIN_TIPS, BaseActivity.MessageType.error);
                } else {
                    Function function = functionAdapter.getItem(position);
                    // A null item is ignored silently.
                    if (function != null) {
                        String functionCode = function.getFunctionCode();
                        if ("8".equals(functionCode)) {
                            // Car features need a community; with an empty or null id only a toast
                            // is shown.
                            if (StringUtil.isNullOrEmpty(app.getCommunityId())) {
                                ToastUtil.showLongToast(context, Cst.COMMUNITY_TIPS);
                            } else {
                                Intent intent = new Intent(context, CarActivity.class);
                                startActivity(intent);
                            }
                        } else if ("1".equals(functionCode)){
                            Intent intent = new Intent(context, HomePlusMaintainActivity.class);
                            startActivity(intent);
                        } else {
                            // Codes other than "8" and "1" only log, so the tap has no visible
                            // effect.
                            LogUtil.error("HomeFragment", "未找到该功能的配置，请配置  code = " + functionCode);
                        }
                    }
                }
            }
        });

        return view;
    }

    private void parseFunctions(String response) {
        // A string that does not parse into CommunityResponse yields null here, and the whole
        // method then does nothing.
        CommunityResponse communityResponse = JacksonUtil.toObject(response, CommunityResponse.class);
        if (communityResponse != null) {
            if (Status.OK.equals(communityResponse.getStatus())) {
                List<Function> functionList = communityResponse.getCommunity().getFunctions();
                List<Function> availableFunctions = new ArrayList<>();
                for (Function function : functionList) {
                    // Filters by coverage flag: isCov values 1, 0, 1 keep two entries.
                    if (function.getIsCov() == 1) {
                        availableFunctions.add(function);
                    }
                }
                // Appends to the adapter's list rather than replacing it; each onCreateView
                // creates a fresh adapter, so a second parse does not duplicate rows.
                functionAdapter.getData().addAll(availableFunctions);
                functionAdapter.notifyDataSetChanged();
            } else if (Status.TO_LOGIN.equals(communityResponse.getStatus())) {
                // A TO_LOGIN status sends the user to login instead of filling the grid.
                App.toLogin(context);
            }
            // The server message is toasted whatever the status was, including on success.
            if (!StringUtil.isNullOrEmpty(communityResponse.getMessage())) {
                ToastUtil.showLongToast(context, communityResponse.getMessage());
            }
        }
    }
}
