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

	public static void play(String file, boolean loop)
	{
		releasePlayer();
		load(file, loop);
		play();
	}

	public static void play()
	{
		try
		{
			if (mediaPlayer != null && !mediaPlayer.isPlaying())
			{
				mediaPlayer.start();
			}
		}
		catch (IllegalStateException e)
		{
			e.printStackTrace();
		}
	}

	public static void pause()
	{
		try
		{
			if (mediaPlayer != null && mediaPlayer.isPlaying())
			{
				mediaPlayer.pause();
			}
		}
		catch (IllegalStateException e)
		{
			e.printStackTrace();
		}
	}

	public static void stop()
	{
		try
		{
			if (mediaPlayer != null)
			{
				mediaPlayer.stop();
			}
		}
		catch (IllegalStateException e)
		{
			// released through getMediaPlayer()
			mediaPlayer = null;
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
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}
}
