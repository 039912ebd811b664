/*
 * Keeps the TextureWrappers it creates and remembers the last bound one, so binding the same
 * wrapper again skips the GL call. forceSetCurrentTexture changes that record without binding
 * anything.
 */
package com.talmezo.common.opengl;

import java.util.ArrayList;

import javax.microedition.khronos.opengles.GL10;

public class TextureManager
{
	private ArrayList<TextureWrapper> _wrappers;
	private TextureWrapper _currentTex = null;
	
	public TextureManager ()
	{
		_wrappers = new ArrayList<TextureWrapper>();
	}
	
	public void forceSetCurrentTexture (TextureWrapper wrapper)
	{
		_currentTex = wrapper;
	}
	
	public void bindTextureIfNeeded (TextureWrapper wrapper, GL10 gl, boolean setTexParameters)
	{
		// A null current texture, or one not equal to the wrapper, triggers a real bind and
		// updates the record.
		if ( (_currentTex == null) || (_currentTex.equals(wrapper) == false) )
		{
			_currentTex = wrapper;
			_currentTex.bindTextureINTERNAL(gl, setTexParameters);
		}
	}
	
	public TextureWrapper createNewWrapper ()
	{
		TextureWrapper wrap = new TextureWrapper(this);
		_wrappers.add(wrap);
		return wrap;
	}
}
