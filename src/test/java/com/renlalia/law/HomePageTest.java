/*
 * Checks the home screen's entries, the call popup, the two-step exit on Back, and the version
 * check that offers an update when the local version differs from the server's.
 */
package com.renlalia.law;

import static com.renlalia.law.AppTestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.KeyEvent;
import android.widget.PopupWindow;

import com.renlalia.law.model.Global;
import com.renlalia.law.share.manager.LawAssistantApplication;
import com.renlalia.law.share.manager.LoginConfig;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class HomePageTest {

	/**
	 * Clicks an entry and returns the class name of the screen it starts.
	 */
	private String opened(HomePageActivity home, int id) {
		click(home, id);
		return nextStarted(home).getComponent().getClassName();
	}

	private void back(HomePageActivity home) {
		home.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
	}

	@Test
	public void homeOpensItsEntriesKeepsThePushTokenAndAsksBeforeExit() {
		HomePageActivity home = open(HomePageActivity.class);
		LawAssistantApplication app = (LawAssistantApplication) RuntimeEnvironment.getApplication();
		// Opening home leaves a device token in the saved login.
		assertNotNull(LoginConfig.read(app.getLoginPreferences()).getDeviceToken());

		assertEquals(LawFindActivity.class.getName(), opened(home, R.id.find));
		assertEquals(LawKnowledgeActivity.class.getName(), opened(home, R.id.law_question));
		assertEquals(LawAskQuestionActivity.class.getName(), opened(home, R.id.release));

		// The phone entry opens a popup whose phone button places an ACTION_CALL to the contact
		// number and closes the popup.
		click(home, R.id.service_phone);
		PopupWindow contact = shadowOf(app).getLatestPopupWindow();
		contact.getContentView().findViewById(R.id.phone).performClick();
		Intent call = nextStarted(home);
		assertEquals(Intent.ACTION_CALL, call.getAction());
		assertEquals("tel:" + home.getString(R.string.me_contact_phone), call.getDataString());
		assertFalse(contact.isShowing());

		// The first Back shows a toast and no dialog; the second opens the exit confirmation.
		back(home);
		waitForToast(home.getString(R.string.again_back));
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
		back(home);
		AlertDialog exit = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(exit.isShowing());
		assertEquals("确定要退出吗？", shadowOf(exit).getMessage().toString());
	}

	@Test
	public void checkVersionOffersTheUpdateOnlyForAnotherVersion() {
		// Cleared so that the wait below knows the version check has answered.
		Global.serverVersion = null;
		open(HomePageActivity.class);
		waitUntil(() -> Global.serverVersion != null);
		// With the build's own version, no update dialog appears.
		assertNull(ShadowAlertDialog.getLatestAlertDialog());

		String local = Global.localVersion;
		// A different local version brings up the update dialog, and its positive button opens the
		// download link with ACTION_VIEW.
		Global.localVersion = "1.0.0";
		try {
			HomePageActivity home = open(HomePageActivity.class);
			waitUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
			ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
			Intent download = nextStarted(home);
			assertEquals(Intent.ACTION_VIEW, download.getAction());
			assertEquals("https://api.app.example:8888/download/law-1.2.0.apk", download.getDataString());
		} finally {
			// Restored because Global.localVersion is static and would otherwise carry into other
			// cases.
			Global.localVersion = local;
		}
	}
}
