/*
 * A touchable image button with normal, pressed and disabled regions. touchDown marks it pressed,
 * touchUp fires the ClickListener only when the release is inside the button, and draw picks the
 * region and tint from touchable, is_touching and is_downing_keep. Its size comes from the normal
 * region.
 */
package com.zentelio.dragon.engine.actor;

import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.ClickListener;

public class ButtonActor extends Actor
{
    public int unique_id;
    protected TextureRegion normal_texture_region;
    protected TextureRegion down_texture_region;
    protected TextureRegion disable_texture_region;
    private ClickListener click_listener;
    /**
     * Tint used while pressed, and for the normal region when disabled; it defaults to white.
     */
    protected float touch_r;
    protected float touch_g;
    protected float touch_b;

    /**
     * When true, the button is drawn pressed even without a touch.
     */
    public boolean is_downing_keep;
    public boolean is_touching;
    /**
     * Scale applied to the pressed image in place of scaleX and scaleY, unless shrink is set.
     */
    public float touch_scale;
    public boolean shrink;

    public ButtonActor(TextureRegion normalTextureRegion, TextureRegion downTextureRegion, TextureRegion disableTextureRegion)
    {
        touch_r = 1.0f;
        touch_g = 1.0f;
        touch_b = 1.0f;
        is_downing_keep = false;
        is_touching = false;
        touch_scale = 1.0f;
        shrink = false;
        this.normal_texture_region=normalTextureRegion;
        this.down_texture_region=downTextureRegion;
        this.disable_texture_region=disableTextureRegion;
        // Width and height follow the normal region; without one they stay as they were.
        initWidthAndHeight();
    }

    public ButtonActor(TextureRegion normalTextureRegion)
    {
        touch_r = 1.0f;
        touch_g = 1.0f;
        touch_b = 1.0f;
        is_downing_keep = false;
        is_touching = false;
        touch_scale = 1.0f;
        shrink = false;
        this.normal_texture_region=normalTextureRegion;
        this.down_texture_region=null;
        this.disable_texture_region=null;
        initWidthAndHeight();
    }

    public void initWidthAndHeight()
    {
        if(this.normal_texture_region!=null)
        {
            this.width=this.normal_texture_region.getRegionWidth();
            this.height=this.normal_texture_region.getRegionHeight();
        }
    }

    public void setButtonRegion(TextureRegion normalTextureRegion, TextureRegion downTextureRegion, TextureRegion disableTextureRegion)
    {
        this.normal_texture_region=normalTextureRegion;
        this.down_texture_region=downTextureRegion;
        this.disable_texture_region=disableTextureRegion;
        initWidthAndHeight();
    }

    public void setNormalTextureRegion(TextureRegion normalTextureRegion)
    {
        this.normal_texture_region=normalTextureRegion;
        initWidthAndHeight();
    }

    /**
     * Pressed and disabled regions never change the button's size.
     */
    public void setDownTextureRegion(TextureRegion downTextureRegion)
    {
        this.down_texture_region=downTextureRegion;
    }

    public void setDisableTextureRegion(TextureRegion disableTextureRegion)
    {
        this.disable_texture_region=disableTextureRegion;
    }

    public boolean touchDown(float x, float y, int pointer)
    {
        // Always claims the touch, so the matching touchUp comes back here.
        is_touching = true;
        return true;
    }

    public void touchUp(float x, float y, int pointer)
    {
        // A click needs the release point inside the button. A touchUp sent far outside, as
        // ScrollVGroup does when a press turns into a scroll, only clears the pressed state.
        if(this.hit(x, y)!=null && click_listener != null)
        {
            click_listener.click(this, x, y);
        }
        is_touching = false;
    }

    public void setOnClickListener(ClickListener clickListener)
    {
        this.click_listener=clickListener;
    }

    public void setTouchColor(float r, float g, float b)
    {
        touch_r = r;
        touch_g = g;
        touch_b = b;
    }

    public void draw(SpriteBatch batch, float parentAlpha)
    {
        // Disabled look, where the first region present wins: disabled, then pressed, then normal
        // with the touch tint. These are drawn at natural size, without scale or rotation.
        if(!this.touchable)
        {
            if(this.disable_texture_region!=null)
            {
                batch.setColor(this.color.r, this.color.g, this.color.b, this.color.a * parentAlpha);
                batch.draw(this.disable_texture_region, this.x, this.y);
            }
            else if(this.down_texture_region!=null)
            {
                batch.setColor(this.color.r, this.color.g, this.color.b, this.color.a * parentAlpha);
                batch.draw(this.down_texture_region, this.x, this.y);
            }
            else if(this.normal_texture_region!=null)
            {
                batch.setColor(touch_r, touch_g, touch_b, parentAlpha);
                batch.draw(this.normal_texture_region, this.x, this.y);
            }
            return;
        }
        // Idle: the normal region with the actor's colour, origin, scale and rotation.
        if((!this.is_touching) && (!this.is_downing_keep))
        {
            if(this.normal_texture_region!=null)
            {
                batch.setColor(this.color.r, this.color.g, this.color.b, this.color.a * parentAlpha);
                batch.draw(this.normal_texture_region, this.x, this.y, this.originX, this.originY, this.width, this.height, this.scaleX, this.scaleY, this.rotation);
            }
        }
        else
        {
            batch.setColor(touch_r, touch_g, touch_b, parentAlpha);
            if(this.down_texture_region!=null)
            {
                if(shrink)
                {
                    // Shrink draws the image at 24/25 size, inset by 1/50 on each side so it stays
                    // centred: a button 100 wide draws 96 wide at x + 2.
                    batch.draw(this.down_texture_region, this.x + width/50.0f, this.y + height/50.0f, width * 24.0f / 25.0f, height * 24.0f / 25.0f);
                }
                else
                {
                    batch.draw(this.down_texture_region, this.x, this.y, this.originX, this.originY, this.width, this.height,  touch_scale, touch_scale, this.rotation);
                }
            }
            else if(this.normal_texture_region!=null)
            {
                // Without a pressed region, the normal region stands in for it with the touch
                // tint.
                if(shrink)
                {
                    batch.draw(this.normal_texture_region, this.x + width/50.0f, this.y + height/50.0f, width * 24.0f / 25.0f, height * 24.0f / 25.0f);
                }
                else
                {
                    batch.draw(this.normal_texture_region, this.x, this.y, this.originX, this.originY, this.width, this.height,  touch_scale, touch_scale, this.rotation);
                }
            }
        }
    }

    @Override
    public Actor hit(float x, float y)
    {
        // Uses local coordinates; the strict comparisons leave the edges and the origin outside.
        if(x>0 && y>0 && x<this.width && y<this.height)
        {
            return this;
        }
        else
        {
            return null;
        }
    }
}
