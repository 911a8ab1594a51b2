// Stand-in for the libGDX fork's scene2d Group: children drawn, acted and hit-tested in the
// group's own coordinates, the topmost child first for touches.
package com.badlogic.gdx.scenes.scene2d;

import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.math.Matrix3;
import com.badlogic.gdx.math.Matrix4;
import com.badlogic.gdx.math.Vector2;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class Group extends Actor {
    protected final List<Actor> children = new ArrayList<Actor>();
    public Actor lastTouchedChild;
    public boolean transform = true;
    protected final Matrix4 batchTransform = new Matrix4();
    protected final Matrix4 oldBatchTransform = new Matrix4();
    protected final Matrix3 worldTransform = new Matrix3();
    private final Matrix4 localTransform = new Matrix4();
    private final Vector2 point = new Vector2();

    public Group() {
        this(null);
    }

    public Group(String name) {
        super(name);
    }

    @Override
    public void act(int delta) {
        super.act(delta);
        for (int i = 0; i < children.size(); i++) {
            Actor child = children.get(i);
            child.act(delta);
            if (child.isMarkedToRemove()) {
                child.markToRemove(false);
                removeActor(child);
                i--;
            }
        }
    }

    @Override
    public void draw(SpriteBatch batch, float parentAlpha) {
        if (transform) {
            applyTransform(batch);
        }
        drawChildren(batch, parentAlpha);
        if (transform) {
            resetTransform(batch);
        }
    }

    /** Without a transform the children are drawn in the parent's space, shifted by x and y. */
    protected void drawChildren(SpriteBatch batch, float parentAlpha) {
        parentAlpha *= color.a;
        for (int i = 0; i < children.size(); i++) {
            Actor child = children.get(i);
            if (!child.visible) {
                continue;
            }
            if (transform) {
                child.draw(batch, parentAlpha);
            } else {
                child.x += x;
                child.y += y;
                child.draw(batch, parentAlpha);
                child.x -= x;
                child.y -= y;
            }
        }
    }

    /** Sets the batch transform to the parent's times this group's position, rotation and scale. */
    protected void applyTransform(SpriteBatch batch) {
        worldTransform.idt().translate(x + originX, y + originY).rotate(rotation)
                .scale(scaleX, scaleY).translate(-originX, -originY);
        oldBatchTransform.set(batch.getTransformMatrix());
        batchTransform.set(oldBatchTransform).mul(localTransform.set(worldTransform));
        batch.setTransformMatrix(batchTransform);
    }

    protected void resetTransform(SpriteBatch batch) {
        batch.setTransformMatrix(oldBatchTransform);
    }

    /**
     * Offers the touch to the visible, touchable children from the top down; the first that takes
     * it gets the pointer's focus unless a deeper actor already has it.
     */
    @Override
    public boolean touchDown(float x, float y, int pointer) {
        if (!touchable || !visible) {
            return false;
        }
        for (int i = children.size() - 1; i >= 0; i--) {
            Actor child = children.get(i);
            if (!child.touchable || !child.visible) {
                continue;
            }
            toChildCoordinates(child, x, y, point);
            if (child.hit(point.x, point.y) == null) {
                continue;
            }
            if (child instanceof Group) {
                ((Group) child).lastTouchedChild = null;
            }
            if (child.touchDown(point.x, point.y, pointer)) {
                if (stage != null && stage.getTouchFocus(pointer) == null) {
                    stage.setTouchFocus(child, pointer);
                }
                lastTouchedChild = child;
                return true;
            }
        }
        lastTouchedChild = null;
        return false;
    }

    /** Returns the topmost child hit at the point, given in this group's coordinates. */
    @Override
    public Actor hit(float x, float y) {
        for (int i = children.size() - 1; i >= 0; i--) {
            Actor child = children.get(i);
            if (!child.touchable || !child.visible) {
                continue;
            }
            toChildCoordinates(child, x, y, point);
            Actor hit = child.hit(point.x, point.y);
            if (hit != null) {
                return hit;
            }
        }
        return null;
    }

    public void addActor(Actor actor) {
        if (actor.parent != null) {
            actor.parent.removeActor(actor);
        }
        children.add(actor);
        actor.parent = this;
        actor.setStage(stage);
    }

    public void removeActor(Actor actor) {
        if (children.remove(actor)) {
            if (stage != null) {
                stage.unfocus(actor);
            }
            actor.parent = null;
            actor.setStage(null);
            if (lastTouchedChild == actor) {
                lastTouchedChild = null;
            }
        }
    }

    public void clear() {
        for (int i = children.size() - 1; i >= 0; i--) {
            removeActor(children.get(i));
        }
    }

    public void sortChildren(Comparator<Actor> comparator) {
        Collections.sort(children, comparator);
    }

    public List<Actor> getActors() {
        return children;
    }

    @Override
    void setStage(Stage stage) {
        super.setStage(stage);
        for (int i = 0; i < children.size(); i++) {
            children.get(i).setStage(stage);
        }
    }

    /** Converts a point in the parent's coordinates into the child's own coordinates. */
    public static void toChildCoordinates(Actor child, float x, float y, Vector2 out) {
        float localX = x - child.x - child.originX;
        float localY = y - child.y - child.originY;
        if (child.rotation != 0) {
            double radians = Math.toRadians(-child.rotation);
            float cos = (float) Math.cos(radians);
            float sin = (float) Math.sin(radians);
            float rotatedX = localX * cos - localY * sin;
            localY = localX * sin + localY * cos;
            localX = rotatedX;
        }
        out.x = localX / child.scaleX + child.originX;
        out.y = localY / child.scaleY + child.originY;
    }
}
