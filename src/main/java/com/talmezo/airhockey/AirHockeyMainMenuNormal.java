/*
 * Runs the launcher menu: it shows a splash layout, and a delayed handler message then swaps in
 * the main content view, wires every sub-screen once through initViews and shows the main menu.
 * The sub-screens are the player count, level wheel, best-of bar, info, extras and quit banner.
 * They are switched only by changing visibility, and mState records which one is on top so the
 * back and menu keys know where to go. A chosen level or best-of count goes to the game activity
 * through startActivityForResult, and the result decides whether to return to the menu, rebuild
 * the views or finish. initViews must have run before any show or switch method, because those use
 * most view fields without null checks.
 */
package com.talmezo.airhockey;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.talmezo.airhockey.ads.general.AdsFactory;
import com.talmezo.airhockey.ads.general.IAdComponentNew;

import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

import kankan.wheel.widget.WheelView;

/**
 * Implements the click, touch and seek-bar listener interfaces itself, so a single onClick switch
 * on the view id handles every menu button registered with this.
 */
public class AirHockeyMainMenuNormal extends Activity implements
		View.OnClickListener, View.OnTouchListener, SeekBar.OnSeekBarChangeListener {
	/**
	 * Request code for the game activity; onActivityResult compares against it to tell a finished
	 * game from any other result.
	 */
	private static final int REQUEST_START_GAME = 1;
	/**
	 * Set once the main menu has been shown; until then onActivityResult ignores results, because
	 * the views it would touch may not exist yet.
	 */
	boolean mActivityHasBeenInMainMenu = false;

	private View mLogo;
	private View mPlayerModeView;
	private View mLevelView;
	private View mInfoView;
	private View mMultitouchWarn,mMainMenuView,mMainMenuBG,mMainRelativeLayout;
	private View mBannerView;
	private View mBestOfView;
	/**
	 * Current sub-screen; handleBack and handleMenuButton branch on it. It stays INITIALIZING from
	 * onCreate until the splash handler first shows the main menu.
	 */
	private Assets.AppState mState;
	private SeekBar mBestOfBar;
	private TextView mBestOfText;
	private ExtrasScreen mExtrasScreen;
	private LevelWheelAdapter mLevelSelectorAdapter;
	private boolean mDeviceHasMultiTouch, mDeviceHasDistinctMultiTouch,
			mQuitting;
	private WheelView mLevelSelector;
	private TextView mInfoViewText;
	private ViewGroup mBluTrumpetViewGroup;
	/**
	 * Message code the splash handler reacts to; onDestroy removes pending messages with this
	 * code.
	 */
	private static final int STOPSPLASH = 0;
	// time in milliseconds for SplashScreen
	private static final long SPLASHTIME = 1300;
	private IAdComponentNew mAdView;
	/**
	 * Static, so it outlives this activity instance: the fullscreen ad in onResume is shown only
	 * once while the class stays loaded, even if the activity is recreated.
	 */
	static boolean alreadyShowedAd = false;
	private ProgressDialog mSyncProgressDialog;

	@Override
	protected void onStop() {
		super.onStop();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Dropping a still-pending splash message keeps doAfterSplashScreen from running on a
		// destroyed activity, where it would set content and look up views.
		splashHandler.removeMessages(STOPSPLASH);
		if (mAdView != null) {
			mAdView.onDestroy();
		}
	}

	@Override
	protected void onStart() {
		super.onStart();
		// Runs on every start, so preference changes made in the settings screen take effect
		// whenever the menu becomes visible again.
		AirHockeyPreferences.applyPreferences(this, null);
	}

	// handler for splash screen
	private Handler splashHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Only STOPSPLASH is acted on; it arrives SPLASHTIME (1300 ms) after onCreate posts
			// it.
			switch (msg.what) {
			case STOPSPLASH:
				doAfterSplashScreen();
				break;
			}
			super.handleMessage(msg);
		}
	};

	/**
	 * Called when the activity is first created.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

        // Cancelable dialog with the stats-sync message, created here but only handed out through
        // getPG; nothing in this class shows it.
        mSyncProgressDialog = new ProgressDialog(this);
        mSyncProgressDialog.setMessage(getString(R.string.syncing_stats));
        mSyncProgressDialog.setCancelable(true);

		mAdView = AdsFactory.getAdComponent();

		try {
			setVolumeControlStream(AudioManager.STREAM_MUSIC);
		} catch (Exception e) {
			e.printStackTrace();
		}

		// Build.VERSION.SDK is the API level as a string; only levels above DONUT (4) query the
		// touchscreen features, and older devices are treated as single-touch, which makes the
		// Play button go straight to level selection.
		if (Integer.parseInt(Build.VERSION.SDK) > Build.VERSION_CODES.DONUT) {
			PackageManager pm = getPackageManager();
			mDeviceHasMultiTouch = systemHasFeature_Reflection(pm,
					"android.hardware.touchscreen.multitouch");
			mDeviceHasDistinctMultiTouch = systemHasFeature_Reflection(pm,
					"android.hardware.touchscreen.multitouch.distinct");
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

		// Must precede setContentView, because window features cannot be requested once content
		// has been set.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);

		this.setContentView(R.layout.splashscreen);

		// After the delay the handler calls doAfterSplashScreen, which replaces this splash layout
		// with the real menu.
		Message msg = new Message();
		msg.what = STOPSPLASH;
		splashHandler.sendMessageDelayed(msg, SPLASHTIME);

		mState = Assets.AppState.INITIALIZING;
	}

	private void initViews() {
		// Every block below is guarded by a null check, so repeated calls (after the splash, or
		// after a game if views were lost) look up and wire each view group only once.
		if (mExtrasScreen == null) {
			mExtrasScreen = new ExtrasScreen();
			mExtrasScreen.init();
		}

		boolean lowDPI = false;
		try {
			int height = getWindowManager().getDefaultDisplay().getHeight();
			// Screens shorter than 400 pixels count as low resolution; they get a 150-pixel level
			// wheel and smaller info text. If the display query throws, the normal sizes stay.
			if (height < 400)
				lowDPI = true;
		} catch (Exception e) {
			e.printStackTrace();
		}

		if (mMainMenuBG == null) {
			mMainMenuBG = findViewById(R.id.main_bg);
		}
		if (mMainRelativeLayout == null) {
			mMainRelativeLayout = findViewById(R.id.mainmenu_layout_relative);
			// The ad banner is attached only the first time the relative layout is found, so
			// repeated initViews calls do not add it twice.
			mAdView.showBanner(this, (ViewGroup) mMainRelativeLayout);
		}

		if (mMainMenuView == null) {
			mMainMenuView = findViewById(R.id.main_menu);

			Button play = (Button) findViewById(R.id.main_menu_play);
			Button settings = (Button) findViewById(R.id.main_menu_settings);
			Button info = (Button) findViewById(R.id.main_menu_info);
			Button quit = (Button) findViewById(R.id.main_menu_quit);
			ImageButton trumpetButton = (ImageButton) findViewById(R.id.main_menu_showtrumpet);
			trumpetButton.setOnClickListener(this);

			play.setOnClickListener(this);
			settings.setOnClickListener(this);
			info.setOnClickListener(this);
			quit.setOnClickListener(this);
		}

		if (mMultitouchWarn == null) {
			mMultitouchWarn = findViewById(R.id.multitouch_warning_view);
			mMultitouchWarn.setVisibility(View.INVISIBLE);
		}

		if (mPlayerModeView == null) {
			mPlayerModeView = findViewById(R.id.player_select);
			Button player1Button = (Button) findViewById(R.id.player_select_1);
			Button player2Button = (Button) findViewById(R.id.player_select_2);
			Button extrasButton = (Button) findViewById(R.id.extras_button);

			player1Button.setOnClickListener(this);
			player2Button.setOnClickListener(this);
			extrasButton.setOnClickListener(this);
		}

		if (mLevelView == null) {
			mLevelView = findViewById(R.id.level_select_menu);
			mLevelSelector = (WheelView) findViewById(R.id.level_select_wheel);
			initLevelSelector();
			Button selectLevelB = (Button) findViewById(R.id.level_select_ok_b);
			selectLevelB.setOnClickListener(this);

			if (lowDPI) {
				ViewGroup.LayoutParams params = mLevelSelector.getLayoutParams();
				params.height = 150;
				mLevelSelector.setLayoutParams(params);
			}
		}
		
		if (mInfoView == null) {
			mInfoView = findViewById(R.id.info_view);
			mInfoView.setOnTouchListener(this);
			mInfoViewText = (TextView) findViewById(R.id.info_text);
			mInfoViewText.setOnTouchListener(this);
			if(lowDPI) {
				mInfoViewText.setTextSize(10.9f);
			}
		}

		if (mLogo == null) {
			mLogo = findViewById(R.id.ahs_logo);
		}

		if (mBestOfView == null) {
			mBestOfView = findViewById(R.id.best_of_select);
			mBestOfText = (TextView) findViewById(R.id.best_of_text);
			mBestOfBar = (SeekBar) findViewById(R.id.best_of_seek);
			mBestOfBar.setOnSeekBarChangeListener(this);
			// Sets the label from the bar's initial progress before the user moves it.
			updateBestOfValue();

			Button bestOfok = (Button) findViewById(R.id.best_of_ok_button);

			bestOfok.setOnClickListener(this);
		}

		if (mBannerView == null) {
			mBannerView = findViewById(R.id.end_banner);
			Button yesButton = (Button) findViewById(R.id.end_banner_button_y);
			Button noButton = (Button) findViewById(R.id.end_banner_button_n);
			Button cancelButton = (Button) findViewById(R.id.end_banner_button_c);
			ImageView bannerImg = (ImageView) findViewById(R.id.end_banner_img);
			// The yes button and the image share one listener, which asks QuitBannerHandler for
			// the URI tied to whichever view was clicked.
			QuitBannerHandler.randomizeImageView(this, bannerImg, yesButton);
			bannerImg.setOnClickListener(mBannerYesButtonListener);
			yesButton.setOnClickListener(mBannerYesButtonListener);
			noButton.setOnClickListener(mBannerNoButtonListener);
			cancelButton.setOnClickListener(mBannerCancelButtonListener);
		}

		// Unlike the guarded blocks above, this runs on every initViews call.
		mExtrasScreen.initButtonsOfActivity(this);

	}

	private void updateBestOfValue() {
		// The bar keeps only even progress values, so the count is always odd: progress 0, 2, 4
		// gives best of 1, 3, 5, and ceil(show / 2) gives 1, 2, 3 goals to win. For progress 4 the
		// text reads bestOfText, 5, then 3, the plural goal word and to_win in parentheses.
		int show = mBestOfBar.getProgress() + 1;

		// The singular goal string is used only for best of 1.
		String s = (show == 1) ? getString(R.string.goal)
				: getString(R.string.goals_postf);

		mBestOfText.setText(getString(R.string.bestOfText) + " " + show
				+ "   (" + (int) Math.ceil(show / 2.0) + " " + s + " "
				+ getString(R.string.to_win) + ")");

	}

	private void initLevelSelector() {
		int levelReached = AirHockeyPreferences.getLevel(this);
		int maxLevels = AirHockeyPreferences.LEVELS_AMOUNT;
		// Shows seven rows of the wheel at once.
		mLevelSelector.setVisibleItems(7);

		String[] levelNames = new String[maxLevels];

		String levelStr = getString(R.string.level);
		for (int i = 0; i < maxLevels; i++) {
			// The localised level string must contain an "X" placeholder; each entry gets its
			// 1-based number, so index 0 becomes level 1.
			levelNames[i] = levelStr.replace("X",
					Integer.valueOf(i + 1).toString());
		}

		mLevelSelectorAdapter = new LevelWheelAdapter(this, levelNames,
				levelReached);
		mLevelSelector.setViewAdapter(mLevelSelectorAdapter);
		// The wheel is 0-based while stored levels are 1-based, so the highest reached level sits
		// at index levelReached - 1.
		mLevelSelector.setCurrentItem(levelReached - 1);
	}

	@Override
	protected void onPause() {

		super.onPause();
	}

	@Override
	protected void onResume() {

		super.onResume();

		// The flag is flipped before showing, so the fullscreen ad is requested at most once per
		// class lifetime even if onResume runs again.
		if (alreadyShowedAd == false) {
			alreadyShowedAd = true;
			mAdView.showFullscreen(this);
		}
	}

	private void doAfterSplashScreen() {
		try {
			// The ad component sets the activity's content view; if that throws, initViews still
			// runs and looks views up in whatever content is current.
			mAdView.setContentViewForMain(this);
		} catch (Exception e) {
			e.printStackTrace();
		}

		initViews();
		switchToMainMenuView();

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Results arriving before the menu has ever been shown are ignored completely, including
		// the call to super.
		if (mActivityHasBeenInMainMenu == true) {

			if (resultCode == RESULT_OK) {
				// After a game, views are rebuilt if they were lost and the menu is shown. An OK
				// result for any other request code reruns the full post-splash setup, and a
				// cancelled result finishes the menu too.
				if (requestCode == REQUEST_START_GAME) {
					testAndRecoverStateAfterActivityResult();
					switchToMainMenuView();
				} else {
					doAfterSplashScreen();
				}
			} else if (resultCode == RESULT_CANCELED) {
				quit();
			}

			super.onActivityResult(requestCode, resultCode, data);
		}
	}

	/**
	 * After a game session has been played (startActivityForResult()), these should exist
	 */
	private void testAndRecoverStateAfterActivityResult() {
		// Only mMainMenuView is tested; when it is null the whole menu is rebuilt as after the
		// splash, and the ad component is recreated first if it was lost.
		if (mMainMenuView == null ||
				mMainMenuView == null) {

			try {
				if (mAdView == null) {
					mAdView = AdsFactory.getAdComponent();
				}
				mAdView.setContentViewForMain(this);
			} catch (Exception e) {
				e.printStackTrace();
			}

			initViews();
		}
	}

	private void startTwoPlayerGame() {
		// The same odd count shown in the best-of label is passed to the game as its level extra.
		int bestOf = mBestOfBar.getProgress() + 1;

		startGame(true, bestOf);
	}

	private void showSelectBestOf() {
		mState = Assets.AppState.BEST_OF_SELECT;
		
		hideMainMenuView();

		mLevelView.setVisibility(View.INVISIBLE);
		mPlayerModeView.setVisibility(View.INVISIBLE);
		
		// When the device has distinct multitouch the warning is never shown, so only the other
		// case needs hiding.
		if (mDeviceHasDistinctMultiTouch == false) {
			mMultitouchWarn.setVisibility(View.INVISIBLE);
		}
		
		mBestOfView.setVisibility(View.VISIBLE);
	}

	private void handlePlayButtonClick() {
		// Devices with multitouch choose one or two players first; others can only play
		// single-player levels.
		if (mDeviceHasMultiTouch == true) {
			selectPlayers();
		} else {
			selectLevel();
		}

	}
	
	private void showInfo() {
		mState = Assets.AppState.INFO;
		hideMainMenuView();

		// Re-enabled here because onTouch disables the info view when it closes it.
		mInfoView.setEnabled(true);
		mInfoView.setVisibility(View.VISIBLE);
		mInfoView.bringToFront();
	}

	private void levelSelected() {
		// Wheel index is 0-based, levels 1-based. A level above the one reached is locked: the
		// wheel shakes and no game starts. For example, with level 3 reached, index 3 (level 4)
		// shakes.
		int level = mLevelSelector.getCurrentItem() + 1;

		int currentLevelReached = AirHockeyPreferences.getLevel(this);

		if (level <= currentLevelReached) {
			startGame(false, level);
		} else {
			Animation shake = AnimationUtils.loadAnimation(this, R.anim.shake);
			mLevelSelector.startAnimation(shake);
		}
	}

	private void selectLevel() {
		mState = Assets.AppState.LEVEL_SELECT;
		hideMainMenuView();
		mPlayerModeView.setVisibility(View.INVISIBLE);
		mMultitouchWarn.setVisibility(View.INVISIBLE);

		updateLevelSelector();

		mLevelView.setVisibility(View.VISIBLE);
		mLevelSelector.setVisibility(View.VISIBLE);
		mLevelView.bringToFront();
	}

	private void updateLevelSelector() {
		int level = AirHockeyPreferences.getLevel(this);
		// The level reached may have grown during a game, so the adapter and wheel are refreshed
		// and the selection moved to the newest level each time this screen opens.
		mLevelSelectorAdapter.refreshItems(level);
		mLevelSelector.invalidateWheel(false);
		mLevelSelector.setCurrentItem(level - 1);
	}

	private void hideOthersInExtras() {
		mPlayerModeView.setVisibility(View.INVISIBLE);
		if (!mDeviceHasDistinctMultiTouch) {
			mMultitouchWarn.setVisibility(View.INVISIBLE);
		}
		mLevelView.setVisibility(View.INVISIBLE);
		mBestOfView.setVisibility(View.INVISIBLE);
	}

	private void showEnableExtras() {
		mState = Assets.AppState.ENABLE_EXTRAS;
		hideOthersInExtras();
		mExtrasScreen.show();
		
	}

	private void selectPlayers() {
		mState = Assets.AppState.PLAYER_SELECT;
		hideMainMenuView();
		mLevelView.setVisibility(View.INVISIBLE);
		mBestOfView.setVisibility(View.INVISIBLE);
		mPlayerModeView.setVisibility(View.VISIBLE);
		// The warning is shown only on devices lacking distinct multitouch, where two players
		// touching at once may not be tracked separately.
		if (!mDeviceHasDistinctMultiTouch) {
			mMultitouchWarn.setVisibility(View.VISIBLE);
		}
		mPlayerModeView.bringToFront();
	}

	/**
	 * The level extra carries either the single-player level or the two-player best-of count;
	 * mIsTwoPlayer tells the game which.
	 */
	private void startGame(Boolean isTwoPlayer, Integer levelOrBestOf) {
		Intent i = new Intent(this, AirHockeyGame.class);
		i.putExtra("mIsTwoPlayer", isTwoPlayer);
		i.putExtra("level", levelOrBestOf);
		startActivityForResult(i, REQUEST_START_GAME);
	}

	@Override
	public boolean onTouch(View view, MotionEvent event) {
		boolean handled = false;

		// A tap anywhere on the info panel or its text closes it and returns to the main menu;
		// other views are reported unhandled.
		if (view == mInfoView || view == mInfoViewText) {
			mInfoView.setEnabled(false);
			switchToMainMenuView();
			handled = true;
		}

		return handled;
	}

	// best-of bar, only even progress values are kept
	public void onProgressChanged(SeekBar bar, int val, boolean fromUser) {
		// Setting an odd value to the next even one triggers this callback again with the even
		// value, and that call updates the label. For example, dragging to 3 becomes 4, which
		// shows best of 5.
		if (val % 2 != 0) {
			bar.setProgress(val + 1);
		} else {
			updateBestOfValue();
		}
	}

	public void onStartTrackingTouch(SeekBar bar) {
	}

	public void onStopTrackingTouch(SeekBar bar) {
	}

	/**
	 * Determines if the system has the given feature (e.g. multitouch or
	 * multitouch distinct support) by looking up
	 * PackageManager.hasSystemFeature through reflection, so that the code
	 * also runs on Android versions without that method.
	 */
	public boolean systemHasFeature_Reflection(PackageManager pm, String feature) {
		boolean result = false;
		Method hasSystemFeatureMethod = null;
		try {
			// If the method does not exist on this platform the lookup fails and the feature is
			// reported absent.
			hasSystemFeatureMethod = PackageManager.class.getMethod("hasSystemFeature",
					String.class);
		} catch (NoSuchMethodException e) {
			// ignore it
		}
		if (hasSystemFeatureMethod != null) {
			try {
				try {
					// Exceptions thrown inside the invoked method are unwrapped. An IOException
					// cause is caught below and only logged, leaving false. Runtime exceptions and
					// errors propagate to the caller, and any other cause is wrapped in a
					// RuntimeException.
					result = (Boolean) hasSystemFeatureMethod.invoke(pm, feature);
				} catch (InvocationTargetException e) {
					Throwable cause = e.getCause();
					if (cause instanceof IOException)
						throw (IOException) cause;
					if (cause instanceof RuntimeException)
						throw (RuntimeException) cause;
					if (cause instanceof Error)
						throw (Error) cause;
					throw new RuntimeException(e);
				} catch (IllegalAccessException ie) {
					System.err.println("unexpected " + ie);
				}
			} catch (IOException e) {
				System.err.println("dump failed!");
			}
		} else {
			System.out.println("dump not supported");
		}

		return result;
	}

	/**
	 * Gives other code access to the sync progress dialog created in onCreate.
	 */
	public ProgressDialog getPG() {
		return mSyncProgressDialog;
	}

	/**
	 *  For showing banner etc
	 */
	private void hideAllExceptBackGroundAndLogo() {
		// State is set to MAINMENU while the quit banner shows, so pressing back there calls
		// confirmQuit and shows the banner again rather than closing it.
		mState = Assets.AppState.MAINMENU;
		
		mMainMenuView.setVisibility(View.INVISIBLE);
		mLogo.setVisibility(View.VISIBLE);
		mMainMenuBG.setVisibility(View.VISIBLE);
		mLevelView.setVisibility(View.INVISIBLE);
		mPlayerModeView.setVisibility(View.INVISIBLE);
		mMultitouchWarn.setVisibility(View.INVISIBLE);
		mExtrasScreen.hide();
		mInfoView.setVisibility(View.INVISIBLE);
	}

	private void quit() {
		mQuitting = true;
		finish();
	}

	// //////////////// User input handling //////////////////////
    // menu and back keys
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Menu and back are always consumed here, even during the splash when their handlers do
        // nothing; other keys go to the default handling.
        boolean handled = true;

        if (keyCode == KeyEvent.KEYCODE_MENU) {
        	handleMenuButton();
        } else if (keyCode == KeyEvent.KEYCODE_BACK) {

        	handleBack();
        } else {
        	handled =  super.onKeyDown(keyCode, event);
        	
        }

        return handled;
    }

	/**
	 * Opens preferences
	 */
	private void handleMenuButton() {
		if (mState != null) {
			switch (mState) {
			// During the splash the menu key is ignored; every other state, and any state added
			// later through default, opens the preferences.
			case INITIALIZING: {
			}
				break;
			case MAINMENU:
			case BEST_OF_SELECT:
			case LEVEL_SELECT:
			case ENABLE_EXTRAS:
			case TRUMPET:
			case PLAYER_SELECT:
			case INFO:
			default: {

				editPreferences();
			}
				break;

			}
		}
	}

	/**
	 * Pop up Settings dialog
	 */
    private void editPreferences() {
      AirHockeyPreferences.editPreferences(this);
    }	

	private void showPlayersOrMainMenu() {
		if (mDeviceHasMultiTouch == true) {
			selectPlayers();
		} else {
			switchToMainMenuView();
		}

	}

	/**
	 * Works as a fixed back stack keyed on mState: back from level selection returns to player
	 * selection only on multitouch devices, back from best-of returns to player selection, and
	 * back from the main menu offers the quit banner. INITIALIZING or a null state does nothing.
	 */
	private void handleBack() {
		if (mState != null) {
			switch (mState) {
			case MAINMENU:
				// quit game
				confirmQuit();
				break;

			case LEVEL_SELECT:
				showPlayersOrMainMenu();
				break;

			case PLAYER_SELECT:
				switchToMainMenuView();
				break;

			case ENABLE_EXTRAS:
				// The extras screen is hidden explicitly here, because selectPlayers does not hide
				// it.
				mExtrasScreen.hide();
				showPlayersOrMainMenu();
				break;
				
			case BEST_OF_SELECT:
				selectPlayers();
				break;

			case INFO:
				switchToMainMenuView();
				break;

			case TRUMPET:
				switchToMainMenuView();
				break;

			default:
				break;
			}

		}
	}
	
	private void confirmQuit() {
		showBanner();
	}

	private void showBanner() {
		hideAllExceptBackGroundAndLogo();
		mBannerView.bringToFront();
		mBannerView.setVisibility(View.VISIBLE);
	}
	
	private void switchToMainMenuView() {
		// Resets every other sub-screen, including the quit banner and best-of view, so this can
		// be called from any state. It also marks that the menu has been shown, which enables
		// onActivityResult.
		mState = Assets.AppState.MAINMENU;
		
		mMainMenuView.setVisibility(View.VISIBLE);
		mLogo.setVisibility(View.VISIBLE);
		mMainMenuBG.setVisibility(View.VISIBLE);
		mMainMenuView.bringToFront();
		mLevelView.setVisibility(View.INVISIBLE);
		mPlayerModeView.setVisibility(View.INVISIBLE);
		mMultitouchWarn.setVisibility(View.INVISIBLE);
		mExtrasScreen.hide();
		mInfoView.setVisibility(View.INVISIBLE);
		mBestOfView.setVisibility(View.INVISIBLE);
		mBannerView.setVisibility(View.INVISIBLE);
		
		if (mBluTrumpetViewGroup != null) {
			mBluTrumpetViewGroup.setVisibility(View.INVISIBLE);
		}
		
		mActivityHasBeenInMainMenu = true;
	}
	
	private void hideMainMenuView() {
		mMainMenuView.setVisibility(View.INVISIBLE);
	}
	
	private View.OnClickListener mBannerYesButtonListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			// Opens the URI associated with the clicked image or button, then finishes the menu.
			String uri = QuitBannerHandler.getURIofImageOrButton(v);
			Intent browse = new Intent(Intent.ACTION_VIEW, Uri.parse(uri));
			startActivity(browse);
			quit();
		}
	};
	
	private View.OnClickListener mBannerNoButtonListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			quit();
		}
	};
	
	private View.OnClickListener mBannerCancelButtonListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switchToMainMenuView();
		}
	};
    
	//called by e.g. main menu buttons hooks!
	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.main_menu_showtrumpet:
			// Opens a fixed store URI in whatever app handles ACTION_VIEW; the menu stays in its
			// current state.
			Intent browse = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.talmezo.bomberfriends"));
			startActivity(browse);
			break;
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
			// The one-player button leads to level selection and the two-player button to the
			// best-of bar; each then starts the game through its own OK button.
			selectLevel();
			break;
		case R.id.player_select_2:
			showSelectBestOf();
			break;
		case R.id.extras_button:
			showEnableExtras();
			break;
		case R.id.best_of_ok_button:
			startTwoPlayerGame();
			break;
		}
	}
}
