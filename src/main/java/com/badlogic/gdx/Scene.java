package com.badlogic.gdx;

import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.zentelio.dragon.engine.RenderHelper;
import com.zentelio.dragon.interfaces.LeaveSceneListener;

import java.util.ArrayList;

/**
 * This class represents the game scene,which contains a set of stages and
 * support handle the events for stages
 */
public class Scene implements InputProcessor {

    /* stages list */
    private ArrayList<Stage> stage_list = new ArrayList<Stage>();
    /* stage size*/
    private int stage_list_size;
    /* current stage */
    private Stage _touchFocusStage = null;
    /* leave scene with alpha */
    protected float leave_alpha = 0.0f;
    /* leave scene listener */
    protected LeaveSceneListener leave_scene_listener;
    /* scene camera */
    protected OrthographicCamera camera;
    /* if   leave current scene */
    protected boolean leave_scene;

    /**
     * set leave scene listener
     * 
     * @param leavesceneListner
     *            the leave scene listener
     */
    public void setLeaveSceneListener(LeaveSceneListener leavesceneListner) {
        this.leave_scene_listener = leavesceneListner;
    }

    /**
     * get leave scene listener
     * 
     * @return the leave scene listener
     */
    public LeaveSceneListener getLeaveSceneListener() {
        return this.leave_scene_listener;
    }

    /**
     * constructor
     * 
     */
    public Scene() {
    }

    /**
     * constructor with stages
     * 
     * @param stages
     *            the stages of the scene
     */
    public Scene(final Stage[] stages) {
        // stage_list_size must always match stage_list.size(). update, render and setCamera loop
        // by the counter, so a stage added to the list any other way is never acted, drawn or
        // given the camera.
        for (int i = 0; i < stages.length; ++i) {
            stage_list.add(stages[i]);
        }
        stage_list_size = stages.length;
    }

    /**
     * set camera
     * 
     * @param camera
     *            the camera, always assigned to all stages
     * @param assignToStage
     *            unused
     */
    public void setCamera(final OrthographicCamera camera,
            final boolean assignToStage) {
        // assignToStage is ignored. The camera always goes to every stage.
        this.camera = camera;
        int size = this.stage_list_size;
        for (int i = 0; i < size; ++i) {
            stage_list.get(i).setCamera(camera);
        }
    }

    public void addStage(final Stage stage) {
        ++stage_list_size;
        stage_list.add(stage);
    }

    /**
     * 
     * @param stageIndex
     *            the stage index
     * @param actor
     *            the actor will be added to stage ,with stage index stageIndex
     * @return whether the actor was added
     */
    public boolean addActor(int stageIndex, final Actor actor) {
        // Returns false for an out-of-range index instead of throwing.
        if ((stage_list_size > stageIndex) && (stageIndex >= 0)) {
            Stage stage = stage_list.get(stageIndex);
            stage.addActor(actor);
            return true;
        } else {
            return false;
        }
    }

    /**
     * call back for click event with target actor and the current target
     * position
     * 
     * @param actor
     * @param x
     * @param y
     */
    public void click(Actor actor, float x, float y) {

    }

    /**
     * clear the stage in scene
     */
    public void clearStages() {
        this.stage_list_size = 0;
        this.stage_list.clear();
    }

    public void update(final int delta) {
        for (int i = 0; i < stage_list_size; ++i) {
            Stage s = stage_list.get(i);
            if (s.visible) {
                s.act(delta);
            }
        }
    }

    /**
     * render for scene ,with sprite batch
     * 
     * @param spriteBatch
     *            the sprite batch
     */
    public void render(final SpriteBatch spriteBatch) {
        for (int i = 0; i < stage_list_size; ++i) {
            Stage s = stage_list.get(i);
            if (s.visible) {
                // Resets the batch tint before each stage, so one stage's colour does not carry
                // into the next.
                spriteBatch.setColor(1.0f, 1.0f, 1.0f, 1.0f);
                s.draw(spriteBatch);
            }
        }
        postRender(spriteBatch);
    }

    /**
     * post render the complete scene
     * 
     * @param spriteBatch
     *            the sprite batch
     */
    protected void postRender(final SpriteBatch spriteBatch) {
        // Draws a full-screen fade overlay after all stages. leave_alpha moves by 0.1 per rendered
        // frame and is clamped to [0, 1], so a full fade in either direction takes about 10
        // frames. leave_scene_listener must be set whenever leave_scene is true or leave_alpha is
        // above 0.
        if (leave_scene) {
            leave_alpha = leave_alpha + 0.1f;
            if (leave_alpha > 1.0f) {
                leave_alpha = 1.0f;
            }
            RenderHelper.renderFilledRect(spriteBatch, 0.0f, 0.0f, 0.0f,
                    leave_alpha, 0.0f, 0.0f, Gdx.graphics.getWidth(),
                    Gdx.graphics.getHeight(),
                    this.leave_scene_listener.getShapeRenderer());
        } else if (leave_alpha > 0) {
            leave_alpha -= 0.1f;
            if (leave_alpha < 0.0f) {
                leave_alpha = 0.0f;
            }
            RenderHelper.renderFilledRect(spriteBatch, 0.0f, 0.0f, 0.0f,
                    leave_alpha, 0.0f, 0.0f, Gdx.graphics.getWidth(),
                    Gdx.graphics.getHeight(),
                    this.leave_scene_listener.getShapeRenderer());
        }
    }

    /**
     * event for screen resize
     * 
     * @param width
     *            the new width of screen
     * @param height
     *            the new height of screen
     */
    public void resize(int width, int height) {
    }

    /**
     * Called the scene is show on screen
     * 
     * */
    public void show() {
    }

    /**
     * Called the scene paused
     * 
     * */
    public void pause() {
    }

    /**
     * Called the scene resumed
     * 
     * */
    public void resume() {
    }

    /**
     * the scene is disposed
     * 
     * @param nextScene
     *            the next scene during the transition
     */
    public void dispose(final Scene nextScene) {
    }

    @Override
    public boolean dispatchTouchEvent(final int x, final int y,
            final int action, final int pointerIndexUserData) {
        // touches are consumed while the scene is fading out
        if (leave_scene || leave_alpha > 0) {
            return true;
        }

        // Action 0 starts a new gesture. Any previous focus is dropped and the stages are offered
        // the event.
        if (action == 0) {
            if (_touchFocusStage != null) {
                _touchFocusStage = null;
            }

            // Goes from last to first because later stages are drawn on top, so the topmost
            // visible stage gets the first chance. The first stage to consume the event receives
            // the rest of the gesture.
            for (int i = stage_list.size() - 1; i >= 0; i--) {
                Stage stage = stage_list.get(i);
                if (stage == null)
                    continue;
                if (stage.visible == false) {
                    continue;
                }
                if (stage.dispatchTouchEvent(x, y, action, pointerIndexUserData)) {
                    _touchFocusStage = stage;
                    return true;
                }
            }
        }

        boolean isUpOrCancel = (action == 2 || action == 5);

        Stage target = _touchFocusStage;
        if (target == null) {
            // With no focused stage, the event goes to onTouchEvent.
            return onTouchEvent(x, y, action, pointerIndexUserData);
        }

        // Focus is cleared before the final event is forwarded. The target still gets this event,
        // but the next gesture starts fresh.
        if (isUpOrCancel)
            _touchFocusStage = null;

        return target.dispatchTouchEvent(x, y, action,
                pointerIndexUserData);
    }

    /**
     * Receives touches that no stage consumed. Subclasses override it; the default consumes
     * nothing.
     */
    public boolean onTouchEvent(final int x, final int y, final int action,
            final int pointerIndexUserData) {
        return false;
    }

    public boolean keyDown(int keycode) {
        return false;
    }

    @Override
    public boolean keyUp(int keycode) {
        return false;
    }

    @Override
    public boolean keyTyped(char character) {
        return false;
    }
}
