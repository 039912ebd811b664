package com.talmezo.airhockey;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;

import java.time.Duration;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/**
 * Plays the user's part on the menus: opens one past its splash, clicks, presses keys.
 */
class MenuDriver {

	static <T extends Activity> T open(Class<T> menu, boolean multitouch) {
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
				.setSystemFeature("android.hardware.touchscreen.multitouch", multitouch);
		T a = Robolectric.buildActivity(menu).setup().get();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1300));
		return a;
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
