/*
 * Robolectric tests drive the user's consultation screens against BackendServer: the list screen
 * with its P2P and public tabs, the chat threads its rows open, rating a lawyer, attaching album
 * pictures and swipe-deleting rows. Each test first stores a login with saveLogin from
 * AppTestSupport. It then chains screens: open shows an activity, nextStarted reads the intent
 * that activity started, and that intent is passed to the next open. Data loaded from the server
 * is checked only through waitUntil or waitForToast, never asserted at once. Two tests stop
 * BackendServer and restart it in a finally block, so later tests find it running even when an
 * assert fails.
 */
package com.renlalia.law;

import static com.renlalia.law.AppTestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Environment;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.RatingBar;

import backend.BackendServer;

import com.renlalia.law.service.MessageService;
import com.renlalia.law.service.UserService;
import com.renlalia.law.share.manager.LoginConfig;
import com.renlalia.wylibrary.listview.DelSlideListView;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class MyConsultTest {

	/** The position of the row whose "id" is id, or -1. */
	private static int row(ListView list, String id) {
		// Scans the adapter's items in order, casting each to a Map and matching its "id" value.
		// Calling id.equals keeps a row whose map lacks "id" from matching, while a null id would
		// throw. Example: rows with ids [a, b] and id b give 1.
		for (int i = 0; i < list.getCount(); i++)
			if (id.equals(((Map<?, ?>) list.getItemAtPosition(i)).get("id")))
				return i;
		return -1;
	}

	/** Swipes the row left and taps the delete button that shows. */
	private static void swipeDelete(DelSlideListView list, int position) {
		// getChildAt counts only the views currently laid out, so the adapter position is shifted
		// by the first visible position. A row that is not laid out gives null here, and the next
		// line then throws a NullPointerException.
		View item = list.getChildAt(position - list.getFirstVisiblePosition());
		// Every event runs along the row's vertical middle, so all of them land on the same row.
		float y = item.getTop() + item.getHeight() / 2f;
		long t = SystemClock.uptimeMillis();
		list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 300, y, 0));
		// One down at x 300, then moves stepping left by 25 from 280 to 55 (ten moves), then up at
		// 50: a 250-pixel leftward drag, all with the same timestamp t.
		for (int x = 280; x >= 50; x -= 25)
			list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, x, y, 0));
		list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 50, y, 0));
		View delete = item.findViewById(R.id.delete);
		// performClick would fire the listener even on a hidden view, so this assert is what
		// checks that the swipe revealed the button.
		assertEquals(View.VISIBLE, delete.getVisibility());
		delete.performClick();
	}

	/**
	 * Reads the lawyer's "num" field as a string from MessageService with a null token. The test
	 * compares it before and after a rating.
	 */
	private static String score(String lawyer) throws Exception {
		return new MessageService().getTestLawyerDetailList(null, lawyer).getString("num");
	}

	@Test
	public void consultationsOpenTheirThreadsAndDelete() throws Exception {
		// The token creates one P2P question addressed to lawyer 20009 and one public question.
		// System.nanoTime keeps each run's text distinct, and the returned ids are how row finds
		// these rows later.
		LoginConfig login = saveLogin(USER, PASSWORD);
		String mine = new UserService().releaseP2PMessage(login.getAuthtoken(), "测试一对一咨询" + System.nanoTime(), "20009");
		String minePublic = new UserService().releasePublicMessage(login.getAuthtoken(), "测试公开咨询" + System.nanoTime());
		LawMeConsultActivity consult = open(LawMeConsultActivity.class);
		final DelSlideListView p2p = (DelSlideListView) consult.findViewById(R.id.message_listview);
		final DelSlideListView pub = (DelSlideListView) consult.findViewById(R.id.message_listview1);
		// Waits until both lists hold the new questions and the fixed rows 40001-41001 and 30001,
		// and until the P2P list has laid out child views, which swipeDelete relies on.
		waitUntil(() -> row(p2p, mine) >= 0 && row(p2p, "40001-41001") >= 0 && row(pub, minePublic) >= 0
				&& row(pub, "30001") >= 0 && p2p.getChildCount() > 0);

		// a P2P row: the question, the lawyer's answer and the follow-ups
		p2p.performItemClick(null, row(p2p, "40001-41001"), 0);
		Intent next = nextStarted(consult);
		assertEquals("40001-41001", next.getStringExtra("id"));
		final LawChatMessageActivity seeded = open(LawChatMessageActivity.class, next);
		// Entries 0 to 2 are read only once at least four have arrived, so a half-loaded list is
		// never indexed.
		waitUntil(() -> seeded.mDataArrays.size() >= 4);
		assertTrue(seeded.mDataArrays.get(0).getText().startsWith("我想咨询一下离婚诉讼的流程"));
		assertTrue(seeded.mDataArrays.get(1).getText().startsWith("您好，离婚诉讼一般向被告住所地法院立案"));
		assertEquals("对方一直不同意离婚，我们已经分居一年多了。", seeded.mDataArrays.get(2).getText());

		// in the test's own thread: a follow-up, a rating and picked pictures
		Intent own = new Intent(consult, LawChatMessageActivity.class).putExtra("id", mine);
		final LawChatMessageActivity chat = open(LawChatMessageActivity.class, own);
		// The test's own thread holds only its question, so the list settles at exactly one entry
		// before the follow-up is sent.
		waitUntil(() -> chat.mDataArrays.size() == 1);
		chat.textContext.setText("请问需要准备哪些材料？");
		click(chat, R.id.btn_send);
		waitForToast(chat.getString(R.string.add_consult));

		click(chat, R.id.pingjia);
		Intent rate = nextStarted(chat);
		assertEquals(LawEvalutionActivity.class.getName(), rate.getComponent().getClassName());
		assertEquals("user_p2p", rate.getStringExtra("type"));
		// The rating screen gets type user_p2p and the lawyer 20009 the question was addressed to.
		assertEquals("20009", rate.getStringExtra("answeruid"));
		// The score is read before rating so the check below can compare. For example, "7" before
		// must become "8" after.
		String before = score("20009");
		LawEvalutionActivity evalution = open(LawEvalutionActivity.class, rate);
		((RatingBar) evalution.findViewById(R.id.ratingBar1)).setRating(4);
		((EditText) evalution.findViewById(R.id.pingjia_text)).setText("回答很及时");
		click(evalution, R.id.next);
		waitForToast("评论成功");
		assertEquals(Integer.parseInt(before) + 1, Integer.parseInt(score("20009")));

		// Two 8x8 PNG files are written to DCIM/test on external storage, so AlbumActivity lists a
		// folder titled test with exactly two images.
		File dir = new File(Environment.getExternalStorageDirectory(), "DCIM/test");
		dir.mkdirs();
		for (String name : new String[] { "a.png", "b.png" }) {
			Bitmap bitmap = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
			bitmap.eraseColor(0xff42c5bb);
			FileOutputStream out = new FileOutputStream(new File(dir, name));
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
			out.close();
		}
		click(chat, R.id.ivPopUp);
		// The photo menu opens as a PopupWindow. The latest one known to the application's shadow
		// holds the pick-photo button.
		shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
				.findViewById(R.id.btn_pick_photo).performClick();
		Intent pick = nextStarted(chat);
		final AlbumActivity album = open(AlbumActivity.class, pick);
		final ListView folders = (ListView) album.findViewById(R.id.list);
		waitUntil(() -> folders.getAdapter() != null);
		// Clicks every folder titled test. If none matches, the image count check below fails.
		for (int i = 0; i < folders.getCount(); i++)
			if ("test".equals(((Map<?, ?>) folders.getItemAtPosition(i)).get("title")))
				folders.performItemClick(null, i, i);
		GridView images = (GridView) album.findViewById(R.id.gridview);
		assertEquals(2, images.getCount());
		images.performItemClick(null, 0, 0);
		images.performItemClick(null, 1, 1);
		click(album, R.id.imageload_sure);
		// The album finishes with result code 2, not RESULT_OK (-1). That same code and its result
		// intent are handed back to the chat as the answer to the pick request.
		assertEquals(2, shadowOf(album).getResultCode());
		shadowOf(chat).receiveResult(pick, 2, shadowOf(album).getResultIntent());
		// The question, one follow-up and two pictures make four entries. The last one must carry
		// a bitmap, and the first picture, at index 2, must have type 1.
		waitUntil(() -> chat.mDataArrays.size() == 4 && chat.mDataArrays.get(3).getBitmap() != null);
		assertEquals(1, chat.mDataArrays.get(2).getType());

		// swipe-deleting the test's own P2P row
		swipeDelete(p2p, row(p2p, mine));
		// The deletion is confirmed by the id disappearing from the adapter, not by a drop in the
		// child count.
		waitUntil(() -> row(p2p, mine) < 0);

		// the public tab: a question with one row per answering lawyer, then one lawyer's thread
		click(consult, R.id.pub);
		waitUntil(() -> pub.getChildCount() > 0);
		pub.performItemClick(null, row(pub, "30001"), 0);
		next = nextStarted(consult);
		assertEquals("30001", next.getStringExtra("id"));
		final LawMeConsultPublicActivity question = open(LawMeConsultPublicActivity.class, next);
		final ListView lawyers = (ListView) question.findViewById(R.id.refreshable_view);
		// Question 30001 lists two rows. Row 1 must be lawyer 20008, and its thread opens with
		// both the lawyer id and the question id.
		waitUntil(() -> lawyers.getCount() == 2);
		assertTrue(text(question, R.id.question_title).startsWith("去年和前夫协议离婚"));
		assertEquals("20008", ((Map<?, ?>) lawyers.getItemAtPosition(1)).get("id"));
		lawyers.performItemClick(null, 1, 1);
		next = nextStarted(question);
		assertEquals("20008", next.getStringExtra("lawyerid"));
		assertEquals("30001", next.getStringExtra("id"));
		final LawChatMessageUserPublicActivity answer = open(LawChatMessageUserPublicActivity.class, next);
		waitUntil(() -> answer.mDataArrays.size() >= 2);
		assertTrue(answer.mDataArrays.get(1).getText().startsWith("离婚后财产纠纷可以单独起诉"));
		answer.textContext.setText("需要先去房管局查询吗？");
		click(answer, R.id.btn_send);
		waitForToast("追问成功");
		click(answer, R.id.pingjia);
		rate = nextStarted(answer);
		assertEquals(LawEvalutionActivity.class.getName(), rate.getComponent().getClassName());
		// Rating a public thread uses type user_public, where the P2P thread used user_p2p.
		assertEquals("user_public", rate.getStringExtra("type"));

		// swipe-deleting the test's own public row
		swipeDelete(pub, row(pub, minePublic));
		waitUntil(() -> row(pub, minePublic) < 0);
	}

	@Test
	public void ownPublicThreadsCloseWhenOldAndSurviveAFailedLoad() {
		saveLogin(USER, PASSWORD);
		// Question 30018 with lawyer 20007 loads two entries but shows R.id.title and hides
		// rl_bottom and the pingjia button.
		Intent old = new Intent(RuntimeEnvironment.getApplication(), LawChatMessageUserPublicActivity.class)
				.putExtra("id", "30018").putExtra("lawyerid", "20007");
		final LawChatMessageUserPublicActivity closed = open(LawChatMessageUserPublicActivity.class, old);
		waitUntil(() -> closed.mDataArrays.size() == 2);
		assertEquals(View.VISIBLE, closed.findViewById(R.id.title).getVisibility());
		assertEquals(View.GONE, closed.findViewById(R.id.rl_bottom).getVisibility());
		assertEquals(View.GONE, closed.findViewById(R.id.pingjia).getVisibility());

		Intent own = new Intent(RuntimeEnvironment.getApplication(), LawChatMessageUserPublicActivity.class)
				.putExtra("id", "30001").putExtra("lawyerid", "20008");
		// The server is stopped before the thread opens, so the first load fails with the
		// network-failure toast. A send afterwards must leave the list count at 1.
		BackendServer.stop();
		try {
			LawChatMessageUserPublicActivity answer = open(LawChatMessageUserPublicActivity.class, own);
			waitForToast("网络连接失败");
			answer.textContext.setText("还在吗？");
			click(answer, R.id.btn_send);
			assertEquals(1, answer.mListView.getCount());
		} finally {
			BackendServer.start();
		}
	}

	@Test
	public void eachTabShowsItsOwnList() {
		saveLogin(USER, PASSWORD);
		LawMeConsultActivity consult = open(LawMeConsultActivity.class);
		// Each tab button leaves only its own list container visible and hides the other one.
		click(consult, R.id.pub);
		assertEquals(View.VISIBLE, consult.findViewById(R.id.refreshable_view1).getVisibility());
		assertEquals(View.GONE, consult.findViewById(R.id.refreshable_view).getVisibility());
		click(consult, R.id.p2p);
		assertEquals(View.VISIBLE, consult.findViewById(R.id.refreshable_view).getVisibility());
		assertEquals(View.GONE, consult.findViewById(R.id.refreshable_view1).getVisibility());
	}

	@Test
	public void aFailedLoadEndsTheDialogs() {
		saveLogin(USER, PASSWORD);
		BackendServer.stop();
		try {
			open(LawMeConsultActivity.class);
			// Each screen's dialog is captured right after its open, before a later dialog
			// replaces it as the latest one. With the server stopped, both loads fail and must
			// still dismiss their dialogs.
			Dialog consult = ShadowDialog.getLatestDialog();
			open(LawMeConsultPublicActivity.class, new Intent(RuntimeEnvironment.getApplication(), LawMeConsultPublicActivity.class).putExtra("id", "30001"));
			Dialog question = ShadowDialog.getLatestDialog();
			waitUntil(() -> !consult.isShowing() && !question.isShowing());
		} finally {
			BackendServer.start();
		}
	}
}
