/*
 * Draws one dragon on the map, either as an egg sprite or as a frame animation chosen by growth
 * stage. changeToLevel sets the stage and scale, loads the matching animation from a drawable
 * resource, and asks the DragonInstance to update its action. changeActionByStatus maps a status
 * and level to an action id. act advances the main animation state and the effect states. draw
 * renders them, passing this actor as the RenderListener, whose preRender draws a shadow and whose
 * render draws the effect for each slot. init must run before act or render because it allocates
 * the effect slots.
 */
package com.zentelio.dragon.items;

import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.MathUtils;
import com.zentelio.dragon.DragonEffectManager;
import com.zentelio.dragon.data.DataCenter;
import com.zentelio.dragon.data.Textures;
import com.zentelio.dragon.engine.IAnimation;
import com.zentelio.dragon.resources.MapInfo;
import com.zentelio.dragon.utils.ResourceFileManager;

public class DragonActor extends NormalActor implements IAnimation.RenderListener {
	/**
	 * While dragon_level holds LEVEL_EGG, act ticks nothing and draw shows egg_sprite instead of
	 * the animation.
	 */
	public static final int LEVEL_EGG = -1;
	public static final int LEVEL_CHILD = 5;
	public static final int LEVEL_BIG = 9;

	public static final int MAX_EFFECT_COUNT = 3;
	/**
	 * Indexed by the prefix index from changeActionByStatus: 0 for child, 2 for big.
	 */
	private static String[] action_prefix = { "_action_child_",
			"_action_adult_", "_action_big_" };
	/**
	 * Suffix added to name to find the drawable animation resource, indexed like action_prefix.
	 */
	private static String[] xml_index = { "child",
		"adult", "big" };
	/**
	 * Starting at -1 makes the first changeToLevel load an animation; later calls reload only when
	 * the index changes.
	 */
	private int pre_animation_index = -1;

	private IAnimation ani;
	private IAnimation.State ani_state;
	public boolean flipx = false;

	private int dragon_level;

	private DragonInstance dragon_instance;

	private Sprite egg_sprite;

	private IAnimation.State[] effect_ani_state;

	public void setDragonInstance(DragonInstance _instance) {
		dragon_instance = _instance;
	}

	public DragonInstance getDragonInstance() {
		return dragon_instance;
	}

	@Override
	public void touchUp(float x, float y, int pointer) {
		if (dragon_instance != null) {
			dragon_instance.touchUp();
		}
	}

	public DragonActor(String name) {
		super(name);
	}

	public int getAction()
	{
		return ani_state.getAction();
	}

	public void changeToLevel(int level) {
		dragon_level = level;
		if (dragon_level == LEVEL_EGG) {
			// The egg sprite is loaded only for types 30 and above; otherwise egg_sprite keeps its
			// earlier value.
			if (dragon_instance != null && dragon_instance._property.dragon_type >= 30) {
				egg_sprite = Textures.getInstance().getEggHouseSprite(name);
			}
		} else {
			// Integer division by four gives the stage. Level 12 gives 3, so scale 1.3 with the
			// child animation; level 20 gives 5, so scale 1.0 with the big one. Type 20000 or
			// above forces stage 0.
			dragon_level /= 4;
			int current_animation_index = 2;
			if (dragon_instance != null) {
				if (dragon_instance._property.dragon_type >= 20000) {
					dragon_level = 0;
				}
				if (dragon_level < LEVEL_CHILD) {
					scaleX = scaleY = 1.0f + dragon_level * 0.1f;
					current_animation_index = 0;
				} else {
					scaleX = scaleY = 1.0f;
				}

				// Rebuilding only on a change keeps the running state within one stage; the new
				// state reports completed actions to the DragonInstance.
				if (pre_animation_index != current_animation_index) {
					pre_animation_index = current_animation_index;
					int resid = ResourceFileManager.getResourceId(null, "drawable", name + xml_index[pre_animation_index]);
					ani = IAnimation.createAnimationFromResource(resid);
					ani_state = ani.createState();
					ani_state
							.setOnActionCompleteListener(dragon_instance);
				}

				if (dragon_instance != null) {
					dragon_instance.changeActionByStatus();
				}

			}
		}
	}

	public void activeResource() {
		if (ani != null) {
			ani.activeResource();
		}
	}

	/**
	 * Builds the id resource name from name, prefix and an action word. For example, status 0 at
	 * level 3 gives name + "_action_child_" + "stand". Statuses other than 0 and 1 leave the
	 * action as it is, and nothing changes without a DragonInstance.
	 */
	public void changeActionByStatus(int status, int level) {
		int prefix_index;
		if (level < LEVEL_CHILD
				) {
			prefix_index = 0;
		} else {
			prefix_index = 2;
		}
		if (dragon_instance != null) {
			if (dragon_instance._property.dragon_type >= 20000) {
				prefix_index = 0;
			}
			// Types leaving 13 modulo 30, such as 43, always walk, whatever the status.
			if(dragon_instance._property.dragon_type % 30 == 13)//walk
			{
				ani_state
				.changeAction(ResourceFileManager
						.getResourceId(
								null,
								"id",
								name
										+ action_prefix[prefix_index]
										+ "walk"));
				return;
			}
				
			
			switch (status) {
			case 0:
				ani_state
						.changeAction(ResourceFileManager
								.getResourceId(
										null,
										"id",
										name
												+ action_prefix[prefix_index]
												+ "stand"));
				break;
			case 1:
				ani_state
						.changeAction(ResourceFileManager
								.getResourceId(
										null,
										"id",
										name
												+ action_prefix[prefix_index]
												+ "walk"));
				break;
			default:
				break;
			}
		}
	}

	@Override
	public void act(int timeSpan) {

		// The main state gets the frame time plus a random 0 to 10, so its timing varies from tick
		// to tick. Effect states advance by a fixed 10 whatever timeSpan is.
		if (visible && dragon_level != LEVEL_EGG) {
			ani_state.tick(timeSpan + MathUtils.random(10));
			for (int i = 0; i < MAX_EFFECT_COUNT; i++) {
				if (effect_ani_state[i] != null) {
					effect_ani_state[i].tick(10);
				}
			}
		}
	}

	@Override
	public void draw(SpriteBatch batch, float parent_alpha) {
		if (dragon_level != LEVEL_EGG) {
			// Alpha here is parent_alpha alone, while the egg path multiplies it by color.a.
			batch.setColor(color.r, color.g, color.b, parent_alpha);

			ani.render(batch, x, y, scaleX, scaleY,
					ani_state.getActionIndex(), ani_state.getFrameId(), flipx,
					this);
		} else {
			if (egg_sprite != null) {
				// Focused eggs pulse: color_change moves by color_change_accel on each draw and
				// turns around at 1 and 0.7 by setting the step to -0.01 or 0.01.
				if (is_focus) {
					color_change += color_change_accel;
					if (color_change_accel > 0 && color_change > 1) {
						color_change = 1;
						color_change_accel = -0.01f;
					} else if (color_change_accel < 0 && color_change < 0.7f) {
						color_change = 0.7f;
						color_change_accel = 0.01f;
					}
					batch.setColor(color_change, color_change, color_change,
							1.0f);
				} else {
					batch.setColor(color.r, color.g, color.b, color.a
							* parent_alpha);
				}
				egg_sprite.setColor(batch.getColor());
				// Centres the egg horizontally on x, with its bottom at y.
				egg_sprite.setPosition(x - egg_sprite.getWidth() / 2, y);
				egg_sprite.draw(batch);
			}
		}
	}

	@Override
	public void init(String name, int row, int col) {
		this.name = name;
		this.row = row;
		this.col = col;
		this.type = 1;
		// Type 1 is the key for the DataCenter index and footprint lookups.
		this.index = DataCenter.getIndexWithType(this.type, name);
		this.area_size_row = DataCenter.getAreaSizeRow(this.type, index);
		this.area_size_col = DataCenter.getAreaSizeCol(this.type, index);

		// Shifts left by 32 per footprint row, so area_size_row 2 gives an x_offset of -64.
		x_offset = -area_size_row * 32;
		x = x_offset + MapInfo.getInstance().getPositionX(row, col);
		y = MapInfo.getInstance().getPositionY(row, col);
		flag_offset_y = MapInfo.getInstance().getPositionOffsetY(
				area_size_row / 2.0f, area_size_col / 2.0f);

		is_decorating = false;

		this.visible = true;
		color.set(1.0f, 1.0f, 1.0f, 1.0f);

		// Subtracting x_offset undoes the shift, so the conversion sees the raw MapInfo position.
		xy2RowAndCol(x - x_offset, y);

		// The array is created once. Clearing its slots on every init makes render create fresh
		// effect states for a reused actor.
		if (effect_ani_state == null) {
			effect_ani_state = new IAnimation.State[MAX_EFFECT_COUNT];
		}
		for (int i = 0; i < MAX_EFFECT_COUNT; i++) {
			effect_ani_state[i] = null;
		}
	}

	/**
	 * Stretches the shared shadow region over the four corner points supplied, and draws nothing
	 * when no shadow region is loaded.
	 */
	@Override
	public void preRender(SpriteBatch sprite_batch, float bottom_left_x,
			float bottom_left_y, float top_left_x, float top_left_y,
			float top_right_x, float top_right_y, float bottom_right_x,
			float bottom_right_y) {
		TextureRegion shadow_region = Textures.getInstance().shadow;
		if (shadow_region != null) {
			sprite_batch.draw(shadow_region, bottom_left_x, bottom_left_y,
					top_left_x, top_left_y, top_right_x, top_right_y,
					bottom_right_x, bottom_right_y, shadow_region.getU(),
					shadow_region.getV(), shadow_region.getU2(),
					shadow_region.getV2());
		}
	}

	/**
	 * State is kept per slot, not per type. The first call for a slot creates a state set to the
	 * action named "dragon_effect_id_" plus the type, and that slot reuses it until init clears
	 * it. Nothing is drawn when DragonEffectManager has no animation for the type.
	 */
	@Override
	public void render(SpriteBatch sprite_batch, int effect_index,
			int effect_type, float x, float y, float scale_x, float scale_y,
			float rotation_x, float rotation_y, float origin_w, float origin_h,
			float scale) {
		IAnimation effect_animation = DragonEffectManager.getInstance()
				.getAnimation(effect_type);
		if (effect_animation != null) {
			if (effect_ani_state[effect_index] == null) {
				effect_ani_state[effect_index] = effect_animation.createState();
				effect_ani_state[effect_index]
						.changeAction(ResourceFileManager
								.getResourceId(
										null,
										"id",
										"dragon_effect_id_" + effect_type));
			}

			effect_animation.render(sprite_batch,
					effect_ani_state[effect_index].getFrameId(), x, y, scale_x,
					scale_y, rotation_x, rotation_y, scale, origin_w, origin_h);
		}
	}
}
