package com.talmezo.airhockey.view;

import static org.junit.Assert.assertNull;

import java.lang.reflect.Proxy;
import java.util.Arrays;

import javax.microedition.khronos.opengles.GL10;

/**
 * Plays the GL driver's part for a renderer: calls its callbacks with a GL10 whose calls do
 * nothing, and checks that no callback swallowed an exception.
 */
public class GlDriver {

	public static final GL10 GL = (GL10) Proxy.newProxyInstance(GL10.class.getClassLoader(),
			new Class<?>[] { GL10.class }, (proxy, method, args) -> method.getReturnType() == int.class ? 0 : null);

	public static void start(AirHockeyRenderer renderer, int width, int height) {
		renderer.onSurfaceCreated(GL, null);
		renderer.onSurfaceChanged(GL, width, height);
		assertNoError(renderer);
	}

	public static void frames(AirHockeyRenderer renderer, int count) {
		for (int i = 0; i < count; i++) {
			renderer.onDrawFrame(GL);
		}
		assertNoError(renderer);
	}

	public static void assertNoError(AirHockeyRenderer renderer) {
		assertNull(Arrays.toString(renderer._errorStack), renderer._errorStack);
	}
}
