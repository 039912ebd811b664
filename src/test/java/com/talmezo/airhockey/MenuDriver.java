package com.talmezo.airhockey;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;

import com.talmezo.airhockey.view.GlDriver;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;

/**
 * Plays the user's part on the menus: opens one past its splash, clicks, presses keys, starts a game.
 */
class MenuDriver {

	static <T extends Activity> T open(Class<T> menu, boolean multitouch) {
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
				.setSystemFeature("android.hardware.touchscreen.multitouch", multitouch);
		T a = Robolectric.buildActivity(menu).setup().get();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1300));
		return a;
	}

	/**
	 * Starts the game with the extras the menus send, its GL surface set up at 480x800.
	 */
	static AirHockeyGame game(boolean twoPlayer, int levelOrBestOf) {
		ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo(1000, 0));
		Intent start = new Intent(RuntimeEnvironment.getApplication(), AirHockeyGame.class)
				.putExtra("mIsTwoPlayer", twoPlayer).putExtra("level", levelOrBestOf);
		AirHockeyGame game = Robolectric.buildActivity(AirHockeyGame.class, start).setup().get();
		GlDriver.start(game.mRenderer, 480, 800);
		return game;
	}

	/**
	 * Idles the main looper until the condition holds, as the goal animation ends on a thread of
	 * its own in real time; fails after 5 s.
	 */
	static void idleUntil(BooleanSupplier condition) throws InterruptedException {
		long end = System.currentTimeMillis() + 5000;
		while (true) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.getAsBoolean()) {
				return;
			}
			assertTrue("timed out", System.currentTimeMillis() < end);
			Thread.sleep(10);
		}
	}

	static void click(Activity a, int id) {
		a.findViewById(id).performClick();
	}

	static void key(Activity a, int code) {
		a.onKeyDown(code, new KeyEvent(KeyEvent.ACTION_DOWN, code));
	}

	static boolean shown(Activity a, int id) {
		return a.findViewById(id).getVisibility() == View.VISIBLE;
	}
}
