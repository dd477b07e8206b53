/*
 * Drives the lawyer detail screen under Robolectric against the local BackendServer, using the
 * AppTestSupport helpers (open, click, text, waitUntil, nextStarted, saveLogin). lawyer builds the
 * screen from its two extras, popup looks inside the newest popup window, and webPage follows a
 * started intent into LawyerWebviewActivity and then fetches the loaded URL from the server. The
 * first test runs as a visitor before saveLogin and as a logged-in user after it, so that order
 * matters. The second test stops the server and restarts it in finally so that later tests can
 * still reach it.
 */
package com.renlalia.law;

import static com.renlalia.law.AppTestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;

import backend.BackendServer;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class LawyerDetailTest {

	/**
	 * The screen is given both "id" and "userid"; the question intent checked later passes the
	 * userid on as "lawyeruserid".
	 */
	private LawyerDetailActivity lawyer(String id, String userid) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), LawyerDetailActivity.class);
		return open(LawyerDetailActivity.class, intent.putExtra("id", id).putExtra("userid", userid));
	}

	private View popup(int id) {
		// Only the latest popup the application showed is searched, so call this right after the
		// click that opens it.
		return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(id);
	}

	/** Opens the started web screen of that type and returns the page it loaded, checking the stand-in serves it. */
	private String webPage(Intent started, String type) throws Exception {
		assertEquals(LawyerWebviewActivity.class.getName(), started.getComponent().getClassName());
		assertEquals(type, started.getStringExtra("type"));
		LawyerWebviewActivity web = open(LawyerWebviewActivity.class, started);
		String url = shadowOf((WebView) web.findViewById(R.id.webview)).getLastLoadedUrl();
		// The expected URL has id 20010 built in, so webPage only fits the lawyer opened with that
		// id.
		assertEquals(web.getString(R.string.lawyer_url) + type + "?id=20010", url);
		// Fetching the page over the network shows the server really serves it, not just that the
		// URL string is right; try-with-resources closes the stream.
		try (InputStream in = new URL(url).openStream()) {
			return new String(in.readAllBytes(), StandardCharsets.UTF_8);
		}
	}

	@Test
	public void showsTheLawyerAndOpensPhoneQuestionAndPages() throws Exception {
		// No login has been saved yet, so this screen shows the visitor panel in place of the
		// answer list, and asking a question offers the login popup.
		LawyerDetailActivity none = lawyer("20024", "lawyer13900000023");
		waitUntil(() -> text(none, R.id.name).equals("谢东"));
		assertEquals(View.VISIBLE, none.findViewById(R.id.visitor).getVisibility());
		assertEquals(View.GONE, none.findViewById(R.id.refreshable_view).getVisibility());
		click(none, R.id.ask_requestion);
		popup(R.id.login).performClick();
		assertEquals(LoginActivity.class.getName(), nextStarted(none).getComponent().getClassName());

		// The login is saved before the second screen is opened, so that screen is built for a
		// logged-in user.
		saveLogin(USER, PASSWORD);
		LawyerDetailActivity a = lawyer("20010", "lawyer13900000009");
		ImageView photo = (ImageView) a.findViewById(R.id.msg_head_img);
		waitUntil(() -> text(a, R.id.name).equals("吴芳"));
		assertEquals("上海浦源律师事务所", text(a, R.id.belong));
		assertEquals("专业领域：合同债务", text(a, R.id.professional));
		assertEquals("3/5", text(a, R.id.score));
		assertEquals(3f, ((RatingBar) a.findViewById(R.id.ratingBar1)).getRating(), 0);
		assertEquals("1评价", text(a, R.id.num));
		ListView answers = (ListView) a.findViewById(R.id.message_listview);
		// Two items: position 0 is a header holding the answer count ("1解答"), and position 1 is
		// the single answer row.
		assertEquals(2, answers.getCount());
		View header = answers.getAdapter().getView(0, null, answers);
		assertEquals("1解答", ((TextView) header.findViewById(R.id.count)).getText().toString());
		View row = answers.getAdapter().getView(1, null, answers);
		assertEquals("网上买到假货怎么索赔？", ((TextView) row.findViewById(R.id.title)).getText().toString());
		// the stand-in's picture scaled by the ImageLoader to 50x50 (head_photo is 48x48)
		waitUntil(() -> ((BitmapDrawable) photo.getDrawable()).getBitmap().getWidth() == 50);

		click(a, R.id.send_phone);
		Button phone = (Button) popup(R.id.phone);
		// The popup shows the digits that follow "lawyer" in the userid passed to the screen.
		assertEquals("13900000009", phone.getText().toString());
		phone.performClick();
		Intent call = nextStarted(a);
		assertEquals(Intent.ACTION_CALL, call.getAction());
		assertEquals("tel:13900000009", call.getDataString());

		click(a, R.id.ask_requestion);
		Intent ask = nextStarted(a);
		assertEquals(LawAskQuestionP2PActivity.class.getName(), ask.getComponent().getClassName());
		assertEquals("吴芳", ask.getStringExtra("name"));
		assertEquals("20010", ask.getStringExtra("id"));
		assertEquals("lawyer13900000009", ask.getStringExtra("lawyeruserid"));

		click(a, R.id.num);
		// Tapping the review count opens the "evalution" page, spelled as the code spells it;
		// tapping the lawyer block opens "lawyerDetail".
		assertTrue(webPage(nextStarted(a), "evalution").contains("吴芳律师的评价"));
		click(a, R.id.lawyer_layout);
		assertTrue(webPage(nextStarted(a), "lawyerDetail").contains("上海浦源律师事务所"));
	}

	@Test
	public void aFailedLoadEndsTheDialog() {
		BackendServer.stop();
		try {
			lawyer("20010", "lawyer13900000009");
			// The dialog is taken straight after the screen opens, before the request fails, so it
			// is the loading dialog; the wait only ends once the failed load dismisses it.
			Dialog pd = ShadowDialog.getLatestDialog();
			waitUntil(() -> !pd.isShowing());
		} finally {
			BackendServer.start();
		}
	}
}
