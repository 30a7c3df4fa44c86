package com.cyrelor.enterpriseconsole;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;

import java.util.Calendar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LogonScreenTest {

	@Test
	public void launcherShowsTheLogonForm() {
		MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		assertEquals(View.VISIBLE, activity.usernameText.getVisibility());
		assertEquals(View.VISIBLE, activity.passwordText.getVisibility());
		assertEquals(View.VISIBLE, activity.serverText.getVisibility());
		assertEquals(View.VISIBLE, activity.routeText.getVisibility());
		assertEquals(View.VISIBLE, activity.startButton.getVisibility());
		String copyright = activity.copyrightText.getText().toString();
		assertTrue(copyright, copyright.contains(String.valueOf(Calendar.getInstance().get(Calendar.YEAR))));
	}
}
