/*
 * Tracks up to two pointers and passes each one's position to the controller as integer
 * coordinates. A primary and a secondary slot hold pointer ids. Down events fill a free slot and
 * report the touch at once, move events report every tracked pointer, and up events free the
 * matching slot. mTouching becomes true on the first finger down and false when the last finger
 * lifts.
 */
package com.talmezo.airhockey;

import android.view.MotionEvent;

public class MultiTouchHandler extends ITouchHandler
{
	static final int INVALID_POINTER_ID = -1;
    /**
     * These hold pointer ids, not indices: an id stays fixed while a finger is down, but its index
     * in each event can shift as fingers come and go, so each event maps id to index with
     * findPointerIndex.
     */
    int mActivePointerIdPrim = INVALID_POINTER_ID;
    int mActivePointerIdSec = INVALID_POINTER_ID;
    private boolean	mTouching = false;
    
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev)
	{
		boolean retVal = false;
		 final int action = ev.getAction();
	        switch (action & MotionEvent.ACTION_MASK) {
	        case MotionEvent.ACTION_DOWN: {
	        	mTouching = true;
	            final float x = ev.getX(0);
	            final float y = ev.getY(0);
	            
	            mController.handleTouchEvent( (int)x, (int)y );              
	            
	            final int pointerIndex = (action & MotionEvent.ACTION_POINTER_INDEX_MASK) >> MotionEvent.ACTION_POINTER_ID_SHIFT;
	            final int pointerId = ev.findPointerIndex(pointerIndex);
	            mActivePointerIdPrim = ev.getPointerId(pointerId);
	            retVal = true;
	            break;
	        }
	        
	        case MotionEvent.ACTION_MOVE:
	        {
	        	if (mActivePointerIdPrim != INVALID_POINTER_ID)
	        	{
	        		final int pointerIndex = ev.findPointerIndex( mActivePointerIdPrim );
	                // findPointerIndex gives -1 when the tracked id is absent from this event, and
	                // that pointer is skipped.
	                if (pointerIndex != -1) 
	                {
	                    final float x = ev.getX(pointerIndex);
	                    final float y = ev.getY(pointerIndex);
	                    
	                    mController.handleTouchEvent( (int)x, (int)y );
	                }
	        	}
	        	
	        	if (mActivePointerIdSec != INVALID_POINTER_ID)
	        	{
	        		final int pointerIndex = ev.findPointerIndex( mActivePointerIdSec );
	                if (pointerIndex != -1) 
	                {
	                    final float x = ev.getX(pointerIndex);
	                    final float y = ev.getY(pointerIndex);
	                    
	                    mController.handleTouchEvent( (int)x, (int)y );
	                }
	        	}
	        	
	        	retVal = true;
	            
	            break;
	        }
	        
	        // The last finger has lifted, so both slots and the touching flag reset; retVal stays
	        // false here and for pointer-up.
	        case MotionEvent.ACTION_UP: {
	            mActivePointerIdPrim = INVALID_POINTER_ID;
	            mActivePointerIdSec = INVALID_POINTER_ID;
	            mTouching = false;
	            break;
	        }

	        // A finger lifting while others remain frees only its own slot, so the remaining
	        // finger is still tracked.
	        case MotionEvent.ACTION_POINTER_UP: {
	            final int pointerId = ev.getPointerId((action & MotionEvent.ACTION_POINTER_INDEX_MASK) >> MotionEvent.ACTION_POINTER_ID_SHIFT);
	            if (pointerId == mActivePointerIdPrim) 
	            {
	                mActivePointerIdPrim = INVALID_POINTER_ID;
	            }
	            else if (pointerId == mActivePointerIdSec)
	            {
	            	mActivePointerIdSec = INVALID_POINTER_ID;
	            }
	            
	            break;
	        }
	        
	        case MotionEvent.ACTION_POINTER_DOWN: {
	        	// A third finger is ignored while both slots are taken.
	        	if( mActivePointerIdPrim == INVALID_POINTER_ID || mActivePointerIdSec == INVALID_POINTER_ID )
	        	{
	            final int pointerId = ev.getPointerId((action & MotionEvent.ACTION_POINTER_INDEX_MASK) >> MotionEvent.ACTION_POINTER_ID_SHIFT);
	            final int pointerIndex = ev.findPointerIndex(pointerId);
	            
	            // The secondary slot fills first: finger A takes primary and B secondary, and if A
	            // then lifts, a new finger C lands in primary.
	            if (mActivePointerIdSec == INVALID_POINTER_ID)
	            {
	            	mActivePointerIdSec = pointerId;
	            }
	            else
	            {
	            	mActivePointerIdPrim = pointerId;
	            }
	            
	            final float x = ev.getX(pointerIndex);
	            final float y = ev.getY(pointerIndex);
	            
	            mController.handleTouchEvent( (int)x, (int)y );                

	            retVal = true;
	        	}
	            
	            break;
	        }
	        }
		
		return retVal;
	}

	@Override
	public boolean isUserTouching()
	{
		return mTouching;
	}

}
