/*
 * Groups child Object2D instances in a MultiMap keyed by their TextureDefinition and draws them
 * one texture group at a time, so each texture's pointers are set once per group instead of once
 * per object. The container is itself an Object2D with no texture. Its pixel area serves as the
 * parent frame for the layout helpers. Children are placed in screen pixels, converted through the
 * ScreenDefinition shared with the container. Before draw, each texture must have run
 * initIfNeeded, because that is where its vertex and texture-coordinate buffers are created.
 */
package com.talmezo.common.opengl;

import com.talmezo.common.MultiMap;

import java.util.Collection;
import java.util.Set;

import javax.microedition.khronos.opengles.GL10;

public class CompleteObject2D extends Object2D
{
	MultiMap<TextureDefinition, Object2D> _objects;
	
	public CompleteObject2D (ScreenDefinition screenDef, String name, float leftPix, float topPix, float rightPix, float bottomPix)
	{
		// useTextureScale must stay false here, because Object2D's constructor reads the texture
		// ratio when it is true, and texDef is null.
		super (false, null, screenDef, name);
		setAreaInPixels(leftPix, topPix, rightPix, bottomPix);
		_objects = new MultiMap<TextureDefinition, Object2D>();
	}
	
	public void addObjectArea (float left, float top, float right, float bottom, float angle, TextureDefinition texDef, boolean useTextureScale, String name)
	{
		Object2D newDef = new Object2D (useTextureScale, texDef, getScreenDef(), name);
		newDef.setAngleAfterScale(0);
		// setAreaInPixels sizes the child from the edge distances first, then places its left-top
		// corner at (left, top).
		newDef.setAreaInPixels(left, top, right, bottom);
		_objects.put(texDef, newDef);
	}
	
	public void setAreaToFillScreen ()
	{
		setAreaInPixels(0, 0, getScreenDef().getScreenWidth(), getScreenDef().getScreenHeight());
	}
	
	private Object2D createObject (float scaleXpixels, float scaleYpixels, float angle, boolean useTextureScale, TextureDefinition texDef, String name)
	{
		Object2D newDef = new Object2D (useTextureScale, texDef, getScreenDef(), name);
		newDef.setAngleAfterScale(angle);
		newDef.setScaleInPixels(scaleXpixels, scaleYpixels);
		_objects.put(texDef, newDef);
		return newDef;
	}
	
	public Object2D addObject (float posXpixels, float posYpixels, float scaleXpixels, float scaleYpixels, float angle, boolean useTextureScale, TextureDefinition texDef, String name)
	{
		Object2D newDef = createObject(scaleXpixels, scaleYpixels, angle, useTextureScale, texDef, name);
		newDef.setPosInPixels(posXpixels, posYpixels);
		return newDef;
	}
	
	public Object2D addObject_Layouted_InPixs (float left, float top, float right, float bottom, float angle, boolean useTextureScale, TextureDefinition texDef, String name)
	{
		// Pixel y is not flipped by ScreenDefinition, so top lies above bottom and top-bottom is
		// the height. Example: left 10, top 200, right 110, bottom 150 gives a 100 by 50 pixel
		// object.
		Object2D newDef = createObject(right-left, top-bottom, angle, useTextureScale, texDef, name);
		newDef.setPosInPixels_LeftTop(left, top);
		return newDef;
	}
	
	public Object2D addObjectCenterInPixels (float scaleXpixels, float scaleYpixels, float angle, boolean useTextureScale, TextureDefinition texDef, String name)
	{
		// Centres the child on the container's own centre.
		return addObject (getPosInPixels().x, getPosInPixels().y, scaleXpixels, scaleYpixels, angle, useTextureScale, texDef, name);
	}
	
	// Layouted location should be in [0.0f , 1.0f] range.
	public Object2D addObject_Layouted (float posXPctInParent, float posYPctInParent, float anchorPosXPctInChild, float anchorPosYPctInChild, float scaleXpixels, float scaleYpixels, float angle, boolean useTextureScale, TextureDefinition texDef, String name)
	{
		// The percentages scale the container's far pixel edges, so 0 maps to pixel 0, not to the
		// container's left edge. Example: a right edge of 400 and 0.5 give x 200. The shift then
		// puts the child's anchor on that point: with width 100, anchor 0 moves it +50 (left edge
		// on the point) and anchor 1 moves it -50.
		Object2D obj = addObject (getPosInPixels_RightBottom().x*posXPctInParent, getPosInPixels_LeftTop().y*posYPctInParent, scaleXpixels, scaleYpixels, angle, useTextureScale, texDef, name);
		float dx = -anchorPosXPctInChild*obj.getWidthInPixels()+obj.getWidthInPixels()/2.0f;
		float dy = -anchorPosYPctInChild*obj.getHeightInPixels()+obj.getHeightInPixels()/2.0f;
		obj.movePosInPixels(dx, dy);
		return obj;
	}
	
	public void draw (GL10 gl, boolean initTexture, boolean enableBlending)
	{
		boolean firstTexture = true;
		Set<TextureDefinition> texDefs = _objects.keySet();
		
		// Only the first texture does the full GL setup; the rest just set their pointers
		for (TextureDefinition td : texDefs)
		{
			if (firstTexture && initTexture)
			{
				td.initOpenGLforTextureDrawing(gl, enableBlending);
				firstTexture = false;
			}
			else
				td.initPointersOnly(gl);
			// Every object in the group reuses the pointers just set; each sets only its own
			// matrix.
			Collection<Object2D> objs = _objects.get(td);
			for (Object2D obj : objs)
				obj.draw(gl);
		}
	}
}
