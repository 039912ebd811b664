/*
 * Drives the computer-controlled paddle in air hockey, defending the low-y end of the field. Each
 * DoNextOpponentMove copies paddle and puck positions from the model into a current state, keeping
 * the previous one, and sorts the puck into a zone. It then picks blocking or attacking and has
 * BlockPuck or HitPuckDirect write a target point, which GetNextMoveActual clamps to a
 * level-dependent speed before the model moves the paddle. Random aim errors are redrawn after
 * puck collisions, and blocking keeps flags for an idle circling motion and for prying the puck
 * out of a back corner. Initialize must run first, since it sets the model and the speed factors.
 */
package com.talmezo.airhockey.model;

import android.graphics.PointF;

public class AirHockeyOpponent 
{
	/**
	 * Chosen afresh on each move by CalculateMode; attacking also needs six moves since the last
	 * paddle hit.
	 */
	enum TOpponentMode {
		EModeBlock,
   		EModeAttack
	};

	/**
	 * Zones are listed from the far end (high y) down to this paddle's back wall (low y), matching
	 * the order of tests in InitAndGetValuesFromModel.
	 */
	enum TPuckPlace 
	{
		EPPEnemyArea_Deep,		
		EPPEnemyArea_CloseToMiddle,	
		EPPNeutralZone_CanReachPuck,	
		EPPOwnArea_CloseToMiddle,		
		EPPOwnArea_Deep,			
		EPPOwnArea_NearBackWall		
	};
	

	/// AI hitting behaviour tuning
	static float AISPEEDFACTOR_BYLEVEL_ORIG = 1.30f; //speed growing per level
	/**
	 * Unscaled tuning values; Initialize multiplies them by the puck-speed factor into the working
	 * fields below.
	 */
	static float AISPEEDFACTOR_BASE_ORIG = 0.5f; //base speed
	/**
	 * Working copies that Initialize overwrites; being static, each Initialize call changes them
	 * for every opponent instance.
	 */
	static float AISPEEDFACTOR_BYLEVEL = 1.4f; //speed growing per level
	static float AISPEEDFACTOR_BASE = 0.5f; //base speed
	/**
	 * Default margin used by the two-argument PointFEquals.
	 */
	public static float ZEROF = 0.0001f;
	/**
	 * MAX_PUCK_SPEED / 60, so 1.0 at speed 60 and 0.75 at 45; scales paddle speed caps and the
	 * random blocking offsets.
	 */
	float AI_FIELDSIZE_FACTOR;

	IAirHockeyModel iModel;
	TOpponentMode iMode;
	TOpponentMode iModePrev;
	TOpponentStats iOpponentStats;
	ModelState iModelStateCur;
	ModelState iModelStatePrev;

	/**
	 * Counts moves since the mode last changed; CalculateMode sets it back to 1 on a change.
	 */
	int iNoOfMoveInThisMode;

	/**
	 * Makes the first snapshot copy itself into the previous state, so comparisons of the two
	 * positions do not see a jump from defaults.
	 */
	boolean iFirstMove;
	boolean iDefensiveCirclingOn;
	boolean iDefensiveGetPuckOutOfCorner;

	/**
	 * Blocking's circling state: the step vector rotates through eight directions, and the running
	 * total is added to the blocking target.
	 */
	PointF iDefensiveCirclingCenterPos = new PointF();
	PointF iNextDefensiveCirclingVec = new PointF();
	PointF iNextDefensiveCirclingVecTotal = new PointF();

	int iNoOfMoveInDefCircling;

	/**
	 * Overall accuracy 1 minus the randomized fail factor, recomputed only after a puck collision.
	 */
	double iCurrentAccuracy;
	/**
	 * Aim error in field units, added to the blocking target after scaling by puck speed.
	 */
	float iMoveAccInUnitsX, iMoveAccInUnitsY;


	/**
	 * Moves since the puck last collided with anything; BlockPuck increments it and resets it to 0
	 * on any collision.
	 */
	int iTimeFromLastPlayerHitPaddle;

	/**
	 * Base and current random depth offsets for the blocking spot; the current one is redrawn
	 * after a hit made while attacking.
	 */
	int iBlockingPaddleYPosRandom; 
	int iBlockingPaddleYPosRandomCurrent; 

	/**
	 * Sideways random offset for blocking; the current value is drawn in plus or minus the max.
	 */
	int iBlockingPaddleXPosRandomMax; 
	int iBlockingPaddleXPosRandomCurrent; 

	/**
	 * Both axes must differ by strictly less than the margin.
	 */
	public boolean PointFEquals( PointF aP1, PointF aP2 )
	{
		return PointFEquals(aP1,aP2, ZEROF);
	}

	public boolean PointFEquals( PointF aP1, PointF aP2, float aMargin )
	{
		return (Math.abs(aP1.x-aP2.x)<aMargin)&& (Math.abs(aP1.y-aP2.y)<aMargin);
	}

	//two helper functions used in AI
	int GetRandomDirection() 
	{
		// Maps a draw of 0 to -1 and any other result to +1.
		int rand = HKVector.GetRandomNumberBetween(0,1);
		if ( rand == 0 ) return -1;
		else			 return +1;
	}
	
	public int GetRandomNumberBetween(int aMin, int aMax)
	{
		return HKVector.GetRandomNumberBetween(aMin,aMax);
	}

	// our own fields
	PointF _realNextPos = new PointF();

	/**
	 * Must be called before any move, since every other method reads iModel.
	 */
	public void Initialize( IAirHockeyModel aModel )
	{
		_roundsSinceHitPuck = 100;
		iCurrentRandomNumberForHitType = 0;

		iModel = aModel;

		/// AI hitting behaviour tuning
		float SPEED_FACTOR = Math.max(40,iModel.MAX_PUCK_SPEED)/45.0f; 

		// Both are recomputed from their _ORIG values, so repeated calls do not compound.
		AISPEEDFACTOR_BASE = AISPEEDFACTOR_BASE_ORIG * SPEED_FACTOR;
		// With MAX_PUCK_SPEED 60, SPEED_FACTOR is 60/45 = 1.333 and this gives 1.30*1.333 = 1.733.
		AISPEEDFACTOR_BYLEVEL = AISPEEDFACTOR_BYLEVEL_ORIG * SPEED_FACTOR;

		// Set before ResetOpponent, which uses it to scale the random blocking offsets.
		AI_FIELDSIZE_FACTOR = iModel.MAX_PUCK_SPEED/60.0f;

		// Starts at level 1; callers change difficulty through ResetOpponent.
		ResetOpponent(1);
	}

	public void ResetOpponent(int aLevel) 
	{
		// Only iLevel of the stats is read in this class.
		iOpponentStats = new TOpponentStats(1,1,1,aLevel);

		// Fresh states; iFirstMove makes the first snapshot fill the previous state too.
		iModelStateCur = new ModelState();
		iModelStatePrev = new ModelState();

		iMode = TOpponentMode.EModeBlock;
		iNoOfMoveInThisMode = 0;

		iFirstMove = true;

		iDefensiveCirclingOn=false;
		iDefensiveGetPuckOutOfCorner = false;

		iDefensiveCirclingCenterPos = new PointF(0,0);
		iCurrentAccuracy = 1;
		iMoveAccInUnitsX=0;
		iMoveAccInUnitsY=0;

		iTimeFromLastPlayerHitPaddle=100;

		// Level 1 gives a depth range of 39..78 and level 10 gives 21..42; from level 21 on, the
		// range is 0..1, so stronger levels block at a steadier depth.
		int minLevelFactor = Math.max(0,41-2*aLevel);
		int maxLevelFactor = Math.max(1,41-2*aLevel+minLevelFactor);

		iBlockingPaddleYPosRandom = Math.round(  GetRandomNumberBetween(minLevelFactor,maxLevelFactor)*AI_FIELDSIZE_FACTOR  );
		// Current offset is the base plus a draw in -base..10, so it lies in 0..base+10.
		iBlockingPaddleYPosRandomCurrent = iBlockingPaddleYPosRandom + GetRandomNumberBetween(iBlockingPaddleYPosRandom*-1,10);

		// 61 - 3*level scaled by field size: level 1 gives 58 at factor 1, and level 21 or higher
		// gives 0, so no sideways jitter.
		iBlockingPaddleXPosRandomMax = Math.round( Math.max(0,61-3*aLevel)*AI_FIELDSIZE_FACTOR  );
		iBlockingPaddleXPosRandomCurrent = GetRandomNumberBetween(iBlockingPaddleXPosRandomMax*-1,iBlockingPaddleXPosRandomMax);
	}

	//get model values and calculate state of the game
	public void InitAndGetValuesFromModel(  )
	{
		// Must precede the reads below, so the previous state holds the last move's values.
		iModelStatePrev.GetStateFrom(iModelStateCur);

		iModelStateCur.iMyPaddlePos.set(iModel.iOpponentPaddle.Center());
		iModelStateCur.iPuckPos.set(iModel.iPuck.Center());
		iModelStateCur.iHumanEnemyPos.set(iModel.iPaddle.Center());
		iModelStateCur.iPuckVector = iModel.GetPuckVector_SymbCoords();

		// Drives the accuracy recompute and ends defensive circling.
		if(iModel.GetDidPuckCollideWithAnythingLastMove())
			iModelStateCur.iPuckCollided=true;
		else
			iModelStateCur.iPuckCollided=false;

		iModelStateCur.iPuckSpeed = (float) HKVector.GetLengthOfVectorF( iModelStateCur.iPuckVector);

		// With FIELD_HEIGHT 1024 and PUCK_RADIUS 30, the deep margin is about 310 and half is 512;
		// y=600 fails the first four tests and, being at least 542, lands in
		// EnemyArea_CloseToMiddle.
		float DEEPAREA_MARGIN = iModel. FIELD_HEIGHT / 3.3f;
		int HALF_HEIGHT = iModel.FIELD_HEIGHT / 2;
		if ( iModelStateCur.iPuckPos.y < iModel. FIELD_PADDING + iModel.PADDLE_RADIUS_UPPER() + iModel.PUCK_RADIUS) 
		{
			iModelStateCur.iPuckPlace = TPuckPlace.EPPOwnArea_NearBackWall;
		} else if (iModelStateCur.iPuckPos.y < DEEPAREA_MARGIN) {
			iModelStateCur.iPuckPlace = TPuckPlace.EPPOwnArea_Deep;
		} else if (iModelStateCur.iPuckPos.y < HALF_HEIGHT - iModel.PUCK_RADIUS) {
			iModelStateCur.iPuckPlace = TPuckPlace.EPPOwnArea_CloseToMiddle;
		} else if (iModelStateCur.iPuckPos.y > iModel.FIELD_HEIGHT - DEEPAREA_MARGIN) {
			iModelStateCur.iPuckPlace = TPuckPlace.EPPEnemyArea_Deep;
		} else if (iModelStateCur.iPuckPos.y >= iModel.PUCK_RADIUS + HALF_HEIGHT) {
			iModelStateCur.iPuckPlace = TPuckPlace.EPPEnemyArea_CloseToMiddle;
		} else {
			// Only the band from HALF_HEIGHT - radius up to HALF_HEIGHT + radius reaches here.
			iModelStateCur.iPuckPlace = TPuckPlace.EPPNeutralZone_CanReachPuck;
		}
		if (iFirstMove){
			if (iModelStatePrev == null)
				iModelStatePrev = new ModelState();
			iModelStatePrev.GetStateFrom(iModelStateCur);
			iFirstMove = false;
		}
	}

	/**
	 * Level 1 with a factor of 30: easing 22, extra difficulty 59/8 = 7 (integer), fail 210.49 -
	 * 22 + 7.5 = 195.99; a draw of 40% gives 0.784, so accuracy is 0.216.
	 */
	double CalculateNextMoveAccuracy(double aEnemyHitDifficultyFactor)
	{
		double opponentLevelFactorEasing = (iOpponentStats.iLevel+10) * 4/2;
		double opponentLevelAddDiffFactor = Math.max(0,(60-iOpponentStats.iLevel) / 8);

		double failFactor;

		failFactor = aEnemyHitDifficultyFactor* opponentLevelAddDiffFactor+0.49 - opponentLevelFactorEasing;

		// Clamped first, so the factor/4 term always adds fail even when easing outweighs
		// difficulty.
		if ( failFactor < 0) failFactor = 0;
		failFactor += aEnemyHitDifficultyFactor/4;

		// Integer arithmetic: level 1 gives 78/2 + 15 = 54, and higher levels shrink the draw
		// range.
		int MAX_FAIL_PERCENTAGE = Math.max(0,(80-iOpponentStats.iLevel*2)/2+15); 

		int MIN_FAIL_PERCENTAGE = 10;

		double percentageHowMuchFail = GetRandomNumberBetween(MAX_FAIL_PERCENTAGE*-1,MAX_FAIL_PERCENTAGE);

		//Make sure randomnumber is at least MIN_FAIL_PERCENTAGE
		if ( MIN_FAIL_PERCENTAGE > Math.abs(percentageHowMuchFail) ) {
			// A draw of 3 becomes 13, -4 becomes -14, and 0 becomes +10.
			if ( percentageHowMuchFail < 0 ) percentageHowMuchFail -= MIN_FAIL_PERCENTAGE;
			else percentageHowMuchFail += MIN_FAIL_PERCENTAGE;
		}
		percentageHowMuchFail = percentageHowMuchFail / 100;


		double failFactorPercentage = failFactor / 100;
		double randomizedFailFactor = percentageHowMuchFail * failFactorPercentage;

		//if it's a fail, make sure it's not over 80% off
		if ( randomizedFailFactor > 0.80 ) randomizedFailFactor = 0.80;
		else if ( randomizedFailFactor < -0.80 ) randomizedFailFactor = -0.80;

		double currAcc = 1.0 - randomizedFailFactor;


		// 2D randomness of hit accuracy
		double randPercentageX = GetRandomNumberBetween(0,500);
		// 0.5..1.0: the X share of the error, with Y getting the rest, each with its own random
		// sign.
		randPercentageX = 0.5f + randPercentageX/1000;
		double percentFailX = GetRandomDirection() * randPercentageX;
		double percentFailY = GetRandomDirection() * (1-randPercentageX);
		// Error budgets are scaled from a 768 by 1024 reference field.
		float MAX_TOTAL_FAIL_X = 400.0f * (iModel.FIELD_WIDTH/768.0f);
		float MAX_TOTAL_FAIL_Y = 300.0f * (iModel.FIELD_HEIGHT/1024.0f);

		if(iModel.drunkmodeOpp) {
			MAX_TOTAL_FAIL_X = MAX_TOTAL_FAIL_X * 1.5f;
			MAX_TOTAL_FAIL_Y = MAX_TOTAL_FAIL_Y * 1.5f;
		}

		//NOW do the calculation: the percentage times max 2D randomfail
		iMoveAccInUnitsX = (float) (MAX_TOTAL_FAIL_X * percentFailX * randomizedFailFactor);
		// Width 768, X share 0.75 and a fail factor of 0.2 give 400*0.75*0.2 = 60 units sideways
		// and 300*0.25*0.2 = 15 units in depth.
		iMoveAccInUnitsY = (float) (MAX_TOTAL_FAIL_Y * percentFailY * randomizedFailFactor);

		return currAcc;
	}



	/**
	 * Blocks by default and attacks only in the three own-side or neutral zones when the puck is
	 * slower than a level-based threshold.
	 */
	void CalculateMode() {
		iModePrev = iMode;
		iMode = TOpponentMode.EModeBlock; //default
		iNoOfMoveInThisMode ++;

		float ySpeed = Math.abs(iModelStateCur.iPuckVector.y);
		// Block when the puck is in the enemy area or near own back wall
		if ( iModelStateCur.iPuckPlace == TPuckPlace.EPPEnemyArea_Deep || 
				iModelStateCur.iPuckPlace == TPuckPlace.EPPEnemyArea_CloseToMiddle || 
				iModelStateCur.iPuckPlace == TPuckPlace.EPPOwnArea_NearBackWall) 
		{
			iMode = TOpponentMode.EModeBlock;
		} else if ( 
				( iModelStateCur.iPuckPlace == TPuckPlace.EPPOwnArea_Deep ) ||
						( iModelStateCur.iPuckPlace == TPuckPlace.EPPOwnArea_CloseToMiddle ) ||
						( iModelStateCur.iPuckPlace == TPuckPlace.EPPNeutralZone_CanReachPuck ) )
		{
			// With MAX_PUCK_SPEED 45 (BASE 0.5, BYLEVEL 1.3) at level 5, this is 1.5 + 6.5 = 8.
			float maxPuckSpeedToAttack = 3.0f*AISPEEDFACTOR_BASE + getAISPEEDFACTOR_BYLEVEL(iOpponentStats.iLevel);

			// A puck coming toward the back wall fast gets a small bonus, a slow or drifting one a
			// larger bonus, and a puck moving away quickly none; a drifting puck in the level-5
			// example raises 8 to 15.8.
			if (iModelStateCur.iPuckVector.y < -3.0f*iModel.SPEED_FACTOR){
				maxPuckSpeedToAttack += 2.5*AISPEEDFACTOR_BYLEVEL;
			}else if (iModelStateCur.iPuckVector.y < 5.0f*iModel.SPEED_FACTOR){
				maxPuckSpeedToAttack += 6.0f*AISPEEDFACTOR_BYLEVEL;
			}
			// Above level 15, a slow puck at midfield is attacked less readily.
			if ( ( iModelStateCur.iPuckPlace == TPuckPlace.EPPNeutralZone_CanReachPuck ) && 
					( ySpeed < 10.0f * iModel.SPEED_FACTOR) && (iOpponentStats.iLevel > 15) )
				maxPuckSpeedToAttack *= 0.6f;

			// puck slow so AI goes to attack if puck speed is slower than max attack speed
			if (maxPuckSpeedToAttack > iModelStateCur.iPuckSpeed){
				iMode = TOpponentMode.EModeAttack;
			}else{
				iMode = TOpponentMode.EModeBlock;
			}

		}

		if ( iMode != iModePrev) 
		{
			// Set to 1, not 0, since this move already counts in the new mode.
			iNoOfMoveInThisMode = 1;
		}
	} 

	/**
	 * Snapshot, decide, then hand the clamped target to the model; the target PointF is reused
	 * each move.
	 */
	void DoNextOpponentMove() 
	{
		// Must run first, because mode, accuracy and both move routines read the fresh snapshot.
		InitAndGetValuesFromModel();
		// get next move using their actual values
		GetNextMoveActual(_aRealNextPosREF);
		//get real next move using actual vec or symbolic, it does not matter for us
		_realNextPos.set(_aRealNextPosREF.x,_aRealNextPosREF.y);
		// set position
		iModel.MoveOpponentPaddleTo_SymbCoords( _realNextPos.x, _realNextPos.y);	
	};

	/**
	 * Starts at 100, so attacking is allowed at once; a paddle collision resets it, and attacking
	 * needs at least 6.
	 */
	int _roundsSinceHitPuck;
	/**
	 * Redrawn in 0..100 whenever HitPuck sees a mode change.
	 */
	int iCurrentRandomNumberForHitType;

	//=== temporaries
	int MAX_PERCENTAGE_OF_INDIRECT_HITS = 80;

	/**
	 * Scratch vectors reused on every move instead of allocated anew.
	 */
	PointF paddleMoveVec = new PointF();
	PointF puckMovedVector = new PointF();
	PointF g2pVec = new PointF();
	PointF wantedPaddlePosBlockPuck = new PointF();
	Vector2D g2pIdentVec = new Vector2D();

	PointF _aRealNextPosREF = new PointF();

	// calculate next, but there may be some errors depending of the opponent calculation details
	void GetNextMoveActual(PointF aNextPaddlePosREF)
	{
		if ( iModel.GetDidPuckCollideWithPaddleLastMove() ) _roundsSinceHitPuck = 0;
		else _roundsSinceHitPuck++;

		//determine mode (blocking or attacking)
		CalculateMode(); 

		// Recomputed only after a collision, so the aim error stays fixed while the puck travels
		// between bounces.
		if (iModel.GetDidPuckCollideWithAnythingLastMove()) 
		{
			double additionalHardFactor = 1;

			// A puck within 1.8 radii of a side wall on this side raises the difficulty factor
			// from 1 to 2.5 (both branches add 1.5).
			float veryNearWall = iModel.FIELD_PADDING + 1.8f*iModel.PUCK_RADIUS;
			if ( ( iModelStateCur.iPuckPos.x < veryNearWall ) || 
					( iModelStateCur.iPuckPos.x > iModel.FIELD_WIDTH - veryNearWall ) )
			{
				if ( (iModelStateCur.iPuckPlace == TPuckPlace.EPPOwnArea_CloseToMiddle) ||
						(iModelStateCur.iPuckPlace == TPuckPlace.EPPNeutralZone_CanReachPuck) )
				{
					additionalHardFactor += 1.5;
				} else if (iModelStateCur.iPuckPlace == TPuckPlace.EPPOwnArea_Deep) {
					additionalHardFactor += 1.5;
				}
			}

			// Normalizes speed so a puck at MAX_PUCK_SPEED scores 30; speed 20 of 60 gives 10, or
			// 25 near a side wall.
			float compensatedSpeed = iModelStateCur.iPuckSpeed / iModel.MAX_PUCK_SPEED * 30.0f;

			// calc only after collision
			iCurrentAccuracy = CalculateNextMoveAccuracy(compensatedSpeed *additionalHardFactor);
		}

		// Attack mode still blocks until six moves after the last paddle hit, so the paddle backs
		// off instead of pushing into the puck again.
		if ( (iMode != TOpponentMode.EModeBlock)&& (_roundsSinceHitPuck>=6) ) HitPuck(aNextPaddlePosREF);
		else BlockPuck(aNextPaddlePosREF);

		PointF curPaddlePos = iModelStateCur.iMyPaddlePos;

		HKVector.GetVectorF( curPaddlePos, aNextPaddlePosREF, paddleMoveVec ); 

		float paddleVecLength = HKVector.GetLengthOfVectorF_float(paddleMoveVec);
		// The cap follows the mode, even when attack mode fell through to BlockPuck.
		float paddleMaxSpeed = getPaddleMaxSpeed(iMode != TOpponentMode.EModeBlock);
		if(paddleVecLength > paddleMaxSpeed)
		{
			// When the puck is at one of the model's corner spots, the cap rises to at least 40 so
			// the paddle can reach it.
			if( PointFEquals(iModelStateCur.iPuckPos,iModel.LEFT_CORNER_OF_AI_FOR_PUCK, 0.1f)|| PointFEquals(iModelStateCur.iPuckPos,iModel.RIGHT_CORNER_OF_AI_FOR_PUCK, 0.1f))
				paddleMaxSpeed = Math.max(paddleMaxSpeed, 40.0f);

			// A 50-unit move with a cap of 12 gives factor 0.24: the paddle moves 12 units in the
			// same direction.
			float factor = Math.min(1, paddleMaxSpeed / paddleVecLength);
			aNextPaddlePosREF.x = curPaddlePos.x + paddleMoveVec.x * factor;
			aNextPaddlePosREF.y = curPaddlePos.y + paddleMoveVec.y * factor;
		}
	}

	//try to defend the goal and hit when the puck is in AI defending side
	void BlockPuck(PointF aNextPaddlePosREF)
	{
		// Any puck collision ends circling so blocking can react.
		if ((iDefensiveCirclingOn)&&( iModelStateCur.iPuckCollided )) iDefensiveCirclingOn=false;

		PointF puckPos = iModelStateCur.iPuckPos;

		float marginToBeUnderPuck=  5.0f;

		float puckTop = puckPos.y - iModel.PUCK_RADIUS;
		float paddleTop = iModelStateCur.iMyPaddlePos.y - iModel.PADDLE_RADIUS_UPPER();

		boolean paddleIsOverPuck; 

		// Compares the edges nearest the back wall; true when the paddle's edge is more than 5
		// units farther out than the puck's, so the puck sits between paddle and goal.
		if(paddleTop > puckTop + marginToBeUnderPuck)
			paddleIsOverPuck = true; 
		else 
			paddleIsOverPuck = false;

		int goalLeft = Math.round( iModel.GetGoalAreaAIPlayer_SymbCoords().left );
		int goalRight = Math.round( iModel.GetGoalAreaAIPlayer_SymbCoords().right );

		PointF goalCenter = iModel.GetGoalCenter();

		// The paddle is placed on the line from the goal centre toward the puck.
		HKVector.GetVectorF(goalCenter,puckPos,g2pVec);
		HKVector.GetIdentVectorF(g2pVec,g2pIdentVec);

		// After a hit made while attacking, new random offsets move the next blocking spot.
		if (iModelStateCur.iPuckCollided && iModePrev == TOpponentMode.EModeAttack) 
		{
			iBlockingPaddleYPosRandomCurrent = iBlockingPaddleYPosRandom + GetRandomNumberBetween(iBlockingPaddleYPosRandom*-1,10);
			iBlockingPaddleXPosRandomCurrent = GetRandomNumberBetween(iBlockingPaddleXPosRandomMax*-1,iBlockingPaddleXPosRandomMax);
		}

		float minY = iModel.FIELD_PADDING + iModel.PADDLE_RADIUS_UPPER(); // y on margin line
		float yMinDepend = iModel.FIELD_HEIGHT*0.03f;
		// 3% of height minus 0.8 per level at height 1024: level 10 gives 22.72, and level 40 goes
		// negative, pulling the spot toward the goal.
		float yMinLevelFactor = yMinDepend - iOpponentStats.iLevel * (0.8f*( iModel.FIELD_HEIGHTf/1024) );

		float wantedPaddleYPos = Math.max(0,100-iOpponentStats.iLevel*3); // up to 100 (0 for levels 34+)
		float veryNearBackwall = iModel.FIELD_HEIGHTf * 0.1f;
		float quiteNearBackwall = iModel.FIELD_HEIGHTf * 0.22f;

		//blocker based on puck height
		if ( puckPos.y < veryNearBackwall ) //don't follow the puck up to homewall!
		{
			// Near the back wall the spot stays just off the wall and is kept at least 10 units
			// behind the puck, but never under minY.
			wantedPaddleYPos = 3+minY + iBlockingPaddleYPosRandomCurrent;
			if ( wantedPaddleYPos > puckPos.y ) wantedPaddleYPos = Math.max(minY,puckPos.y-10);
		} else if ( puckPos.y < quiteNearBackwall ) {
			wantedPaddleYPos = wantedPaddleYPos + yMinLevelFactor + iBlockingPaddleYPosRandomCurrent;
		} else {
			// Level 10 at height 1024 with a random offset of 30: 2*22.72 + 70 + 30 = 145.44 from
			// the goal centre.
			wantedPaddleYPos = 2*yMinLevelFactor + wantedPaddleYPos + iBlockingPaddleYPosRandomCurrent;		
		}

		// Scales the unit vector so its y part equals the wanted depth; goal (384,0), puck
		// (584,400) and depth 145.44 give x of about 456.7.
		float g2pFactor = wantedPaddleYPos / g2pIdentVec.y;
		wantedPaddlePosBlockPuck.x = goalCenter.x + g2pIdentVec.x * g2pFactor; 
		wantedPaddlePosBlockPuck.y = goalCenter.y + g2pIdentVec.y * g2pFactor;

		//limit paddle sideways wandering
		float factorFromWidth = iModel.FIELD_WIDTH/768.0f;
		float wanderingFromDimensions = 140*(factorFromWidth*0.2f);
		// 28 units at width 768 minus 2 per level, never below 10, keeps the blocker within that
		// distance of the goal edges.
		float maxWanderingDistance = Math.max(10,wanderingFromDimensions-iOpponentStats.iLevel*2);

		wantedPaddlePosBlockPuck.x = Math.max(wantedPaddlePosBlockPuck.x,goalLeft-maxWanderingDistance);
		wantedPaddlePosBlockPuck.x = Math.min(wantedPaddlePosBlockPuck.x,goalRight+maxWanderingDistance);

		PointF curPaddlePos = iModelStateCur.iMyPaddlePos;

		aNextPaddlePosREF.set(puckPos.x,puckPos.y);

		HKVector.GetLengthOfAToDirectionBF( iModelStateCur.iMyPaddlePos, wantedPaddlePosBlockPuck);

		float factorFromHeight = iModel.FIELD_HEIGHT/1024.0f;
		// Applied after the sideways clamp, so it can push past those limits, and only for a puck
		// beyond 390 scaled units.
		if ( puckPos.y > 390*factorFromHeight) wantedPaddlePosBlockPuck.x += iBlockingPaddleXPosRandomCurrent; 

		iTimeFromLastPlayerHitPaddle++;
		if (iModel.GetDidPuckCollideWithAnythingLastMove() ) iTimeFromLastPlayerHitPaddle = 0;

		// Faster pucks scale the aim error up: at full speed 3.0 is cut to 1.4 right after a
		// collision, and to 1.0 once 16 moves have passed; slow pucks are raised to 0.5.
		double curAccuracyFactor = (iModelStateCur.iPuckSpeed*3.0)/iModel.MAX_PUCK_SPEED;

		// allow more inaccuracy right after the puck was hit
		double additionalFailBecausePaddleJustHitPuck = Math.max(0, 0.40-iTimeFromLastPlayerHitPaddle*0.025);
		double maxAccuracyFail = 1.0 + additionalFailBecausePaddleJustHitPuck;
		curAccuracyFactor = Math.min( curAccuracyFactor,  maxAccuracyFail );

		curAccuracyFactor = Math.max( curAccuracyFactor,0.5 );
		aNextPaddlePosREF.x = (float) (wantedPaddlePosBlockPuck.x + iMoveAccInUnitsX * curAccuracyFactor);
		aNextPaddlePosREF.y = (float) (wantedPaddlePosBlockPuck.y + iMoveAccInUnitsY * curAccuracyFactor);

		// Corner-escape mode ends once the puck has left the back-wall zone and moves more than 3
		// units a move.
		if(iDefensiveGetPuckOutOfCorner)
		{
			HKVector.GetVectorF(iModelStatePrev.iPuckPos,iModelStateCur.iPuckPos,puckMovedVector);
			double puckRealSpeed = HKVector.GetLengthOfVectorF(puckMovedVector);

			if ((iModelStateCur.iPuckPlace != TPuckPlace.EPPOwnArea_NearBackWall)&&(puckRealSpeed > 3.0)){
				iDefensiveGetPuckOutOfCorner = false;
			}else{
				//paddle to be at least the radius away from the puck
				aNextPaddlePosREF.y = Math.max((puckPos.y - iModel.PUCK_RADIUSf - 10),minY);
				int paddleSpeed = 5;
				// If the paddle barely moved sideways last move, it takes a 40-unit step instead
				// of 5 to get unstuck.
				if(Math.abs(iModelStateCur.iMyPaddlePos.x-iModelStatePrev.iMyPaddlePos.x) < 2 ){paddleSpeed = 40;}
				if(puckPos.x < iModelStateCur.iMyPaddlePos.x)
				{
					// Paddle did not move and is off the back line: it jumps beside the puck, near
					// the back line.
					if (PointFEquals(iModelStateCur.iMyPaddlePos,iModelStatePrev.iMyPaddlePos,0.1f) && (iModelStateCur.iMyPaddlePos.y > 4+minY) ){
						//stuck move to the side try to get to the side of the puck
						aNextPaddlePosREF.x = puckPos.x + iModel.PUCK_RADIUS*2 - GetRandomNumberBetween(0,5);
						aNextPaddlePosREF.y = GetRandomNumberBetween(0,10) + minY;
					}else if (paddleIsOverPuck){
						// try to move the paddle so that the puck comes away from the corner
						aNextPaddlePosREF.x = Math.max(iModelStateCur.iMyPaddlePos.x, goalLeft + iModel.PADDLE_RADI_UPPERf()*0.5f);
						aNextPaddlePosREF.x = Math.min(aNextPaddlePosREF.x, goalCenter.x) + GetRandomNumberBetween(-10,10);
					}else{
						aNextPaddlePosREF.x = iModelStateCur.iMyPaddlePos.x-paddleSpeed;
					}
				}else{
					if (PointFEquals(iModelStateCur.iMyPaddlePos,iModelStatePrev.iMyPaddlePos,0.1f) && (iModelStateCur.iMyPaddlePos.y > 4+minY)){
						//stuck move to the side try to get to the side of the puck
						aNextPaddlePosREF.x = puckPos.x - iModel.PUCK_RADIUS*2 + GetRandomNumberBetween(0,5);
						aNextPaddlePosREF.y = GetRandomNumberBetween(0,10) + minY;
					}else if (paddleIsOverPuck){
						//try to move the paddle so that the puck comes away from the corner
						aNextPaddlePosREF.x = Math.min(iModelStateCur.iMyPaddlePos.x, goalRight - iModel.PADDLE_RADI_UPPERf()*0.5f);
						aNextPaddlePosREF.x = Math.max(aNextPaddlePosREF.x, goalCenter.x) + GetRandomNumberBetween(-10,10);
					}else{
						aNextPaddlePosREF.x = iModelStateCur.iMyPaddlePos.x+paddleSpeed;
					}
				}
			}
		}else{
			if(iDefensiveCirclingOn){
				// A slow puck near the back wall switches to corner escape on the next move.
				if ((iModelStateCur.iPuckPlace == TPuckPlace.EPPOwnArea_NearBackWall)&&(iModelStateCur.iPuckSpeed < 3.0f)){iDefensiveGetPuckOutOfCorner = true;}
				// The total grows only on even counts, so the drift advances one unit step every
				// two moves.
				if((iNoOfMoveInDefCircling%2) == 0){
					iNextDefensiveCirclingVecTotal.x += iNextDefensiveCirclingVec.x;
					iNextDefensiveCirclingVecTotal.y += iNextDefensiveCirclingVec.y;
				}
				aNextPaddlePosREF.x += iNextDefensiveCirclingVecTotal.x;
				aNextPaddlePosREF.y += iNextDefensiveCirclingVecTotal.y;

				// Level 1 gives 30 moves per direction and level 20 or higher gives 12; the result
				// is even for positive levels.
				final int MOVES_TO_MAKE_IN_CIRCLING = Math.max(0,20-(iOpponentStats.iLevel+(iOpponentStats.iLevel%2)))+12;
				// Steps turn through (1,0), (1,1), (0,1), (-1,1), (-1,0), (-1,-1), (0,-1) and
				// (1,-1), tracing a rough octagon around the blocking spot before restarting.
				if (iNoOfMoveInDefCircling == MOVES_TO_MAKE_IN_CIRCLING) {
					iNextDefensiveCirclingVec.set(1.0f,1.0f);

				} else if (iNoOfMoveInDefCircling == MOVES_TO_MAKE_IN_CIRCLING*2) {
					iNextDefensiveCirclingVec.set(0.0f,1.0f);

				} else if (iNoOfMoveInDefCircling == MOVES_TO_MAKE_IN_CIRCLING*3) {
					iNextDefensiveCirclingVec.set(-1.0f,1.0f);

				} else if (iNoOfMoveInDefCircling == MOVES_TO_MAKE_IN_CIRCLING*4) {
					iNextDefensiveCirclingVec.set(-1.0f,0.0f);

				} else if (iNoOfMoveInDefCircling == MOVES_TO_MAKE_IN_CIRCLING*5) {
					iNextDefensiveCirclingVec.set(-1.0f,-1.0f);

				} else if (iNoOfMoveInDefCircling == MOVES_TO_MAKE_IN_CIRCLING*6) {
					iNextDefensiveCirclingVec.set(0.0f,-1.0f);

				} else if (iNoOfMoveInDefCircling == MOVES_TO_MAKE_IN_CIRCLING*7) {
					iNextDefensiveCirclingVec.set(1.0f,-1.0f);

				} else if (iNoOfMoveInDefCircling == MOVES_TO_MAKE_IN_CIRCLING*8) {
					iNoOfMoveInDefCircling = 0; //reset
					iNextDefensiveCirclingVec.set(1.0f,0.0f);
				}
				iNoOfMoveInDefCircling++;
			} else {
				// Circling starts once the computed target is within 0.9 units of the paddle on
				// both axes, so a settled blocker keeps moving.
				if ((Math.abs(aNextPaddlePosREF.x - curPaddlePos.x) < 0.9)&&(Math.abs(aNextPaddlePosREF.y - curPaddlePos.y) < 0.9))
				{
					iDefensiveCirclingOn = true;
					iDefensiveCirclingCenterPos.set(aNextPaddlePosREF);
					iNextDefensiveCirclingVec.set(1.0f,0.0f);
					iNextDefensiveCirclingVecTotal.set(0.0f,0.0f);
					iNoOfMoveInDefCircling = 0;
				}else if ((iModelStateCur.iPuckPlace == TPuckPlace.EPPOwnArea_NearBackWall)&&
				((iModelStateCur.iPuckPos.x < iModel.FIELD_PADDING + iModel.PUCK_RADIUS+5)||
				(iModelStateCur.iPuckPos.x >  iModel.FIELD_WIDTH-iModel.FIELD_PADDING-iModel.PUCK_RADIUS-5))
				&& PointFEquals(iModelStateCur.iPuckPos, iModelStatePrev.iPuckPos, 10))
				{
					iDefensiveGetPuckOutOfCorner = true;
				}else if( 
				PointFEquals(iModelStateCur.iPuckPos,iModel.LEFT_CORNER_OF_AI_FOR_PUCK, 1.0f)&&PointFEquals(iModelStatePrev.iPuckPos,iModel.LEFT_CORNER_OF_AI_FOR_PUCK, 1.0f)||
				PointFEquals(iModelStateCur.iPuckPos,iModel.RIGHT_CORNER_OF_AI_FOR_PUCK, 1.0f)&&PointFEquals(iModelStatePrev.iPuckPos,iModel.RIGHT_CORNER_OF_AI_FOR_PUCK, 1.0f))
				{
					iDefensiveGetPuckOutOfCorner = true;				
				}
			}
		}
	}


	//try to hit the puck directly to goal 
	void HitPuck( PointF aNextPaddlePosREF ) 
	{
		if ( iModePrev != iMode ) iCurrentRandomNumberForHitType = GetRandomNumberBetween(0,100);

		double randomNumberOverThisUseIndirectHitReal = ((iOpponentStats.iLevel-1) / (iOpponentStats.iLevel+18 + Math.abs(iModelStateCur.iPuckSpeed))); 
		int indirectHitPercent =(int) Math.max(100*randomNumberOverThisUseIndirectHitReal,100-MAX_PERCENTAGE_OF_INDIRECT_HITS);
		// Attacks always use the faster attack cap and go straight to HitPuckDirect.
		float maxHitSpeed = getPaddleMaxSpeed(true);
		HitPuckDirect(maxHitSpeed,aNextPaddlePosREF);
	}

	void HitPuckDirect(float aMaxHitSpeed, PointF aNextPaddlePosREF)
	{
		PointF puckPos = iModelStateCur.iPuckPos;
		PointF curPos = iModelStateCur.iMyPaddlePos;

		aNextPaddlePosREF.x = puckPos.x + GetRandomNumberBetween(-2,2);// because otherwise ai would hit directly under puck

		//aiming better towards the goal on the sides
		float overLeftGoalEdge = Math.round( iModel.GetGoalAreaHumanPlayer_SymbCoords().left - puckPos.x);
		float overRightGoalEdge = Math.round( puckPos.x - iModel.GetGoalAreaHumanPlayer_SymbCoords().right);
		float directedHitX = 0f;

		if ( overLeftGoalEdge > 0 ) {
			// A puck 60 units left of the goal gives -4, placing the paddle left of the puck so
			// the hit pushes it toward the goal.
			directedHitX = -overLeftGoalEdge/15f;
		} else if (overRightGoalEdge > 0)
			directedHitX = overRightGoalEdge/15f;

		aNextPaddlePosREF.x += directedHitX;

		float distBetweenPaddlePuckY = puckPos.y - curPos.y;
		float minY = iModel.FIELD_PADDINGf + iModel.PADDLE_RADI_UPPERf();

		//if paddle already below the puck height- just hit up
		if ( distBetweenPaddlePuckY <= 1 ) {
			// The target drops to minY, the paddle's lowest line, pulling the paddle back behind
			// the puck.
			aNextPaddlePosREF.y = minY;
		}
		//if puck a bit ahead down the paddle, go a bit down from so it doesn't hit the edge 
		else if ( distBetweenPaddlePuckY <= 10 ) {

			// The sideways aim is applied a second time here, doubling it for close hits.
			aNextPaddlePosREF.y = Math.max(puckPos.y - iModel.PUCK_RADIUSf*0.8f,minY);
			aNextPaddlePosREF.x += directedHitX;

		} else if ( distBetweenPaddlePuckY < (iModel.PUCK_RADIUS) ) 
		{
			// Aims past the puck by a full speed step to strike through it.
			aNextPaddlePosREF.y = puckPos.y + aMaxHitSpeed;
		} else 
		{
			// The puck is still far, so the paddle only advances by the step; GetNextMoveActual
			// clamps it anyway.
			aNextPaddlePosREF.y = curPos.y + aMaxHitSpeed;
		}
	}

	/**
	 * Aims at the puck with a random x offset in -35..35 and moves toward it.
	 */
	void HitPuckViaWall(float aMaxHitSpeed,PointF aNextPaddlePosREF) {

		PointF puckPos = iModelStateCur.iPuckPos;
		PointF curPos = iModelStateCur.iMyPaddlePos;

		aNextPaddlePosREF.x = puckPos.x;
		int random = GetRandomNumberBetween(-35,35);
		// Draws with magnitude below 5 are doubled, so 3 becomes 6 and -4 becomes -8.
		if(random < 5 && random > -5)
			random *=2;
		aNextPaddlePosREF.x += random;

		float dToPuck = puckPos.y - curPos.y;
		if(dToPuck <= 0){
			// Absolute y of 25, not relative to FIELD_PADDING.
			aNextPaddlePosREF.y = 25;
		}else if(dToPuck < 25){
			aNextPaddlePosREF.y = puckPos.y + aMaxHitSpeed;
		} else {
			aNextPaddlePosREF.y = curPos.y + aMaxHitSpeed;
		}
	}

	/**
	 * Level 15 with BASE 0.5, BYLEVEL 1.3 and factor 0.75: attacking (10 + 15.5)*0.75 = 19.125;
	 * blocking uses level 15/2 = 7, giving (7 + 9.1)*0.75.
	 */
	float getPaddleMaxSpeed(boolean attacking){
		float paddleMaxSpeed;
		if(attacking)
			paddleMaxSpeed = 20*AISPEEDFACTOR_BASE + getAISPEEDFACTOR_BYLEVEL(Math.min(50,iOpponentStats.iLevel));
		else
			paddleMaxSpeed = 14*AISPEEDFACTOR_BASE + getAISPEEDFACTOR_BYLEVEL(Math.min(50.0f,iOpponentStats.iLevel/2) );
		return( paddleMaxSpeed * AI_FIELDSIZE_FACTOR);
	}

	/**
	 * Grows by BYLEVEL per level up to 10 and by BASE per level after that; level 15 gives 13 +
	 * 2.5 = 15.5.
	 */
	float getAISPEEDFACTOR_BYLEVEL(float level){
		float speedFactor = 0;
		if(level < 10){
			speedFactor =  level * AISPEEDFACTOR_BYLEVEL;
		}else{
			level = level - 10.0f;
			speedFactor = (10.0f * AISPEEDFACTOR_BYLEVEL + level * AISPEEDFACTOR_BASE);
		}
		return speedFactor;
	}

}
