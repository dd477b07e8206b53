/*
 * Registers a fresh number and resets its password through ForgetPassActivity and
 * ForgetPassTestCodeActivity, checking each toast on the way. Afterwards the new password logs in
 * and the old one does not.
 */
package com.renlalia.law;

import static com.renlalia.law.AppTestSupport.*;
import static org.junit.Assert.*;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import backend.BackendServer;

import com.renlalia.law.service.LoginService;
import com.renlalia.law.service.RegistService;
import com.renlalia.law.share.manager.LoginConfig;

import java.util.Random;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ForgetPassTest {

	private static void type(Activity screen, int id, String text) {
		((EditText) screen.findViewById(id)).setText(text);
	}

	/**
	 * Returns the login state code: 0 for success, 3 for a wrong password.
	 */
	private static int login(String mobile, String password) {
		return new LoginService(RuntimeEnvironment.getApplication(), new LoginConfig())
				.getLoginCode(mobile, password, null).getLoginState();
	}

	/**
	 * 137 followed by 8 digits from 10000000 to 99999999 is always 11 digits, and almost surely
	 * unregistered.
	 */
	private static String freshMobile() {
		return "137" + (10000000 + new Random().nextInt(90000000));
	}

	@Test
	public void resetThePasswordWithTheSmsCode() {
		BackendServer.start(); // these calls reach the stand-in before AppTestSupport starts it
		String mobile = freshMobile();
		new RegistService().getRegistTestCode(mobile);
		assertEquals(1, new RegistService().sendRegist(mobile, BackendServer.lastCode(mobile), "oldpass1"));

		ForgetPassActivity forget = open(ForgetPassActivity.class);
		// A seven-digit number gets the format error.
		type(forget, R.id.number, "1380000");
		click(forget, R.id.next);
		waitForToast("输入格式有误");
		// A valid but unregistered number is refused.
		type(forget, R.id.number, freshMobile());
		click(forget, R.id.next);
		waitForToast("该手机号还未注册");
		// The registered number gets an SMS code and moves on to the code screen.
		type(forget, R.id.number, mobile);
		click(forget, R.id.next);
		waitForToast("验证码短信已发送到手机");
		Intent next = nextStarted(forget);
		assertEquals(ForgetPassTestCodeActivity.class.getName(), next.getComponent().getClassName());

		ForgetPassTestCodeActivity reset = open(ForgetPassTestCodeActivity.class, next);
		// A wrong code gives the error toast; the code last sent resets the password and returns
		// to LoginActivity.
		type(reset, R.id.test_code, "00000");
		type(reset, R.id.new_pass, "newpass1");
		click(reset, R.id.next);
		waitForToast("验证出现问题,验证码错误");
		type(reset, R.id.test_code, BackendServer.lastCode(mobile));
		click(reset, R.id.next);
		waitForToast("重置成功");
		assertEquals(LoginActivity.class.getName(), nextStarted(reset).getComponent().getClassName());
		assertEquals(0, login(mobile, "newpass1"));
		assertEquals(3, login(mobile, "oldpass1"));
	}
}
