/*
 * While pressed, the button records microphone audio to a new timestamped .amr file in the voice
 * directory, and a swipe up before release cancels. It posts 1 to its handler when recording
 * starts and 3 when it stops, so setHandler must be called before any touch. A background thread
 * polls the recorder every 200 ms while it runs. On finish, a recording shorter than
 * MIN_INTERVAL_TIME is deleted; a longer one's path is passed to the listener.
 */
package com.bravanor.homeplus.sq.widget;

import android.content.Context;
import android.media.MediaRecorder;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.Button;
import android.widget.Toast;

import com.bravanor.homeplus.sq.R;
import com.bravanor.homeplus.sq.common.utils.FilePathUtil;
import com.bravanor.homeplus.sq.common.utils.LogUtil;

import java.io.File;
import java.io.IOException;

public class RecordButton extends Button {
	/**
	 * Minimum recording length in ms. A shorter recording is deleted and a toast is shown.
	 */
	private static final int MIN_INTERVAL_TIME = 2000;
	private MediaRecorder recorder;
	private OnFinishedRecordListener finishedListener;
	private long startTime;
	private float downY;
	private float upY;
	private String mFileName = null;
	/**
	 * This path is static, so all instances share it, and each init call sets it again.
	 */
	private static String voicePath;

    private Handler handler;

	/**
	 * 录音完成后的回调
	 */
	public interface OnFinishedRecordListener {
		public void onFinishedRecord(String audioPath);
	}

	public void setOnFinishedRecordListener(OnFinishedRecordListener listener) {
		finishedListener = listener;
	}

	public void setHandler(Handler handler){
		this.handler = handler;
	}

	public RecordButton(Context context) {
		super(context);
		init(context);
	}

	public RecordButton(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	public RecordButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	private void init(Context context){
		voicePath = FilePathUtil.getDefaultVoicePath(context);
		// This starting name makes mFileName non-null so touches are accepted. startRecording
		// replaces it for each recording.
		mFileName = voicePath+"/"+System.currentTimeMillis()+".amr";
		LogUtil.debug("RecordButton", "voicePath== "+voicePath);
	}


	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (mFileName == null) {
			return false;
		}
		switch (event.getAction()) {
			// 开始录音
			case MotionEvent.ACTION_DOWN:
				downY = event.getY();
				startRecording();
				break;
			// 发送录音
			case MotionEvent.ACTION_UP:
				setBackgroundResource(R.drawable.pop_voice_default);
				upY = event.getY();
				// Y grows downward, so a positive difference means the finger moved up. For
				// example, a press at y=200 released at y=160 gives 40 and cancels, while a
				// release at y=180 gives 20 and sends.
				if (downY - upY > 30){
					cancelRecord();
				}else {
					finishRecord();
				}
				break;
			// 取消录音
			case MotionEvent.ACTION_CANCEL:
				cancelRecord();
				break;
			default:
				break;
		}
		// Every event is consumed, so UP and CANCEL keep arriving after DOWN.
		return true;
	}

	public void finishRecord(){
		stopRecording();
		// Time is measured from startTime, which startRecording sets. A release at 1500 ms is
		// under 2000 and is deleted.
		if (System.currentTimeMillis() - startTime < MIN_INTERVAL_TIME) {
			Toast.makeText(getContext(), "时间太短！", Toast.LENGTH_SHORT).show();
			File file = new File(mFileName);
			file.delete();
		} else {
			if (finishedListener != null)
				finishedListener.onFinishedRecord(mFileName);
		}
	}

	private void cancelRecord(){
		stopRecording();
		Toast.makeText(getContext(), "取消录音！", Toast.LENGTH_SHORT).show();
		File file = new File(mFileName);
		file.delete();
	}

	private void startRecording() {
		setBackgroundResource(R.drawable.pop_voice_pressed);
        // Message 1 is posted before the recorder is built, so the popup's countdown starts even
        // if prepare fails.
        handler.sendEmptyMessage(1);
		startTime = System.currentTimeMillis();
		recorder = new MediaRecorder();
		recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
		// MediaRecorder needs the source, then the output format, then the encoder. The output
		// file must be set after the format and before prepare.
		recorder.setOutputFormat(MediaRecorder.OutputFormat.THREE_GPP);
		recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
		recorder.setAudioChannels(1); //设置MediaRecoder录音的通道数，1为单声道，2为双声道。
        recorder.setAudioEncodingBitRate(16);
		// A fresh timestamp for each recording keeps it from overwriting an earlier file.
		mFileName = voicePath+"/"+System.currentTimeMillis()+".amr";
		LogUtil.debug("RecordButton", "voicePath mFileName== "+mFileName);
		recorder.setOutputFile(mFileName);
		try {
			recorder.prepare();
		} catch (IOException e) {
			// Not prepared: the recorder cannot start, so it is released and nothing is recorded.
			e.printStackTrace();
			recorder.release();
			recorder = null;
			return;
		}
		recorder.start();
		thread = new ObtainDecibelThread();
		thread.start();
	}

	/**
	 * The polling thread is stopped before the recorder is released, and both hold this button's lock,
	 * so the thread never polls a released recorder.
	 */
	private synchronized void stopRecording() {
        // Message 3 is posted on every stop, even when no recorder is running.
        handler.sendEmptyMessage(3);
		if (thread != null) {
			thread.exit();
			thread = null;
		}
		if (recorder != null) {
			try {
				// stop can throw, for example when no audio has been captured yet. In that case
				// release is skipped here.
				recorder.stop();
				recorder.release();
				recorder = null;
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				// The recorder is still non-null here only when stop threw, so this releases it
				// anyway.
				if (recorder != null) {
					recorder.release();
					recorder = null;
				}
			}
		}
	}

	private ObtainDecibelThread thread;

	private class ObtainDecibelThread extends Thread {

		/**
		 * The field is volatile so the loop sees exit() when it is called from the UI thread.
		 */
		private volatile boolean running = true;

		public void exit() {
			running = false;
		}

		@Override
		public void run() {
			while (running) {
				try {
					// Polling every 200 ms gives about five reads per second while recording.
					Thread.sleep(200);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				// Checked again after sleeping, since stopRecording may have run during the sleep; the
				// lock keeps stopRecording from releasing the recorder between the check and the poll.
				synchronized (RecordButton.this) {
					if (recorder == null || !running) {
						break;
					}
					recorder.getMaxAmplitude();
				}
			}
		}

	}

}
