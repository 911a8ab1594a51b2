// Stand-in for the engine's rectangle (libGDX fork).
package com.badlogic.gdx.math;

public class Rectangle {
    public float x, y, width, height;

    public Rectangle() {
    }

    public Rectangle(float x, float y, float width, float height) {
        set(x, y, width, height);
    }

    public Rectangle(Rectangle rect) {
        set(rect.x, rect.y, rect.width, rect.height);
    }

    public void set(float x, float y, float width, float height) {
        this.x = x;
        this.y = y;
        this.width = width;
        this.height = height;
    }

    public void set(Rectangle rect) {
        set(rect.x, rect.y, rect.width, rect.height);
    }

    public boolean contains(float x, float y) {
        return this.x <= x && this.x + width >= x && this.y <= y && this.y + height >= y;
    }

    public boolean overlaps(Rectangle r) {
        return x < r.x + r.width && x + width > r.x && y < r.y + r.height && y + height > r.y;
    }

    @Override
    public String toString() {
        return x + "," + y + "," + width + "," + height;
    }
}
