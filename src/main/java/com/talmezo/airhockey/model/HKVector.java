/*
 * Static 2D vector helpers on Android Point and PointF. They compute difference vectors, lengths
 * via FloatMath.sqrt, the scalar projection of one vector on another, and normalization into a
 * Vector2D that also returns the original length. Vector results are written into objects the
 * caller supplies rather than allocated. One lazily created Random is shared by two range helpers,
 * one giving whole numbers and one giving values in steps of 0.001.
 */
package com.talmezo.airhockey.model;

import android.graphics.Point;
import android.graphics.PointF;
import android.util.FloatMath;

import java.util.Random;

import junit.framework.Assert;

public class HKVector {

	/**
	 * Writes aPointTo minus aPointFrom into aResult, so the vector points from aPointFrom toward aPointTo.
	 */
	public static void GetVectorF(PointF aPointFrom, PointF aPointTo, PointF aResult) {
		aResult.set(
	    	  aPointTo.x - aPointFrom.x, 
	    	  aPointTo.y - aPointFrom.y );
	}

	public static double GetLengthOfVectorF(PointF aVector) {
		final double length = 
			FloatMath.sqrt( 
					aVector.x * aVector.x + 
					aVector.y * aVector.y );
		return length;
	}
	
	public static float GetLengthOfVectorF_float(PointF aVector) {
		final float length = 
			FloatMath.sqrt( 
					aVector.x * aVector.x + 
					aVector.y * aVector.y );
		return length;
	}

	/**
	 * x*x and y*y are computed in int arithmetic, then converted to float for the square root and
	 * widened to double on return.
	 */
	public static double GetLengthOfVector(Point aVector) {
		final double length = 
			FloatMath.sqrt( 
					aVector.x * aVector.x + 
					aVector.y * aVector.y );
		return length;
	}

	/**
	 * Scalar projection of A onto B, dot(A,B)/|B|; example A=(3,4), B=(1,0) gives 3/1 = 3.0, and a
	 * negative result means A points against B. B needs non-zero length, since dividing by a zero
	 * float gives infinity or NaN.
	 */
	public static double GetLengthOfAToDirectionB(Point aA, Point aB) {
		final float lengthOfB = FloatMath.sqrt( aB.x * aB.x + aB.y * aB.y );
		
		final float lengthOfAToDirectionB = ( aA.x * aB.x + aA.y * aB.y ) / lengthOfB;
		return lengthOfAToDirectionB;
	}
	
	public static float GetLengthOfAToDirectionBF(PointF aA, PointF aB) {
		final float lengthOfB = FloatMath.sqrt( aB.x * aB.x + aB.y * aB.y );
		
		final float lengthOfAToDirectionB = ( aA.x * aB.x + aA.y * aB.y ) / lengthOfB;
		return lengthOfAToDirectionB;
	}
	

	/**
	 * Writes the unit vector of aVector into aIdentVec and returns the length, so callers get
	 * direction and magnitude in one pass; example (3,4) gives length 5 and unit (0.6, 0.8). A
	 * zero vector yields (0,0) and length 0 instead of dividing by zero.
	 */
	public static double GetIdentVector(Point aVector, Vector2D aIdentVec) {
	      float vectorLength;

	      if( aVector.x == 0 && aVector.y == 0 )
	      {
	    	  aIdentVec.x = 0.0f;
	    	  aIdentVec.y = 0.0f;
	      
	    	  vectorLength = 0;
	      }
	      else
	      {
	    	  vectorLength = 
	    		  FloatMath.sqrt( 
	    				  aVector.x * aVector.x + 
	    				  aVector.y * aVector.y );
	    	  
	    	  aIdentVec.x = aVector.x / vectorLength;
	    	  aIdentVec.y = aVector.y / vectorLength;
	      }

	      return vectorLength;
	}
	
	/**
	 * PointF counterpart of GetIdentVector, with the same zero-vector rule.
	 */
	public static float GetIdentVectorF(PointF aVector, Vector2D aIdentVec) {
	      float vectorLength;

	      if( aVector.x == 0 && aVector.y == 0 )
	      {
	    	  aIdentVec.x = 0.0f;
	    	  aIdentVec.y = 0.0f;
	      
	    	  vectorLength = 0;
	      }
	      else
	      {
	    	  vectorLength = 
	    		  FloatMath.sqrt( 
	    				  aVector.x * aVector.x + 
	    				  aVector.y * aVector.y );
	    	  
	    	  aIdentVec.x = aVector.x / vectorLength;
	    	  aIdentVec.y = aVector.y / vectorLength;
	      }

	      return vectorLength;
	}	
	
	/**
	 * Created on the first getRandom call and reused by both random helpers below.
	 */
	private static Random _randCls = null;
	public static Random getRandom() {
		if( _randCls == null ) {
			_randCls = new Random();			
		}
		return _randCls;
	}
	
	/**
	 * Returns a value in [min, max) in steps of 0.001; example min 2, max 5: amount 3000, nextInt
	 * gives 0..2999, shifted to 2000..4999, result 2.000..4.999. max must exceed min, because
	 * Random.nextInt throws IllegalArgumentException for a bound of zero or less.
	 */
	public static float GetRandomNumberBetweenF(final int min, final int max) {
		int nRand;
		// Works in thousandths so the result has three decimals of precision
		final int amount = (max - min) * 1000;
		nRand = getRandom().nextInt(amount);
		nRand += min * 1000;
		
		if( nRand < min * 1000 || nRand > max * 1000 ) { 
			Assert.fail();
			nRand = min * 1000;
		}
		return ((float)nRand)/1000.0f;		
	}
	
	/**
	 * Returns an int in [min, max - 1]; example min 3, max 7: nextInt(4) gives 0..3, result 3..6.
	 * When max equals min, amount is 0, nextInt is skipped and min is returned.
	 */
	public static int GetRandomNumberBetween(final int min, final int max) {
	    int nRand;
		final int amount = (max - min);
	    if( amount > 0 ) {
	        nRand = getRandom().nextInt(amount);	        
	    } else {
	        nRand = 0;	    	
	    }
	    nRand += min;
	    
	    // If max is below min, nRand becomes min, which exceeds max, so this check calls
	    // Assert.fail, which throws junit's AssertionFailedError.
	    if( nRand < min || nRand > max ) {
	        Assert.fail();
	        nRand = min;
	    }
	    return nRand;
	}	

}
