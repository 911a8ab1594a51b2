/*
 * Shows ItemObject children in a horizontal strip clipped to `bound`, scrolled by the offset
 * `relative_x`. `pushItem` lays items out left to right and updates the scroll limit
 * `max_scrollx`. Touches go first to the child under the finger. If the finger moves past
 * `xeps`/`yeps`, the child's touch is cancelled and the drag scrolls the strip through
 * `updateDrag`. `act` then runs the fling with friction, springs an overscroll back into range and
 * clamps it in `forceScrollBound`. `draw` renders every visible item once per pass, up to
 * `draw_count` passes, inside a scissor rectangle. Set the camera and the bound before drawing or
 * pushing items.
 */
package com.zentelio.dragon.engine;

import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.ClickListener;
import com.badlogic.gdx.scenes.scene2d.ui.utils.ScissorStack;

import java.util.ArrayList;

public class ScrollHGroup extends Group implements ClickListener {
	/**
	 * Receives the group's own id set through `setUniqueId`, the item's index in push order, and
	 * the item itself.
	 */
	public static interface OnItemClickListener {
		void onItemClick(int group_id, int item_id, ItemObject item);
	}

	/**
	 * The item's own `draw` does nothing; the owning group draws it through `render`, and through
	 * `render1` to `render3` on extra passes, at the scrolled position.
	 */
	public static abstract class ItemObject extends Actor {
		public abstract void render(SpriteBatch sprite_batch, float x, float y,
				float parent_alpha);

		public void render1(SpriteBatch sprite_batch, float x, float y,
				float parent_alpha) {
		}

		public void render2(SpriteBatch sprite_batch, float x, float y,
				float parent_alpha) {
		}

		public void render3(SpriteBatch sprite_batch, float x, float y,
				float parent_alpha) {
		}

		@Override
		public void draw(SpriteBatch sprite_batch, float alpha) {

		}

		public ClickListener click_listener;
		public float padding_bottom;
		public float padding_left;
		public float padding_right;
		public float padding_top;
		public int unique_id;
		/**
		 * True from `touchDown` until `touchUp`, including a cancelled touch.
		 */
		protected boolean is_touching = false;

		public void setOnClickListener(ClickListener click_listener) {
			this.click_listener = click_listener;
		}

		public void setPadding(float padding_left, float padding_right,
				float padding_top, float padding_bottom) {
			this.padding_left = padding_left;
			this.padding_right = padding_right;
			this.padding_top = padding_top;
			this.padding_bottom = padding_bottom;
		}

		@Override
		public boolean touchDown(float vx, float vy, int pointer) {
			is_touching = true;
			return true;
		}

		@Override
		public void touchUp(float vx, float vy, int pointer) {
			is_touching = false;
			// a hugely negative x marks a touch cancelled by the scrolling parent
			if (!(vx < -2.1474835E09f) && click_listener != null)
				click_listener.click(this, vx, vy);
		}

		public float getHeight() {
			return height;
		}

		public float getWidth() {
			return width;
		}

		@Override
		public Actor hit(float x, float y) {
			// Uses local coordinates with strict comparisons, so a point exactly on an edge misses
			// the item.
			if (x > 0 && x < width && y > 0 && y < height)
				return this;
			return null;
		}
	}

	public ScrollHGroup(String name, int draw_count) {
		super(name);
		this.draw_count = draw_count;
	}

	protected float sidebar_alpha = 1.0f;
	/**
	 * Movement beyond these distances from the down point, in either axis, turns a touch on a
	 * child into a scroll of the whole strip.
	 */
	public final float xeps = 10.0f;
	public final float yeps = 10.0f;
	protected int draw_count;
	protected OrthographicCamera camera;
	public Rectangle scissor_rect = new Rectangle();
	public Rectangle bound = new Rectangle();
	private OnItemClickListener item_click_listener;
	private float last_vx;
	protected ArrayList<ItemObject> items;
	/**
	 * How far the content can scroll left; at rest `relative_x` lies between `-max_scrollx` and 0.
	 */
	protected float max_scrollx;
	private float relative_x, relative_y;
	protected int unique_id;

	public void setUniqueId(int unique_id) {
		this.unique_id = unique_id;
	}

	{
		items = new ArrayList<ItemObject>();
	}
	protected float max_width = 0f;
	/**
	 * `running` is the fling after release; `double_running` is the spring-back of an overscroll
	 * toward the allowed range.
	 */
	private boolean running = false, touching = false, double_running = false;
	private long lastTimeStamp;
	private float down_x, down_y, base_x, last_rx;

	@Override
	public void clear() {
		super.clear();
		items.clear();
		// `relative_x` is not reset here; `init` does that.
		max_scrollx = max_width = 0f;
	}

	public int getTotalCount() {
		return items.size();
	}

	public ItemObject getItem(int index) {
		return (index >= 0 && index < items.size()) ? items.get(index) : null;
	}

	public void pushItem(ItemObject item) {
		items.add(item);
		// Each item starts where the previous one ended. With three 100-wide items padded 10 on
		// each side and a 300-wide bound, `max_width` ends at 360 and `max_scrollx` at 60. The
		// bound must be set first, because `bound.x` is read at push time.
		item.x = max_width + bound.x + item.padding_left;
		item.y = bound.y + item.padding_bottom;
		// The index doubles as the item id passed to the item click listener.
		item.unique_id = items.size() - 1;
		item.setOnClickListener(this);
		max_width += item.getWidth() + item.padding_left + item.padding_right;
		addActor(item);
		max_scrollx = Math.max(0, max_width - bound.width);
	}

	public void setOnItemClickListener(OnItemClickListener item_click_listener) {
		this.item_click_listener = item_click_listener;
	}

	@Override
	public void click(Actor actor, float vx, float vy) {
		ItemObject item = (ItemObject) actor;
		if (item_click_listener != null)
			item_click_listener.onItemClick(unique_id, item.unique_id, item);
	}

	public void setCamera(OrthographicCamera camera) {
		this.camera = camera;
	}

	@Override
	public void draw(SpriteBatch sprite_batch, float parent_alpha) {
		if (items.size() == 0)
			return;
		// The saved transform is restored on both return paths.
		oldBatchTransform.set(sprite_batch.getTransformMatrix());
		batchTransform.set(sprite_batch.getTransformMatrix()).translate(x, y,
				0);
		sprite_batch.setTransformMatrix(batchTransform);
		ScissorStack.calculateScissors(camera, batchTransform, bound,
				scissor_rect);
		// A scissor area under one pixel means the bound is off screen, so nothing is drawn.
		if (scissor_rect.width < 1.0f || scissor_rect.height < 1.0f) {
			sprite_batch.setTransformMatrix(oldBatchTransform);
			return;
		}
		ScissorStack.pushScissors(scissor_rect);
		// Pass 0 calls `render` and passes 1 to 3 call `render1` to `render3`; a `draw_count`
		// above 4 adds passes that draw nothing.
		for (int j = 0; j < draw_count; j++) {
			for (int i = 0, n = items.size(); i < n; i++) {
				ItemObject item = items.get(i);
				if (!item.visible)
					continue;
				float px = item.x + relative_x;
				if (px + item.getWidth() < bound.x)
					continue;
				// Stopping here works because `pushItem` gives x values that rise with the index.
				if (px > bound.x + bound.width)
					break;
				// y comes from the bound and the padding rather than `item.y`, so only x scrolls.
				if (j == 0)
					item.render(sprite_batch, px, bound.y + item.padding_bottom,
							parent_alpha);
				else if (j == 1)
					item.render1(sprite_batch, px, bound.y + item.padding_bottom,
							parent_alpha);
				else if (j == 2)
					item.render2(sprite_batch, px, bound.y + item.padding_bottom,
							parent_alpha);
				else if (j == 3)
					item.render3(sprite_batch, px, bound.y + item.padding_bottom,
							parent_alpha);
			}
		}

		// Flushing before the pop makes the batched sprites use this scissor.
		sprite_batch.flush();
		ScissorStack.popScissors();
		sprite_batch.setTransformMatrix(oldBatchTransform);
	}

	public void init() {
		sidebar_alpha = 1.0f;
		relative_x = 0f;
		double_running = false;
		running = false;
		touching = false;
	}

	@Override
	public void act(int timeSpan) {
		super.act(timeSpan);
		if (running) {
			// The speed is in pixels per ms and drops by 0.001 per ms each ms. With `last_vx` 0.5
			// and a 16 ms step, `newvel` is 0.484 and the strip moves 7.744 px.
			float friction = timeSpan * 0.001f;
			float friction_signed = (last_vx < 0) ? 1.0f : -1.0f;

			float newvel = last_vx + friction_signed * friction;
			relative_x += timeSpan * newvel;
			// A sign change or zero means friction has stopped the fling. If the strip then lies
			// outside the allowed range, spring-back starts.
			if (last_vx * newvel <= 0) {
				running = false;
				if (relative_x > 0 || relative_x < -max_scrollx)
					double_running = true;
			} else
				last_vx = newvel;
		}
		if (double_running) {
			// At the left end, an overshoot of 50 shrinks to 40, then 32, and so on. At the right
			// end, a fifth of the overshoot past `-max_scrollx` is removed each step.
			if (relative_x > 0.01f)
				relative_x = relative_x * 4 / 5;
			else if (relative_x < -max_scrollx - 0.01f)
				relative_x -= (relative_x + max_scrollx) / 5;
			else
				double_running = false;
		}
		if (!running && !double_running && !touching) {
			// While idle, this value fades by 0.03 each step down to 0.2; during movement or a
			// touch it is 0.5.
			sidebar_alpha -= 0.03f;
			if (sidebar_alpha < 0.2f)
				sidebar_alpha = 0.2f;
		} else
			sidebar_alpha = 0.5f;
		forceScrollBound();
	}

	protected void forceScrollBound() {
		// Overscroll is limited to one bound width past either end. While overscrolled, the speed
		// away from the range is capped at 0.01.
		if (relative_x < -bound.width - max_scrollx)
			relative_x = -bound.width - max_scrollx;
		if (relative_x > bound.width)
			relative_x = bound.width;
		if (relative_x < -max_scrollx) {
			if (last_vx < -0.01f)
				last_vx = -0.01f;
		} else if (relative_x > 0) {
			if (last_vx > 0.01f)
				last_vx = 0.01f;
		}
	}

	public void setRelativeX(float x) {
		relative_x = x;
		// With speed 0, the next `act` ends the fling at once, after a small friction step. It
		// starts a spring-back if `x` is out of range.
		running = true;
		last_vx = 0f;
	}

	public void setRelativeY(float y) {
		relative_y = y;
	}

	public float getRelativeX() {
		return relative_x;
	}

	public float getRelativeY() {
		return relative_y;
	}

	@Override
	public boolean touchDown(float vx, float vy, int pointer) {
		down_x = vx;
		down_y = vy;
		// Children are laid out unscrolled, so the scroll offset is removed before the hit test.
		boolean has_touch_focus = super.touchDown(vx - relative_x, vy
				- relative_y, pointer);
		if (!has_touch_focus) {
			lastTimeStamp = System.currentTimeMillis();
			base_x = vx;
			last_vx = 0;
			last_rx = relative_x;
			running = false;
			double_running = false;
			sidebar_alpha = 1.0f;
		}
		// Keeping the touch focus makes later drags and the release reach this group even outside
		// the bound.
		if (stage != null)
			stage.setTouchFocus(this, pointer);
		return true;
	}

	@Override
	public boolean touchDragged(float vx, float vy, int pointer) {

		if (lastTouchedChild != null) {
			if (Math.abs(down_x - vx) > xeps || Math.abs(down_y - vy) > yeps) {
				// cancel the child's touch so it does not fire a click
				lastTouchedChild.touchUp(Integer.MIN_VALUE, 0, pointer);
				// With no touched child, later drags go to `updateDrag` from the `base_x` just
				// set.
				lastTouchedChild = null;
				lastTimeStamp = System.currentTimeMillis();
				base_x = vx;
				last_vx = 0;
				last_rx = relative_x;
				running = false;
				double_running = false;
			} else
				lastTouchedChild.touchDragged(vx - relative_x,
						vy - relative_y, pointer);
		} else {
			updateDrag(vx, System.currentTimeMillis());

		}
		touching = true;
		sidebar_alpha = 1.0f;
		return true;
	}

	@Override
	public void touchUp(float vx, float vy, int pointer) {
		if (lastTouchedChild != null) {
			lastTouchedChild
					.touchUp(vx - relative_x, vy - relative_y, pointer);
			touching = false;
		} else {

			// The last drag sample sets the release speed that `act` uses for the fling.
			updateDrag(vx, System.currentTimeMillis());
			running = true;
			touching = false;

			sidebar_alpha = 1.0f;
		}
	}

	public void updateDrag(float vx, long eventTime) {
		// The strip follows the finger one to one. The speed is smoothed at 0.6 old plus 0.4 new.
		// Moving 20 px in 10 ms from rest gives 0.8 px/ms.
		relative_x += vx - base_x;
		base_x = vx;
		long timeSpan = eventTime - lastTimeStamp;
		if (timeSpan != 0) {
			last_vx = last_vx * 0.6f + ((relative_x - last_rx) / timeSpan)
					* 0.4f;
		}
		last_rx = relative_x;
		// This leaves `lastTimeStamp` equal to `eventTime`.
		lastTimeStamp += timeSpan;
	}

	public void setBound(float x, float y, float width, float height) {
		bound.x = x;
		bound.y = y;
		bound.width = width;
		bound.height = height;
	}

	@Override
	public Actor hit(float x, float y) {
		// The whole bound counts as a hit, so touches between items still start a scroll.
		if (x < bound.x || x > (bound.x + bound.width) || y < bound.y
				|| y > (bound.y + bound.height))
			return null;
		return this;
	}
}
