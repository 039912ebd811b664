/*
 * Abstract base for the game model, holding public tuning values: field size, speed factor, puck
 * and paddle radii, friction, and per-side drunk and bouncy flags. It also holds six EGameObject
 * instances for the puck and both paddles, each paired with a previous-position copy. Subclasses
 * supply goal geometry, the puck vector, last-move collision flags and opponent paddle movement.
 * Several sizes exist in both int and float form, and nothing here derives one form from the
 * other.
 */
package com.talmezo.airhockey.model;

import android.graphics.PointF;
import android.graphics.RectF;

public abstract class IAirHockeyModel {

    public static enum GameState { EGameNotStarted, EGameRunning, EEndMenu }
        
    public static enum TPlayersEnum { EHumanPlayer, EOpponentPlayer, EUnknownPlayer } 
    
    public abstract void MoveOpponentPaddleTo_SymbCoords(float aX, float aY);
    
    
    public abstract PointF GetPuckVector_SymbCoords();
        
    public int FIELD_WIDTH;
    public int FIELD_HEIGHT;
    
    public float FIELD_WIDTHf;
    public float FIELD_HEIGHTf;    
    
    public abstract int GetGoalLeft();
    public abstract int GetGoalRight();
    
    public abstract float GetGoalCenterX();    
    public abstract float GetGoalCenterY();
    public abstract PointF GetGoalCenter();
    
    public abstract boolean GetDidPuckCollideWithPaddleLastMove();
    public abstract boolean GetDidPuckCollideWithAnythingLastMove();
    
    public float SPEED_FACTOR;
    public float SPEED_FACTOR_ORIGINAL;
    
    public float PUCK_RADIUSf;
    public int PUCK_RADIUS_DEFAULT;
    public int PUCK_RADIUS;
    public float MAX_PUCK_SPEED_ORIGINAL;
    public float MAX_PUCK_SPEED;
    
    public float FRICTION_PUCK_ICE;
    public float FRICTION_PUCK_WALL;
    
    public float FRICTION_PUCK_PADDLE[] = { 1.0f, 1.0f }; // Puck keeps its speed
    public float FRICTION_PUCK_PADDLE_DEFAULT = 0.9f;
    
    
    public boolean drunkmodeMe = false;
    public boolean drunkmodeOpp = false;
    
    public boolean bouncyModeMe = false;
    public boolean bouncyModeOpp = false;
    
    /**
     * Ratios start at 0.10 per paddle and 1.0 for the puck; nothing in this class applies them to
     * the int radii below.
     */
    protected float _paddle_radius_my_ratio = 0.10f;
    protected float _paddle_radius_opp_ratio = 0.10f;
    protected float _puck_radius_ratio = 1.0f;
    
    
    /**
     * LOWER accessors return the _my radius and UPPER accessors the _opp radius; the f variants
     * only widen the int to float.
     */
    public float PADDLE_RADI_LOWERf() { return _paddle_radius_my; }
    public float PADDLE_RADI_UPPERf() { return _paddle_radius_opp; }      
    
    protected int _paddle_radius_my;
    protected int _paddle_radius_opp;
    protected int _paddle_radius_DEFAULT;
    
    public int PADDLE_RADIUS_LOWER() { return _paddle_radius_my; }
    public int PADDLE_RADIUS_UPPER() { return _paddle_radius_opp; }
    public float PADDLE_RADIUS_DEFAULTf() { return _paddle_radius_DEFAULT; }
    public int PADDLE_RADIUS_DEFAULT() { return _paddle_radius_DEFAULT; }
    
    public static double ZERO = 1.0e-9;
    
    /**
     * Non-static inner class, so each instance belongs to an IAirHockeyModel; the field
     * initializers below create them with this model as owner. It is a center point plus an int
     * radius, and iDiameter is never derived from iRadius here.
     */
    public class EGameObject {
    	
    	private PointF iCenter = new PointF(0,0);
    	
    	public void SetCenter(float x, float y) {
    		iCenter.set(x, y);
    	}

    	public void SetCenter(PointF p) {
    		iCenter.set(p);
    	}
    	
    	public final PointF Center() {
    		return iCenter; 
    	}
    	
    	public int iRadius;
    	public int iDiameter;
    	
    	public PointF _topLeft = new PointF(0,0);
    	public PointF _bottomRight = new PointF(0,0);
    	public RectF _rect = new RectF();
    	
    	/**
    	 * TopLeft, BottomRight and Rectangle each recompute from the current center and radius
    	 * into one reused object, so a returned reference is overwritten by the next call and must
    	 * be copied to keep it. Example: center (50,80) with radius 10 gives a rectangle from
    	 * 40,70 to 60,90.
    	 */
    	public final PointF TopLeft() { 
    		_topLeft.set(iCenter.x - iRadius, iCenter.y - iRadius);
    		return _topLeft; 
    	}

    	public final PointF BottomRight() { 
    		_bottomRight.set(iCenter.x + iRadius, iCenter.y + iRadius);
    		return _bottomRight; 
    	}
    	
    	public final RectF Rectangle() {
        	_rect.set(iCenter.x - iRadius,
        			iCenter.y - iRadius,
        			iCenter.x + iRadius,
        			iCenter.y + iRadius);
        	return _rect;    		
    	}
    	
		
		/**
		 * Shares the other object's PointF rather than copying it, so afterwards a SetCenter on
		 * either object moves both; radius and diameter are not copied.
		 */
		public EGameObject assign(EGameObject aGameObj) {
			iCenter = aGameObj.iCenter;
			return this;
		}
		
		/**
		 * Objects are equal when their centers differ by less than 0.001 on each axis; radius is
		 * ignored.
		 */
		@Override
		public boolean equals(Object o) {
		    return ( o == this ) || ( o instanceof EGameObject && 
		              Math.abs(((EGameObject)o).iCenter.x - iCenter.x) < 0.001f &&
		              Math.abs(((EGameObject)o).iCenter.y - iCenter.y) < 0.001f );
		}    	
    }
 

    
    public EGameObject iPuck = new EGameObject();    
    public EGameObject iPreviousPuck = new EGameObject();    
    
    public EGameObject iPaddle = new EGameObject();
    public EGameObject iPreviousPaddle = new EGameObject();

    public EGameObject iOpponentPaddle = new EGameObject();
    public EGameObject iPreviousOpponentPaddle = new EGameObject();
    
    public PointF LEFT_CORNER_OF_AI_FOR_PUCK;
    public PointF RIGHT_CORNER_OF_AI_FOR_PUCK;
    public int FIELD_PADDING;
    public float FIELD_PADDINGf;
    
    public abstract RectF GetGoalAreaHumanPlayer_SymbCoords();    
    public abstract RectF GetGoalAreaAIPlayer_SymbCoords();
            
}
