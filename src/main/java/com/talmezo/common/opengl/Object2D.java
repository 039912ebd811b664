/*
 * Represents a textured quad in GL units, with _pos as its centre and half-extents of
 * _scale*_scaleX by _scale*_scaleY. The unit quad spans -1 to 1, so scaling by the half-extents
 * gives the full size. The pixel setters and getters convert through ScreenDefinition. Sizes must
 * be set before positioning by a corner, because the corner offsets read the current half-extents.
 * draw rebuilds the modelview matrix and assumes the texture's pointers were already set, either
 * by setTexPosAndDraw or by a group draw.
 */
package com.talmezo.common.opengl;

import android.graphics.PointF;
import android.graphics.RectF;

import javax.microedition.khronos.opengles.GL10;

public class Object2D
{
	private TextureDefinition _texDef;
	private float _angleBeforeScale;
	private boolean _hasAngleBeforeScaleSet = false;
	private float _angleAfterScale;
	private float _scale;
	private Boolean _useTextureScale;
	private PointF _pos;
	private float _scaleX, _scaleY;
	private String _nameForDebug;
	private ScreenDefinition _screenDef;
	
	public Object2D (Boolean useTextureScale, TextureDefinition texDef, ScreenDefinition screenDef, String name)
	{
		_nameForDebug = name;
		_screenDef = screenDef;
		_useTextureScale = useTextureScale;
		_texDef = texDef;
		_hasAngleBeforeScaleSet = false;
		_angleBeforeScale = 0f;
		_angleAfterScale = 0f;
		_scale = 1f;
		_pos = new PointF(0,0);
		// With texture scale, the half-width starts at the region's aspect ratio and the
		// half-height at 1. Example: a 256x128 region gives ratio 2, so a 4 by 2 GL quad.
		if(useTextureScale)
			_scaleX = texDef.getTextureRatioWidthPerHeight();
		else
			_scaleX = 1;
		_scaleY = 1;
	}
	
	protected ScreenDefinition getScreenDef ()
	{	return _screenDef;	}
	
	public TextureDefinition getTexDef ()
	{	return _texDef;			}
	
	public float getWidthHalf ()
	{	return _scale*_scaleX;	}
	
	public float getWidth ()
	{	return _scale*_scaleX*2;	}
	
	public float getWidthInPixels ()
	{	return _screenDef.glToPixels_OnlyRatio_x(getWidth());	}
	
	public float getHeightInPixels ()
	{	return _screenDef.glToPixels_OnlyRatio_y(getHeight());	}
	
	public float getHeightHalf ()
	{	return _scale*_scaleY;		}
	
	public float getHeight ()
	{	return _scale*_scaleY*2;		}
	
	public void setTexDef (TextureDefinition texDef)
	{	_texDef = texDef;		}
	
	public RectF getAreaInPixels()
	{
		// Because y is not flipped, the RectF's top value is numerically larger than its bottom.
		return new RectF (_screenDef.glToPixels_ScreenPos_x(_pos.x-getWidthHalf()), _screenDef.glToPixels_ScreenPos_y(_pos.y+getHeightHalf()), _screenDef.glToPixels_ScreenPos_x(_pos.x+getWidthHalf()), _screenDef.glToPixels_ScreenPos_y(_pos.y-getHeightHalf()));
	}
	
	public PointF getPosInPixels_LeftTop ()
	{
		PointF rv = new PointF();
		rv.x = _screenDef.glToPixels_ScreenPos_x(_pos.x-getWidthHalf());
		rv.y = _screenDef.glToPixels_ScreenPos_y(_pos.y+getHeightHalf());
		return rv;
	}
	
	public PointF getPosInPixels_RightBottom ()
	{
		PointF rv = new PointF();
		rv.x = _screenDef.glToPixels_ScreenPos_x(_pos.x+getWidthHalf());
		rv.y = _screenDef.glToPixels_ScreenPos_y(_pos.y-getHeightHalf());
		return rv;
	}
	
	public PointF getPosInPixels ()
	{
		PointF rv = new PointF();
		rv.x = _screenDef.glToPixels_ScreenPos_x(_pos.x);
		rv.y = _screenDef.glToPixels_ScreenPos_y(_pos.y);
		return rv;
	}
	
	public void setPosInPixels_RightTop (float x, float y)
	{
		setPosInPixels(x, y);
		// The offsets are applied in GL units after the pixel conversion. They use the current
		// size, so the size must be set first. This moves the centre left and down, so the given
		// point becomes the right-top corner.
		_pos.x -= getWidthHalf();
		_pos.y -= getHeightHalf();
	}
	
	public void setPosInPixels_LeftTop (float x, float y)
	{
		setPosInPixels(x, y);
		_pos.x += getWidthHalf();
		_pos.y -= getHeightHalf();
	}
	
	public void setPosInPixels (float x, float y)
	{
		_pos.x = _screenDef.pixelsToGL_ScreenPos_x(x);
		_pos.y = _screenDef.pixelsToGL_ScreenPos_y(y);
	}
	
	public void setPos (float x, float y)
	{	_pos.x=x; _pos.y=y;		}
	
	public void setAngleAfterScale (float angle)
	{	_angleAfterScale = angle;		}
	
	public void setAngleBeforeScale (float angle)
	{	_angleBeforeScale = angle; _hasAngleBeforeScaleSet = true;	}
	
	public void setScale (float scale)
	{	_scale = scale;		}
	
	public void setScaleXY (float x, float y)
	{
		// The requested x multiplies the texture's aspect ratio, so x = 1 keeps the texture
		// proportions.
		if (_useTextureScale)
			_scaleX = _texDef.getTextureRatioWidthPerHeight()*x;
		else
			_scaleX = x;
		_scaleY = y;
	}
	
	public void movePosInPixels_x (float x)
	{
		float glX = _screenDef.pixelsToGL_OnlyRatio_x(x);
		_pos.x += glX;
	}
	
	public void movePosInPixels_y (float y)
	{
		float glY = _screenDef.pixelsToGL_OnlyRatio_y(y);
		_pos.y += glY;
	}
	
	public void movePosInPixels (float x, float y)
	{
		float glX = _screenDef.pixelsToGL_OnlyRatio_x(x);
		float glY = _screenDef.pixelsToGL_OnlyRatio_y(y);
		_pos.x += glX;
		_pos.y += glY;
	}
	
	public void setWidthInPixels (float x, Boolean keepAspectRatio)
	{
		// Stores the half-extent, hence the division by 2. _scale is not applied, so the drawn
		// width matches x pixels only while _scale is 1. With keepAspectRatio, the height follows
		// from the texture ratio.
		_scaleX = (_screenDef.pixelsToGL_OnlyRatio_x(x))/2;
		if (keepAspectRatio == true)
			_scaleY = _scaleX / _texDef.getTextureRatioWidthPerHeight();
	}
	
	public void setHeightInPixels (float y, Boolean keepAspectRatio)
	{
		_scaleY = (_screenDef.pixelsToGL_OnlyRatio_y(y))/2;
		if (keepAspectRatio == true)
			_scaleX = _scaleY * _texDef.getTextureRatioWidthPerHeight();
	}
	
	public void setAreaInPixels (float left, float top, float right, float bottom)
	{
		// Width and height come before the corner placement, because setPosInPixels_LeftTop reads
		// the new half-extents.
		setWidthInPixels(right-left, false);
		setHeightInPixels(top-bottom, false);
		setPosInPixels_LeftTop(left, top);
	}

	private static Boolean IsZero (float value)
	{
		// The tolerance makes tiny float values count as zero, both for the scale shortcut below
		// and for skipping the rotation in draw.
		if (Math.abs(value) < 0.00001f)
			return true;
		else
			return false;
	}
	
	public void setScaleInPixels (float x, float y)
	{
		// A zero dimension with texture scale means "derive it from the aspect ratio". Both axes
		// map pixels to GL at 2/height per pixel. Example: ratio 2, x 0 and y 100 give a 200 pixel
		// wide object.
		if ( (_useTextureScale == true) && (IsZero(x) == true) ) // Only height in use => keepAspectRatio
			setHeightInPixels(y, true);
		else if ( (_useTextureScale == true) && (IsZero(y) == true) ) // Only width in use => keepAspectRatio
			setWidthInPixels(x, true);
		else
		{
			setWidthInPixels(x, false);
			setHeightInPixels(y, false);
		}
	}
	
	public void setTexPosAndDraw (GL10 gl)
	{
		// Sets this texture's pointers and binds it, so a single object can be drawn outside a
		// group.
		_texDef.initPointersOnly(gl);
		draw(gl);
	}

	public void draw (GL10 gl)
	{
		// Loading the identity keeps transforms from accumulating between objects. The quad sits
		// at a fixed depth of -0.4.
		gl.glLoadIdentity();
		gl.glTranslatef(_pos.x, _pos.y, -0.4f);
		// The pre-scale rotation applies only once setAngleBeforeScale has been called. The
		// post-scale one is skipped when its angle is near zero.
		if (_hasAngleBeforeScaleSet == true)
			gl.glRotatef(_angleBeforeScale, 0, 0, 1.0f);
		gl.glScalef(_scale*_scaleX, _scale*_scaleY, _scale);
		if (IsZero(_angleAfterScale) == false)
			gl.glRotatef(_angleAfterScale, 0, 0, 1.0f);
		_texDef.drawToCurrentMatrix(gl);
	}
}
