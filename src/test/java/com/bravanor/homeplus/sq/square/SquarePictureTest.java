/*
 * Robolectric tests for post pictures: opening a feed thumbnail in the preview and saving it, and
 * publishing a post with text and gallery pictures. Gallery picks are faked by registering a
 * content uri with the bytes of an image file and delivering the pick result to the post screen.
 * Screens are launched one at a time, and each result is handed back to its caller by hand. The
 * feed is then checked after the host is restarted.
 */
package com.bravanor.homeplus.sq.square;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.support.v4.view.ViewPager;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;

import com.bravanor.homeplus.sq.R;
import com.bravanor.homeplus.sq.common.utils.FilePathUtil;
import com.bravanor.homeplus.sq.square.activity.PostMessageActivity;
import com.bravanor.homeplus.sq.square.activity.PreviewPictureActivity;
import com.bravanor.homeplus.sq.square.activity.SquareActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;

public class SquarePictureTest extends SquareTestBase {

	/**
	 * Read from disk relative to the working directory, and used as the content of each picked
	 * gallery image.
	 */
	private static final String PIC = "stubs/server/pic/pic.png";

	/**
	 * Returns the next started intent whatever activity it targets. The one-element array lets the
	 * lambda store the intent it polled.
	 */
	private Intent nextStarted() {
		Intent[] started = new Intent[1];
		waitFor(() -> (started[0] = shadowOf(app).getNextStartedActivity()) != null);
		return started[0];
	}

	@Test
	public void thumbnailOpensThePreviewWhichSavesAPicture() {
		resident("13700000021");
		ListView feed = feed(launch(SquareActivity.class, new Intent()), 1);
		ViewGroup pictures = (ViewGroup) ((ViewGroup) row(feed, 0).findViewById(R.id.image_container)).getChildAt(0);
		// The second thumbnail is clicked only once it has a click listener.
		waitFor(() -> pictures.getChildAt(1).hasOnClickListeners());
		pictures.getChildAt(1).performClick();
		Intent intent = waitForStarted(PreviewPictureActivity.class);
		// The preview gets the tapped index and the full list of picture paths.
		assertEquals(1, intent.getIntExtra("index", -1));
		assertEquals("[/pic/banner1.png, /pic/banner2.png]", intent.getSerializableExtra("data").toString());

		PreviewPictureActivity preview = launch(PreviewPictureActivity.class, intent);
		ViewPager pager = preview.findViewById(R.id.view_pager);
		assertEquals(1, pager.getCurrentItem());
		ImageView page = (ImageView) pager.getChildAt(pager.getChildCount() - 1);
		// The long press waits until the page shows a bitmap, so there is an image to save.
		waitFor(() -> page.getDrawable() instanceof BitmapDrawable);
		page.performLongClick();
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		assertEquals("保存成功", ShadowToast.getTextOfLatestToast());
		// Exactly one file must be in the image folder afterwards.
		assertEquals(1, new File(FilePathUtil.getDefaultImagePath(app)).list().length);
	}

	@Test
	public void publishTextAndPicturesAndTheFeedShowsThePost() throws Exception {
		resident("13700000022");
		ActivityController<SquareActivity> host = Robolectric.buildActivity(SquareActivity.class).setup();
		ListView feed = feed(host.get(), 1);
		rightNode(host.get().getNavigationBar()).performClick();
		Intent postIntent = waitForStarted(PostMessageActivity.class);
		host.pause().stop();
		PostMessageActivity post = launch(PostMessageActivity.class, postIntent);
		ViewGroup thumbnails = post.findViewById(R.id.image_container);

		// With no text and no picture, sending must leave the screen open.
		rightNode(post.getNavigationBar()).performClick(); // empty text, no picture
		assertFalse(post.isFinishing());

		// Each pass starts a PICK intent, registers a new uri with the image bytes, and returns it
		// as the picked data.
		for (int i = 1; i <= 2; i++) {
			post.findViewById(R.id.photo_btn2).performClick();
			Intent gallery = nextStarted();
			assertEquals(Intent.ACTION_PICK, gallery.getAction());
			Uri picked = Uri.parse("content://media/external/images/media/" + i);
			shadowOf(app.getContentResolver()).registerInputStream(picked, new ByteArrayInputStream(Files.readAllBytes(Paths.get(PIC))));
			shadowOf(post).receiveResult(gallery, Activity.RESULT_OK, new Intent().setData(picked));
		}
		assertEquals(2, thumbnails.getChildCount());

		thumbnails.getChildAt(0).performClick();
		Intent edit = waitForStarted(PreviewPictureActivity.class);
		PreviewPictureActivity preview = launch(PreviewPictureActivity.class, edit);
		// The preview's right button removes the picture. The result it sets on back leaves one
		// thumbnail.
		rightNode(preview.getNavigationBar()).performClick();
		preview.onBackPressed();
		shadowOf(post).receiveResult(edit, shadowOf(preview).getResultCode(), shadowOf(preview).getResultIntent());
		assertEquals(1, thumbnails.getChildCount());

		((EditText) post.findViewById(R.id.post_message_edittext)).setText("新鲜事一则");
		// Sending finishes the post screen with RESULT_OK. That result is passed to the host, and
		// restarting the host reloads the feed.
		rightNode(post.getNavigationBar()).performClick();
		waitFor(post::isFinishing);
		assertEquals(Activity.RESULT_OK, shadowOf(post).getResultCode());
		shadowOf(host.get()).receiveResult(postIntent, Activity.RESULT_OK, null);
		host.restart().resume();
		waitFor(() -> rows(feed) == 2 && "新鲜事一则".equals(text(row(feed, 0), R.id.square_item_content)));
		ViewGroup pictures = row(feed, 0).findViewById(R.id.image_container);
		// The new post shows one row of pictures holding the single remaining image.
		assertTrue(pictures.getChildCount() == 1 && ((ViewGroup) pictures.getChildAt(0)).getChildCount() == 1);
	}
}
