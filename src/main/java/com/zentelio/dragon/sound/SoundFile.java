/*
 * Wraps one sound id loaded into the pool of RokonAudio.singleton. play and playContinuous start a
 * stream and keep its stream id in result, which stop uses, so stop halts only the latest stream.
 */
package com.zentelio.dragon.sound;

public class SoundFile
{

	private int id;
	private AudioStream audioStream;
	private int result;

	public SoundFile(int streamId)
	{

		this.id = streamId;
	}

	public int getId()
	{
		return id;
	}

	public AudioStream play()
	{
		AudioStream stream = null;
		if (RokonAudio.mute == false)
		{
			// Full volume on both sides, priority 1, no loop, normal rate; a 0 stream id means the
			// pool did not start it, and null is returned.
			result = RokonAudio.singleton.getSoundPool().play(id, 1, 1, 1, 0, 1);
			if (result != 0)
			{
				audioStream = new AudioStream(result, false, 1.0F);
				stream = audioStream;
			}
		}
		return stream;
	}

	public AudioStream playContinuous()

	{
		AudioStream stream = null;
		if (RokonAudio.mute == false)
		{
			// Loop -1 repeats until stop.
			result = RokonAudio.singleton.getSoundPool().play(id, 1, 1, 0, -1, 1);
			if (result != 0)
			{
				audioStream = new AudioStream(result, true, 1.0F);
				stream = audioStream;
			}
		}
		return stream;
	}

	public void stop()

	{
		RokonAudio.singleton.getSoundPool().stop(result);
	}

	public void unload()

	{
		RokonAudio.singleton.getSoundPool().unload(id);
	}
}
