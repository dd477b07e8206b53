/*
 * Tests the messages tab (LawMessageActivity1) and MessageService against BackendServer. Every row
 * map carries an "id" of dash-separated fields. Field 0 is the business key, field 2 is what the
 * badge is lowered by and becomes "0" once read, field 3 picks the rows the badge test taps, field
 * 4 is the key that isRead and isDelete take, and field 5 is the sender. row, onServer and
 * unreadBroadcast read these fields and the last unread broadcast. freshUser registers a new
 * account, saves its login and returns its token.
 */
package com.renlalia.law;

import static com.renlalia.law.AppTestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import backend.BackendServer;

import com.renlalia.law.service.MessageService;
import com.renlalia.law.service.RegistService;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/**
 * The seed user's rows are only opened where they are read already; marking read, the unread
 * total and deleting run on a freshly registered user, whose rows are its two system notices.
 */
@RunWith(RobolectricTestRunner.class)
public class MessagesTabTest {

	private String freshUser() {
		String mobile = "137" + String.format("%08d", new Random().nextInt(100000000));
		RegistService regist = new RegistService();
		regist.getRegistTestCode(mobile);
		// lastCode reads the code the server issued for this number, so the value returned by
		// getRegistTestCode is not needed here.
		assertEquals(1, regist.sendRegist(mobile, BackendServer.lastCode(mobile), PASSWORD));
		// The saved config's token is returned, so the login is stored before the caller opens any
		// screen.
		return saveLogin(mobile, PASSWORD).getAuthtoken();
	}

	/** The position of the row of that business key (and sender, when given), or -1. */
	private int row(ListView list, String keyid, String fromuid) {
		for (int i = 0; i < list.getCount(); i++) {
			String[] id = ((Map<?, ?>) list.getItemAtPosition(i)).get("id").toString().split("-");
			// Field 5 is read only when a sender is given; otherwise the short-circuit skips it.
			if (id[0].equals(keyid) && (fromuid == null || id[5].equals(fromuid))) {
				return i;
			}
		}
		// Callers wait for the row to appear first, because -1 passed to getView or
		// performItemClick would fail.
		return -1;
	}

	private Intent tap(LawMessageActivity1 a, ListView list, int position) {
		// A freshly built row view stands in as the clicked view, so the click works for rows that
		// are off screen as well.
		list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
		return nextStarted(a);
	}

	private int unreadBroadcast(String type) {
		Application app = RuntimeEnvironment.getApplication();
		List<Intent> sent = shadowOf(app).getBroadcastIntents();
		// Only the newest broadcast sent anywhere in the application is checked. A null type
		// matches a broadcast with no "type" extra, and -1 means "count" was missing.
		Intent last = sent.get(sent.size() - 1);
		assertEquals(app.getString(R.string.action_name), last.getAction());
		assertEquals(type, last.getStringExtra("type"));
		return last.getIntExtra("count", -1);
	}

	/** The fresh user's rows as the stand-in reports them, by business key: the id of each. */
	private Map<String, String> onServer(String token) throws Exception {
		Map<String, String> rows = new HashMap<String, String>();
		// Page 1 with an empty second argument is the listing that is read. Rows without an "id"
		// are skipped, and a repeated key keeps the last row.
		for (Map<String, String> m : new MessageService().getMessageList(token, "", 1)) {
			if (m.containsKey("id")) {
				rows.put(m.get("id").split("-")[0], m.get("id"));
			}
		}
		return rows;
	}

	/** A finger moving 250px leftwards over the row. */
	private void swipeLeft(ListView list, int position) {
		// The child index is relative to the first visible row, so the row must be on screen or
		// getChildAt returns null.
		View child = list.getChildAt(position - list.getFirstVisiblePosition());
		int y = child.getTop() + child.getHeight() / 2;
		long t = SystemClock.uptimeMillis();
		list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 290, y, 0));
		// The down event is at x=290, ten moves follow at 265, 240, … 40, each at t+300-x (35 ms
		// to 260 ms), and the up event is at 40 at t+300.
		for (int x = 265; x >= 40; x -= 25) {
			list.dispatchTouchEvent(MotionEvent.obtain(t, t + 300 - x, MotionEvent.ACTION_MOVE, x, y, 0));
		}
		list.dispatchTouchEvent(MotionEvent.obtain(t, t + 300, MotionEvent.ACTION_UP, 40, y, 0));
	}

	@Test
	public void listsOpensMarksReadRefreshesAndDeletes() throws Exception {
		LawMessageActivity1 visitor = open(LawMessageActivity1.class);
		assertEquals(visitor.getString(R.string.visitor), text(visitor, R.id.visitor));
		click(visitor, R.id.login);
		assertEquals(LoginActivity.class.getName(), nextStarted(visitor).getComponent().getClassName());

		saveLogin(USER, PASSWORD);
		LawMessageActivity1 seed = open(LawMessageActivity1.class);
		ListView list = (ListView) seed.findViewById(R.id.message_listview);
		// The seed list loads asynchronously, so the test waits for a known row before reading
		// positions.
		waitUntil(() -> row(list, "60001", null) >= 0);
		View notice = list.getAdapter().getView(row(list, "60001", null), null, list);
		assertEquals("客服团队", ((TextView) notice.findViewById(R.id.name)).getText().toString());
		assertEquals("欢迎使用律师咨询", ((TextView) notice.findViewById(R.id.title)).getText().toString());
		View answer = list.getAdapter().getView(row(list, "30001", "20008"), null, list);
		assertEquals("黄丽", ((TextView) answer.findViewById(R.id.name)).getText().toString());
		assertEquals("婚姻家庭", ((TextView) answer.findViewById(R.id.type)).getText().toString());
		Intent publicChat = tap(seed, list, row(list, "30001", "20008"));
		assertEquals(LawChatMessageUserPublicActivity.class.getName(), publicChat.getComponent().getClassName());
		assertEquals("30001", publicChat.getStringExtra("id"));
		assertEquals("20008", publicChat.getStringExtra("lawyerid"));
		Intent p2pChat = tap(seed, list, row(list, "41001", null));
		assertEquals(LawChatMessageActivity.class.getName(), p2pChat.getComponent().getClassName());
		// The chat screen gets the row key with a "1-" prefix, not the bare key.
		assertEquals("1-41001", p2pChat.getStringExtra("id"));

		String token = freshUser();
		LawMessageActivity1 a = open(LawMessageActivity1.class);
		ListView rows = (ListView) a.findViewById(R.id.message_listview);
		waitUntil(() -> rows.getCount() == 2);
		// The first load of the two unread notices broadcasts type "first" with count 2.
		assertEquals(2, unreadBroadcast("first"));
		View unread = rows.getAdapter().getView(row(rows, "60002", null), null, rows);
		assertEquals(View.VISIBLE, unread.findViewById(R.id.number).getVisibility());
		Intent page = tap(a, rows, row(rows, "60002", null));
		assertEquals(LawyerWebviewActivity.class.getName(), page.getComponent().getClassName());
		assertEquals("xitong", page.getStringExtra("type"));
		assertEquals("60002", page.getStringExtra("id"));
		// Opening an unread row broadcasts an untyped count of 1, which lowers the badge as
		// MainTabsTest traces, and the server then reports field 2 as "0".
		assertEquals(1, unreadBroadcast(null));
		assertEquals("0", onServer(token).get("60002").split("-")[2]);

		String other = onServer(token).get("60001");
		new MessageService().isRead(token, other.split("-")[4]);
		// The row is marked read through the service, so only a refresh broadcast can bring the
		// change into the list, and the test waits for it.
		a.sendBroadcast(new Intent(a.getString(R.string.refresh_action_name)));
		waitUntil(() -> ((Map<?, ?>) rows.getItemAtPosition(row(rows, "60001", null))).get("id").toString().split("-")[2].equals("0"));

		int position = row(rows, "60001", null);
		swipeLeft(rows, position);
		View delete = rows.getChildAt(position - rows.getFirstVisiblePosition()).findViewById(R.id.delete);
		assertEquals(View.VISIBLE, delete.getVisibility());
		// The swipe reveals the row's delete button. Deleting removes the row from the list and
		// from the server.
		delete.performClick();
		waitUntil(() -> rows.getCount() == 1);
		assertEquals(-1, row(rows, "60001", null));
		assertFalse(onServer(token).containsKey("60001"));

		new MessageService().isDelete(token, onServer(token).get("60002").split("-")[4]);
		// With both rows gone, a new tab shows the no_message text in its visitor view.
		LawMessageActivity1 empty = open(LawMessageActivity1.class);
		waitUntil(() -> empty.getString(R.string.no_message).equals(text(empty, R.id.visitor)));
	}

	/** The seed user 13800000001 has unread rows of several counts. */
	@Test
	public void readingRowsCountsTheBadgeDownOnce() {
		saveLogin("13800000001", PASSWORD);
		LawMainActivity main = open(LawMainActivity.class);
		TextView badge = (TextView) main.findViewById(R.id.badgeView);
		LawMessageActivity1 a = open(LawMessageActivity1.class);
		ListView rows = (ListView) a.findViewById(R.id.message_listview);
		waitUntil(() -> badge.getVisibility() == View.VISIBLE);
		int left = Integer.valueOf(badge.getText().toString());
		// Each row whose field 3 is "0" lowers the expected total by its field 2 and is tapped
		// twice. The second tap must not lower the badge again, and the badge hides once the total
		// reaches 0.
		for (int i = 0; i < rows.getCount(); i++) {
			String[] id = ((Map<?, ?>) rows.getItemAtPosition(i)).get("id").toString().split("-");
			if (id[3].equals("0")) {
				left -= Integer.valueOf(id[2]);
				for (int tap = 0; tap < 2; tap++) {
					tap(a, rows, i);
					waitUntil(() -> true);
					assertEquals(left > 0 ? View.VISIBLE : View.GONE, badge.getVisibility());
					if (left > 0) {
						assertEquals(String.valueOf(left), badge.getText().toString());
					}
				}
			}
		}
		assertEquals(0, left);
	}

	@Test
	public void theRefreshReceiverLastsUntilTheTabCloses() {
		saveLogin(USER, PASSWORD);
		Application app = RuntimeEnvironment.getApplication();
		Intent refresh = new Intent(app.getString(R.string.refresh_action_name));
		ActivityController<LawMessageActivity1> tab = Robolectric.buildActivity(LawMessageActivity1.class).setup();
		// After a full pause-to-resume cycle there is still exactly one receiver, so coming back
		// to the tab does not register it twice; destroying the tab removes it.
		tab.pause().stop().restart().start().resume();
		assertEquals(1, shadowOf(app).getReceiversForIntent(refresh).size());
		tab.pause().stop().destroy();
		assertTrue(shadowOf(app).getReceiversForIntent(refresh).isEmpty());
	}

	/** A stale token (code 39): each call logs in again with the saved login and answers as with a live one. */
	@Test
	public void callsWithAnExpiredTokenAnswerAfterLoggingInAgain() throws Exception {
		BackendServer.start(); // as AppTestSupport does, which this case reaches only after freshUser's first request
		freshUser();
		List<HashMap<String, String>> rows = new MessageService().getMessageList("expired", "", 1);
		assertEquals(3, rows.size());
		// Each call uses field 4 of a row, as elsewhere here, and gets the same result as with a
		// live token.
		assertEquals(1, new MessageService().isRead("expired", rows.get(0).get("id").split("-")[4]));
		assertEquals(1, new MessageService().isDelete("expired", rows.get(1).get("id").split("-")[4]));
		assertEquals(1, new MessageService().getLawyerSolverQuestionDetail("expired", "20010", "1").size());
		assertEquals(1, new MessageService().getLawyerSolveQuestionCount("expired", "lawyer13900000009"));
		assertEquals("吴芳", new MessageService().getTestLawyerDetailList("expired", "20010").getString("username"));
	}
}
