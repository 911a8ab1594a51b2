package com.zentelio.dragon.sound;

/**
 * One stream that SoundFile started in RokonAudio's SoundPool.
 */
public class AudioStream
{
	private int streamId;
	private boolean loop;
	private float volume;

	public AudioStream(int streamId, boolean loop, float vol)
	{
		this.streamId = streamId;
		this.loop = loop;
		this.volume = vol;
	}
}
