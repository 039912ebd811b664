/*
 * Retry step posted after a failed banner request; it restarts the request on the owning view only
 * while eZ shows none pending.
 */
package com.jalvedex.social;

public final class PPYEntranceView$1$1 implements Runnable {

	private PPYEntranceView.b delegate;
	
	public PPYEntranceView$1$1(PPYEntranceView.b delegate){
		this.delegate = delegate;
	}

	@Override
	public final void run(){
		 if(delegate.this$0.eZ == 0 ){
			 delegate.this$0.fi.start(true);
			 delegate.this$0.eZ ++;
		 }	    		 
	}
}
