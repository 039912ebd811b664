/*
 * Plays a one-player match on level 1 with one goal to win, stepping the renderer frame by frame.
 * A touch moves the red paddle, and a puck set at (240, 795) moving at (0, 30) scores for red.
 * After the goal animation, the game saves level 2 and shows the end dialog, and Back then returns
 * RESULT_OK.
 */
package com.talmezo.airhockey;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.view.KeyEvent;
import android.view.MotionEvent;

import com.talmezo.airhockey.model.AirHockeyModelAndroid;
import com.talmezo.airhockey.view.GlDriver;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

/**
 * A one-player match against the AI.
 */
@RunWith(RobolectricTestRunner.class)
public class OnePlayerMatchTest {

	@Test
	public void matchPlaysToTheWinAndSavesTheNextLevel() throws InterruptedException {
		// Extras are cleared and goals to win is stored before the game is built, since the model
		// reads that count when it is constructed.
		ExtrasScreen.mExtrasEnabled = null;
		PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
				.putString("pref_goalstowin", "1").commit();
		AirHockeyGame game = MenuDriver.game(false, 1);
		GlDriver.frames(game.mRenderer, 15);
		AirHockeyModelAndroid model = game.mController.getModel();
		assertTrue(model.IsAIEnabled());

		long now = SystemClock.uptimeMillis();
		// A touch at x 100 in the lower half must have moved the red paddle there, to within 1 px,
		// after two frames.
		game.findViewById(R.id.game_view).dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 100, 700, 0));
		GlDriver.frames(game.mRenderer, 2);
		assertEquals(100, model._positionPaddle[0].x, 1);

		model._positionPuck[0].set(240, 795);
		model._velocityPuck[0].set(0, 30);
		GlDriver.frames(game.mRenderer, 3);
		assertEquals(1, model.getRedScore());
		// the goal animation runs on a thread of its own, leaving the main looper free meanwhile
		shadowOf(Looper.getMainLooper()).idle();
		// Right after the goal no dialog exists yet. idleUntil polls in real time, for up to 5 s,
		// until gameIsOver has shown it.
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
		MenuDriver.idleUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		// Level 1 matched the stored level (default 1) and is below the level count, so the red
		// win saved level 2.
		assertEquals(2, AirHockeyPreferences.getLevel(game));
		assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());

		game.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertEquals(Activity.RESULT_OK, shadowOf(game).getResultCode());
		assertTrue(game.isFinishing());
	}
}
