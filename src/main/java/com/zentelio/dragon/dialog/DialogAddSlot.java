/*
 * Builds a confirmation dialog for buying one extra slot with diamonds. init sets the price and
 * the message. Yes sends the add-slot shop request when ItemManager reports enough diamonds;
 * otherwise it closes the dialog and sends the shop scene away. No just closes the dialog. Call
 * init before showing it, since slot_cost starts at 0 while the constructor text says 20.
 */
package com.zentelio.dragon.dialog;

import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.NinePatch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.ClickListener;
import com.doodlemobile.social.api.ShopAPI;
import com.zentelio.dragon.DoodleHelper;
import com.zentelio.dragon.ItemManager;
import com.zentelio.dragon.data.Textures;
import com.zentelio.dragon.data.Var;
import com.zentelio.dragon.engine.IDialog;
import com.zentelio.dragon.engine.actor.ButtonActor;
import com.zentelio.dragon.engine.actor.ImageActor;
import com.zentelio.dragon.engine.actor.NinePatchActor;
import com.zentelio.dragon.uglysprite.XXTextActor;

public class DialogAddSlot extends IDialog {

	private int slot_cost;
	private XXTextActor content;
	
	public DialogAddSlot(OrthographicCamera camera, float screenwidth,
			float screenheight, boolean shaded) {
		super(false, screenwidth, screenheight, shaded);
		this.camera = camera;
		
		
		TextureAtlas ta = TextureAtlas.createTextureAtlas("dialog_use.pack");

		
		NinePatch piece1 = ta.createPatch("goalleft");
		NinePatchActor background = new NinePatchActor(ta.createPatch("back"), 457, 200);
		NinePatchActor left = new NinePatchActor(piece1, 10, 200);
		NinePatchActor right = new NinePatchActor(piece1, 10, 200);
		
		ImageActor upper = new ImageActor (ta.findRegion("rewardupperx"));
		ImageActor lower = new ImageActor (ta.findRegion("inforlower"));
		ImageActor diamond_icon = new ImageActor (ta.findRegion("icondiamondbig"));	
		// Origin at 25,25 makes the 0.7 scale shrink the icon about that point rather than about
		// its lower-left corner.
		diamond_icon.setOrigin(25, 25);
		diamond_icon.setScale(0.7f, 0.7f);
		
		BitmapFont font_a = Textures.getInstance().getBitmapFont("font22");
		// The run of spaces after x leaves a gap that diamond_icon, placed at 258,203, fills; init
		// keeps the same spacing so the icon still lines up.
		content = new XXTextActor(font_a, "Are you sure you want to spend 20 x      to buy 1 slot?", 380);			
		content.setHAlignment(BitmapFont.HAlignment.LEFT);
		
		ButtonActor ok = new ButtonActor(ta.findRegion("buttonyes"));
		ok.setTouchColor(0.8f, 0.8f, 0.8f);
		ok.setOnClickListener(new ClickListener() {
			
			public void click(Actor actor, float x, float y) {
				
				// Checks against slot_cost, not the 20 in the constructor text; on success the
				// dialog is not dismissed here.
				if(ItemManager.getInstance().isEnough(Var.X_DIAMOND, slot_cost))	{
					ShopAPI.getAddSlotRequest().execute();
				}
				else {
					// not enough diamonds: leave for the shop
					dismiss();	
					DoodleHelper.getInstance().getTinyDragon().getDragonShopScene().setLeaveScene(200, null);
				}
			}

		});			
		

		
		ButtonActor cancel = new ButtonActor(
				ta.findRegion("buttonno"));
		cancel.setTouchColor(0.8f, 0.8f, 0.8f);
		cancel.setOnClickListener(new ClickListener() {

			public void click(Actor actor, float x, float y) {
				dismiss();
			}
		});			
		
		cancel.setPosition(223, 135);
		ok.setPosition(422, 135);
		background.setPosition(174.5f, 110);
		left.setPosition(165.5f, 110);
		right.setPosition(625.5f, 110);
		upper.setPosition(158, 276);
		lower.setPosition(158, 103);
		diamond_icon.setPosition(258, 203);
		content.setPosition(210, 240);

		
		// Actors added later draw on top, so the icon and text go last to sit over the frame
		// pieces.
		addActor(background);		
		addActor(left);			
		addActor(right);			
		addActor(upper);			
		addActor(lower);		
		addActor(ok);	
		addActor(cancel);	
		addActor(diamond_icon);	
		addActor(content);
		
	}
	
	
	/**
	 * value becomes both the displayed price and the amount checked on Yes, so the two stay in
	 * step.
	 */
	public void init(int value){
		slot_cost = value;
		content.setText("Are you sure you want to spend "+value+" x      to buy 1 slot?");
	}

}
