/*
 * Forwards single-finger touches to the controller and tracks whether a finger is down. DOWN and
 * MOVE send the integer-truncated coordinates to mController.handleTouchEvent and report the event
 * as handled. UP only clears the touching flag, and any other action returns false.
 */
package com.talmezo.airhockey;

import android.view.MotionEvent;

public class SingleTouchHandler extends ITouchHandler {

	private boolean mTouching = false;
	
	@Override
	public boolean dispatchTouchEvent(MotionEvent event) {
		float x = event.getX();
        float y = event.getY();    
        boolean handled = false;
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
        	mTouching = true;
        	mController.handleTouchEvent((int) x, (int) y);
        	handled = true;
        }
        else if (event.getAction() == MotionEvent.ACTION_MOVE) {
        	mController.handleTouchEvent((int) x, (int) y);
        	handled = true;
        }
        else if (event.getAction() == MotionEvent.ACTION_UP) {
        	mTouching = false;
        }
        return handled;
	}

	@Override
	public boolean isUserTouching() {
		return mTouching;
	}

}
