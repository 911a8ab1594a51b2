/*
 * Lazily loads four effect animations, from the drawables dragon_effect_0 to dragon_effect_3, into
 * one shared instance and serves them by index.
 */
package com.zentelio.dragon;

import com.zentelio.dragon.engine.IAnimation;
import com.zentelio.dragon.utils.ResourceFileManager;

public class DragonEffectManager {
	private static final int EFFECT_COUNT = 4;
	
	private static DragonEffectManager _singleInstance = null;
	
	public static DragonEffectManager getInstance() {
		if (_singleInstance == null) {
			_singleInstance = new DragonEffectManager();
		}
		return _singleInstance;
	}
	
	/**
	 * Drops the instance so the next getInstance loads the animations again.
	 */
	public static void destory() {
		_singleInstance = null;
	}
	
	private IAnimation[] effect_animation;
	private DragonEffectManager() {
		effect_animation = new IAnimation[EFFECT_COUNT];
		for (int i = 0; i < EFFECT_COUNT; i++) {
			int resid = ResourceFileManager.getResourceId(null, "drawable", "dragon_effect_" + i);
			effect_animation[i] = IAnimation.createAnimationFromResource(resid);
		}
	}
	
	/**
	 * type must be 0 to 3; other values throw ArrayIndexOutOfBoundsException.
	 */
	public IAnimation getAnimation(int type) {
		return effect_animation[type];
	}
}
