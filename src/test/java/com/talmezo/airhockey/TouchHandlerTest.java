/*
 * Drives ITouchHandler instances with hand-built MotionEvents. A stub controller records each (x,
 * y) the handler passes on, so a test can compare exactly which points arrived and in what order.
 * The multi-touch handler is checked to follow two pointers by id through downs, moves and ups of
 * several fingers. The single-touch one is checked to forward down and move but to report up as
 * not consumed.
 */
package com.talmezo.airhockey;

import static android.view.MotionEvent.ACTION_DOWN;
import static android.view.MotionEvent.ACTION_MOVE;
import static android.view.MotionEvent.ACTION_POINTER_DOWN;
import static android.view.MotionEvent.ACTION_POINTER_INDEX_SHIFT;
import static android.view.MotionEvent.ACTION_POINTER_UP;
import static android.view.MotionEvent.ACTION_UP;
import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.MotionEvent;

import com.talmezo.airhockey.controller.AirHockeyController;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Rules of the touch handlers: which events reach the controller.
 */
@RunWith(RobolectricTestRunner.class)
public class TouchHandlerTest {

	/** A touch event; p holds id, x, y for each pointer. */
	static MotionEvent ev(int action, int... p) {
		// Three ints per pointer, so any remainder past the last full triple is ignored.
		int n = p.length / 3;
		MotionEvent.PointerProperties[] props = new MotionEvent.PointerProperties[n];
		MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[n];
		for (int i = 0; i < n; i++) {
			props[i] = new MotionEvent.PointerProperties();
			props[i].id = p[3 * i];
			coords[i] = new MotionEvent.PointerCoords();
			coords[i].x = p[3 * i + 1];
			coords[i].y = p[3 * i + 2];
		}
		// The pointer count n matches both arrays; x and y precision are 1, and meta state,
		// buttons, device, edge flags, source and flags are zero.
		return MotionEvent.obtain(0, 0, action, n, props, coords, 0, 0, 1, 1, 0, 0, 0, 0);
	}

	static int index(int action, int index) {
		// Packs a pointer index into the action, as POINTER_DOWN and POINTER_UP carry it;
		// index(ACTION_POINTER_DOWN, 1) is 5 | (1 << 8) = 261.
		return action | (index << ACTION_POINTER_INDEX_SHIFT);
	}

	/**
	 * Each controller call as "x,y"; filled by the stub built in handler and drained by take.
	 */
	private final List<String> calls = new ArrayList<>();

	private ITouchHandler handler(boolean multi) {
		ITouchHandler h = ITouchHandler.newInstance(multi);
		h.setController(new AirHockeyController() {
			@Override
			public void handleTouchEvent(int x, int y) {
				calls.add(x + "," + y);
			}
		});
		return h;
	}

	/**
	 * Returns the calls since the last take and empties the list, so each assertion sees only new
	 * ones.
	 */
	private List<String> take() {
		List<String> taken = new ArrayList<>(calls);
		calls.clear();
		return taken;
	}

	@Test
	public void multiTouchTracksTwoPointers() {
		ITouchHandler h = handler(true);
		assertTrue(h.dispatchTouchEvent(ev(ACTION_DOWN, 0, 10, 20)));
		assertTrue(h.isUserTouching());
		assertTrue(h.dispatchTouchEvent(ev(index(ACTION_POINTER_DOWN, 1), 0, 10, 20, 1, 30, 40)));
		assertEquals(asList("10,20", "30,40"), take());

		// A third pointer is not consumed and adds no call; the next move reports only ids 0 and
		// 1.
		assertFalse(h.dispatchTouchEvent(ev(index(ACTION_POINTER_DOWN, 2), 0, 10, 20, 1, 30, 40, 2, 50, 60)));
		h.dispatchTouchEvent(ev(ACTION_MOVE, 0, 11, 21, 1, 31, 41, 2, 51, 61));
		assertEquals(asList("11,21", "31,41"), take());

		// Lifting id 0 leaves only id 1 tracked, so the following move forwards just its point.
		h.dispatchTouchEvent(ev(index(ACTION_POINTER_UP, 0), 0, 11, 21, 1, 31, 41, 2, 51, 61));
		h.dispatchTouchEvent(ev(ACTION_MOVE, 1, 32, 42, 2, 52, 62));
		assertEquals(asList("32,42"), take());
		// the untracked third finger (id 2, now at index 1) lifts; finger 1 stays tracked
		h.dispatchTouchEvent(ev(index(ACTION_POINTER_UP, 1), 1, 32, 42, 2, 52, 62));
		h.dispatchTouchEvent(ev(ACTION_MOVE, 1, 32, 42));
		assertEquals(asList("32,42"), take());
		// A new finger at index 0 takes the freed slot; its down point comes through, then both
		// moved points.
		assertTrue(h.dispatchTouchEvent(ev(index(ACTION_POINTER_DOWN, 0), 0, 70, 80, 1, 32, 42)));
		h.dispatchTouchEvent(ev(ACTION_MOVE, 0, 71, 81, 1, 33, 43));
		assertEquals(asList("70,80", "71,81", "33,43"), take());

		// ACTION_UP ends touching, and a later move forwards nothing.
		h.dispatchTouchEvent(ev(ACTION_UP, 1, 33, 43));
		assertFalse(h.isUserTouching());
		h.dispatchTouchEvent(ev(ACTION_MOVE, 0, 1, 2, 1, 3, 4));
		assertTrue(take().isEmpty());
	}

	@Test
	public void singleTouchConsumesDownAndMoveNotUp() {
		ITouchHandler h = handler(false);
		assertTrue(h.dispatchTouchEvent(ev(ACTION_DOWN, 0, 5, 6)));
		assertTrue(h.isUserTouching());
		assertTrue(h.dispatchTouchEvent(ev(ACTION_MOVE, 0, 7, 8)));
		// Up is reported unconsumed, yet it still ends touching and adds no call.
		assertFalse(h.dispatchTouchEvent(ev(ACTION_UP, 0, 7, 8)));
		assertFalse(h.isUserTouching());
		assertEquals(asList("5,6", "7,8"), take());
	}
}
