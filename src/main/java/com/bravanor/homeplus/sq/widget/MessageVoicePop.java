/*
 * Shows a full-width popup at the bottom of the window that holds a RecordButton, and updates the
 * tip text and countdown from messages the button posts. When recording starts the button posts 1,
 * which starts a Timer that posts 2 once per second. Each 2 shows the seconds left and counts
 * down, and at minTime it cancels the timer and tells the button to finish. When recording stops
 * the button posts 3, which resets the text, the count and the timer. showAsDropDown must run
 * before the keyboard control is tapped, because it supplies the handler that receives message 5.
 */
package com.bravanor.homeplus.sq.widget;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.bravanor.homeplus.sq.R;
import com.bravanor.homeplus.sq.common.utils.LogUtil;

import java.util.Timer;
import java.util.TimerTask;

/**
 * Popup with a hold-to-talk button for recording voice messages.
 */
public class MessageVoicePop{
	
	private TextView voiceTips;
	private TextView voiceTime;
	private RecordButton mRecordButton;
	/**
	 * Seconds left in the current recording. It drops by one on each tick and goes back to 60 when
	 * recording stops or time runs out.
	 */
	private int seconds=60;
	/**
	 * The count at which the countdown ends the recording. With 0, the 60th tick ends it, 60 s
	 * after the press.
	 */
	private int minTime=0;
	/**
	 * The owner's handler, stored by showAsDropDown. It gets message 5 when the keyboard control
	 * is tapped.
	 */
	private  Handler openKeyBoard;
	private PopupWindow popWindow;
	private Activity context;
	
	private View popupView;
	/**
	 * A new Timer is made for each recording on message 1. It is cancelled on message 3 or when
	 * the count reaches minTime.
	 */
	private Timer timer;
	
	public MessageVoicePop(Activity activity) {
		super();
		this.context=activity;
		initPopWindow();
	}
	
	public void setOnFinishedRecordListener(RecordButton.OnFinishedRecordListener onFinishedRecordListener){
		mRecordButton.setOnFinishedRecordListener(onFinishedRecordListener);
	}
	
	private void initPopWindow() {
		popupView = context.getLayoutInflater().inflate(
				R.layout.msg_voice_layout, null);
		popupView.findViewById(R.id.voice_keyboard).setOnClickListener(
				onClickListener);
		voiceTips = (TextView) popupView.findViewById(R.id.voice_tips);
		voiceTime = (TextView) popupView.findViewById(R.id.voice_time);
		popupView.findViewById(R.id.voice_keyboard).setOnClickListener(onClickListener);
		popWindow = new PopupWindow(popupView,
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		popWindow.setContentView(popupView);
		// Making the popup outside-touchable and giving it a background lets ACTION_OUTSIDE reach
		// the touch interceptor below.
		popWindow.setOutsideTouchable(true);
		Drawable pop = context.getResources().getDrawable(R.drawable.voice_pop_bg);
		popWindow.setBackgroundDrawable(pop);
		popWindow.setFocusable(true);
		popWindow.setTouchInterceptor(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {

				final int action = event.getAction();
				switch (action) {
				case MotionEvent.ACTION_OUTSIDE:
					Log.d("onInterceptTouchEvent",
							"1:onInterceptTouchEvent ACTION_OUTSIDE");
					popWindow.setFocusable(false);
					popWindow.dismiss();
					break;
				default:
					break;
				}
				// Returning false lets every touch go on to the popup's normal handling.
				return false;
			}
		});
		popWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
			
			@Override
			public void onDismiss() {

			}
		});
		mRecordButton=(RecordButton) popupView.findViewById(R.id.voice_go);
		// The button posts 1 and 3 to this handler, so it must be set before the user can touch
		// the button.
		mRecordButton.setHandler(handler);
	}
	
	/**
	 * Handler() binds to the looper of the thread that creates this object. Here that is the
	 * thread that calls the constructor with the Activity.
	 */
	private Handler handler=new Handler(){
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 1:
				voiceTips.setText("松手发送");
				// The first tick comes after 1000 ms and then one every 1000 ms. The TimerTask
				// runs on the timer's own thread, so it only posts 2 back here and leaves the
				// views alone.
				timer = new Timer();
				timer.schedule(new TimerTask() {  
		            public void run() {  
		                Message message = handler.obtainMessage(2);  
		                message.sendToTarget();  
		            }  
		        }, 1000, 1000);  
				break;
			case 2:
				// The count is shown before it drops. Tick 1 shows 60 and leaves 59, so tick k
				// shows 61-k.
				voiceTime.setText("00:"+""+seconds);
				seconds--;
				// On tick 60 the count goes from 1 to 0, which matches minTime.
				if(seconds==minTime){
					LogUtil.debug("TimerTask", "60s is over!!!!!!");
					timer.cancel();
					seconds=60;
					// finishRecord stops the recorder, which posts 3 and resets the text again. It
					// then keeps or deletes the file depending on its length.
					mRecordButton.finishRecord();
				}else if(seconds==10){
					LogUtil.debug("TimerTask", "还可再录10s");
				}
				break;
			case 3:
				voiceTips.setText("按住说话");
				seconds=60;
				voiceTime.setText("00:00");
				// timer stays null until the first message 1 arrives.
				if(timer!=null){
					timer.cancel();
				}
				break;
			default:
				break;
			}
		}
	};
	
	private View.OnClickListener onClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			if (v.getId() == R.id.voice_keyboard) {
				// ask the owner to open the keyboard
				openKeyBoard.sendEmptyMessage(5);
				popWindow.dismiss();
			}
		}
	};
	
	/**
	 * Despite its name, this shows the popup at the bottom of parent's window with no offset.
	 */
	public void showAsDropDown(View parent, Handler handler) {
		openKeyBoard = handler;
		popWindow.showAtLocation(parent, Gravity.BOTTOM, 0, 0);
	}
}
