/*
 * Checks the backend's account rules through the app's own services, using a random new mobile so
 * each run starts unregistered.
 */
package com.renlalia.law;

import static com.renlalia.law.AppTestSupport.*;
import static org.junit.Assert.*;

import backend.BackendServer;

import com.renlalia.law.service.LoginService;
import com.renlalia.law.service.RegistService;
import com.renlalia.law.service.UserService;
import com.renlalia.law.share.manager.LoginConfig;

import java.util.Random;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class BackendRulesTest {

	/**
	 * Returns the login state code of a login made with a throwaway LoginConfig, so nothing is
	 * saved.
	 */
	private static int login(String mobile, String password) {
		return new LoginService(RuntimeEnvironment.getApplication(), new LoginConfig())
				.getLoginCode(mobile, password, null).getLoginState();
	}

	@Test
	public void accountRules() {
		BackendServer.start(); // these calls reach the stand-in before AppTestSupport starts it
		String mobile = "137" + (10000000 + new Random().nextInt(90000000));
		// Before registration getRegistRepeat gives 1 and isMobileBinding true; after it, they
		// give 0 and false.
		assertEquals(1, new RegistService().getRegistRepeat(mobile));
		assertTrue(new UserService().isMobileBinding(mobile));
		new RegistService().getRegistTestCode(mobile);
		String code = BackendServer.lastCode(mobile);
		// A wrong code gives 6, and the code BackendServer last sent gives 1.
		assertEquals(6, new RegistService().sendRegist(mobile, "00000", "pass1234"));
		assertEquals(1, new RegistService().sendRegist(mobile, code, "pass1234"));

		assertEquals(0, new RegistService().getRegistRepeat(mobile));
		assertFalse(new UserService().isMobileBinding(mobile));
		// USER is already registered, so registering it gives 2.
		assertEquals(2, new RegistService().sendRegist(USER, code, "pass1234"));

		// State 3 for a wrong password, 0 for the right one.
		assertEquals(3, login(mobile, "wrong-pass"));
		assertEquals(0, login(mobile, "pass1234"));
	}
}
