/*
 * Mutable float pair; HKVector writes unit vectors into it.
 */
package com.talmezo.airhockey.model;

public class Vector2D { 
	public float x; 
	public float y;
}
