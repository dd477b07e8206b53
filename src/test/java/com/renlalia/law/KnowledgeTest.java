/*
 * Covers the law-knowledge screens against BackendServer: the topic list with paging and
 * pull-to-refresh, the two-level sort picker and its result, and a topic's thread with local
 * sending. It also covers failed loads. The last case gives the services an expired token and
 * expects them to log in again with the saved login and still answer.
 */
package com.renlalia.law;

import static com.renlalia.law.AppTestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import backend.BackendServer;

import com.renlalia.law.model.Knowledge;
import com.renlalia.law.service.KnowledgeService;
import com.renlalia.law.util.ChatMsgEntity;
import com.renlalia.wylibrary.listview.XListView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class KnowledgeTest {

	/** The topics between the XListView's header and footer. */
	private List<Knowledge> topics(XListView list) {
		List<Knowledge> l = new ArrayList<Knowledge>();
		// Positions 0 and getCount() - 1 are the header and footer, so they are skipped.
		for (int i = 1; i < list.getCount() - 1; i++) {
			l.add((Knowledge) list.getItemAtPosition(i));
		}
		return l;
	}

	/** The footer's 查看更多. */
	private TextView more(XListView list) {
		// The footer view is rebuilt from the adapter, and child 0 is its text.
		return (TextView) ((ViewGroup) list.getAdapter().getView(list.getCount() - 1, null, list)).getChildAt(0);
	}

	/** A finger pulling the list down 400px from its top. */
	private void pull(View view) {
		// Each move is stamped y ms after the down, and the up comes at 450 ms.
		long t = SystemClock.uptimeMillis();
		view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 10, 0));
		for (int y = 50; y <= 410; y += 40) {
			view.dispatchTouchEvent(MotionEvent.obtain(t, t + y, MotionEvent.ACTION_MOVE, 100, y, 0));
		}
		view.dispatchTouchEvent(MotionEvent.obtain(t, t + 450, MotionEvent.ACTION_UP, 100, 410, 0));
	}

	/** Taps the row of that name in the sort picker. */
	private void pick(Activity picker, String name) {
		ListView list = (ListView) picker.findViewById(R.id.list);
		for (int i = 0; i < list.getCount(); i++) {
			if (name.equals(((Map<?, ?>) list.getItemAtPosition(i)).get("name"))) {
				// Clicks with a row view built by the adapter rather than null.
				list.performItemClick(list.getAdapter().getView(i, null, list), i, i);
				return;
			}
		}
		fail("no sort " + name);
	}

	@Test
	public void listsPagesFiltersBySortAndOpensATopic() {
		LawKnowledgeActivity a = open(LawKnowledgeActivity.class);
		XListView list = (XListView) a.findViewById(R.id.refreshable_view);
		// 20 topics make one page.
		waitUntil(() -> topics(list).size() == 20);
		View first = list.getAdapter().getView(1, null, list);
		// Adapter position 1 is the first topic, since 0 is the header.
		assertEquals(topics(list).get(0).getTitle(), ((TextView) first.findViewById(R.id.title)).getText().toString());
		assertEquals("查看更多", more(list).getText().toString());
		more(list).performClick();
		waitUntil(() -> topics(list).size() > 20);
		// The first topic of page two repeats none of page one's qids.
		assertFalse(topics(list).subList(0, 20).stream().anyMatch(k -> k.getQid().equals(topics(list).get(20).getQid())));
		pull(list);
		waitUntil(() -> topics(list).size() == 20);

		click(a, R.id.type);
		Intent typeIntent = nextStarted(a);
		LawKnowledageType1Activity picker = open(LawKnowledageType1Activity.class, typeIntent);
		// Five top-level sorts; choosing one shows its three children in the same picker.
		waitUntil(() -> ((ListView) picker.findViewById(R.id.list)).getCount() == 5);
		pick(picker, "婚姻家庭");
		assertEquals(3, ((ListView) picker.findViewById(R.id.list)).getCount());
		pick(picker, "离婚纠纷");
		ShadowActivity shadowPicker = shadowOf(picker);
		assertEquals(Activity.RESULT_OK, shadowPicker.getResultCode());
		// Choosing a child returns RESULT_OK with its id, 101, which is then handed back to the
		// list screen.
		assertEquals("101", shadowPicker.getResultIntent().getStringExtra("id"));
		shadowOf(a).receiveResult(typeIntent, Activity.RESULT_OK, shadowPicker.getResultIntent());
		// Two topics have sid2 101.
		waitUntil(() -> topics(list).size() == 2);
		assertTrue(topics(list).stream().allMatch(k -> k.getSid2().equals("101")));

		// The two rows come in no fixed order, so the test picks the one whose qid is 30001; row 1
		// or 2 counts the header.
		int row = topics(list).get(0).getQid().equals("30001") ? 1 : 2;
		list.performItemClick(list.getAdapter().getView(row, null, list), row, row);
		Intent topic = nextStarted(a);
		assertEquals("30001", topic.getStringExtra("qid"));
		assertEquals("20001", topic.getStringExtra("uid"));
		LawKnowledageChatPublicActivity chat = open(LawKnowledageChatPublicActivity.class, topic);
		ListView thread = (ListView) chat.findViewById(R.id.listview);
		waitUntil(() -> thread.getCount() > 0);
		// Four messages: the question first, then an answer with msgType true and a message with
		// msgType false.
		assertEquals(4, thread.getCount());
		ChatMsgEntity question = (ChatMsgEntity) thread.getItemAtPosition(0);
		assertTrue(question.getText().startsWith("去年和前夫协议离婚"));
		ChatMsgEntity answer = (ChatMsgEntity) thread.getItemAtPosition(1);
		assertTrue(answer.getMsgType());
		assertEquals("张明", answer.getName());
		assertTrue(answer.getText().startsWith("可以。离婚时一方隐藏"));
		View answerRow = thread.getAdapter().getView(1, null, thread);
		assertEquals("张明", ((TextView) answerRow.findViewById(R.id.tv_username)).getText().toString());
		ImageView photo = (ImageView) answerRow.findViewById(R.id.iv_userhead);
		// The photo arrives after the row is built; a drawable 50 px wide shows it has loaded.
		waitUntil(() -> photo.getDrawable().getIntrinsicWidth() == 50);
		assertFalse(((ChatMsgEntity) thread.getItemAtPosition(2)).getMsgType());
		assertTrue(((ChatMsgEntity) thread.getItemAtPosition(3)).getText().startsWith("有转账记录很关键"));

		((EditText) chat.findViewById(R.id.message_context)).setText("明白了，谢谢");
		click(chat, R.id.btn_send);
		// Sending appends a fifth row with msgType false and clears the input.
		assertEquals(5, thread.getCount());
		ChatMsgEntity sent = (ChatMsgEntity) thread.getItemAtPosition(4);
		assertFalse(sent.getMsgType());
		assertEquals("明白了，谢谢", sent.getText());
		assertEquals("", ((EditText) chat.findViewById(R.id.message_context)).getText().toString());
	}

	@Test
	public void aTypeWithNoTopicsEmptiesTheListAndAFailedLoadEndsTheDialog() {
		LawKnowledgeActivity a = open(LawKnowledgeActivity.class);
		XListView list = (XListView) a.findViewById(R.id.refreshable_view);
		waitUntil(() -> topics(list).size() == 20);
		// The picker result is handed back directly with id 1 instead of being picked.
		click(a, R.id.type);
		// the group 婚姻家庭 (sid 1) is no topic's type
		shadowOf(a).receiveResult(nextStarted(a), Activity.RESULT_OK, new Intent().putExtra("id", "1"));
		waitUntil(() -> topics(list).isEmpty());

		// With the backend down, opening the list still ends with the loading dialog closed.
		BackendServer.stop();
		try {
			open(LawKnowledgeActivity.class);
			Dialog pd = ShadowDialog.getLatestDialog();
			waitUntil(() -> !pd.isShowing());
		} finally {
			BackendServer.start();
		}
	}

	@Test
	public void aTopicThatFailsToLoadStillTakesText() {
		// With a saved login and no backend the thread fails to load, yet sending still adds the
		// one message.
		saveLogin(USER, PASSWORD);
		BackendServer.stop();
		try {
			Intent topic = new Intent(RuntimeEnvironment.getApplication(), LawKnowledageChatPublicActivity.class)
					.putExtra("qid", "30001").putExtra("uid", "20001");
			LawKnowledageChatPublicActivity chat = open(LawKnowledageChatPublicActivity.class, topic);
			chat.textContext.setText("还在吗？");
			click(chat, R.id.btn_send);
			assertEquals(1, chat.mListView.getCount());
		} finally {
			BackendServer.start();
		}
	}

	/** A stale token (code 39): the service logs in again with the saved login and answers the thread. */
	@Test
	public void threadsAskedWithAnExpiredTokenAnswerAfterLoggingInAgain() throws Exception {
		saveLogin(USER, PASSWORD);
		// The seeded thread gives 4 messages for both thread calls and 3 for
		// getMessageListUserPublic1.
		assertEquals(4, new KnowledgeService().getMessageListPublic("expired", "30001", "20001").size());
		assertEquals(4, new KnowledgeService().getMessageListUserPublic("expired", "30001", "20001").size());
		assertEquals(3, new KnowledgeService().getMessageListUserPublic1("expired", "30001").size());
	}
}
