/*
 * Covers the me tab and the account screens it leads to: row routing for visitors and logged-in
 * users, sharing, changing the password and phone number, and logging out. The main test registers
 * a new random number through RegistService, so the password and phone changes never touch USER,
 * which the other tests log in with. Each screen is opened on its own, so results are carried
 * upward by hand with receiveResult: from the password screen to the information screen, and from
 * there to the me tab.
 */
package com.renlalia.law;

import static com.renlalia.law.AppTestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;

import backend.BackendServer;

import com.renlalia.law.service.LoginService;
import com.renlalia.law.service.RegistService;
import com.renlalia.law.share.manager.LawAssistantApplication;
import com.renlalia.law.share.manager.LoginConfig;

import java.util.Map;
import java.util.Random;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MeTabTest {
	/**
	 * The Robolectric application; its login preferences are what saveLogin and LoginConfig.read
	 * work on.
	 */
	private final LawAssistantApplication app = (LawAssistantApplication) RuntimeEnvironment.getApplication();

	private static String freshMobile() {
		// Always 11 digits: "137" plus a zero-padded value from 0 to 99999999, so 42 gives
		// "13700000042".
		return "137" + String.format("%08d", new Random().nextInt(100000000));
	}

	/** Clicks the Me row showing text and returns the screen it starts. */
	private static Intent clickRow(LawMeActivity me, String text) {
		ListView rows = (ListView) me.findViewById(R.id.refreshable_view);
		// Positions 0 and count-1 are never checked, so the first and last rows cannot match.
		// Every row whose "text" matches is clicked.
		for (int i = 1; i < rows.getCount() - 1; i++)
			if (text.equals(((Map<?, ?>) rows.getItemAtPosition(i)).get("text")))
				rows.performItemClick(null, i, i);
		// Returns null when the clicked row started nothing, as with the share row; the call also
		// removes the intent from the queue.
		return shadowOf(me).getNextStartedActivity();
	}

	private static void assertStarts(Class<? extends Activity> screen, Intent intent) {
		assertEquals(screen.getName(), intent.getComponent().getClassName());
	}

	private static void type(Activity screen, int id, String text) {
		((EditText) screen.findViewById(id)).setText(text);
	}

	/** Taps the button and waits for the toast. */
	private static void expectToast(Activity screen, int button, String toast) {
		click(screen, button);
		waitForToast(toast);
	}

	@Test
	public void meTabAccountPasswordPhoneAndLogout() {
		// a visitor's first row opens the login screen
		app.getLoginPreferences().edit().clear().commit();
		LawMeActivity me = open(LawMeActivity.class);
		assertStarts(LoginActivity.class, clickRow(me, me.getString(R.string.visitor_login)));

		String mobile = freshMobile();
		// The test code the service returns is the verification code sent with the registration,
		// and 1 means it succeeded.
		String vcode = String.valueOf(new RegistService().getRegistTestCode(mobile));
		assertEquals(1, new RegistService().sendRegist(mobile, vcode, PASSWORD));
		saveLogin(mobile, PASSWORD);
		me = open(LawMeActivity.class);
		assertStarts(LawMeConsultActivity.class, clickRow(me, me.getString(R.string.me_consultation)));
		assertStarts(LawMeSettingActivity.class, clickRow(me, me.getString(R.string.me_setting)));
		// The friend-share row opens a popup instead of a screen. Its weixin button starts a
		// chooser around text built from software_download followed by wl_uri.
		assertNull(clickRow(me, me.getString(R.string.me_talk_friend)));
		shadowOf(app).getLatestPopupWindow().getContentView().findViewById(R.id.weixin).performClick();
		Intent chooser = shadowOf(me).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(me.getString(R.string.software_download) + me.getString(R.string.wl_uri), share.getStringExtra(Intent.EXTRA_TEXT));
		// The row that shows the account's own number opens the personal information screen.
		Intent information = clickRow(me, mobile);
		assertStarts(LawMePersonInformationActivity.class, information);

		// the account, then a new password
		LawMePersonInformationActivity info = open(LawMePersonInformationActivity.class, information);
		// The account number is shown as "user" plus the mobile, e.g. "user13700000042".
		assertEquals("user" + mobile, text(info, R.id.number));
		assertEquals(mobile, text(info, R.id.number_phone));
		click(info, R.id.update_pass);
		Dialog dialog = ShadowDialog.getLatestDialog();
		((EditText) dialog.findViewById(R.id.pass)).setText(PASSWORD);
		// The dialog asks for the old password; only the right one leads on to the update screen.
		dialog.findViewById(R.id.btn).performClick();
		Intent passIntent = shadowOf(info).getNextStartedActivity();
		assertStarts(LawMeUpdatePassActivity.class, passIntent);
		LawMeUpdatePassActivity pass = open(LawMeUpdatePassActivity.class, passIntent);
		// The checks come in a fixed order: empty password, empty confirmation, length 6-20 (five
		// characters fail), mismatch, and then success. Each step fixes only the field the
		// previous toast complained about.
		expectToast(pass, R.id.update_pass, "请输入密码");
		type(pass, R.id.pass, "654321");
		expectToast(pass, R.id.update_pass, "请再次输入密码");
		type(pass, R.id.pass, "65432");
		type(pass, R.id.pass_second, "65432");
		expectToast(pass, R.id.update_pass, "密码长度应为6-20位");
		type(pass, R.id.pass, "654321");
		type(pass, R.id.pass_second, "654322");
		expectToast(pass, R.id.update_pass, "两次密码输入不一致");
		type(pass, R.id.pass_second, "654321");
		expectToast(pass, R.id.update_pass, "修改成功");
		assertEquals(Activity.RESULT_OK, shadowOf(pass).getResultCode());
		// The information screen passes RESULT_OK on. When the me tab receives it, it clears the
		// saved login and opens the login screen.
		shadowOf(info).receiveResult(passIntent, Activity.RESULT_OK, null);
		assertEquals(Activity.RESULT_OK, shadowOf(info).getResultCode());
		shadowOf(me).receiveResult(information, Activity.RESULT_OK, null);
		assertNull(LoginConfig.read(app.getLoginPreferences()).getUserName());
		assertStarts(LoginActivity.class, shadowOf(me).getNextStartedActivity());
		// A fresh LoginService accepts the new password, giving login state 0.
		assertEquals(0, new LoginService(app, new LoginConfig()).getLoginCode(mobile, "654321", null).getLoginState());

		// a new phone number
		saveLogin(mobile, "654321");
		info = open(LawMePersonInformationActivity.class);
		click(info, R.id.phone_number);
		LawMeUpdatePhoneNumberActivity phone = open(LawMeUpdatePhoneNumberActivity.class, shadowOf(info).getNextStartedActivity());
		assertEquals(mobile, text(phone, R.id.number));
		click(phone, R.id.udpate_phone);
		// Confirming the alert leads to the screen where the new number is entered.
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		LawMeUpdatePhoneNumberMainActivity number = open(LawMeUpdatePhoneNumberMainActivity.class, nextStarted(phone));
		// Checked in order: empty field, then a number already bound (USER belongs to another
		// account), then a fresh number, which moves on to the code screen.
		expectToast(number, R.id.next, "请输入手机号");
		type(number, R.id.number, USER);
		expectToast(number, R.id.next, "手机号码已绑定");
		String newMobile = freshMobile();
		type(number, R.id.number, newMobile);
		click(number, R.id.next);
		LawMeUpdatePhoneNumberMainCodeActivity code = open(LawMeUpdatePhoneNumberMainCodeActivity.class, nextStarted(number));
		assertEquals(newMobile, text(code, R.id.mobile));
		assertTrue(text(code, R.id.title_explain).contains("验证码短信"));
		// The resend countdown starts when the screen opens; reading "59" shows it has ticked
		// once.
		waitUntil(() -> text(code, R.id.repeat_send).trim().equals("59"));
		expectToast(code, R.id.next, "请输入验证码");
		type(code, R.id.test_code, "123456");
		// A six-digit code is refused with the five-digit message; the server's last issued code
		// for the number is then accepted.
		expectToast(code, R.id.next, "验证码长度为五位数");
		type(code, R.id.test_code, BackendServer.lastCode(newMobile));
		expectToast(code, R.id.next, "绑定成功");
		assertEquals(Activity.RESULT_OK, shadowOf(code).getResultCode());
		// Logging in with the new number returns it as the mobile, so the binding was stored on
		// the server.
		assertEquals(newMobile, new LoginService(app, new LoginConfig()).getLoginCode(newMobile, "654321", null).getMobile());

		// logging out
		saveLogin(newMobile, "654321");
		info = open(LawMePersonInformationActivity.class);
		click(info, R.id.exit_login);
		// The popup's confirm button logs out, sets RESULT_OK and finishes the information screen.
		shadowOf(app).getLatestPopupWindow().getContentView().findViewById(R.id.exitLogin).performClick();
		waitForToast("退出成功");
		assertEquals(Activity.RESULT_OK, shadowOf(info).getResultCode());
		assertTrue(info.isFinishing());
	}

	@Test
	public void wrongOldPasswordIsRefused() {
		saveLogin(USER, PASSWORD);
		LawMePersonInformationActivity info = open(LawMePersonInformationActivity.class);
		click(info, R.id.update_pass);
		Dialog dialog = ShadowDialog.getLatestDialog();
		((EditText) dialog.findViewById(R.id.pass)).setText("000000");
		dialog.findViewById(R.id.btn).performClick();
		// The toast is checked without waiting, and nothing is started, so the wrong old password
		// never leads on to the update screen.
		assertEquals("原密码输入错误", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(info).getNextStartedActivity());
	}

	@Test
	public void aShareAuthorizationResultKeepsTheLogin() {
		saveLogin(USER, PASSWORD);
		LawMeActivity me = open(LawMeActivity.class);
		me.onActivityResult(5650, Activity.RESULT_OK, null); // a share platform's SSO request code
		// A result for a request code the screen did not start leaves it open and the saved login
		// in place.
		assertFalse(me.isFinishing());
		assertEquals(USER, LoginConfig.read(app.getLoginPreferences()).getUserName());
	}

	@Test
	public void aWrongNewNumberShowsItsError() {
		saveLogin(USER, PASSWORD);
		LawMeUpdatePhoneNumberMainActivity number = open(LawMeUpdatePhoneNumberMainActivity.class);
		type(number, R.id.number, "1380013");
		// A seven-digit number is refused with its own toast and no next screen.
		expectToast(number, R.id.next, "手机号码错误");
		assertNull(shadowOf(number).getNextStartedActivity());
	}

	@Test
	public void theLogoutDialogGoesWithItsScreen() {
		saveLogin(USER, PASSWORD);
		// Building the activity by hand allows it to be destroyed later. The logout dialog is
		// still showing while the screen finishes, and destroying the screen must dismiss it.
		ActivityController<LawMePersonInformationActivity> info = Robolectric.buildActivity(LawMePersonInformationActivity.class).setup();
		click(info.get(), R.id.exit_login);
		shadowOf(app).getLatestPopupWindow().getContentView().findViewById(R.id.exitLogin).performClick();
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing() && info.get().isFinishing());
		info.pause().stop().destroy();
		assertFalse(dialog.isShowing());
	}
}
