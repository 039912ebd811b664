package com.jalvedex.social;

public final class PPYEntranceView$1$1 implements Runnable {

	private PPYEntranceView.b fl;
	
	public PPYEntranceView$1$1(PPYEntranceView.b l){
		fl = l;
	}

	@Override
	public final void run(){
		 if(fl.this$0.eZ == 0 ){
			 fl.this$0.fi.start(true);
			 fl.this$0.eZ ++;
		 }	    		 
	}
}
