/*
 * Holds app-wide static settings: an ads switch and the enum of screen and game states.
 */
package com.talmezo.airhockey;

public class Assets
{
	public static boolean ADS_ENABLED = true;
	
	public enum AppState
	{
		INITIALIZING, MAINMENU, LEVEL_SELECT, PLAYER_SELECT, ENABLE_EXTRAS, BEST_OF_SELECT, INFO, TRUMPET, AD_FULLSCREEN, IN_GAME, IN_GAME_PAUSED, IN_GAME_OVER, IN_GAME_GOAL, IN_GAME_WON, IN_GAME_LOST 
	}
}
