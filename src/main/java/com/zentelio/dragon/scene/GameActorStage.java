/*
 * Renders the scrolling 2048x1024 map and its actors under a zoomable camera, and turns touches
 * into camera motion. dispatchTouchEvent feeds actors and a GestureDetector whose listener,
 * CameraController, pans, flings and zooms the shared camera. act then runs the controller's
 * easing and clamps the camera inside the map every frame. resize fixes the zoom limits used by
 * both the pinch clamp and the double-tap steps. draw culls actors against the visible rectangle
 * and draws each item's dragons right after the item, except dragons passing a type and level
 * test, which are drawn last above everything.
 */
package com.zentelio.dragon.scene;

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

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class GameActorStage extends Stage{

	private GameScene game_scene;

	private CameraController camera_controller;
	private GestureDetector gesture_detector;

	private float zoom_scale_max;			//相机缩放上限，不超过地图（2048x1024）所能容纳的比例，否则会出现黑边；下限为固定值0.4

	private float zoom_scale_min;
	/**
	 * Intermediate double-tap zoom levels, at one sixth and one half of the way from
	 * zoom_scale_min to zoom_scale_max.
	 */
	private float zoom_scale_min_max;
	private float zoom_scale_max_min;

	public GestureDetector getGestureDetector() {
		return gesture_detector;
	}

	public CameraController getCameraController() {
		return camera_controller;
	}

	public GameActorStage(GameScene game_scene,
			float width, float height, boolean stretch) {
		super(true, width, height, stretch);
		this.game_scene = game_scene;

		// Replaces the default root with an IGroup and points it back at this stage, so children
		// can reach the stage through root.
		root = new IGroup("root");
		root.stage = this;
		
		// 添加相机控制器
		camera_controller = new CameraController();
		// Tap square 20, tap count interval 0.5 s, long press 2 s and max fling delay 0.15 s;
		// every recognized gesture goes to camera_controller.
		gesture_detector = new GestureDetector(20, 0.5f, 2, 0.15f, camera_controller);
		//初始化地图信息
		MapInfo.getInstance();
	}

	public void resize(float width, float height) {
		// 仅在普通状态且相机未缩放时执行
		if (game_scene.getGameState() != GameScene.STATE_NORMAL) {
			return;
		}
		
		// After a successful call the zoom is set to 0.7 scaled by screen width and is rarely
		// exactly 1, so later calls usually return early and keep the limits from the first call.
		if(camera.zoom != 1) return;
		
		this.width = width;
		this.height = height;

		zoom_scale_max = Math.min(2048.0f / width, 1024.0f / height);	//同时考虑x,y轴，取较小值
		zoom_scale_min = 0.4f;
		// At 1280x720, zoom_scale_max = min(1.6, 1.42) = 1.42, so zoom_scale_min_max is about 0.57
		// and zoom_scale_max_min about 0.91.
		zoom_scale_min_max = zoom_scale_min + (zoom_scale_max - zoom_scale_min) / 6;
		zoom_scale_max_min = zoom_scale_min + (zoom_scale_max - zoom_scale_min) / 2;

		setViewport(width, height, false);
		// 按屏幕宽度相对1280的比例设置相机初始缩放
		camera.zoom = 0.7f / (width / 1280);
		//将初始缩放限制在允许范围内
		if(camera.zoom <zoom_scale_min )
		{
			camera.zoom = zoom_scale_min;
		}
		if(camera.zoom > zoom_scale_max)
		{
			camera.zoom = zoom_scale_max;
		}
		// Starts near the map centre; adjustCamera then pulls it inside the map for the new zoom.
		camera.position.set(1000, 600, 0);
		adjustCamera();
		camera.update();
	}

	// 调整镜头，使得镜头永远不会走出边界
	private void adjustCamera() {
		// Controller motion is applied first so the clamps below correct whatever pan, fling,
		// focus or zoom easing just produced.
		camera_controller.update();
		
		float temp1 = camera.zoom * width / 2;
		// Half the visible width in world units is zoom * width / 2; width 800 at zoom 1 keeps x
		// within [400, 1648], so the view never shows past a map edge.
		if (camera.position.x < temp1) {
			camera.position.x = temp1;
		}
		float temp2 = 2048 - camera.zoom * width / 2;
		if (camera.position.x > temp2) {
			camera.position.x = temp2;
		}

		float temp3 = camera.zoom * height / 2;
		if (camera.position.y < temp3) {
			camera.position.y = temp3;
		}
		float temp4 = 1024 - camera.zoom * height / 2;
		if (camera.position.y > temp4) {
			camera.position.y = temp4;
		}
	}

	@Override
	public void act(int delta) {
		// Runs every frame so focus, fling and zoom animations advance and stay clamped; root
		// actors are not acted here.
		adjustCamera();

	}

	private MyComparator comparator = new MyComparator();

	/**
	 * Decorating actors sort after the rest so they are drawn on top; otherwise the actor with the
	 * larger y + flag_offset_y comes first, so lower actors are drawn later and overlap higher
	 * ones.
	 */
	public static class MyComparator implements Comparator<Actor> {
		public MyComparator() {
		}

		public int compare(Actor Actor1, Actor Actor2) {
			int result = 0;
			if (Actor1.is_decorating && !Actor2.is_decorating) {
				result = 1;
			} else if (Actor2.is_decorating && !Actor1.is_decorating) {
				result = -1;
			} else {
				float y1 = Actor1.y + Actor1.flag_offset_y;
				float y2 = Actor2.y + Actor2.flag_offset_y;
				if (y1 > y2)
					result = -1;
				else if (y2 > y1)
					result = 1;
				else
					result = 0;
			}

			return result;
		}
	}

	ArrayList<DragonActor> temp_dragon_list = new ArrayList<>();

	/**
	 * Filled during each draw with dragons to draw after all root children, then cleared.
	 */
	ArrayList<DragonActor> featured_dragon_list = new ArrayList<>();
	
	private DragonComparator _dragon_comparator = new DragonComparator();

	/**
	 * Descending y, so lower dragons are drawn later, in front.
	 */
	public static class DragonComparator implements Comparator<DragonActor> {
		public DragonComparator() {
		}

		public int compare(DragonActor Actor1, DragonActor Actor2) {
			int result = 0;

			if (Actor1.y > Actor2.y) {
				result = -1;
			} else if (Actor2.y > Actor1.y) {
				result = 1;
			}

			return result;
		}
	}

	@Override
	public void draw(SpriteBatch sprite_batch) {
		
		camera.update();
		
		// Visible world rectangle, widened by one unit on each side so actors touching the edge
		// are not culled.
		float temp1 = camera.zoom * width / 2;
		float temp3 = camera.zoom * height / 2;

		float left = camera.position.x - temp1 - 1;
		float right = camera.position.x + temp1 + 1;
		float top = camera.position.y + temp3 + 1;
		float bottom = camera.position.y - temp3 - 1;

		//地图是被分为左右两块贴图的，这里绘制地图
		sprite_batch.setProjectionMatrix(camera.combined);
		sprite_batch.disableBlending();
		sprite_batch.begin();
		// The background is two 1024-wide halves at x 0 and 1024; each is drawn only when the view
		// reaches its side, with blending off so it overwrites without alpha.
		if (left < 1024) {
			sprite_batch.draw(Textures.getInstance().getGameBackgroundTexture(0), 0, 0);
		}
		if (right > 1024) {
			sprite_batch.draw(Textures.getInstance().getGameBackgroundTexture(1), 1024, 0);
		}
		sprite_batch.end();
		sprite_batch.enableBlending();

		if (root.visible) {
			root.sortChildren(comparator);

			List<Actor> child = root.getActors();

			sprite_batch.begin();
			
			featured_dragon_list.clear();

			for(int i = 0;i < child.size();i++) {
				
				Actor actor = child.get(i);
				
				// Actor bounds go in as left, right, top = y + height, bottom = y, the same order
				// as the camera rectangle.
				if (!overLappingTest(left, right, top, bottom, actor.x,
						actor.x + actor.width, actor.y + actor.height, actor.y)) {
					
					// A culled item of type 5 is not drawn, but its qualifying dragons still join
					// featured_dragon_list, so they are drawn even though their item is not.
					if(actor.type == 5) {
						
						ItemInstance item_instance = ((ItemActor) actor).getItemInstance();
						
						if (item_instance == null) {
							continue;
						} else {
							
							ArrayList<DragonInstance> dragon_list = ((ItemActor) actor).getItemInstance().getDragonList();
							
							for(int j = 0;j < dragon_list.size();j++){
								
								DragonInstance dragon = dragon_list.get(j);
								
								if (dragon._property.dragon_type >= 20000 && dragon._property.dragon_level > -1 && dragon._property.dragon_type % 30 != 13) {
									featured_dragon_list.add(dragon._actor);
								}
							}
						}
					}
					
				} else {
					
					actor.draw(sprite_batch, 1);
					
					// Types 5 and 2 are cast to ItemActor; their other dragons are sorted and
					// drawn right after the item, then drawExtra draws over both.
					if(actor.type == 5 || actor.type == 2) {
						
						ItemInstance item_instance = ((ItemActor) actor).getItemInstance();
						
						if (item_instance != null) {
							
							ArrayList<DragonInstance> dragon_list = ((ItemActor) actor).getItemInstance().getDragonList();
							
							temp_dragon_list.clear();
							
							for(int j = 0;j < dragon_list.size();j++){
								
								DragonInstance dragon = dragon_list.get(j);
								
								if (dragon._property.dragon_type >= 20000 && dragon._property.dragon_level > -1 && dragon._property.dragon_type % 30 != 13) {
									
									featured_dragon_list.add(dragon._actor);
								} else {
									temp_dragon_list.add(dragon._actor);
								}
							}

							Collections.sort(temp_dragon_list, _dragon_comparator);
							
							for(int j = 0;j < temp_dragon_list.size();j++){
								
								DragonActor dragon = temp_dragon_list.get(j);
								
								if (dragon.visible) {
									dragon.draw(sprite_batch, 1);
								}
							}
						}
						
						((ItemActor) actor).drawExtra(sprite_batch, 1);
					}
				}
				
			}
			
			// Featured dragons from every item are sorted together and drawn after all children,
			// above every item and actor.
			Collections.sort(featured_dragon_list, _dragon_comparator);
			for(int j = 0;j < featured_dragon_list.size();j++){
				
				DragonActor dragon = featured_dragon_list.get(j);
				
				if (dragon.visible) {
					dragon.draw(sprite_batch, 1);
				}
			}
			
			
			featured_dragon_list.clear();
			
			
			sprite_batch.end();

			// Resets the batch tint so a colour left by an actor does not carry into later
			// drawing.
			sprite_batch.setColor(1, 1, 1, 1);
		}
	}
	
	/**
	 * True when the rectangles intersect, touching edges included; each is given as left, right,
	 * top, bottom with top above bottom.
	 */
	private boolean overLappingTest(float l1, float r1, float t1, float b1, float l2, float r2, float t2, float b2) {
		if (l1 > r2 || l2 > r1) {
			return false;
		}
		if (t1 < b2 || t2 < b1) {
			return false;
		}

		return true;
	}


	@Override
	public boolean dispatchTouchEvent(int screenX, int screenY, int action, int pointer) {
		
		boolean handled;
		
		switch (action) {
		
		case 0:
		case 1:
			setKeyboardFocus(null);
			
			Actor target = touchFocus[pointer];
			if (target == null)
				target = root;
			
			toStageCoordinates(screenX, screenY, coords);
			// Converts into the focused actor's space, or the root's when no actor holds focus for
			// this pointer.
			Group.toChildCoordinates(target, coords.x, coords.y, point);
			
			// The first pointer reaches the actor only while the effect stage has show_effect set;
			// any other pointer cancels every actor touch with Integer.MIN_VALUE coordinates and
			// clears focus.
			if(pointer == 0) {
				
				if (game_scene.getEffectStage().show_effect) {
					target.touchDown(point.x, point.y, pointer);
					
				}
			} else {
				// 多点触摸时取消所有焦点
				int n = touchFocus.length;
				for (int i = 0; i < n; i++) {
					
					Actor localTouchFocusedActor = touchFocus[i];
					if (localTouchFocusedActor != null) {
						localTouchFocusedActor.touchUp(Integer.MIN_VALUE, Integer.MIN_VALUE, i);
					}
					touchFocus[i] = null;
				}
			}
			
			gesture_detector.touchDown(screenX, screenY, pointer);
			
			handled = true;
			
			break;
			
		case 4:
			toStageCoordinates(screenX, screenY, coords);
			handled = false;
			// Focused actors get the drag first; the loop stops at the first that returns true.
			for (int i = 0, n = touchFocus.length; i < n && !handled; i++) {
				Actor touchFocusedActor = touchFocus[i];
				if (touchFocusedActor != null && touchFocusedActor.touchDragged(coords.x, coords.y, pointer)) {
					handled = true;
				}
			}
			
			if (!handled) {
				// When the detector takes the drag, the scene returns to normal state if allowed
				// and every actor touch is cancelled, so a pan never also drags an actor.
				if (gesture_detector.touchDragged(screenX, screenY, pointer)) {
					if (game_scene.canChangeToNormalState()) {
						game_scene.changeGameState(GameScene.STATE_NORMAL, -1, null);
					}
					
					int n = touchFocus.length;
					for (int i = 0; i < n; i++) {
						Actor localTouchFocusedActor = touchFocus[i];
						if (localTouchFocusedActor != null)
							localTouchFocusedActor.touchUp(Integer.MIN_VALUE, Integer.MIN_VALUE, i);
						touchFocus[i] = null;
					}
					handled = true;
					break;
				}
				
				toStageCoordinates(screenX, screenY, coords);
				
				// Otherwise the drag goes to the first focused actor, whatever it returns.
				for (int i = 0, n = touchFocus.length; i < n && !handled; i++) {
					Actor localTouchFocusedActor = touchFocus[i];
					if (localTouchFocusedActor != null) {
						localTouchFocusedActor.touchDragged(coords.x, coords.y, pointer);
						handled = true;
						break;
					}
				}
			}
			
			break;
					
		default:
			// If no actor takes the event, the gesture is ended and the scene returns to normal
			// state when allowed; the event always counts as handled.
			handled = super.dispatchTouchEvent(screenX, screenY, action, pointer);
			
			if (!handled) {
				gesture_detector.touchUp(screenX, screenY, pointer);
				
				if (game_scene.canChangeToNormalState()) {
					game_scene.changeGameState(GameScene.STATE_NORMAL, -1, null);
				}
				
				handled = true;
			}

		}
		
		return handled;
	}

	class CameraController implements GestureDetector.GestureListener {

		private boolean flinging = false;
		private float velX, velY;
		private boolean camera_zoom = false;
		float target_zoom_scale;
		private boolean focus_to_xy = false;
		float focus_x;
		float focus_y;

		float initialScale = 1;

		/**
		 * A new touch stops every running animation and records the zoom that pinches scale from.
		 */
		public boolean touchDown(int x, int y, int pointer) {
			flinging = false;
			camera_zoom = false;
			initialScale = camera.zoom;
			focus_to_xy = false;
			return false;
		}

		public boolean tap(int x, int y, int count) {
			// At the minimum a double tap jumps to zoom_scale_max; otherwise it drops one level,
			// so from max the order is max_min, min_max, min, then max again; the 0.01 slack
			// covers easing that only approaches its target.
			if (count == 2) {
				if (Math.abs(camera.zoom - zoom_scale_min) < 0.01f) {
					target_zoom_scale = zoom_scale_max;
				} else if (camera.zoom > zoom_scale_min && camera.zoom <= zoom_scale_min_max + 0.01f) {
					target_zoom_scale = zoom_scale_min;
				} else if (camera.zoom > zoom_scale_min_max && camera.zoom <= zoom_scale_max_min + 0.01f) {
					target_zoom_scale = zoom_scale_min_max;
				} else {
					target_zoom_scale = zoom_scale_max_min;
				}

				toStageCoordinates(x, y, coords);
				focusToXy(coords.x, coords.y);

				camera_zoom = true;
			} else {
				camera_zoom = false;
			}
			return false;
		}

		@Override
		public boolean longPress(int x, int y) {
			return true;
		}

		@Override
		public boolean fling(float velocityX, float velocityY) {
			flinging = true;
			// Scaled by zoom so a fling moves the same screen distance at any zoom, then halved.
			velX = camera.zoom * velocityX * 0.5f;
			velY = camera.zoom * velocityY * 0.5f;
			return false;
		}

		public boolean pan(int x, int y, int deltaX, int deltaY) {
			// Screen y grows downward, so x is negated and y kept to make the map follow the
			// finger; zoom converts pixels to world units.
			camera.position.add(-deltaX * camera.zoom, deltaY * camera.zoom, 0);
			return true;
		}

		public boolean zoom(float originalDistance, float currentDistance) {
			// Spreading fingers from 100 to 200 pixels gives ratio 0.5, so initialScale 1.0
			// becomes zoom 0.5 (closer view), then clamped into [zoom_scale_min, zoom_scale_max].
			float ratio = originalDistance / currentDistance;
			camera.zoom = initialScale * ratio;
			if (camera.zoom > zoom_scale_max) {
				camera.zoom = zoom_scale_max;
			} else if (camera.zoom < zoom_scale_min) {
				camera.zoom = zoom_scale_min;
			}

			return true;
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

				// Moves 1/20 of the remaining distance each frame, e.g. a 10-unit step from 200
				// away, and stops once the step is below 0.001.
				float vel_x = (focus_x - camera.position.x) / 20;
				float vel_y = (focus_y - camera.position.y) / 20;

				camera.position.add(vel_x, vel_y, 0);

				if (Math.abs(vel_x) < 0.001f && Math.abs(vel_y) < 0.001f) {
					focus_to_xy = false;
				}
			}

			if (flinging) {
				// Velocity decays 5% per frame, applies per second of frame time with the pan's
				// sign rule, and snaps to zero below 0.01.
				velX *= 0.95f;
				velY *= 0.95f;
				camera.position.add(-velX * Gdx.graphics.getDeltaTime(), velY * Gdx.graphics.getDeltaTime(), 0);

				if (Math.abs(velX) < 0.01f)
					velX = 0;
				if (Math.abs(velY) < 0.01f)
					velY = 0;
			}

			if (camera_zoom) {
				// Closes one fifth of the gap per frame: from 1.0 toward 0.4 the zoom goes 0.88,
				// 0.784 and so on, until the next touch or single tap.
				camera.zoom -= (camera.zoom - target_zoom_scale) / 5;
			}
		}

		public boolean pinch(Vector2 initialFirstPointer, Vector2 initialSecondPointer, Vector2 firstPointer,
				Vector2 secondPointer) {
			return false;
		}

	}
}
