/*
 * Map actor for a placed building or habitat. init picks an optional attached sprite and its
 * offsets from the item's type and index, and loads a polygon hit area. hit tests touches against
 * that polygon, and draw paints the attached sprite, the main item sprite and an optional field
 * sprite under a pulsing focus tint. Focus and decorating changes are passed on to the linked
 * ItemInstance.
 */
package com.zentelio.dragon.items;

import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.zentelio.dragon.data.DataBuilding;
import com.zentelio.dragon.data.DataCenter;
import com.zentelio.dragon.data.DataHabitat;
import com.zentelio.dragon.data.Textures;
import com.zentelio.dragon.resources.MapInfo;

public class ItemActor extends NormalActor {

	public ItemActor(String directory_texture) {
		super(directory_texture);
	}

	public ItemActor(String directory_texture, int row, int col) {
		super(directory_texture, row, col);
	}

	/**
	 * Type 2 buildings take attach_type from DataBuilding.effect_type and get extra sprite 1 at
	 * the single offset (86, 28) only when it is 1. Type 5 habitats 23 and 24 get extra sprite 2
	 * or 3 at (0, 0): 23 gives (22 % 2) + 2 = 2 and 24 gives (23 % 2) + 2 = 3. Other types keep
	 * their previous attach fields.
	 */
	@Override
	public void init(String directory_texture, int row, int col) {
		super.init(directory_texture, row, col);
		// 2: building, 5: habitat
		if (type == 2) {
			attach_type = DataBuilding.effect_type[index];
			if (attach_type == 1) {
				attach_sprite = Textures.getInstance()
						.getExtraSprite(1);
				offset_x = nest_offset_zhu_x[0];
				offset_y = nest_offset_zhu_y[0];
			} else {
				attach_sprite = null;
			}
		} else if (type == 5) {
			if (index == 23 || index == 24) {
				attach_sprite = Textures.getInstance().getExtraSprite(
						(index - 1) % 2 + 2);
				offset_x = habitat_offset_x[0];
				offset_y = habitat_offset_y[0];
			} else {
				attach_sprite = null;
			}
		}
		// A null bound vector makes hit fall back to NormalActor's own test.
		area = DataCenter.getBoundVector(type, index);
	}

	public void setItemInstance(ItemInstance item) {
		item_instance = item;

	}

	public ItemInstance getItemInstance() {
		return item_instance;
	}

	/**
	 * Keeps the linked instance's focus in step with the actor's.
	 */
	@Override
	public void setFocus(boolean focus) {
		super.setFocus(focus);
		if (item_instance != null) {
			item_instance.setFocus(focus);
		}
	}

	/**
	 * Forwards to the instance first, then returns super's result so callers can chain.
	 */
	@Override
	public NormalActor setIsDecorating(boolean isdecorating) {
		if (item_instance != null) {
			item_instance.setIsDecorating(isdecorating);
		}
		return super.setIsDecorating(isdecorating);
	}

	/**
	 * Must be called before draw, which uses item_sprite without a null check; the actor's size is
	 * copied from the sprite.
	 */
	public void setTextureSprite(Sprite sprite) {
		item_sprite = sprite;
		width = item_sprite.getWidth();
		height = item_sprite.getHeight();
	}

	public void setFieldSprite(Sprite sprite) {
		field_sprite = sprite;
	}

	/**
	 * Either sprite may be unset, so each texture is activated only when its sprite exists.
	 */
	public void activeResource() {
		if (item_sprite != null) {
			item_sprite.getTexture().active();
		}
		if (field_sprite != null) {
			field_sprite.getTexture().active();
		}
	}

	/**
	 * Coordinates are made actor-local by subtracting the actor's x and y before the polygon test.
	 * With a polygon, a point inside returns this actor and one outside returns null.
	 */
	@Override
	public Actor hit(float x, float y) {

		Actor result = this;

		if (area == null) {
			result = super.hit(x, y);
		} else if (isPointInArea(x - this.x, y - this.y, area) == false) {
			result = null;
		}

		return result;

	}

	/**
	 * Even-odd ray casting: for each edge from j to i that straddles y, the x where it crosses
	 * that height is found, and parity flips when that x lies left of the point. For the square
	 * (0,0),(10,0),(10,10),(0,10) and point (5,5), only the two vertical edges straddle y=5. The
	 * left one crosses at x=0 < 5 and flips parity, while the right one at x=10 fails the x
	 * prefilter, so one flip means inside. The half-open y test keeps a vertex on the ray from
	 * counting twice.
	 */
	private static boolean isPointInArea(float x, float y, Vector2[] area) {
		boolean oddNodes = false;
		int n = area.length;
		for (int i = 0, j = n - 1; i < n; j = i++) {
			if ((area[i].y < y && area[j].y >= y)
					|| (area[j].y < y && area[i].y >= y)) {
				if (area[i].x <= x || area[j].x <= x) {
					oddNodes ^= (area[i].x + (y - area[i].y)
							/ (area[j].y - area[i].y) * (area[j].x - area[i].x) < x);
				}
			}
		}
		return oddNodes;
	}

	/**
	 * Replaces the attach offsets; draw repeats a building's attached sprite once per entry.
	 */
	public void setOffsetXY(float[] offset_x, float[] offset_y) {
		this.offset_x = offset_x;
		this.offset_y = offset_y;

	}

	/**
	 * Order: optional debug footprint, tint, attached sprites, item sprite, then the field sprite
	 * twice at fixed offsets (17, 25) and (45, 11).
	 */
	@Override
	public void draw(SpriteBatch batch, float parent_alpha) {
		// The debug quad spans the footprint's four map corners from (row, col) to (row +
		// area_size_row, col + area_size_col). It is red when not placable and green otherwise.
		if (DEBUG_AREA) {
			if (is_placable == false) {
				batch.setColor(1.0f, 0.0f, 0.0f, 1.0f);
			} else {
				batch.setColor(0.0f, 1.0f, 0.0f, 1.0f);
			}
			TextureRegion sprite = new TextureRegion(
					Textures.getInstance().debug_size);
			float p1_x = MapInfo.getInstance().getPositionX(row, col);
			float p1_y = MapInfo.getInstance().getPositionY(row, col);
			float p2_x = MapInfo.getInstance()
					.getPositionX(row + area_size_row, col);
			float p2_y = MapInfo.getInstance()
					.getPositionY(row + area_size_row, col);
			float p3_x = MapInfo.getInstance().getPositionX(
					row + area_size_row, col + area_size_col);
			float p3_y = MapInfo.getInstance().getPositionY(
					row + area_size_row, col + area_size_col);
			float p4_x = MapInfo.getInstance().getPositionX(row,
					col + area_size_col);
			float p4_y = MapInfo.getInstance().getPositionY(row,
					col + area_size_col);
			batch.draw(sprite, p1_x, p1_y, p2_x, p2_y, p3_x, p3_y, p4_x, p4_y,
					sprite.getU(), sprite.getV(), sprite.getU2(), sprite.getV2());
		}
		// The focus grey level moves by 0.01 per frame between 0.7 and 1.0, reversing at each
		// bound, so a full cycle takes about 60 frames.
		if (is_focus) {
			color_change += color_change_accel;
			if (color_change_accel > 0 && color_change > 1.0f) {
				color_change = 1.0f;
				color_change_accel = -0.01f;
			} else if (color_change_accel < 0 && color_change < 0.7f) {
				color_change = 0.7f;
				color_change_accel = +0.01f;
			}
			batch.setColor(color_change, color_change, color_change, 1.0f);
		} else {
			batch.setColor(color.r, color.g, color.b, color.a * parent_alpha);
		}

		// Only attach_type 1, which init sets for buildings, draws here; drawExtra handles the
		// habitat attachment.
		if (attach_sprite != null) {
			if (attach_type == 1) {
				for (int i = 0; i < offset_x.length; ++i) {
					attach_sprite.setColor(batch.getColor());
					attach_sprite.setPosition(x + offset_x[i], y
							+ offset_y[i]);
					attach_sprite.draw(batch);
				}

			}
		}
		item_sprite.setColor(batch.getColor());
		item_sprite.setPosition(x, y);
		item_sprite.draw(batch);
		// The field sprite keeps its own colour, unlike the tinted item sprite.
		if (field_sprite != null) {
			field_sprite.setPosition(x + 17.0f, y + 25.0f);
			field_sprite.draw(batch);
			field_sprite.setPosition(x + 45.0f, y + 11.0f);
			field_sprite.draw(batch);
		}
	}

	/**
	 * Draws a habitat's attached sprite only for habitat_type 13, with an instance at item level 1
	 * or more and with sprite and offsets set. It advances the same focus pulse as draw, so
	 * calling both in one frame moves the pulse twice.
	 */
	public void drawExtra(SpriteBatch batch, float parent_alpha) {
		if (type != 5) {
			return;
		}
		if (DataHabitat.habitat_type[index] != 13) {
			return;
		}
		if (item_instance == null) {
			return;
		}
		if (item_instance._property == null) {
			return;
		}
		if (item_instance._property.item_level < 1) {
			return;
		}
		if (attach_sprite == null) {
			return;
		}
		if (offset_x == null) {
			return;
		}
		if (offset_y == null) {
			return;
		}
		if (is_focus) {
			color_change += color_change_accel;
			if (color_change_accel > 0 && color_change > 1.0f) {
				color_change = 1.0f;
				color_change_accel = -0.01f;
			} else if (color_change_accel < 0 && color_change < 0.7f) {
				color_change = 0.7f;
				color_change_accel = +0.01f;
			}
			batch.setColor(color_change, color_change, color_change, 1.0f);
		} else {
			batch.setColor(color.r, color.g, color.b, color.a * parent_alpha);
		}

		// This local shadows the index field and picks the first offset entry.
		int index = 0;
		attach_sprite.setColor(batch.getColor());
		attach_sprite.setPosition(x + offset_x[index], y + offset_y[index]);
		attach_sprite.draw(batch);

	}

	private static final float nest_offset_zhu_x[][] = { { 86.0f },
			{ 59.0f, 86.0f }, };
	private static final float nest_offset_zhu_y[][] = { { 28.0f },
			{ 39.0f, 28.0f }, };
	private static final float habitat_offset_x[][] = { { 0.0f }, };
	private static final float habitat_offset_y[][] = { { 0.0f }, };
	private int attach_type;
	private Sprite attach_sprite;
	private ItemInstance item_instance;
	private Sprite item_sprite;
	private Sprite field_sprite;
	private float[] offset_x;
	private float[] offset_y;
	private Vector2[] area;

}
