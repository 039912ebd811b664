/*
 * Runs one simulation step for an air hockey puck. The step moves the puck by its vector, keeps it
 * inside the walls and off the goal posts, and pushes it apart from the player's and the
 * opponent's paddles when they overlap. On a paddle hit it builds a new puck vector by exchanging
 * impulse along the line between the centres, then caps the speed and applies ice friction. It
 * records which collisions happened so the Did… queries can report on the latest step. Initialize
 * must run before SetGameAreaBorders, since that reads the model, and both must run before
 * CalculatePuckAndPaddleNextPosAndVector, which clamps against the stored borders.
 */
package com.talmezo.airhockey.model;

import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;

public class PuckCollisionModeler {

	/**
	 * Speeds below ZERO count as "not moving" when backing bodies apart; ZEROF is the float
	 * tolerance for wall, corner and vector-sign comparisons.
	 */
	public static double ZERO = 0.000000001;
	public static float ZEROF = 0.0001f;
	
	///////////////////////////////////////////////////////
	private boolean iPuckInGoal;
	/**
	 * X range of the goal mouth, used to decide whether a puck past the top or bottom border hits
	 * the end wall or is between the posts.
	 */
	private float iGoalBorderLeft, iGoalBorderRight;
	/**
	 * Set in SetGameAreaBorders to half of FIELD_PADDING; each post is treated as a circle of this
	 * radius.
	 */
	private float GOALPOST_RADIUS;
	/**
	 * Post centres: the B posts sit near FIELD_HEIGHT (bottom), the T posts near y 0 (top), and
	 * the L and R posts sit one post radius outside each goal border.
	 */
	private PointF GOALPOST_LB, GOALPOST_RB, GOALPOST_LT, GOALPOST_RT;

	/**
	 * Lets HandlePuckInCorner rotate the vector at most once per step, even though both the paddle
	 * path and the wall path may call it; cleared at the start of each step.
	 */
	private boolean iAlreadyRotatedPuckSpeedVector;

	private IAirHockeyModel iModel;

	/**
	 * Allowed range for the puck centre; it stays null until SetGameAreaBorders runs, and
	 * CheckPuckGameAreaCollision clamps to it.
	 */
	private Rect iGameAreaBordersForPuckCenterPoint;
	private PointF iPuckRadiusPoint, iPaddleRadiusPointMy, iPaddleRadiusPointOpp;
	/**
	 * Centre distance at which the puck and a paddle just touch (paddle radius plus puck radius);
	 * recomputed each step because paddle radii can change.
	 */
	private int iCollisionDistanceMy;
	private int iCollisionDistanceOpp;
	
	private boolean iPuckCollidedToEdgesInLastRound;
	private boolean iPuckCollidedToPaddlesInLastRound;
	/**
	 * Index 0 is the player (lower) paddle and index 1 is the opponent (upper) paddle; both are
	 * cleared at the start of every step.
	 */
	private boolean iPuckCollidedToPlayerInLastRound[] = new boolean[2];

	
	///////////////////////////////////////////////////////
	
	public void Initialize(IAirHockeyModel aModel)
	{

		// Initialize stores the model that every other method reads, so it has to be called first.
		this.iPuckInGoal = false;
		this.iModel = aModel;
		this.iPuckRadiusPoint = new PointF(iModel.PUCK_RADIUS, iModel.PUCK_RADIUS);
		this.iPaddleRadiusPointMy = new PointF(iModel.PADDLE_RADIUS_LOWER(), iModel.PADDLE_RADIUS_LOWER());
		this.iPaddleRadiusPointOpp = new PointF(iModel.PADDLE_RADIUS_UPPER(), iModel.PADDLE_RADIUS_UPPER());
		
		iCollisionDistanceMy = iModel.PADDLE_RADIUS_LOWER() + iModel.PUCK_RADIUS;
		iCollisionDistanceOpp = iModel.PADDLE_RADIUS_UPPER() + iModel.PUCK_RADIUS;
		
		for(int i = 0; i < iPuckRouteRectsToTest.length; ++i) {
			this.iPuckRouteRectsToTest[i] = new RectF(0,0,iModel.PUCK_RADIUS*2, iModel.PUCK_RADIUS*2);
		}
		
		// Only sizes the rect here; each step overwrites it with the puck's tentative end
		// position.
		iPuckRectEnd.set(0,0,iModel.PUCK_RADIUS*2, iModel.PUCK_RADIUS*2);
		
		this.iPuckCollidedToEdgesInLastRound = false;
		this.iPuckCollidedToPaddlesInLastRound = false;
		this.iPuckCollidedToPlayerInLastRound[0] = false;
		this.iPuckCollidedToPlayerInLastRound[1] = false;
		
		Reset();
		
	}
	
	/**
	 * Reports on the most recent step only, covering both paddles.
	 */
	public boolean DidPuckCollideWithPaddle() {
		return iPuckCollidedToPaddlesInLastRound;
	}
	
	public boolean DidPuckCollideWithEdge() {
		return iPuckCollidedToEdgesInLastRound;
	}
	
	/**
	 * Edge collisions include goal posts as well as walls.
	 */
	public boolean DidPuckCollideWithAnything() {
		return iPuckCollidedToEdgesInLastRound || iPuckCollidedToPaddlesInLastRound;
	}

	/**
	 * Picks the touch distance by player index (0 uses the lower paddle radius, any other value
	 * the upper one) and separates the two bodies with both allowed to move. On overlap it
	 * computes the new puck vector from the separated puck position toward the paddle's given,
	 * unseparated centre.
	 */
	private boolean CalculatePuckAndPaddleCollisionIfHappens(PointF aPuckCenterPos, PointF aPaddleCenterPos, PointF aPuckVector, PointF aPaddleVector, PointF aPrevPaddleVector, PointF aPuckCollisionVectorOUT, PointF aNewPuckCenterPosOUT, PointF aNewPaddleCenterPosOUT, int playerIndex) {
		
		boolean paddleAndPuckCollided = false;
		int collisionDistance;
		if (playerIndex == 0) {
			collisionDistance = iCollisionDistanceMy;
		}
		else {
			collisionDistance = iCollisionDistanceOpp;
		}
		
		if(DoPuckAndPaddleCollide(aPuckCenterPos, aPaddleCenterPos,
				aPuckVector, aPaddleVector, aNewPuckCenterPosOUT, aNewPaddleCenterPosOUT,
				false, false, collisionDistance))
		{
			CalculatePuckCollisionVector(aNewPuckCenterPosOUT, aPaddleCenterPos, aPuckVector, aPaddleVector, aPrevPaddleVector, aPuckCollisionVectorOUT, playerIndex);
			paddleAndPuckCollided = true;
		}
		return paddleAndPuckCollided;
	}

	/**
	 * Plain Euclidean distance; for example, (3,4) and (0,0) are 5 apart.
	 */
	static double CalculateDistanceBetweenPoints(PointF aPos1, PointF aPos2)
	{
		float dX = aPos1.x - aPos2.x;
		float dY = aPos1.y - aPos2.y;
		double distanceBetweenObjects = Math.sqrt(dX*dX + dY*dY);
		return distanceBetweenObjects;
	}

	/**
	 * Used when neither body moves or both move identically, so there is no travel direction to
	 * back along. It resolves the overlap along x only: the puck is pushed away from the paddle
	 * unless it is within 50 units of the nearer side, and in that case the paddle is pushed
	 * instead. Y is never changed.
	 */
	private static void RecoverFromZeroCollision(PointF aPuckCenterPos, PointF aPaddleCenterPos, 
			PointF aPuckCenterPosBeforeCollision, PointF aNewPaddleCenterPos, double aAmountPuckIsInsidePaddle, IAirHockeyModel model) {
		//paranoid person's saviour
		if (aPuckCenterPos.x <= aPaddleCenterPos.x)
		{
			// Example: puck at x 100 left of a paddle at x 120 with overlap 3 gives a puck x of
			// 97. With the puck at x 40, the paddle moves right by 3 instead.
			if (aPuckCenterPosBeforeCollision.x > 50)
				aPuckCenterPosBeforeCollision.x = (float) (aPuckCenterPosBeforeCollision.x - aAmountPuckIsInsidePaddle);
			else
				aNewPaddleCenterPos.x = (float) (aNewPaddleCenterPos.x + aAmountPuckIsInsidePaddle);
		}
		else
		{
			if (aPuckCenterPos.x < model.FIELD_WIDTH-50)
				aPuckCenterPosBeforeCollision.x = (float) (aPuckCenterPosBeforeCollision.x + aAmountPuckIsInsidePaddle);
			else
				aNewPaddleCenterPos.x = (float) (aNewPaddleCenterPos.x  - aAmountPuckIsInsidePaddle);
		}
	}
	
	/**
	 * Copies the inputs to the outputs first, so callers see unchanged positions when there is no
	 * overlap. Overlap is the touch distance minus the centre distance, and exact touching (0)
	 * counts as a collision. Example: distance 40 and centres 37 apart give overlap 3, so the
	 * bodies are backed apart and the method returns true.
	 */
	private boolean DoPuckAndPaddleCollide(PointF aPuckCenterPos, PointF aPaddleCenterPos, PointF aPuckVector, PointF aPaddleVector,
			PointF aPuckCenterPosBeforeCollisionOUT, PointF aNewPaddleCenterPos,
			boolean moveOnlyPuck,
			boolean doHalfCheck,
			int collisionDistance) {
		
		aPuckCenterPosBeforeCollisionOUT.x = aPuckCenterPos.x;
		aPuckCenterPosBeforeCollisionOUT.y = aPuckCenterPos.y;
		aNewPaddleCenterPos.x = aPaddleCenterPos.x;
		aNewPaddleCenterPos.y  = aPaddleCenterPos.y;
		
		double distanceBetweenObjects = CalculateDistanceBetweenPoints(aPuckCenterPos, aPaddleCenterPos);
		double amountPuckIsInsidePaddle = collisionDistance - distanceBetweenObjects;
		if (amountPuckIsInsidePaddle >= 0)
		{
			GoBackInPositionsUntilPuckNotInsidePaddle(
					amountPuckIsInsidePaddle,
					aPuckCenterPos, aPaddleCenterPos, aPuckVector, aPaddleVector,
					aPuckCenterPosBeforeCollisionOUT, aNewPaddleCenterPos, 
					collisionDistance, iModel, moveOnlyPuck);
			return true;
		}
		else {

			// Samples a single extra point halfway back along the puck vector; the recursive call
			// passes doHalfCheck false, so it goes no deeper. Example: position (100,200) with
			// vector (0,-20) tests (100,210).
			if(doHalfCheck) {
				
				halfPuckVector.x = aPuckVector.x/2;
				halfPuckVector.y = aPuckVector.y/2;
				
				halfPuckCenter.x = aPuckCenterPos.x - halfPuckVector.x;
				halfPuckCenter.y = aPuckCenterPos.y - halfPuckVector.y;
				// check for a collision at the halfway point; its result only
				// adjusts the output positions, the return value stays false
				DoPuckAndPaddleCollide(halfPuckCenter, 
						aPaddleCenterPos, 
						halfPuckVector,
						aPaddleVector,
						aPuckCenterPosBeforeCollisionOUT, 
						aNewPaddleCenterPos,
						moveOnlyPuck,
						false, collisionDistance);
			}
		}
		return false;
	}

	/**
	 * Resolves an overlap by moving each body back along its own travel direction, splitting the
	 * distance by each body's share of the combined speed. The values returned by GetIdentVectorF
	 * are used as speeds, and the static vectors it fills are used as unit directions.
	 */
	private static void GoBackInPositionsUntilPuckNotInsidePaddle(double aAmountPuckIsInsidePaddle, 
			PointF aPuckCenterPos, PointF aPaddleCenterPos, PointF aPuckVector, PointF aPaddleVector,
			PointF aPuckCenterPosBeforeCollision, PointF aNewPaddleCenterPos, 
			double collisionDistance, IAirHockeyModel model,
			boolean moveOnlyPuck) {
		
		double paddleSpeed = HKVector.GetIdentVectorF(aPaddleVector, paddleIdentVec);
		double puckSpeed = HKVector.GetIdentVectorF(aPuckVector, puckIdentVec);

		// With moveOnlyPuck the paddle's share becomes 0, so the whole correction goes to the
		// puck.
		if (moveOnlyPuck)
			paddleSpeed = 0;
		
		// Equal vectors mean there is no relative motion to undo, so this falls back to the x-only
		// recovery.
		if ((paddleSpeed < ZERO && puckSpeed < ZERO)
				|| aPuckVector.equals(aPaddleVector))
		{
			RecoverFromZeroCollision(aPuckCenterPos, aPaddleCenterPos, 
					aPuckCenterPosBeforeCollision, aNewPaddleCenterPos,
					aAmountPuckIsInsidePaddle, model);
		}
		else
		{
			// Small overlaps between slow bodies are tolerated; the outputs keep the unmoved
			// positions the caller copied in.
			if (!moveOnlyPuck && aAmountPuckIsInsidePaddle < 1 && paddleSpeed < 5 && puckSpeed < 5)
			{
				// no problem, we'll leave the positions as they are...
			}
			else
			{
				double percentage = 0;
				
				// Example: paddle speed 6 and puck speed 2 give a paddle share of 0.75. With
				// overlap 3.5 the total 4 splits into paddle 3 and puck 1. If the speed sum is
				// within 0.05, the share stays 0 and the puck takes everything.
				if (Math.abs(paddleSpeed + puckSpeed) > 0.05f) {
					percentage = paddleSpeed / (paddleSpeed + puckSpeed);
				}

				double percentagePaddle = percentage;
				double percentagePuck = 1 - percentage;

				// back of +0.5 because so sure that all will be fine
				// (since our precision is not 10x enough good
				double amountToMovePuck = percentagePuck * (aAmountPuckIsInsidePaddle + 0.5);
				double amountToMovePaddle = percentagePaddle * (aAmountPuckIsInsidePaddle + 0.5);

				// Subtracting the direction times the amount moves each body back along the path
				// it came in on.
				aPuckCenterPosBeforeCollision.x =  (float) (aPuckCenterPos.x - puckIdentVec.x * amountToMovePuck);
				aPuckCenterPosBeforeCollision.y =  (float) (aPuckCenterPos.y - puckIdentVec.y * amountToMovePuck);

				aNewPaddleCenterPos.x = (float) (aPaddleCenterPos.x - paddleIdentVec.x * amountToMovePaddle);
				aNewPaddleCenterPos.y = (float) (aPaddleCenterPos.y - paddleIdentVec.y * amountToMovePaddle);

				// but seems that there was not enough...
				// there is always other way to solve this, but for now just check, 
				// and move some more if still not ok
				// (one could still be colliding or might have been collided)
				double distanceBetweenObjects = CalculateDistanceBetweenPoints(aPuckCenterPosBeforeCollision, aNewPaddleCenterPos);
				double amountPuckIsInsidePaddleNow = collisionDistance - distanceBetweenObjects;
				// check here also if the "fixing" has failed altogether and we are squarely inside
				if (amountPuckIsInsidePaddleNow > 0 
						|| 
						(amountPuckIsInsidePaddleNow > aAmountPuckIsInsidePaddle))
				{
					// this shouldn't be happening so much that we can be terminated, 
					// but to ease the very long tail, put a max loop limit
					int backupLoopBreaker = 0;
					do {
						
						float puckX, puckY, paddleX, paddleY;
						if (backupLoopBreaker >= 10)
							break;
						backupLoopBreaker++;

						// notice: this is the difference now, increase accumulated values
						amountToMovePuck += percentagePuck * amountPuckIsInsidePaddleNow + 0.5;
						amountToMovePaddle += percentagePaddle * amountPuckIsInsidePaddleNow;

						puckX = (float) (puckIdentVec.x * amountToMovePuck);
						puckY = (float) (puckIdentVec.y * amountToMovePuck);

						paddleX = (float) (paddleIdentVec.x * amountToMovePaddle);
						paddleY = (float) (paddleIdentVec.y * amountToMovePaddle);

						aPuckCenterPosBeforeCollision.x = aPuckCenterPos.x - puckX;
						aPuckCenterPosBeforeCollision.y = aPuckCenterPos.y - puckY;

						aNewPaddleCenterPos.x = aPaddleCenterPos.x - paddleX;
						aNewPaddleCenterPos.y = aPaddleCenterPos.y - paddleY;

						// (no problem if we at the end still "slightly"
						// overlap, but they must not be squarely inside). 

						distanceBetweenObjects = CalculateDistanceBetweenPoints(aPuckCenterPosBeforeCollision, aNewPaddleCenterPos);
						amountPuckIsInsidePaddleNow = collisionDistance - distanceBetweenObjects;

						// If every displacement is zero, for example with zero direction vectors,
						// more passes cannot change the distance, so the loop stops.
						if (puckX == 0 && puckY == 0
								&& paddleX == 0 && paddleY == 0)
						{
							// make sure that we are not stuck here...
							break;
						}
					}
					while (amountPuckIsInsidePaddleNow > 0 
							|| 
							(amountPuckIsInsidePaddleNow > aAmountPuckIsInsidePaddle));
				}
			}
		}
	}

	/**
	 * Scratch vectors are reused across steps so the per-frame path does not allocate; these serve
	 * the halfway check and the impulse exchange.
	 */
	PointF halfPuckCenter=  new PointF();
	PointF halfPuckVector =  new PointF();
	PointF puckToPaddleVec = new PointF();
	PointF puckForwardVec = new PointF();

	PointF puck2PaddleVec  = new PointF();
	PointF paddle2PuckVec = new PointF();

	/**
	 * Builds the puck vector after a hit. The puck keeps the part of its vector that is not aimed
	 * at the other body, and the part along the centre line is replaced by the combined approach
	 * impulse of both bodies, scaled by friction and pointed away from the other body. Player
	 * indexes 0 and 1 use their own friction; any other index, such as -1 for goal posts, uses the
	 * default.
	 */
	private void CalculatePuckCollisionVector(PointF aPuckCenterPos,
			PointF aPaddleCenterPos, PointF aPuckVector, PointF aPaddleVector, PointF aPrevPaddleVector,
			PointF aPuckCollisionVectorOUT, int playerIndex) {

		float COLLISION_FRICTION = iModel.FRICTION_PUCK_PADDLE_DEFAULT;
		if (playerIndex == 0 || playerIndex == 1) {
			COLLISION_FRICTION = iModel.FRICTION_PUCK_PADDLE[playerIndex];
		}

		// Step 1: check how much paddle pushes puck forwards and apply it
		// Step 2: check how much puck pushes paddle backwards and apply it

		// check how much puck is pushed back from its direction... and add it 
		// to current impulse
		HKVector.GetVectorF(aPuckCenterPos, aPaddleCenterPos, puck2PaddleVec);

		// This is the opposite of puck2PaddleVec: the direction from the paddle toward the puck.
		HKVector.GetVectorF(aPaddleCenterPos, aPuckCenterPos, paddle2PuckVec);

		PointF paddleVectorToUseCONST = aPaddleVector;
		// A paddle that stopped this step still hits with its previous step's motion.
		if (aPaddleVector.x == 0 && aPaddleVector.y == 0) {
			// if paddle not moving, use latest impulse
			paddleVectorToUseCONST = aPrevPaddleVector;
		}

		// store the impulse caused by puck -> paddle (before collision was applied)
		float puckToPaddleImpulse = HKVector.GetLengthOfAToDirectionBF(aPuckVector, puck2PaddleVec);
		// store the impulse caused by paddle -> puck (before collision was applied)
		final float extra = 1.2f;
		// The paddle's motion along the direction toward the puck is boosted by 1.2.
		float paddleToPuckImpulseModified =  HKVector.GetLengthOfAToDirectionBF(paddleVectorToUseCONST, paddle2PuckVec) * extra;

		// if paddle hit puck running away add relentless friction
		if (paddleToPuckImpulseModified < -ZEROF) {
			paddleToPuckImpulseModified -= 1.0f;
		}

		// exchange the positive impulses
		float puckTotalImpulseAwayFromEachOther =  (puckToPaddleImpulse + paddleToPuckImpulseModified);

		// Both terms are positive when the bodies approach each other. Example: puck 4 toward the
		// paddle, paddle 5 toward the puck gives 4 + 6 = 10; with friction 0.8 the puck leaves at
		// 8 along the centre line.
		puckTotalImpulseAwayFromEachOther *= COLLISION_FRICTION;

		float puck2PaddleVecLength = (float) Math.sqrt(puck2PaddleVec.x*puck2PaddleVec.x + puck2PaddleVec.y*puck2PaddleVec.y);
		// Unit direction from the puck to the paddle, used both to split off the aimed part and to
		// orient the bounce.
		float puck2PaddleVecX_Ident = puck2PaddleVec.x / puck2PaddleVecLength;
		float puck2PaddleVecY_Ident = puck2PaddleVec.y / puck2PaddleVecLength;

		float puckToPaddleX = puck2PaddleVecX_Ident * puckToPaddleImpulse;
		float puckToPaddleY = puck2PaddleVecY_Ident * puckToPaddleImpulse;
		puckToPaddleVec.set(puckToPaddleX, puckToPaddleY);
		// GetVectorF gives second minus first, so this keeps the part of the puck vector not
		// aimed at the paddle. The aimed part is replaced below by the exchanged impulse.
		HKVector.GetVectorF(puckToPaddleVec, aPuckVector, puckForwardVec);


		// The minus sign sends the exchanged impulse from the paddle toward the puck, so the puck
		// is pushed away.
		float puckTotalImpulseAwayFromEachOtherX = -1 * puck2PaddleVecX_Ident * 
				puckTotalImpulseAwayFromEachOther;
		float puckTotalImpulseAwayFromEachOtherY = -1 * puck2PaddleVecY_Ident * 
				puckTotalImpulseAwayFromEachOther;

		int powerFactor = 1;
		aPuckCollisionVectorOUT.x = (puckForwardVec.x + puckTotalImpulseAwayFromEachOtherX) * powerFactor;
		aPuckCollisionVectorOUT.y = (puckForwardVec.y + puckTotalImpulseAwayFromEachOtherY) * powerFactor;
		
		// True when the puck centre is within 0.001 of the left or right limit for the centre.
		if (aPuckCenterPos.x < iModel.FIELD_PADDING + iModel.PUCK_RADIUS+0.001f
				|| aPuckCenterPos.x > iModel.FIELD_WIDTH - iModel.FIELD_PADDING - iModel.PUCK_RADIUS-0.001f) {
			
			// With the paddle directly above or below the puck against a side wall, an x near zero
			// could stay stuck. The x component is replaced by a value from
			// GetRandomNumberBetweenF: bounds -2 and -1 right of x 200, otherwise 1 and 2,
			// pointing away from the wall.
			if (aPuckCollisionVectorOUT.x < ZEROF
					&& Math.abs(aPaddleCenterPos.x - aPuckCenterPos.x) < ZEROF) {
				
					// user might have been desperately holding the paddle on
					// wall so that x locks on zero and will never recover,
					// let's make sure the "puck" moves forward
					if (aPuckCenterPos.x > 200) {
						aPuckCollisionVectorOUT.x = HKVector.GetRandomNumberBetweenF(-2,-1);
					}
					else {
						aPuckCollisionVectorOUT.x = HKVector.GetRandomNumberBetweenF(1,2);
					}
					
			}		
			
			// puck next to a side wall, may also be in a corner
			HandlePuckInCorner(aPuckCenterPos, aPuckCollisionVectorOUT, true);
						
		}

	}

	/**
	 * Per-step paddle motion for each side: current to next position, and previous to current
	 * position as the fallback impulse.
	 */
	PointF playerPaddleVector = new PointF();
	PointF playerPaddleVectorPrev = new PointF();
	PointF oppPaddleVector = new PointF();
	PointF oppPaddleVectorPrev = new PointF();

	/**
	 * Bounding box of the player paddle's whole sweep this step, used as a cheap test before the
	 * exact circle check.
	 */
	RectF paddleRectStartToEndTotalTMP  = new RectF();

	PointF puckCollisionVectorTMP = new PointF();
	PointF puckPosEndTMP = new PointF();
	PointF newPuckPosTMP = new PointF();
	PointF newPaddlePosTMP = new PointF();
	/**
	 * Puck vector after the first wall check; it is used for the paddle tests and kept when no
	 * paddle is hit.
	 */
	PointF newLegalPuckVector = new PointF();
	
	/**
	 * Goal post scratch state: _tempPointGOALPOST holds the post centre, and _tempVectorGOALPOST
	 * is passed as the post's velocity and is not assigned anywhere in this class.
	 */
	private PointF _tempPointGOALPOST = new PointF(0,0);
	private PointF _tempVectorGOALPOST = new PointF(0,0);
	private PointF _tempPuckPosBeforeCollision = new PointF(0,0);
	private PointF _tempPuckVectorNEW = new PointF(0,0);

	private RectF iPuckRouteRectsToTest[] = new RectF[5]; 
	
	/**
	 * Unlike the player's sweep rect, the opponent is tested only at its next position.
	 */
	private RectF iOpponentPaddleRectNext =  new RectF();
	private RectF iPuckRectEnd =  new RectF();
	
	/**
	 * Public step entry point. It reads the puck's current centre and vector from the model and
	 * writes the next puck position and vector. Both paddle position arguments are inputs and
	 * outputs: they may be pushed back when a paddle overlaps the puck. SetGameAreaBorders must
	 * have run first.
	 */
	public void CalculatePuckAndPaddleNextPosAndVector(PointF aNextPuckPos, PointF aNextPuckVector, 
			PointF aNextPaddlePosition, PointF aNextOpponentPaddlePosition) {

		iAlreadyRotatedPuckSpeedVector = false;
		
		// IN CASE PADDLE SIZES HAVE CHANGED, REFRESH
		iPaddleRadiusPointMy.x = iModel.PADDLE_RADIUS_LOWER(); 
		iPaddleRadiusPointMy.y = iModel.PADDLE_RADIUS_LOWER();
		iPaddleRadiusPointOpp.x = iModel.PADDLE_RADIUS_UPPER(); 
		iPaddleRadiusPointOpp.y = iModel.PADDLE_RADIUS_UPPER();

		// Recomputed here because the radii can differ from those at Initialize.
		iCollisionDistanceMy = iModel.PADDLE_RADIUS_LOWER() + iModel.PUCK_RADIUS;
		iCollisionDistanceOpp = iModel.PADDLE_RADIUS_UPPER() + iModel.PUCK_RADIUS;
		
		CalculatePuckNextPosAndVector(iModel.iPuck.Center(), iModel.GetPuckVector_SymbCoords(),
				aNextPuckPos, aNextPuckVector, aNextPaddlePosition, aNextOpponentPaddlePosition);
	}
	
	/**
	 * Slows each axis toward zero by its own magnitude times the friction plus the friction
	 * itself, and snaps it to 0 below the friction. Example: friction 0.01 and x 2 give 2 - (0.02
	 * + 0.01) = 1.97.
	 */
	private void ApplyFriction(PointF aPuckVector) {
		float FRICTION_PUCK_ICE = iModel.FRICTION_PUCK_ICE;  
		float friction_extra_for_x = Math.abs(aPuckVector.x * FRICTION_PUCK_ICE) + 
				FRICTION_PUCK_ICE;
		float friction_extra_for_y = Math.abs(aPuckVector.y * FRICTION_PUCK_ICE) + 
				FRICTION_PUCK_ICE;
		
		if (Math.abs(aPuckVector.x) < FRICTION_PUCK_ICE)
			aPuckVector.x = 0;
		else if (aPuckVector.x  > 0) {
			aPuckVector.x -= friction_extra_for_x;
		}
		else aPuckVector.x += friction_extra_for_x;
		
		if (Math.abs(aPuckVector.y) < FRICTION_PUCK_ICE)
			aPuckVector.y = 0;
		else if(aPuckVector.y > 0)  {
			aPuckVector.y -= friction_extra_for_y;
		}
		else aPuckVector.y += friction_extra_for_y;
		
	}
	
	/**
	 * Order of work: clear the flags, form the tentative end position, clamp it against the walls,
	 * test the player paddle and then the opponent paddle, cap the speed, advance by the new
	 * vector, run puck-only re-checks, apply friction, and clamp against the walls again. Each
	 * step relies on the positions left by the one before.
	 */
	private void CalculatePuckNextPosAndVector(PointF aCurrentPuckPos, PointF aCurrentPuckVector, 
			PointF aNextPuckPos, PointF aNextPuckVector, PointF aNextPaddlePosition, PointF aNextOpponentPaddlePosition) {

		iPuckCollidedToPlayerInLastRound[0] = false;
		iPuckCollidedToPlayerInLastRound[1] = false;
				
		puckPosEndTMP.set(aCurrentPuckPos.x + aCurrentPuckVector.x, aCurrentPuckPos.y + aCurrentPuckVector.y);
		// Built from the unclamped end position, before the wall check at 480 may move it.
		iPuckRectEnd.set(puckPosEndTMP.x - iPuckRadiusPoint.x, puckPosEndTMP.y - iPuckRadiusPoint.y,
				puckPosEndTMP.x + iPuckRadiusPoint.x, puckPosEndTMP.y + iPuckRadiusPoint.y);

		final PointF currentPlayerPaddlePos = iModel.iPaddle.Center();  
		// GetVectorF yields second minus first, so this is the player paddle's motion from its
		// current to its next position.
		HKVector.GetVectorF(currentPlayerPaddlePos, aNextPaddlePosition, 
				playerPaddleVector);
		
		HKVector.GetVectorF(iModel.iPreviousPaddle.Center(), currentPlayerPaddlePos, 
				playerPaddleVectorPrev);
		
		HKVector.GetVectorF(iModel.iOpponentPaddle.Center(), aNextOpponentPaddlePosition, 
				oppPaddleVector);
		
		HKVector.GetVectorF(iModel.iPreviousOpponentPaddle.Center(), iModel.iOpponentPaddle.Center(), 
				oppPaddleVectorPrev);

		// rect covering the whole player paddle route from current to next position;
		// PADDLE_RADIUS_LOWER()*2 is for correct sizing, needed because the vector is calculated from centers
		
		float padx = Math.min(currentPlayerPaddlePos.x, aNextPaddlePosition.x) 
				- iModel.PADDLE_RADIUS_LOWER();
		float pady = Math.min(currentPlayerPaddlePos.y, aNextPaddlePosition.y) 
				- iModel.PADDLE_RADIUS_LOWER();
		float padWidth = (Math.max(currentPlayerPaddlePos.x, aNextPaddlePosition.x) 
				- padx + iModel.PADDLE_RADIUS_LOWER()*2);
		float padHeight = (Math.max(currentPlayerPaddlePos.y, aNextPaddlePosition.y) 
				- pady + iModel.PADDLE_RADIUS_LOWER()*2);

		// Example: current (100,300), next (120,280), radius 30 give padx 70, pady 250 and width
		// 120 - 70 + 60 = 110. The rect spans 70..180 in x, so its right and bottom edges reach
		// max + 2 radii.
		paddleRectStartToEndTotalTMP.set(padx,
				pady,
				padx + padWidth, 
				pady + padHeight);
				
		iOpponentPaddleRectNext.set(aNextOpponentPaddlePosition.x - iPaddleRadiusPointOpp.x, 
				aNextOpponentPaddlePosition.y - iPaddleRadiusPointOpp.y, 
				aNextOpponentPaddlePosition.x + iPaddleRadiusPointOpp.x, 
				aNextOpponentPaddlePosition.y + iPaddleRadiusPointOpp.y);
		
		boolean someInstructionsChanged = false;
		boolean paddleAndPuckCollided = false;
		
		newLegalPuckVector.set(aCurrentPuckVector.x, aCurrentPuckVector.y);
		// Walls are handled first, so the paddle tests start from a clamped position and a
		// reflected vector.
		boolean gameAreaCollisionFirst = CheckPuckGameAreaCollision(puckPosEndTMP, newLegalPuckVector);

		// check if current collision point collides with anything..
		// if yes, back (reverse) the vectors...

		newPuckPosTMP.set(0,0);
		newPaddlePosTMP.set(0,0);
		
		if (RectF.intersects(iPuckRectEnd, paddleRectStartToEndTotalTMP))
		{
			// Passes the paddle's next position as its centre; on a hit, the separated positions
			// come back in the TMP outputs.
			if (CalculatePuckAndPaddleCollisionIfHappens(
					puckPosEndTMP, aNextPaddlePosition, // current position of both...
					newLegalPuckVector, playerPaddleVector,
					playerPaddleVectorPrev,
					puckCollisionVectorTMP,  
					newPuckPosTMP, newPaddlePosTMP, 0))
			{
				puckPosEndTMP.set(newPuckPosTMP);
				// Writes the pushed-back paddle position into the caller's argument.
				aNextPaddlePosition.set(newPaddlePosTMP.x, newPaddlePosTMP.y);
				someInstructionsChanged = true;
				paddleAndPuckCollided = true;
				iPuckCollidedToPlayerInLastRound[0] = true;
			}
		}
		
		// Runs after the player test against the possibly moved puck; if both paddles hit, the
		// opponent's collision vector overwrites the player's.
		if (RectF.intersects(iPuckRectEnd, iOpponentPaddleRectNext))
		{
			if (CalculatePuckAndPaddleCollisionIfHappens(
					puckPosEndTMP, aNextOpponentPaddlePosition, // current position of both...
					newLegalPuckVector, oppPaddleVector,
					oppPaddleVectorPrev,
					puckCollisionVectorTMP,  
					newPuckPosTMP, newPaddlePosTMP, 1))
			{
				puckPosEndTMP.set(newPuckPosTMP);
				aNextOpponentPaddlePosition.set(newPaddlePosTMP.x, newPaddlePosTMP.y);
				someInstructionsChanged = true;
				paddleAndPuckCollided = true;
				iPuckCollidedToPlayerInLastRound[1] = true;
			}
		}
		
		if (someInstructionsChanged)
		{
			// The cap is applied before the puck advances, so even a hard hit moves it at most
			// MAX_PUCK_SPEED this step.
			RestrictPuckSpeedToMax(puckCollisionVectorTMP);
			
			aNextPuckVector.set(puckCollisionVectorTMP.x, puckCollisionVectorTMP.y);
			// The puck advances from its separated position by the new vector within the same
			// step.
			aNextPuckPos.set(puckPosEndTMP.x + aNextPuckVector.x, puckPosEndTMP.y + aNextPuckVector.y);

			// puck has been reflected, test if it still goes into other paddle
			if (DoPuckAndPaddleCollide(
					aNextPuckPos, aNextPaddlePosition, // current position of both...
					aNextPuckVector, playerPaddleVector,
					newPuckPosTMP, newPaddlePosTMP,
					true, // puck only now
					true,
					iCollisionDistanceMy)) 
			{
				aNextPuckPos.set(newPuckPosTMP);
				aNextPaddlePosition.set(newPaddlePosTMP.x, newPaddlePosTMP.y);
				iPuckCollidedToPlayerInLastRound[0] = true;
			}
			
			if (DoPuckAndPaddleCollide(
					aNextPuckPos, aNextOpponentPaddlePosition, // current position of both...
					aNextPuckVector, oppPaddleVector,
					newPuckPosTMP, newPaddlePosTMP,
					true, // puck only now
					true,
					iCollisionDistanceOpp)) 
			{
				aNextPuckPos.set(newPuckPosTMP);
				aNextOpponentPaddlePosition.set(newPaddlePosTMP.x, newPaddlePosTMP.y);
				iPuckCollidedToPlayerInLastRound[1] = true;
			}
		}
		else
		{
			// With no paddle hit, the wall-adjusted vector and position from the first check are
			// used.
			aNextPuckVector.set(newLegalPuckVector.x, newLegalPuckVector.y);
			aNextPuckPos.set(puckPosEndTMP.x, puckPosEndTMP.y);
		}
				
		// Friction is applied after the position is set, so it slows only the next step's
		// movement.
		ApplyFriction(aNextPuckVector);
		
		boolean gameAreaCollisionSecond = CheckPuckGameAreaCollision(aNextPuckPos, aNextPuckVector);
		// An edge collision in either wall check counts.
		this.iPuckCollidedToEdgesInLastRound = gameAreaCollisionFirst || gameAreaCollisionSecond;
		this.iPuckCollidedToPaddlesInLastRound = paddleAndPuckCollided;

	}

	/**
	 * Scales both components by the same ratio, so the direction is kept. Example: max 20 and
	 * vector (30,40), length 50, give a ratio of 0.4 and (12,16).
	 */
	private void RestrictPuckSpeedToMax(PointF aPuckVector) {

		double puckSpeed = Math.sqrt(aPuckVector.x * aPuckVector.x + 
				aPuckVector.y * aPuckVector.y);
		double factor = 1.0;
		double currentMaxSpeed = iModel.MAX_PUCK_SPEED*factor; 
		if (puckSpeed > iModel.MAX_PUCK_SPEED)
		{
			double speedReductionPercentage = currentMaxSpeed / puckSpeed;		
			aPuckVector.x =  (float) (aPuckVector.x * speedReductionPercentage);
			aPuckVector.y = (float) (aPuckVector.y * speedReductionPercentage);
		}
	}

	public void Reset() {
	}

	/**
	 * Keeps a reference to the given rect and places the four goal posts. Example: padding 20,
	 * goal 100..220, height 480 give radius 10 and posts LB (90,470), RB (230,470), LT (90,10), RT
	 * (230,10).
	 */
	public void SetGameAreaBorders(Rect aBorder, float aGoalLeftBorder, float aGoalRightBorder) {
		
		iGameAreaBordersForPuckCenterPoint = aBorder;
		iGoalBorderLeft = aGoalLeftBorder;
		iGoalBorderRight = aGoalRightBorder;
		
		GOALPOST_RADIUS = iModel.FIELD_PADDING/2;
		GOALPOST_LB = new PointF(iGoalBorderLeft - GOALPOST_RADIUS, iModel.FIELD_HEIGHT - GOALPOST_RADIUS); 
		GOALPOST_RB = new PointF(iGoalBorderRight + GOALPOST_RADIUS, iModel.FIELD_HEIGHT - GOALPOST_RADIUS); 
		GOALPOST_LT = new PointF(iGoalBorderLeft - GOALPOST_RADIUS, GOALPOST_RADIUS); 
		GOALPOST_RT = new PointF(iGoalBorderRight + GOALPOST_RADIUS, GOALPOST_RADIUS); 
	}

	/**
	 * Acts only when the puck is within ZEROF of both a side limit and a top or bottom limit. It
	 * swaps x and y (halved after a paddle hit), then points x toward the field from whichever
	 * side it is near (positive left of x 160), and y likewise (positive above y 160). Example: a
	 * wall hit at top-left with (-6,-2) becomes (2,6).
	 */
	private void HandlePuckInCorner(PointF aPuckCenterPos, 
			PointF aPuckVector, boolean aPaddleCollision) {
		// when puck in corner and has been hit or hits wall (or both), 
		// swap the vector components and point them out of the corner
		if (!iAlreadyRotatedPuckSpeedVector && 
				( aPuckCenterPos.x < iModel.FIELD_PADDING + iModel.PUCK_RADIUS + ZEROF
				|| 
				aPuckCenterPos.x > iModel.FIELD_WIDTH - iModel.FIELD_PADDING - iModel.PUCK_RADIUS - ZEROF))
		{			
			if (aPuckCenterPos.y < iModel.FIELD_PADDING + iModel.PUCK_RADIUS + ZEROF
				|| 
				aPuckCenterPos.y > iModel.FIELD_HEIGHT - iModel.FIELD_PADDING - iModel.PUCK_RADIUS - ZEROF)
			{
				// inside corner
				iAlreadyRotatedPuckSpeedVector = true;
			
				// A copy is needed because x and y are overwritten from each other.
				PointF puckColVectorTmp = new PointF(aPuckVector.x, aPuckVector.y);
			
				if (aPaddleCollision) {
					aPuckVector.y = puckColVectorTmp.x / 2;
					aPuckVector.x = puckColVectorTmp.y / 2;
				}
				else {
					aPuckVector.y = puckColVectorTmp.x;
					aPuckVector.x = puckColVectorTmp.y;				
				}
				
				if (aPuckCenterPos.x < 160) { // left corners
					aPuckVector.x = Math.abs(aPuckVector.x);
				}
				else {
					aPuckVector.x = Math.abs(aPuckVector.x) * -1;				
				}
				
				if (aPuckCenterPos.y < 160) { // top corners
					aPuckVector.y = Math.abs(aPuckVector.y);
				}
				else 
				{ 	// bottom corners
					aPuckVector.y = Math.abs(aPuckVector.y) * -1;
				}
			}
		}	
	}
	
	/**
	 * Valid indexes are 0 (player) and 1 (opponent); any other value throws
	 * ArrayIndexOutOfBoundsException.
	 */
	public boolean DidPuckCollideWithPaddleIndex(int paddleIndex) {
		return iPuckCollidedToPlayerInLastRound[paddleIndex];
	}
	
	/**
	 * While true, the end-wall clamp is skipped, so the puck can travel past the top or bottom
	 * border inside the goal mouth.
	 */
	public void SetPuckInGoal(boolean aPuckInGoal) {
		this.iPuckInGoal = aPuckInGoal;
	}
		
	/**
	 * Treats the post as a fixed circle. It separates the puck alone, computes the bounce with the
	 * default friction (index -1), and writes the new position and vector back through the REF
	 * arguments. The bounce code may also apply the corner rotation.
	 */
	private boolean HandleGoalPostCollision(PointF aPuckCenterPosREF, PointF aPuckVectorREF, 	PointF aGoalPostCenter)	
	{

		double distGoalPost = CalculateDistanceBetweenPoints(aPuckCenterPosREF, aGoalPostCenter);
		double collisionDistance = iModel.PUCK_RADIUS + GOALPOST_RADIUS;
		double amountPuckIsInsideGoalPost = collisionDistance - distGoalPost;
		
		if (amountPuckIsInsideGoalPost >= 0)
		{
			_tempPointGOALPOST.set(aGoalPostCenter);
			_tempPuckPosBeforeCollision.set(aPuckCenterPosREF);
			
			// goal post is handled like a paddle that never moves
			GoBackInPositionsUntilPuckNotInsidePaddle(
					amountPuckIsInsideGoalPost,
					aPuckCenterPosREF, _tempPointGOALPOST, aPuckVectorREF, _tempVectorGOALPOST,
					_tempPuckPosBeforeCollision, _tempPointGOALPOST, 
					collisionDistance, iModel, true);
			CalculatePuckCollisionVector(_tempPuckPosBeforeCollision, _tempPointGOALPOST, aPuckVectorREF, 
					_tempVectorGOALPOST, _tempVectorGOALPOST, _tempPuckVectorNEW, -1);
			
			aPuckCenterPosREF.set(_tempPuckPosBeforeCollision);
			aPuckVectorREF.set(this._tempPuckVectorNEW);
			
			return true;
		}		

		return false;
	}
	
	/**
	 * Clamps x to the side borders first. Past the bottom or top border, it clamps y when outside
	 * the goal mouth and not in goal; otherwise it tries both posts, then keeps x inside the
	 * mouth. Clamped axes are reflected with wall friction, and the return value is true for any
	 * wall or post contact.
	 */
	private boolean CheckPuckGameAreaCollision(PointF aPuckCenterPos, 	PointF aPuckVector)
	{
		boolean rv = false;

		boolean collisionX = false;
		boolean collisionY = false;
		boolean collisionPost = false;

		float FRICTION_PUCK_WALL = iModel.FRICTION_PUCK_WALL;
		
		if (aPuckCenterPos.x < iGameAreaBordersForPuckCenterPoint.left) {
			aPuckCenterPos.x = iGameAreaBordersForPuckCenterPoint.left;
			collisionX = true;
		}
		else if (aPuckCenterPos.x > iGameAreaBordersForPuckCenterPoint.right) {
			aPuckCenterPos.x = iGameAreaBordersForPuckCenterPoint.right;
			collisionX = true;
		}

		// The threshold is the left post's centre, shifted by any rightward velocity. Example:
		// border 100, radius 10, vx 3 give 93, so x 92 hits the end wall and x 95 does not.
		boolean puckHitsLeftHorizontal = 
				aPuckCenterPos.x < iGoalBorderLeft
				- GOALPOST_RADIUS + Math.max(0,  aPuckVector.x);
		boolean puckHitsRightHorizontal = 
				aPuckCenterPos.x > iGoalBorderRight
				+ GOALPOST_RADIUS + Math.min(0,  aPuckVector.x);	

		// The bottom and top checks are independent, so in principle both can run in one call.
		if (aPuckCenterPos.y > iGameAreaBordersForPuckCenterPoint.bottom) {
			if (!iPuckInGoal && (puckHitsLeftHorizontal || puckHitsRightHorizontal))
			{
				aPuckCenterPos.y = iGameAreaBordersForPuckCenterPoint.bottom;
				collisionY = true;
			}
			else if (HandleGoalPostCollision(aPuckCenterPos, aPuckVector, GOALPOST_LB)
					|| 
					HandleGoalPostCollision(aPuckCenterPos, aPuckVector, GOALPOST_RB))
			{
				collisionPost = true;
			}
			else if (aPuckCenterPos.x < iGoalBorderLeft) {
					aPuckCenterPos.x = iGoalBorderLeft;
					collisionX = true;			
			}
			else if (aPuckCenterPos.x > iGoalBorderRight) {
				aPuckCenterPos.x = iGoalBorderRight;
				collisionX = true;
			}		
		}
		if (aPuckCenterPos.y < iGameAreaBordersForPuckCenterPoint.top) {
			if (!iPuckInGoal && (puckHitsLeftHorizontal || puckHitsRightHorizontal))
			{
				aPuckCenterPos.y = iGameAreaBordersForPuckCenterPoint.top;
				collisionY = true;
			}
			else if (HandleGoalPostCollision(aPuckCenterPos, aPuckVector, GOALPOST_LT)
					|| 
					HandleGoalPostCollision(aPuckCenterPos, aPuckVector, GOALPOST_RT))
			{
				collisionPost = true;
			}
			else if (aPuckCenterPos.x < iGoalBorderLeft) {
					aPuckCenterPos.x = iGoalBorderLeft;
					collisionX = true;			
			}
			else if (aPuckCenterPos.x > iGoalBorderRight) {
				aPuckCenterPos.x = iGoalBorderRight;
				collisionX = true;
			}		
		}

		
		// Example: friction 0.8 and vector (5,-3) give (-4,-2.4); the reflected axis flips and the
		// other axis is also damped.
		if (collisionX) {
			aPuckVector.x = -FRICTION_PUCK_WALL * aPuckVector.x;
			aPuckVector.y = aPuckVector.y * FRICTION_PUCK_WALL;  
		}
		if (collisionY) {
			aPuckVector.y = -FRICTION_PUCK_WALL * aPuckVector.y;
			aPuckVector.x = aPuckVector.x * FRICTION_PUCK_WALL;  
		}

		// Corner rotation is tried only after a wall hit and does nothing if it already ran this
		// step.
		if (collisionX || collisionY) {
			HandlePuckInCorner(aPuckCenterPos, aPuckVector, false);
		}  

		rv = (collisionX || collisionY || collisionPost);

		return rv;		
	}


	/**
	 * Static, so they are shared by every instance; GoBackInPositionsUntilPuckNotInsidePaddle,
	 * being static, writes its unit directions here.
	 */
	static Vector2D paddleIdentVec = new Vector2D();
	static Vector2D puckIdentVec = new Vector2D();

}
