/*
 * Places a map item on a tile grid and lets the user drag it to another tile. init resolves type,
 * index and footprint through DataCenter, then sets the screen position from MapInfo for the
 * row/col, shifted left by x_offset. A drag goes touchDown, then touchDragged, then touchUp:
 * touchDown saves the pointer-to-origin offset, and touchDragged, only in decorating mode, maps
 * the pointer back to a tile through xy2RowAndCol. xy2RowAndCol stores the latest tile and snapped
 * position in move_actor_status and reports placability to the OnMoveListener.
 */
package com.zentelio.dragon.items;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.ClickListener;
import com.zentelio.dragon.data.DataCenter;
import com.zentelio.dragon.resources.MapInfo;

public abstract class NormalActor extends Actor {
	
	/**
	 * The listener set here is told from remove(), and only while the actor still has a parent.
	 */
	public void setActorEventListener(ActorEventListener l) {
		actor_event_listener = l;
	}
	private ActorEventListener actor_event_listener;
	
	public static interface ActorEventListener {
		void remove();
	}
	
	/**
	 * The new listener gets the current placability at once, so it starts in step before any drag
	 * happens.
	 */
	public void setOnMoveListener(OnMoveListener listener) {
		_move_listener = listener;
		if (_move_listener != null) {
			_move_listener.place(is_placable);
		}
	}
	public void setOnClickListener(ClickListener listener) {
		_actor_click_listener = listener;
	}
	
	public static interface OnMoveListener {
		void place(boolean placable);
	}
	private OnMoveListener _move_listener;
	
	
	public int index;
	public int row;
	public int col;
	public int area_size_row;
	public int area_size_col;
	
	public boolean DEBUG_AREA = false;
	public boolean DEBUG_SIZE = true;
	
	public int category_bits = 0x0001;
	/**
	 * mask_bits is handed to MapInfo.check; 65535 sets all sixteen low bits.
	 */
	public int mask_bits = 65535;
	
	protected float x_offset;
	protected boolean is_placable = false;
	protected boolean is_touching = false;
	protected boolean is_focus = false;
	
	/**
	 * Written on every drag, even when decorating mode is off and the actor itself does not move.
	 */
	protected float fake_x;
	protected float fake_y;
	/**
	 * The offset from the pointer to the actor origin, taken in touchDown, keeps the grabbed point
	 * under the pointer while dragging.
	 */
	protected float base_x;
	protected float base_y;
	
	/**
	 * Without a tile given, the actor starts at row 14, col 14.
	 */
	public NormalActor(String name) {
		super(name);
		init(name, 14, 14);
	}
	
	public NormalActor(String name, int row, int col) {
		super(name);
		init(name, row, col);
	}
	
	/**
	 * The lookups must run in this order, since index needs type and both area sizes need type and
	 * index. With area_size_row 3, x_offset is -96.
	 */
	public void init(String name, int row, int col) {
		super.name = name;
		this.row = row;
		this.col = col;
		type = DataCenter.getType(name);
		index = DataCenter.getIndexWithType(type, name);
		area_size_row = DataCenter.getAreaSizeRow(type, index);
		area_size_col = DataCenter.getAreaSizeCol(type, index);
		x_offset = -area_size_row * 32;
		x = this.x_offset + MapInfo.getInstance().getPositionX(row, col);
		y = MapInfo.getInstance().getPositionY(row, col);
		flag_offset_y = MapInfo.getInstance().getPositionOffsetY(area_size_row/2f, area_size_col/2f);
		is_decorating = false;
		visible = true;
		color.set(1f, 1f, 1f, 1f);
		// Subtracting x_offset undoes the shift, so placability and move_actor_status are set for
		// the starting tile before any drag.
		this.xy2RowAndCol(x - x_offset, y);
	}
	
	/**
	 * The listener runs before super.remove() while the actor is still attached; an actor with no
	 * parent skips it.
	 */
	public void remove() {
		if (parent != null) {
			if (actor_event_listener != null) {
				actor_event_listener.remove();
			}
		}
		super.remove();
	}
	
	public NormalActor setIsDecorating(boolean b) {
		is_decorating = b;
		return this;
	}
	
	public boolean isDecorating() {
		return is_decorating;
	}
	
	public boolean isPlacable() {
		return is_placable;
	}
	
	
	protected float color_change;
	protected float color_change_accel = 0f;
	
	public boolean isFocus() {
		return is_focus;
	}
	
	/**
	 * Both true and false reset the colour pulse to 0.5 with step 0.01.
	 */
	public void setFocus(boolean focus) {
		is_focus = focus;
		color_change = 0.5f;
		color_change_accel = 0.01f;
	}
	
	
	/**
	 * Unlike init, this moves the actor without rechecking placability or updating
	 * move_actor_status.
	 */
	public void setRowAndCol(int r, int c) {
		row = r;
		col = c;
		x = x_offset + MapInfo.getInstance().getPositionX(row, col);
		y = MapInfo.getInstance().getPositionY(row, col);
	}
	
	
	/**
	 * The comparisons are strict, so a point exactly on an edge misses.
	 */
	public Actor hit(float x, float y) {
		if ((this.x < x && x < this.x + width)) {
			if (this.y < y && y < this.y + height) {
				return this;
			}
		}
		return null;
	}
	
	/**
	 * Returning true claims the touch, so the later drag and up events come to this actor.
	 */
	public boolean touchDown(float x, float y, int pointer) {
		is_touching = true;
		base_x = this.x - x;
		base_y = this.y - y;
		return true;
	}
	
	
	public boolean touchDragged(float x, float y, int pointer) {
		fake_x = base_x + x;
		fake_y = base_y + y;
		if (!is_decorating) {
			return false;
		} else {
			// The anchor removes x_offset again, so xy2RowAndCol sees the same unshifted position
			// that init passes.
			float anchor_x = base_x + x - x_offset;
			float anchor_y = base_y + y;
			xy2RowAndCol(anchor_x, anchor_y);
			
			// A valid tile snaps the actor to the tile position; otherwise the actor follows the
			// pointer freely.
			if (is_placable) {
				this.x = move_actor_status.x;
				this.y = move_actor_status.y;
			} else {
				this.x = base_x + x;
				this.y = base_y + y;
			}
			// Row and col follow the pointer's tile even where it cannot be placed.
			this.row = move_actor_status.row;
			this.col = move_actor_status.col;
			
			return true;
		}
	}
	
	
	public void touchUp(float x, float y, int pointer) {
		is_touching = false;
		if (!is_decorating) {
			if (_actor_click_listener != null) {
				// A click fires only outside decorating mode and only for a positive x.
				if (x > 0) {
					_actor_click_listener.click(this, x, y);
				}
			}
		}
	}
	
	
	// Converts a map position to the tile row/col and checks whether the actor fits there
	protected void xy2RowAndCol(float ax, float ay) {
		// For example, ax 1096 and ay -128 give ii 3, jj 3, then col 3, row 0. Integer division
		// truncates toward zero, so ii 2, jj 3 give col 2, row 0.
		int ii = Math.round((ax - 1000) / 32);
		int jj = Math.round((ay - (-176)) / 16);
		int col = (ii + jj) / 2;
		int row = (jj - ii) / 2;

		// When check fails, move_actor_status keeps its previous x and y and only row and col
		// change.
		if (MapInfo.getInstance().check(mask_bits, row, col, area_size_row,
				area_size_col)) {
			is_placable = true;
			move_actor_status.row = row;
			move_actor_status.col = col;
			move_actor_status.x = MapInfo.getInstance().getPositionX(row, col) + x_offset;
			move_actor_status.y = MapInfo.getInstance().getPositionY(row, col);
		} else {
			is_placable = false;
			move_actor_status.row = row;
			move_actor_status.col = col;
		}
		if (_move_listener != null) {
			_move_listener.place(is_placable);
		}
	}
	
	
	protected ClickListener _actor_click_listener;
	
	/**
	 * Its fields are package-private and are written only by xy2RowAndCol.
	 */
	public static class NormalActorStatus {
		int row;
		int col;
		float x;
		float y;
	};
	
	public NormalActorStatus move_actor_status = new NormalActorStatus();
	
}
