/*
 * Shows one post's detail screen. On create it builds the views and, if function code "5" passes,
 * asks SquareService for the comment list and for the post details at once; each reply comes back
 * to its own StringResponseListener. The detail listener hands the post to setWidget, which stores
 * it in squareitem and fills the header, praise and comment counts, image grid and post menu. The
 * praise, send-comment and comment-delete paths then read and update that shared squareitem, so
 * they depend on the detail reply having arrived. Leaving the screen returns squareitem with
 * result code 2.
 */
package com.bravanor.homeplus.sq.square.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.ClipboardManager;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.bravanor.homeplus.sq.BaseActivity;
import com.bravanor.homeplus.sq.R;
import com.bravanor.homeplus.sq.common.http.StringResponseListener;
import com.bravanor.homeplus.sq.common.utils.FunctionCodeUtil;
import com.bravanor.homeplus.sq.common.utils.JacksonUtil;
import com.bravanor.homeplus.sq.common.utils.LogUtil;
import com.bravanor.homeplus.sq.common.utils.ScreenUtil;
import com.bravanor.homeplus.sq.common.utils.SharedUtil;
import com.bravanor.homeplus.sq.common.utils.StringUtil;
import com.bravanor.homeplus.sq.common.utils.ToastUtil;
import com.bravanor.homeplus.sq.cst.Status;
import com.bravanor.homeplus.sq.cst.UrlCst;
import com.bravanor.homeplus.sq.home.App;
import com.bravanor.homeplus.sq.home.response.BaseResponse;
import com.bravanor.homeplus.sq.square.adapter.DetailsSquareAdapter;
import com.bravanor.homeplus.sq.square.model.CommentItem;
import com.bravanor.homeplus.sq.square.model.SquareItem;
import com.bravanor.homeplus.sq.square.response.CommentListResponse;
import com.bravanor.homeplus.sq.square.response.CommentResponse;
import com.bravanor.homeplus.sq.square.response.SquareDetailResponse;
import com.bravanor.homeplus.sq.square.service.SquareService;
import com.bravanor.homeplus.sq.square.utils.CustomDialog;
import com.bravanor.homeplus.sq.user.response.UserResponse;
import com.bravanor.homeplus.sq.widget.MeasureListView;
import com.bravanor.homeplus.sq.widget.NavigationBar;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 详情页面
 */
public class DetailsSquareActivity extends BaseActivity implements android.view.View.OnClickListener {
	/**
	 * 标题
	 */
	private NavigationBar hometitlebar;
	/**
	 * 头像
	 */
	private ImageView circleImageView;
	/**
	 * 时间
	 */
	private TextView details_squareinfomation_time;
	/**
	 * 执行删除操作
	 */
	private TextView deleteTextView;
	/**
	 * 昵称
	 */
	private TextView details_squareinfomation_name;
	/**
	 * 随手拍内容
	 */
	private TextView details_squarecontent;
	/**
	 * 赞
	 */
	private CheckBox praise;
	/**
	 * 评论
	 */
	private CheckBox comment;
	/**
	 * 图片容器
	 */
	private LinearLayout imageContainer;
	/**
	 * 评论列表
	 */
	private MeasureListView commentListView;
	/**
	 * 评论适配器
	 */
	private DetailsSquareAdapter commentAdapter;
	/**
	 * 当前随手拍对象
	 */
	private SquareItem squareitem;
	/**
	 * 随手拍id
	 */
	private String postId;
	/**
	 * 评论发送
	 */
	private Button message_send;
	/**
	 * 评论内容
	 */
	private EditText message_content;
	/**
	 * 随手拍service
	 */
	private SquareService squareService;
	/**
	 * 评论集合
	 */
	private List<CommentItem> commentItems;
	/**
	 * 页码
	 */
	private String pageNo = "1";
	/**
	 * 图片加载选项
	 */
	private DisplayImageOptions userImageOptions;
	/**
	 * 图片加载选项
	 */
	private DisplayImageOptions imageOptions;
	/**
	 * 是否管理员
	 */
	private boolean isAdministrator = false;
	/**
	 * 是否弹出软键盘
	 */
	private boolean showKeyboard = false;
	/**
	 * 前一个位置
	 */
	private int prePosition = -1;
	/**
	 * 删除布局
	 */
	private View details_Square_Delete;
	private boolean isChanged = false;
	/**
	 * 发送评论
	 */
	private RelativeLayout messageSendLayout;
	/**
	 * 图片布局参数
	 */
	private LinearLayout.LayoutParams params;
	/**
	 * 图片宽度
	 */
	private int imageWidth = 0;
	/**
	 * 图片路径集合
	 */
	private List<String> data = new ArrayList<String>();
	/**
	 * 随手拍弹出视图
	 */
	private PopupWindow popupWindow;
	/**
	 * 可滑动布局控件
	 */
	private ScrollView scrollView;
	/**
	 * 点赞人数
	 */
	private int praiseNum;
	/**
	 * 当前用户标识
	 */
	private String currentUserId;
	/**
	 * 当前随手拍发布者用户标识
	 */
	private String currentPostUserId;
	/**
	 * 内容顶部布局
	 */
	private View squareContentParent;
	/**
	 * 评论请求监听
	 */
	private StringResponseListener requestListener = new StringResponseListener() {
		// Appends the returned comments to whatever the adapter already holds rather than
		// replacing it, then may scroll. An empty or unparsable response is dropped without any
		// message.
		@Override
		public void onResponse(String response) {
			LogUtil.debug("DetailsSquareActivity", "详情>>>" + response);
			if (!StringUtil.isNullOrEmpty(response)) {
				CommentListResponse commentListResponse = JacksonUtil
						.toObject(response, CommentListResponse.class);
				if (commentListResponse != null) {
					if (Status.OK.equals(commentListResponse.getStatus())) {
						commentItems = commentListResponse.getCommentItems();
						commentAdapter.getData().addAll(commentItems);
						commentAdapter.notifyDataSetChanged();
						scrollTo(scrollView, squareContentParent);
					} else if (Status.TO_LOGIN.equals(commentListResponse.getStatus())) {
						App.toLogin(DetailsSquareActivity.this);
					} else {
						showMessage(commentListResponse.getMessage(), BaseActivity.MessageType.error);
					}
				}
			}
		}

		// Acts only when the screen was opened with showKeyboard true. It scrolls by the measured
		// height of the top content block so the comments and input come into view. Posting the
		// Runnable delays the scroll until the current main-thread work is done, so the measured
		// height reflects the laid-out content. A negative height is clamped to 0.
		private void scrollTo(final View scroll, final View inner) {
			if (showKeyboard) {
				new Handler().post(new Runnable() {
					@Override
					public void run() {
						if (scroll != null && inner != null) {
							int offset = inner.getMeasuredHeight();
							if (offset < 0) {
								offset = 0;
							}
							scroll.scrollTo(0, offset);
						}
					}
				});
			}
		}

		// A failed comment-list request is only logged; unlike the other listeners, no message is
		// shown.
		@Override
		public void onError(String errorMessage) {
			LogUtil.debug("SquareFragment", "随手拍列表 errorMessage>>>" + errorMessage);
		}
	};
	/**
	 * 随手拍详情页面请求监听
	 */
	private StringResponseListener detailListener = new StringResponseListener() {
		@Override
		public void onResponse(String response) {
			LogUtil.debug("DetailsSquareActivity", "详情>>>" + response);
			if (!StringUtil.isNullOrEmpty(response)) {
				SquareDetailResponse squareResponse = JacksonUtil.toObject(response,
						SquareDetailResponse.class);
				if (squareResponse != null) {
					if (Status.OK.equals(squareResponse.getStatus())) {
						SquareItem squareitem = squareResponse.getSquareItem();
						// praiseNum is parsed once from the server's string count and then serves
						// as the shown counter that praiseListener moves by one. Integer.valueOf
						// throws on a non-numeric count.
						praiseNum = Integer.valueOf(squareitem.getPraiseCount());
						// The local squareitem shadows the field; setWidget is what assigns the
						// field, and until it runs the send and praise clicks do nothing.
						setWidget(squareitem);
					} else if (Status.TO_LOGIN.equals(squareResponse.getStatus())) { // 登陆过期
						App.toLogin(DetailsSquareActivity.this);
					} else {
						showMessage(squareResponse.getMessage(), BaseActivity.MessageType.error);
					}
				}
			}
		}

		@Override
		public void onError(String errorMessage) {
			LogUtil.debug("SquareFragment", "随手拍列表 errorMessage>>>" + errorMessage);
			showMessage(errorMessage, BaseActivity.MessageType.error);
		}
	};
	/**
	 * 评论监听
	 */
	private StringResponseListener commentResponseListener = new StringResponseListener() {
		// On OK the new comment from the response is appended locally instead of reloading the
		// list. The count string in squareitem goes up by one, for example "4" becomes "5", so the
		// result returned on finish carries the new count.
		@Override
		public void onResponse(String response) {
			LogUtil.debug("DetailsSquareActivity", "详情>>>" + response);
			if (!StringUtil.isNullOrEmpty(response)) {
				CommentResponse commentResponse = JacksonUtil.toObject(response,
						CommentResponse.class);
				LogUtil.debug("DetailsSquareActivity", String.valueOf(commentResponse));
				if (commentResponse != null) {
					if (Status.OK.equals(commentResponse.getStatus())) {
						commentAdapter.getData().add(commentResponse.getCommentItem());
						commentAdapter.notifyDataSetChanged();
						int commentCount = Integer.valueOf(squareitem.getCommentCount()).intValue() + 1;
						squareitem.setCommentCount(String.valueOf(commentCount));
						comment.setText(squareitem.getCommentCount());
						// Posted so the scroll to the bottom runs after the adapter change is
						// applied, bringing the just-added comment into view.
						new Handler().post(new Runnable() {
							@Override
							public void run() {
								scrollView.fullScroll(ScrollView.FOCUS_DOWN);
							}
						});
						// Set on every successful comment so the list screen knows to reload.
						App.isRefreshSquare = true;
						showMessage("评论发布成功!", BaseActivity.MessageType.error);
					} else if (Status.STATUS_401.equals(commentResponse.getStatus())) {
						showMessage("评论发布失败!", BaseActivity.MessageType.error);
					} else {
						showMessage(commentResponse.getMessage(), BaseActivity.MessageType.error);
					}
				}
			}
		}

		@Override
		public void onError(String errorMessage) {
			LogUtil.debug("SquareFragment", "随手拍列表 errorMessage>>>" + errorMessage);
			showMessage("评论发布失败", BaseActivity.MessageType.error);
		}
	};
	/**
	 * 删除评论监听
	 */
	private StringResponseListener deleteCommentListener = new StringResponseListener() {
		// The comment was already removed from the adapter in the long-press dialog before this
		// request went out. So on OK this only refreshes and lowers the count, for example "5" to
		// "4". On a non-OK status the removed comment is not put back locally.
		@Override
		public void onResponse(String response) {
			LogUtil.debug("DetailsSquareActivity", "详情>>>" + response);
			if (!StringUtil.isNullOrEmpty(response)) {
				CommentResponse commentResponse = JacksonUtil.toObject(response,
						CommentResponse.class);
				LogUtil.debug("DetailsSquareActivity", String.valueOf(commentResponse));
				if (commentResponse != null) {
					if (Status.OK.equals(commentResponse.getStatus())) {
						commentAdapter.notifyDataSetChanged();
						int commentCount = Integer.valueOf(squareitem.getCommentCount()).intValue() - 1;
						squareitem.setCommentCount(String.valueOf(commentCount));
						comment.setText(squareitem.getCommentCount());
						App.isRefreshSquare = true;
					} else {
						showMessage(commentResponse.getMessage(), BaseActivity.MessageType.error);
					}
				}
			}
		}

		@Override
		public void onError(String errorMessage) {
			LogUtil.debug("SquareFragment", "随手拍列表 errorMessage>>>" + errorMessage);
			showMessage(errorMessage, BaseActivity.MessageType.error);
		}
	};
	/**
	 * 执行删除监听
	 */
	private StringResponseListener deletePostListener = new StringResponseListener() {
		@Override
		public void onResponse(String response) {
			// Closes the progress dialog opened by the delete_item click, on success and on error
			// alike.
			dismissProgressDialog();
			LogUtil.debug("DetailsSquareActivity", "详情>>>" + response);
			if (!StringUtil.isNullOrEmpty(response)) {
				BaseResponse baseResponse = JacksonUtil.toObject(response, BaseResponse.class);
				if (Status.OK.equals(baseResponse.getStatus())) {
					App.isRefreshSquare = true;
					// The activity finishes and the toast appears. App.isRefreshSquare is set
					// just before, on success only, so the feed reloads when shown again.
					finish();
					ToastUtil.showShortToast(DetailsSquareActivity.this, "删除成功");
				} else {
					showMessage(baseResponse.getMessage(), BaseActivity.MessageType.error);
				}
			}
		}

		@Override
		public void onError(String errorMessage) {
			dismissProgressDialog();
			LogUtil.debug("SquareFragment", "随手拍列表 errorMessage>>>" + errorMessage);
			showMessage(errorMessage, BaseActivity.MessageType.error);
		}
	};
	/**
	 * 赞监听
	 */
	private StringResponseListener praiseListener = new StringResponseListener() {
		// The same praise(postId) call both praises and un-praises. The button's tag, set by
		// setWidget (0 not praised, 1 praised), decides which way local state moves once the
		// status is OK. Example: tag 0 with count "7" becomes tag 1, text "8", hasPraise "1" and
		// praiseCount "8".
		@Override
		public void onResponse(String response) {
			LogUtil.debug("SquareFragment", "随手拍列表 praise>>>" + response);
			if (!StringUtil.isNullOrEmpty(response)) {
				BaseResponse baseResponse = JacksonUtil.toObject(response, BaseResponse.class);
				if (baseResponse != null) {
					// The count stored in squareitem is derived from its own string value,
					// separately from praiseNum, which drives the button text; both move by one.
					int praiseCount = 0;
					if (Status.OK.equals(baseResponse.getStatus())) {
						// The tag is set whenever this runs: onClick sends the praise request only
						// when squareitem is non-null, which means setWidget has already set the
						// tag.
						int tag = (Integer) praise.getTag();
						LogUtil.debug("SquareFragment", tag + "");
						if (tag == 0) {
							praise.setTag(1);
							praiseNum++;
							praise.setText(String.valueOf(praiseNum));
							squareitem.setHasPraise("1");
							praiseCount = Integer.valueOf(squareitem.getPraiseCount()).intValue() + 1;
						} else if (tag == 1) {
							praise.setTag(0);
							praiseNum--;
							praise.setText(String.valueOf(praiseNum));
							squareitem.setHasPraise("0");
							praiseCount = Integer.valueOf(squareitem.getPraiseCount()).intValue() - 1;
						}
						squareitem.setPraiseCount(String.valueOf(praiseCount));
					} else {
						showMessage(baseResponse.getMessage(), BaseActivity.MessageType.error);
					}
				}
			}
		}

		@Override
		public void onError(String errorMessage) {
			LogUtil.debug("SquareFragment", "随手拍列表 errorMessage>>>" + errorMessage);
			showMessage(errorMessage, BaseActivity.MessageType.error);
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.details_square_details);
		// The popup is built first because its delete item routes clicks to this activity's
		// onClick.
		initPopupWindow();
		showKeyboard = getIntent().getBooleanExtra("showKeyboard", false);
		// Four thumbnails share the screen width after fixed padding. For example, a 1080 px
		// screen where dip2px(40) returns 120 gives (1080 - 20 - 120) / 4 = 235 px per square
		// thumbnail, which params then uses with 5 px margins on each side.
		imageWidth = (ScreenUtil.getScreenWidth() - 20 - ScreenUtil.dip2px(40)) / 4;
		params = new LinearLayout.LayoutParams(imageWidth, imageWidth);
		params.setMargins(5, 5, 5, 5);
		userImageOptions = App.getDefaultImageLoaderOption(R.drawable.square_default_avatar);
		imageOptions = App.getDefaultImageLoaderOption(R.drawable.square_item_default_bg);
		squareService = new SquareService(this);
		// The post id comes from the extra keyed "squareItem" and is used for every request on
		// this screen.
		postId = getIntent().getStringExtra("squareItem");
		hometitlebar = (NavigationBar) findViewById(R.id.home_title_bar);
		hometitlebar.setNodeText(NavigationBar.NavigationNode.MIDDLE_NODE, "详情");
		hometitlebar.setNodeOnclickListener(NavigationBar.NavigationNode.LEFT_NODE, this);
		// Only the icon is set here; setWidget decides the visibility and click handler once the
		// post's owner is known.
		hometitlebar.setNodeBackground(NavigationBar.NavigationNode.RIGHT_NODE_01, R.drawable.menu_more);
		squareContentParent = findViewById(R.id.square_detail_content_top);
		details_Square_Delete = findViewById(R.id.details_square_delete);
		scrollView = (ScrollView) findViewById(R.id.scroll_view);
		circleImageView = (ImageView) findViewById(R.id.details_squareinfomation_imagetop);
		details_squareinfomation_time = (TextView) findViewById(R.id.details_squareinfomation_time);
		details_squareinfomation_name = (TextView) findViewById(R.id.details_squareinfomation_name);
		details_squarecontent = (TextView) findViewById(R.id.details_squarecontent);
		praise = (CheckBox) findViewById(R.id.square_detail_praise);
		praise.setOnClickListener(this);
		comment = (CheckBox) findViewById(R.id.square_detail_comment);
		imageContainer = (LinearLayout) findViewById(R.id.image_container);
		messageSendLayout = (RelativeLayout) findViewById(R.id.message_send_parent);
		// The comment input row is shown only when the application reports the user as audited.
		if (application.isUserHasAudited()) {
			messageSendLayout.setVisibility(View.VISIBLE);
		} else {
			messageSendLayout.setVisibility(View.GONE);
		}
		message_send = (Button) findViewById(R.id.message_send);
		message_send.setOnClickListener(this);
		message_content = (EditText) findViewById(R.id.message_content);
		message_content.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				// Keeps the send button disabled while the input is empty; onClick also checks for
				// empty text.
				if (!StringUtil.isNullOrEmpty(message_content.getText().toString())) {
					message_send.setEnabled(true);
				} else {
					message_send.setEnabled(false);
				}
			}
		});

		commentListView = (MeasureListView) findViewById(R.id.view2);
		commentAdapter = new DetailsSquareAdapter(this);
		commentListView.setAdapter(commentAdapter);

		// userName stays "" when no user is stored, so the administrator check below is false.
		String userName = "";

		String userInfo = SharedUtil.getString(DetailsSquareActivity.this, "user");
		if (!StringUtil.isNullOrEmpty(userInfo)) {
			UserResponse userRespose = JacksonUtil.toObject(userInfo, UserResponse.class);
			userName = userRespose.getData().getUserName();
		}

		App app = (App) getApplication();
		// Administrator status comes from comparing the stored user name with two fixed values.
		// Administrators get the post menu and may delete any comment.
		isAdministrator = "13800000001".equals(userName) || "13800000002".equals(userName);
		currentUserId = app.getCurrentUserId();

		// This lookup returns the same list view as above; the long-click handler is attached to
		// it.
		commentListView = (MeasureListView) findViewById(R.id.view2);
		commentListView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view, final int position, long id) {
				try {
					int count = commentAdapter.getCount();
					// Calls setPanduan(false) on the previously long-pressed comment if its index
					// is still within the adapter. The catch keeps the long press working if that
					// throws.
					if (prePosition != -1 && prePosition < count) {
						commentAdapter.getItem(prePosition).setPanduan(false);
						commentAdapter.notifyDataSetChanged();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				final String commentUserId = commentAdapter.getItem(position).getUserId();
				prePosition = position;
				// The meaning of menu index 0 depends on permission: it is delete when the user
				// may delete, otherwise copy.
				String[] items = { "复制" };
				// Deletion is allowed to the comment's author, the post's author or an
				// administrator. currentPostUserId stays null until the detail reply arrives, so
				// before then only the first and last checks can pass.
				if (currentUserId.equals(commentUserId) || currentUserId.equals(currentPostUserId) || isAdministrator) {
					items = new String[] { "删除", "复制" };
				} else {
					showMessage("您不能删除此评论！！！", BaseActivity.MessageType.error);
				}

				new AlertDialog.Builder(DetailsSquareActivity.this).setItems(items, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialogInterface, int which) {
						// which is an index into items. Case 0 repeats the permission check
						// because, without permission, index 0 is the copy entry.
						switch (which) {
						case 0:
							if (currentUserId.equals(commentUserId) || currentUserId.equals(currentPostUserId)
									|| isAdministrator) {
								String commentid = commentAdapter.getItem(position).getCommentId();
								// The delete request is sent and the item is removed from the
								// adapter straight away, without waiting for the reply.
								squareService.deleteComment(commentid, deleteCommentListener);
								commentAdapter.getData().remove(position);
								commentAdapter.notifyDataSetChanged();
							} else {
								ClipboardManager clip = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
								clip.setText(commentAdapter.getItem(position).getContent());
								showMessage("复制成功", BaseActivity.MessageType.error);
							}
							break;
						case 1:
							ClipboardManager clip = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
							clip.setText(commentAdapter.getItem(position).getContent());
							showMessage("复制成功", BaseActivity.MessageType.error);
							break;
						}

					}
				}).create().show();
				return true;
			}
		});
		// When function code "5" fails, the unavailable overlay is shown and neither request is
		// sent, so squareitem stays null and sending and praise do nothing. setOnClickListener
		// makes the view clickable even with a null listener, so the overlay takes touches meant
		// for the views beneath.
		if (!FunctionCodeUtil.checkFunctionCode(this, "5")) {
			View unavailableView = findViewById(R.id.unavailable);
			unavailableView.setVisibility(View.VISIBLE);
			unavailableView.setOnClickListener(null);
		} else {
			// The two requests run independently, so the comment list and the post details may
			// arrive in either order.
			squareService.detailsSquare(pageNo, postId, requestListener);
			squareService.squareDetail(postId, detailListener);
		}

	}

	@Override
	public NavigationBar getNavigationBar() {
		return hometitlebar;
	}

	/**
	 * 显示随手拍详情
	 * 
	 * @param squareitem
	 */
	private void setWidget(SquareItem squareitem) {
		// Stored first so the click handlers and later listeners see the post.
		this.squareitem = squareitem;
		// Kept as a string for the comment-delete permission check in the long-press handler.
		currentPostUserId = String.valueOf(squareitem.getUserId());
		details_squareinfomation_time.setText(squareitem.getCreateTime());
		details_squareinfomation_name.setText(squareitem.getNickName());
		details_squarecontent.setText(squareitem.getContent());
		praise.setText(squareitem.getPraiseCount());
		// Only "0" counts as not praised; any other value, null included, shows the button checked
		// with tag 1.
		if ("0".equals(squareitem.getHasPraise())) {
			praise.setChecked(false);
			praise.setTag(0);
		} else {
			praise.setChecked(true);
			praise.setTag(1);
		}
		comment.setText(squareitem.getCommentCount());
		String picUrl = squareitem.getAvatar();
		// The avatar is loaded only when a path is present; otherwise the view keeps its layout
		// image.
		if (!StringUtil.isNullOrEmpty(picUrl)) {
			ImageLoader.getInstance().displayImage(UrlCst.ROOT_URL + picUrl, circleImageView, userImageOptions);
		}
		initImageViewContainer(squareitem);
		// The more menu is shown only to the post's owner or an administrator; for everyone else
		// its click handler is removed as well.
		if (!String.valueOf(squareitem.getUserId()).equals(currentUserId) && !isAdministrator) {
			hometitlebar.setNodeVisibility(NavigationBar.NavigationNode.RIGHT_NODE_01, View.INVISIBLE);
			hometitlebar.setNodeOnclickListener(NavigationBar.NavigationNode.RIGHT_NODE_01, null);
		} else {
			hometitlebar.setNodeVisibility(NavigationBar.NavigationNode.RIGHT_NODE_01, View.VISIBLE);
			hometitlebar.setNodeOnclickListener(NavigationBar.NavigationNode.RIGHT_NODE_01, new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					popupWindow.showAsDropDown(v);
				}
			});
		}
	}

	/**
	 * 初始化图片容器
	 * 
	 * @param square
	 */
	private void initImageViewContainer(SquareItem square) {
		// Clearing both the views and data makes repeated calls rebuild from scratch. data is the
		// list later passed to the preview screen.
		imageContainer.removeAllViews();
		data.clear();
		final String pic = square.getSmallPic();
		if (!StringUtil.isNullOrEmpty(pic)) {
			// A comma means several images laid out in a grid. Java's split drops trailing empty
			// parts, so "a," gives one path but still takes this grid branch.
			if (pic.contains(",")) {
				String[] imagePaths = pic.split(",");
				LinearLayout layout = null;
				// 每行三张图片
				for (int i = 0; i < imagePaths.length; i++) {
					String path = imagePaths[i];
					data.add(imagePaths[i]);
					// A new row starts at every third index, so 5 paths give rows [0,1,2] and
					// [3,4]. Index 0 always creates the first row, so layout is non-null in the
					// else branch.
					if (i % 3 == 0) {
						layout = new LinearLayout(this);
						imageContainer.addView(layout);
						ImageView imageView = getImageView(path, i);
						layout.addView(imageView);
					} else {
						ImageView imageView = getImageView(path, i);
						layout.addView(imageView);
					}
				}
			} else {
				data.add(pic);
				final LinearLayout layout = new LinearLayout(this);
				final ImageView imageView = new ImageView(this);
				// A single image may grow up to 440 dp wide and 100 dp tall, but it is at least
				// one thumbnail square, and it is center-cropped.
				imageView.setMaxHeight(ScreenUtil.dip2px(100));
				imageView.setMaxWidth(ScreenUtil.dip2px(440));
				imageView.setMinimumWidth(imageWidth);
				imageView.setMinimumHeight(imageWidth);
				imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
				imageView.setImageResource(R.drawable.square_item_default_bg);
				ImageLoader.getInstance().displayImage(UrlCst.ROOT_URL + pic, imageView, imageOptions,
						new SimpleImageLoadingListener() {
							@Override
							public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
								imageView.setOnClickListener(null);
							}

							@Override
							public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
								imageView.setOnClickListener(new View.OnClickListener() {
									@Override
									public void onClick(View view) {
										Intent intent = new Intent(DetailsSquareActivity.this,
												PreviewPictureActivity.class);
										intent.putExtra("mode", PreviewPictureActivity.Mode.MODE_PREVIEW);
										intent.putExtra("index", 0);
										intent.putExtra("imageType", PreviewPictureActivity.ImageType.REMOTE);
										// Passes the whole path list with index 0, which is the
										// only entry in this branch.
										intent.putExtra("data", (Serializable) data);
										startActivity(intent);
									}
								});
							}
						});
				layout.addView(imageView);
				imageContainer.addView(layout);
			}
		}
	}

	/**
	 * 生成图片控件
	 * 
	 * @param path
	 * @param index
	 * @return
	 */
	private ImageView getImageView(final String path, final int index) {
		// Every grid thumbnail is a fixed imageWidth square sharing params, margins included, and
		// shows the default background until loaded.
		final ImageView imageView = new ImageView(this);
		imageView.setMaxHeight(imageWidth);
		imageView.setMaxWidth(imageWidth);
		imageView.setMinimumHeight(imageWidth);
		imageView.setMinimumWidth(imageWidth);
		imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
		imageView.setLayoutParams(params);
		imageView.setImageResource(R.drawable.square_item_default_bg);
		ImageLoader.getInstance().displayImage(UrlCst.ROOT_URL + path, imageView, imageOptions,
				new SimpleImageLoadingListener() {
					@Override
					public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
						imageView.setOnClickListener(null);
					}

					@Override
					public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
						imageView.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View view) {
								Intent intent = new Intent(DetailsSquareActivity.this, PreviewPictureActivity.class);
								intent.putExtra("mode", PreviewPictureActivity.Mode.MODE_PREVIEW);
								// index is the image's position in data, so the preview opens on
								// the tapped image.
								intent.putExtra("index", index);
								intent.putExtra("imageType", PreviewPictureActivity.ImageType.REMOTE);
								intent.putExtra("data", (Serializable) data);
								startActivity(intent);
							}
						});
					}
				});
		return imageView;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.message_send: // 发表评论
			// Sending needs the loaded post; before the detail reply arrives the tap is ignored.
			if (squareitem != null) {
				String commentcont = message_content.getText().toString();
				if (!StringUtil.isNullOrEmpty(commentcont)) {
					showMessage("正在发送评论", BaseActivity.MessageType.error);
					squareService.savecomment(postId, commentcont, commentResponseListener);
				} else {
					showMessage("请输入评论内容", BaseActivity.MessageType.error);
				}
				// The input is cleared in both branches, which also disables the send button
				// through the text watcher.
				message_content.setText("");
			}
			break;
		case R.id.square_detail_praise:// 点赞
			if (squareitem != null) {
				// The post id is sent as is; the request carries no praise direction.
				squareService.praise(postId, praiseListener);
			}
			break;
		case R.id.navigation_left_node:
			finishActivity();
			break;
		// Reached from the popup's delete item. It deletes with no confirmation; the progress
		// dialog shown here is closed by deletePostListener.
		case R.id.delete_item:
			popupWindow.dismiss();
			showProgressDialog();
			squareService.deletePost(postId, deletePostListener);
			break;
		default:
			break;
		}

	}

	private void finishActivity() {
		Intent data = new Intent();
		// squareitem may be null if the details never loaded. Otherwise it gives the caller the
		// updated praise and comment state.
		data.putExtra("squareitem", squareitem);
		setResult(2, data);
		finish();
	}

	@Override
	public void onBackPressed() {
		// Routes back presses through the same path so the result is always set before closing.
		finishActivity();
	}

	/**
	 * 自定义删除确认对话框
	 */
	private void defineddialog() {
		CustomDialog.Builder customBuilder = new CustomDialog.Builder(this);
		customBuilder.setMessage("确定删除吗？");
		customBuilder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		customBuilder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				squareService.deletePost(postId, deletePostListener);
			}
		});
		customBuilder.create().show();
	}

	/**
	 * 初始化删除操作弹出框
	 */
	private void initPopupWindow() {
		// The popup is inflated once. Its delete item uses this activity as its listener, so
		// clicks reach the delete_item case in onClick.
		View view = LayoutInflater.from(this).inflate(R.layout.operate_popup_view, null);
		deleteTextView = (TextView) view.findViewById(R.id.delete_item);
		deleteTextView.setOnClickListener(this);
		popupWindow = new PopupWindow(view, LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT, false);
		// Giving the popup a background together with outside touchability lets a tap outside the
		// popup dismiss it.
		popupWindow.setBackgroundDrawable(new BitmapDrawable());
		popupWindow.setOutsideTouchable(true);
		popupWindow.setFocusable(true);
	}
}
