/*
 * Shows a centered loading dialog built by the static createDialog. It has an image that keeps
 * spinning, a message line, and an option to block the back key.
 */
package com.bravanor.homeplus.sq.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.TextView;

import com.bravanor.homeplus.sq.R;

public class ProgressDialog extends Dialog {

	/**
	 * This flag is static, so the last createDialog call decides back-key behaviour for every
	 * instance, including ones already showing.
	 */
	private static boolean backBlocked=false;

	@Override
	public void onBackPressed() {
		if (!backBlocked) {
			super.onBackPressed();
		}
	}

	public ProgressDialog(Context context) {
		super(context);
	}
	public ProgressDialog(Context context, int theme) {
		super(context, theme);
	}
	/**
	 * Static reference to the most recently created dialog. onWindowFocusChanged and setMessage
	 * act on this dialog itself, not on it.
	 */
	private static ProgressDialog progressDialog = null;

	/**
	 * The content view is set here, so only dialogs built through this method contain the image
	 * and message views that the other methods look up.
	 */
	public static ProgressDialog createDialog(Context context, boolean backKeyBlocked){
		progressDialog = new ProgressDialog(context, R.style.popProgressDialog);
		progressDialog.setContentView(R.layout.progress_dialog);
		progressDialog.setCanceledOnTouchOutside(false);
		backBlocked=backKeyBlocked;
		progressDialog.getWindow().getAttributes().gravity = Gravity.CENTER;
		return progressDialog;
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		// This returns early only until some dialog has been built by createDialog.
		if (progressDialog == null) {
			return;
		}
		LinearInterpolator lin = new LinearInterpolator();
		// The image turns 10000 degrees in 20000 ms at a linear rate, which is 0.5 degrees per ms
		// or one full turn every 720 ms. It pivots on the view's center and starts again on every
		// focus change.
		RotateAnimation am = new RotateAnimation(0, 10000, Animation.RELATIVE_TO_SELF ,0.5f ,Animation.RELATIVE_TO_SELF , 0.5f);
		am.setDuration(20000);
		am.setRepeatCount(Animation.INFINITE);//设置为永久
		am.setInterpolator(lin);
		findViewById(R.id.loadingImageView).startAnimation(am);
	}

	/**
	 * Returns this so the call can be chained after createDialog.
	 */
	public ProgressDialog setMessage(String strMessage){
		TextView tvMsg = (TextView)findViewById(R.id.id_tv_loadingmsg);
		tvMsg.setText(strMessage);

		return this;
	}

}
