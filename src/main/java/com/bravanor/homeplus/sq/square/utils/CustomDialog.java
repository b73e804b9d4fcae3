/*
 * Builds a two-button message dialog: callers set the message, the button texts and the listeners
 * on a Builder in any order and then call create. create inflates custom_dialog_layout, copies the
 * texts into its views and wires each button to call its listener with the dialog and
 * BUTTON_POSITIVE or BUTTON_NEGATIVE.
 */
package com.bravanor.homeplus.sq.square.utils;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.bravanor.homeplus.sq.R;

/**
 * Message dialog with two buttons, built through Builder. The buttons only call their listeners;
 * a listener that should close the dialog dismisses it itself.
 */
public class CustomDialog extends Dialog {

	public CustomDialog(Context context) {
		// Every dialog made here uses the app's Dialog style.
		super(context, R.style.Dialog);
	}

	public static class Builder {
		private Context context;
		private String message;
		private String positiveButtonText;
		private String negativeButtonText;
		private DialogInterface.OnClickListener positiveButtonClickListener;
		private DialogInterface.OnClickListener negativeButtonClickListener;

		public Builder(Context context) {
			this.context = context;
		}

		public Builder setMessage(String message) {
			this.message = message;
			return this;
		}

		public Builder setPositiveButton(String positiveButtonText, DialogInterface.OnClickListener listener) {
			this.positiveButtonText = positiveButtonText;
			this.positiveButtonClickListener = listener;
			return this;
		}

		public Builder setNegativeButton(String negativeButtonText, DialogInterface.OnClickListener listener) {
			this.negativeButtonText = negativeButtonText;
			this.negativeButtonClickListener = listener;
			return this;
		}

		public CustomDialog create() {
			// Declared final so the anonymous click handlers can capture it and pass it on to the
			// caller's listeners.
			final CustomDialog dialog = new CustomDialog(context);
			// The layout must be set first, because the message and button views looked up below
			// exist only in it.
			dialog.setContentView(R.layout.custom_dialog_layout);
			((TextView) dialog.findViewById(R.id.message)).setText(message);
			Button positiveButton = (Button) dialog.findViewById(R.id.positiveButton);
			positiveButton.setText(positiveButtonText);
			positiveButton.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					// The listener field is read from the Builder at click time, not at create, so
					// a later setPositiveButton changes what an already created dialog calls; the
					// texts, by contrast, are copied once.
					positiveButtonClickListener.onClick(dialog, DialogInterface.BUTTON_POSITIVE);
				}
			});
			Button negativeButton = (Button) dialog.findViewById(R.id.negativeButton);
			negativeButton.setText(negativeButtonText);
			negativeButton.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					negativeButtonClickListener.onClick(dialog, DialogInterface.BUTTON_NEGATIVE);
				}
			});
			return dialog;
		}
	}
}
