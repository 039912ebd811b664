/*
 * Package-private snapshot of one moment of play: both paddle positions, the puck position and
 * vector, puck place, speed and a collision flag. Both copy paths copy the points by value, so
 * later edits to the source do not change a snapshot.
 */
package com.talmezo.airhockey.model;

import android.graphics.PointF;

class ModelState { 
	
	public PointF iMyPaddlePos;
	public PointF iHumanEnemyPos;
	public PointF iPuckPos;
	public PointF iPuckVector;
	
	public boolean iPuckCollided;
	public AirHockeyOpponent.TPuckPlace iPuckPlace;	
	public float iPuckSpeed;
	
	public ModelState() {
		iMyPaddlePos = new PointF();
		iHumanEnemyPos = new PointF();
		iPuckPos = new PointF();
		iPuckVector = new PointF();				
	}
	
	/**
	 * Allocates new PointF objects for the copy, whereas GetStateFrom writes into points this
	 * object already owns and allocates nothing.
	 */
	public ModelState(ModelState aModelState) {
		iMyPaddlePos = new PointF(aModelState.iMyPaddlePos.x, aModelState.iMyPaddlePos.y);
		iHumanEnemyPos = new PointF(aModelState.iHumanEnemyPos.x, aModelState.iHumanEnemyPos.y);
		iPuckPos = new PointF(aModelState.iPuckPos.x, aModelState.iPuckPos.y);
		iPuckVector = new PointF(aModelState.iPuckVector.x, aModelState.iPuckVector.y);
		iPuckPlace = aModelState.iPuckPlace;
		iPuckSpeed = aModelState.iPuckSpeed;
	}	
	
    public void GetStateFrom(ModelState sourceState) {        
        iMyPaddlePos.set(sourceState.iMyPaddlePos);
        iHumanEnemyPos.set(sourceState.iHumanEnemyPos);
        iPuckPos.set(sourceState.iPuckPos);
        iPuckVector.set(sourceState.iPuckVector);
        iPuckPlace = sourceState.iPuckPlace;
        iPuckSpeed = sourceState.iPuckSpeed;
    }
	
}
