package com.bravanor.homeplus.sq.widget;

import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bravanor.homeplus.sq.BaseActivity;
import com.bravanor.homeplus.sq.R;
import com.bravanor.homeplus.sq.common.utils.StringUtil;

/**
 * Custom navigation bar.
 *
 */
public class NavigationBar extends RelativeLayout {
	private Context mContext; // Context
	private Activity mActivity; // Activity.
	private int drawLeft; // Custom background of the left node.
	private String titleType; // Type deciding which nodes are hidden.
	private int drawRight; // Custom background of the first right node.
	private final String NO_RIGHT = "0"; // Hidden both right button
	private final String NO_LEFT_RIGHT = "1"; // Hide left button and right buttons
	private final String NO_LEFT = "2"; // Hide left button

	private View view; // view
	private TextView messageTextView; // TextView message
	private TextView leftNode; // Navigation left button
	private TextView rightNode1; // Navigation on the right button 1
	private TextView rightNode2; // Navigation on the right button 2
	private TextView middleNode; // Navigation middle button
	
	private PopupWindow popupWindow; // message pop
	private CountDownTimer countDownTimer; // pending auto dismiss of a 1000 message
	
	/**
	 * Codes: 1 clears and hides the popup, 1000 shows a message that hides itself after 3 s, and
	 * 1001 shows a message until dismissMessage. The cast assumes mContext is an Activity.
	 * Messages arriving while it is finishing are dropped.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			/* Ignore messages once the activity is finishing */
			if (!((Activity) mContext).isFinishing()) {
				switch (msg.what) {
				case 1: {
					messageTextView.setText(null);
					try {
						popupWindow.dismiss();
					} catch (Exception e) {
					}
				}
					break;
				// Updates the text in place when already showing, so repeated messages do not
				// stack popups.
				case BaseActivity.MessageType.error: {
					try {
						messageTextView.setText(msg.obj.toString());
						/*
						 * If already displayed, only an update of the pop-up
						 * is needed
						 */
						if (popupWindow.isShowing()) {
							popupWindow.update();
						} else {
							/*
							 * Show the pop below the navigation bar
							 */
							if (!mActivity.isFinishing()) {
								// Anchored to the inflated bar view, so the popup appears right
								// under the bar.
								popupWindow.showAsDropDown(view);
							}
						}
						// Dismiss pop-ups automatically
						autoDismissPopupWindow();
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
					break;
				case BaseActivity.MessageType.normal: {
					try {
						// An earlier error message's timer must not dismiss this one.
						if (countDownTimer != null) {
							countDownTimer.cancel();
						}
						messageTextView.setText(msg.obj.toString());
						/*
						 * If already displayed, only an update of the pop-up
						 * is needed
						 */
						if (popupWindow.isShowing()) {
							popupWindow.update();
						} else {
							/*
							 * Show the pop below the navigation bar
							 */
							if (!mActivity.isFinishing()) {
								popupWindow.showAsDropDown(view);
							}
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
					break;
				default:
					break;
				}
			}
		}
	};

	/**
	 * Constructor parameters
	 * 
	 * @param context
	 */
	public NavigationBar(Context context) {
		super(context);
		mContext = context;
		// mActivity stays null for a non-Activity context, and the show cases dereference it.
		if (mContext instanceof Activity) {
			mActivity = (Activity) mContext;
		}
		init();
	}

	/**
	 * Constructor parameters
	 * 
	 * @param context
	 * @param attrs
	 */
	public NavigationBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
		if (mContext instanceof Activity) {
			mActivity = (Activity) mContext;
		}

		// Get user-defined image resources bitmap.
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.titlebar);
		// Attribute indices: 0 is the left background, 1 the first right background, 2 the title
		// type. navigation_default marks "not set", so init() leaves the layout's own background
		// in place.
		drawLeft = a
				.getResourceId(R.styleable.titlebar_drawLeft,
						R.drawable.navigation_default);
		// This is null when the attribute is absent, and then no node is hidden.
		titleType = a.getString(R.styleable.titlebar_title_type);
		drawRight = a.getResourceId(R.styleable.titlebar_drawRight,
				R.drawable.navigation_default);
		a.recycle(); // Recycling
		init();
	}

	/**
	 * init
	 */
	private void init() {
		// Inflated with this as parent so its layout params resolve, but not attached until
		// addView below.
		view = LayoutInflater.from(mContext).inflate(R.layout.navigation_bar,
				this, false);
		middleNode = (TextView) view.findViewById(R.id.navigation_middle_node);
		leftNode = (TextView) view.findViewById(R.id.navigation_left_node);
		rightNode1 = (TextView) view.findViewById(R.id.navigation_right_node1);
		rightNode2 = (TextView) view.findViewById(R.id.navigation_right_node2);
		/*
		 * receive user-defined image bitmap, set the corresponding button, image
		 * default parameter is the default background bitmap
		 */
		if (drawLeft != R.drawable.navigation_default) {
			leftNode.setBackgroundResource(drawLeft);
		}
		if (drawRight != R.drawable.navigation_default) {
			rightNode1.setBackgroundResource(drawRight);
		}
		/* Determine how buttons display according to user-defined parameter types */
		if (!StringUtil.isNullOrEmpty(titleType)) {
			// Any value other than "0", "1" or "2" leaves every node visible.
			if (NO_RIGHT.equals(titleType)) {
				rightNode1.setVisibility(View.GONE);
				rightNode2.setVisibility(View.GONE);
			} else if (NO_LEFT_RIGHT.equals(titleType)) {
				leftNode.setVisibility(View.GONE);
				rightNode1.setVisibility(View.GONE);
				rightNode2.setVisibility(View.GONE);
			} else if (NO_LEFT.equals(titleType)) {
				leftNode.setVisibility(View.GONE);
			}
		}
		addView(view);// Return navigation bar on the page
		// InitializePopupWindow
		initPopupWindow();
	}

	/**
	 * Init pop-up for display in the alarm message.
	 */
	private void initPopupWindow() {
		View popView = LayoutInflater.from(mContext).inflate(
				R.layout.message_view, this, false);
		messageTextView = (TextView) popView.findViewById(R.id.message_text);
		// The content is inflated against this only for layout params and is never added to the
		// bar itself.
		popupWindow = new PopupWindow(popView, android.view.ViewGroup.LayoutParams.MATCH_PARENT, android.view.ViewGroup.LayoutParams.WRAP_CONTENT);
		// The pop window does not take focus
		popupWindow.setFocusable(false);
		// Touches outside the pop window are not handled by it
		popupWindow.setOutsideTouchable(false);
		// Empty background
		popupWindow.setBackgroundDrawable(new BitmapDrawable());
	}

	/**
	 * Display message.
	 * 
	 * @param message Message Content.
	 * @param messageType Message type
	 */
	public void showMessage(String message, int messageType) {
		// Null or empty text is ignored. messageType becomes msg.what, so only MessageType.error or
		// normal shows text; 1 hides, and other values are dropped.
		if (!StringUtil.isNullOrEmpty(message)) {
			handler.sendMessage(Message.obtain(handler, messageType, message));
		}
	}

	/**
	 * Hidden message.
	 */
	public void dismissMessage() {
		// Going through the handler keeps this ordered after any show messages already queued.
		handler.sendEmptyMessage(1);
	}

	/**
	 * 3 seconds after dismiss popupWindow.
	 */
	private void autoDismissPopupWindow() {
		// This fires once, 3000 ms after start. The 1000 ms ticks do nothing. A newer message
		// restarts the 3 s, so an earlier timer never dismisses it.
		if (countDownTimer != null) {
			countDownTimer.cancel();
		}
		countDownTimer = new CountDownTimer(3000, 1000) {
			// Countdown
			@Override
			public void onTick(long millisUntilFinished) {

			}

			// Countdown ended
			@Override
			public void onFinish() {
				try {
					if (popupWindow != null) {
						popupWindow.dismiss();
					}
				} catch (Exception e) {

				}
			}
		};
		countDownTimer.start();
	}

	/**
	 * Judge whether the node displayed.
	 * 
	 * @param node Navigation node
	 * @return boolean Navigation node is visible, return true; Navigation node not
	 *         displayed, return false
	 */
	public boolean isNodeShown(NavigationNode node) {
		boolean isShown = false; // Defaults not visible

		switch (node) {
		case LEFT_NODE: {
			// Only VISIBLE counts; INVISIBLE and GONE both give false. A null node throws
			// NullPointerException at the switch.
			isShown = (leftNode.getVisibility() == View.VISIBLE) ? true : false;
		}
			break;
		case RIGHT_NODE_01: {
			isShown = (rightNode1.getVisibility() == View.VISIBLE) ? true : false;
		}
			break;
		case RIGHT_NODE_02: {
			isShown = (rightNode2.getVisibility() == View.VISIBLE) ? true : false;
		}
			break;
		case MIDDLE_NODE: {
			isShown = (middleNode.getVisibility() == View.VISIBLE) ? true : false;
		}
			break;
		}

		return isShown;
	}

	/**
	 * Setting the NavigationNode displayed.
	 * 
	 * @param node Navigation node
	 * @param nodeVisibility Node visibility: View.VISIBLE(0),
	 *        View.INVISIBLE(4), View.GONE(8)
	 */
	public void setNodeVisibility(NavigationNode node, int nodeVisibility) {
		// The value goes straight to setVisibility: View.VISIBLE, INVISIBLE or GONE.
		switch (node) {
		case LEFT_NODE: {
			leftNode.setVisibility(nodeVisibility);
		}
			break;
		case RIGHT_NODE_01: {
			rightNode1.setVisibility(nodeVisibility);
		}
			break;
		case RIGHT_NODE_02: {
			rightNode2.setVisibility(nodeVisibility);
		}
			break;
		case MIDDLE_NODE: {
			middleNode.setVisibility(nodeVisibility);
		}
			break;
		}
	}

	/**
	 * According to resource ID to set the background Node.
	 * 
	 * @param node Navigation node
	 * @param resID
	 *            Resource Id.
	 */
	public void setNodeBackground(NavigationNode node, int resID) {
		switch (node) {
		case LEFT_NODE: {
			leftNode.setBackgroundResource(resID);
		}
			break;
		case RIGHT_NODE_01: {
			rightNode1.setBackgroundResource(resID);
		}
			break;
		case RIGHT_NODE_02: {
			rightNode2.setBackgroundResource(resID);
		}
			break;
		case MIDDLE_NODE: {
			middleNode.setBackgroundResource(resID);
		}
			break;
		}
	}

	/**
	 * Set the background drawable of the node.
	 * 
	 * @param node Navigation node
	 * @param background
	 *            drawable Object.
	 */
	public void setNodeBackground(NavigationNode node, Drawable background) {
		switch (node) {
		case LEFT_NODE: {
			leftNode.setBackgroundDrawable(background);
		}
			break;
		case RIGHT_NODE_01: {
			rightNode1.setBackgroundDrawable(background);
		}
			break;
		case RIGHT_NODE_02: {
			rightNode2.setBackgroundDrawable(background);
		}
			break;
		case MIDDLE_NODE: {
			middleNode.setBackgroundDrawable(background);
		}
			break;
		}
	}

	/**
	 * Set the text of the node.
	 * 
	 * @param node Navigation node
	 * @param name Text content
	 */
	public void setNodeText(NavigationNode node, String name) {
		switch (node) {
		case LEFT_NODE: {
			leftNode.setText(name);
		}
			break;
		case RIGHT_NODE_01: {
			rightNode1.setText(name);
		}
			break;
		case RIGHT_NODE_02: {
			rightNode2.setText(name);
		}
			break;
		case MIDDLE_NODE: {
			middleNode.setText(name);
		}
			break;
		}
	}

	/**
	 * Get the text of the node.
	 * 
	 * @param node Navigation node
	 * @return String Text of the node
	 */
	public String getNodeText(NavigationNode node) {
		String name = null;
		switch (node) {
		case LEFT_NODE: {
			name = leftNode.getText().toString();
		}
			break;
		case RIGHT_NODE_01: {
			name = rightNode1.getText().toString();
		}
			break;
		case RIGHT_NODE_02: {
			name = rightNode2.getText().toString();
		}
			break;
		case MIDDLE_NODE: {
			name = middleNode.getText().toString();
		}
			break;
		}
		return name;
	}

	/**
	 * Set onclicklistener to node listens.
	 * 
	 * @param node Navigation node
	 * @param l Interface definition of called when a click event triggered.
	 */
	public void setNodeOnclickListener(NavigationNode node, OnClickListener l) {
		switch (node) {
		case LEFT_NODE: {
			leftNode.setOnClickListener(l);
		}
			break;
		case RIGHT_NODE_01: {
			rightNode1.setOnClickListener(l);
		}
			break;
		case RIGHT_NODE_02: {
			rightNode2.setOnClickListener(l);
		}
			break;
		case MIDDLE_NODE: {
			middleNode.setOnClickListener(l);
		}
			break;
		}
	}

	/**
	 * Sets whether the navigation node is enabled.
	 * 
	 * @param node Navigation node
	 * @param enabled Whether the node is enabled
	 */
	public void setNodeEnabled(NavigationNode node, boolean enabled) {
		switch (node) {
		case LEFT_NODE: {
			leftNode.setEnabled(enabled);
		}
			break;
		case RIGHT_NODE_01: {
			rightNode1.setEnabled(enabled);
		}
			break;
		case RIGHT_NODE_02: {
			rightNode2.setEnabled(enabled);
		}
			break;
		case MIDDLE_NODE: {
			middleNode.setEnabled(enabled);
		}
			break;
		}
	}

	/**
	 * Set the text color of the navigation node.
	 * 
	 * @param node Navigation node
	 * @param color
	 */
	public void setNodeTextColor(NavigationNode node, int color) {
		switch (node) {
		case LEFT_NODE: {
			leftNode.setTextColor(color);
		}
			break;
		case RIGHT_NODE_01: {
			rightNode1.setTextColor(color);
		}
			break;
		case RIGHT_NODE_02: {
			rightNode2.setTextColor(color);
		}
			break;
		case MIDDLE_NODE: {
			middleNode.setTextColor(color);
		}
			break;
		}
	}

	/** Navigation node type enum definition */
	public enum NavigationNode {
		LEFT_NODE,
		RIGHT_NODE_01,
		RIGHT_NODE_02,
		MIDDLE_NODE
	}
}
