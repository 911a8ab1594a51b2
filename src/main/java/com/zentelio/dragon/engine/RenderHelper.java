/*
 * Draws a solid rectangle in the given color and alpha with a ShapeRenderer, turning standard
 * alpha blending on for the draw.
 */
package com.zentelio.dragon.engine;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.GL10;
import com.badlogic.gdx.graphics.GLCommon;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.glutils.ShapeRenderer;
import com.badlogic.gdx.graphics.glutils.ShapeRenderer.ShapeType;

public class RenderHelper {
	
	public static void renderFilledRect(SpriteBatch batch, float r, float g, float b, float alpha, float x, float y, float width, float height, ShapeRenderer shape_renderer) {
				
		GLCommon gl = Gdx.gl;
		gl.glEnable(GL10.GL_BLEND);
		gl.glBlendFunc(GL10.GL_SRC_ALPHA, GL10.GL_ONE_MINUS_SRC_ALPHA);

		shape_renderer.begin(ShapeType.FilledRectangle);
		shape_renderer.setColor(r, g, b, alpha);
		shape_renderer.filledRect(x, y, width, height);
		shape_renderer.end();

		// Blending is left disabled afterwards, whatever its state was before the call.
		gl.glDisable(GL10.GL_BLEND);
		
	}

}
