/*
 * Singleton front for game audio: short sounds go through a RokonAudio pool and SoundFile objects
 * keyed by game ids, and one background track goes through RokonMusic. The sound and music mute
 * flags are loaded from the soundFile preferences when the instance is built, and each mute or
 * volume setter writes its value back at once with commit. loadSounds must run first; until then
 * playSound and stopSound do nothing.
 */
package com.zentelio.dragon.sound;

import android.content.SharedPreferences;

import com.badlogic.gdx.Gdx;
import com.zentelio.dragon.utils.LogUtils;

import java.util.HashMap;

public class AudioController {

	private static final String settingFile = "soundFile";

	private static final String SOUND_VOLUME = "soundVolume";
	private static final String MUSIC_MUTE = "musicMute";
	private static final String SOUND_MUTE = "soundMute";
	private RokonAudio audio = new RokonAudio();
	/**
	 * Initialized before the constructor body, which reads it; mode 0 is the private mode.
	 */
	SharedPreferences mPreference = Gdx.activity.getSharedPreferences(
			settingFile, 0);

	private float musicVolume = 1.0F;
	private boolean isMusicMute;
	private String musicPlaying = "sound/background.ogg";

	private HashMap<Integer, SoundFile> soundMap;

	private static AudioController _INSTANCE;

	/**
	 * Created on first use; after destory the next call builds a new instance that rereads the
	 * saved mute flags.
	 */
	public static AudioController getInstance() {
		if (_INSTANCE == null) {
			_INSTANCE = new AudioController();
		}
		return _INSTANCE;

	}

	public static void destory() {
		if (_INSTANCE != null) {
			_INSTANCE.dealloc();
			_INSTANCE = null;
		}

	}

	private AudioController() {
		// RokonAudio.mute is static and also checked by SoundFile.play, so this flag silences
		// every sound file.
		RokonAudio.mute = mPreference.getBoolean(SOUND_MUTE, false);
		isMusicMute = mPreference.getBoolean(MUSIC_MUTE, false);
	}

	/**
	 * The two arrays run in parallel, and each call replaces the map, removing the sounds of the
	 * previous one first. A sound that fails to load is stored as null and skipped by playSound.
	 */
	public void loadSounds(int[] soundID, String[] soundName) {
		if (soundMap != null) {
			for (SoundFile sound : soundMap.values()) {
				if (sound != null) {
					audio.removeSoundFile(sound);
				}
			}
		}
		int length = soundID.length;
		soundMap = new HashMap<Integer, SoundFile>(length);

		for (int i = 0; i < length; i++) {
			soundMap.put(soundID[i],
					audio.createSoundFile("sound/" + soundName[i]));
		}
	}

	public void playSound(int id, boolean isLoop) {
		if (soundMap != null && !RokonAudio.mute) {
			SoundFile sound = soundMap.get(id);
			LogUtils.important("play sound : " + sound);
			if (sound != null) {

				if (isLoop)
					sound.playContinuous();
				else
					sound.play();
			}
		}
	}

	private static boolean is_playing = false;

	public void playMusic(String file, boolean isLoop) {
		// is_playing is static and only stopMusic clears it, so once a track starts, later calls
		// do nothing. A null file replays musicPlaying; the first playMusic(null, true) loops
		// sound/background.ogg.
		if (!isMusicMute && !is_playing) {
			if (file != musicPlaying) {
				if (file == null)
					file = musicPlaying;
				else
					musicPlaying = file;

			}

			RokonMusic.stop();
			RokonMusic.play(file, isLoop);
			RokonMusic.getMediaPlayer().setVolume(musicVolume, musicVolume);
			is_playing = true;

		}
	}

	public static void pauseMusic() {
		RokonMusic.pause();
	}

	public static void resumeMusic() {
		RokonMusic.play();
	}

	public void stopSound(int id) {
		if (soundMap != null) {
			SoundFile sf = soundMap.get(id);
			if (sf != null) {
				sf.stop();
			}
		}
	}

	public void muteSound(boolean mute) {
		RokonAudio.mute = mute;
		mPreference.edit().putBoolean(SOUND_MUTE, mute).commit();
	}

	public boolean isMuteSound() {
		RokonAudio.mute = mPreference.getBoolean(SOUND_MUTE, false);
		return RokonAudio.mute;
	}

	public boolean isMuteMusic() {
		isMusicMute = mPreference.getBoolean(MUSIC_MUTE, false);
		return isMusicMute;
	}

	public void muteMusic(boolean mute) {
		isMusicMute = mute;
		RokonMusic.stop();
		if (mute)
			RokonMusic.releasePlayer();
		else {
			RokonMusic.play(musicPlaying, true);
			RokonMusic.getMediaPlayer().setVolume(musicVolume, musicVolume);
		}
		mPreference.edit().putBoolean(MUSIC_MUTE, mute).commit();
	}

	/**
	 * Stores the volume but only toggles the shared mute flag: 0.05 mutes, 0.5 unmutes. The flag
	 * change is not saved under SOUND_MUTE.
	 */
	public void setSoundVolume(float vol) {
		mPreference.edit().putFloat(SOUND_VOLUME, vol).commit();
		if (vol < 0.1F)
			audio.mute();
		else
			audio.unmute();
	}

	public void setMusicVolume(float vol) {
		musicVolume = vol;
		RokonMusic.getMediaPlayer().setVolume(vol, vol);
		// The constructor does not read this key back, so each new instance starts at volume 1.0.
		mPreference.edit().putFloat("musicVolume", vol).commit();
	}

	public float getMusicVolume() {
		return musicVolume;
	}

	public static void stopMusic() {
		is_playing = false;
		RokonMusic.releasePlayer();

	}

	public void dealloc() {
		// A NullPointerException, for example when loadSounds never ran and soundMap is null, ends
		// the remaining steps and is ignored.
		try {
			audio.destroy();
			RokonMusic.stop();
			RokonMusic.getMediaPlayer().release();
			soundMap.clear();
			audio = null;
			soundMap = null;
		} catch (NullPointerException e) {

		}

	}
}
