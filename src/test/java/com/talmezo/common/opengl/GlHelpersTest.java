/*
 * Exercises the common.opengl helpers against a proxy GL10 that does nothing but count glEnable
 * calls. ScreenDefinition converts between pixels and GL units on a 480x800 screen. Object2D and
 * CompleteObject2D place rectangles by corner, centre or layout fractions. TextureDefinition
 * mirrors pixel and fraction rectangles of a texture. The binding test uses the glEnable count to
 * see when a TextureWrapper bind reaches GL and when it is skipped as already bound.
 */
package com.talmezo.common.opengl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.graphics.PointF;
import android.graphics.RectF;

import com.talmezo.airhockey.R;

import java.lang.reflect.Proxy;

import javax.microedition.khronos.opengles.GL10;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Rules: pixel/GL conversions, 2D layout, texture mirroring and binding in common.opengl. */
@RunWith(RobolectricTestRunner.class)
public class GlHelpersTest {

	/**
	 * Counts the glEnable calls the proxy sees; the binding checks read it.
	 */
	int enables;
	final GL10 gl = (GL10) Proxy.newProxyInstance(GL10.class.getClassLoader(), new Class<?>[] { GL10.class },
			(p, m, a) -> {
				// Only glEnable is counted, and every call returns null.
				enables += m.getName().equals("glEnable") ? 1 : 0;
				return null;
			});
	final TextureManager manager = new TextureManager();

	/**
	 * Each call creates a new wrapper and loads the same raw resource into it.
	 */
	TextureWrapper loaded() {
		TextureWrapper w = manager.createNewWrapper();
		w.loadTexture(gl, RuntimeEnvironment.getApplication(), R.raw.opengl_text);
		return w;
	}

	static void assertPoint(float x, float y, PointF p) {
		assertEquals(x, p.x, 0.01f);
		assertEquals(y, p.y, 0.01f);
	}

	@Test
	public void pixelsAndLayout() {
		ScreenDefinition sd = new ScreenDefinition();
		sd.setScreenSize(480, 800);
		// x in GL runs from -0.6 to 0.6 across 480 px (480/800 = 0.6) and y from -1 to 1, so 480
		// px maps to 0.6, 240 px to the centre 0, and y 0 to -1.
		assertEquals(0.6f, sd.pixelsToGL_ScreenPos_x(480), 1e-5f);
		assertEquals(0f, sd.pixelsToGL_ScreenPos_x(240), 1e-5f);
		assertEquals(-1f, sd.pixelsToGL_ScreenPos_y(0), 1e-5f);
		// Ratio conversions scale lengths without the centre offset: 480 px is 1.2 wide and 800 px
		// is 2 tall.
		assertEquals(1.2f, sd.pixelsToGL_OnlyRatio_x(480), 1e-5f);
		assertEquals(2f, sd.pixelsToGL_OnlyRatio_y(800), 1e-5f);
		// Each conversion pair round-trips a pixel value.
		assertEquals(123f, sd.glToPixels_ScreenPos_x(sd.pixelsToGL_ScreenPos_x(123)), 1e-3f);
		assertEquals(321f, sd.glToPixels_ScreenPos_y(sd.pixelsToGL_ScreenPos_y(321)), 1e-3f);
		assertEquals(77f, sd.glToPixels_OnlyRatio_x(sd.pixelsToGL_OnlyRatio_x(77)), 1e-3f);
		assertEquals(66f, sd.glToPixels_OnlyRatio_y(sd.pixelsToGL_OnlyRatio_y(66)), 1e-3f);

		Object2D o = new Object2D(false, null, sd, "o");
		o.setWidthInPixels(100, false);
		o.setHeightInPixels(50, false);
		o.setPosInPixels_LeftTop(10, 700);
		// Left-top (10, 700) with size 100x50 puts the centre at (60, 675); y falls downward, so
		// the bottom is 650.
		assertPoint(60, 675, o.getPosInPixels());
		assertPoint(110, 650, o.getPosInPixels_RightBottom());
		// Anchoring the right-top at (110, 700) gives the same rectangle.
		o.setPosInPixels_RightTop(110, 700);
		RectF area = o.getAreaInPixels();
		assertPoint(10, 700, new PointF(area.left, area.top));
		assertPoint(110, 650, new PointF(area.right, area.bottom));
		o.movePosInPixels(5, -5);
		assertPoint(65, 670, o.getPosInPixels());

		TextureDefinition wide = new TextureDefinition(loaded(), 0, 0, 100, 50);
		Object2D t = new Object2D(true, wide, sd, "t");
		// Keeping the 100x50 texture's 2:1 ratio, a width of 120 gives a height of 60.
		t.setWidthInPixels(120, true);
		assertEquals(60f, t.getHeightInPixels(), 0.01f);
		t.setScaleInPixels(0, 30);
		assertEquals(60f, t.getWidthInPixels(), 0.01f);

		// A container covering the whole screen (left 0, top 800, right 480, bottom 0), so its
		// centre is (240, 400).
		CompleteObject2D c = new CompleteObject2D(sd, "c", 0, 800, 480, 0);
		assertPoint(240, 400, c.getPosInPixels());
		// Fractions 0,1,0,1 pin a 40x20 object's left-top to the container's (0, 800); 1,0,1,0 pin
		// its right-bottom to (480, 0).
		assertPoint(0, 800, c.addObject_Layouted(0, 1, 0, 1, 40, 20, 0, false, wide, "lt").getPosInPixels_LeftTop());
		assertPoint(480, 0, c.addObject_Layouted(1, 0, 1, 0, 40, 20, 90, false, wide, "rb").getPosInPixels_RightBottom());
		// Fractions of 0.5 and the centre helper both put the object at (240, 400).
		assertPoint(240, 400, c.addObject_Layouted(0.5f, 0.5f, 0.5f, 0.5f, 40, 20, 0, false, wide, "m").getPosInPixels());
		assertPoint(240, 400, c.addObjectCenterInPixels(40, 20, 0, false, wide, "c").getPosInPixels());
		// Pixel corners are taken as given.
		Object2D px = c.addObject_Layouted_InPixs(10, 700, 110, 650, 0, false, wide, "px");
		assertPoint(10, 700, px.getPosInPixels_LeftTop());
		assertPoint(110, 650, px.getPosInPixels_RightBottom());
	}

	@Test
	public void mirroringAndBinding() {
		TextureWrapper a = loaded();
		TextureWrapper b = loaded();
		// The loaded resource is 512 px wide, the divisor for the x fractions below.
		assertEquals(512f, a.getTextureWidth(), 0f);
		TextureDefinition td = new TextureDefinition(a, 64, 0, 128, 32);
		// Before initIfNeeded a definition has no fraction rectangle, and a mirror made from it
		// has none either.
		assertNull(td.createMirrored(TextureDefinition.MirrorDirection.Vertical).getTexturePosPercentage());
		td.initIfNeeded();
		TextureDefinition h = td.createMirrored(TextureDefinition.MirrorDirection.Horizontal);
		// Horizontal mirroring swaps left and right, so pixels 64..128 become 128, 64; as
		// fractions of 512 these are 0.25 and 0.125.
		assertEquals(new RectF(128, 0, 64, 32), h.getTexturePosPixels());
		assertEquals(new RectF(0.25f, 0, 0.125f, 1 / 32f), h.getTexturePosPercentage());
		// The mirror keeps the ratio of 64 by 32, which is 2.
		assertEquals(2f, h.getTextureRatioWidthPerHeight(), 0f);
		// Vertical mirroring swaps top and bottom instead.
		assertEquals(new RectF(64, 32, 128, 0), td.createMirrored(TextureDefinition.MirrorDirection.Vertical).getTexturePosPixels());

		enables = 0;
		td.initPointersOnly(gl);
		h.initPointersOnly(gl);
		// The first bind reaches GL and enables once.
		a.bindTextureIfNeeded(gl, true);
		assertEquals(1, enables);
		// Alternating wrappers rebinds each time, adding two enables.
		b.bindTextureIfNeeded(gl, true);
		a.bindTextureIfNeeded(gl, true);
		assertEquals(3, enables);
		// A forced bind makes b current, so the following bind of b is skipped.
		b.bindTextureForce(gl);
		b.bindTextureIfNeeded(gl, true);
		assertEquals(3, enables);

		// loading a texture, or capturing the screen into one, leaves GL bound to it
		loaded();
		// b is no longer current after the load, so binding it enables again.
		b.bindTextureIfNeeded(gl, true);
		assertEquals(4, enables);
		a.saveScreenAsTexture_ReplaceExisting(gl, 1, 1, 0, 0);
		// Capturing into a displaces b the same way, adding a fifth enable.
		b.bindTextureIfNeeded(gl, true);
		assertEquals(5, enables);
	}
}
