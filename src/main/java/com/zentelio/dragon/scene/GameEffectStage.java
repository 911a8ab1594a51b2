/*
 * Runs the game's effect layer: pooled particle bursts, floating reward numbers and other effect
 * actors, drawn in one batch. addParticles fills an emitter from the shared pool and links it into
 * a FastList; act updates each emitter and returns dead ones to the pool, then fades AttachedActor
 * instances in or out according to show_effect. draw sorts the actors with MyComparator and paints
 * ordinary actors first, then the particles, then each RewardSprite on top. changeState drops all
 * particles and hides the stage when the scene switches to moving an item.
 */
package com.zentelio.dragon.scene;

import com.badlogic.gdx.graphics.TextureManager;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.zentelio.dragon.R;
import com.zentelio.dragon.engine.font.Font;
import com.zentelio.dragon.items.AttachedActor;
import com.zentelio.dragon.items.EffectUpDownActor;
import com.zentelio.dragon.items.IParticleEmitter;
import com.zentelio.dragon.uglysprite.TaskTutorialImage;
import com.zentelio.dragon.utils.FastList;

import java.util.Comparator;
import java.util.List;

/**
 * 游戏的效果层
 */
public class GameEffectStage extends Stage
{
	//粒子数量
	private static final int PARTICLE_COUNT_ONE_TIME = 16;

	/**
	 * Centre of the last type 5 burst; act reuses this point for repeated bursts while
	 * particle_delay_time is above zero.
	 */
	private float love_x, love_y;
	private FastList<IParticleEmitter> particle_emitter_list = new FastList<IParticleEmitter>(80);
	private int particle_delay_time = 0;//延迟显示
	public boolean show_effect = true;
	/**
	 * Current opacity of the AttachedActor effects, stepped toward 1 or 0 in act depending on
	 * show_effect.
	 */
	public float show_alpha = 0f;
	private MyComparator comparator = new MyComparator();

	private Font reward_font_diamond;
	private Font reward_font_coin;
	private Font reward_font_food;
	private Font reward_font_exp;

	/**
	 * construct
	 * @param w stage width(pixel)
	 * @param h stage height(pixel)
	 * @param isStretchViewportSize whether the stage stretches
	 */
	public GameEffectStage(float w, float h, boolean isStretchViewportSize)
	{
		super(false, w, h, isStretchViewportSize);

		reward_font_diamond = Font.createFontFromResource(R.drawable.font_effect_diamond);
		reward_font_coin = Font.createFontFromResource(R.drawable.font_effect_coin);
		reward_font_food = Font.createFontFromResource(R.drawable.font_effect_food);
		reward_font_exp = Font.createFontFromResource(R.drawable.font_effect_xp);

		int cur = -1;
		// Allocates up to 80 emitters, skipping failed allocations, then hands every one back
		// below, so the stage starts with an empty list.
		for(int i=0; i<80; i++)
		{
			IParticleEmitter particle_emitter = IParticleEmitter.allocParticleEmitter(PARTICLE_COUNT_ONE_TIME);
			if(particle_emitter != null)
			{
				particle_emitter_list.push(particle_emitter);
			}
		}

		// 释放所有粒子效果控件
		for(int i=particle_emitter_list.head; i != -1; )
		{
			IParticleEmitter particle_emitter = particle_emitter_list.get(i);
			i = particle_emitter_list.release(cur, i);

			IParticleEmitter.releaseParticleEmitter(particle_emitter);
		}

		particle_emitter_list.clear();
	}

	public void changeState(int running)
	{
		switch (running)
		{
			// Moving an item drops every live burst, hides the stage and sets show_effect so act
			// fades the attached effects back in.
			case GameScene.STATE_MOVE_ITEM:
				// 释放所有粒子效果控件
				int cur = -1;
				for(int i=particle_emitter_list.head; i != -1; )
				{
					IParticleEmitter particle_emitter = particle_emitter_list.get(i);
					i = particle_emitter_list.release(cur, i);

					IParticleEmitter.releaseParticleEmitter(particle_emitter);
				}

				particle_emitter_list.clear();

				visible = false;
				show_effect = true;
				break;
			default:
				visible = true;
				break;
		}
	}

	public void removeEffectActor(int type)
	{
		List<Actor> list = this.getActors();
		// Type 4 removes EffectUpDownActor instances and type 6 removes TaskTutorialImage
		// instances; any other type does nothing.
		if(type == 4)
		{
			for(int i=0; i<list.size(); i++)
			{
				Actor actor = list.get(i);
				if(actor instanceof EffectUpDownActor)
				{
					actor.remove();
					// Steps back after a removal so the actor that shifts into this index is
					// checked too.
					i --;
				}
			}
		}else if(type == 6)
		{
			for(int i=0; i<list.size(); i++)
			{
				Actor actor = list.get(i);
				if(actor instanceof TaskTutorialImage)
				{
					actor.remove();
					i --;
				}
			}
		}
	}

	public void addParticles(float x, float y, int range, int start, int type)
	{
		IParticleEmitter particle_emitter = IParticleEmitter.allocParticleEmitter(PARTICLE_COUNT_ONE_TIME);
		if(particle_emitter != null)
		{
			// 根据类型指定贴图
			int texture_x = 0, texture_y = 0, texture_w = 0, texture_h = 0;
			// Each type picks a region of the effect texture: types 0 to 3 use 50x47 cells, type 5
			// a 30x28 cell, and any other type leaves a zero-sized region.
			switch(type)
			{
				case 0:
					texture_x = 156;
					texture_y = 0;
					texture_w = 50;
					texture_h = 47;
					break;

				case 1:
					texture_x = 0;
					texture_y = 0;
					texture_w = 50;
					texture_h = 47;
					break;

				case 2:
					texture_x = 52;
					texture_y = 0;
					texture_w = 50;
					texture_h = 47;
					break;

				case 3:
					texture_x = 104;
					texture_y = 0;
					texture_w = 50;
					texture_h = 47;
					break;

				case 5:
					texture_x = 480;
					texture_y = 0;
					texture_w = 30;
					texture_h = 28;
					break;
			}

			for(int i=0; i<PARTICLE_COUNT_ONE_TIME; i++)
			{
				// Direction is a random angle in degrees from start to start+range and speed is 20
				// to 65, e.g. angle 90 with speed 40 gives velocity (0, 40).
				float angle = MathUtils.random(range) + start;
				float velocity = MathUtils.random(45) + 20;
				float velocity_y = velocity * MathUtils.sinDeg(angle);
				float velocity_x = velocity * MathUtils.cosDeg(angle);

				if (type == 5)
				{
					// Type 5 particles start within 5 pixels of the point on each axis, move at a
					// third of the speed, start at scale 0.3 to 1.0 and are turned to angle - 90.
					float start_x = x + (MathUtils.random() - .5f) * 10f;
					float start_y = y + (MathUtils.random() - .5f) * 10f;
					velocity_x /= 3f;
					velocity_y /= 3f;
					IParticleEmitter.Element element = particle_emitter.createNewElement(start_x, start_y,
							velocity_x, velocity_y, 0, 0.1f, texture_x, texture_y, texture_w, texture_h);
					// A null element ends the loop early, leaving a smaller burst.
					if(element != null)
					{
						float scale = 0.3f + MathUtils.random(0.7f);
						element.setScale(scale, 0.01f).setRotation(angle - 90f, 0f).setAlpha(1f, -0.02f);
					} else
						break;

					love_x = x;
					love_y = y;
				}
				else
				{
					// Other types scatter up to 10 pixels sideways and 5 vertically, start at
					// scale 0.5 to 1.0 with a random tilt up to 90 degrees, and spin at 2 or -2.
					IParticleEmitter.Element element = particle_emitter.createNewElement(x + (MathUtils.random() - .5f) * 20f, y + (MathUtils.random() - .5f) * 10f,
							velocity_x, velocity_y, 0, -10, texture_x, texture_y, texture_w, texture_h);
					if(element != null)
					{
						float scale = 0.5f + MathUtils.random(0.5f);
						float rotation = 90f * MathUtils.random();
						int rotation_speed = MathUtils.randomBoolean() ? 2 : -2;

						element.setScale(scale, 0.01f).setRotation(rotation, rotation_speed).setAlpha(1f, -0.04f);
					} else
						break;
				}
			}

			// The emitter is textured and linked in only when the pool supplied one; a null
			// allocation makes the whole call do nothing.
			particle_emitter.setTexture(TextureManager.getInstance().createTextureFromResource(R.drawable.font_effect_texture));
			particle_emitter_list.push(particle_emitter);
		}
	}

	/**
	 * 显示奖励收入
	 * @param reward_type
	 * @param reward_value
	 */
	public void addReward(int reward_type, long reward_value, float x, float y)
	{
		// Types 0 to 3 use the exp, coin, diamond and food fonts; any other type leaves font and
		// text null, so the sprite is added but never drawn.
		RewardSprite actor = new RewardSprite();
		actor.scale = 0.8f;
		actor.setPosition(x, y);
		switch (reward_type)
		{
			case 2:
				actor.text_font = reward_font_diamond;
				actor.setText("+" + reward_value);
				break;
			case 3:
				actor.text_font = reward_font_food;
				actor.setText("+" + reward_value);
				break;
			case 1:
				actor.text_font = reward_font_coin;
				actor.setText("+" + reward_value);
				break;
			case 0:
				actor.text_font = reward_font_exp;
				actor.setText("+" + reward_value);
				break;
		}
		this.addActor(actor);
	}

	@Override
	public void act(int deltaTime)
	{
		// 检测触发粒子效果
		if(particle_delay_time > 0)
		{
			// While this countdown is positive, each frame has a 20% chance of a full-circle type
			// 5 burst at the last type 5 position.
			particle_delay_time -= deltaTime;

			if(Math.random() < 0.2f)
			{
				addParticles(love_x, love_y, 360, 0, 5);
			}
		}

		// 更新旧粒子效果
		int cur = -1;
		IParticleEmitter particle_emitter;
		// cur tracks the last surviving node so release can unlink a dead one after it; cur does
		// not move on a release.
		for(int i=particle_emitter_list.head; i != -1; )
		{
			particle_emitter = particle_emitter_list.get(i);

			particle_emitter.update(deltaTime);

			if(particle_emitter.dead)
			{
				i = particle_emitter_list.release(cur, i);
				IParticleEmitter.releaseParticleEmitter(particle_emitter);
			}
			else
			{
				cur = i;
				i = particle_emitter_list.next(i);
			}
		}

		// Fading in adds 0.2 per frame, so five frames reach full opacity, and shows attached
		// actors at once.
		if(show_effect && show_alpha < 1)
		{
			show_alpha += 0.2f;

			if(show_alpha > 1)
				show_alpha = 1;

			List<Actor> actors = this.getActors();
			int i = 0, size = actors.size();
			while( i < size )
			{
				Actor actor = actors.get(i);
				if(actor instanceof AttachedActor)
				{
					actor.visible = true;
					actor.color.set(1, 1, 1, show_alpha);
				}
				i ++;
			}
		}
		else if(!show_effect)
		{
			if(show_alpha > 0)
			{
				// Fading out is ten times slower, 0.02 per frame or about 50 frames; once alpha is
				// 0 the attached actors are hidden on the next frame.
				show_alpha -= 0.02f;

				if(show_alpha < 0)
					show_alpha = 0;

				List<Actor> actors = this.getActors();
				int i = 0, size = actors.size();
				while( i < size )
				{
					Actor actor = actors.get(i);
					if(actor instanceof AttachedActor)
					{
						actor.color.set(1, 1, 1, show_alpha);
					}
					i ++;
				}
			}
			else
			{
				List<Actor> actors = this.getActors();
				int i = 0, size = actors.size();
				while( i < size )
				{
					Actor actor = actors.get(i);
					if(actor instanceof AttachedActor)
					{
						actor.visible = false;
					}
					i ++;
				}
			}
		}

		super.act(deltaTime);
	}

	@Override
	public void draw(SpriteBatch spriteBatch)
	{
		spriteBatch.setProjectionMatrix(camera.combined);
		spriteBatch.begin();

		// 绘制场景
		spriteBatch.setColor(1, 1, 1, 1);
		// Sorting every frame keeps the drawing order right as actors move.
		root.sortChildren(comparator);
		{
			List<Actor> actors = this.getActors();
			int i = 0, size = actors.size();
			while( i < size )
			{
				Actor actor = actors.get(i);
				// Reward sprites are skipped here and drawn in the last pass, above both the
				// actors and the particles.
				if(actor.visible && !(actor instanceof RewardSprite))
				{
					actor.draw(spriteBatch, 1);
				}
				i ++;
			}
		}

		// draw particles
		spriteBatch.setColor(1, 1, 1, 1);
		for(int i=particle_emitter_list.head; i != -1; i = particle_emitter_list.next(i))
		{
			particle_emitter_list.get(i).render(spriteBatch);
		}

		// 绘制UI
		spriteBatch.setColor(1, 1, 1, 1);
		{
			List<Actor> actors = this.getActors();
			int i = 0, size = actors.size();
			while( i < size )
			{
				Actor actor = actors.get(i);
				if(actor.visible && (actor instanceof RewardSprite))
				{
					actor.draw(spriteBatch, 1);
				}
				i ++;
			}
		}

		spriteBatch.end();
	}

	/**
	 * 帮助比较actor的z顺序
	 */
	private static class MyComparator implements Comparator<Actor>
	{
		@Override
		public int compare(Actor actor1, Actor actor2)
		{
			// 大的在后面
			int result = 1;
			// Lower type draws first; within the same type a larger y sorts earlier, so actors
			// with smaller y are drawn over them.
			if (actor1.type > actor2.type)
			{
				result = 1;
			}
			else if (actor1.type < actor2.type)
			{
				result = -1;
			}
			else
			{
				if (actor1.y > actor2.y)
				{
					// 越大越靠前
					result = -1;
				}
				else if (actor1.y < actor2.y)
				{
					result = 1;
				}
				else
				{
					result = 0;
				}
			}

			return result;
		}
	}

	/**
	 * Floating reward number that rises, grows, then fades and removes itself; it ignores touches
	 * because hit always returns null.
	 */
	public static class RewardSprite extends Actor
	{
		Font text_font;
		String text;
		int time = 40;
		float scale = 1.0f;

		public RewardSprite()
		{
		}

		public RewardSprite(String text, Font text_font)
		{
			this.text_font = text_font;
			this.text = text;
		}

		public void setText(String text)
		{
			this.text = text;
		}

		@Override
		public Actor hit(float x, float y)
		{
			return null;
		}

		@Override
		public void act(int delta)
		{
			// For 40 frames it rises 1.3 pixels and grows 0.01 in scale per frame.
			if (time > 0)
			{
				time--;
				y += 1.3f;
				scale += 0.01f;
			}
			else if (time > -10)
			{
				time --;
				// Then for 10 frames the rise slows as time goes negative, e.g. time -1 gives 1.2
				// pixels and time -10 gives 0.3.
				y += 1.3f + time * 0.1f;
				scale += 0.01f;
			}
			else
			{
				// Finally alpha drops 0.05 per frame, and once it goes below zero, about 20 frames
				// from full, the sprite marks itself for removal.
				color.a -= 0.05f;
				if (color.a < 0)
				{
					markToRemove(true);
				}
			}
		}

		@Override
		public void draw(SpriteBatch batch, float parentAlpha)
		{
			if (text_font == null || text == null)
				return;

			batch.setColor(color.r, color.g, color.b, color.a);
			text_font.render(batch, text, x, y, 0, scale, scale, BitmapFont.HAlignment.CENTER);
		}
	}
}
