/*
 * Loading this class starts BackendServer, so any test that first touches these helpers has a
 * backend to talk to. waitUntil is the one waiting primitive, and nextStarted and waitForToast
 * build on it. It advances Robolectric's main looper and gives the app's worker threads real time
 * to answer. saveLogin performs a real login and stores it where the app reads it at launch, and
 * open builds a screen through setup.
 */
package com.renlalia.law;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import backend.BackendServer;

import com.renlalia.law.service.LoginService;
import com.renlalia.law.share.manager.LawAssistantApplication;
import com.renlalia.law.share.manager.LoginConfig;

import java.time.Duration;
import java.util.concurrent.Callable;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/**
 * What the tests share: the backend stand-in, waiting for the app's worker threads, a saved
 * login and opening screens.
 */
public class AppTestSupport {
	public static final String USER = "13800000000";
	public static final String PASSWORD = "123456";

	static {
		BackendServer.start();
	}

	/** Runs the main looper until the condition holds (worker threads answer in real time). */
	public static void waitUntil(Callable<Boolean> condition) {
		try {
			// At most 200 rounds, each moving the looper clock 100 ms and sleeping 25 ms, so a
			// wait that fails costs at least 5 s of real time.
			for (int i = 0; i < 200; i++) {
				shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
				if (condition.call()) {
					return;
				}
				Thread.sleep(25);
			}
		} catch (Exception e) {
			// Checked exceptions thrown by the condition fail the test as an AssertionError.
			throw new AssertionError(e);
		}
		fail("timed out waiting");
	}

	/** Logs in through the app's LoginService and saves the login as the login screen does. */
	public static LoginConfig saveLogin(String username, String password) {
		LawAssistantApplication app = (LawAssistantApplication) RuntimeEnvironment.getApplication();
		LoginConfig config = new LoginConfig();
		config.setUserName(username);
		config.setPassWord(password);
		// getLoginCode fills the config, whose token callers read afterwards, so it has to run
		// before save.
		new LoginService(app, config).getLoginCode(username, password, null);
		config.save(app.getLoginPreferences());
		return config;
	}

	public static <T extends Activity> T open(Class<T> screen, Intent intent) {
		return Robolectric.buildActivity(screen, intent).setup().get();
	}

	public static <T extends Activity> T open(Class<T> screen) {
		return open(screen, new Intent(RuntimeEnvironment.getApplication(), screen));
	}

	/** Waits for the screen to start another and returns that Intent (the most recent, where several are). */
	public static Intent nextStarted(final Activity activity) {
		final Intent[] next = new Intent[1];
		// A one-element array lets the lambda keep the Intent; each getNextStartedActivity call
		// takes one Intent off the recorded list.
		waitUntil(() -> (next[0] = shadowOf(activity).getNextStartedActivity()) != null);
		return next[0];
	}

	public static void waitForToast(final String text) {
		waitUntil(() -> text.equals(ShadowToast.getTextOfLatestToast()));
	}

	public static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	public static void click(Activity activity, int id) {
		activity.findViewById(id).performClick();
	}
}
