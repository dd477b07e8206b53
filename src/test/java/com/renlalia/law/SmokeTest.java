package com.renlalia.law;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SmokeTest {
	@Test
	public void start() {
		StartActivity a = Robolectric.buildActivity(StartActivity.class).setup().get();
		shadowOf(Looper.getMainLooper()).idleFor(3, TimeUnit.SECONDS);
		Intent i = shadowOf(a).getNextStartedActivity();
		assertEquals(WelcomeActivity.class.getName(), i.getComponent().getClassName());
		WelcomeActivity w = Robolectric.buildActivity(WelcomeActivity.class, i).setup().get();
		assertNotNull(w.findViewById(R.id.viewpager));
	}
}
