/*
 * Draws a string as a row of texture regions from the actor position. Each character's region is
 * chosen by that character's position in a mapping string. Null text, regions or mapping draws
 * nothing.
 */
package com.zentelio.dragon.engine.actor;

import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.Actor;

/**
 * 数字绘制器
 * 
 */
public class NumberRegion extends Actor {
	private String text;
	private String region_mapping;

	private TextureRegion[] regions;

	/**
	 * creator
	 * 
	 * @param regions
	 *            字符对应的纹理
	 * @param region_mapping
	 *            字符到纹理下标的映射
	 */
	public NumberRegion(TextureRegion[] regions, String region_mapping) {
		super();
		this.region_mapping = region_mapping;
		this.regions = regions;
	}

	/**
	 * 设置绘制文本
	 * 
	 * @param text
	 *            要绘制的文本
	 */
	public void setText(String text) {
		this.text = text;
	}

	// //////////////////////////////////////////////////////////////////////////////////////////
	// for UI
	@Override
	public void draw(SpriteBatch batch, float parentAlpha) {
		if (text == null || regions == null || region_mapping == null) {
			return;
		}

		batch.setColor(color.r, color.g, color.b, color.a * parentAlpha);
		int length = text.length();
		float offset_x = 0.0f;
		TextureRegion region = null;
		int index = 0;
		for (int i = 0; i < length; i++) {
			// indexOf returns the first match, so a repeated mapping character uses its earliest
			// index. Characters not in the mapping, or mapped past the array end, are skipped
			// without moving the pen.
			index = region_mapping.indexOf(text.charAt(i));

			if (index < 0 || index >= regions.length) {
				continue;
			}

			region = regions[index];

			batch.draw(region, x + offset_x, y);
			// Each glyph advances by its width minus one, so neighbours overlap by a pixel: two
			// 10-wide digits are drawn at x and x+9.
			offset_x += (region.getRegionWidth() - 1);
		}
	}

	@Override
	public Actor hit(float x, float y) {
		return null;
	}
}
