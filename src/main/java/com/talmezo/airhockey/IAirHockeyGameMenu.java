/*
 * Callbacks a game menu receives when a goal is scored or the game ends.
 */
package com.talmezo.airhockey;

import com.talmezo.airhockey.model.AirHockeyModelAndroid;

public interface IAirHockeyGameMenu
{
	public void playerScored();
	public void gameIsOver( AirHockeyModelAndroid.Player winner );
}
