/*
 * Launches the main-menu activity under Robolectric and checks how it starts. Right after setup
 * the main_menu view is absent and the static ad flag is set. Once the main looper has run 1.3
 * seconds of posted work, each of five menu buttons is visible, shown and laid out with a nonzero
 * size.
 */
package com.talmezo.airhockey;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The README's start: the launcher shows the splash, then the main menu, each button with room on screen.
 */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

	@Test
	public void launcherShowsSplashThenMainMenu() {
		// The flag is static, so it is reset first; the assertion after setup then proves that
		// setup itself set it.
		AirHockeyMainMenuNormal.alreadyShowedAd = false;
		AirHockeyMainMenuNormal menu = Robolectric.buildActivity(AirHockeyMainMenuNormal.class).setup().get();
		// No main_menu view is in the hierarchy yet, which is the splash stage.
		assertNull(menu.findViewById(R.id.main_menu));
		assertTrue(AirHockeyMainMenuNormal.alreadyShowedAd);

		// Runs the delayed main-looper tasks due within 1.3 s of simulated time; the menu must be
		// laid out by then.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1300));

		for (int id : new int[] { R.id.main_menu_play, R.id.main_menu_settings, R.id.main_menu_info,
				R.id.main_menu_quit, R.id.main_menu_showtrumpet }) {
			View button = menu.findViewById(id);
			assertEquals(View.VISIBLE, button.getVisibility());
			assertTrue(button.isShown());
			assertTrue(button.getWidth() > 0 && button.getHeight() > 0);
		}
	}
}
