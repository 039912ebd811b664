/*
 * Main menu activity: it shows a splash layout for SPLASHTIME ms, then lets the ad component
 * install the menu layout, looks up its sub-screens and shows the main menu. Screens are swapped
 * by toggling view visibility, and mState records the current one so Back can step to the previous
 * screen. Starting a match launches AirHockeyGame for result with the player mode and level or
 * best-of count. Quitting goes through the ad component, and onActivityResult finishes or rebuilds
 * the menu when an ad or game returns.
 */
package com.talmezo.airhockey;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.SeekBar;
import android.widget.TextView;

import com.admob.android.ads.InterstitialAd;

import kankan.wheel.widget.WheelView;

public class AirHockeyGL extends Activity implements View.OnClickListener, View.OnTouchListener,
		SeekBar.OnSeekBarChangeListener {

	private static final int STOPSPLASH = 0;
	private static final long SPLASHTIME = 1300;

	public enum AppState {
		MAINMENU, LEVEL_SELECT, PLAYER_SELECT, BEST_OF_SELECT, INFO, AD_FULLSCREEN, IN_GAME, IN_GAME_PAUSED, IN_GAME_OVER, IN_GAME_GOAL, IN_GAME_WON, IN_GAME_LOST
	}

	private IAdComponent mAdView;
	private AppState mState;
	private View mMainMenuView;
	private View mPlayerModeView;
	private View mLevelView;
	private View mInfoView;
	private View mMultitouchWarn;
	private View mLogo;
	private boolean mQuitting;
	private boolean mDeviceHasMultiTouch;
	private boolean mDeviceHasDistinctMultiTouch;
	private TextView mInfoViewText;
	private View mMainMenuBG;
	private WheelView mLevelSelector;
	private LevelWheelAdapter mLevelSelectorAdapter;
	private View mMainRelativeLayout;
	private TextView mBestOfText;
	private SeekBar mBestOfBar;
	private View mBestOfView;

	/**
	 * mQuitting is set first so onActivityResult finishes when a quit ad returns; when the
	 * component shows no ad, the activity finishes here.
	 */
	private void quit() {
		mQuitting = true;
		if (!mAdView.showQuitAdIfNeeded())
			finish();
	}

	/**
	 * Menu opens preferences, and Back is consumed so the system never finishes the activity
	 * directly. O resets the saved level to 1, and P raises it by one with no upper check here.
	 * Other keys go to the default handling.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean result;
		if (keyCode == KeyEvent.KEYCODE_MENU) {
			handleMenuButton();
			result = true;
		} else if (keyCode == KeyEvent.KEYCODE_BACK) {
			handleBack();
			result = true;
		} else if (keyCode == KeyEvent.KEYCODE_O) {
			AirHockeyPreferences.saveLevel(AirHockeyGL.this, 1);
			result = true;
		} else if (keyCode == KeyEvent.KEYCODE_P) {
			AirHockeyPreferences.saveLevel(AirHockeyGL.this, AirHockeyPreferences.getLevel(AirHockeyGL.this) + 1);
			result = true;
		} else
			result = super.onKeyDown(keyCode, event);
		return result;
	}

	private void handleMenuButton() {
		editPreferences();
	}

	private void editPreferences() {
		AirHockeyPreferences.editPreferences(AirHockeyGL.this);
	}

	@Override
	protected void onStart() {
		super.onStart();
		// Preferences are reapplied each time the activity becomes visible, including after the
		// preference editor closes.
		AirHockeyPreferences.applyPreferences(this, null);
	}

	/**
	 * States that are not listed, including the in-game states, ignore Back, as does the splash,
	 * before any state is set.
	 */
	private void handleBack() {
		if (mState == null)
			return;
		switch (mState) {
		case MAINMENU:
			confirmQuit();
			break;

		// With multitouch, Play leads to player select and then level select, so Back returns
		// there; otherwise Play went straight to level select from the menu.
		case LEVEL_SELECT:
			if (mDeviceHasMultiTouch)
				selectPlayers();
			else
				switchToMainMenuView();
			break;

		case PLAYER_SELECT:
			switchToMainMenuView();
			break;

		// Best-of select is reached from the two-player button, so Back goes to player select.
		case BEST_OF_SELECT:
			selectPlayers();
			break;

		case INFO:
			switchToMainMenuView();
			break;
		}
	}

	private void confirmQuit() {
		AlertDialog.Builder builder = new AlertDialog.Builder(AirHockeyGL.this);
		// The dialog cannot be dismissed by Back; only Yes (quit) or No (cancel) closes it.
		builder.setMessage("Are you sure you want to quit?").setCancelable(false)
				.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						quit();
					}
				}).setNegativeButton("No", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						dialog.cancel();
					}
				});
		AlertDialog alert = builder.create();
		alert.show();
	}

	/** Called when the activity is first created. */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// The ad component must exist before doAfterSplashScreen, which lets it install the menu
		// layout.
		mAdView = AdsFactory.getAdComponent();
		try {
			this.setVolumeControlStream(AudioManager.STREAM_MUSIC);
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Feature checks are used only from Eclair up; older devices count as single-touch, so
		// Play skips player select and goes straight to level select.
		if (Integer.parseInt(android.os.Build.VERSION.SDK) >= android.os.Build.VERSION_CODES.ECLAIR) {
			PackageManager m = getPackageManager();

			mDeviceHasMultiTouch = m.hasSystemFeature("android.hardware.touchscreen.multitouch");
			mDeviceHasDistinctMultiTouch = m.hasSystemFeature("android.hardware.touchscreen.multitouch.distinct");
		} else {
			mDeviceHasMultiTouch = false;
			mDeviceHasDistinctMultiTouch = false;
		}

		mQuitting = false;
		mMainMenuView = null;
		mLevelSelector = null;
		mLevelView = null;
		mPlayerModeView = null;
		mInfoView = null;

		// The no-title request must come before setContentView, or Android throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.splashscreen);

		final Message msg = new Message();
		msg.what = STOPSPLASH;

		// After SPLASHTIME ms, the handler replaces the splash with the menu.
		mSplashHandler.sendMessageDelayed(msg, SPLASHTIME);
	}

	/**
	 * Only STOPSPLASH messages are acted on; other codes fall through to the default handling.
	 */
	private Handler mSplashHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case STOPSPLASH:
				doAfterSplashScreen();
				break;
			}
			super.handleMessage(msg);
		}
	};

	/**
	 * Each block runs only while its field is null; doAfterSplashScreen clears the fields for each
	 * new layout, so its views are looked up and get their listeners.
	 */
	private void initViews() {
		if (mMainMenuBG == null)
			mMainMenuBG = this.findViewById(R.id.main_bg);
		if (mMainRelativeLayout == null)
			mMainRelativeLayout = this.findViewById(R.id.mainmenu_layout_relative);
		if (mMainMenuView == null) {
			mMainMenuView = this.findViewById(R.id.main_menu);
			Button play = (Button) this.findViewById(R.id.main_menu_play);
			Button settings = (Button) this.findViewById(R.id.main_menu_settings);
			Button info = (Button) this.findViewById(R.id.main_menu_info);
			Button quit = (Button) this.findViewById(R.id.main_menu_quit);
			play.setOnClickListener(this);
			settings.setOnClickListener(this);
			info.setOnClickListener(this);
			quit.setOnClickListener(this);
		}
		if (mMultitouchWarn == null) {
			mMultitouchWarn = this.findViewById(R.id.multitouch_warning_view);
			// The multitouch warning starts hidden and is shown only by selectPlayers on devices
			// without distinct multitouch.
			mMultitouchWarn.setVisibility(View.INVISIBLE);
		}
		if (mPlayerModeView == null) {
			mPlayerModeView = this.findViewById(R.id.player_select);
			Button p1Button = (Button) this.findViewById(R.id.player_select_1);
			Button p2Button = (Button) this.findViewById(R.id.player_select_2);
			p1Button.setOnClickListener(this);
			p2Button.setOnClickListener(this);
		}
		if (mLevelView == null) {
			mLevelView = this.findViewById(R.id.level_select_menu);
			mLevelSelector = (WheelView) this.findViewById(R.id.level_select_wheel);
			// mLevelSelector must be assigned before initLevelSelector, which configures it.
			initLevelSelector();
			Button selectLevelB = (Button) this.findViewById(R.id.level_select_ok_b);
			selectLevelB.setOnClickListener(this);
		}
		if (mInfoView == null) {
			mInfoView = this.findViewById(R.id.info_view);
			mInfoView.setOnTouchListener(this);
			mInfoViewText = (TextView) this.findViewById(R.id.info_text);
			mInfoViewText.setOnTouchListener(this);
		}
		if (mLogo == null)
			mLogo = this.findViewById(R.id.ahs_logo);
		if (mBestOfView == null) {
			mBestOfView = this.findViewById(R.id.best_of_select);
			mBestOfText = (TextView) this.findViewById(R.id.best_of_text);
			mBestOfBar = (SeekBar) this.findViewById(R.id.best_of_seek);
			mBestOfBar.setOnSeekBarChangeListener(this);
			// The bar and text are fetched just above, so the label can be filled from the current
			// progress.
			updateBestOfValue();
			Button bestOfok = (Button) this.findViewById(R.id.best_of_ok_button);
			bestOfok.setOnClickListener(this);
		}
	}

	private void updateBestOfValue() {
		// Progress is zero-based, so the best-of count is progress + 1 and goals to win is half of
		// it, rounded up. For example, progress 4 gives best of 5 and 3 goals; progress 0 gives 1
		// and "1 goal".
		int show = mBestOfBar.getProgress() + 1;
		String s = (show == 1) ? "goal" : "goals";
		mBestOfText.setText(getString(R.string.bestOfText) + " " + (show) + "   ("
				+ (int) Math.ceil(show / 2.0) + " " + s + " to win)");
	}

	private void initLevelSelector() {
		final int levelReached = AirHockeyPreferences.getLevel(this);
		final int maxLevels = AirHockeyPreferences.LEVELS_AMOUNT;
		// The wheel shows 7 rows. Items are "Level 1" through "Level N", with N set by
		// LEVELS_AMOUNT, and the reached level is passed to the adapter. The current item is the
		// zero-based index of the reached level.
		mLevelSelector.setVisibleItems(7);
		String[] levelNames = new String[maxLevels];
		for (int i = 0; i < maxLevels; i++)
			levelNames[i] = "Level " + (i + 1);
		mLevelSelectorAdapter = new LevelWheelAdapter(this, levelNames, levelReached);
		mLevelSelector.setViewAdapter(mLevelSelectorAdapter);
		mLevelSelector.setCurrentItem(levelReached - 1);
	}

	private void switchToMainMenuView() {
		// Hide all other views and show main menu
		mState = AppState.MAINMENU;
		// Every other sub-screen is hidden, so any screen can return here, and the banner is made
		// visible again.
		mAdView.setVisibility(View.VISIBLE);
		mMainMenuView.setVisibility(View.VISIBLE);
		mLogo.setVisibility(View.VISIBLE);
		mMainMenuBG.setVisibility(View.VISIBLE);
		mMainMenuView.bringToFront();
		mLevelView.setVisibility(View.INVISIBLE);
		mPlayerModeView.setVisibility(View.INVISIBLE);
		mMultitouchWarn.setVisibility(View.INVISIBLE);
		mInfoView.setVisibility(View.INVISIBLE);
		mBestOfView.setVisibility(View.INVISIBLE);
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// A pending STOPSPLASH is removed so doAfterSplashScreen never runs after the activity is
		// destroyed.
		mSplashHandler.removeMessages(STOPSPLASH);
	}

	public void onFailedToReceiveInterstitial(InterstitialAd ad) {
	}

	private void doAfterSplashScreen() {

		try {
			// Setting the content view replaces the whole layout, so every cached view is stale
			// and is cleared below. initViews then looks each one up again and reattaches its
			// listeners.
			mAdView.setContentViewForMain(AirHockeyGL.this);
		} catch (Exception e) {
			e.printStackTrace();
		}

		mMainMenuBG = mMainRelativeLayout = mMainMenuView = mMultitouchWarn = mPlayerModeView = null;
		mLevelView = mInfoView = mLogo = mBestOfView = null;
		initViews();
		switchToMainMenuView();
	}

	private void hideAll() {
		mMainRelativeLayout.setVisibility(View.INVISIBLE);

	}

	public void onReceiveInterstitial(InterstitialAd ad) {
	}

	@Override
	protected void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
		// An ad activity marks its result with the "admob_activity" extra. If quitting, the
		// activity finishes; the menu is rebuilt in both cases.
		if (data != null && data.getBooleanExtra("admob_activity", false)) {
			// Returning from an ad: finish if quitting, otherwise rebuild the main menu
			if (mQuitting)
				finish();
			doAfterSplashScreen();
		} else if (resultCode == RESULT_OK) {
			switchToMainMenuView();
		} else if (resultCode == RESULT_CANCELED) {
			hideAll();
			quit();
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {

		case R.id.main_menu_play:
			handlePlayButtonClick();
			break;

		case R.id.main_menu_settings:
			editPreferences();
			break;

		case R.id.main_menu_info:
			showInfo();
			break;

		case R.id.main_menu_quit:
			confirmQuit();
			break;

		case R.id.level_select_ok_b:
			levelSelected();
			break;

		case R.id.player_select_1:
			selectLevel();
			break;

		case R.id.player_select_2:
			showSelectBestOf();
			break;

		case R.id.best_of_ok_button:
			startTwoPlayerGame();
			break;
		}
	}

	private void startTwoPlayerGame() {
		// Same mapping as updateBestOfValue; the count travels in the "level" extra.
		int bestOf = mBestOfBar.getProgress() + 1;
		startGame(true, bestOf);
	}

	private void showSelectBestOf() {
		mState = AppState.BEST_OF_SELECT;
		mMainMenuView.setVisibility(View.INVISIBLE);
		mLevelView.setVisibility(View.INVISIBLE);
		mPlayerModeView.setVisibility(View.INVISIBLE);
		// The warning is shown only by selectPlayers on devices without distinct multitouch, so
		// the same condition clears it here.
		if (!mDeviceHasDistinctMultiTouch)
			mMultitouchWarn.setVisibility(View.INVISIBLE);
		mBestOfView.setVisibility(View.VISIBLE);
	}

	private void handlePlayButtonClick() {
		if (mDeviceHasMultiTouch)
			selectPlayers();
		else
			selectLevel();
	}

	private void showInfo() {
		mState = AppState.INFO;
		mMainMenuView.setVisibility(View.INVISIBLE);
		mInfoView.setEnabled(true);
		mInfoView.setVisibility(View.VISIBLE);
		mInfoView.bringToFront();
	}

	private void levelSelected() {
		// The wheel index is zero-based, so 1 is added. Only levels up to the reached level start
		// a game; for example, with level 3 reached, picking Level 5 shakes the wheel.
		int level = mLevelSelector.getCurrentItem() + 1;
		if (level <= AirHockeyPreferences.getLevel(AirHockeyGL.this)) {
			startGame(false, level);
		} else {
			Animation shake = AnimationUtils.loadAnimation(this, R.anim.shake);
			mLevelSelector.startAnimation(shake);
		}
	}

	private void selectLevel() {
		mState = AppState.LEVEL_SELECT;
		mMainMenuView.setVisibility(View.INVISIBLE);
		mPlayerModeView.setVisibility(View.INVISIBLE);
		mMultitouchWarn.setVisibility(View.INVISIBLE);
		updateLevelSelector();
		mLevelView.setVisibility(View.VISIBLE);
		mLevelSelector.setVisibility(View.VISIBLE);
		mLevelView.bringToFront();
	}

	private void updateLevelSelector() {
		// The reached level can change after a game or via the O and P keys, so the adapter and
		// wheel are refreshed each time this screen opens.
		final int levelReached = AirHockeyPreferences.getLevel(this);
		mLevelSelectorAdapter.refreshItems(levelReached);
		mLevelSelector.invalidateWheel(false);
		mLevelSelector.setCurrentItem(levelReached - 1);
	}

	private void selectPlayers() {
		mState = AppState.PLAYER_SELECT;
		mMainMenuView.setVisibility(View.INVISIBLE);
		mLevelView.setVisibility(View.INVISIBLE);
		mBestOfView.setVisibility(View.INVISIBLE);
		mPlayerModeView.setVisibility(View.VISIBLE);
		if (!mDeviceHasDistinctMultiTouch)
			mMultitouchWarn.setVisibility(View.VISIBLE);
		mPlayerModeView.bringToFront();
	}

	private void startGame(Boolean isTwoPlayer, Integer levelOrBestOf) {
		Intent i = new Intent(this, AirHockeyGame.class);
		i.putExtra("mIsTwoPlayer", isTwoPlayer);
		i.putExtra("level", levelOrBestOf);
		// Request code 1 is used for every game. The "level" extra is the level for one player and
		// the best-of count for two.
		startActivityForResult(i, 1);
	}

	@Override
	public boolean onTouch(View view, MotionEvent event) {
		boolean out;
		// A touch anywhere on the info screen or its text is consumed and returns to the main
		// menu. Disabling the info view stops it from reacting again until showInfo enables it.
		if (view == mInfoView || view == mInfoViewText) {
			mInfoView.setEnabled(false);
			switchToMainMenuView();
			out = true;
		} else
			out = false;

		return out;
	}

	@Override
	public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
		// Odd progress is bumped to the next even value, which fires this callback again. Only
		// even progress updates the label, so the best-of count stays odd; for example, 3 becomes
		// 4, giving best of 5.
		if (progress % 2 != 0)
			seekBar.setProgress(progress + 1);
		else
			updateBestOfValue();
	}

	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {
	}

	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {
	}

}
