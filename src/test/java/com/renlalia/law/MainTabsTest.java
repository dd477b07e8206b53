/*
 * Checks LawMainActivity's tab host: tags A, B and C open the home, messages and me screens, and
 * the three radio buttons switch tabs with only one checked at a time. It also checks the unread
 * badge, which is driven by action_name broadcasts, and that a visitor tapping messages is sent to
 * log in. unread sends one such broadcast with "count" and an optional "type".
 */
package com.renlalia.law;

import static com.renlalia.law.AppTestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.RadioButton;
import android.widget.TabHost;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MainTabsTest {

	private void unread(LawMainActivity main, int count, String type) {
		Intent intent = new Intent(main.getString(R.string.action_name)).putExtra("count", count);
		main.sendBroadcast(type == null ? intent : intent.putExtra("type", type));
		// The condition is true at once, so this call is made only for what waitUntil runs before
		// it checks, which lets the broadcast reach its receiver before the badge is read.
		waitUntil(() -> true);
	}

	private boolean checked(LawMainActivity main, int id) {
		return ((RadioButton) main.findViewById(id)).isChecked();
	}

	@Test
	public void tabsSwitchBadgeCountsAndVisitorIsAskedToLogIn() {
		LawMainActivity main = open(LawMainActivity.class);
		TabHost host = main.getTabHost();
		String[] tags = { "A", "B", "C" };
		Class<?>[] screens = { HomePageActivity.class, LawMessageActivity1.class, LawMeActivity.class };
		for (int i = 0; i < 3; i++) {
			Intent content = shadowOf(shadowOf(host).getSpecByTag(tags[i])).getContentAsIntent();
			assertEquals(screens[i].getName(), content.getComponent().getClassName());
		}
		int[] buttons = { R.id.xiaoxi, R.id.wode, R.id.shouye };
		// The button order xiaoxi, wode, shouye maps to tags B, C, A. After each click only the
		// clicked button is checked.
		String[] shown = { "B", "C", "A" };
		for (int i = 0; i < 3; i++) {
			click(main, buttons[i]);
			assertEquals(shown[i], host.getCurrentTabTag());
			for (int b : buttons) {
				assertEquals(b == buttons[i], checked(main, b));
			}
		}

		TextView badge = (TextView) main.findViewById(R.id.badgeView);
		// Traced: "first" with 3 shows 3, an untyped 1 takes it down to 2, and "end" with 0 hides
		// it. A later "first" 1 followed by an untyped 1 reaches 0, so the badge stays hidden.
		unread(main, 3, "first");
		assertEquals(View.VISIBLE, badge.getVisibility());
		assertEquals("3", badge.getText().toString());
		unread(main, 1, null);
		assertEquals("2", badge.getText().toString());
		unread(main, 0, "end");
		assertEquals(View.GONE, badge.getVisibility());
		unread(main, 1, "first");
		unread(main, 1, null);
		assertEquals(View.GONE, badge.getVisibility());

		Intent visitor = new Intent(RuntimeEnvironment.getApplication(), LawMainActivity.class).putExtra("loginType", "nologin");
		LawMainActivity guest = open(LawMainActivity.class, visitor);
		// A visitor tapping messages stays on tab A with home checked, and is offered the login
		// popup instead.
		click(guest, R.id.xiaoxi);
		assertEquals("A", guest.getTabHost().getCurrentTabTag());
		assertTrue(checked(guest, R.id.shouye) && !checked(guest, R.id.xiaoxi));
		shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.login).performClick();
		assertEquals(LoginActivity.class.getName(), nextStarted(guest).getComponent().getClassName());
	}
}
