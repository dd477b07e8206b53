/*
 * Exercises the four rows of LawMeSettingActivity and the notice screen it opens. As a visitor,
 * with the login preferences cleared, the notice row only shows a toast. The share, market and
 * version rows start their screens or show a toast. After a fresh user registers, the two notice
 * check boxes load, each click saves a change, and reopening shows both values flipped. openNotice
 * links these steps: it opens settings, clicks row 0, and waits until both boxes match the
 * expected values.
 */
package com.renlalia.law;

import static com.renlalia.law.AppTestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.CheckBox;
import android.widget.ListView;

import com.renlalia.law.service.RegistService;
import com.renlalia.law.share.manager.LawAssistantApplication;

import java.util.Random;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

	private static void clickRow(LawMeSettingActivity settings, int position) {
		((ListView) settings.findViewById(R.id.list)).performItemClick(null, position, position);
	}

	/** Opens the notice screen from the settings row and waits for the stand-in's values. */
	private static LawMeSettingNewMessageNotice openNotice(final boolean push, final boolean detail) {
		LawMeSettingActivity settings = open(LawMeSettingActivity.class);
		clickRow(settings, 0);
		final LawMeSettingNewMessageNotice notice = open(LawMeSettingNewMessageNotice.class, nextStarted(settings));
		// The wait covers both boxes at once, so a screen where only one value has loaded keeps
		// waiting.
		waitUntil(() -> ((CheckBox) notice.findViewById(R.id.light_status)).isChecked() == push
				&& ((CheckBox) notice.findViewById(R.id.notice_status)).isChecked() == detail);
		return notice;
	}

	@Test
	public void settingsRowsNoticesAboutRatingAndVersion() {
		LawAssistantApplication app = (LawAssistantApplication) RuntimeEnvironment.getApplication();
		// With the login preferences cleared, row 0 shows only the visitor toast and starts
		// nothing.
		app.getLoginPreferences().edit().clear().commit();
		LawMeSettingActivity settings = open(LawMeSettingActivity.class);
		ListView rows = (ListView) settings.findViewById(R.id.list);
		assertEquals(4, rows.getCount());
		// The leading spaces are part of the version row's text.
		assertEquals("   当前版本1.2.0", rows.getItemAtPosition(3));
		clickRow(settings, 0);
		assertEquals(settings.getString(R.string.visitor), ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(settings).getNextStartedActivity());

		clickRow(settings, 1);
		assertEquals(LawShareActivity.class.getName(), shadowOf(settings).getNextStartedActivity().getComponent().getClassName());
		clickRow(settings, 2);
		Intent market = shadowOf(settings).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, market.getAction());
		assertEquals("market://details?id=com.renlalia.law", market.getDataString());
		clickRow(settings, 3);
		waitForToast("已是最新版本");

		// a fresh user: the check boxes show the stand-in's values, save changes and show them again
		String mobile = "137" + String.format("%08d", new Random().nextInt(100000000));
		// Here the return value of getRegistTestCode serves as the code, where P2PConsultTest
		// reads BackendServer.lastCode instead.
		String vcode = String.valueOf(new RegistService().getRegistTestCode(mobile));
		assertEquals(1, new RegistService().sendRegist(mobile, vcode, PASSWORD));
		saveLogin(mobile, PASSWORD);
		// A fresh user starts with light_status checked and notice_status unchecked.
		// ShadowToast.reset clears the earlier toasts before the second click.
		LawMeSettingNewMessageNotice notice = openNotice(true, false);
		click(notice, R.id.light_status);
		waitForToast("设置成功");
		ShadowToast.reset();
		click(notice, R.id.notice_status);
		waitForToast("设置成功");
		// Reopening must show both values flipped, which shows that both changes were stored and
		// read back.
		openNotice(false, true);
	}
}
