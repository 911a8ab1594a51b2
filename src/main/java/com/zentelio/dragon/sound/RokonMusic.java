/*
 * Keeps one static MediaPlayer for background music, loaded from an asset file descriptor and
 * prepared synchronously before use. The prepared flag gates play, pause and stop, so those calls
 * do nothing when no track is loaded, loading failed or stop has already run. play(file, loop)
 * releases the old player before loading, so a second player is never left alive beside the new
 * one.
 */
package com.zentelio.dragon.sound;

import android.content.res.AssetFileDescriptor;
import android.media.MediaPlayer;

import com.badlogic.gdx.Gdx;

/**
 * The one MediaPlayer for background music, playing a track from the assets.
 */
public class RokonMusic
{
	private static final String DEFAULT_MUSIC = "sound/background.ogg";

	private static MediaPlayer mediaPlayer;
	// Whether mediaPlayer holds a prepared track that start and pause may act on
	private static boolean prepared;

	public static void play(String file, boolean loop)
	{
		releasePlayer();
		load(file, loop);
		play();
	}

	public static void play()
	{
		if (prepared && !mediaPlayer.isPlaying())
		{
			mediaPlayer.start();
		}
	}

	public static void pause()
	{
		if (prepared && mediaPlayer.isPlaying())
		{
			mediaPlayer.pause();
		}
	}

	public static void stop()
	{
		if (prepared)
		{
			mediaPlayer.stop();
			// After stop a MediaPlayer must be prepared again before it can start, so the flag is
			// cleared and play stays a no-op until a new load.
			prepared = false;
		}
	}

	public static MediaPlayer getMediaPlayer()
	{
		if (mediaPlayer == null)
		{
			load(DEFAULT_MUSIC, true);
		}
		return mediaPlayer;
	}

	public static void releasePlayer()
	{
		if (mediaPlayer != null)
		{
			mediaPlayer.release();
			mediaPlayer = null;
		}
		prepared = false;
	}

	private static void load(String file, boolean loop)
	{
		mediaPlayer = new MediaPlayer();
		try
		{
			AssetFileDescriptor descriptor = Gdx.activity.getAssets().openFd(file);
			mediaPlayer.setDataSource(descriptor.getFileDescriptor(), descriptor.getStartOffset(), descriptor.getLength());
			descriptor.close();
			mediaPlayer.setLooping(loop);
			mediaPlayer.prepare();
			prepared = true;
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}
}
