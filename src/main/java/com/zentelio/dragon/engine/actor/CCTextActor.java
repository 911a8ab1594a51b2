/*
 * Draws a string from atlas regions named by single characters, left to right from x, with each
 * glyph overlapping the previous one by 2 px.
 */
package com.zentelio.dragon.engine.actor;

import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.scenes.scene2d.Actor;

import java.util.HashMap;

public class CCTextActor extends Actor
{
    private HashMap<String, TextureAtlas.AtlasRegion> fonts;
    private String text;

    public CCTextActor(String font_des, String text, TextureAtlas font_regions)
    {
        fonts = new HashMap<String, TextureAtlas.AtlasRegion>();
        for(int i = 0; i < font_des.length(); i ++)
        {
            String name = "" + font_des.charAt(i);
            // Each character of font_des is looked up once; a character without a region maps to
            // null.
            fonts.put(name, font_regions.findRegion(name));
        }
        this.text = text;
    }

    public void setText(String text)
    {
        this.text = text;
    }

    @Override
    public void draw(SpriteBatch batch, float parentAlpha)
    {
        if(text == null)
        {
            return;
        }
        batch.setColor(color.r, color.g, color.b, color.a * parentAlpha);
        float startx = x;
        for(int i = 0; i < text.length(); i ++)
        {
            String charactor = "" + text.charAt(i);
            TextureAtlas.AtlasRegion region = fonts.get(charactor);
            // Characters with no region draw nothing and take no space.
            if(region != null)
            {
                batch.draw(region, startx, y);
                startx += region.originalWidth - 2;
            }
        }
    }

    @Override
    public Actor hit(float x, float y)
    {
        return null;
    }
}
