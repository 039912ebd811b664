package com.talmezo.airhockey;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.media.AudioManager;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Window;
import android.view.WindowManager;

import com.talmezo.airhockey.ads.general.AdsFactory;
import com.talmezo.airhockey.ads.general.IAdComponentNew;
import com.talmezo.airhockey.controller.AirHockeyController;
import com.talmezo.airhockey.model.AirHockeyModelAndroid;
import com.talmezo.airhockey.view.AirHockeyRenderer;

/**
 * Game screen started by the menus: the GL table with its renderer and controller. The "level"
 * extra is the level against the AI in one-player mode and the best-of count in two-player mode.
 */
public class AirHockeyGame extends Activity implements IAirHockeyGameMenu {

	/**
	 * Read by the controller: two players share the screen, each on their own half, with no AI.
	 */
	public static boolean mIsTwoPlayer = false;

	private int mLevel;
	private IAdComponentNew mAdView;
	AirHockeyRenderer mRenderer;
	AirHockeyController mController;
	private AirHockeyGLSurfaceView mGLView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		try {
			setVolumeControlStream(AudioManager.STREAM_MUSIC);
		} catch (Exception e) {
			e.printStackTrace();
		}

		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);

		mIsTwoPlayer = getIntent().getBooleanExtra("mIsTwoPlayer", false);
		mLevel = getIntent().getIntExtra("level", 1);

		// The model reads the goals to win when it is built, so the settings come first.
		AirHockeyPreferences.applyPreferences(this, null);

		mAdView = AdsFactory.getAdComponent();
		mAdView.setContentViewForGame(this);

		EffectManager.initSounds(this);
		EffectManager.loadSounds();

		mRenderer = new AirHockeyRenderer(false, this);
		mRenderer.SetMenuUI(this);
		mController = mRenderer.getController();
		if (mIsTwoPlayer) {
			mController.SetAIEnabled(false);
			mController.SetBestOf(mLevel);
		} else {
			mController.SetAIEnabled(true);
			mController.SetLevel(mLevel);
		}

		ExtrasScreen extras = new ExtrasScreen();
		extras.init();
		mController.SetMyPaddleSizeRatio(extras.getMyPaddleRatio());
		mController.SetPaddleSizeRatioOpp(extras.getOppPaddleRatio());
		mController.setDrunkModeMe(extras.isDrunkMe());
		mController.setDrunkModeOpp(extras.isDrunkOpp());
		mController.setBouncyModeMe(extras.isSuperMe());
		mController.setBouncyModeOpp(extras.isSuperOpp());

		mGLView = (AirHockeyGLSurfaceView) findViewById(R.id.game_view);
		ITouchHandler touchHandler = ITouchHandler.newInstance(mIsTwoPlayer);
		touchHandler.setController(mController);
		mGLView.setTouchHandler(touchHandler);
		mGLView.setRenderer(mRenderer);
	}

	@Override
	protected void onPause() {
		super.onPause();
		mGLView.onPause();
		mController.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
		mGLView.onResume();
		mController.onResume();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		mAdView.onDestroy();
		EffectManager.cleanup();
	}

	/**
	 * The menus take RESULT_CANCELED from the game as "quit the app", so leaving the game returns
	 * RESULT_OK.
	 */
	private void backToMenu() {
		setResult(RESULT_OK);
		finish();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			backToMenu();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	public void playerScored() {
	}

	/**
	 * Red is the lower paddle, the player in one-player mode. A red win on the highest level
	 * reached so far opens the next level.
	 */
	public void gameIsOver(AirHockeyModelAndroid.Player winner) {
		boolean redWon = winner == AirHockeyModelAndroid.Player.Red;
		if (!mIsTwoPlayer && redWon && mLevel == AirHockeyPreferences.getLevel(this)
				&& mLevel < AirHockeyPreferences.LEVELS_AMOUNT) {
			AirHockeyPreferences.saveLevel(this, mLevel + 1);
		}

		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setMessage(getString(redWon ? R.string.red_wins : R.string.blue_wins))
				.setCancelable(false)
				.setPositiveButton(getString(R.string.play_again), new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						mController.startNewGame();
					}
				}).setNegativeButton(getString(R.string.to_menu), new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						backToMenu();
					}
				});
		builder.create().show();
	}
}
