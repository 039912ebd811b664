package com.talmezo.airhockey.model;

import static com.talmezo.airhockey.model.AirHockeyModelAndroidTest.model;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Rules of PuckCollisionModeler as the model runs it (model y grows toward blue's end).
 */
@RunWith(RobolectricTestRunner.class)
public class PuckCollisionModelerTest {

	private static void step(AirHockeyModelAndroid m, float x, float y, float vx, float vy) {
		m._positionPuck[0].set(x, y);
		m._velocityPuck[0].set(vx, vy);
		m.UpdatePuckAndAIPos(false, false);
	}

	@Test
	public void wallsBounceAndSlowThePuckOutsideTheGoalMouth() {
		AirHockeyModelAndroid m = model();
		step(m, 60, 400, -20, 5);
		assertTrue(m.GetDidPuckCollideWithEdgeLastMove());
		assertEquals(48, m._positionPuck[0].x, 0.01f);
		assertTrue(m._velocityPuck[0].x > 0 && m._velocityPuck[0].x <= 18);
		assertEquals(4.5f, m._velocityPuck[0].y, 0.05f);

		// beside the goal mouth (x 121..359) the end line is a wall
		step(m, 80, 60, 0, -20);
		assertTrue(m.GetDidPuckCollideWithEdgeLastMove());
		assertEquals(48, m._positionPuck[0].y, 0.01f);
		assertTrue(m._velocityPuck[0].y > 0 && m._velocityPuck[0].y <= 18);
	}

	@Test
	public void theGoalMouthLetsThePuckThroughToAGoal() {
		AirHockeyModelAndroid m = model();
		step(m, 240, 60, 0, -20);
		assertFalse(m.GetDidPuckCollideWithEdgeLastMove());
		assertEquals(40, m._positionPuck[0].y, 0.01f);
		for (int i = 0; i < 2; i++) {
			m.UpdatePuckAndAIPos(false, false);
		}
		assertEquals(1, m.getBlueScore());
	}

	@Test
	public void aPuckPushedOutOfAPaddleOrAPostEndsClearOfItInPlace() {
		// squeezed: off red at (240, 300) toward blue at (240, 460), it stops short of blue
		AirHockeyModelAndroid m = model();
		m._positionPaddle[0].set(240, 300);
		m._positionPaddle[1].set(240, 460);
		step(m, 240, 383, 0, -20);
		assertTrue(m.LastUpdateHitPaddle(0) && m.LastUpdateHitPaddle(1));
		assertTrue(m._velocityPuck[0].y > 0);
		assertTrue(460 - m._positionPuck[0].y >= 42 + 35);
		assertTrue(m._positionPuck[0].y - 300 >= 42 + 35);

		// a still puck on the left post of red's goal is pushed off it sideways, not elsewhere
		m = model();
		step(m, 130, 30, 0, 0);
		assertTrue(m.GetDidPuckCollideWithEdgeLastMove());
		assertEquals(30, m._positionPuck[0].y, 0.01f);
		assertTrue(m._positionPuck[0].x > 130 && m._positionPuck[0].x < 160);
	}

	private static float hitSpeed(boolean superMe, boolean superOpp) {
		AirHockeyModelAndroid m = model();
		m.setBouncyModeMe(superMe);
		m.setBouncyModeOpp(superOpp);
		// red paddle at (240, 200), still; the puck comes down onto it
		step(m, 240, 290, 0, -20);
		assertTrue(m.LastUpdateHitPaddle(0));
		assertTrue(m.GetDidPuckCollideWithPaddleLastMove());
		assertTrue(m._velocityPuck[0].y > 0);
		assertTrue(m._positionPuck[0].y - 200 >= 42 + 35 - 1);
		return m._velocityPuck[0].length();
	}

	@Test
	public void aPaddleSendsThePuckAwayHarderOnlyOnItsOwnSuperSide() {
		float plain = hitSpeed(false, false);
		assertEquals(18, plain, 0.5f);
		assertEquals(plain, hitSpeed(false, true), 0.01f);
		assertTrue(hitSpeed(true, false) > 3 * plain);
	}
}
