/*
 * Checks that MultiMap maps keys to sets. Duplicate puts return false, and removes report whether
 * the value was there. A key whose set empties stays in keySet until removeAll, which returns its
 * set, or null once the key is gone. It also checks HKVector's unit vectors, lengths and
 * projections, the zero-vector case, and random numbers staying within inclusive bounds.
 */
package com.talmezo.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.graphics.Point;
import android.graphics.PointF;

import com.talmezo.airhockey.model.HKVector;
import com.talmezo.airhockey.model.Vector2D;

import java.util.Set;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Rules: MultiMap's set semantics, HKVector's zero vector and random ranges. */
@RunWith(RobolectricTestRunner.class)
public class MultiMapAndVectorTest {

	@Test
	public void multiMapKeepsSetsPerKey() {
		MultiMap<String, Integer> m = new MultiMap<>();
		assertTrue(m.isEmpty());
		assertTrue(m.put("a", 1));
		// The same value twice: the set already holds it, so put reports no change.
		assertFalse(m.put("a", 1));
		assertTrue(m.put("a", 2));
		m.put("b", 3);
		assertEquals(Set.of(1, 2), m.get("a"));
		assertFalse(m.remove("x", 1));
		assertFalse(m.remove("a", 9));
		assertTrue(m.remove("a", 1));
		assertTrue(m.remove("a", 2));
		// Removing the last value leaves an empty set under the key, which keySet still lists.
		assertTrue(m.get("a").isEmpty());
		assertEquals(Set.of("a", "b"), m.keySet());
		assertEquals(Set.of(3), m.removeAll("b"));
		assertNull(m.removeAll("b"));
		assertNull(m.get("b"));
		m.clear();
		assertTrue(m.isEmpty());
	}

	@Test
	public void vectorsAndRandomNumbers() {
		Vector2D unit = new Vector2D();
		// A zero point gives length 0.
		assertEquals(0, HKVector.GetIdentVector(new Point(0, 0), unit), 0);
		assertEquals(0, unit.x + unit.y, 0);
		// (3, -4) has length 5 and unit vector (0.6, -0.8).
		assertEquals(5, HKVector.GetIdentVector(new Point(3, -4), unit), 1e-6);
		assertEquals(0.6f, unit.x, 1e-6f);
		assertEquals(-0.8f, unit.y, 1e-6f);
		// x is preset to 7 so the next check proves the zero case overwrites the output.
		unit.x = 7;
		assertEquals(0, HKVector.GetIdentVectorF(new PointF(0, 0), unit), 0);
		assertEquals(0, unit.x, 0);
		// Projecting (3, 4) onto direction (2, 0) leaves its x component, 3.
		assertEquals(3, HKVector.GetLengthOfAToDirectionB(new Point(3, 4), new Point(2, 0)), 1e-6);

		// Bounds are inclusive: equal bounds return that value.
		assertEquals(4, HKVector.GetRandomNumberBetween(4, 4));
		for (int i = 0; i < 500; i++) {
			int n = HKVector.GetRandomNumberBetween(-35, 35);
			assertTrue(n >= -35 && n <= 35);
			float f = HKVector.GetRandomNumberBetweenF(-2, -1);
			assertTrue(f >= -2 && f <= -1);
		}
	}
}
