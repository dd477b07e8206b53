/*
 * Drives StartActivity through its launch paths: the guide on a first launch, LoginActivity with
 * no saved login, and LawMainActivity with automatic re-login when a login is saved. A failed
 * re-login goes to LoginActivity. Every launch adds to the same app state, so the order of the
 * steps in the first case matters.
 */
package com.renlalia.law;

import static com.renlalia.law.AppTestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.LinearLayout;

import backend.BackendServer;

import com.renlalia.law.share.manager.LawAssistantApplication;
import com.renlalia.law.share.manager.LoginConfig;
import com.renlalia.law.share.util.Constants;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class FirstLaunchTest {

	/** Launches StartActivity as the launcher does and waits out the 3 s splash. */
	private StartActivity launch() {
		// Nothing has started at 2900 ms; the next 100 ms reaches 3000 ms, when the next screen is
		// due.
		StartActivity start = open(StartActivity.class);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2900));
		assertNull(shadowOf(start).getNextStartedActivity());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		return start;
	}

	private static String screen(Intent intent) {
		return intent.getComponent().getClassName();
	}

	/**
	 * The current dot is the disabled one, and every other dot is enabled.
	 */
	private void assertCurrentDot(LinearLayout dots, int current) {
		for (int i = 0; i < dots.getChildCount(); i++)
			assertEquals(i != current, dots.getChildAt(i).isEnabled());
	}

	@Test
	public void guideOnFirstLaunchThenAutomaticLogin() {
		Intent guideIntent = nextStarted(launch());
		assertEquals(WelcomeActivity.class.getName(), screen(guideIntent));

		WelcomeActivity guide = open(WelcomeActivity.class, guideIntent);
		ViewPager pager = (ViewPager) guide.findViewById(R.id.viewpager);
		LinearLayout dots = (LinearLayout) guide.findViewById(R.id.ll);
		// Four guide pages, one dot each.
		assertEquals(4, pager.getAdapter().getCount());
		assertEquals(4, dots.getChildCount());
		assertCurrentDot(dots, 0);
		// Tapping the third dot moves the pager to page 2.
		dots.getChildAt(2).performClick();
		assertEquals(2, pager.getCurrentItem());
		assertCurrentDot(dots, 2);
		pager.setCurrentItem(3);
		assertCurrentDot(dots, 3);
		// On the last page, regist, login and visitor open RegistActivity, LoginActivity and
		// LawMainActivity, in that order.
		Class<?>[] screens = { RegistActivity.class, LoginActivity.class, LawMainActivity.class };
		int[] buttons = { R.id.regist, R.id.login, R.id.visitor };
		for (int i = 0; i < buttons.length; i++) {
			assertEquals(View.VISIBLE, guide.findViewById(buttons[i]).getVisibility());
			click(guide, buttons[i]);
			assertEquals(screens[i].getName(), screen(nextStarted(guide)));
		}

		// With view set to true, the guide hides all three buttons.
		WelcomeActivity review = open(WelcomeActivity.class, new Intent(guide, WelcomeActivity.class).putExtra("view", true));
		for (int button : buttons)
			assertEquals(View.GONE, review.findViewById(button).getVisibility());

		// The guide is not shown again, and with no saved login the launch goes to LoginActivity.
		assertEquals(LoginActivity.class.getName(), screen(nextStarted(launch())));

		LawAssistantApplication app = (LawAssistantApplication) RuntimeEnvironment.getApplication();
		String oldToken = saveLogin(USER, PASSWORD).getAuthtoken();
		// The stored device token is what the re-login is expected to hand to the backend.
		app.getLoginPreferences().edit().putString(Constants.DEVICETOKEN, "device-1").commit();
		assertEquals(LawMainActivity.class.getName(), screen(nextStarted(launch())));
		// The re-login saves a new token over the old one.
		waitUntil(() -> !oldToken.equals(LoginConfig.read(app.getLoginPreferences()).getAuthtoken()));
		assertEquals("device-1", BackendServer.deviceToken(USER));

		// With a saved wrong password the launch still opens LawMainActivity; the failed re-login
		// then shows the error toast and opens LoginActivity.
		saveLogin(USER, "wrong-password");
		StartActivity start = launch();
		waitForToast("账户名或密码错误");
		// The most recently started screen comes first.
		assertEquals(LoginActivity.class.getName(), screen(shadowOf(start).getNextStartedActivity()));
		assertEquals(LawMainActivity.class.getName(), screen(shadowOf(start).getNextStartedActivity()));
	}

	@Test
	public void leavingTheSplashEarlyOpensNothing() {
		ActivityController<StartActivity> start = Robolectric.buildActivity(StartActivity.class).setup();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
		// Pausing before 3 s finishes the splash, and no screen starts after the delay passes.
		start.pause(); // Home
		assertTrue(start.get().isFinishing());
		start.stop().destroy();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3000));
		assertNull(shadowOf(start.get()).getNextStartedActivity());
	}
}
