/*
 * Shows a popup of three preset shop messages plus a cancel option at the bottom of the screen.
 * Tapping a message posts its text as Message.obj to the Handler passed to showAsDropDown, then
 * closes the popup. The popup is built once in the constructor, so showAsDropDown must run before
 * any message is tapped, because it sets the handler that sendMessage uses.
 */
package com.bravanor.homeplus.sq.widget;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.bravanor.homeplus.sq.R;
import com.bravanor.homeplus.sq.common.utils.ScreenUtil;

public class ShopMessagePop {

	private PopupWindow popWindow;
	private Activity context;
	private Handler handler;
	private View popupView;
	/**
	 * Set during field initialization, before the constructor body runs, so the popup can use it.
	 * For example, a 1920-pixel screen gives 576 after truncation.
	 */
	private int hight = (int) (ScreenUtil.getScreenHeight() * 0.3);
	public ShopMessagePop(Activity context) {
		this.context = context;
		initPopWindow();
	}

	private void initPopWindow() {
		popupView = context.getLayoutInflater().inflate(
				R.layout.shop_msg_layout, null);
		popupView.findViewById(R.id.shop_msg1).setOnClickListener(
				onClickListener);
		popupView.findViewById(R.id.shop_msg2).setOnClickListener(
				onClickListener);
		popupView.findViewById(R.id.shop_msg3).setOnClickListener(
				onClickListener);
		popupView.findViewById(R.id.shop_msg_cancle).setOnClickListener(
				onClickListener);

		// 创建PopupWindow实例，宽度为MATCH_PARENT，高度为屏幕高度的30%
		popWindow = new PopupWindow(popupView,LayoutParams.MATCH_PARENT, hight);
		popWindow.setContentView(popupView);
		popWindow.setOutsideTouchable(true);
		// 设置背景，使后退键和点击外部能够关闭弹窗
		Drawable pop = context.getResources().getDrawable(R.drawable.shop_msg_bg);
		popWindow.setBackgroundDrawable(pop);
		popWindow.setFocusable(true);
		// 设置点击窗口外边窗口消失
		popWindow.setTouchInterceptor(new OnTouchListener() {
			public boolean onTouch(View v, MotionEvent event) {
				// 如果触摸位置在窗口外面则销毁
				if (event.getAction() == MotionEvent.ACTION_OUTSIDE) {
					popWindow.setFocusable(false);
					popWindow.dismiss();
				}
				// Returning false lets every touch go on to normal handling, including the
				// outside-touch dismissal.
				return false;
			}
		});
	}

	private OnClickListener onClickListener = new OnClickListener() {
		@Override
		public void onClick(View v) {
			TextView tv = (TextView) v;
			switch (v.getId()) {
			case R.id.shop_msg1:
			// The three message choices fall through to one branch, so each sends its own
			// displayed text.
			case R.id.shop_msg2:
			case R.id.shop_msg3:
				sendMessage(tv.getText().toString());
				break;
			case R.id.shop_msg_cancle:
				popWindow.dismiss();
				break;
			}

		}
	};

	private void sendMessage(String content){
		Message msg = new Message();
		msg.obj = content;
		handler.sendMessage(msg);
		popWindow.dismiss();
	}
	
	/**
	 * 让PopupWindow显示在屏幕底部
	 * 
	 * @param anchor
	 *            用于获取窗口的控件
	 * @param handler
	 *            接收所选消息文本的Handler
	 */
	public void showAsDropDown(View anchor,Handler handler) {
		// Replaced on every show, so only the latest caller's handler receives the selection.
		this.handler = handler;
		// 这里是位置显示方式，在屏幕底部
		popWindow.showAtLocation(anchor, Gravity.BOTTOM, 0, 0);
	}


}
