/*
 * Draws an "fps" label in the top-right corner and the measured frame rate to its left, and tracks
 * the minimum and maximum FPS, resetting both every 20 seconds. onSurfaceCreated must run before
 * onDrawFrame, because it creates the label and number sprites. onSurfaceChanged supplies the
 * viewport size used for placement.
 */
package com.talmezo.common.opengl;

import android.graphics.Paint;
import android.os.SystemClock;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

public class FPSDrawer
{
	private Paint mLabelPaint = new Paint();
	private LabelMaker mLabels;
	private NumericSprite mNumericSprite;
	private int mFrames;
	private int mMsPerFrame;
	private long mStartTime;
	private int mWidth;
	private int mHeight;
	private int mMaxFPS;
	private int mMinFPS;
	private long mClearTime;
	private int mLabelFps;
	private static final int SAMPLE_PERIOD_FRAMES = 12;
    private static final float SAMPLE_FACTOR = 1.0f / SAMPLE_PERIOD_FRAMES;
	
	public FPSDrawer ()
	{
		mLabelPaint.setTextSize(32);
        mLabelPaint.setAntiAlias(true);
        mLabelPaint.setARGB(0xff, 0x00, 0x00, 0x00);
        mClearTime = 0;
        clearMinMaxFPS();
	}
	
	public void onSurfaceCreated(GL10 gl, EGLConfig config)
	{
		// On a recreated surface, the existing objects release their old GL resources and are
		// reinitialized instead of being replaced.
		if (mLabels != null)
			mLabels.shutdown(gl);
        else
        	mLabels = new LabelMaker(true, 256, 64);
        mLabels.initialize(gl);
        mLabels.beginAdding(gl);
        
        mLabelFps = mLabels.add(gl, "fps", mLabelPaint);
        mLabels.endAdding(gl);
        
        if (mNumericSprite != null)
	        mNumericSprite.shutdown(gl);
	    else
	        mNumericSprite = new NumericSprite();
	    mNumericSprite.initialize(gl, mLabelPaint);
	}
	
	public void onSurfaceChanged(GL10 gl, int w, int h)
	{
		mWidth = w;
        mHeight = h;
	}
	
	public void clearMinMaxFPS ()
	{
		mMaxFPS = 0;
        // The 999 start value lets the first real sample lower the minimum.
        mMinFPS = 999;
	}
	
	public void onDrawFrame(GL10 gl)
	{
		mLabels.beginDrawing(gl, mWidth, mHeight);
        // Right-aligns the label with a one pixel margin.
        float fpsX = mWidth - mLabels.getWidth(mLabelFps) - 1;
        mLabels.draw(gl, fpsX, 0f, mLabelFps);
        mLabels.endDrawing(gl);
        
        drawFps(gl, fpsX);
	}
	
	private void drawFps (GL10 gl, float rightMargin)
	{
		long time = SystemClock.uptimeMillis();
        // mStartTime starts at 0, so the first call seeds both the sample timer and the min/max
        // reset timer.
        if (mStartTime == 0)
        {
        	mStartTime = time;
        	mClearTime = time;
        }
        // The post-increment means the sample closes when the counter already held 12. The counter
        // restarts at 1, so each sample spans 12 frame intervals. Example: 12 intervals over 204
        // ms give (int)(204/12) = 17 ms.
        if (mFrames++ == SAMPLE_PERIOD_FRAMES)
        {
            mFrames = 1;
            long delta = time - mStartTime;
            mStartTime = time;
        	mMsPerFrame = (int) (delta * SAMPLE_FACTOR);
        }
        // mMsPerFrame stays 0 until the first sample closes, so nothing is drawn for those frames
        // and the division below never divides by zero. Example: 17 ms gives 1000/17 = 58 fps,
        // using integer division.
        if (mMsPerFrame > 0)
        {
        	int fps = 1000 / mMsPerFrame;
            mNumericSprite.setValue(fps);
            float numWidth = mNumericSprite.width();
            float x = rightMargin - numWidth;
            mNumericSprite.draw(gl, x, 0.0f, (float)mWidth, (float)mHeight);
            mMaxFPS = Math.max(fps, mMaxFPS);
            mMinFPS = Math.min(fps, mMinFPS);
            
        }
        
        // After more than 20000 ms, the min/max window restarts.
        if (time - mClearTime > 20000)
        {
        	mClearTime = time;
        	clearMinMaxFPS();
        }
	}
}
