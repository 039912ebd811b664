/*
 * Starts a two-player game through MenuDriver and feeds its renderer frames with GlDriver. It then
 * sends a two-finger touch to the game view to check that each finger moves the paddle on its own
 * half. Next it twice places the puck at blue's end moving outward, so red scores. After the
 * second goal of a best of 3, a dialog announces red's win, the game stays paused and the saved
 * level is unchanged.
 */
package com.talmezo.airhockey;

import static android.view.MotionEvent.ACTION_DOWN;
import static android.view.MotionEvent.ACTION_MOVE;
import static android.view.MotionEvent.ACTION_POINTER_DOWN;
import static com.talmezo.airhockey.TouchHandlerTest.ev;
import static com.talmezo.airhockey.TouchHandlerTest.index;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.view.View;

import com.talmezo.airhockey.model.AirHockeyModelAndroid;
import com.talmezo.airhockey.view.GlDriver;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

/**
 * A two-player match, best of 3.
 */
@RunWith(RobolectricTestRunner.class)
public class TwoPlayerMatchTest {

	@Test
	public void eachHalfMovesItsPaddleAndTwoGoalsWin() throws InterruptedException {
		// A static field, cleared so a value left by another test does not carry over.
		ExtrasScreen.mExtrasEnabled = null;
		AirHockeyGame game = MenuDriver.game(true, 3);
		// Saves level 3 so the end can check that a two-player win leaves it unchanged.
		AirHockeyPreferences.saveLevel(game, 3);
		GlDriver.frames(game.mRenderer, 12);
		AirHockeyModelAndroid model = game.mController.getModel();
		assertFalse(model.IsAIEnabled());

		View view = game.findViewById(R.id.game_view);
		view.dispatchTouchEvent(ev(ACTION_DOWN, 0, 100, 700));
		view.dispatchTouchEvent(ev(index(ACTION_POINTER_DOWN, 1), 0, 100, 700, 1, 380, 100));
		view.dispatchTouchEvent(ev(ACTION_MOVE, 0, 120, 700, 1, 360, 100));
		// Frames are drawn so the model applies the paddle moves before positions are read.
		GlDriver.frames(game.mRenderer, 2);
		// model y = 800 - screen y, moved 42 px toward the player's own end
		assertEquals(120, model._positionPaddle[0].x, 1);
		assertEquals(142, model._positionPaddle[0].y, 1);
		// Blue: screen (360, 100) is model y 700, less 42, giving 658.
		assertEquals(360, model._positionPaddle[1].x, 1);
		assertEquals(658, model._positionPaddle[1].y, 1);

		for (int goal = 1; goal <= 2; goal++) {
			assertNull(ShadowAlertDialog.getLatestAlertDialog());
			// With y 795 and upward velocity the puck passes blue's end, which counts as red's
			// goal.
			model._positionPuck[0].set(240, 795);
			model._velocityPuck[0].set(0, 30);
			GlDriver.frames(game.mRenderer, 3);
			assertEquals(goal, model.getRedScore());
			// Waits until play resumes after a goal, or until the win dialog appears after the
			// last one.
			MenuDriver.idleUntil(() -> !game.mController.getPaused() || ShadowAlertDialog.getLatestAlertDialog() != null);
		}
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(dialog.isShowing());
		assertEquals(game.getString(R.string.red_wins), shadowOf(dialog).getMessage().toString());
		assertTrue(game.mController.getPaused());
		// A two-player win does not change the saved level.
		assertEquals(3, AirHockeyPreferences.getLevel(game));
	}
}
