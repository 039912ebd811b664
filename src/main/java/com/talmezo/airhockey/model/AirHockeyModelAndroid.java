/*
 * Holds the air hockey game state in Android pixel coordinates and mirrors it into a flipped-y
 * coordinate space (y becomes FIELD_HEIGHT - y) for the collision modeler and the AI opponent.
 * init(width, height) must run first: it sizes the field, goals, speeds and radii, and builds the
 * collision modeler. After that, each UpdatePuckAndAIPos call syncs the puck into the flipped
 * space and may let the AI move. It then clamps both paddles, asks the modeler for the next puck
 * position and vector, writes them back unflipped, shifts the puck trail and checks for goals.
 * Scores build up in HandleGoals and are reported once each through GetDidSomeoneScoreLastMove.
 */
package com.talmezo.airhockey.model;

import android.graphics.Point;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;

import com.talmezo.airhockey.AirHockeyPreferences;
import com.talmezo.airhockey.controller.AirHockeyController;

public class AirHockeyModelAndroid extends IAirHockeyModel {
	public static final int PUCK_SHADOW_COUNT = 5;
	/**
	 * init widens this by a further factor of 1.5 (0.3 + SIZE_FACTOR), so on a 360 px field the
	 * goal is 0.33 * 360 * 1.5 = 178.2 px wide.
	 */
	public static final float GOAL_WIDTH_PERCENTAGE = 0.33f; // Fraction of the playing field width.
	float _goalWidthPixels;
	float _goalLeftInPixels;
	float _goalRightInPixels;
	/**
	 * Scratch buffers reused on every update instead of being allocated per frame; the collision
	 * modeler writes its results into the first two.
	 */
	PointF _aNextPuckPos = new PointF(); 
    PointF _aNextPuckVector = new PointF();
    /**
     * Returned directly by GetPuckVector_SymbCoords, so every caller gets the same object,
     * overwritten on the next call.
     */
    PointF _puckVecSymbCoords = new PointF();
	PuckCollisionModeler iCollisionModeler;
	/**
	 * Index 0 spans from the top goal line up to y = -1000 and index 1 from the bottom goal line
	 * down to HEIGHT + 1000, so each reaches well past its field edge.
	 */
	public RectF[] _goalRect;
	boolean _initialized = false;
	/**
	 * Counts down once per UpdatePuckAndAIPos call that asks for an AI move; the AI only acts once
	 * it reaches zero.
	 */
	int _startupDelayForAI;
	public static final int STARTUP_DELAY_AI = 8;
	/**
	 * Goals needed to win, derived from the best-of count in SetBestOf.
	 */
	int _maxScore;
	private static final int MAX_SCORE_DEFAULT = 5;
	boolean iFirstMove;
	boolean iAiEnabled;
	AirHockeyOpponent iAI;
	int iLevel;
	final int DELAY = 50;
    /**
     * Drunk-mode state per paddle, index 0 for my paddle and 1 for the opponent; _currDelay starts
     * at 0, so the first updateDrunk call picks a target at once.
     */
    int[] _currDelay = new int[2];
    Point[] _currentDrunkIncrement = new Point[] { new Point(0, 0), new Point(0, 0) };
    Point[] _currentDrunkTarget = new Point[] { new Point(0, 0), new Point(0, 0) };
	PointF _goalCenter = new PointF();
	public boolean[] _paddleMovedThisTurn = new boolean[2];
	public PointF _myPaddle = new PointF(); 	//PIXEL COORDS, already checked, center point coords
	public PointF _oppPaddle = new PointF();	//PIXEL COORDS, already checked, center point coords
	public PointF[] _puckShadows = new PointF[PUCK_SHADOW_COUNT];
	public PointF[] _positionPaddle = { new PointF(), new PointF() };
	public PointF[] _positionPaddleNext = { new PointF(), new PointF() };
    public PointF[] _positionPuck = { new PointF(), new PointF() };
    public PointF[] _velocityPuck = { new PointF(), new PointF() };
	public enum Player { Blue, Red, Neither}
	/**
	 * Allowed ranges for paddle and puck center points, built as the field inset by the padding
	 * and the matching radius.
	 */
	Rect iBordersForPaddleCenterPointMy;
	Rect iBordersForPaddleCenterPointOpp;
	Rect iBordersForPuckCenterPoint;
	int _blueScore;
	int _redScore;
	Player _scoreLastRound;
	
	/**
	 * Before init runs, _initialized is false, so SetAIEnabled only records the flag and the AI is
	 * created later by init.
	 */
	public AirHockeyModelAndroid(){
		for(int i = 0; i < PUCK_SHADOW_COUNT; i++)
			_puckShadows[i] = new PointF(0, 0);
		SetBestOf(AirHockeyPreferences.getBestOfSinglePlayer());
		_scoreLastRound = Player.Neither;
		iAI = null;
		iAiEnabled = false;
		_initialized = false;
	}
	
	public void setDrunkModeMe(boolean drunkmode){
		drunkmodeMe = drunkmode;
	}
	
	public void setDrunkModeOpp(boolean drunkmode){
		drunkmodeOpp = drunkmode;
	}
	
	public void setBouncyModeMe(boolean bouncymode){
		bouncyModeMe = bouncymode;
		// Bouncy mode works only through the puck-paddle friction set in setPuckFrictions.
		setPuckFrictions();
	}
	
	public void setBouncyModeOpp(boolean bouncymode){
		bouncyModeOpp = bouncymode;
		setPuckFrictions();
	}
	
	 
	public void SetMyPaddleSizeRatio(float myPaddleSizeRatio) {
		// The 0.0001 tolerance skips rebuilding sizes and borders when the ratio has not really
		// changed.
		if( !floatsEqual(_paddle_radius_my_ratio, myPaddleSizeRatio) ){
			_paddle_radius_my_ratio = myPaddleSizeRatio;
			recalculatePaddleAndPuckSizes();
		}
	}
	
	private boolean floatsEqual(float orig, float updated){
		return Math.abs(orig - updated) < 0.0001;
	}
	
	public void SetOppPaddleSizeRatio(float oppPaddleSizeRatio) {
		if( !floatsEqual(_paddle_radius_opp_ratio, oppPaddleSizeRatio) ){
			_paddle_radius_opp_ratio = oppPaddleSizeRatio;
			recalculatePaddleAndPuckSizes();
		}
		
	}
	
	/**
	 * Unlike the paddle setters, this always recalculates, even for an unchanged ratio.
	 */
	public void SetPuckSizeRatio(float puckSizeRatio) {
		_puck_radius_ratio = puckSizeRatio;
		recalculatePaddleAndPuckSizes();
	}
	
	protected void setPUCK_RADI_DEFAULT(int puckRadius){
		PUCK_RADIUS_DEFAULT = puckRadius;
		recalculatePaddleAndPuckSizes();
	}
	
	protected void setPADDLE_RADI_DEFAULT(int paddleRadius){
		_paddle_radius_DEFAULT = paddleRadius;
		recalculatePaddleAndPuckSizes();
	}
	
	/**
	 * Each radius is round(default * ratio), e.g. 31 * 1.5 = 46.5 -> 47. The paddle border rects
	 * use the current FIELD_* values, which is why init sets the field size before calling the
	 * radius setters.
	 */
	protected void recalculatePaddleAndPuckSizes(){
		_paddle_radius_my = Math.round(_paddle_radius_DEFAULT * _paddle_radius_my_ratio);
	    iBordersForPaddleCenterPointMy = new Rect(FIELD_PADDING + PADDLE_RADIUS_LOWER(), 
	    		FIELD_PADDING + PADDLE_RADIUS_LOWER(), 
	    		FIELD_WIDTH - FIELD_PADDING - PADDLE_RADIUS_LOWER(),
	    		FIELD_HEIGHT - FIELD_PADDING - PADDLE_RADIUS_LOWER());
	    
		_paddle_radius_opp = Math.round(_paddle_radius_DEFAULT * _paddle_radius_opp_ratio);
	    iBordersForPaddleCenterPointOpp = new Rect(FIELD_PADDING + PADDLE_RADIUS_UPPER(), 
	    		FIELD_PADDING + PADDLE_RADIUS_UPPER(), 
	    		FIELD_WIDTH - FIELD_PADDING - PADDLE_RADIUS_UPPER(),
	    		FIELD_HEIGHT - FIELD_PADDING - PADDLE_RADIUS_UPPER());
	    
		PUCK_RADIUS = Math.round(PUCK_RADIUS_DEFAULT * _puck_radius_ratio);
		
	    // Float copy of the rounded puck radius.
	    PUCK_RADIUSf = PUCK_RADIUS;
	}
	
	public float getGoalWidthPixels() {
		return _goalWidthPixels;
	}
	public float getGoalLeftInPixels() {
		return _goalLeftInPixels;
	}
	public float getGoalRightInPixels() {
		return _goalRightInPixels;
	}
	public float getGoalWidthPercentage() {
		return GOAL_WIDTH_PERCENTAGE;
	}
	public int getRealBorderWidthInPixels() {
		return FIELD_PADDING;
	}
	
	private void setPuckFrictions(){
		// Index 0 is my paddle and 1 the opponent; bouncy mode replaces the default with 4.0 for
		// that paddle alone.
		if(bouncyModeMe)
			FRICTION_PUCK_PADDLE[0] = 4.0f;
		else
			FRICTION_PUCK_PADDLE[0] = FRICTION_PUCK_PADDLE_DEFAULT;
		
		if(bouncyModeOpp)
			FRICTION_PUCK_PADDLE[1] = 4.0f;
		else
			FRICTION_PUCK_PADDLE[1] = FRICTION_PUCK_PADDLE_DEFAULT;
	}
	
	public void recalculateMaxSpeed(float speed){
		// Scales the originals saved by init rather than the current values, so repeated calls do
		// not compound; on a 360 px field, speed 1.5 gives a max puck speed of 43 * 1.5 = 64.5.
		SPEED_FACTOR = SPEED_FACTOR_ORIGINAL * speed;
		MAX_PUCK_SPEED = MAX_PUCK_SPEED_ORIGINAL * speed;
	}

	public void init(int WIDTH, int HEIGHT){
        // Padding is 2.78% of the width, e.g. round(360 * 0.0278) = 10.
        FIELD_PADDING = Math.round( WIDTH * 0.0278f);
		final float SIZE_FACTOR = 1.2f;
		
        _goalWidthPixels = (GOAL_WIDTH_PERCENTAGE * WIDTH)*(0.3f+SIZE_FACTOR);
        // WIDTH / 2 is integer division; for WIDTH 360 the goal spans 180 - 89.1 = 90.9 to 269.1.
        _goalLeftInPixels = WIDTH / 2 - _goalWidthPixels / 2.0f;
        _goalRightInPixels = WIDTH / 2 + _goalWidthPixels / 2.0f;
        
        final float goalLineFromEdgeInPixels = FIELD_PADDING;
        _goalRect = new RectF[] {
                new RectF(_goalLeftInPixels, goalLineFromEdgeInPixels, _goalRightInPixels, -1000),
                new RectF(_goalLeftInPixels, HEIGHT - goalLineFromEdgeInPixels, _goalRightInPixels, HEIGHT + 1000)};
   
       // The base speed of 43 is tuned for a 360 px wide field and scales linearly, e.g. 86 at 720
       // px.
       MAX_PUCK_SPEED = 43.0f * (WIDTH/(float)360);
        FRICTION_PUCK_WALL = 0.9f;
        setPuckFrictions();
        
		FRICTION_PUCK_ICE = 0.002f * (HEIGHT/640);
	    // This works out to WIDTH / 360, e.g. 2.0 on a 720 px field.
	    SPEED_FACTOR = MAX_PUCK_SPEED/43.0f;
		// Baselines later rescaled by recalculateMaxSpeed.
		MAX_PUCK_SPEED_ORIGINAL = MAX_PUCK_SPEED;
		SPEED_FACTOR_ORIGINAL = SPEED_FACTOR;

	    // Must be set before the radius setters below, because they rebuild the paddle borders
	    // from the field size.
	    FIELD_WIDTH = WIDTH;
	    FIELD_HEIGHT = HEIGHT;
	    
		// On a 360 px field the puck radius is round(22 * 1.2) = 26 and the paddle radius round(26
		// * 1.2) = 31.
		setPUCK_RADI_DEFAULT(Math.round(22.0f * SIZE_FACTOR * (WIDTH/(float)360)));
         
		setPADDLE_RADI_DEFAULT(Math.round(26.0f * SIZE_FACTOR * (WIDTH/(float)360)));
	    
		LEFT_CORNER_OF_AI_FOR_PUCK = new PointF(FIELD_PADDING + PUCK_RADIUS, FIELD_PADDING + PUCK_RADIUS);
	    RIGHT_CORNER_OF_AI_FOR_PUCK = new PointF(FIELD_WIDTH - FIELD_PADDING - PUCK_RADIUS, FIELD_PADDING + PUCK_RADIUS);
	    
	    iBordersForPuckCenterPoint = new Rect(FIELD_PADDING + PUCK_RADIUS, 
	    		FIELD_PADDING + PUCK_RADIUS, 
	    		FIELD_WIDTH - FIELD_PADDING - PUCK_RADIUS, 
	    		FIELD_HEIGHT - FIELD_PADDING - PUCK_RADIUS);
	    
	    // The flipped-space pucks and paddles are sized and placed before the modeler's Initialize
	    // and border setup receive this model.
	    iCollisionModeler = new PuckCollisionModeler();
	    SetInitialVarsForSymbianStuff();
	    SetPuckForSymbianStuff();
	    SetPaddlesForSymbianStuff();
	    
	    iCollisionModeler.Initialize(this);
	    iCollisionModeler.SetGameAreaBorders(iBordersForPuckCenterPoint, _goalLeftInPixels, _goalRightInPixels);
		
		FIELD_PADDINGf = FIELD_PADDING;
		FIELD_WIDTHf = FIELD_WIDTH;
		FIELD_HEIGHTf = FIELD_HEIGHT;
		_initialized = true;
		// Re-runs SetAIEnabled so an AI requested before init is created now.
		if(iAiEnabled)
			SetAIEnabled(iAiEnabled);
	}
	
    public boolean IsAIEnabled() {
    	return iAiEnabled;
    }
    
    /**
     * Every call resets the AI startup delay and first-move state. The opponent is created once,
     * after init, and reused on later calls; disabling keeps it but stops its moves in
     * DoAIMoveIfEnabled.
     */
    public void SetAIEnabled(boolean aEnabled) {
    	_startupDelayForAI = STARTUP_DELAY_AI;
    	iFirstMove = true;
    	iAiEnabled = aEnabled;
    	if((_initialized) && (iAiEnabled)){
    		if(iAI == null){
    			iAI = new AirHockeyOpponent();
    			iAI.Initialize(this);
    		}
	    	iAI.ResetOpponent(iLevel);
    	}
    }
    
    public void ResetGame() {
    	_startupDelayForAI = STARTUP_DELAY_AI;
    	iFirstMove = true;
    	if(iCollisionModeler != null)
    		iCollisionModeler.Reset();
    }
    
    public void SetBestOf(int bestOf) {
    	// The cast avoids integer division: best of 5 needs 3 goals, best of 4 needs 2.
    	_maxScore = (int)Math.ceil((double)bestOf/2);
    }
    
    public void SetLevel(int aLevel) {
    	_startupDelayForAI = STARTUP_DELAY_AI;
    	iLevel = aLevel;
		if(iAI != null){
			iAI.ResetOpponent(iLevel);
		}
    	ResetGame();
    }
    
    /**
     * Clamps each axis of aPos in place to the rectangle; the caller's point is modified.
     */
    void CheckGameAreaCollision(PointF aPos, Rect aBorders) {
    	if (aPos.x < aBorders.left)
    		aPos.x = aBorders.left;
    	else if (aPos.x > aBorders.right)
    		aPos.x = aBorders.right;
    	
    	if (aPos.y < aBorders.top)
    		aPos.y = aBorders.top;
    	else if (aPos.y > aBorders.bottom)
    		aPos.y = aBorders.bottom;
    }
    
    /**
     * Copies the current radii onto the flipped-space pucks and paddles, with diameter set to
     * twice the radius.
     */
    void SetInitialVarsForSymbianStuff() {
    	iPuck.iRadius = PUCK_RADIUS;
    	iPuck.iDiameter = PUCK_RADIUS * 2;
    	
    	iPreviousPuck.iRadius = PUCK_RADIUS;
    	iPreviousPuck.iDiameter = PUCK_RADIUS * 2;
    	
    	iPaddle.iRadius = PADDLE_RADIUS_LOWER();
    	iPaddle.iDiameter = PADDLE_RADIUS_LOWER() * 2;
    	
    	iPreviousPaddle.iRadius = PADDLE_RADIUS_LOWER();
    	iPreviousPaddle.iDiameter = PADDLE_RADIUS_LOWER() * 2;
    	
    	iOpponentPaddle.iRadius = PADDLE_RADIUS_UPPER();
    	iOpponentPaddle.iDiameter = PADDLE_RADIUS_UPPER() * 2;
    	
    	iPreviousOpponentPaddle.iRadius = PADDLE_RADIUS_UPPER();
    	iPreviousOpponentPaddle.iDiameter = PADDLE_RADIUS_UPPER() * 2;
    }
    
    /**
     * Each previous paddle takes the current center before the current one is moved, so the
     * modeler sees both last and new positions.
     */
    void SetPaddlesForSymbianStuff() {
    	iPreviousPaddle.SetCenter(iPaddle.Center());
    	iPaddle.SetCenter(_positionPaddle[0].x, FIELD_HEIGHT - _positionPaddle[0].y);
    	
    	iPreviousOpponentPaddle.SetCenter(iOpponentPaddle.Center());
    	iOpponentPaddle.SetCenter(_positionPaddle[1].x, FIELD_HEIGHT - _positionPaddle[1].y);
    }
    
    void SetPuckForSymbianStuff() {
    	iPreviousPuck.SetCenter(iPuck.Center());
    	iPuck.SetCenter(_positionPuck[0].x, FIELD_HEIGHT - _positionPuck[0].y);
    	
    	// On the first move, previous positions are set equal to the current ones so a stale
    	// previous center cannot look like motion; the trail then collapses onto the puck.
    	if (iFirstMove) {
        	iPaddle.SetCenter(_positionPaddle[0].x, FIELD_HEIGHT - _positionPaddle[0].y);
        	iOpponentPaddle.SetCenter(_positionPaddle[1].x, FIELD_HEIGHT - _positionPaddle[1].y);
        	
        	iPreviousPaddle.SetCenter(iPaddle.Center());
        	iPreviousOpponentPaddle.SetCenter(iOpponentPaddle.Center());
        	iPreviousPuck.SetCenter(iPuck.Center());
        	
        	iFirstMove = false;
    		clearPuckShadows();
    	}
	}
    
    public void clearPuckShadows(){
    	for( int i = 0; i < PUCK_SHADOW_COUNT; i++ )
    		_puckShadows[i].set(_positionPuck[0]);	
    }

   /**
    * The order matters: sync the puck, maybe move the AI, clamp the paddles, run the modeler,
    * write the results back, shift the trail, then check for goals.
    */
   public void UpdatePuckAndAIPos(boolean doAImove, boolean puckAlreadyInGoal) {
       SetPuckForSymbianStuff();    	
		if(doAImove){
	       // The delay only counts down on calls that request an AI move.
	       if (_startupDelayForAI <= 0){ 
	       		DoAIMoveIfEnabled();
	       	} else{
	       		_startupDelayForAI--;
	       	}
		}
    	
    	// Set paddle positions into easier forms for model use
		
    	_myPaddle.set(_positionPaddle[0].x, FIELD_HEIGHT - _positionPaddle[0].y);
		_oppPaddle.set(_positionPaddle[1].x, FIELD_HEIGHT - _positionPaddle[1].y);

		CheckGameAreaCollision(_myPaddle, iBordersForPaddleCenterPointMy);
		CheckGameAreaCollision(_oppPaddle, iBordersForPaddleCenterPointOpp);
		// The modeler fills _aNextPuckPos and _aNextPuckVector in flipped coordinates and may
		// adjust the paddle points.
		iCollisionModeler.CalculatePuckAndPaddleNextPosAndVector(_aNextPuckPos, _aNextPuckVector, _myPaddle, _oppPaddle);

     	int puckNum = 0;
	
        _positionPuck[puckNum].set(_aNextPuckPos.x, FIELD_HEIGHT - _aNextPuckPos.y);
        // The y component is negated because the y axis is flipped between the two spaces.
        _velocityPuck[puckNum].set(_aNextPuckVector.x, -1.0f*_aNextPuckVector.y);
			

		
		// Writes the clamped, modeler-checked paddle centers back into Android coordinates.
		_positionPaddle[0].x = _myPaddle.x;
		_positionPaddle[0].y = FIELD_HEIGHT - _myPaddle.y;
		_positionPaddle[1].x = _oppPaddle.x;
		_positionPaddle[1].y = FIELD_HEIGHT - _oppPaddle.y;
		
		SetPaddlesForSymbianStuff();
		
		// Walking from the end means each slot copies its older neighbour before being
		// overwritten; the oldest position drops off.
		for(int i = PUCK_SHADOW_COUNT-1; i > 0; i-- )
			_puckShadows[i].set(_puckShadows[i-1]); // Update shadows
		_puckShadows[0].set(_positionPuck[0]);
		// Skipped while the puck is already in a goal, so one goal is not scored again on later
		// frames.
		if(!puckAlreadyInGoal)
			HandleGoals();
							
	}
	
   public void HandleGoals(){
		// check goal and if puck hit goal, handle it
		float halfPadding = FIELD_PADDING/2;
		if(_positionPuck[0].y < halfPadding){
			_blueScore++;
			_scoreLastRound = Player.Blue;
		}
		else if(_positionPuck[0].y > FIELD_HEIGHT - halfPadding){
			_redScore++;
			_scoreLastRound = Player.Red;
			// Only a red goal restarts the AI startup delay.
			_startupDelayForAI = STARTUP_DELAY_AI;
		}
		// _scoreLastRound is cleared only by GetDidSomeoneScoreLastMove or ResetGoalStatus, so the
		// modeler's in-goal flag stays set until the goal is reported.
		if(_scoreLastRound != Player.Neither)
			iCollisionModeler.SetPuckInGoal(true);
		else
			iCollisionModeler.SetPuckInGoal(false);
   }
   
   public void ResetGoalStatus(){
	   _blueScore = 0;
	   _redScore = 0;
	   _scoreLastRound = Player.Neither;
	   iCollisionModeler.SetPuckInGoal(false); 
   }
   
	@Override
	public boolean GetDidPuckCollideWithPaddleLastMove() {
		return iCollisionModeler.DidPuckCollideWithPaddle();
	}
	
	@Override
	public boolean GetDidPuckCollideWithAnythingLastMove() {
		// True if any of the modeler's three collision flags is set.
		return iCollisionModeler.DidPuckCollideWithPaddle() || iCollisionModeler.DidPuckCollideWithEdge() || iCollisionModeler.DidPuckCollideWithAnything();
	}
	
	public boolean GetDidPuckCollideWithEdgeLastMove(){
		return iCollisionModeler.DidPuckCollideWithEdge();
	}
	
	public boolean LastUpdateHitPaddle(int paddle_index){
		return iCollisionModeler.DidPuckCollideWithPaddleIndex(paddle_index);
	}
	
	public void DoAIMoveIfEnabled(){
		if(iAiEnabled){
			if(iAI != null)
				iAI.DoNextOpponentMove();
		}
	}
	
	 /**
	  * Every DELAY calls it picks a new random target offset within plus or minus FIELD_WIDTH / 3.
	  * The offset then moves toward it by +3 or -2 per call, e.g. 0 toward 10 goes 3, 6, 9, 12,
	  * 10.
	  */
	 void updateDrunk(int index){
		 	_currDelay[index]--;
		    if(_currDelay[index] < 1){
		    	_currDelay[index] = DELAY;
		    	int maxScreenDisplacement = FIELD_WIDTH / 3;
		    	_currentDrunkTarget[index].x =  HKVector.GetRandomNumberBetween(-maxScreenDisplacement, maxScreenDisplacement);
		    	_currentDrunkTarget[index].y =  HKVector.GetRandomNumberBetween(-maxScreenDisplacement, maxScreenDisplacement);
		    }
		    if(_currentDrunkIncrement[index].x != _currentDrunkTarget[index].x ){
		    	if( _currentDrunkTarget[index].x > _currentDrunkIncrement[index].x )
		    		 _currentDrunkIncrement[index].x +=  3;
		    	else
		    		 _currentDrunkIncrement[index].x -=  2;
		    }
		    if(_currentDrunkIncrement[index].y != _currentDrunkTarget[index].y ){
		    	if( _currentDrunkTarget[index].y > _currentDrunkIncrement[index].y )
		    		 _currentDrunkIncrement[index].y +=  3;
		    	else
		    		 _currentDrunkIncrement[index].y -=  2;
		    }
	 }
	
	public void MoveMyPaddle(int x, int y) {
		if (drunkmodeMe){
			 int index = 0;
			 updateDrunk(index);
		     x +=  _currentDrunkIncrement[index].x;
		     y +=  _currentDrunkIncrement[index].y;
		}
		// The drunk offset is added before this cap and the border clamp, so it cannot push the
		// paddle past its half or the field edge.
		y = Math.min(y,FIELD_HEIGHT / 2 - PADDLE_RADIUS_UPPER());

		_positionPaddleNext[0].x = x;
		_positionPaddleNext[0].y = y;
		_paddleMovedThisTurn[0] = true;
		
		// The borders stay null until recalculatePaddleAndPuckSizes first runs.
		if ((iBordersForPaddleCenterPointMy != null) && (_positionPaddle[0] != null)) {
			CheckGameAreaCollision(_positionPaddleNext[0], iBordersForPaddleCenterPointMy);
		}
	}
	
	public void MoveOppPaddle(int x, int y){
		if (drunkmodeOpp){
			int index = 1;
			 updateDrunk(index);
		     x +=  _currentDrunkIncrement[index].x;
		     y +=  _currentDrunkIncrement[index].y;
		}
		y = Math.max(y,FIELD_HEIGHT / 2 + PADDLE_RADIUS_UPPER());
		
		_positionPaddleNext[1].x = x;
		_positionPaddleNext[1].y = y;
		_paddleMovedThisTurn[1] = true;
		
		CheckGameAreaCollision(_positionPaddleNext[1], iBordersForPaddleCenterPointOpp);
}

	@Override
	public void MoveOpponentPaddleTo_SymbCoords(float x, float y) {
		int index = 1;
		y = FIELD_HEIGHT - y;
		y = Math.max(y,FIELD_HEIGHT / 2 + PADDLE_RADIUS_UPPER());
		
		_positionPaddleNext[index].set(x, y);
		_positionPaddle[index].set(x, y);
		
		_paddleMovedThisTurn[1] = true;
		
	}

	@Override
	public RectF GetGoalAreaAIPlayer_SymbCoords() {
		return _goalRect[1];
	}

	@Override
	public RectF GetGoalAreaHumanPlayer_SymbCoords() {
		return _goalRect[0];
	}

	@Override
	public PointF GetPuckVector_SymbCoords() {
		// Flips the stored velocity back into the modeler's y direction in the shared buffer.
		_puckVecSymbCoords.set(_velocityPuck[0].x, -1.0f*_velocityPuck[0].y);
		return _puckVecSymbCoords;
	}

	@Override
	public int GetGoalLeft() {
		return Math.round(GetGoalAreaAIPlayer_SymbCoords().left);
	}

	@Override
	public int GetGoalRight() {
		return Math.round(GetGoalAreaAIPlayer_SymbCoords().right);
	}

	@Override
	public float GetGoalCenterX() {
		// The goal edges are rounded and halved with integer division, e.g. left 91 and right 269
		// give 91 + 89 = 180.
		return GetGoalLeft() + (GetGoalRight() - GetGoalLeft()) / 2;
	}

	@Override
	public float GetGoalCenterY() {
		return FIELD_PADDING;
	}

	@Override
	public PointF GetGoalCenter() {
		_goalCenter.set(GetGoalCenterX(), GetGoalCenterY());
		return _goalCenter;
	}
	
	public int getRedScore(){
		return _redScore;
	}
	public int getBlueScore(){
		return _blueScore;
	}
	
	public AirHockeyController.RoundResult GetDidSomeoneScoreLastMove() {
		// Reports the last goal and clears it, so each goal is reported once; reaching _maxScore
		// turns a goal into a win.
		AirHockeyController.RoundResult result = AirHockeyController.RoundResult.CONTINUE;
		
		
		 if(_scoreLastRound != Player.Neither)
		   	{
			 if(_scoreLastRound == Player.Blue){
				 if(_blueScore >= _maxScore)
			    		result = AirHockeyController.RoundResult.BLUE_WIN;
				
				else
				 result = AirHockeyController.RoundResult.GOAL_BLUE;
			 }
		   	else{
		   		if(_redScore >= _maxScore)
			    		result = AirHockeyController.RoundResult.RED_WIN;
		   		else
		        result = AirHockeyController.RoundResult.GOAL_RED;
		   	}
			 _scoreLastRound = Player.Neither;
		   	}
	    	
		return result;
	}
	
	public Player GetWinner(){
		Player winner;
		// Red is checked first, so if both scores reached the limit, Red is returned.
		if (_redScore >= _maxScore) {
			winner = Player.Red;
		}
		else if (_blueScore >= _maxScore) {
			winner = Player.Blue;
		} else {
			winner = Player.Neither;
		}
		return winner;
	}

	public int getLevel() {
		return iLevel;
	}
	
}
