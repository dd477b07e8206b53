/*
 * Shows the about layout with no logic beyond ActivitySupport's setup.
 */
package com.renlalia.law;

import android.os.Bundle;

public class LawShareActivity extends ActivitySupport {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_about);

	}
}
