/*
 * Shows the installed version name prefixed with "V". A tap on the update button asks
 * CommunityService whether a newer build exists. The string reply is parsed into UpdateResp, which
 * either starts a download of the new package or reports that the app is current in updateMsg.
 */
package com.bravanor.homeplus.sq.setting.fragment;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bravanor.homeplus.sq.R;
import com.bravanor.homeplus.sq.common.http.StringResponseListener;
import com.bravanor.homeplus.sq.common.utils.AppUtil;
import com.bravanor.homeplus.sq.common.utils.JacksonUtil;
import com.bravanor.homeplus.sq.common.utils.ToastUtil;
import com.bravanor.homeplus.sq.cst.Status;
import com.bravanor.homeplus.sq.cst.UrlCst;
import com.bravanor.homeplus.sq.home.response.UpdateResp;
import com.bravanor.homeplus.sq.home.service.CommunityService;
import com.bravanor.homeplus.sq.home.service.DownloadService;

/**
 * 关于：版本号与版本检测
 */
public class AboutFragment extends Fragment {
	private TextView updateMsg;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.setting_about, container, false);
		TextView version = (TextView) view.findViewById(R.id.app_version);
		version.setText("V" + AppUtil.getAppVersionName(getActivity(), getActivity().getPackageName()));
		updateMsg = (TextView) view.findViewById(R.id.update_msg);
		view.findViewById(R.id.update).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				new CommunityService(getActivity()).apkUpdate(updateListener);
			}
		});
		return view;
	}

	private StringResponseListener updateListener = new StringResponseListener() {
		@Override
		public void onResponse(String response) {
			UpdateResp resp = JacksonUtil.toObject(response, UpdateResp.class);
			// Returns quietly in three cases: an unparsable reply, a non-OK status, or a fragment
			// no longer attached (getActivity() is null). This keeps the code from touching the
			// views of a screen that is gone.
			if (resp == null || !Status.OK.equals(resp.getStatus()) || getActivity() == null) {
				return;
			}
			if (resp.getData().isUpdate()) {
				updateMsg.setText("正在下载新版本");
				// The reply's appUrl is appended to UrlCst.ROOT_URL to form the download address.
				DownloadService.downNewFile(UrlCst.ROOT_URL + resp.getData().getAppUrl(), "家加");
			} else {
				updateMsg.setText("已是最新版本");
			}
		}

		@Override
		public void onError(String error) {
			// The toast needs a live activity, so errors that arrive after detach are dropped
			// without notice.
			if (getActivity() != null) {
				ToastUtil.showShortToast(getActivity(), "无法链接服务器，请检查网络");
			}
		}
	};
}
