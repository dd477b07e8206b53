/*
 * Walks registration end to end. RegistActivity rejects a malformed mobile and one already
 * registered, then moves a new mobile to RegistPhoneTestActivity. That screen refuses a wrong SMS
 * code, accepts the code BackendServer recorded, and leads to LoginActivity. The new account then
 * logs in through LoginService, and the agreement link opens a web page that is fetched over its
 * URL and checked for its title.
 */
package com.renlalia.law;

import static com.renlalia.law.AppTestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.webkit.WebView;
import android.widget.EditText;

import backend.BackendServer;

import com.renlalia.law.service.LoginService;
import com.renlalia.law.share.manager.LoginConfig;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Random;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class RegisterTest {

	private static void type(Activity screen, int id, String text) {
		((EditText) screen.findViewById(id)).setText(text);
	}

	@Test
	public void registerWithTheSmsCodeThenLogIn() throws Exception {
		// 10000000 plus a number below 90000000 always has eight digits, so the mobile has 11.
		String mobile = "137" + (10000000 + new Random().nextInt(90000000));
		RegistActivity regist = open(RegistActivity.class);
		// Seven digits fail the format check before anything is sent.
		type(regist, R.id.mobile, "1370000");
		click(regist, R.id.next);
		waitForToast("输入不合法");
		type(regist, R.id.mobile, USER);
		click(regist, R.id.next);
		waitForToast("该手机号码已经绑定，你可以试着找回密码");
		type(regist, R.id.mobile, mobile);
		click(regist, R.id.next);
		Intent next = nextStarted(regist);
		assertEquals(RegistPhoneTestActivity.class.getName(), next.getComponent().getClassName());
		// BackendServer recorded the code when next was clicked, so a null here would mean no code
		// was sent.
		String code = BackendServer.lastCode(mobile);
		assertNotNull(code);

		RegistPhoneTestActivity test = open(RegistPhoneTestActivity.class, next);
		assertEquals(mobile, text(test, R.id.mobile));
		assertEquals(String.format(test.getString(R.string.regist_phonenumber_test_explain), "验证码短信"),
				text(test, R.id.title_explain));
		// The password is already typed, so the wrong code is the only thing that fails.
		type(test, R.id.test_code, "00000");
		type(test, R.id.input_pass, "pass1234");
		click(test, R.id.regist);
		waitForToast("您输入的验证码错误");
		type(test, R.id.test_code, code);
		click(test, R.id.regist);
		waitForToast("注册成功");
		assertEquals(LoginActivity.class.getName(), nextStarted(test).getComponent().getClassName());
		LoginConfig login = new LoginService(RuntimeEnvironment.getApplication(), new LoginConfig())
				.getLoginCode(mobile, "pass1234", null);
		// Login state 0 with the same mobile shows the new password works.
		assertEquals(0, login.getLoginState());
		assertEquals(mobile, login.getMobile());

		click(test, R.id.agree);
		Intent agree = nextStarted(test);
		assertEquals(LawyerWebviewActivity.class.getName(), agree.getComponent().getClassName());
		assertEquals("xieyi", agree.getStringExtra("type"));
		LawyerWebviewActivity page = open(LawyerWebviewActivity.class, agree);
		String url = shadowOf((WebView) page.findViewById(R.id.webview)).getLastLoadedUrl();
		assertEquals(page.getString(R.string.lawyer_url) + "xieyi", url);
		// The URL is opened for real, and the page must contain the agreement title.
		try (InputStream in = new URL(url).openStream()) {
			assertTrue(new String(in.readAllBytes(), StandardCharsets.UTF_8).contains("用户协议"));
		}
	}
}
