/*
 * Timer task run every four seconds while the banner is attached; it passes the text step to
 * bg.runInHandlerThread and requests a redraw.
 */
package com.jalvedex.social;

import com.jalvedex.si.bg;

import java.util.TimerTask;

/**
 * Rotates the banner text.
 *
 */
final class PPYEntranceView$2 extends TimerTask {
	final PPYEntranceView this$0;
	PPYEntranceView$2(PPYEntranceView entrance) {
		this.this$0 = entrance;
		
	}


	@Override
	public final void run() {
		bg.runInHandlerThread(new PPYEntranceView$2$1(this));	    		   	
		this$0.postInvalidate();
	}
}
