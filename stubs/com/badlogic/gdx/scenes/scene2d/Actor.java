// Stand-in for the libGDX fork's scene2d Actor: a node with position, size, origin, scale,
// rotation, colour and actions run by act(int ms).
package com.badlogic.gdx.scenes.scene2d;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.math.Vector2;

import java.util.ArrayList;

public abstract class Actor {
    public Group parent;
    public Stage stage;
    public String name;
    public boolean touchable = true;
    public boolean visible = true;
    public float x;
    public float y;
    public float width;
    public float height;
    public float originX;
    public float originY;
    public float scaleX = 1;
    public float scaleY = 1;
    public float rotation;
    public Color color = new Color(1, 1, 1, 1);
    public int type;
    public boolean is_decorating;
    public float flag_offset_y;
    protected ArrayList<Action> actions = new ArrayList<Action>(0);
    private boolean toRemove;

    public Actor() {
        this(null);
    }

    public Actor(String name) {
        this.name = name;
    }

    public abstract void draw(SpriteBatch batch, float parentAlpha);

    public boolean touchDown(float x, float y, int pointer) {
        return false;
    }

    public void touchUp(float x, float y, int pointer) {
    }

    public boolean touchDragged(float x, float y, int pointer) {
        return false;
    }

    /** Returns this actor when the point, in its own coordinates, lies inside it. */
    public Actor hit(float x, float y) {
        return x >= 0 && x < width && y >= 0 && y < height ? this : null;
    }

    /** Runs the actions, whose durations are seconds; delta is in milliseconds. */
    public void act(int delta) {
        if (actions.isEmpty()) {
            return;
        }
        float seconds = delta / 1000f;
        Action[] running = actions.toArray(new Action[actions.size()]);
        for (Action action : running) {
            if (!actions.contains(action)) {
                continue;
            }
            action.act(seconds);
            if (action.isDone() && actions.remove(action)) {
                action.finish();
            }
        }
    }

    public void action(Action action) {
        action.setTarget(this);
        actions.add(action);
    }

    public void clearActions() {
        actions.clear();
    }

    public void remove() {
        if (parent != null) {
            parent.removeActor(this);
        }
    }

    public void markToRemove(boolean remove) {
        toRemove = remove;
    }

    public boolean isMarkedToRemove() {
        return toRemove;
    }

    /** Converts stage coordinates into this actor's own coordinates. */
    public void toLocalCoordinates(Vector2 stageCoords) {
        if (parent != null) {
            parent.toLocalCoordinates(stageCoords);
        }
        Group.toChildCoordinates(this, stageCoords.x, stageCoords.y, stageCoords);
    }

    void setStage(Stage stage) {
        this.stage = stage;
    }

    public float getX() {
        return x;
    }

    public float getY() {
        return y;
    }

    public void setPosition(float x, float y) {
        this.x = x;
        this.y = y;
    }

    public void setX(float x) {
        this.x = x;
    }

    public void setY(float y) {
        this.y = y;
    }

    public void setWidthAndHeight(float width, float height) {
        this.width = width;
        this.height = height;
    }

    public void setWidth(float width) {
        this.width = width;
    }

    public void setOrigin(float originX, float originY) {
        this.originX = originX;
        this.originY = originY;
    }

    public void setScale(float scaleX, float scaleY) {
        this.scaleX = scaleX;
        this.scaleY = scaleY;
    }
}
