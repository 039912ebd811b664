package com.talmezo.airhockey.model;

import static com.talmezo.airhockey.controller.AirHockeyController.RoundResult.CONTINUE;
import static com.talmezo.airhockey.controller.AirHockeyController.RoundResult.GOAL_BLUE;
import static com.talmezo.airhockey.controller.AirHockeyController.RoundResult.GOAL_RED;
import static com.talmezo.airhockey.controller.AirHockeyController.RoundResult.RED_WIN;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Rules of AirHockeyModelAndroid on a 480x800 field: goals, the win, paddle halves, drunk mode.
 */
@RunWith(RobolectricTestRunner.class)
public class AirHockeyModelAndroidTest {

	/** A model as a new game has it: normal paddles, red at (240, 200), blue at (240, 600). */
	static AirHockeyModelAndroid model() {
		AirHockeyModelAndroid m = new AirHockeyModelAndroid();
		m.SetLevel(1);
		m.SetMyPaddleSizeRatio(1f);
		m.SetOppPaddleSizeRatio(1f);
		m.init(480, 800);
		m._positionPaddle[0].set(240, 200);
		m._positionPaddle[1].set(240, 600);
		m.ResetGame();
		return m;
	}

	private static Object goalAt(AirHockeyModelAndroid m, float y) {
		m._positionPuck[0].set(240, y);
		m.HandleGoals();
		return m.GetDidSomeoneScoreLastMove();
	}

	@Test
	public void goalsCountPastHalfThePaddingOnceEachAndTheThirdOfFiveWins() {
		AirHockeyModelAndroid m = model();
		m.SetBestOf(5);
		// padding 13: a goal once the puck centre is past 6 px from an end
		assertEquals(CONTINUE, goalAt(m, 7));
		assertEquals(GOAL_BLUE, goalAt(m, 5));
		assertEquals(CONTINUE, m.GetDidSomeoneScoreLastMove());
		assertEquals(CONTINUE, goalAt(m, 793));
		assertEquals(GOAL_RED, goalAt(m, 795));
		assertEquals(GOAL_RED, goalAt(m, 795));
		assertEquals(RED_WIN, goalAt(m, 795));
		assertEquals(1, m.getBlueScore());
		assertEquals(3, m.getRedScore());
		assertEquals(AirHockeyModelAndroid.Player.Red, m.GetWinner());
	}

	@Test
	public void paddlesStayOnTheirHalvesAndInsideTheField() {
		AirHockeyModelAndroid m = model();
		// paddle radius 42, field padding 13
		m.MoveMyPaddle(0, 700);
		assertEquals(55, m._positionPaddleNext[0].x, 0);
		assertEquals(400 - 42, m._positionPaddleNext[0].y, 0);
		m.MoveOppPaddle(480, 100);
		assertEquals(480 - 55, m._positionPaddleNext[1].x, 0);
		assertEquals(400 + 42, m._positionPaddleNext[1].y, 0);
		m.MoveOppPaddle(240, 800);
		assertEquals(800 - 55, m._positionPaddleNext[1].y, 0);
		// the AI's move, given with y from blue's end
		m.MoveOpponentPaddleTo_SymbCoords(240, 700);
		assertEquals(400 + 42, m._positionPaddle[1].y, 0);
	}

	@Test
	public void drunkModeWandersOnlyTheDrunkPaddleAndBoundedly() {
		AirHockeyModelAndroid m = model();
		m.setDrunkModeMe(true);
		boolean off = false;
		for (int i = 1; i <= 120; i++) {
			m.MoveMyPaddle(240, 200);
			m.MoveOppPaddle(240, 600);
			float dx = m._positionPaddleNext[0].x - 240;
			float dy = m._positionPaddleNext[0].y - 200;
			off |= dx != 0 || dy != 0;
			// offsets walk at most 3 a call toward a target within a third of the width
			assertTrue(Math.abs(dx) <= Math.min(3 * i, 163) && Math.abs(dy) <= Math.min(3 * i, 163));
			assertEquals(240, m._positionPaddleNext[1].x, 0);
			assertEquals(600, m._positionPaddleNext[1].y, 0);
		}
		assertTrue(off);
	}
}
