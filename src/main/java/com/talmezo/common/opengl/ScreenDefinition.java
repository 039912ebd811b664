/*
 * Converts between pixel coordinates and GL coordinates, where the screen spans -1 to 1 vertically
 * and minus ratio to plus ratio horizontally, so a GL unit covers the same number of pixels on
 * both axes. setScreenSize must run before any conversion. Until then the fields are 0, and the
 * float divisions give NaN or infinity.
 */
package com.talmezo.common.opengl;

public class ScreenDefinition
{
	private float _screenWidth, _screenHeight;
	private float _screenWidthHalf, _screenHeightHalf;
	private float _screenRatioWpH; // screen width per height
	
	public void setScreenSize (float screenWidth, float screenHeight)
	{
		_screenWidth = screenWidth;
		_screenHeight = screenHeight;
		_screenWidthHalf = _screenWidth / 2f;
		_screenHeightHalf = _screenHeight / 2f;
		_screenRatioWpH = _screenWidth / _screenHeight;
	}
	
	public float getScreenWidth()
	{	return _screenWidth;				}
	
	public float getScreenHeight()
	{	return _screenHeight;				}
	
	public float getScreenWidthHalf()
	{	return _screenWidthHalf;				}
	
	public float getScreenHeightHalf()
	{	return _screenHeightHalf;			}
	
	public float getScreenRatioWpH()
	{	return _screenRatioWpH;				}
	
	public float pixelsToGL_ScreenPos_x (float x)
	{	return ((x - _screenWidthHalf) / _screenWidthHalf * _screenRatioWpH);			}
	
	public float pixelsToGL_ScreenPos_y (float y)
	{	return ((y - _screenHeightHalf) / _screenHeightHalf);							}
	
	public float glToPixels_ScreenPos_x (float x)
	{	return ((x / _screenRatioWpH)*_screenWidthHalf + _screenWidthHalf);				}
	
	public float glToPixels_ScreenPos_y (float y)
	{	return (_screenHeightHalf*y + _screenHeightHalf);				}

	public float pixelsToGL_OnlyRatio_x (float x)
	{	return (x / _screenWidth) * _screenRatioWpH * 2;				}
	
	public float pixelsToGL_OnlyRatio_y (float y)
	{	return (y / _screenHeight) * 2;									}
	
	public float glToPixels_OnlyRatio_x (float x)
	{	return ((x / _screenRatioWpH) * _screenWidth / 2);				}
	
	public float glToPixels_OnlyRatio_y (float y)
	{	return _screenHeight * y / 2;									}
}
