// Stand-in for the libGDX fork's scene2d Stage: a root group seen through an orthographic camera,
// fed with screen touches in the fork's action codes (0/1 down, 2/3 up, 4 move, 5 cancel).
package com.badlogic.gdx.scenes.scene2d;

import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.math.Vector3;

import java.util.List;

public class Stage {
    public boolean visible = true;
    protected float width;
    protected float height;
    protected Group root;
    protected OrthographicCamera camera;
    protected final Actor[] touchFocus = new Actor[10];
    protected Actor keyboardFocus;
    protected final Vector2 coords = new Vector2();
    protected final Vector2 point = new Vector2();
    protected final Vector3 tmp = new Vector3();

    public Stage(boolean stretch, float width, float height, boolean keepAspectRatio) {
        root = new Group("root");
        root.setStage(this);
        camera = new OrthographicCamera();
        setViewport(width, height, keepAspectRatio);
    }

    /** Sizes the stage and centres the camera on it. */
    public void setViewport(float width, float height, boolean keepAspectRatio) {
        this.width = width;
        this.height = height;
        camera.viewportWidth = width;
        camera.viewportHeight = height;
        camera.position.set(width / 2, height / 2, 0);
        camera.update();
    }

    public void act(int delta) {
        root.act(delta);
    }

    public void draw(SpriteBatch batch) {
        camera.update();
        if (!root.visible) {
            return;
        }
        batch.setProjectionMatrix(camera.combined);
        batch.begin();
        root.draw(batch, 1);
        batch.end();
    }

    /**
     * A down goes to the root and says whether an actor took it; drags and the up go to the
     * pointer's focused actor in its own coordinates. A cancel ends the touch far outside, so
     * no click follows.
     */
    public boolean dispatchTouchEvent(int x, int y, int action, int pointer) {
        if (pointer < 0 || pointer >= touchFocus.length) {
            return false;
        }
        toStageCoordinates(x, y, coords);
        if (action == 0 || action == 1) {
            setKeyboardFocus(null);
            touchFocus[pointer] = null;
            Group.toChildCoordinates(root, coords.x, coords.y, point);
            boolean taken = root.touchDown(point.x, point.y, pointer);
            if (taken && touchFocus[pointer] == null) {
                touchFocus[pointer] = root;
            }
            return taken;
        }
        Actor target = touchFocus[pointer];
        if (target == null) {
            return false;
        }
        if (action == 4) {
            target.toLocalCoordinates(point.set(coords.x, coords.y));
            target.touchDragged(point.x, point.y, pointer);
            return true;
        }
        touchFocus[pointer] = null;
        if (action == 5) {
            target.touchUp(Integer.MIN_VALUE, Integer.MIN_VALUE, pointer);
        } else {
            target.toLocalCoordinates(point.set(coords.x, coords.y));
            target.touchUp(point.x, point.y, pointer);
        }
        return true;
    }

    /** Unprojects screen pixels (y down) through the camera into stage coordinates. */
    public void toStageCoordinates(int x, int y, Vector2 out) {
        camera.unproject(tmp.set(x, y, 0));
        out.x = tmp.x;
        out.y = tmp.y;
    }

    public boolean keyUp(int keycode) {
        return false;
    }

    public boolean keyTyped(char character) {
        return false;
    }

    public void addActor(Actor actor) {
        root.addActor(actor);
    }

    public void removeActor(Actor actor) {
        root.removeActor(actor);
    }

    public void clear() {
        root.clear();
    }

    public List<Actor> getActors() {
        return root.getActors();
    }

    public void setCamera(OrthographicCamera camera) {
        this.camera = camera;
    }

    public OrthographicCamera getCamera() {
        return camera;
    }

    public Actor getTouchFocus(int pointer) {
        return touchFocus[pointer];
    }

    public void setTouchFocus(Actor actor, int pointer) {
        touchFocus[pointer] = actor;
    }

    /** Drops every focus the actor holds, as when it leaves the stage. */
    public void unfocus(Actor actor) {
        for (int i = 0; i < touchFocus.length; i++) {
            if (touchFocus[i] == actor) {
                touchFocus[i] = null;
            }
        }
        if (keyboardFocus == actor) {
            keyboardFocus = null;
        }
    }

    public void setKeyboardFocus(Actor actor) {
        keyboardFocus = actor;
    }

}
