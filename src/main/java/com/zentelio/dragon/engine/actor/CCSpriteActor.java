/*
 * Draws a Sprite at the actor's position, tinted by the actor colour with premultiplied alpha, and
 * never takes touches. When colour change is on, act pulses the colour's red, green and blue
 * between 1.0 and 0.7.
 */
package com.zentelio.dragon.engine.actor;

import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.scenes.scene2d.Actor;

public class CCSpriteActor extends Actor
{
    private float color_change;
    private float color_change_accel;
    private boolean change_color;
    protected Sprite sprite;
    public int unique_id;

    public CCSpriteActor (Sprite sprite)
    {
        color_change = 0.0f;
        color_change_accel = 0.01f;
        change_color = false;
        this.sprite = sprite;
        if(sprite!=null)
        {
            // The actor takes the sprite's size; with a null sprite, width and height stay as they
            // were.
            width = sprite.getWidth();
            height = sprite.getHeight();
        }
    }

    public CCSpriteActor (String name, Sprite sprite)
    {
        super(name);
        color_change = 0.0f;
        color_change_accel = 0.01f;
        change_color = false;
        this.sprite = sprite;
        if(sprite!=null)
        {
            width = sprite.getWidth();
            height = sprite.getHeight();
        }
    }

    public void setPosition(float x, float y)
    {
        this.x = x;
        this.y = y;
        if(sprite != null)
        {
            sprite.setPosition(x, y);
        }
    }

    public void act(int delta)
    {
        if(!change_color)
        {
            return;
        }
        // Moves 0.01 per act call whatever delta is, so a full cycle from 1.0 down to 0.7 and back
        // takes about 60 calls.
        color_change += color_change_accel;
        if(color_change_accel > 0 && color_change > 1.0f)
        {
            color_change = 1.0f;
            color_change_accel = -0.01f;
        }
        else if(color_change_accel < 0 && color_change < 0.7f)
        {
            color_change = 0.7f;
            color_change_accel = 0.01f;
        }
        color.r = color_change;
        color.g = color_change;
        color.b = color_change;
    }

    public void setChangeColor(boolean change_color)
    {
        this.change_color = change_color;
        // The pulse starts at 1.0 heading down; switching it off resets the colour to white.
        color_change = 1.0f;
        color_change_accel = -0.01f;
        if(!this.change_color)
        {
            color.r = color.g = color.b = 1f;
        }
    }

    public boolean isColorChange()
    {
        return this.change_color;
    }

    public Sprite getSprite()
    {
        return this.sprite;
    }

    public void setSprite(Sprite sprite)
    {
        this.sprite = sprite;
    }

    public void draw(SpriteBatch sprite_batch, float parentAlpha)
    {
        if(sprite!=null)
        {
            // Keeps the sprite on the actor's x and y even when they were set directly rather than
            // through setPosition.
            if(sprite.getX() != x || sprite.getY() != y)
            {
                sprite.setPosition(x, y);
            }
            float alpha = parentAlpha * color.a;
            // The colour channels are multiplied by alpha: red 0.8 at alpha 0.5 gives 0.4.
            sprite.setColor(color.r * alpha, color.g * alpha, color.b * alpha, alpha);
            sprite.draw(sprite_batch);
        }
    }

    @Override
    public Actor hit(float x, float y)
    {
        return null;
    }
}
