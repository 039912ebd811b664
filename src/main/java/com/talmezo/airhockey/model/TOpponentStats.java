/*
 * Mutable holder for four opponent ratings: reaction speed, accuracy, tactical prowess and level,
 * all zero by default. The copy constructor and set copy every field by value, and set returns
 * this so the call can be chained or used in an expression.
 */
package com.talmezo.airhockey.model;

public class TOpponentStats {
	public int iReactionSpeed;
	public int iAccuracy;	
	public int iTacticalProwess;
	public int iLevel;

	public TOpponentStats() {
		iReactionSpeed = 0;
		iAccuracy = 0;
		iTacticalProwess = 0;
		iLevel = 0;
	}

	public TOpponentStats(int aReactionSpeed, int aAccuracy, int aTacticalProwess, int aLevel) {
		iReactionSpeed		= aReactionSpeed;
		iAccuracy			= aAccuracy;
		iTacticalProwess	= aTacticalProwess;
		iLevel				= aLevel;
	}

	public TOpponentStats(TOpponentStats aStats) {
		iReactionSpeed		= aStats.iReactionSpeed;
		iAccuracy			= aStats.iAccuracy;
		iTacticalProwess	= aStats.iTacticalProwess;
		iLevel				= aStats.iLevel;
	}

	public TOpponentStats set(TOpponentStats aStats) {
		iReactionSpeed		= aStats.iReactionSpeed;
		iAccuracy			= aStats.iAccuracy;
		iTacticalProwess	= aStats.iTacticalProwess;
		iLevel				= aStats.iLevel;
		return this;
	}

}
