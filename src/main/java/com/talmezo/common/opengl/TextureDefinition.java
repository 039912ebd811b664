/*
 * Describes a pixel rectangle inside a TextureWrapper's texture and owns the direct buffers for
 * one unit quad that samples it. Construction only records the region and its size. initIfNeeded
 * builds the buffers, and it must run before initPointersOnly or drawToCurrentMatrix hand those
 * buffers to GL. To draw, a caller sets up with initOpenGLforTextureDrawing (wrapper setup plus
 * pointers) or with initPointersOnly, then calls drawToCurrentMatrix for each object's matrix.
 */
package com.talmezo.common.opengl;

import android.graphics.RectF;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.nio.IntBuffer;

import javax.microedition.khronos.opengles.GL10;

public class TextureDefinition
{
	private RectF _texturePosPixels;
	private RectF _texturePosPercentage;
	private float _textureWidth, _textureHeight, _textureRatioWidthPerHeight;
	private TextureWrapper _textureWrapper;
	Boolean _isInited;
	private FloatBuffer mTexBuffer;
    private IntBuffer   mVertexBuffer;
    private ByteBuffer  mIndexBuffer;
    private IntBuffer   mColorBuffer;
	
    public static enum MirrorDirection {Vertical, Horizontal};
    
    // Return a mirrored texture definition
    public TextureDefinition createMirrored (MirrorDirection dir)
    {
    	// Swapping the edges makes the normalized coordinates run backwards, which flips the
    	// image. Width and height use abs, so the ratio is unchanged.
    	RectF mirTex = new RectF(_texturePosPixels);
    	if (dir == MirrorDirection.Horizontal)
    	{
    		mirTex.left = _texturePosPixels.right;
    		mirTex.right = _texturePosPixels.left;
    	}
    	else if (dir == MirrorDirection.Vertical)
    	{
    		mirTex.top = _texturePosPixels.bottom;
    		mirTex.bottom = _texturePosPixels.top;
    	}
    	
    	TextureDefinition mirTexDef = new TextureDefinition (_textureWrapper, mirTex);
    	// The copy is initialized only when the source is, so both stay in the same state.
    	if (_isInited == true)
    		mirTexDef.initIfNeeded();
    	return mirTexDef;
    }
	
	public RectF getTexturePosPixels()
	{	return _texturePosPixels;		}
	
	public RectF getTexturePosPercentage()
	{	return _texturePosPercentage;		}
	
	public float getTextureWidth()
	{	return _textureWidth;		}
	
	public float getTextureHeight()
	{	return _textureHeight;		}
	
	public float getTextureRatioWidthPerHeight()
	{	return _textureRatioWidthPerHeight;		}
	
	public TextureWrapper getTextureWrapper()
	{	return _textureWrapper;		}
	
	public TextureDefinition(TextureWrapper textureHandler, float texLeft, float texTop, float texRight, float texBottom)
	{
		constructor (textureHandler, new RectF(texLeft, texTop, texRight, texBottom));
	}
	
	public TextureDefinition(TextureWrapper textureHandler, RectF texturePos)
	{
		constructor (textureHandler, texturePos);
	}
	
	/**
	 * Shared by both constructors. Calling it again clears _isInited, so the next initIfNeeded
	 * rebuilds the buffers.
	 */
	public void constructor (TextureWrapper textureHandler, RectF texturePos)
	{
		_isInited = false;
		_textureWrapper = textureHandler;
		_texturePosPixels = new RectF(texturePos);
		_textureWidth = Math.abs(_texturePosPixels.right - _texturePosPixels.left);
		_textureHeight = Math.abs(_texturePosPixels.bottom - _texturePosPixels.top);
		// A region with zero height gives an infinite or NaN ratio.
		_textureRatioWidthPerHeight = _textureWidth / _textureHeight;
	}
	
	public void initPointersOnly(GL10 gl)
	{
		// Vertices are three 16.16 fixed-point ints each and texture coordinates are two floats
		// each, which matches the buffers built in initIfNeeded.
		gl.glVertexPointer(3, GL10.GL_FIXED, 0, mVertexBuffer);
    	gl.glTexCoordPointer(2, GL10.GL_FLOAT, 0, mTexBuffer);
    	_textureWrapper.bindTextureIfNeeded(gl, true);
	}
	
	public void initOpenGLforTextureDrawing (GL10 gl, boolean enableBlend)
	{
		_textureWrapper.initOpenGLforTextureDrawing(gl, enableBlend);
		initPointersOnly(gl);
	}
	
	public void drawToCurrentMatrix (GL10 gl)
	{
		// Six byte indices, drawn as two triangles, make up the quad.
		gl.glDrawElements(GL10.GL_TRIANGLES, 6, GL10.GL_UNSIGNED_BYTE, mIndexBuffer);
	}
	
	public void deinitTexture (GL10 gl)
	{
		gl.glDisable(GL10.GL_BLEND);
	}
	
	public void initIfNeeded ()
	{
		if (_isInited == false)
		{
			_isInited = true;
		
			int one = 0x10000; // 1.0 in 16.16 fixed point
	    	// The corners run left-top, right-top, right-bottom, left-bottom, the same order as
	    	// texCoords, so each corner samples the matching corner of the region.
	    	int vertices[] = {
	    			-one, one, 0,
	    			one, one, 0,
	    			one, -one, 0,
	    			-one, -one, 0
	    			};
	    	int colors[] = {
	    			one, 0, 0, one,
	    			one, one, 0, one,
	    			0, 0, one, one,
	    			0, one, 0, one
	    			};
	    	// Triangles 0-1-2 and 0-2-3 together cover the quad.
	    	byte indices[] = {
	    			0, 1, 2,
	    			0, 2, 3
	    			};
	    	
	    	// Normalizes by the wrapper's full texture size. Example: left 64 in a 256-wide
	    	// texture gives 0.25.
	    	float texL = _texturePosPixels.left / _textureWrapper.getTextureWidth();
	    	float texR = _texturePosPixels.right / _textureWrapper.getTextureWidth();
	    	float texT = _texturePosPixels.top / _textureWrapper.getTextureHeight();
	    	float texB = _texturePosPixels.bottom / _textureWrapper.getTextureHeight();
	    	_texturePosPercentage = new RectF(texL, texT, texR, texB);
	    	
	    	float texCoords[] = {
	    			_texturePosPercentage.left, _texturePosPercentage.top,
	    			_texturePosPercentage.right, _texturePosPercentage.top,
	    			_texturePosPercentage.right, _texturePosPercentage.bottom,
	    			_texturePosPercentage.left, _texturePosPercentage.bottom
	    			};
	    	
	    	// Uses 4 bytes per int in native order, as GL reads it. Rewinding to position 0 makes
	    	// GL read from the first element.
	    	ByteBuffer vbb = ByteBuffer.allocateDirect(vertices.length * 4);
	        vbb.order(ByteOrder.nativeOrder());
	        mVertexBuffer = vbb.asIntBuffer();
	        mVertexBuffer.put(vertices);
	        ((Buffer) mVertexBuffer).position(0);
	
	        ByteBuffer cbb = ByteBuffer.allocateDirect(colors.length * 4);
	        cbb.order(ByteOrder.nativeOrder());
	        mColorBuffer = cbb.asIntBuffer();
	        mColorBuffer.put(colors);
	        ((Buffer) mColorBuffer).position(0);
	
	        // Single-byte indices need no byte order.
	        mIndexBuffer = ByteBuffer.allocateDirect(indices.length);
	        mIndexBuffer.put(indices);
	        ((Buffer) mIndexBuffer).position(0);
	        
	        ByteBuffer tbb = ByteBuffer.allocateDirect(texCoords.length * 4);
	        tbb.order(ByteOrder.nativeOrder());
	        mTexBuffer = tbb.asFloatBuffer();
	        mTexBuffer.put(texCoords);
	        ((Buffer) mTexBuffer).position(0);
		}
    }
}
