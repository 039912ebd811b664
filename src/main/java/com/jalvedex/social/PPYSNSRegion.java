/*
 * Two service regions, each holding its display label in ft.
 */
package com.jalvedex.social;

public enum PPYSNSRegion  {
GLOBAL("Global"),CHINA("China");
	
public final String ft;
	

private PPYSNSRegion(String ft){
	this.ft = ft;
}

	
}
