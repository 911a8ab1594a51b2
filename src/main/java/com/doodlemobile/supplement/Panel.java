/*
 * A Group that draws a nine-patch or a texture region behind its children and can clip the
 * children to its bounds with ScissorStack. draw paints the background, then uses Group's own
 * transform handling when transform is on, pushing scissors around the children if clip is set.
 * reverseChildren mirrors the children's vertical order by swapping y values. setClip couples
 * clipping and transform, and the constructor taking only a name enables transform.
 */
package com.doodlemobile.supplement;

import com.badlogic.gdx.graphics.g2d.NinePatch;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Matrix4;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.utils.ScissorStack;

public class Panel extends Group{
	private static final String tag = "Panel";
	
	private NinePatch backgroundPatch;
	private TextureRegion region;
	public boolean clip;

	protected float rx, ry;
	protected int layout_align;
	public Panel(){
		super("panel");
	}
	
	public Panel(NinePatch backgroundPatch, int width, int height){
		this.backgroundPatch = backgroundPatch;
		
		this.width = width;
		this.height = height;
	}
	
	public Panel(NinePatch backgroundPatch, String name, int width, int height){
		super(name);
		this.backgroundPatch = backgroundPatch;
		this.width = width;
		this.height = height;
	}
	
	public Panel(TextureRegion region){
		this.region = region;
		this.width = region.getRegionWidth();
		this.height = region.getRegionHeight();
	}
	
	public Panel(TextureRegion region, String name){
		super(name);
		this.region = region;
		this.width = region.getRegionWidth();
		this.height = region.getRegionHeight();
	}
	
	public Panel(String name) {
		super(name);
		transform = true;
	}
	
	// Swaps the y positions of the children, first with last, moving inward
	public void reverseChildren() {
		// For example, five children at y 0, 10, 20, 30, 40 end at 40, 30, 20, 10, 0. The middle
		// child keeps its y, and with one or no children nothing changes.
		int j = children.size() - 1;
		for (int i = 0; i < children.size() && i < j; i++, j--) {
			float temp = children.get(i).y;
			children.get(i).y = children.get(j).y;
			children.get(j).y = temp;
		}
	}
	
	@Override
	public void draw(SpriteBatch batch, float parentAlpha) {
		if (!visible) return;
		batch.setColor(color.r, color.g, color.b, color.a * parentAlpha);
		
		drawBackground(batch, parentAlpha);
		// When transform is off, Group.draw handles everything.
		if (transform) {
			applyTransform(batch);
			if (clip) {
				calculateScissors(batch.getTransformMatrix());
				// Children are drawn only when the push succeeds, and the pop is paired with that
				// push.
				if (ScissorStack.pushScissors(scissors)) {
					drawChildren(batch, parentAlpha);
					ScissorStack.popScissors();
				}
			} else
				drawChildren(batch, parentAlpha);
			resetTransform(batch);
		} else
			super.draw(batch, parentAlpha);
	}
	
	protected void drawBackground (SpriteBatch batch, float parentAlpha) {
		// A nine-patch takes precedence over the region, and the background is drawn in parent
		// coordinates before any transform.
		if (backgroundPatch != null) {
			batch.setColor(color.r, color.g, color.b, color.a * parentAlpha);
			backgroundPatch.draw(batch, x, y, width, height);
		}
		else if(region != null){
			batch.setColor(color.r, color.g, color.b, color.a * parentAlpha);
			batch.draw(region, x, y, width, height);
		}
	}
	
	public void setBackground(NinePatch background){
		if (this.backgroundPatch == background) return;
		this.backgroundPatch = background;
	}
	
	public void setClip(boolean enabled) {
		clip = enabled;
		// Turning clip off also turns transform off.
		transform = enabled;
	}
	
	final private Rectangle tableBounds = new Rectangle();
	final private Rectangle scissors = new Rectangle();
	/**
	 * The panel's local bounds are projected through the current batch transform and the stage
	 * camera, so the panel needs a stage while clipping.
	 */
	private void calculateScissors (Matrix4 transform) {
		tableBounds.x = 0;
		tableBounds.y = 0;
		tableBounds.width = width;
		tableBounds.height = height;
		ScissorStack.calculateScissors(stage.getCamera(), transform, tableBounds, scissors);
	}
}
