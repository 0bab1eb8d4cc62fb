/*
 * Stand-in for the game screen, which this source doesn't hold: it shows the settings the menu
 * started it with, owns a SoundManager and plays the launch effect on a tap.
 */
package com.obvelin.oceanbubbleshoot;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import java.util.TreeSet;

public class FrozenBubble extends Activity {

	private static boolean soundOn = true;

	private SoundManager soundManager;

	/**
	 * The "soundOn" flag of the "frozenbubble" preferences, as last read by onCreate.
	 */
	public static boolean getSoundOn() {
		return soundOn;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		soundOn = getSharedPreferences("frozenbubble", Context.MODE_PRIVATE).getBoolean("soundOn", true);
		soundManager = new SoundManager(this);

		StringBuilder text = new StringBuilder();
		Bundle extras = getIntent().getExtras();
		if (extras != null) {
			for (String key : new TreeSet<String>(extras.keySet())) {
				text.append(key).append(" = ").append(extras.get(key)).append('\n');
			}
		}
		TextView view = new TextView(this);
		view.setText(text);
		view.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				soundManager.playSound(2);
			}
		});
		setContentView(view);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		soundManager.cleanUp();
	}
}
