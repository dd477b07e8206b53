/*
 * Exercises LoginActivity: empty-field checking, a successful login that saves LoginConfig and
 * sends the push token, the lawyer-account redirect, server failure, and the two-press back exit.
 * login fills the two EditTexts and taps the button. pushToken asks XGPushManager for the device
 * token so the test can compare it with what the login saved and what BackendServer recorded. Both
 * tests need the server running; the failure case stops it inside try/finally and starts it again.
 */
package com.renlalia.law;

import static com.renlalia.law.AppTestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.KeyEvent;
import android.widget.EditText;

import backend.BackendServer;

import com.renlalia.law.share.manager.LawAssistantApplication;
import com.renlalia.law.share.manager.LoginConfig;
import com.tencent.android.tpush.XGIOperateCallback;
import com.tencent.android.tpush.XGPushManager;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class LoginTest {

	private static void login(LoginActivity screen, String username, String password) {
		((EditText) screen.findViewById(R.id.username)).setText(username);
		((EditText) screen.findViewById(R.id.password)).setText(password);
		click(screen, R.id.login);
	}

	/** The device token the XG push stand-in gives this phone. */
	private static String pushToken() {
		// A one-element array lets the anonymous callback hand the value out. token[0] is read
		// right after registerPush returns, so it stays null if onSuccess has not run by then.
		final String[] token = new String[1];
		XGPushManager.registerPush(RuntimeEnvironment.getApplication(), new XGIOperateCallback() {
			public void onSuccess(Object data, int flag) {
				token[0] = String.valueOf(data);
			}

			// A failed registration leaves the token null.
			public void onFail(Object data, int errCode, String msg) {
			}
		});
		return token[0];
	}

	@Test
	public void loginSavesTheAccountAndOpensTheMainScreen() {
		LawAssistantApplication app = (LawAssistantApplication) RuntimeEnvironment.getApplication();
		// The login is saved before the screen opens, and the screen pre-fills both fields from
		// it.
		saveLogin(USER, PASSWORD);
		LoginActivity screen = open(LoginActivity.class);
		assertEquals(USER, text(screen, R.id.username));
		assertEquals(PASSWORD, text(screen, R.id.password));
		click(screen, R.id.forget_pass);
		assertEquals(ForgetPassActivity.class.getName(), nextStarted(screen).getComponent().getClassName());
		click(screen, R.id.regist);
		assertEquals(RegistActivity.class.getName(), nextStarted(screen).getComponent().getClassName());
		click(screen, R.id.exit);
		Intent visitor = nextStarted(screen);
		assertEquals(LawMainActivity.class.getName(), visitor.getComponent().getClassName());
		// The exit button enters the main screen as a visitor, marked by loginType "nologin".
		assertEquals("nologin", visitor.getStringExtra("loginType"));

		login(screen, USER, "");
		waitForToast("用户名或密码不能为空");
		// A missing password gives only a toast and no progress dialog, so the fields are checked
		// before any request is sent.
		assertNull(ShadowDialog.getLatestDialog());

		login(screen, USER, PASSWORD);
		Dialog progress = ShadowDialog.getLatestDialog();
		// The progress dialog is showing while the request runs and is dismissed by the time the
		// success toast appears.
		assertTrue(progress instanceof ProgressDialog && progress.isShowing());
		waitForToast("登录成功");
		assertFalse(progress.isShowing());
		assertEquals(LawMainActivity.class.getName(), nextStarted(screen).getComponent().getClassName());
		// The uid, userid and auth token come from the server's reply; the user name and password
		// are the ones typed.
		LoginConfig saved = LoginConfig.read(app.getLoginPreferences());
		assertEquals(USER, saved.getUserName());
		assertEquals(PASSWORD, saved.getPassWord());
		assertEquals("10001", saved.getUid());
		assertEquals("user13800000000", saved.getUserid());
		assertEquals(USER, saved.getMobile());
		assertNotNull(saved.getAuthtoken());
		assertEquals(pushToken(), saved.getDeviceToken());
		// The saved device token equals the push manager's token and the one the server stored for
		// USER, so login sends it to the server.
		assertEquals(saved.getDeviceToken(), BackendServer.deviceToken(USER));

		// The "ask_question" extra changes where a successful login leads. The fields are still
		// pre-filled from the saved login, so tapping login without typing is enough.
		Intent asking = new Intent(app, LoginActivity.class).putExtra("ask_question", "房屋租赁合同纠纷");
		screen = open(LoginActivity.class, asking);
		click(screen, R.id.login);
		Intent next = nextStarted(screen);
		assertEquals(LawyerQuestionAnswerActivity.class.getName(), next.getComponent().getClassName());
		assertEquals("房屋租赁合同纠纷", next.getStringExtra("content"));
	}

	@Test
	public void failedLoginsAndExit() {
		LoginActivity screen = open(LoginActivity.class);
		login(screen, USER, "wrong-password");
		waitForToast("用户名或密码错误");

		login(screen, "13900000000", PASSWORD);
		// This number belongs to a lawyer account, and the server's answer shows an alert rather
		// than logging in. The alert arrives after the request, so the test waits for it.
		waitUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null
				&& "律师用户，请使用微律客户端".equals(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle()));
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		Intent download = nextStarted(screen);
		assertEquals(Intent.ACTION_VIEW, download.getAction());
		assertEquals(Uri.parse(screen.getString(R.string.wl_uri)), download.getData());

		BackendServer.stop();
		try {
			login(screen, USER, PASSWORD);
			waitForToast("服务器连接失败");
		} finally {
			BackendServer.start();
		}

		// Moves the main looper's clock on three seconds, so delayed work queued by the earlier
		// steps runs before the back presses.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
		// The first back press only shows the again_back toast; the second opens the confirmation.
		// The screen finishes only after that dialog's positive button is clicked and the looper
		// has run.
		screen.onKeyDown(KeyEvent.KEYCODE_BACK, back);
		waitForToast(screen.getString(R.string.again_back));
		screen.onKeyDown(KeyEvent.KEYCODE_BACK, back);
		AlertDialog exit = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("确定要退出吗？", shadowOf(exit).getMessage());
		assertFalse(screen.isFinishing());
		exit.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(screen.isFinishing());
	}
}
