/*
 * Base for touch handlers that pass touch positions to an AirHockeyController; newInstance picks
 * the multi-touch or single-touch subclass, and setController must be called first because the
 * multi-touch handler calls the controller on each event.
 */
package com.talmezo.airhockey;

import android.view.MotionEvent;

import com.talmezo.airhockey.controller.AirHockeyController;

public abstract class ITouchHandler
{
	protected AirHockeyController mController;
	public void setController(AirHockeyController controller)
	{
		mController = controller;
	}
	
	public static ITouchHandler newInstance(boolean multiTouch)
	{
		ITouchHandler touchHandler;
		
		if(multiTouch)
		{
			touchHandler = new MultiTouchHandler();
		}
		else
		{
			touchHandler = new SingleTouchHandler();
		}
		
		return touchHandler;
	}

	public abstract boolean dispatchTouchEvent(MotionEvent event);
	public abstract boolean isUserTouching();
}
