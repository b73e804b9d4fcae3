/*
 * Collects the post text and a list of local image file paths, then hands both to
 * SquareService.sendSquare. imagePaths is the single list of pictures: camera and gallery results
 * append to it, and the preview screen replaces it wholesale. showPictures redraws the thumbnails
 * from that list after each result. The send listener moves to the UI thread before touching
 * views, and on an OK status it sets RESULT_OK and finishes.
 */
package com.bravanor.homeplus.sq.square.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.bravanor.homeplus.sq.BaseActivity;
import com.bravanor.homeplus.sq.R;
import com.bravanor.homeplus.sq.common.http.StringResponseListener;
import com.bravanor.homeplus.sq.common.utils.FilePathUtil;
import com.bravanor.homeplus.sq.common.utils.JacksonUtil;
import com.bravanor.homeplus.sq.common.utils.LogUtil;
import com.bravanor.homeplus.sq.common.utils.StringUtil;
import com.bravanor.homeplus.sq.cst.Status;
import com.bravanor.homeplus.sq.home.App;
import com.bravanor.homeplus.sq.home.response.BaseResponse;
import com.bravanor.homeplus.sq.square.service.SquareService;
import com.bravanor.homeplus.sq.widget.NavigationBar;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 发布随手拍: text plus pictures taken with the camera or picked from the gallery. Both end up as
 * files in the default image folder; a thumbnail opens PreviewPictureActivity, whose result is the
 * remaining list. RESULT_OK tells SquareFragment to refresh.
 */
public class PostMessageActivity extends BaseActivity implements View.OnClickListener {

	/**
	 * These request codes tell apart the three results routed through onActivityResult.
	 */
	private static final int REQUEST_CAMERA = 1;
	private static final int REQUEST_GALLERY = 2;
	private static final int REQUEST_PREVIEW = 3;

	private NavigationBar homeTitleBar;
	private EditText postEdit;
	private LinearLayout imageContainer;
	private SquareService squareService;

	/**
	 * Absolute file paths in the order they were added. The preview receives the list as a
	 * Serializable extra, and the list it returns replaces this one.
	 */
	private List<String> imagePaths = new ArrayList<String>();
	// 拍照保存的文件
	private String cameraPath;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.post_message);
		squareService = new SquareService(this);
		postEdit = (EditText) findViewById(R.id.post_message_edittext);
		imageContainer = (LinearLayout) findViewById(R.id.image_container);
		findViewById(R.id.photo_btn1).setOnClickListener(this);
		findViewById(R.id.photo_btn2).setOnClickListener(this);
		homeTitleBar = (NavigationBar) findViewById(R.id.home_title_bar);
		homeTitleBar.setNodeText(NavigationBar.NavigationNode.MIDDLE_NODE, "发布");
		homeTitleBar.setNodeText(NavigationBar.NavigationNode.RIGHT_NODE_01, "发送");
		homeTitleBar.setNodeOnclickListener(NavigationBar.NavigationNode.LEFT_NODE, this);
		homeTitleBar.setNodeOnclickListener(NavigationBar.NavigationNode.RIGHT_NODE_01, this);
	}

	@Override
	public NavigationBar getNavigationBar() {
		return homeTitleBar;
	}

	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.navigation_left_node:
			finish();
			break;
		case R.id.navigation_right_node1:
			String postContent = postEdit.getText().toString();
			// A post needs either text or at least one picture, so a post with only pictures is
			// accepted.
			if (StringUtil.isNullOrEmpty(postContent) && imagePaths.isEmpty()) {
				showMessage("请输入发布内容", BaseActivity.MessageType.error);
				return;
			}
			showProgressDialog();
			squareService.sendSquare(imagePaths, postContent, sendListener);
			break;
		case R.id.photo_btn1:
			// The target path is fixed before the camera launches, and onActivityResult reads
			// cameraPath back instead of relying on the returned Intent.
			cameraPath = FilePathUtil.getDefaultImagePath(this) + "/" + System.currentTimeMillis() + ".jpg";
			Intent camera = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
			camera.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(cameraPath)));
			startActivityForResult(camera, REQUEST_CAMERA);
			break;
		case R.id.photo_btn2:
			startActivityForResult(new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI),
					REQUEST_GALLERY);
			break;
		default:
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Cancelled or failed results change nothing and skip the redraw.
		if (resultCode != RESULT_OK) {
			return;
		}
		if (REQUEST_CAMERA == requestCode) {
			// The camera wrote straight to cameraPath through EXTRA_OUTPUT, so only the path needs
			// recording.
			imagePaths.add(cameraPath);
		} else if (REQUEST_GALLERY == requestCode && data != null) {
			String path = copyPicture(data.getData());
			// A failed copy returns null, and that picture is left out without any message.
			if (path != null) {
				imagePaths.add(path);
			}
		} else if (REQUEST_PREVIEW == requestCode && data != null) {
			// The preview hands back the remaining list, so deletions made there take effect by
			// replacing this list.
			imagePaths = (List<String>) data.getSerializableExtra("data");
		}
		// The thumbnails are redrawn after every accepted result, including a preview that changed
		// nothing.
		showPictures();
	}

	/**
	 * Copies a picked picture into the default image folder, since the upload needs a file.
	 */
	private String copyPicture(Uri uri) {
		String path = FilePathUtil.getDefaultImagePath(this) + "/" + System.currentTimeMillis() + ".jpg";
		// Try-with-resources closes both streams whether the copy finishes or throws.
		try (InputStream in = getContentResolver().openInputStream(uri); OutputStream out = new FileOutputStream(path)) {
			byte[] buffer = new byte[8192];
			int len;
			while ((len = in.read(buffer)) != -1) {
				out.write(buffer, 0, len);
			}
			// The path is returned only after the whole stream is copied; an IOException yields
			// null instead.
			return path;
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * Rebuilds the thumbnails; a tap opens the preview in modify mode at that picture.
	 */
	private void showPictures() {
		// Cleared first so that a shorter list leaves no stale thumbnails behind.
		imageContainer.removeAllViews();
		for (int i = 0; i < imagePaths.size(); i++) {
			// Captured per row so that each click opens the preview at its own picture.
			final int index = i;
			ImageView imageView = (ImageView) getLayoutInflater().inflate(R.layout.post_message_photo, imageContainer, false);
			ImageLoader.getInstance().displayImage("file://" + imagePaths.get(i), imageView);
			imageView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(PostMessageActivity.this, PreviewPictureActivity.class);
					intent.putExtra("mode", PreviewPictureActivity.Mode.MODE_MODIFY);
					intent.putExtra("imageType", PreviewPictureActivity.ImageType.LOCAL);
					intent.putExtra("index", index);
					intent.putExtra("data", (Serializable) imagePaths);
					startActivityForResult(intent, REQUEST_PREVIEW);
				}
			});
			imageContainer.addView(imageView);
		}
	}

	/**
	 * Called on the upload's worker thread, so the reply is handled on the main thread.
	 */
	private StringResponseListener sendListener = new StringResponseListener() {

		@Override
		public void onResponse(final String response) {
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					// The dialog closes before every outcome. An unparsable reply shows the
					// generic error_message.
					dismissProgressDialog();
					LogUtil.debug("PostMessageActivity", "发布>>>" + response);
					BaseResponse baseResponse = JacksonUtil.toObject(response, BaseResponse.class);
					if (baseResponse == null) {
						showMessage(getString(R.string.error_message), BaseActivity.MessageType.error);
					} else if (Status.OK.equals(baseResponse.getStatus())) {
						// The result is set before finish so that the caller receives RESULT_OK.
						setResult(RESULT_OK);
						finish();
					} else if (Status.TO_LOGIN.equals(baseResponse.getStatus())) {
						App.toLogin(PostMessageActivity.this);
					} else {
						showMessage(baseResponse.getMessage(), BaseActivity.MessageType.error);
					}
				}
			});
		}

		@Override
		public void onError(final String error) {
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					dismissProgressDialog();
					// The error text passed by the service is shown as is.
					showMessage(error, BaseActivity.MessageType.error);
				}
			});
		}
	};
}
