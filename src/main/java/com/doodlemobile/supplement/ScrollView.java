package com.doodlemobile.supplement;

import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.utils.ScissorStack;

/**
 * Shows one widget clipped to its own bounds and scrolls it by dragging. At scroll 0 the widget's
 * top meets the view's top; scrollY grows as the widget moves up. A touch reaches the widget's
 * actor while the finger stays within xeps and yeps of the down point, and becomes a drag beyond.
 * Without clamp a drag may pull past the ends, and the widget eases back once let go.
 */
public class ScrollView extends Group {
	public final float xeps = 5;
	public final float yeps = 10;

	private Actor widget;
	private float scrollX, scrollY;
	private boolean disableX, disableY;
	private boolean clamp;

	private Actor touchedActor;
	private boolean touching;
	private float downX, downY;
	private float lastX, lastY;

	final private Vector2 point = new Vector2();
	final private Rectangle bounds = new Rectangle();
	final private Rectangle scissors = new Rectangle();

	@Override
	public void clear() {
		super.clear();
		widget = null;
		touchedActor = null;
	}

	/**
	 * Replaces the widget; the scroll amounts stay, brought within the new widget's range.
	 */
	public void setWidget(Actor widget) {
		clear();
		this.widget = widget;
		addActor(widget);
		keepInBounds();
	}

	public void setScrollingDisabled(boolean x, boolean y) {
		disableX = x;
		disableY = y;
	}

	public void setClamp(boolean clamp) {
		this.clamp = clamp;
	}

	/**
	 * Kept between 0 (top) and the widget's height past the view (bottom).
	 */
	public void setScrollY(float pixels) {
		scrollY = pixels;
		keepInBounds();
	}

	private float getMaxX() {
		return widget == null ? 0 : Math.max(0, widget.width - width);
	}

	private float getMaxY() {
		return widget == null ? 0 : Math.max(0, widget.height - height);
	}

	private void keepInBounds() {
		scrollX = Math.min(Math.max(scrollX, 0), getMaxX());
		scrollY = Math.min(Math.max(scrollY, 0), getMaxY());
		placeWidget();
	}

	private void placeWidget() {
		if (widget != null) {
			widget.x = -scrollX;
			widget.y = height - widget.height + scrollY;
		}
	}

	/**
	 * Each frame away from the finger removes a fifth of any overshoot, so 50 becomes 40, then 32,
	 * and under one pixel it snaps in.
	 */
	@Override
	public void act(int delta) {
		super.act(delta);
		if (!touching) {
			scrollX = easeBack(scrollX, getMaxX());
			scrollY = easeBack(scrollY, getMaxY());
		}
		placeWidget();
	}

	private static float easeBack(float amount, float max) {
		float target = Math.min(Math.max(amount, 0), max);
		float overshoot = amount - target;
		return Math.abs(overshoot) < 1 ? target : amount - overshoot / 5;
	}

	@Override
	public void draw(SpriteBatch batch, float parentAlpha) {
		if (widget == null || stage == null) return;
		oldBatchTransform.set(batch.getTransformMatrix());
		batchTransform.set(oldBatchTransform).translate(x, y, 0);
		batch.setTransformMatrix(batchTransform);
		bounds.x = 0;
		bounds.y = 0;
		bounds.width = width;
		bounds.height = height;
		ScissorStack.calculateScissors(stage.getCamera(), batchTransform, bounds, scissors);
		if (ScissorStack.pushScissors(scissors)) {
			drawChildren(batch, parentAlpha * color.a);
			// Flush before popping so the queued sprites are clipped.
			batch.flush();
			ScissorStack.popScissors();
		}
		batch.setTransformMatrix(oldBatchTransform);
	}

	/**
	 * Any point inside the view hits the view itself; the widget is hit-tested in touchDown.
	 */
	@Override
	public Actor hit(float x, float y) {
		return x >= 0 && y >= 0 && x < width && y < height ? this : null;
	}

	/**
	 * The widget's actor that takes the touch is remembered, and the view keeps the pointer's
	 * focus so that later drags come here first.
	 */
	@Override
	public boolean touchDown(float x, float y, int pointer) {
		downX = lastX = x;
		downY = lastY = y;
		touching = true;
		touchedActor = null;
		if (stage != null) {
			stage.setTouchFocus(null, pointer);
			if (super.touchDown(x, y, pointer)) {
				touchedActor = stage.getTouchFocus(pointer);
			}
			stage.setTouchFocus(this, pointer);
		}
		return true;
	}

	/**
	 * Moving past the tolerance turns a tap into a drag: the touched actor gets a touchUp at
	 * Integer.MIN_VALUE, which no button hits, so it lets go without clicking.
	 */
	@Override
	public boolean touchDragged(float x, float y, int pointer) {
		if (touchedActor != null) {
			if (Math.abs(downX - x) <= xeps && Math.abs(downY - y) <= yeps) {
				toTouchedCoordinates(touchedActor, x, y, point);
				touchedActor.touchDragged(point.x, point.y, pointer);
				return true;
			}
			touchedActor.touchUp(Integer.MIN_VALUE, 0, pointer);
			touchedActor = null;
			lastX = x;
			lastY = y;
		}
		if (!disableX) scrollX -= x - lastX;
		if (!disableY) scrollY += y - lastY;
		lastX = x;
		lastY = y;
		if (clamp) {
			keepInBounds();
		} else {
			placeWidget();
		}
		return true;
	}

	@Override
	public void touchUp(float x, float y, int pointer) {
		if (touchedActor != null) {
			toTouchedCoordinates(touchedActor, x, y, point);
			touchedActor.touchUp(point.x, point.y, pointer);
			touchedActor = null;
		}
		touching = false;
	}

	/**
	 * Converts a point in the view's coordinates into those of an actor inside it, through every
	 * group between.
	 */
	private void toTouchedCoordinates(Actor actor, float x, float y, Vector2 out) {
		if (actor.parent == this || actor.parent == null) {
			Group.toChildCoordinates(actor, x, y, out);
		} else {
			toTouchedCoordinates(actor.parent, x, y, out);
			Group.toChildCoordinates(actor, out.x, out.y, out);
		}
	}
}
