package com.talmezo.airhockey.model;

import static com.talmezo.airhockey.model.AirHockeyModelAndroidTest.model;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.PointF;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Rules of AirHockeyOpponent (the blue AI) as the model runs it: block or attack by the puck's place.
 */
@RunWith(RobolectricTestRunner.class)
public class AirHockeyOpponentTest {

	/** Level 30 has next to no random offsets; blue starts off to the side at (400, 500). */
	private static AirHockeyModelAndroid ai(float puckX, float puckY) {
		AirHockeyModelAndroid m = model();
		m._positionPaddle[1].set(400, 500);
		m.SetLevel(30);
		m.SetAIEnabled(true);
		m._positionPuck[0].set(puckX, puckY);
		return m;
	}

	@Test
	public void blocksAPuckInRedsHalfAndAttacksASlowOneInItsOwn() {
		AirHockeyModelAndroid m = ai(100, 150);
		for (int i = 0; i < 40; i++) {
			m.UpdatePuckAndAIPos(true, false);
			assertFalse(m.LastUpdateHitPaddle(1));
		}
		PointF blue = m._positionPaddle[1];
		// back in front of its goal mouth (x 121..359), near its end (y 800)
		assertTrue(blue.toString(), blue.y > 690 && blue.x > 121 && blue.x < 359);

		m = ai(240, 420);
		blue = m._positionPaddle[1];
		boolean hit = false;
		for (int i = 0; i < 30 && !hit; i++) {
			m.UpdatePuckAndAIPos(true, false);
			assertTrue(blue.y >= 400 + 42);
			hit = m.LastUpdateHitPaddle(1);
		}
		assertTrue(hit);
		assertTrue(m._velocityPuck[0].y < 0);
	}
}
