/*
 * Shows a two-button dialog, using the msg_dialog theme by default, and sends both buttons to one
 * listener set by the caller. initDialog reads the listener in onCreate, so setOnClickListener
 * must be called before the dialog is first shown.
 */
package com.bravanor.homeplus.sq.widget;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;

import com.bravanor.homeplus.sq.R;

public class MsgFailDialog extends Dialog {

	private View.OnClickListener onClickListener;

	public void setOnClickListener(View.OnClickListener onClickListener) {
		this.onClickListener = onClickListener;
	}

	public MsgFailDialog(Context context) {
		super(context, R.style.msg_dialog);
	}

	public MsgFailDialog(Context context, int theme) {
		super(context, theme);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initDialog();
	}

	private void initDialog() {
		this.setContentView(R.layout.msg_dialog);
		this.getWindow().setBackgroundDrawableResource(R.drawable.transparent);
		// Both buttons share one listener, so the listener has to tell them apart by view id.
		this.findViewById(R.id.date_dialog_ok).setOnClickListener(onClickListener);
		this.findViewById(R.id.date_dialog_cancel).setOnClickListener(onClickListener);
	}

}
