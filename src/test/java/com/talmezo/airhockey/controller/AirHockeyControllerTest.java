/*
 * Builds AirHockeyController instances for a 480x800 screen with unit paddle ratios and checks
 * their rules. In one-player mode any touch moves red's paddle, clamped to red's half. In
 * two-player mode a touch in the upper half moves blue's paddle. After a best-of-1 win, touches
 * are ignored until startNewGame resets the score and unpauses.
 */
package com.talmezo.airhockey.controller;

import static com.talmezo.airhockey.controller.AirHockeyController.RoundResult.CONTINUE;
import static com.talmezo.airhockey.controller.AirHockeyController.RoundResult.FIRST_ROUND;
import static com.talmezo.airhockey.controller.AirHockeyController.RoundResult.RED_WIN;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.PointF;

import com.talmezo.airhockey.AirHockeyGame;
import com.talmezo.airhockey.EffectManager;
import com.talmezo.airhockey.model.AirHockeyModelAndroid;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;

/**
 * Rules of AirHockeyController on a 480x800 screen: touch mapping, the pause on a win, a new game.
 */
@RunWith(RobolectricTestRunner.class)
public class AirHockeyControllerTest {

	private static AirHockeyController controller(boolean twoPlayer) {
		// Static, so each call sets it for the controller built next.
		AirHockeyGame.mIsTwoPlayer = twoPlayer;
		AirHockeyController c = new AirHockeyController();
		c.SetMyPaddleSizeRatio(1f);
		c.SetPaddleSizeRatioOpp(1f);
		// Initialises the model for a 480x800 screen once the paddle ratios are set.
		c.init(480, 800);
		return c;
	}

	@Test
	public void touchesMapToThePaddleOfTheTouchedHalf() {
		AirHockeyController c = controller(false);
		PointF red = c.getModel()._positionPaddleNext[0];
		// model y = 800 - screen y, plus 42 (1.2 puck radii) so the finger does not hide the paddle
		c.handleTouchEvent(100, 500);
		assertEquals(new PointF(100, 342), red);
		c.handleTouchEvent(100, 100);
		assertEquals(new PointF(100, 400 - 42), red);

		c = controller(true);
		red = c.getModel()._positionPaddleNext[0];
		PointF blue = c.getModel()._positionPaddleNext[1];
		c.handleTouchEvent(100, 500);
		assertEquals(new PointF(100, 342), red);
		// Blue is not moved by a touch in red's half.
		assertEquals(new PointF(240, 703), blue);
		c.handleTouchEvent(380, 300);
		// Screen y 300 is model 500, and for blue the 42 is subtracted, giving 458.
		assertEquals(new PointF(380, 500 - 42), blue);
		assertEquals(new PointF(100, 342), red);
	}

	@Test
	public void aWinPausesTouchesUntilANewGameResetsTheScore() {
		// Gives every media source a 1000 ms duration so EffectManager's sounds can load under
		// Robolectric.
		ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo(1000, 0));
		EffectManager.initSounds(RuntimeEnvironment.getApplication());
		EffectManager.loadSounds();
		AirHockeyController c = controller(true);
		c.SetBestOf(1);
		AirHockeyModelAndroid m = c.getModel();
		// The puck at y 795 heading up scores for red, and with best of 1 that single goal wins.
		m._positionPuck[0].set(240, 795);
		m._velocityPuck[0].set(0, 30);
		assertEquals(RED_WIN, c.playRoundNEW());
		assertTrue(c.getPaused());
		c.handleTouchEvent(100, 500);
		// x is still 240, so the touch at x 100 was ignored while paused.
		assertEquals(240, m._positionPaddleNext[0].x, 0);

		c.setPlayingGoalAnimation(false);
		c.startNewGame();
		assertFalse(c.getPaused());
		assertEquals(0, m.getRedScore());
		// The first round after a new game reports FIRST_ROUND; only the next reports CONTINUE,
		// and then touches move paddles again.
		assertEquals(FIRST_ROUND, c.playRoundNEW());
		assertFalse(c.getPlayingGoalAnimation());
		assertEquals(CONTINUE, c.playRoundNEW());
		c.handleTouchEvent(100, 500);
		assertEquals(100, m._positionPaddleNext[0].x, 0);
	}
}
