/*
 * Owns the game model and drives it one round at a time. Touches are flipped into model
 * coordinates and become paddle moves, and playRoundNEW advances the puck and AI at most 50 times
 * per second. It also tracks pause, first-round and goal-animation flags. init must run before
 * touches are handled, because it sets the screen height the flip depends on.
 */
package com.talmezo.airhockey.controller;

import com.talmezo.airhockey.AirHockeyGame;
import com.talmezo.airhockey.AirHockeyPreferences;
import com.talmezo.airhockey.EffectManager;
import com.talmezo.airhockey.IAirHockeyGameMenu;
import com.talmezo.airhockey.model.AirHockeyModelAndroid;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class AirHockeyController {

	/**
	 * FIRST_ROUND is returned once after startNewGame, in place of whatever the first unpaused
	 * round produced.
	 */
	public enum RoundResult {
		GOAL_RED,
		GOAL_BLUE,
		RED_WIN,
		BLUE_WIN,
		CONTINUE,
		FIRST_ROUND
	}

	public float getPuckDiameter() {
		return _model.PUCK_RADIUS * 2;
	}
	
	/**
	 * Uses the lower paddle's radius, the same value getPaddleDiameterMy returns.
	 */
	public float getPaddleDiameterDEFAULT() {
		return _model.PADDLE_RADIUS_LOWER() * 2;
	}
	
	public float getPaddleDiameterMy() {
		return _model.PADDLE_RADIUS_LOWER() * 2;
	}
	
	public float getPaddleDiameterOpp() {
		return _model.PADDLE_RADIUS_UPPER() * 2;
	}
	
	int _screenWidth = 0;
	int _screenHeight = 0;
	int _screenHeightHalf = 0;
	// vertical offset so the paddle stays visible above the finger
	int _extraToSeePaddle = 0;
	
	public AirHockeyModelAndroid getModel() {
		return _model;
	}
	
	boolean _goalAnimationOn = false;
	
	boolean firstRound = true;
	private boolean _firstRoundAfterResetSoRefreshScore = false;
	AirHockeyModelAndroid _model;
	
	IAirHockeyGameMenu _menu;
	
	Thread _gameThread;
	
	boolean _isRunning = false;
	
	RoundResult _activeResult = RoundResult.CONTINUE;
	
	Random _random;
	
	public void init(int screenWidth, int screenHeight) {
		_screenWidth = screenWidth;
		_screenHeight = screenHeight;
		_screenHeightHalf = (_screenHeight/2);
		
		_model.init(_screenWidth, _screenHeight);
		
		initPaddles();
		
		initPuck(AirHockeyModelAndroid.Player.Neither);
		
		// Raises the paddle above the finger. For example, a puck radius of 20 gives round(24.0) =
		// 24.
		_extraToSeePaddle = Math.round(_model.PUCK_RADIUS * 1.2f);
	}
	
	/**
	 * Index 0 is the lower paddle and index 1 the upper, and the model's y axis grows upward.
	 * Current and next positions are both set, so the first round does not move either paddle.
	 * With FIELD_HEIGHT 800, padding 10 and radius 30, the lower y is 10 + 60 = 70 and the upper y
	 * is 800 − 70 = 730.
	 */
	public void initPaddles() {
		int paddleyLower = _model.FIELD_HEIGHT - (_model.FIELD_PADDING + _model.PADDLE_RADIUS_LOWER() * 2);
		int paddleyUpper = _model.FIELD_HEIGHT - (_model.FIELD_PADDING + _model.PADDLE_RADIUS_UPPER() * 2);
		
		int paddlex = _model.FIELD_WIDTH / 2;
		
		_model._positionPaddle[1].x = paddlex;
		_model._positionPaddle[1].y = paddleyUpper;		
		_model._positionPaddleNext[1].x = paddlex;
		_model._positionPaddleNext[1].y = paddleyUpper;
		
		_model._positionPaddle[0].x = paddlex;
		_model._positionPaddle[0].y = _model.FIELD_HEIGHT - (paddleyLower);
		_model._positionPaddleNext[0].x = paddlex;
		_model._positionPaddleNext[0].y = _model.FIELD_HEIGHT - (paddleyLower);
	}
	
	/**
	 * A new controller starts at level 1 with the AI off and not paused.
	 */
	public AirHockeyController() {
		_model = new AirHockeyModelAndroid();
		_model.SetLevel(1);
		_model.SetAIEnabled(false);
		_paused = false;
		_random = new Random();
	}
	
	public void SetLevel(int aLevel)
	{
		_model.SetLevel(aLevel);
	}
	
	public int GetLevel()
	{
		return _model.getLevel();
	}
		
	public void SetBestOf(int bestOf)
	{
		_model.SetBestOf(bestOf);
	}
	
	public void SetMyPaddleSizeRatio(float myPaddleSizeRatio)
	{
		_model.SetMyPaddleSizeRatio(myPaddleSizeRatio);
	}
	
	public void SetPaddleSizeRatioOpp(float paddleSizeRatioOpp)
	{
		_model.SetOppPaddleSizeRatio(paddleSizeRatioOpp);
	}
	
	public void setDrunkModeMe(boolean drunkmode)
	{
		_model.setDrunkModeMe(drunkmode);
	}

	public void setDrunkModeOpp(boolean drunkmode)
	{
		_model.setDrunkModeOpp(drunkmode);
	}

	public void setBouncyModeMe(boolean bouncymode)
	{
		_model.setBouncyModeMe(bouncymode);
	}

	public void setBouncyModeOpp(boolean bouncymode)
	{
		_model.setBouncyModeOpp(bouncymode);
	}
	
	public void SetAIEnabled(boolean aEnabled)
	{
		_model.SetAIEnabled(aEnabled);	
	}
	
	public void setPlayingGoalAnimation(boolean goalAnimation) {
		_goalAnimationOn = goalAnimation;
	}
	
	public boolean getPlayingGoalAnimation() {
		return _goalAnimationOn;
	}
	
	public void onPause() {
		EffectManager.stopCrowd();
	}

	public void onResume() {
		EffectManager.startCrowd();
	}
	
	/**
	 * When paused, returns CONTINUE without touching the model. Touch moves are only staged in the
	 * Next positions and applied here, once per round. The upper paddle is copied only in
	 * two-player mode, because otherwise UpdatePuckAndAIPos moves it as the AI. A paddle hit takes
	 * priority over a wall hit for sound and vibration.
	 */
	private RoundResult playRound(boolean puckInGoal)
	{
		if (firstRound) {
			EffectManager.startCrowd();
		}
		
        RoundResult res = RoundResult.CONTINUE;
        
        if (!_paused) {
        	if (_model._paddleMovedThisTurn[0]) {
        		_model._positionPaddle[0].set(_model._positionPaddleNext[0]);
        		_model._paddleMovedThisTurn[0] = false;
        	}
        	if (AirHockeyGame.mIsTwoPlayer) {
            	if (_model._paddleMovedThisTurn[1]) {
            		_model._positionPaddle[1].set(_model._positionPaddleNext[1]);
            		_model._paddleMovedThisTurn[1] = false;
            	}
        	}
                
    		_model.UpdatePuckAndAIPos(!AirHockeyGame.mIsTwoPlayer, puckInGoal);
    		
    		if (_model.GetDidPuckCollideWithPaddleLastMove()) {
    			EffectManager.playSound(EffectManager.SOUND_PUCK_HIT_STICK, 1f);
    			EffectManager.vibrate(35);
    		} else if (_model.GetDidPuckCollideWithEdgeLastMove()) {
    			EffectManager.playSound(EffectManager.SOUND_PUCK_HIT_WALL, 1f);
    			EffectManager.vibrate(35);
    		}
    		
    		// Any non-CONTINUE result plays the goal sounds; the crowd sound is stopped first so it
    		// restarts instead of overlapping.
    		res = _model.GetDidSomeoneScoreLastMove();
    		
    		// A win pauses play, so later rounds and touches are ignored until setIsPaused(false)
    		// or startNewGame.
    		if (res == RoundResult.BLUE_WIN) {
    			setIsPaused(true);
    		} else if (res == RoundResult.RED_WIN) {
    			setIsPaused(true);
    		}
    		
    		if (res != RoundResult.CONTINUE) 
    		{
	            	EffectManager.playSound(EffectManager.SOUND_PUCK_HIT_GOAL, 1f);
	    			EffectManager.stopSound(EffectManager.SOUND_CROWD_GOAL);
	    			EffectManager.playSound(EffectManager.SOUND_CROWD_GOAL, 1f);
    		
    		}
    		
    		if (_firstRoundAfterResetSoRefreshScore) {
    			res = RoundResult.FIRST_ROUND;
    			_firstRoundAfterResetSoRefreshScore = false;
    		}
        }
        
        // Goals and wins turn on the goal animation. The next round then passes that flag to the
        // model as puckInGoal.
        if (res != RoundResult.CONTINUE) {
        	if (res != RoundResult.FIRST_ROUND) _goalAnimationOn = true;
        	_activeResult = res;
        }
        
        return res;
	}
	
	/**
	 * The puck spawns in the upper half when Red scored last and in the lower half when Blue did.
	 * With no scorer, the side is random only with the AI off, so against the AI it always starts
	 * low. It is placed at the wall opposite the paddle on that half and moves horizontally toward
	 * the centre. With FIELD_WIDTH 480 and the paddle at x 300 (more than 240), it starts at
	 * padding + radius + 1 with x velocity +2.
	 */
	public void initPuck(AirHockeyModelAndroid.Player scoredLastRound) {			
		boolean spawnUp = false;

		if (scoredLastRound == AirHockeyModelAndroid.Player.Red) {
			spawnUp = true;
		} else if (scoredLastRound == AirHockeyModelAndroid.Player.Blue) {
			spawnUp = false;
		} else {
			if (!_model.IsAIEnabled()) {
				spawnUp = _random.nextBoolean();
			}
		}
		
		boolean spawnLeft = false;
		if (spawnUp) {
			if (_model._oppPaddle.x > (_model.FIELD_WIDTH/2)) spawnLeft = true;
		} else {
			if (_model._myPaddle.x > (_model.FIELD_WIDTH/2)) spawnLeft = true;
		}

		if (spawnLeft) {
			_model._positionPuck[0].x = _model.FIELD_PADDING + _model.PUCK_RADIUS + 1;
			_model._velocityPuck[0].x = 2.0f;
		} else {
			_model._positionPuck[0].x = _model.FIELD_WIDTH-_model.FIELD_PADDING-_model.PUCK_RADIUS - 1;
			_model._velocityPuck[0].x = -2.0f;
		}
		
		if (spawnUp) {
			_model._positionPuck[0].y = (_model.FIELD_HEIGHT/2) + _model.PUCK_RADIUS*2;
			_model._velocityPuck[0].y = 0.0f;
		} else {
			_model._positionPuck[0].y = (_model.FIELD_HEIGHT/2) - _model.PUCK_RADIUS*2;
			_model._velocityPuck[0].y = 0.0f;
		}
		
		// Clearing the shadows stops the trail from drawing across the jump to the new position.
		_model.clearPuckShadows();
	}
	
	public void setPaddlePosRed(int x, int y) {
		// Flips screen y into model y, with no finger offset.
		int realY = _screenHeight - y;
		_model.MoveMyPaddle(x, realY);
	}
	
	/**
	 * volatile, so a pause set on one thread is seen by a thread reading it.
	 */
	volatile boolean _paused = false; 
		
	/**
	 * Ignored while paused. Example on an 800 px screen with an offset of 24: a touch at y 700
	 * gives realY 100, which is below 400, so the lower paddle moves to 124. A touch at y 100
	 * gives realY 700, so in two-player mode the upper paddle moves to 676, offset toward its own
	 * player.
	 */
	public void handleTouchEvent(int x, int y) {
		if (!_paused) {
            int realY = (_screenHeight - y);
            if (!AirHockeyGame.mIsTwoPlayer) {
                _model.MoveMyPaddle(x, realY + _extraToSeePaddle);
            } else {
            	if (realY < _screenHeightHalf) {
            		_model.MoveMyPaddle(x, realY + _extraToSeePaddle);
            	} else {
            		_model.MoveOppPaddle(x, realY - _extraToSeePaddle);
            	}
            }
        }
	}
	
	public void setIsPaused(boolean isPaused) {
		_paused = isPaused;
	}
	
	public boolean getPaused() {
		return _paused;
	}
	
	/**
	 * Order matters. The reset comes before best-of is read from the preferences, which happens
	 * only with the AI on. The puck is placed before unpausing, so the first unpaused round
	 * already sees a fresh layout.
	 */
	public void startNewGame()
	{
		_firstRoundAfterResetSoRefreshScore = true;
		
		_model.ResetGame();
		
		if (_model.IsAIEnabled()) {
			_model.SetBestOf(AirHockeyPreferences.getBestOfSinglePlayer());
		}
		
		_model.ResetGoalStatus();
		
		initPuck(AirHockeyModelAndroid.Player.Neither);
		
		_paused = false;
	}
	
	final long GAME_ROUNDS_PER_SECOND_MAX = 50;
	/**
	 * Rounds to 20 ms per round.
	 */
	final long GAME_TIME_PER_ROUND_MS = Math.round(1000f/GAME_ROUNDS_PER_SECOND_MAX);
	long _timeAtLastRound = 0L;
	
	boolean _frameDrawn = false;
	
	List<Long> mFrameDurations = new ArrayList<Long>();
	Long mAverageFrameDuration = null;
	public void frameDrawn(long frameDuration) {
		_frameDrawn = true;
	}
	
	public RoundResult playRoundNEW() {
		return playRoundWithoutThreadV2();
	}
	
	/*
	 * Plays one round, then sleeps so that at most GAME_ROUNDS_PER_SECOND_MAX rounds run per second.
	 */
	private RoundResult playRoundWithoutThreadV2()
	{
		// Reset every round, so _activeResult holds a non-CONTINUE value only for the round that
		// produced it.
		_activeResult = RoundResult.CONTINUE;
		
		RoundResult res = playRound(_goalAnimationOn);
		
        // On the first call _timeAtLastRound is 0, so the elapsed time is huge and there is no
        // sleep.
        long timeSinceLastPlayRoundMS = (System.nanoTime() - _timeAtLastRound)/1000000;
        
      // If the round and the time since the last timestamp add up to 7 ms, the thread sleeps 13
      // ms. An interrupt just cuts the sleep short.
      if (timeSinceLastPlayRoundMS < GAME_TIME_PER_ROUND_MS) {
                long sleepTime = GAME_TIME_PER_ROUND_MS - timeSinceLastPlayRoundMS;
                try {
                        Thread.sleep(sleepTime);
                } catch (InterruptedException e) {}
        }

      // The timestamp is taken after sleeping. The next measurement therefore counts everything
      // done between calls, such as drawing.
      _timeAtLastRound = System.nanoTime();
		
		return res;
	}	
}
