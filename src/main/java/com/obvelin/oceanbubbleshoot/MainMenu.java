/*
 * Runs the main menu: a full-screen, untitled activity whose buttons start a game mode, open a
 * share dialog, or toggle sound effects and music. Both toggles store booleans "soundOn" and
 * "musicOn" in a private preferences file. onResume reads them back to redraw the icons and resume
 * music. The background music player is created in onCreate, paused and unpaused with the
 * lifecycle, and released by cleanUp. cleanUp runs before a game is launched and again on destroy.
 * Picking a mode passes the player settings as intent extras to FrozenBubble and closes the menu.
 */
package com.obvelin.oceanbubbleshoot;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

import com.ixravo.tscomlib.admob.TSComlibActivity;
import com.ixravo.tscomlib.moregames.GameList;
import com.ixravo.tscomlib.moregames.MoreGamesBanner;
import com.ixravo.tscomlib.moregames.OnMoreGamesListener;
import com.ixravo.tscomlib.ratemygame.Callback;
import com.ixravo.tscomlib.ratemygame.RateMyGame;
import com.ixravo.tscomlib.utils.GAUtils;
import com.ixravo.tscomlib.utils.GameUtils;
import com.obvelin.oceanbubbleshoot.utils.ModPlayer;

public class MainMenu extends TSComlibActivity implements View.OnClickListener {

	/**
	 * Preferences name handed to RateMyGame in onResume; it is separate from the "frozenbubble"
	 * file that holds the sound and music flags.
	 */
	private static final String SHARE_PREF_NAMES = "BubbleShootPrefs";

	ImageView btnMusicBg;
	ImageView btnSoundFx;

	/**
	 * Null before onCreate and after cleanUp, so every use checks for null first.
	 */
	private ModPlayer myModPlayer = null;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Hardware volume keys adjust the music stream, the same stream SoundManager plays on and
		// scales its volume by.
		setVolumeControlStream(AudioManager.STREAM_MUSIC);
		// Must run before setContentView; requesting a window feature after content is added
		// throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);

		setContentView(R.layout.activity_main_menu);

		// Register click listeners for the buttons
		findViewById(R.id.playervscomputer).setOnClickListener(this);
		findViewById(R.id.puzzle).setOnClickListener(this);
		findViewById(R.id.endless).setOnClickListener(this);
		findViewById(R.id.facebook).setOnClickListener(this);
		MoreGamesBanner myBanner = findViewById(R.id.moregames);

		// Each callback only sends an analytics event; none of them changes menu state.
		myBanner.setListener(new OnMoreGamesListener() {
			@Override
			public void onLoadSucceed() {
				GAUtils.sendEvent("More Games Banner", "MoreGamesMainMenuSucceed", MainMenu.this);
			}

			@Override
			public void onLoadStarted() {
				GAUtils.sendEvent("More Games Banner", "MoreGamesMainMenuStarted", MainMenu.this);
			}

			@Override
			public void onLoadRetried() {
				GAUtils.sendEvent("More Games Banner", "MoreGamesMainMenuRetried", MainMenu.this);
			}

			@Override
			public void onLoadFailed() {
				GAUtils.sendEvent("More Games Banner", "MoreGamesMainMenuFailed", MainMenu.this);
			}

			@Override
			public void onGameClicked(GameList myGame) {
				GAUtils.sendEvent("More Games Banner", "MoreGamesMainMenuClicked", MainMenu.this);
			}
		});

		btnSoundFx = findViewById(R.id.soundfx);
		btnSoundFx.setOnClickListener(this);

		btnMusicBg = findViewById(R.id.music_bg);
		btnMusicBg.setOnClickListener(this);

		SharedPreferences dsp = getSharedPreferences("frozenbubble", Context.MODE_PRIVATE);
		// Music starts according to the stored musicOn flag, which defaults to true on a fresh
		// install.
		myModPlayer = new ModPlayer(this, R.raw.introzik, dsp.getBoolean("musicOn", true), false);
	}

	public void onPause() {
		super.onPause();
		// The check matters after startGameActivity, which has already released the player by the
		// time the finishing menu is paused.
		if (myModPlayer != null) {
			myModPlayer.pausePlay();
		}
	}

	public void onResume() {
		super.onResume();

		SharedPreferences dsp = getSharedPreferences("frozenbubble", Context.MODE_PRIVATE);
		boolean soundFx = dsp.getBoolean("soundOn", true);
		boolean music = dsp.getBoolean("musicOn", true);
		// Icons are redrawn from the stored flags on every resume, so they match the preferences
		// rather than the state left in the views.
		updateSoundFxButton(soundFx);
		updateMusicBgButton(music);
		// Music resumes only when enabled; otherwise it stays paused from onPause.
		if (myModPlayer != null && music) {
			myModPlayer.unPausePlay();
		}
		// Rebuilt on every resume; each callback only logs which choice the user made.
		RateMyGame.build(this, new Callback() {
					@Override
					public void onOKClicked(RateMyGame rmv) {
						GAUtils.sendEvent("Rate My Game", "Rate Now", MainMenu.this);
					}

					@Override
					public void onNeverClicked(RateMyGame rmv) {
						GAUtils.sendEvent("Rate My Game", "Rate Never", MainMenu.this);
					}

					@Override
					public void onLaterClicked(RateMyGame rmv) {
						GAUtils.sendEvent("Rate My Game", "Rate Later", MainMenu.this);
					}

				}, SHARE_PREF_NAMES).show();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		cleanUp();
	}

	/**
	 * Clearing the field after destroying the player makes repeated calls harmless, for example
	 * onDestroy after startGameActivity.
	 */
	private void cleanUp() {
		if (myModPlayer != null) {
			myModPlayer.destroyMusicPlayer();
			myModPlayer = null;
		}
	}

	/**
	 * Each argument is copied into an intent extra under its own name for FrozenBubble to read.
	 */
	private void startGameActivity(int myPlayerId, int numPlayers,
			int opponentId, int gameLocale, boolean arcadeGame) {
		// Music is released before launch so it does not keep playing under the game; finish then
		// closes the menu.
		cleanUp();
		Intent intent = new Intent(this, FrozenBubble.class);
		intent.putExtra("myPlayerId", myPlayerId);
		intent.putExtra("numPlayers", numPlayers);
		intent.putExtra("opponentId", opponentId);
		intent.putExtra("gameLocale", gameLocale);
		intent.putExtra("arcadeGame", arcadeGame);
		startActivity(intent);
		finish();
	}

	/**
	 * Click handler for all the menu buttons.
	 */
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.playervscomputer:
			// Player vs computer uses player 1, two players, opponent 0; puzzle and endless both
			// use one player and opponent 1, and differ only in arcadeGame.
			startGameActivity(1, 2, 0, 0, false);
			// Still runs after startGameActivity, because finish only schedules the activity's
			// teardown.
			GAUtils.sendEvent("Game Types", "PlayerVs.Computer", this);
			break;
		case R.id.puzzle:
			startGameActivity(1, 1, 1, 0, false);
			GAUtils.sendEvent("Game Types", "Puzzle", this);
			break;
		case R.id.endless:
			startGameActivity(1, 1, 1, 0, true);
			GAUtils.sendEvent("Game Types", "Endless", this);
			break;
		case R.id.facebook:
			Context ctx = getApplicationContext();
			showShareFBDialog(ctx.getResources().getString(R.string.app_name),
					"by Acme Studio",
					GameUtils.getAppPageUrl(ctx),
					"http://s5.postimg.org/ntavhs3yf/Screenshot_2015_03_31_17_33_35.jpg",
					"The only bubble shoot games vs computer.");
			break;
		case R.id.soundfx: {
			SharedPreferences dsp = getSharedPreferences("frozenbubble", Context.MODE_PRIVATE);
			// The stored flag (default true) is inverted, so the first tap on a fresh install
			// stores false; commit writes synchronously.
			boolean onOff = !dsp.getBoolean("soundOn", true);
			updateSoundFxButton(onOff);
			dsp.edit().putBoolean("soundOn", onOff).commit();
		}
			break;
		case R.id.music_bg: {
			SharedPreferences dsp = getSharedPreferences("frozenbubble", Context.MODE_PRIVATE);
			boolean onOff = !dsp.getBoolean("musicOn", true);
			updateMusicBgButton(onOff);
			dsp.edit().putBoolean("musicOn", onOff).commit();
			// Unlike sound effects, the music change applies to the live player immediately.
			if (myModPlayer != null) {
				if (onOff) {
					myModPlayer.unPausePlay();
				} else {
					myModPlayer.pausePlay();
				}
			}
		}
			break;
		default:
			break;
		}
	}

	@Override
	public String getInterstitialAdUnit() {
		return getString(R.string.interstitial_ad_unit);
	}

	/**
	 * Only swaps the icon; the caller is responsible for saving the flag.
	 */
	private void updateSoundFxButton(boolean onOff) {
		btnSoundFx.setImageResource(onOff ? R.drawable.ic_fx_on : R.drawable.ic_fx_off);
	}

	private void updateMusicBgButton(boolean onOff) {
		btnMusicBg.setImageResource(onOff ? R.drawable.ic_music_on : R.drawable.ic_music_off);
	}
}
