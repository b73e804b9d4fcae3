package com.bravanor.homeplus.sq.message;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.bravanor.homeplus.sq.JobTestBase;
import com.bravanor.homeplus.sq.R;
import com.bravanor.homeplus.sq.message.adapter.MessageAdapter;
import com.bravanor.homeplus.sq.message.model.Message;
import com.bravanor.homeplus.sq.message.service.MessageService;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

/** Chat helpers: people, seeded messages, the chat screen and its rows. */
public abstract class ChatTestBase extends JobTestBase {
	static final String MERCHANT = "13900000002", MERCHANT_ID = "2", ADMIN = "13800000001", RESIDENT = "13700000003";

	/** Signs in as phone and sends each text (form SEND_MESSAGE) to toId in a chat of the given type. */
	protected void sendAs(String phone, String toId, String type, String... texts) {
		signIn(phone, "pw" + phone);
		for (String text : texts) {
			Message m = new Message();
			m.setToUserId(toId);
			m.setMessageType(type);
			m.setMsgCategory("1");
			m.setMessageContent(text);
			call(l -> {
				try {
					new MessageService(app).sendMessage(m, l);
				} catch (Exception e) {
					throw new AssertionError(e);
				}
			});
		}
	}

	protected String signInAs(String phone) {
		return String.valueOf(signIn(phone, "pw" + phone).getData().getId());
	}

	protected MessageActivity openChat(String toId, String type, String name) {
		Intent intent = new Intent(app, MessageActivity.class).putExtra("toId", toId).putExtra("msgType", type)
				.putExtra("nickName", name);
		MessageActivity chat = launch(MessageActivity.class, intent);
		shadowOf(chat).setCurrentFocus(field(chat)); // a device focuses the first field
		return chat;
	}

	/** The text field (its id is also the rows' text id). */
	protected static EditText field(MessageActivity chat) {
		return chat.findViewById(R.id.message_send_parent).findViewById(R.id.message_content);
	}

	protected PopupWindow popup() {
		return shadowOf(app).getLatestPopupWindow();
	}

	protected static ListView list(MessageActivity chat) {
		return ((PullToRefreshListView) chat.findViewById(R.id.message_List)).getRefreshableView();
	}

	/** The chat's rows as its list shows them (the pull-to-refresh list wraps the adapter in its header). */
	protected static MessageAdapter adapter(MessageActivity chat) {
		ListAdapter adapter = list(chat).getAdapter();
		return (MessageAdapter) (adapter == null ? null : ((HeaderViewListAdapter) adapter).getWrappedAdapter());
	}

	protected static List<Message> rows(MessageActivity chat) {
		List<Message> rows = new ArrayList<>();
		for (int i = 0; adapter(chat) != null && i < adapter(chat).getCount(); i++) {
			rows.add(adapter(chat).getItem(i));
		}
		return rows;
	}

	/** A finger pulling the list down from its top and letting go. */
	protected void pullDown(MessageActivity chat) {
		PullToRefreshListView ptr = chat.findViewById(R.id.message_List);
		list(chat).setSelection(0);
		waitFor(() -> list(chat).getFirstVisiblePosition() <= 1); // row 0 is the list's own header
		long t = SystemClock.uptimeMillis();
		ptr.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 100, 0));
		for (int y = 110; y <= 700; y += 10) {
			ptr.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 100, y, 0));
		}
		ptr.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 100, 700, 0));
	}
}
