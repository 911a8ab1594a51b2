/*
 * Draws its children clipped to a rectangle: bound, in the group's local coordinates, is projected
 * through the camera and the translated batch transform into a screen scissor, the children draw
 * inside it, and the batch is flushed before the scissor is popped. setCamera must be called
 * before draw. hit returns the group itself for any point inside bound, so its children never
 * receive touches.
 */
package com.zentelio.dragon.engine;

import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.utils.ScissorStack;

public class CullingGroup extends Group {
	
	protected OrthographicCamera camera;
	protected Rectangle scissor_rect = new Rectangle();
	protected Rectangle bound = new Rectangle();
	
	public void setCamera(OrthographicCamera camera) {
		this.camera = camera;
	}
	
	@Override
	public void draw(SpriteBatch spriteBatch, float parentAlpha) {
		if (children.size() == 0) {
			return;
		}
		
		oldBatchTransform.set(spriteBatch.getTransformMatrix());
		// Translating by the group's x and y lets both bound and the children use local
		// coordinates.
		batchTransform.set(spriteBatch.getTransformMatrix()).translate(x, y, 0);
		spriteBatch.setTransformMatrix(batchTransform);
		
		ScissorStack.calculateScissors(camera, spriteBatch.getTransformMatrix(),
				bound, scissor_rect);
		// If the scissor is under one pixel, nothing would be visible, so the transform is
		// restored and drawing is skipped.
		if (scissor_rect.width < 1 || scissor_rect.height < 1) {
			spriteBatch.setTransformMatrix(oldBatchTransform);
			return;
		}
		ScissorStack.pushScissors(scissor_rect);
		
		// Children get parentAlpha unchanged, so this group's own colour alpha is not applied.
		for (int i = 0; i < children.size(); i++) {
			Actor child = children.get(i);
			if (!child.visible) continue;
			child.draw(spriteBatch, parentAlpha);
		}
		
		// The flush renders the batched sprites while the scissor is still active; without it they
		// would draw later without clipping.
		spriteBatch.flush();
		
		ScissorStack.popScissors();
		
		spriteBatch.setTransformMatrix(oldBatchTransform);
	}
	
	public void setBound(float x, float y, float width, float height) {
		bound.x = x;
		bound.y = y;
		bound.width = width;
		bound.height = height;
	}
	
	@Override
	public Actor hit(float x, float y) {
		// The edges count as inside, for example x equal to bound.x or to bound.x + bound.width.
		if (x < bound.x || y < bound.y)
			return null;
		if (x > bound.width + bound.x || y > bound.height + bound.y)
			return null;
		return this;
	}

}
