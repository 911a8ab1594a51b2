/*
 * Draws the friend scene's world, a 2048 by 1024 area, under a camera that can be panned and
 * zoomed, and splits touches between stage actors and a gesture detector. resize sets the zoom
 * limits and the starting camera. act moves and clamps the camera through adjustCamera, using
 * state that the inner CameraController sets from gestures. draw culls against the view and paints
 * two background halves, then the sorted on-screen actors, and then the dragons held by some item
 * actors. Dragons that pass the featured test are collected from on-screen items of type 5 or 2
 * and from off-screen items of type 5, and are drawn last so they sit on top.
 */
package com.zentelio.dragon.scene.friend;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.input.GestureDetector;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.zentelio.dragon.data.Textures;
import com.zentelio.dragon.engine.IGroup;
import com.zentelio.dragon.items.DragonActor;
import com.zentelio.dragon.items.DragonInstance;
import com.zentelio.dragon.items.ItemActor;
import com.zentelio.dragon.items.ItemInstance;
import com.zentelio.dragon.resources.MapInfo;
import com.zentelio.dragon.scene.GameActorStage;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class FriendActorStage extends Stage {
	private FriendScene friend_scene;
	/**
	 * Zoom limits set in resize. zoom_scale_min_max sits one sixth of the way from the minimum to
	 * the maximum, and zoom_scale_max_min sits halfway; both serve as double-tap zoom steps.
	 */
	private float zoom_scale_min, zoom_scale_max, zoom_scale_min_max,
			zoom_scale_max_min;

	/**
	 * Reused for each item actor to hold its non-featured dragons so they can be sorted before
	 * drawing.
	 */
	ArrayList<DragonActor> temp_dragon_list = new ArrayList<DragonActor>();
	/**
	 * Featured dragons gathered across all actors during draw, cleared at the start and end of
	 * each draw so nothing carries over between frames.
	 */
	ArrayList<DragonActor> featured_dragon_list = new ArrayList<DragonActor>();

	private GameActorStage.MyComparator comparator = new GameActorStage.MyComparator();
	private GameActorStage.DragonComparator _dragon_comparator = new GameActorStage.DragonComparator();

	public FriendActorStage(FriendScene friend_scene, float width,
			float height, boolean stretch) {
		super(true, width, height, stretch);

		this.friend_scene = friend_scene;
		root = new IGroup("root");
		root.stage = this;

		camera_controller = new CameraController();
		// The detector is fed by dispatchTouchEvent below and reports its gestures to the camera
		// controller.
		gesture_detector = new GestureDetector(20, 0.5f, 2, 0.15f,
				camera_controller);

		MapInfo.getInstance();
	}

	public GestureDetector getGestureDetector() {
		return gesture_detector;
	}

	private GestureDetector gesture_detector;

	public CameraController getCameraController() {
		return camera_controller;
	}

	private CameraController camera_controller;

	public void resize(float width, float height) {
		this.width = width;
		this.height = height;
		// The largest zoom makes the view just fill the world along one axis. For width 1280 and
		// height 720 this is min(1.6, 1.422) = 1.422, giving a view of 1820 by 1024.
		zoom_scale_max = Math.min(
				2048.0f / (float) width,
				1024.0f / (float) height);
		zoom_scale_min = 0.4f;
		// With those numbers zoom_scale_min_max = 0.4 + 1.022/6 ≈ 0.570 and zoom_scale_max_min =
		// 0.4 + 1.022/2 ≈ 0.911.
		zoom_scale_min_max = zoom_scale_min + (zoom_scale_max - zoom_scale_min)
				/ 6.0f;
		zoom_scale_max_min = zoom_scale_min + (zoom_scale_max - zoom_scale_min)
				/ 2.0f;
		// 游戏场景尺寸基于 2048*1024 计算
		setViewport(width, height, false);
		// Starts at zoom 0.7 for a 1280-wide screen and scales inversely with width. Width 1920
		// gives 0.467, which is then clamped to the range [0.4, zoom_scale_max].
		camera.zoom = 0.7f / (width / 1280.0f);
		if (camera.zoom < zoom_scale_min)
			camera.zoom = zoom_scale_min;
		if (camera.zoom > zoom_scale_max)
			camera.zoom = zoom_scale_max;
		camera.position.set(1000, 600, 0);
		adjustCamera();
		camera.update();
	}

	/**
	 * Runs one step of the controller's fling, focus and zoom easing, then clamps the camera
	 * centre so that the visible rectangle (zoom times viewport size) stays inside the world. At
	 * zoom 1 on 1280x720, x stays in [640, 1408] and y in [360, 664].
	 */
	private void adjustCamera() {
		camera_controller.update();
		float temp1 = camera.zoom * width / 2.0f;
		if (camera.position.x < temp1)
			camera.position.x = temp1;
		float temp2 = 2048.0f - camera.zoom * width / 2.0f;
		if (camera.position.x > temp2)
			camera.position.x = temp2;
		float temp3 = camera.zoom * height / 2.0f;
		if (camera.position.y < temp3)
			camera.position.y = temp3;
		float temp4 = 1024.0f - camera.zoom * height / 2.0f;
		if (camera.position.y > temp4)
			camera.position.y = temp4;
	}

	@Override
	public void act(int delta) {
		adjustCamera();
	}

	@Override
	public void draw(SpriteBatch sprite_batch) {
		camera.update();
		float camera_zoom = camera.zoom;
		float temp1 = camera_zoom * width / 2.0f;
		float temp3 = camera_zoom * height / 2.0f;
		// Visible world rectangle, widened by one unit on each side, used to cull both the
		// background halves and the actors.
		float left = camera.position.x - temp1 - 1;
		float right = camera.position.x + temp1 + 1;
		float top = camera.position.y + temp3 + 1;
		float bottom = camera.position.y - temp3 - 1;

		sprite_batch.setProjectionMatrix(camera.combined);
		// The background is drawn opaque with blending off, and blending is turned back on before
		// the actors are drawn.
		sprite_batch.disableBlending();
		sprite_batch.begin();
		// Each background texture is drawn only when the view reaches its half: the left one at x
		// 0, the right one at x 1024.
		if (left < 1024.0f)
			sprite_batch.draw(Textures.getInstance()
					.getGameBackgroundTexture(0), 0f, 0f);
		if (right > 1024.0f)
			sprite_batch.draw(Textures.getInstance()
					.getGameBackgroundTexture(1), 1024.0f, 0f);
		sprite_batch.end();
		sprite_batch.enableBlending();

		if (root.visible) {
			List<Actor> child;
			Actor actor;
			// Children are sorted in place every frame, so list order is paint order.
			root.sortChildren(comparator);
			child = root.getActors();

			sprite_batch.begin();

			featured_dragon_list.clear();

			for (int i = 0; i < child.size(); i++) {
				actor = child.get(i);

				// Arguments are left, right, top, bottom with y growing upward, so the actor's top
				// is y + height.
				if (overLappingTest(left, right, top, bottom, actor.x, actor.x
						+ actor.width, actor.y + actor.height, actor.y)) {
					actor.draw(sprite_batch, 1);

					int type = actor.type;
					// For items of type 5 or 2, the item is drawn first, then its non-featured
					// visible dragons sorted by DragonComparator, then drawExtra.
					if ((type == 5) || (type == 2)) {
						ItemInstance item_instance;
						DragonInstance dragon;
						ArrayList<DragonInstance> dragon_list;

						item_instance = ((ItemActor) actor).getItemInstance();
						if (item_instance != null) {
							dragon_list = ((ItemActor) actor).getItemInstance()
									.getDragonList();
							temp_dragon_list.clear();

							for (int j = 0; j < dragon_list.size(); j++) {
								dragon = dragon_list.get(j);

								// A dragon is featured when dragon_type is at least 20000,
								// dragon_level is not negative and dragon_type mod 30 is not 13.
								// For example, type 20023 is 13 mod 30, so it is drawn with its
								// item.
								if (dragon._property.dragon_type >= 20000 && dragon._property.dragon_level > -1 && dragon._property.dragon_type % 30 != 13)
									featured_dragon_list.add(dragon._actor);
								else
									temp_dragon_list.add(dragon._actor);
							}
							Collections.sort(temp_dragon_list, _dragon_comparator);
							for (int j = 0; j < temp_dragon_list.size(); j++) {
								DragonActor dragon_actor = temp_dragon_list.get(j);
								if (dragon_actor.visible)
									dragon_actor.draw(sprite_batch, 1);
							}
						}
						actor = (ItemActor) actor;
						((ItemActor) actor).drawExtra(sprite_batch, 1);
					}
				}else{
					// An off-screen item of type 5 still contributes its featured dragons, so they
					// can appear even when the item is culled. Its other dragons, and every dragon
					// of an off-screen type 2 item, are not drawn.
					if (actor.type == 5) {
						ItemInstance item_instance;
						DragonInstance dragon;
						ArrayList<DragonInstance> dragon_list;

						item_instance = ((ItemActor) actor).getItemInstance();
						if (item_instance == null)
							continue;

						dragon_list = ((ItemActor) actor).getItemInstance().getDragonList();
						for (int j = 0; j < dragon_list.size(); j++) {
							dragon = dragon_list.get(j);
							if (dragon._property.dragon_type >= 20000 && dragon._property.dragon_level > -1 && dragon._property.dragon_type % 30 != 13)
								featured_dragon_list.add(dragon._actor);
						}
					}
				}
			}
			// Featured dragons from all items are sorted together and drawn after every actor, so
			// they overlap everything drawn earlier.
			Collections.sort(featured_dragon_list, _dragon_comparator);
			for (int j = 0; j < featured_dragon_list.size(); j++) {
				DragonActor dragon_actor = featured_dragon_list.get(j);
				if (dragon_actor.visible)
					dragon_actor.draw(sprite_batch, 1);
			}
			featured_dragon_list.clear();
			sprite_batch.end();
			// Leaves the batch tint at opaque white.
			sprite_batch.setColor(1, 1, 1, 1);
		}
	}

	/**
	 * Axis-aligned rectangle test. Because the comparisons are strict, rectangles that only share
	 * an edge count as overlapping.
	 */
	private boolean overLappingTest(float a_left, float a_right, float a_top,
			float a_bottom, float b_left, float b_right, float b_top,
			float b_bottom) {
		if (a_left > b_right || b_left > a_right || a_top < b_bottom
				|| b_top < a_bottom)
			return false;
		return true;
	}

	/**
	 * Turns gestures into camera changes. Pan and pinch-zoom act at once, while fling, double-tap
	 * zoom and focusToXy only set state that update() eases one step per call.
	 */
	class CameraController implements GestureDetector.GestureListener {
		float velX, velY;
		boolean flinging = false;
		boolean camera_zoom = false;
		float target_zoom_scale;
		boolean focus_to_xy = false;
		float focus_x, focus_y;
		float initialScale = 1;

		@Override
		public boolean touchDown(int x, int y, int pointer) {
			flinging = false;
			camera_zoom = false;
			// Stores the zoom at press time so a following pinch scales relative to it; a press
			// also cancels fling, eased zoom and focus.
			initialScale = camera.zoom;
			focus_to_xy = false;
			return false;
		}

		@Override
		public boolean tap(int x, int y, int count) {
			// A double tap cycles the target: about 0.5 goes to the maximum, up to
			// zoom_scale_min_max goes to 0.5, up to zoom_scale_max_min goes to zoom_scale_min_max,
			// and anything else goes to zoom_scale_max_min. With the 1280x720 limits the cycle is
			// 1.422, 0.911, 0.570, 0.5, then back to 1.422. Any other tap count stops the eased
			// zoom.
			if (count == 2) {
				if (Math.abs(camera.zoom - 0.5f) < 0.01f)
					target_zoom_scale = zoom_scale_max;
				else if (camera.zoom > 0.5f
						&& camera.zoom <= zoom_scale_min_max + 0.01f)
					target_zoom_scale = 0.5f;
				else if (camera.zoom > zoom_scale_min_max
						&& camera.zoom <= zoom_scale_max_min + 0.01f)
					target_zoom_scale = zoom_scale_min_max;
				else
					target_zoom_scale = zoom_scale_max_min;
				camera_zoom = true;
			} else
				camera_zoom = false;

			return false;
		}

		@Override
		public boolean longPress(int x, int y) {

			return true;
		}

		@Override
		public boolean fling(float velocityX, float velocityY) {
			flinging = true;
			// Fling speed is scaled by the current zoom and halved; update() then decays it.
			velX = camera.zoom * velocityX * 0.5f;
			velY = camera.zoom * velocityY * 0.5f;

			return false;
		}

		@Override
		public boolean pan(int x, int y, int deltaX, int deltaY) {
			// Screen deltas times zoom become world units. x is negated and y kept because screen
			// y grows downward while world y grows upward, so the world follows the finger.
			camera.position.add(-deltaX * camera.zoom, deltaY * camera.zoom, 0);

			return true;
		}

		@Override
		public boolean zoom(float originalDistance, float currentDistance) {
			// Spreading the fingers makes currentDistance larger, so the ratio drops below one and
			// the view zooms in. Going from 200 to 400 pixels at a starting zoom of 1 gives 0.5.
			float ratio = originalDistance / currentDistance;

			camera.zoom = initialScale * ratio;

			if (camera.zoom > zoom_scale_max) {
				camera.zoom = zoom_scale_max;
			} else if (camera.zoom < zoom_scale_min) {
				camera.zoom = zoom_scale_min;
			}
			return true;
		}

		@Override
		public boolean pinch(Vector2 initialFirstPointer,
				Vector2 initialSecondPointer, Vector2 firstPointer,
				Vector2 secondPointer) {

			return false;
		}

		public void focusToXy(float x, float y) {
			focus_to_xy = true;
			focus_x = x;
			focus_y = y;
		}

		public void update() {
			if (focus_to_xy) {
				flinging = false;
				velX = 0;
				velY = 0;
				// Each update moves one twentieth of the remaining distance and stops once a step
				// is under one unit on both axes. A target 200 units away gives a first step of
				// 10. Any fling is cancelled.
				float x = (focus_x - camera.position.x) / 20.0f;
				float y = (focus_y - camera.position.y) / 20.0f;
				camera.position.add(x, y, 0);
				if (Math.abs(x) < 1.0f && Math.abs(y) < 1.0f) {
					focus_to_xy = false;
				}
			} else if (flinging) {
				// Velocity decays by 5 percent per update and is applied scaled by frame time.
				velX *= 0.95f;
				velY *= 0.95f;

				camera.position.add(-velX * Gdx.graphics.getDeltaTime(), velY
						* Gdx.graphics.getDeltaTime(), 0);
				if (Math.abs(velX) < 0.01f)
					velX = 0;
				if (Math.abs(velY) < 0.01f)
					velY = 0;
			}
			if (camera_zoom) {
				// Zoom moves one fifth of the way to the target per update. camera_zoom stays set,
				// so easing continues until the next press or tap clears it.
				camera.zoom -= (camera.zoom - target_zoom_scale) / 5.0f;
			}

		}
	}

	@Override
	public boolean dispatchTouchEvent(int x, int y, int action, int pointer) {
		int temp1 = x;
		int temp2 = y;
		boolean processed = false;

		// Actions 0 and 1 go to touchDown. The first pointer reaches the focused actor, or the
		// root if there is none; any other pointer releases every focused actor. In every case the
		// gesture detector also sees the press.
		if (action == 0 || action == 1) {
			setKeyboardFocus(null);

			Actor target = touchFocus[pointer];
			if (target == null)
				target = root;
			toStageCoordinates(x, y, coords);
			Group.toChildCoordinates(target, coords.x, coords.y, point);
			if (pointer == 0) {
				target.touchDown(point.x, point.y, pointer);
			} else {
				int len = touchFocus.length;
				for (int i = 0; i < len; i++) {
					target = touchFocus[i];
					// far-off coordinates release the focused actors
					if (target != null)
						target.touchUp(Integer.MIN_VALUE, Integer.MIN_VALUE, i);
					touchFocus[i] = null;
				}
			}
			gesture_detector.touchDown(temp1, temp2, pointer);
			processed = true;
		} else if (action == 4) {
			toStageCoordinates(x, y, coords);

			int len = touchFocus.length;
			for (int i = 0; i < len && !processed; i++) {
				Actor target = touchFocus[i];
				if (target == null)
					continue;
				if (target.touchDragged(coords.x, coords.y, pointer))
					processed = true;
			}

			if (!processed) {
				if (gesture_detector.touchDragged(temp1, temp2, pointer)) {
					processed = true;
					friend_scene.changeGameState(FriendScene.STATE_NORMAL, FriendScene.TOUCH_MOVE, null);
					for (int i = 0, n = touchFocus.length; i < n; i++) {
						Actor actor = touchFocus[i];
						if (actor != null) {
							actor.touchUp(Integer.MIN_VALUE, Integer.MIN_VALUE, i);
						}
						touchFocus[i] = null;
					}
				} else {
					// If the detector declines, the first focused actor gets the drag again, and
					// the event counts as handled whatever that actor returns.
					toStageCoordinates(x, y, coords);

					for (int i = 0, n = touchFocus.length; i < n && !processed; i++) {
						Actor target = touchFocus[i];
						if (target == null)
							continue;
						target.touchDragged(coords.x, coords.y, pointer);
						processed = true;
					}
				}
			}
		} else {
			// Other actions go to the base stage. Only when it does not handle them do the
			// detector get touchUp and the scene get a touch-up notice, and the event is reported
			// handled either way.
			if (!super.dispatchTouchEvent(x, y, action, pointer)) {
				gesture_detector.touchUp(temp1, temp2, pointer);
				friend_scene.changeGameState(FriendScene.STATE_NORMAL, FriendScene.TOUCH_UP, null);
			}
			processed = true;
		}
		return processed;
	}

}
