/*
 * Base activity with a sound helper that scales playback to the music stream's current volume.
 */
package com.brasalia.andr.ui;

import android.app.Activity;
import android.content.Context;
import android.media.AudioManager;
import android.media.SoundPool;

/**
 * 大厅的基础Activity
 */
public class CustomActivity extends Activity {

	/** 以当前媒体音量播放音效 */
	public void playAudio(SoundPool soundPool, int soundId) {
		AudioManager am = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
		// The float cast before dividing avoids integer division; for example, 6 of 15 gives 0.4
		// rather than 0.
		float volume = (float) am.getStreamVolume(AudioManager.STREAM_MUSIC) / am.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
		soundPool.play(soundId, volume, volume, 1, 0, 1f);
	}
}
