package com.zentelio.dragon.sound;

import android.content.res.AssetFileDescriptor;
import android.media.AudioManager;
import android.media.SoundPool;

import com.badlogic.gdx.Gdx;

/**
 * Wraps one SoundPool. Constructing an instance replaces the static singleton that SoundFile plays
 * through.
 */
public class RokonAudio
{
	/**
	 * At most 5 sounds play at once, and as many can be registered as the game has sound files.
	 */
	public static final int MAX_STREAMS = 5;
	public static final int MAX_SOUNDS = SoundConstants.sound_files.length;

	public static boolean mute = false;
	/** The current audio session */
	public static RokonAudio singleton;
	public static float maxVolume;

	private SoundPool soundPool;
	private SoundFile[] soundArr = new SoundFile[MAX_SOUNDS];
	private int index;
	private int freeIndex;

	public void mute()
	{
		mute = true;
	}

	public void unmute()
	{
		mute = false;
	}

	public boolean isMuted()
	{
		return mute;
	}

	public RokonAudio()
	{
		// Set the singleton object
		singleton = this;

		// STREAM_MUSIC makes effects follow the media volume.
		soundPool = new SoundPool(MAX_STREAMS, AudioManager.STREAM_MUSIC, 0);
	}

	public void destroy()
	{
		try
		{
			index = 0;
			while (index < MAX_STREAMS)
			{
				soundArr[index].unload();
				index++;
			}

			soundPool.release();
		}
		catch (Exception e)
		{
		}
		// The pool is dropped even if unloading or releasing threw.
		soundPool = null;
	}

	public SoundFile[] getSounds()
	{
		return soundArr;
	}

	public SoundPool getSoundPool()
	{
		return soundPool;
	}

	public SoundFile createSoundFile(String filename)
	{
		SoundFile soundFile;

		try
		{
			AssetFileDescriptor afd = Gdx.activity.getAssets().openFd(filename);
			int id;
			try
			{
				id=soundPool.load(afd, 0);
			}
			finally
			{
				afd.close();
			}
			soundFile = new SoundFile(id);
			freeIndex = -1;
			// The loop does not stop early, so the highest free slot is used. When all slots are
			// taken the method returns null.
			for (index = 0; index < MAX_SOUNDS; index++)
			{
				if (soundArr[index] == null)
				{
					freeIndex = index;
				}
			}

			if (freeIndex == -1)
			{
				soundFile = null;
			}
			else
			{
				soundArr[freeIndex] = soundFile;
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
			soundFile = null;
		}
		return soundFile;
	}

	public void removeSoundFile(SoundFile soundFile)
	{
		soundPool.unload(soundFile.getId());
		for (index = 0; index < MAX_SOUNDS; index++)
		{
			if (soundArr[index] != null)
			{
				// Clears every slot holding this file.
				if (soundArr[index].equals(soundFile))
				{
					soundArr[index] = null;
				}
			}
		}
	}

	public void removeAllSoundFiles()
	{
		for (index = 0; index < MAX_SOUNDS; index++)
		{
			soundArr[index] = null;
		}
		soundPool.release();
	}
}
