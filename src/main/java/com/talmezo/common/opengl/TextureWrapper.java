/*
 * Wraps one OpenGL ES 1.0 2D texture: loadTexture creates a texture name, sets linear filtering
 * and edge clamping, uploads a bitmap decoded from a raw resource and records its pixel size.
 * Binding goes through the shared TextureManager, and bindTextureForce reports each direct bind
 * back to it. loadTexture must run before binding or copying, since until then the ID is zero.
 */
package com.talmezo.common.opengl;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.opengl.GLES10;
import android.opengl.GLUtils;

import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

import javax.microedition.khronos.opengles.GL10;

public class TextureWrapper {
	/**
	 * Set only at the end of loadTexture, once an image has been uploaded.
	 */
	boolean _loaded;
	float _textureWidth;
	float _textureHeight;
	private int mTextureID;
	private TextureManager _texManager;
	
	
	public float getTextureWidth() {
		return _textureWidth;
	}
	public float getTextureHeight() {
		return _textureHeight;
	}
	
	
	public TextureWrapper(TextureManager texManager) {
		_texManager = texManager;
		_loaded = false;
	}
	
	public void bindTextureIfNeeded(GL10 gl, boolean setTexParameters) {
		_texManager.bindTextureIfNeeded(this, gl, setTexParameters);
	}
	
	public void bindTextureForce(GL10 gl) {
		GLES10.glBindTexture(GL10.GL_TEXTURE_2D, mTextureID);
		// Keeps the manager's record of the current texture in step with the direct bind above.
		_texManager.forceSetCurrentTexture(this);
	}
	
	public void bindTextureINTERNAL(GL10 gl, boolean setTexParameters) {
		// With the flag set, unit 0 is selected and 2D texturing enabled; without it, only the
		// bind happens.
		if (setTexParameters) {
			GLES10.glActiveTexture(GL10.GL_TEXTURE0);
		}
		GLES10.glBindTexture(GL10.GL_TEXTURE_2D, mTextureID);
		if (setTexParameters) {
			gl.glEnable(GL10.GL_TEXTURE_2D);
		}
	}
	
	// Copies the lower-left screen region into this texture at the given offset.
	public void saveScreenAsTexture_ReplaceExisting(GL10 gl, final int screenWidth, final int screenHeight , int xoffset, int yoffset) {
		int w = screenWidth;
        int h = screenHeight;
        int size = w * h;
        // Four bytes per RGBA pixel; a 480x800 screen needs 1,536,000 bytes.
        ByteBuffer buf = ByteBuffer.allocateDirect(size * 4);
        buf.order(ByteOrder.nativeOrder());
        gl.glReadPixels(0, 0, w, h, GL10.GL_RGBA, GL10.GL_UNSIGNED_BYTE, buf);
        bindTextureForce(gl);
        // The block at (xoffset, yoffset) must fit inside the texture's existing storage, which
        // glTexSubImage2D never resizes.
        gl.glTexSubImage2D(GL10.GL_TEXTURE_2D, 0, xoffset, yoffset, w, h, GL10.GL_RGBA, GL10.GL_UNSIGNED_BYTE, buf);
	
        buf.clear();
	}
	
	public void loadTexture(GL10 gl, Context context, int resID) {

		int[] textures = new int[1];
		//  Generate OpenGL Texture ID
		GLES10.glGenTextures(1, textures, 0);
		mTextureID = textures[0];
		bindTextureForce(gl);
	
		// Linear Filtering
		GLES10.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MIN_FILTER, GL10.GL_LINEAR);
		GLES10.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MAG_FILTER, GL10.GL_LINEAR);
	
		GLES10.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_WRAP_S, GL10.GL_CLAMP_TO_EDGE);
		GLES10.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_WRAP_T, GL10.GL_CLAMP_TO_EDGE);

		// This is texture-unit state, not stored with the texture; initOpenGLforTextureDrawing
		// switches it to MODULATE.
		GLES10.glTexEnvf(GL10.GL_TEXTURE_ENV, GL10.GL_TEXTURE_ENV_MODE, GL10.GL_REPLACE);

		//  Create Bitmap from Resources
		InputStream is = context.getResources().openRawResource(resID);
		Bitmap bitmap;
	
		try {
				bitmap = BitmapFactory.decodeStream(is);
			
		} finally {
			try {
				// The stream is closed whether or not decoding succeeds; close errors are ignored.
				is.close();
			}
				catch(IOException e) {
				}	
		}
		
		// Load Texture based on Bitmap
		GLUtils.texImage2D(GL10.GL_TEXTURE_2D, 0, GL10.GL_RGBA, bitmap, 0 );
		
		_textureWidth = bitmap.getWidth();  //Pixel dimensions
		_textureHeight = bitmap.getHeight();
		
		//  Recycle the bitmap, since its data has been loaded into OpenGL
		bitmap.recycle();
		
		_loaded = true;
	}
	
	public void initOpenGLforTextureDrawing(GL10 gl, boolean blendActive) {
	    gl.glEnable(GL10.GL_DITHER);
		gl.glTexEnvx(GL10.GL_TEXTURE_ENV, GL10.GL_TEXTURE_ENV_MODE, GL10.GL_MODULATE);
		
		gl.glEnable(GL10.GL_TEXTURE_2D);
		
		if (blendActive) {
			gl.glEnable(GL10.GL_BLEND);

			// ONE with ONE_MINUS_SRC_ALPHA suits colours already multiplied by alpha.
			gl.glBlendFunc(GL10.GL_ONE, GL10.GL_ONE_MINUS_SRC_ALPHA);
		}
		else {
			gl.glDisable(GL10.GL_BLEND);
		}

		// Callers must set both vertex and texture-coordinate pointers before drawing.
		gl.glEnableClientState(GL10.GL_VERTEX_ARRAY);
	    gl.glEnableClientState(GL10.GL_TEXTURE_COORD_ARRAY);
	}
}
