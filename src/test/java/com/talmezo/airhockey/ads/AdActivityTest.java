/*
 * Starts the interstitial ad screen the way AdsMiteRix does, from a plain caller activity, and
 * follows its Skip button. The button starts disabled and Back is swallowed. Over about five
 * seconds its label counts down from "Skip (4)" to "Skip (0)", with the load-failed notice hidden
 * until the count reaches zero. It then reads "Skip" with the notice visible, and a click finishes
 * with RESULT_OK.
 */
package com.talmezo.airhockey.ads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;

import com.talmezo.airhockey.AdsMiteRix;
import com.talmezo.airhockey.R;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

/** The interstitial ad screen the older ad component starts. */
@RunWith(RobolectricTestRunner.class)
public class AdActivityTest {

	@Test
	public void skipCountsDownThenReturnsOk() throws Exception {
		Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
		AdsMiteRix older = new AdsMiteRix();
		older.setContentViewForMain(caller);
		// The request code passed here comes back with the started intent checked below.
		assertTrue(older.showTransitionAd(7));
		ShadowActivity.IntentForResult sent = shadowOf(caller).getNextStartedActivityForResult();
		assertEquals(7, sent.requestCode);
		assertEquals(AirHockeyAdActivity.class.getName(), sent.intent.getComponent().getClassName());

		// Real time is taken because the loop also sleeps for real and checks the count against
		// elapsed wall-clock seconds.
		long t0 = System.currentTimeMillis();
		AirHockeyAdActivity ad = Robolectric.buildActivity(AirHockeyAdActivity.class, sent.intent).setup().get();
		Button skip = ad.findViewById(R.id.ad_skip_button);
		View failed = ad.findViewById(R.id.ad_load_failed);
		assertFalse(skip.isEnabled());
		assertTrue(skip.getHeight() > 0);
		// Back returns true, consumed, and does not finish the activity while Skip is off.
		assertTrue(ad.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
		assertFalse(ad.isFinishing());

		int last = 5;
		// At most 80 rounds of 200 ms simulated and 100 ms real time, stopping once Skip is
		// enabled.
		for (int i = 0; i < 80 && !skip.isEnabled(); i++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
			long elapsed = System.currentTimeMillis() - t0;
			if (!skip.isEnabled()) {
				String text = skip.getText().toString();
				assertTrue(text, text.matches("Skip \\([0-4]\\)"));
				// The digit right after "Skip (" sits at index 6.
				int n = text.charAt(6) - '0';
				// The count never rises and is no lower than 4 minus the whole seconds elapsed; at
				// 2.3 s it is at least 2.
				assertTrue(n <= last && n >= 4 - elapsed / 1000);
				last = n;
				// The notice is checked only at a count of 0 or well before 4 s, which skips the
				// moment it may switch.
				if (n == 0 || elapsed < 3900) {
					assertEquals(n == 0 ? View.VISIBLE : View.GONE, failed.getVisibility());
				}
			}
			Thread.sleep(100);
		}
		// Skip came on no sooner than five seconds after the screen was built.
		assertTrue(System.currentTimeMillis() - t0 >= 5000);
		assertEquals(0, last);
		assertEquals("Skip", skip.getText().toString());
		assertEquals(View.VISIBLE, failed.getVisibility());

		assertTrue(skip.performClick());
		assertEquals(Activity.RESULT_OK, shadowOf(ad).getResultCode());
		assertTrue(ad.isFinishing());
	}
}
