/*
 * Walks the ask-a-question flow against BackendServer: the empty-question check, the related
 * answers with paging and pull-to-refresh, one answer thread, the login prompt for a visitor, and
 * publishing by a freshly registered user. A second case stops the backend and checks that each
 * screen still reacts to input after its load fails.
 */
package com.renlalia.law;

import static com.renlalia.law.AppTestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.TextView;

import backend.BackendServer;

import com.renlalia.law.service.RegistService;
import com.renlalia.law.service.UserService;
import com.renlalia.law.util.ChatMsgEntity;
import com.renlalia.wylibrary.listview.XListView;

import java.util.List;
import java.util.Map;
import java.util.Random;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class AskQuestionTest {
	/** Shares no two characters with a seeded question, so every answered question is related. */
	private static final String QUESTION = "养的宠物狗咬伤路人";

	/**
	 * Taps the footer's text, which sits at the last adapter position; the assert proves the
	 * footer still offers more.
	 */
	private void loadMore(XListView list) {
		ListAdapter adapter = list.getAdapter();
		TextView more = (TextView) ((ViewGroup) adapter.getView(adapter.getCount() - 1, null, list)).getChildAt(0);
		assertEquals("查看更多", more.getText().toString());
		more.performClick();
	}

	/**
	 * Drags from y 10 to 410 in 40 px steps with every event stamped at one time, which is enough
	 * to make the list refresh.
	 */
	private void pullDown(XListView list) {
		long t = SystemClock.uptimeMillis();
		list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 10, 0));
		for (int y = 50; y <= 410; y += 40) {
			list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 100, y, 0));
		}
		list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 100, 410, 0));
	}

	@Test
	public void questionShowsRelatedAnswersAndIsPublished() throws Exception {
		HomePageActivity home = open(HomePageActivity.class);
		click(home, R.id.release);
		LawAskQuestionActivity ask = open(LawAskQuestionActivity.class, nextStarted(home));
		// With no text, send shows the hint toast and starts no screen.
		click(ask, R.id.send);
		waitForToast(ask.getString(R.string.ask_name_hint));
		assertNull(shadowOf(ask).getNextStartedActivity());
		((EditText) ask.findViewById(R.id.content)).setText(QUESTION);
		click(ask, R.id.send);
		Intent asked = nextStarted(ask);
		assertEquals(QUESTION, asked.getStringExtra("content"));

		LawyerQuestionAnswerActivity answers = open(LawyerQuestionAnswerActivity.class, asked);
		assertEquals(QUESTION, text(answers, R.id.question));
		XListView list = (XListView) answers.findViewById(R.id.refreshable_view);
		waitUntil(() -> answers.list.size() == 20);
		Map<String, String> first = answers.list.get(0);
		// Child 0 is the list header, so the first answer's row is child 1.
		assertEquals(first.get("name"), ((TextView) list.getChildAt(1).findViewById(R.id.name)).getText().toString());
		loadMore(list);
		waitUntil(() -> answers.list.size() > 20);
		// Loading more appends: the first row is the same map object, not a reloaded copy.
		assertSame(first, answers.list.get(0));
		pullDown(list);
		// Pulling down reloads from page one, so the size drops back to one page of 20.
		waitUntil(() -> answers.list.size() == 20);

		// List position 1 is answers.list index 0 because of the header.
		list.performItemClick(null, 1, 1);
		Intent opened = nextStarted(answers);
		Map<String, String> row = answers.list.get(0);
		assertEquals(row.get("id"), opened.getStringExtra("qid"));
		assertEquals(row.get("uid"), opened.getStringExtra("uid"));
		LawChatMessagePublicActivity thread = open(LawChatMessagePublicActivity.class, opened);
		// Entry 0 is the question and entry 1 the first answer, so at least two entries are
		// awaited.
		waitUntil(() -> thread.mDataArrays.size() >= 2);
		ChatMsgEntity answer = thread.mDataArrays.get(1);
		assertEquals(row.get("name"), answer.getName());
		assertEquals(row.get("body"), answer.getText());

		// As a visitor, commit opens the login popup and leaves the button enabled; that popup's
		// login button carries the question to LoginActivity.
		click(answers, R.id.commit);
		assertTrue(answers.findViewById(R.id.commit).isEnabled());
		shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.login).performClick();
		Intent login = nextStarted(answers);
		assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
		assertEquals(QUESTION, login.getStringExtra("ask_question"));

		// 137 followed by a number from 10000000 to 99999999 always gives 11 digits, so each run
		// registers a new account.
		String mobile = "137" + (10000000 + new Random().nextInt(90000000));
		new RegistService().getRegistTestCode(mobile);
		assertEquals(1, new RegistService().sendRegist(mobile, BackendServer.lastCode(mobile), PASSWORD));
		String token = saveLogin(mobile, PASSWORD).getAuthtoken();
		LawyerQuestionAnswerActivity mine = open(LawyerQuestionAnswerActivity.class, asked);
		click(mine, R.id.commit);
		// Logged in now, commit shows a dialog titled with the send-question string, then the
		// success toast and the move to LawMainActivity.
		TextView title = (TextView) ShadowDialog.getLatestDialog().findViewById(R.id.alert_title);
		assertEquals(mine.getString(R.string.send_question), title.getText().toString());
		waitForToast("提交成功");
		assertEquals(LawMainActivity.class.getName(), nextStarted(mine).getComponent().getClassName());
		// The published question comes back as entry 0 of page 1 of the new user's consults.
		List<Map<String, String>> consults = new UserService().getConsultListPublic(token, "1");
		assertEquals(QUESTION, consults.get(0).get("title"));
	}

	@Test
	public void failedLoadsLeaveTheScreensUsable() {
		saveLogin(USER, PASSWORD);
		BackendServer.stop();
		try {
			Intent asked = new Intent(RuntimeEnvironment.getApplication(), LawyerQuestionAnswerActivity.class)
					.putExtra("content", QUESTION);
			LawyerQuestionAnswerActivity answers = open(LawyerQuestionAnswerActivity.class, asked);
			waitForToast("网络连接出现问题");
			// The failed load ends with the network toast and the loading dialog closed.
			assertFalse(ShadowDialog.getLatestDialog().isShowing());
			click(answers, R.id.commit);
			// Commit raises a second toast and the button stays enabled.
			waitUntil(() -> ShadowToast.shownToastCount() == 2);
			assertTrue(answers.findViewById(R.id.commit).isEnabled());

			Intent opened = new Intent(RuntimeEnvironment.getApplication(), LawChatMessagePublicActivity.class)
					.putExtra("qid", "30001").putExtra("uid", "20001");
			LawChatMessagePublicActivity thread = open(LawChatMessagePublicActivity.class, opened);
			thread.textContext.setText("还在吗？");
			click(thread, R.id.btn_send);
			// Sending after a failed load still adds the message, so the list holds just that one
			// row.
			assertEquals(1, thread.mListView.getCount());
		} finally {
			BackendServer.start();
		}
	}
}
