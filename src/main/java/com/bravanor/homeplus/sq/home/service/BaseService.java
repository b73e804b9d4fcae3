/*
 * Reports a missing network connection to the user. When the context is a BaseActivity it uses
 * that activity's message UI; otherwise it falls back to a long toast.
 */
package com.bravanor.homeplus.sq.home.service;

import android.content.Context;

import com.bravanor.homeplus.sq.BaseActivity;
import com.bravanor.homeplus.sq.common.utils.ToastUtil;

public class BaseService {
    private Context context;

    public BaseService(Context context) {
        this.context = context;
    }

    public void netIsBad() {
        // Any open progress dialog is closed first, so the message is not left hidden behind it.
        if (context instanceof BaseActivity) {
            ((BaseActivity) context).dismissProgressDialog();
            ((BaseActivity) context).showMessage("您的设备未连接网络，请先连接网络", BaseActivity.MessageType.normal);
        } else {
            ToastUtil.showLongToast(context, "您的设备未连接网络，请先连接网络");
        }
    }
}
