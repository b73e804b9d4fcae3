/*
 * Tests voice messages: MusicPlayer's handling of a missing file and of replacing its player, and
 * the chat's hold-to-record button, which sends a recording and plays it on tap, downloading it
 * first when the local file is gone. The Microphone shadow writes the output file when recording
 * starts, so the voice folder's contents show what was kept. ShadowMediaPlayer's media info
 * provider decides which sources can be played and can record them in played.
 */
package com.bravanor.homeplus.sq.message;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.net.Uri;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

import com.bravanor.homeplus.sq.R;
import com.bravanor.homeplus.sq.common.utils.FilePathUtil;
import com.bravanor.homeplus.sq.message.model.Message;
import com.bravanor.homeplus.sq.message.service.MessageService;
import com.bravanor.homeplus.sq.message.service.MusicPlayer;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowMediaRecorder;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Registers the Microphone shadow for every test in this class.
 */
@Config(shadows = VoiceTest.Microphone.class)
public class VoiceTest extends ChatTestBase {

	/** The recorder writes its file once started, as on a device. */
	@Implements(MediaRecorder.class)
	public static class Microphone extends ShadowMediaRecorder {
		@Implementation
		@Override
		protected void start() {
			// The shadow's start runs first so its recorder state advances before the file is
			// written.
			super.start();
			// A few bytes are written so the output file exists and is non-empty, as a real
			// recording would be.
			try (FileOutputStream out = new FileOutputStream(getOutputPath())) {
				out.write("#!AMR\n voice".getBytes());
			} catch (IOException e) {
				throw new AssertionError(e);
			}
		}
	}

	/**
	 * Filled by the media info provider in the recording test, with one entry each time a source
	 * is looked up.
	 */
	private final List<DataSource> played = new ArrayList<>();

	private File[] recordings() {
		// listFiles returns null if the voice folder does not exist.
		return new File(FilePathUtil.getDefaultVoicePath(app)).listFiles();
	}

	private static void touch(View button, int action, int y) {
		long t = SystemClock.uptimeMillis();
		// Only y varies between calls, so a change in y between down and up is a vertical slide.
		button.dispatchTouchEvent(MotionEvent.obtain(t, t, action, 50, y, 0));
	}

	/** Taps row i's text, which is how a voice row is played. */
	private void tapRow(MessageActivity chat, int i) {
		ListView list = list(chat);
		// The list's header rows come before the adapter's rows, so their count is added to the
		// row index.
		int position = i + list.getHeaderViewsCount();
		list.setSelection(position);
		// setSelection scrolls asynchronously, so the test waits until the position is laid out
		// before indexing the visible children.
		waitFor(() -> list.getFirstVisiblePosition() <= position && list.getLastVisiblePosition() >= position);
		list.getChildAt(position - list.getFirstVisiblePosition()).findViewById(R.id.message_content).performClick();
	}

	@Test
	public void aMissingFilePlaysNothingAndTheNextVoiceReleasesTheLastPlayer() {
		String missing = "/sdcard/voice/missing.amr";
		// A null media info for the missing path makes preparing it fail; every other source
		// reports 1000 ms.
		ShadowMediaPlayer.setMediaInfoProvider(source -> source.equals(DataSource.toDataSource(missing)) ? null
				: new ShadowMediaPlayer.MediaInfo(1000, 0));
		MusicPlayer player = new MusicPlayer(app);
		player.playBgSound(missing);
		// After the failed source, the player reports that it is not playing.
		assertFalse(player.isPlay());

		player.playBgSound("/sdcard/voice/1.amr");
		MediaPlayer first = player.getBackGroundPlayer();
		player.playBgSound("/sdcard/voice/2.amr");
		// Starting a second file moves the first player to END, and the new player is playing.
		assertEquals(ShadowMediaPlayer.State.END, shadowOf(first).getState());
		assertTrue(player.getBackGroundPlayer().isPlaying());
	}

	@Test
	public void holdRecordsAndSendsVoiceAndTapPlaysItDownloadingWhenMissing() throws Exception {
		ShadowMediaPlayer.setMediaInfoProvider(source -> {
			played.add(source);
			return new ShadowMediaPlayer.MediaInfo(1000, 0);
		});
		String me = signInAs(RESIDENT);
		cacheCommunity("1");
		MessageActivity chat = openChat(MERCHANT_ID, "2", "好邻居超市");
		chat.findViewById(R.id.message_voice).performClick();
		View record = popup().getContentView().findViewById(R.id.voice_go);

		// under 2 s: discarded
		touch(record, MotionEvent.ACTION_DOWN, 100);
		assertEquals(1, recordings().length);
		// Releasing immediately is under the 2 s minimum, so a toast is shown and the file is
		// deleted.
		touch(record, MotionEvent.ACTION_UP, 100);
		assertEquals("时间太短！", ShadowToast.getTextOfLatestToast());
		assertEquals(0, recordings().length);
		// sliding up: cancelled
		touch(record, MotionEvent.ACTION_DOWN, 200);
		Thread.sleep(2100);
		touch(record, MotionEvent.ACTION_UP, 100);
		assertEquals("取消录音！", ShadowToast.getTextOfLatestToast());
		assertEquals(0, recordings().length);
		assertTrue(rows(chat).isEmpty());

		// Pressing and releasing at the same y after 2.1 s sends the voice as a category "2" row
		// with its local path.
		touch(record, MotionEvent.ACTION_DOWN, 100);
		Thread.sleep(2100);
		touch(record, MotionEvent.ACTION_UP, 100);
		Message voice = rows(chat).get(0);
		assertEquals("2", voice.getMsgCategory());
		assertTrue(new File(voice.getPath()).exists());
		// The history then holds the uploaded voice's server path.
		waitFor(() -> call(l -> new MessageService(app).messageRecord(MERCHANT_ID, me, "2", "", l)).contains("/upload/voice/"));

		// tapping plays the recording on the device
		tapRow(chat, 0);
		assertEquals(View.VISIBLE, list(chat).findViewById(R.id.message_voice_ic).getVisibility());
		waitFor(() -> played.contains(DataSource.toDataSource(voice.getPath())));

		// gone from the device: the history's file is downloaded into the voice folder, then played
		new File(voice.getPath()).delete();
		MessageActivity again = openChat(MERCHANT_ID, "2", "好邻居超市");
		waitFor(() -> rows(again).size() == 1);
		// The last path segment of the server path names the file that is downloaded into the
		// voice folder.
		String name = Uri.parse(rows(again).get(0).getMessageContent()).getLastPathSegment();
		File downloaded = new File(FilePathUtil.getDefaultVoicePath(app), name);
		tapRow(again, 0);
		waitFor(() -> played.contains(DataSource.toDataSource(downloaded.getAbsolutePath())));
		// The downloaded file is played from the voice folder and must not be empty.
		assertTrue(downloaded.length() > 0);
	}
}
