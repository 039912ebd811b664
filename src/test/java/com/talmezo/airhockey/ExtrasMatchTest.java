/*
 * In a two-player match at 480x800, the red player's extras must enlarge only the lower paddle by
 * about half and set the puck-paddle friction pair to 4.0 and 0.9. They must also move the red
 * paddle off the finger, while the blue paddle keeps its size and lands exactly under each touch.
 */
package com.talmezo.airhockey;

import static android.view.MotionEvent.ACTION_DOWN;
import static com.talmezo.airhockey.TouchHandlerTest.ev;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.PointF;
import android.view.View;

import com.talmezo.airhockey.model.AirHockeyModelAndroid;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Big, super and drunk switched on for the red player before a two-player match.
 */
@RunWith(RobolectricTestRunner.class)
public class ExtrasMatchTest {

	/** Switches big (1), super (3) and drunk (5) for the red player; the opponent's (2, 4, 6) stay off. */
	private static void setExtras(boolean on) {
		// init() runs first so the static map exists, and all six ids are then written, so no
		// extra left on by an earlier test survives.
		new ExtrasScreen().init();
		for (int id = 1; id <= 6; id++) {
			ExtrasScreen.mExtrasEnabled.put(id, on && id % 2 == 1);
		}
	}

	/**
	 * The map is static and shared by every test in the run, so it is switched off after each
	 * test.
	 */
	@After
	public void resetExtras() {
		setExtras(false);
	}

	@Test
	public void extrasEnlargeStrengthenAndUnsteadyOnlyTheRedPaddle() {
		setExtras(false);
		int plain = MenuDriver.game(true, 3).mController.getModel().PADDLE_RADIUS_LOWER();

		setExtras(true);
		AirHockeyGame game = MenuDriver.game(true, 3);
		AirHockeyModelAndroid model = game.mController.getModel();
		assertEquals(plain * 1.5f, model.PADDLE_RADIUS_LOWER(), 0.5f);
		assertEquals(plain, model.PADDLE_RADIUS_UPPER());
		assertEquals(4.0f, model.FRICTION_PUCK_PADDLE[0], 0);
		assertEquals(0.9f, model.FRICTION_PUCK_PADDLE[1], 0);

		View view = game.findViewById(R.id.game_view);
		PointF red = model._positionPaddleNext[0];
		PointF blue = model._positionPaddleNext[1];
		boolean redOff = false;
		// Twenty touches give the unsteady red paddle many chances to miss the finger; red must be
		// off at least once, blue never.
		for (int i = 0; i < 20; i++) {
			// on the finger: red at (240, 800 - 600 + 42), blue at (240, 800 - 200 - 42)
			view.dispatchTouchEvent(ev(ACTION_DOWN, 0, 240, 600));
			redOff |= red.x != 240 || red.y != 242;
			view.dispatchTouchEvent(ev(ACTION_DOWN, 0, 240, 200));
			assertEquals(new PointF(240, 558), blue);
		}
		assertTrue(redOff);
	}
}
