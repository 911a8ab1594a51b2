package com.zentelio.dragon.sound;

/**
 * One stream that SoundFile started in RokonAudio's SoundPool.
 */
public class AudioStream
{
	public AudioStream(int streamId, boolean loop, float vol)
	{
	}
}
