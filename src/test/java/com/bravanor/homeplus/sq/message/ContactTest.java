package com.bravanor.homeplus.sq.message;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.bravanor.homeplus.sq.R;
import com.bravanor.homeplus.sq.square.activity.NeighborNewsActivity;
import com.bravanor.homeplus.sq.square.service.SquareService;

import org.junit.Test;

public class ContactTest extends ChatTestBase {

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
		list.performItemClick(list.getChildAt(position), position, position);
	}

	@Test
	public void conversationsListedAndOpened() {
		sendAs(ADMIN, MERCHANT_ID, "2", "有牛奶吗", "要两瓶");
		signInAs(MERCHANT);
		ContactActivity contacts = open("2", 1);
		assertEquals("顾客消息", ((TextView) contacts.findViewById(R.id.navigation_middle_node)).getText().toString());
		View row = ((ListView) contacts.findViewById(R.id.message_listview)).getChildAt(0);
		assertEquals("物业小王", text(row, R.id.message_name));
		assertEquals("要两瓶", text(row, R.id.message_content));
		assertEquals(12, text(row, R.id.message_time).length()); // "MM月dd日\nHH:mm"
		assertEquals(View.VISIBLE, row.findViewById(R.id.msg_count).getVisibility());
		waitFor(() -> ((ImageView) row.findViewById(R.id.message_ic)).getDrawable() != null);

		tap(contacts, 0);
		Intent chat = waitForStarted(MessageActivity.class);
		assertEquals("2", chat.getStringExtra("msgType"));
		assertEquals("1", chat.getStringExtra("toId"));
		assertEquals("物业小王", chat.getStringExtra("nickName"));
		ListView list = contacts.findViewById(R.id.message_listview);
		waitFor(() -> list.getChildAt(0).findViewById(R.id.msg_count).getVisibility() == View.GONE);

		// a neighbour notice (type "6") opens the notices of the square
		call(l -> new SquareService(contacts).praise("1", l));
		signInAs(ADMIN);
		ContactActivity notices = open("0", 1);
		assertEquals("邻里圈", text(((ListView) notices.findViewById(R.id.message_listview)).getChildAt(0), R.id.message_name));
		tap(notices, 0);
		assertEquals("1", waitForStarted(NeighborNewsActivity.class).getStringExtra("id"));
	}
}
