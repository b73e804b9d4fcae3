/*
 * Checks the conversation list: an adapter-level test of row reuse while an icon loads, and a flow
 * that seeds messages, lists conversations for a chat type, opens one, then lists notices and
 * opens the notice's post. open launches the list for a msgType and waits for the expected number
 * of laid-out rows, and tap clicks a visible row.
 */
package com.bravanor.homeplus.sq.message;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.bravanor.homeplus.sq.R;
import com.bravanor.homeplus.sq.message.adapter.ContactAdapter;
import com.bravanor.homeplus.sq.message.model.Contact;
import com.bravanor.homeplus.sq.square.activity.NeighborNewsActivity;
import com.bravanor.homeplus.sq.square.service.SquareService;

import org.junit.Test;

public class ContactTest extends ChatTestBase {

	/**
	 * getChildCount counts laid-out children, so the expected rows must all fit on screen.
	 */
	private ContactActivity open(String type, int rows) {
		ContactActivity contacts = launch(ContactActivity.class, new Intent(app, ContactActivity.class).putExtra("msgType", type));
		ListView list = contacts.findViewById(R.id.message_listview);
		waitFor(() -> list.getChildCount() == rows);
		return contacts;
	}

	private static String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	private static void tap(ContactActivity contacts, int position) {
		ListView list = contacts.findViewById(R.id.message_listview);
		// The row's position is passed as both position and id.
		list.performItemClick(list.getChildAt(position), position, position);
	}

	@Test
	public void aRowReusedForANoticeKeepsTheNoticeIcon() {
		ContactAdapter adapter = new ContactAdapter(app);
		Contact shop = new Contact();
		shop.setMessageType("2");
		shop.setMessageIc("/pic/avatar.png");
		Contact notice = new Contact();
		notice.setMessageType("6");
		adapter.getData().add(shop);
		adapter.getData().add(notice);
		FrameLayout parent = new FrameLayout(app);
		// Getting the shop's row starts loading its icon into this view asynchronously.
		View row = adapter.getView(0, null, parent); // starts loading the shop's icon
		// The same view is reused for the notice (type "6") while the shop's icon may still be
		// loading.
		adapter.getView(1, row, parent);
		// A separate shop row tells when the icon load has finished.
		ImageView other = adapter.getView(0, null, parent).findViewById(R.id.message_ic);
		waitFor(() -> other.getDrawable() != null); // the icon has loaded
		// One more second lets any late delivery to the reused row land before the check.
		long settled = System.currentTimeMillis() + 1000;
		waitFor(() -> System.currentTimeMillis() > settled);
		ImageView icon = row.findViewById(R.id.message_ic);
		// The reused row must still show the notice icon resource, meaning the shop's late icon
		// did not overwrite it.
		assertEquals(R.drawable.square_message_ic, shadowOf(icon.getDrawable()).getCreatedFromResId());
	}

	@Test
	public void conversationsListedAndOpened() {
		// Two texts are sent; the conversation row shows the latest one.
		sendAs(ADMIN, MERCHANT_ID, "2", "有牛奶吗", "要两瓶");
		signInAs(MERCHANT);
		ContactActivity contacts = open("2", 1);
		assertEquals("顾客消息", ((TextView) contacts.findViewById(R.id.navigation_middle_node)).getText().toString());
		View row = ((ListView) contacts.findViewById(R.id.message_listview)).getChildAt(0);
		assertEquals("物业小王", text(row, R.id.message_name));
		assertEquals("要两瓶", text(row, R.id.message_content));
		// The time has 12 characters: six for the month and day with their characters, one newline
		// and five for HH:mm.
		assertEquals(12, text(row, R.id.message_time).length()); // "MM月dd日\nHH:mm"
		// The unread count is shown until the conversation is opened.
		assertEquals(View.VISIBLE, row.findViewById(R.id.msg_count).getVisibility());
		waitFor(() -> ((ImageView) row.findViewById(R.id.message_ic)).getDrawable() != null);

		tap(contacts, 0);
		Intent chat = waitForStarted(MessageActivity.class);
		assertEquals("2", chat.getStringExtra("msgType"));
		assertEquals("1", chat.getStringExtra("toId"));
		assertEquals("物业小王", chat.getStringExtra("nickName"));
		ListView list = contacts.findViewById(R.id.message_listview);
		// After opening the chat, the row's unread count turns GONE.
		waitFor(() -> list.getChildAt(0).findViewById(R.id.msg_count).getVisibility() == View.GONE);

		// a neighbour notice (type "6") opens the notices of the square
		call(l -> new SquareService(contacts).praise("1", l));
		signInAs(ADMIN);
		// The type "0" list holds a single row for the square.
		ContactActivity notices = open("0", 1);
		assertEquals("邻里圈", text(((ListView) notices.findViewById(R.id.message_listview)).getChildAt(0), R.id.message_name));
		tap(notices, 0);
		// The notice opens the news screen for the praised post "1".
		assertEquals("1", waitForStarted(NeighborNewsActivity.class).getStringExtra("id"));
	}
}
