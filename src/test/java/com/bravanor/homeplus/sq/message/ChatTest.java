/*
 * Exercises the chat screen and the chat fragment against the test back end. Each test seeds
 * messages by signing in as the other party and sending through MessageService, then signs the
 * viewer in, caches a community and opens the chat. Rows are read through the base class's adapter
 * helpers, and asynchronous loads are awaited with waitFor. Server-side effects are confirmed by
 * polling the message history. The order of steps matters: seeding must come before the viewer
 * signs in again, and the community must be cached before the chat opens, or the chat shows its
 * unavailable view.
 */
package com.bravanor.homeplus.sq.message;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.bravanor.homeplus.sq.R;
import com.bravanor.homeplus.sq.message.fragment.MessageFragment;
import com.bravanor.homeplus.sq.message.model.Message;
import com.bravanor.homeplus.sq.message.service.MessageService;
import com.bravanor.homeplus.sq.setting.SettingActivity;
import com.bravanor.homeplus.sq.user.model.User;
import com.bravanor.homeplus.sq.user.service.UserService;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLog;

import java.util.List;

public class ChatTest extends ChatTestBase {

	/**
	 * Blocks on the listener through call and returns the raw history response between partner and
	 * me for chat type "2". Tests only check it with contains, so it proves a text reached the
	 * server but not its position.
	 */
	private String history(String partner, String me) {
		return call(l -> new MessageService(app).messageRecord(partner, me, "2", "", l));
	}

	/** Where a row's text stands across the list: the row laid out at the list's width. */
	private static int textCentre(MessageActivity chat, int position) {
		// A fresh row is inflated from the adapter rather than taken from the list, so the check
		// works whether or not the row is currently on screen.
		View row = adapter(chat).getView(position, null, list(chat));
		int width = list(chat).getWidth();
		// An EXACTLY spec at the list's width and an UNSPECIFIED height give the row the list's
		// width and whatever height its content needs, so left or right alignment resolves as it
		// would on screen.
		row.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
		row.layout(0, 0, width, row.getMeasuredHeight());
		View text = row.findViewById(R.id.message_content);
		// getLeft and getRight are relative to the text's parent, so the parent's left is added to
		// place the centre in row coordinates; for example, text spanning 20..120 inside a parent
		// at 10 gives (20 + 120) / 2 + 10 = 80.
		return (text.getLeft() + text.getRight()) / 2 + ((View) text.getParent()).getLeft();
	}

	@Test
	public void residentSeesHistoryPullsOlderSendsTextAndIsAskedForHouseNumber() {
		// The resident's id is kept so the history can later be queried from the resident's side.
		String me = signInAs(RESIDENT);
		// Twelve texts are sent, two more than the ten the first load shows, so the pull-down has
		// exactly two older rows to fetch.
		String[] texts = new String[12];
		for (int i = 0; i < texts.length; i++) {
			texts[i] = "店家消息" + (i + 1);
		}
		sendAs(MERCHANT, me, "2", texts);
		// Signing in again is needed because sendAs left the merchant signed in.
		signInAs(RESIDENT);
		cacheCommunity("1");
		MessageActivity chat = openChat(MERCHANT_ID, "2", "好邻居超市");
		// The first load holds the newest ten, so row 0 is the third message: 12 sent minus 10
		// shown leaves messages 1 and 2 unloaded.
		waitFor(() -> rows(chat).size() == 10);
		assertEquals("店家消息3", rows(chat).get(0).getMessageContent());
		assertEquals(0, adapter(chat).getItemViewType(0)); // the other side: left

		// Pulling down prepends the older page; afterwards rows 0..11 run from message 1 to
		// message 12 in sending order.
		pullDown(chat);
		waitFor(() -> rows(chat).size() == 12);
		assertEquals("店家消息1", rows(chat).get(0).getMessageContent());
		assertEquals("店家消息12", rows(chat).get(11).getMessageContent());

		EditText field = field(chat);
		field.setText("要两瓶牛奶");
		chat.findViewById(R.id.message_send).performClick();
		// The field is cleared and the row appended at once, before the server confirms it; the
		// server side is checked separately below.
		assertEquals("", field.getText().toString());
		assertEquals("要两瓶牛奶", rows(chat).get(12).getMessageContent());
		assertEquals(1, adapter(chat).getItemViewType(12)); // own: right
		// The merchant's row sits left of the list's middle and the own row sits right of it,
		// which confirms that the two view types lay out differently.
		assertTrue(textCentre(chat, 0) < list(chat).getWidth() / 2);
		assertTrue(textCentre(chat, 12) > list(chat).getWidth() / 2);
		waitFor(() -> history(MERCHANT_ID, me).contains("要两瓶牛奶"));

		// empty text is not sent
		chat.findViewById(R.id.message_send).performClick();
		// The empty-text warning appears in a popup window rather than a toast, and the row count
		// stays at 13.
		waitFor(() -> popup() != null);
		assertEquals("不能发送空消息", ((TextView) popup()
				.getContentView().findViewById(R.id.message_text)).getText().toString());
		assertEquals(13, rows(chat).size());

		// no house number yet: the tip opens the profile settings
		View tips = chat.findViewById(R.id.message_tips);
		// The tip is visible because this resident has no house number on file yet.
		assertEquals(View.VISIBLE, tips.getVisibility());
		tips.performClick();
		// Zero is the getIntExtra fallback, so the assertion also fails if the tip starts settings
		// without a settingType extra.
		assertEquals(1, waitForStarted(SettingActivity.class).getIntExtra("settingType", 0));
	}

	@Test
	public void shopSeesCustomerAddressAndSendsCannedRepliesAndAddressQuestion() {
		// The admin account, which has id "1" in the chat opened below, writes to the merchant so
		// the shop sees one row on opening.
		sendAs(ADMIN, MERCHANT_ID, "2", "有牛奶吗");
		signInAs(MERCHANT);
		cacheCommunity("1");
		MessageActivity chat = openChat("1", "2", "物业小王");
		TextView banner = chat.findViewById(R.id.message_user_info);
		// The banner is filled asynchronously from the customer's profile, so the test waits until
		// it has text before comparing it.
		waitFor(() -> banner.getText().length() > 0);
		assertEquals("1号楼1单元101室     13800000001\n别忘了和用户核对送货地址哦！", banner.getText().toString());
		// The house-number tip is hidden on the shop's side.
		assertEquals(View.GONE, chat.findViewById(R.id.message_tips).getVisibility());

		// The shop-message button opens a popup of canned replies; tapping the first one sends it,
		// giving two rows: the seeded question and the reply.
		chat.findViewById(R.id.message_shop_msg).performClick();
		TextView canned = popup().getContentView().findViewById(R.id.shop_msg1);
		canned.performClick();
		waitFor(() -> rows(chat).size() == 2);
		assertEquals(canned.getText().toString(), rows(chat).get(1).getMessageContent());

		// The address question is built from the customer's house number and appended as the last
		// row.
		chat.findViewById(R.id.message_send_address).performClick();
		List<Message> rows = rows(chat);
		assertEquals("请问是送到1号楼1单元101室吗？", rows.get(rows.size() - 1).getMessageContent());
		// Both sent texts must appear in the server history for the chat with id "1".
		waitFor(() -> history("1", MERCHANT_ID).contains("请问是送到1号楼1单元101室吗？")
				&& history("1", MERCHANT_ID).contains(canned.getText().toString()));
	}

	/** A resident 张三 whose house number lacks the room; returns the resident's id. */
	private String residentWithShortHouseNumber() {
		// The caller must still sign in as the merchant afterwards, because this leaves the
		// resident signed in.
		String resident = signInAs(RESIDENT);
		User user = new User();
		user.setRealName("张三");
		// The house number has only two comma-separated parts.
		user.setHouseNumber("3,2");
		// call blocks until the listener fires; modifyUserInfo's checked exception is wrapped so
		// the lambda compiles and fails the test.
		call(l -> {
			try {
				new UserService(app).modifyUserInfo(user, l);
			} catch (Exception e) {
				throw new AssertionError(e);
			}
		});
		return resident;
	}

	/** The shop's banner about the customer: the name alone, no address. */
	private void waitForNameOnlyBanner(View chat) {
		waitFor(() -> chat.findViewById(R.id.message_user_info_parent).getVisibility() == View.VISIBLE);
		// The text must be exactly the name followed by three spaces, with nothing after it.
		assertEquals("张三   ", ((TextView) chat.findViewById(R.id.message_user_info)).getText().toString());
	}

	@Test
	public void shortHouseNumberUnfocusedPopupsAndAnEmptiedListDoNotCrashTheChat() {
		String resident = residentWithShortHouseNumber();
		signInAs(MERCHANT);
		cacheCommunity("1");
		// The activity is launched directly rather than through openChat, so no view is focused
		// and no nickName extra is passed.
		MessageActivity chat = launch(MessageActivity.class, new Intent(app, MessageActivity.class)
				.putExtra("toId", resident).putExtra("msgType", "2")); // no view focused
		waitForNameOnlyBanner(chat.getWindow().getDecorView());

		// Opening both popups with nothing focused must not throw; the voice popup is the latest
		// one afterwards.
		chat.findViewById(R.id.message_shop_msg).performClick();
		chat.findViewById(R.id.message_voice).performClick();
		assertNotNull(popup());
		// Passing a null list to updateData must leave the adapter empty rather than crash.
		adapter(chat).updateData(true, null);
		assertTrue(rows(chat).isEmpty());
	}

	@Test
	public void aMessageTheServerRefusesIsReportedAsAFailedUpload() {
		signInAs(RESIDENT);
		cacheCommunity("1");
		// The chat is opened to id "999", which this test expects the server to refuse.
		MessageActivity chat = openChat("999", "2", "已注销的店");
		field(chat).setText("在吗");
		chat.findViewById(R.id.message_send).performClick();
		// the task's outcome, logged on the main thread: 上传成功 or 上传失败
		waitFor(() -> ShadowLog.getLogsForTag("HttpFileUploadTask").stream().anyMatch(l -> l.msg.matches("上传(成功|失败)")));
		assertTrue(ShadowLog.getLogsForTag("HttpFileUploadTask").stream().anyMatch(l -> l.msg.equals("上传失败")));
	}

	private MessageFragment addFragment(Activity host, String toId) {
		// Builds the fragment with the same toId and msgType extras the activity takes, as
		// arguments.
		MessageFragment fragment = new MessageFragment();
		Bundle args = new Bundle();
		args.putString("toId", toId);
		args.putString("msgType", "2");
		fragment.setArguments(args);
		// commitNow is used so the fragment's view exists by the time it returns.
		host.getFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
		return fragment;
	}

	@Test
	public void chatFragmentShowsItsListAndTakesPushesOnlyWhenAvailable() {
		String resident = residentWithShortHouseNumber();
		signInAs(MERCHANT);
		// A bare Activity hosts the fragments, so nothing in them is focused.
		Activity host = Robolectric.buildActivity(Activity.class).setup().get(); // no view focused
		addFragment(host, resident); // no function code yet: unavailable
		Intent push = new Intent("com.bravanor.homeplus.message.action").putExtra("messageContent",
				"{\"fromUserId\":\"" + resident + "\",\"messageContent\":\"在吗\",\"comMeg\":true}");
		// The broadcast carries a JSON message from the resident; the unavailable fragment must
		// ignore it.
		app.sendBroadcast(push);
		// Idling the main looper delivers the broadcast before the community is cached.
		shadowOf(Looper.getMainLooper()).idle();

		cacheCommunity("1");
		// A second fragment, added to the same host after caching the community, is available.
		View chat = addFragment(host, resident).getView();
		waitForNameOnlyBanner(chat);
		chat.findViewById(R.id.message_voice).performClick();
		assertNotNull(popup());
		app.sendBroadcast(push);
		ListView list = ((PullToRefreshListView) chat.findViewById(R.id.message_List)).getRefreshableView();
		// Header and footer rows are subtracted, so exactly one row means the second push was
		// appended once and the first one left nothing behind.
		waitFor(() -> list.getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount() == 1);
	}

	@Test
	public void withoutFunctionCodeTheChatIsUnavailable() {
		// No community is cached, so the chat stays unavailable: it has no adapter, and rows()
		// returns empty for a null adapter.
		signInAs(RESIDENT);
		MessageActivity chat = openChat(MERCHANT_ID, "2", "好邻居超市");
		assertEquals(View.VISIBLE, chat.findViewById(R.id.unavailable).getVisibility());
		assertNull(adapter(chat));
		assertTrue(rows(chat).isEmpty());
	}
}
