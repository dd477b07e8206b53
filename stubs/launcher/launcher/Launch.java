/*
 * Stand-in for the phone that hosts the app: Robolectric creates LawAssistantApplication from the
 * manifest and starts the launcher activity, StartActivity, against the backend stand-in. It waits
 * past the splash, follows the screens the app opens and prints the one it lands on with its texts.
 * Not a test: the README's start command runs it through main.
 */
package launcher;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import backend.BackendServer;

import com.renlalia.law.StartActivity;

import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class Launch {

	public static void main(String[] args) {
		Result result = JUnitCore.runClasses(Launch.class);
		if (!result.wasSuccessful()) {
			System.out.println(result.getFailures());
		}
		System.exit(result.wasSuccessful() ? 0 : 1);
	}

	@Test
	public void start() throws Exception {
		BackendServer.start();
		ShadowLooper looper = shadowOf(Looper.getMainLooper());
		Activity activity = Robolectric.buildActivity(StartActivity.class).setup().get();
		looper.idleFor(3, TimeUnit.SECONDS);
		Intent next;
		while ((next = shadowOf(activity).getNextStartedActivity()) != null) {
			activity = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next)
					.setup().get();
			for (int i = 0; i < 30; i++) {
				Thread.sleep(100);
				looper.idle();
			}
		}
		System.out.println("Screen: " + activity.getClass().getName());
		printTexts(activity.getWindow().getDecorView());
	}

	/** Prints the text of every shown TextView under view, in layout order. */
	private static void printTexts(View view) {
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			System.out.println("  " + ((TextView) view).getText());
		}
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				printTexts(group.getChildAt(i));
			}
		}
	}
}
