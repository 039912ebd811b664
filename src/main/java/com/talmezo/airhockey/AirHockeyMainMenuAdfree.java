package com.talmezo.airhockey;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.media.AudioManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Display;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.SeekBar;
import android.widget.TextView;

import com.talmezo.airhockey.ads.general.AdsFactory;
import com.talmezo.airhockey.ads.general.IAdComponentNew;

import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

import kankan.wheel.widget.WheelView;

public class AirHockeyMainMenuAdfree extends Activity implements View.OnClickListener,View.OnTouchListener,SeekBar.OnSeekBarChangeListener {

	// This is the time of which we wish to have the splashscreen in milliseconds.
	private static final long SPLASHTIME = 1300;

	// Request code for starting the game activity
	private static final int REQUEST_START_GAME = 1;

	// Splash time out message id
	private static final int STOPSPLASH = 0;

	// Set once the main menu has been shown; activity results are ignored before that.
	boolean mActivityHasBeenInMainMenu = false;

	// Dialog for syncing stats
	private ProgressDialog mSyncProgressDialog;

	// The current state of main menu activity
	private Assets.AppState mState;

	// Whether the device reports the multitouch feature
	private boolean mDeviceHasMultiTouch;

	// Whether the device reports distinct multitouch
	private boolean mDeviceHasDistinctMultiTouch;

	// The main menu should have a background
	private View mMainMenuBG;
	
	// main menu view
	private View mMainMenuView;

	//Main Game Logo
	private View mLogo;

	// multitouch warning view
	private View mMultitouchWarn;

	// Set when the activity is quitting
	private boolean mQuitting;

	// level choose view
	private View mLevelView;

	// player mode (1 player / 2 players) selection view
	private View mPlayerModeView;

	//Best of selection (first to ...) view
	private View mBestOfView;
	private TextView mBestOfText;
	private SeekBar mBestOfBar;

	// level wheel view
	private WheelView mLevelSelector;

	// Views for the level selector
	private LevelWheelAdapter mLevelSelectorAdapter;
	private View mMainRelativeLayout;

	// Splash time out message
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
	 * On stop.
	 */
	@Override
	protected void onStop() {
		super.onStop();
	}

	/**
	 * On destroy.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		mSplashHandler.removeMessages(STOPSPLASH);
		if (mAdView != null) {
			mAdView.onDestroy();
		}
	}

	/**
	 * On start.
	 */
	@Override
	protected void onStart() {
		super.onStart();

		// Check prefs
		AirHockeyPreferences.applyPreferences(this, null);
	}

	// Ad component
	private IAdComponentNew mAdView;
	private View mBannerView;
        private ViewGroup mBluTrumpetViewGroup;

	// Hooking the activity with everything
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mSyncProgressDialog = new ProgressDialog(this);
		mSyncProgressDialog.setMessage(getString(R.string.syncing_stats));
		mSyncProgressDialog.setCancelable(true);

		mAdView = AdsFactory.getAdComponent();
                
        try{
                //Use the music/game volume to control things
                setVolumeControlStream(AudioManager.STREAM_MUSIC);
        }
        catch(Exception e){
                e.printStackTrace();
        }

		// Build.VERSION.SDK is the API level as a string, so parsing gives e.g. 5 for API 5, the
		// first level where the feature query is attempted; older devices are treated as
		// single-touch.
		if (Integer.parseInt(Build.VERSION.SDK) > Build.VERSION_CODES.DONUT) {
			PackageManager manager = getPackageManager();
			// The features are checked by name through reflection so this class needs no
			// compile-time link to PackageManager.hasSystemFeature.
			mDeviceHasMultiTouch = systemHasFeature_Reflection(manager,
					"android.hardware.touchscreen.multitouch");
			mDeviceHasDistinctMultiTouch = systemHasFeature_Reflection(manager,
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

		// The window feature must be requested before setContentView, or the platform throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);

		setContentView(R.layout.splashscreen);
		// Make a message that stops the splash screen when the splashtime is
		// over.
		Message msg = new Message();
		msg.what = STOPSPLASH;
		// The splash stays up for SPLASHTIME (1300 ms); the views are only looked up after that,
		// in doAfterSplashScreen, so no menu method may run before it.
		mSplashHandler.sendMessageDelayed(msg, SPLASHTIME);

		// Start initializing the app
		mState = Assets.AppState.INITIALIZING;
	}

	/**
	 * Initiate all needed views
	 */
	private void initViews() {

		// Each lookup below is guarded by a null check, so calling initViews again after a game
		// result only fills in what is missing and never attaches listeners twice.
		if (mExtrasScreen == null) {
			mExtrasScreen = new ExtrasScreen();
			mExtrasScreen.init();
		}

		boolean isLowerDPIScreen = false;
		
		//Check if the screen size forces some to lower the DPI of some views:
		try {
			Display display = getWindowManager().getDefaultDisplay();
			int height = display.getHeight();
			// Displays shorter than 400 pixels get a shorter level wheel and smaller info text so
			// they still fit.
			if (height < 400) {
				isLowerDPIScreen = true;
			}
		} catch (Exception e) {
			e.printStackTrace();

		}
		
		// Slap on some callbacks
		if (mMainMenuBG == null) {
			mMainMenuBG = findViewById(R.id.main_bg);
		}
		if (mMainRelativeLayout == null) {
			mMainRelativeLayout = findViewById(R.id.mainmenu_layout_relative);
		}
		
		if (mMainMenuView == null) {
			mMainMenuView = findViewById(R.id.main_menu);
			Button play = (Button) findViewById(R.id.main_menu_play);
			Button settings = (Button) findViewById(R.id.main_menu_settings);
			Button info = (Button) findViewById(R.id.main_menu_info);
			Button quit = (Button) findViewById(R.id.main_menu_quit);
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
			if (isLowerDPIScreen) {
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
			if (isLowerDPIScreen) {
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
			// The text is filled in before first display so it shows the bar's starting value.
			updateBestOfValue();
		    Button bestOfok = (Button) findViewById(R.id.best_of_ok_button);
		    bestOfok.setOnClickListener(this);
		}
		
		// This runs on every call, even when the extras screen already existed.
		mExtrasScreen.initButtonsOfActivity(this);
	}
	
	/**
	 * Update the best of text from value
	 */
	private void updateBestOfValue() {
		// Progress is kept even (see onProgressChanged), so best_of is odd: progress 4 gives best
		// of 5 and ceil(5 / 2.0) = 3 goals to win.
		int best_of = mBestOfBar.getProgress() + 1;
		// The singular word is used only for best of 1, which needs 1 goal.
		String atend = (best_of == 1) ? getString(R.string.goal) : getString(R.string.goals_postf);
		mBestOfText.setText(getString(R.string.bestOfText)
				+ " " + best_of + "   (" + (int) Math.ceil((best_of / 2.0)) + " " + atend + " " + getString(R.string.to_win) + ")");
		
	}

	/**
	 * Fill the level wheel with the level names and select the reached level.
	 */
	private void initLevelSelector() {
		int levelsDone = AirHockeyPreferences.getLevel(this);
		// The wheel always holds 30 levels, whatever the player has reached.
		int levels = AirHockeyPreferences.LEVELS_AMOUNT;
		
		mLevelSelector.setVisibleItems(7);
		String levelStrs[] = new String[levels];
		
		String levelStr = getString(R.string.level);
		
		for (int i = 0; i < levels; ++i) {
			// Each "X" in the level string is replaced by the 1-based level number, e.g. item 0
			// becomes level 1.
			levelStrs[i] = levelStr.replace("X", Integer.valueOf(i + 1)
					.toString());
		}
		mLevelSelectorAdapter = new LevelWheelAdapter(this, levelStrs, levelsDone);
		mLevelSelector.setViewAdapter(mLevelSelectorAdapter);
				
		// Levels are 1-based and wheel items 0-based, so reached level N selects item N - 1.
		mLevelSelector.setCurrentItem(levelsDone - 1);
	}

	/**
	 * On pause.
	 */
	@Override
	protected void onPause() {
		super.onPause();
	}

	/**
	 * On resume.
	 */
	@Override
	protected void onResume() {
		super.onResume();
	}
	
	/**
	 * Actions that are after the splash screen.
	 */
	private void doAfterSplashScreen() {

		try {
			// A failure in the ad layout is only logged, so the menu still starts without ads.
			mAdView.setContentViewForMain(this);
		} catch (Exception e) {
			e.printStackTrace();
		}

		//Init all the views 
		initViews();

		//We are starting with the state of main menu view
		switchToMainMenuView();

	}

	/**
	 * Do handling of activity result here.
	 * 
	 * RESULT_OK for the game request returns to the main menu, RESULT_OK for
	 * any other request redoes the after-splash setup, and RESULT_CANCELED
	 * quits the activity.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		
		//Results are ignored until the main menu has been shown
		if (!mActivityHasBeenInMainMenu)
			return;
		
		// RESULT_CANCELED from any request, including the game, quits the menu as well.
		if (resultCode == RESULT_OK) {
			if (requestCode == REQUEST_START_GAME) {
				// Views are rebuilt first if missing, because switchToMainMenuView uses them
				// without null checks.
				testAndRecoverStateAfterActivityResult();
				switchToMainMenuView();
			} else {
				doAfterSplashScreen();
			}
		} else if(resultCode == RESULT_CANCELED) {
			quit();
		}
		
		// The superclass is not called when results are ignored before the main menu has been
		// shown.
		super.onActivityResult(requestCode, resultCode, data);
	}
	
	//Reinitialise the views if they are missing when returning from the game activity.
	private void testAndRecoverStateAfterActivityResult() {
		//Check if needed view is null
		if (mMainMenuView == null || mMainMenuView == null) {
			try {
				if (mAdView == null) {
					mAdView = AdsFactory.getAdComponent();
				}

				// The content view is set again before initViews, since findViewById looks in the
				// current layout.
				mAdView.setContentViewForMain(this);
			} catch (Exception e) {
				e.printStackTrace();
			}											
			
			//Initialize all views
			initViews();
		}
	}

	private void startTwoPlayerGame() {
		// The bar value is turned into the best-of count the same way as in updateBestOfValue.
		int best_of = mBestOfBar.getProgress() + 1;
		startGame(true, best_of);
	}
	
	private void showSelectBestOf() {
		mState = Assets.AppState.BEST_OF_SELECT;
		hideMainMenuView();
		mLevelView.setVisibility(View.INVISIBLE);
		mPlayerModeView.setVisibility(View.INVISIBLE);

		// Hiding the warning does nothing here when it is already hidden; the warning is only
		// shown on the player screen.
		if (!mDeviceHasDistinctMultiTouch) {
			mMultitouchWarn.setVisibility(View.INVISIBLE);
		}

		mBestOfView.setVisibility(View.VISIBLE);
	}

	/**
	 * Handles play button click.
	 */
	private void handlePlayButtonClick() {
		if (mDeviceHasMultiTouch) {
			selectPlayers();
		} else {
			selectLevel();
		}
	}

	// info view
	private View mInfoView;
	private TextView mInfoViewText;

	private void showInfo() {
		mState = Assets.AppState.INFO;
		hideMainMenuView();
		// Enabled here and disabled again on touch, so touches only close the info view while it
		// is open.
		mInfoView.setEnabled(true);
		mInfoView.setVisibility(View.VISIBLE);
		mInfoView.bringToFront();
	}

	/**
	 * User has selected level.
	 */
	private void levelSelected() {
		int level = mLevelSelector.getCurrentItem() + 1;
		int level_done = AirHockeyPreferences.getLevel(this);

		// Only levels up to the reached one can be played; choosing a later one shakes the wheel
		// and starts nothing.
		if (level <= level_done) {
			startGame(false, level);
		} else {
			Animation shake = AnimationUtils.loadAnimation(this,
					R.anim.shake);
			mLevelSelector.startAnimation(shake);
		}
	}

	/**
	 * Choose level menu
	 */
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

	/**
	 * Refresh the level selector to the reached level.
	 */
	private void updateLevelSelector() {
		int level = AirHockeyPreferences.getLevel(this);
		// The adapter is refreshed with the reached level, since it may have gone up after a game.
		mLevelSelectorAdapter.refreshItems(level);
		mLevelSelector.invalidateWheel(false);
		mLevelSelector.setCurrentItem(level - 1);
	}

	/**
	 * Hide the other menus before showing the extras screen.
	 */
	private void hideOthersInExtras() {
		mPlayerModeView.setVisibility(View.INVISIBLE);
		if (!mDeviceHasDistinctMultiTouch) {
			mMultitouchWarn.setVisibility(View.INVISIBLE);
		}
		mLevelView.setVisibility(View.INVISIBLE);
		mBestOfView.setVisibility(View.INVISIBLE);
	}
	
	private ExtrasScreen mExtrasScreen;

	private void showEnableExtras() {
		mState = Assets.AppState.ENABLE_EXTRAS;
		hideOthersInExtras();
		mExtrasScreen.show();
	}

	/**
	 * Player select view.
	 */
	private void selectPlayers() {
		mState = Assets.AppState.PLAYER_SELECT;
		hideMainMenuView();
		mLevelView.setVisibility(View.INVISIBLE);
		mBestOfView.setVisibility(View.INVISIBLE);
		mPlayerModeView.setVisibility(View.VISIBLE);

		if (!mDeviceHasDistinctMultiTouch) {
			mMultitouchWarn.setVisibility(View.VISIBLE);
		}
		
		mPlayerModeView.bringToFront();
	}

	/**
	 * Start game
	 * 
	 * @param playWithFriend
	 *            play with friend?
	 * @param level_or_bestof
	 *            level, or best of count for two player games.
	 */
	private void startGame(Boolean playWithFriend, Integer level_or_bestof) {
		Intent i = new Intent(this, AirHockeyGame.class);
		// The game reads these extras by key; "level" holds the level for one player and the
		// best-of count for two players.
		i.putExtra("mIsTwoPlayer", playWithFriend);
		i.putExtra("level", level_or_bestof);
		startActivityForResult(i, REQUEST_START_GAME);
	}

	/**
	 * Touch handler.
	 */
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		boolean handled = false;

		if (v == mInfoView || v == mInfoViewText) {
			// Touching either the info view or its text closes the info screen.
			mInfoView.setEnabled(false);
			switchToMainMenuView();
			handled = true;
		}

		return handled;
	}
	
	@Override
	public void onProgressChanged(SeekBar seekBar, int progress,
			boolean fromUser) {
		// Only even progress values are allowed (odd best of counts)
		if (progress % 2 != 0) {
			// Odd progress is bumped up one, which calls back in with an even value that then
			// updates the text; this keeps best-of counts odd.
			seekBar.setProgress(progress + 1);
		} else {
			updateBestOfValue();
		}
	}

	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {}

	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {}

	/**
	 * Use reflection to find if runtime device has a system feature.
	 * 
	 * @param man
	 *            packagemanager
	 * @param feature
	 *            what is queried
	 */
	public boolean systemHasFeature_Reflection(PackageManager man,
			String feature) {
		// Find the function hasSystemFeature(String) using reflection
		boolean bFeatureSupported = false;

		Method mPackageManager_hasSystemFeature = null;
		try {
			// When the method cannot be found, the lookup stays null and the feature is reported
			// as unsupported.
			mPackageManager_hasSystemFeature = PackageManager.class.getMethod(
					"hasSystemFeature", new Class[] { String.class });
		} catch (NoSuchMethodException nsme) {

		}

		if (mPackageManager_hasSystemFeature != null) {
			// Invoke hasSystemFeature(String)
			try {
				try {
					bFeatureSupported = ((Boolean) mPackageManager_hasSystemFeature
							.invoke(man, new Object[] { feature })).booleanValue();
				} catch (InvocationTargetException ite) {
					Throwable cause = ite.getCause();
					if (cause instanceof IOException) {
						// Exceptions thrown inside hasSystemFeature are unwrapped and rethrown as
						// they are, so callers see the real cause rather than the reflection
						// wrapper.
						throw (IOException) cause;
					} else if (cause instanceof RuntimeException) {
						throw (RuntimeException) cause;
					} else if (cause instanceof Error) {
						throw (Error) cause;
					} else {
						throw new RuntimeException(ite);
					}
				} catch (IllegalAccessException ie) {
					System.err.println("unexpected " + ie);
				}
			} catch (IOException e) {
				System.err.println("dump failed!");
			}
		} else {
			System.out.println("dump not supported");
		}

		// The answer is false unless the call returned true.
		return bFeatureSupported;
	}

	/**
	 * Get the progress dialog pg.
	 * @return progress dialog pg.
	 */
	public ProgressDialog getPG() {
		return mSyncProgressDialog;
	}
	
	/**
	 * Hide all except background
	 */
	private void hideAllExceptBackGroundAndLogo() {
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

	/**
	 * Hard exit for now
	 */
	private void quit() {
		// The flag is set before finish so anything checking it during shutdown sees that the menu
		// is quitting.
		mQuitting = true;
		finish();
	}

	/**
	 * Handle key press.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Menu and back are always handled here, so the default back press never closes the
		// activity.
		boolean handled = true;

		if (keyCode == KeyEvent.KEYCODE_MENU) {
			handleMenuButton();
		} else if (keyCode == KeyEvent.KEYCODE_BACK) {
			handleBack();
		} else {
			handled = super.onKeyDown(keyCode, event);
		}
		return handled;
	}

	/**
	 * Handle menu button.
	 */
	private void handleMenuButton() {
		if (mState != null) {
			
			switch (mState) {

			case INITIALIZING:
				break;
			default:
					// All states other than INITIALIZING open the preferences.
					editPreferences();
				
			}
		}
	}

	private void editPreferences() {
		AirHockeyPreferences.editPreferences(this);
	}

	private void showPlayersOrMainMenu() {
		// Without multitouch there is no player-select screen, so going back returns to the main
		// menu.
		if (mDeviceHasMultiTouch) {
			selectPlayers();
		} else {
			switchToMainMenuView();
		}
	}

	/**
	 * Handle back.
	 */
	private void handleBack() {

		if (mState != null) {

			switch (mState) {

			case MAINMENU:
				confirmQuit();
				break;	
			case LEVEL_SELECT:			
				showPlayersOrMainMenu();
				break;
			case PLAYER_SELECT:
				switchToMainMenuView();
				break;
            case ENABLE_EXTRAS:
            	mExtrasScreen.hide();
                showPlayersOrMainMenu();
                break;
			case BEST_OF_SELECT:
				selectPlayers();
				break;
			case INFO:
				switchToMainMenuView();
				break;
			// TRUMPET is handled like INFO, going back to the main menu.
			case TRUMPET:
				switchToMainMenuView();
				break;				
			default:
				break;
			}
		}
	}

	/**
	 * Confirm quit.
	 */
	private void confirmQuit() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setMessage(getString(R.string.app_quit_confirm))
				.setCancelable(false).setPositiveButton(getString(R.string.yes),
						new DialogInterface.OnClickListener() {
							public void onClick(
									DialogInterface dialog,
									int id) {
								quit();
							}
						}).setNegativeButton(getString(R.string.no),
						new DialogInterface.OnClickListener() {
							public void onClick(
									DialogInterface dialog,
									int id) {
								dialog.cancel();
							}
						});
		AlertDialog alert = builder.create();
		alert.show();
	}
	
	/**
	 * Switch to main menu view
	 */
	private void switchToMainMenuView() {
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
		
		if (mBannerView != null) {
			mBannerView.setVisibility(View.INVISIBLE);
		}
        if (mBluTrumpetViewGroup != null) {
                mBluTrumpetViewGroup.setVisibility(View.INVISIBLE);
        }
		// Activity results are accepted only after this flag is set.
		mActivityHasBeenInMainMenu = true;
	}

	private void hideMainMenuView() {
		mMainMenuView.setVisibility(View.INVISIBLE);
	}

	/**
	 * Handle logic on click.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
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
		case R.id.extras_button:
            showEnableExtras();
            break;
		case R.id.best_of_ok_button:
			startTwoPlayerGame();
			break;

		default:
			break;
		}
	}
}
