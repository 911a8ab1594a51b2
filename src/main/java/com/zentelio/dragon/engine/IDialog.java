/*
 * A modal dialog stage that animates in and out, dims the screen behind it, and captures touch and
 * back-key input while it is shown. Added actors are shifted by half the viewport so their
 * coordinates are relative to its center, and draw translates back by that offset before scaling,
 * so the zoom happens around the center. show() resets the opening animation and dismiss() starts
 * the closing one; draw() must run every frame to advance either, and it is draw that finally
 * hides the dialog and notifies the dismiss listener. Touches are mapped into the same centered
 * coordinates before hit-testing.
 */
package com.zentelio.dragon.engine;

import static android.view.MotionEvent.ACTION_DOWN;
import static android.view.MotionEvent.ACTION_MOVE;
import static android.view.MotionEvent.ACTION_UP;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input.Keys;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.glutils.ShapeRenderer;
import com.badlogic.gdx.math.Matrix4;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.zentelio.dragon.engine.interpolator.DecelerateInterpolator;
import com.zentelio.dragon.interfaces.IDialogInterface;

/**
 * 展现一个对话框
 * 
 */
public class IDialog extends Stage implements IDialogInterface {

	/**
	 * Opacity of the black backdrop, kept between 0 and 0.7.
	 */
	protected float background_alpha;
	protected boolean cancelable = true;
	protected Rectangle bound = new Rectangle();
	protected boolean touch_bound_setted = false;
	private boolean dark_background = true;
	private Matrix4 transform_matrix = new Matrix4();
	private Matrix4 temp_matrix = new Matrix4();
	protected boolean dismissing = false;

	public int unique_id;
	protected float panel_alpha;
	/**
	 * Milliseconds elapsed in the current open or close animation; show and dismiss reset it to 0.
	 */
	protected float time_line;
	/**
	 * Zoom of the panel, eased between 0.9 and 1; touches are handled only when it equals exactly
	 * 1f.
	 */
	protected float scale;

	private DecelerateInterpolator scale_decelerate_interpolator = new DecelerateInterpolator(
			2.5f);
	private DecelerateInterpolator alpha_decelerate_interpolator = new DecelerateInterpolator(
			1.5f);
	/**
	 * Set when a down or up lands outside the touch area of a cancelable dialog; a following move
	 * then dismisses it.
	 */
	protected boolean outside = false;

	private ShapeRenderer _shape_render;

	public static interface IDialogDismissListener {
		public void dismiss(int dialog_id);
	}

	private IDialogDismissListener dialog_dismiss_listener;

	public IDialog(boolean stretch, float viewportWidth, float viewportHeight,
			boolean keepAspectRatio) {
		super(stretch, viewportWidth, viewportHeight, keepAspectRatio);

		root.transform = false;
		
		this.center_x_offset = viewportWidth / 2f;
		this.center_y_offset = viewportHeight / 2f;
	}

	@Override
	public void setIDialogDismissListener(IDialogDismissListener listener) {
		this.dialog_dismiss_listener = listener;
	}

	public void setShapeRenderer(ShapeRenderer shape_render) {
		this._shape_render = shape_render;
	}

	public void setOnClickListener(
			com.badlogic.gdx.scenes.scene2d.ui.ClickListener listener) {
	}

	/**
	 * Takes the rectangle in viewport coordinates and stores it relative to the center, matching
	 * what toStageCoordinates produces.
	 */
	public void setTouchBound(float x, float y, float width, float height) {
		this.bound.x = x - center_x_offset;
		this.bound.y = y - center_y_offset;
		this.bound.width = width;
		this.bound.height = height;
		this.touch_bound_setted = true;
	}

	@Override
	public void show() {
		dismissing = false;
		background_alpha = 0;
		time_line = 0;
		visible = true;
		// Starts at 0, but the first draw sets it to at least 0.9.
		scale = 0;
	}

	@Override
	public void dismiss() {
		// Repeated calls while closing are ignored, so the close timer is not restarted.
		if (!dismissing) {
			Gdx.input.setOnscreenKeyboardVisible(false);

			dismissing = true;
			time_line = 0;
		}
	}

	public int getDialogId() {
		return this.unique_id;
	}

	private float center_x_offset;
	private float center_y_offset;

	@Override
	public void addActor(Actor actor) {
		
		actor.setPosition(actor.getX()-center_x_offset, actor.getY()-center_y_offset);
		
		super.addActor(actor);
	}

	public void cleanUp() {
		
	}

	@Override
	public boolean keyUp(int keycode) {
		boolean key_event_consumed = false;

		if (visible && !dismissing) {
			if (keycode == Keys.BACK) {
				if (cancelable) {
					dismiss();
				}
				// Back is consumed even when the dialog is not cancelable, so it never reaches
				// anything below.
				key_event_consumed = true;
			}
		}

		return key_event_consumed;
	}

	public void setBackgroundDark(boolean dark) {
		this.dark_background = dark;
	}

	@Override
	public void draw(SpriteBatch sprite_batch) {

		if (!dismissing) {
			// The backdrop fades in by a fixed step per frame, not per millisecond, so it reaches
			// 0.7 after about 47 frames.
			background_alpha += 0.015f;
			if (background_alpha > 0.7f) {
				background_alpha = 0.7f;
			}
			
			// Example: at 150 ms the scale has covered half of its 300 ms course and the alpha
			// about 0.74 of its 204 ms course, before easing.
			this.time_line += Gdx.graphics.getDeltaTime() * 1000f;
			float scale_percent = this.time_line / 300f;
			float alpha_percent = this.time_line / 204f;
			scale_percent = (scale_percent > 1.0f) ? 1.0f : scale_percent;
			alpha_percent = (alpha_percent > 1.0f) ? 1.0f : alpha_percent;

			this.scale = 0.9f + 0.1f * this.scale_decelerate_interpolator
					.getInterpolation(scale_percent);
			this.panel_alpha = this.alpha_decelerate_interpolator
					.getInterpolation(alpha_percent);

		} else {
			// This uses the previous frame's time_line, before it advances: at 75 ms it gives 0.7
			// * 0.5 = 0.35, and it reaches 0 at 150 ms.
			background_alpha = 0.7f * (1 - this.time_line / 150f);
			if (background_alpha < 0.0f)
				background_alpha = 0f;

			this.time_line += Gdx.graphics.getDeltaTime() * 1000f;
			float scale_precent = this.time_line / 220f;
			float alpha_percent = this.time_line / 150f;
			scale_precent = (scale_precent > 1.0f) ? 1.0f : scale_precent;
			alpha_percent = (alpha_percent > 1.0f) ? 1.0f : alpha_percent;

			this.scale = 1f - 0.1f * this.scale_decelerate_interpolator
					.getInterpolation(scale_precent);
			this.panel_alpha = 1f - this.alpha_decelerate_interpolator
					.getInterpolation(alpha_percent);

			// After 200 ms the panel is hidden, the listener receives this id and the subclass
			// hook runs. A listener must be set before closing, since it is called
			// unconditionally.
			if (this.time_line > 200) {
				this.visible = false;
				this.dialog_dismiss_listener.dismiss(this.unique_id);
				this.cleanUp();
				return;
			}
		}

		// Rebuilt each frame: move the origin to the viewport center, then scale, so children
		// placed around the origin zoom about the center.
		this.transform_matrix.idt();
		this.transform_matrix.translate(this.center_x_offset, this.center_y_offset,
				0);
		this.transform_matrix.scale(this.scale, this.scale, 0);

		// The full-screen backdrop is drawn only when a shape renderer has been supplied.
		if (dark_background && _shape_render != null) {
			RenderHelper.renderFilledRect(sprite_batch, 0.0f, 0.0f, 0.0f,
					background_alpha, 0.0f, 0.0f, Gdx.graphics.getWidth(),
					Gdx.graphics.getHeight(), _shape_render);
		}

		// The batch transform is saved and restored around the dialog, but the projection is left
		// set to this stage's camera.
		temp_matrix.set(sprite_batch.getTransformMatrix());
		sprite_batch.setProjectionMatrix(camera.combined);
		sprite_batch.setTransformMatrix(this.transform_matrix);
		sprite_batch.setColor(1.0f, 1.0f, 1.0f, this.panel_alpha);
		sprite_batch.begin();
		root.draw(sprite_batch, this.panel_alpha);
		sprite_batch.end();
		sprite_batch.setColor(1.0f, 1.0f, 1.0f, 1.0f);
		sprite_batch.setTransformMatrix(temp_matrix);
	}

	@Override
	public boolean dispatchTouchEvent(int x, int y, int type, int pointer) {
		// Only the first pointer is handled, and nothing happens while closing or while the panel
		// is still zooming in.
		if (!dismissing && pointer == 0 && scale == 1f) {
			if (type == ACTION_DOWN || type == ACTION_UP) {

				// Down and up are both forwarded as touchDown, in centered coordinates, to the
				// focused actor or else the root.
				toStageCoordinates(x, y, coords);
				if (inside(coords.x, coords.y)) {

					setKeyboardFocus(null);

					Actor target = touchFocus[pointer];
					if (target == null)
						target = root;
					Group.toChildCoordinates(target, coords.x, coords.y, point);
					target.touchDown(point.x, point.y, pointer);
					outside = false;
				} else
					outside = cancelable;
			} else if (this.outside) {
				if (type == ACTION_MOVE) {
					this.dismiss();
				}
			} else {
				super.dispatchTouchEvent(x, y, type, pointer);
			}
		}
		// Every event is reported as handled, so input never passes through to anything behind the
		// dialog.
		return true;
	}

	/**
	 * The comparisons are strict, so a point on an edge counts as outside; with no custom bound,
	 * the area is the whole viewport around the center.
	 */
	protected boolean inside(float x, float y) {
		boolean inside = true;
		if (!touch_bound_setted) {
			inside = (x > -center_x_offset && x < center_x_offset &&
					y > -center_y_offset && y < center_y_offset);
		} else {
			inside = (x > bound.x && x < bound.x + bound.width &&
					y > bound.y && y < bound.y + bound.height);
		}
		return inside;
	}

	/**
	 * Unprojects screen pixels through the camera, then subtracts the center offset so results
	 * match the actors' shifted positions.
	 */
	public void toStageCoordinates(int x, int y, Vector2 out) {
		camera.unproject(tmp.set(x, y, 0));
		out.x = tmp.x - center_x_offset;
		out.y = tmp.y - center_y_offset;
	}
}
