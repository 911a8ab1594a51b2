/*
 * Builds the friend-visit HUD: a header with the visited player's name and level, and a bottom row
 * of animated buttons. Which buttons appear depends on whether the visitor is a friend, how many
 * islands the player has and which actor is in focus. Every button shares friend_scene as its
 * click listener and is told apart by unique_id. changeState picks a set with showButtons, which
 * only stores it in next_buttons. hideButtons then drops the old set below the screen, and when
 * that animation ends showNextButtons raises the stored set, so next_buttons must be set before
 * hideButtons runs.
 */
package com.zentelio.dragon.scene.friend;

import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.OnActionCompleted;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.actions.MoveTo;
import com.badlogic.gdx.scenes.scene2d.actions.Parallel;
import com.badlogic.gdx.scenes.scene2d.actions.RotateTo;
import com.badlogic.gdx.scenes.scene2d.actions.Sequence;
import com.badlogic.gdx.scenes.scene2d.actions.Visible;
import com.badlogic.gdx.scenes.scene2d.ui.ClickListener;
import com.doodlemobile.social.utils.DMDataCenter;
import com.zentelio.dragon.DoodleHelper;
import com.zentelio.dragon.data.Textures;
import com.zentelio.dragon.data.Var;
import com.zentelio.dragon.engine.actor.ButtonActor;
import com.zentelio.dragon.engine.actor.ImageActor;
import com.zentelio.dragon.items.DragonActor;
import com.zentelio.dragon.items.DragonInstance;
import com.zentelio.dragon.items.ItemActor;
import com.zentelio.dragon.items.ItemInstance;
import com.zentelio.dragon.uglysprite.CCButton;
import com.zentelio.dragon.uglysprite.SpecialBitmapActor;
import com.zentelio.dragon.uglysprite.XBitmapFontActor;

import java.util.ArrayList;

public class FriendUIStage extends Stage {

	/**
	 * Five reusable slots for the dragons of a focused habitat, with unique ids 34 to 38;
	 * changeState state 1 with actor type 5 relabels them before showing them.
	 */
	private CCButton[] button_dragon=new CCButton[5];

	public FriendUIStage(FriendScene friend_scene, OrthographicCamera camera, float width, float heigth, boolean stretch) {
		super(false,width,heigth,stretch);
		this.camera=camera;
		this.friend_scene=friend_scene;
		
		
		TextureAtlas texture_atlas=TextureAtlas.createTextureAtlas("button_ui.pack");
		BitmapFont button_font=Textures.getInstance().getBitmapFont("font24");
		

		ImageActor image = new ImageActor(texture_atlas.findRegion("friendupper"));
		image.setPosition(232, 438);
		addActor(image);
		
		BitmapFont bitmap_font = Textures.getInstance().getBitmapFont("font24");
		player_name=new SpecialBitmapActor(bitmap_font, null, BitmapFont.HAlignment.CENTER);
		player_name.setWidth(270);
		player_name.setPosition(424, 478);
		addActor(player_name);
		
		
		BitmapFont x_bitmap_font = Textures.getInstance().getBitmapFont("font18");
		player_level = new XBitmapFontActor(x_bitmap_font, "lv123");
		player_level.setPosition(248, 474);
		addActor(player_level);

		
		TextureRegion bk=texture_atlas.findRegion("buttonbackground");
		button_friends = new CCButton(bk, texture_atlas.createSprite("buttonmainsocial"));
		button_friends.setBitmapFont(button_font, "social");
		addButton(button_friends,Var.BUTTON_FRIENDS,friend_scene);

		button_back_home = new CCButton(bk, texture_atlas.createSprite("home"));
		button_back_home.setBitmapFont(button_font, "home");
		addButton(button_back_home,Var.BUTTON_BACK_HOME, friend_scene);

		button_information = new CCButton(bk, texture_atlas.createSprite("buttoninfo"));
		button_information.setBitmapFont(button_font, "info");
		addButton(button_information,Var.BUTTON_INFORMATION, friend_scene);

		button_islands = new CCButton(bk, texture_atlas.createSprite("island"));
		button_islands.setBitmapFont(button_font, "ISLANDS");
		addButton(button_islands,Var.BUTTON_ISLANDS, friend_scene);

		button_add_friend = new CCButton(bk, texture_atlas.createSprite("buttonaddme"));
		button_add_friend.setBitmapFont(button_font, "add me");
		addButton(button_add_friend,Var.BUTTON_ADD_FRIENDS, friend_scene);
		
		button_shop = new CCButton(bk, texture_atlas.createSprite("buttonshop"));
		button_shop.setBitmapFont(button_font, "shop");
		addButton(button_shop,Var.BUTTON_SHOP,friend_scene);
		
		button_news = new CCButton(bk, texture_atlas.createSprite("buttonnew"));
		button_news.setBitmapFont(button_font, "news");
		addButton(button_news,Var.BUTTON_NEWS, friend_scene);
		
		
		for(int i=0;i<5;i++){
			// Each slot starts with the buttonaddfield sprite and a fixed label; changeState case
			// 5 replaces both with a dragon's head sprite and name before the slot is shown.
			button_dragon[i]= new CCButton(bk, texture_atlas.createSprite("buttonaddfield"));
			button_dragon[i].setBitmapFont(button_font, "shit");
			
			addButton(button_dragon[i],34+i,friend_scene);
		}
		
		// next_buttons is still null here, so changeState passes a null set to hideButtons, which
		// shows the state 0 buttons at once with no hide animation.
		changeState(0,-1);
	}

	/**
	 * Only updates the header labels; a level of 7 is shown as lv7.
	 */
	public void init(int level,String player_name){
		player_level.setText("lv"+level);
		this.player_name.setText(player_name);
	}
	
	/**
	 * Common setup: the button starts hidden below the visible area, uses touch_rgb for all three
	 * touch color channels, and reports unique_id to friend_scene on click.
	 */
	private void addButton(ButtonActor button_sprite,int unique_id,ClickListener listener){
		button_sprite.setOnClickListener(listener);
		button_sprite.setY(-120);
		button_sprite.originX=115;
		button_sprite.originY=60;
		button_sprite.setTouchColor(touch_rgb, touch_rgb, touch_rgb);
		button_sprite.unique_id=unique_id;
		button_sprite.visible=false;
		addActor(button_sprite);
	}
	
	/**
	 * 用于改变按钮
	 */
	private ButtonActor[] next_buttons=null;
	/**
	 * The set that was on screen when changeState started; it is animated out while next_buttons
	 * waits to be shown.
	 */
	private ButtonActor[] current_showing_buttons=null;
	/**
	 * State 0 shows the base row, with islands only when the player has more than one island and
	 * add friend only when friend_scene.doodle_id is not a friend. State 1 shows buttons for the
	 * focused actor's type. When no case calls showButtons, such as an unlisted type or a habitat
	 * at level 0, next_buttons keeps the set already on screen, so that set drops and then rises
	 * again.
	 */
	public void changeState(int state,int actor_type){
		current_showing_buttons=next_buttons;
		switch (state) {
		case 0:{
			if(DoodleHelper.getInstance().playerHasMoreThanOneIsland()){
				if(DMDataCenter.isFriendOfMine(friend_scene.doodle_id))
					showButtons(button_friends,button_back_home,button_islands);
				else 
					showButtons(button_add_friend,button_friends,button_back_home,button_islands);
			}else{
				if(DMDataCenter.isFriendOfMine(friend_scene.doodle_id))
					showButtons(button_friends,button_back_home);
				else 
					showButtons(button_add_friend,button_friends,button_back_home);
			}
			break;			
		}
		case 1:{
			switch(actor_type){
				case 3:
				case 10:
				case 11:
				case 12:
				case 13:
				case 14:
				case 16:
				case 18:
				case 21:{
					showButtons(button_information);					
					break;
				}
				case 5:{
					// Assumes the focused actor is an ItemActor.
					ItemInstance habitat_instance=((ItemActor) friend_scene.getFocusActor()).getItemInstance();
					if(habitat_instance._property.item_level!=0){
						ArrayList<DragonInstance> dragon_list=habitat_instance.getDragonList();
						int size=dragon_list.size();
						int i;
						// Regular dragons fill the first slots and extra dragons follow at
						// dragon_list.size()+i; together they have to fit the five button_dragon
						// slots.
						for(i=0;i<size;i++){
							DragonInstance dragon=dragon_list.get(i);
							int level=dragon.getLevel();
							Sprite sprite=Textures.getInstance().getHeadSprite(((DragonActor) dragon._actor).name,level);
							button_dragon[i].setText(dragon._property.dragon_name);
							button_dragon[i].setFrontSprite(sprite);
						}
						ArrayList<DragonInstance> dragon_ex_list=habitat_instance.getExtraDragonList();
						i=0;
						size=dragon_ex_list.size();
						for(;i<size;i++){
							DragonInstance dragon=dragon_ex_list.get(i);
							Sprite sprite=Textures.getInstance().getHeadSprite(((DragonActor) dragon._actor).name,dragon.getLevel());
							button_dragon[dragon_list.size()+i].setText(dragon._property.dragon_name);
							button_dragon[dragon_list.size()+i].setFrontSprite(sprite);
						}						
						size=dragon_list.size()+dragon_ex_list.size();
						// The info button comes first, then one slot per dragon; 2 regular and 1
						// extra dragon give info plus slots 0 to 2, four buttons.
						ButtonActor temp[]=new ButtonActor[size+1];
						temp[0]=button_information;
						for(int k=0;k<size;k++)
							temp[k+1]=button_dragon[k];
						showButtons(temp);
					}
					break;
				}
				case 19:{
					showButtons(button_information,button_shop);
					break;
				}
				case 20:{
					showButtons(button_information,button_news);
					break;
				}
			}
		}
		}
		// Runs after showButtons so the completion callback set in hideButtons already sees the
		// new next_buttons.
		hideButtons(current_showing_buttons);		
	}

	/**
	 * Lays out and animates next_buttons: each button starts at y -100, tilted, and moves up to
	 * offset_y while rotating back to 0. Sets of more than 7 buttons are drawn at 0.9 scale with
	 * tighter spacing.
	 */
	public void showNextButtons(ButtonActor[] buttons) {
		float scale=1;
		float offset=100;
		float offset_x=10F;
		float offset_y=15F;

		int next_button_length=next_buttons.length;
		if(next_button_length>7){
			scale=0.9F;
			offset=90F;
			offset_x=10F;
			offset_y=12F;		
		}

		for (int i=0;i<next_button_length;i++) {
			ButtonActor button=next_buttons[i];
			if(button!=null){
				button.clearActions();
				Action action;
				// The add-friend button is pinned at x 700 and tilted the other way, 30+i*5
				// degrees, so it sits apart on the right.
				if(button==button_add_friend){
					if(button==button_add_friend)
						button.setPosition(700, -88);
					else 
						button.setPosition(width - i * offset-100, -100);
					
					button.touch_scale=scale;
					button.scaleY=scale;
					button.scaleX=scale;
					// A zero origin replaces the 115,60 set in addButton, so scaling and rotation
					// pivot on the bottom-left corner.
					button.originX=0;
					button.originY=0;
					button.rotation=30+i*5;
					action=MoveTo.$(button.getX(), offset_y, 0.15F + i * 0.03F);
					button.action(Parallel.$(RotateTo.$(0, 0.15F + i * 0.03F), action));
				}
				else{
					// j counts from the end of the array, so the last button lands leftmost. For
					// three regular buttons with offset 100, i=0 gets j=2, x 210, rotation -40 and
					// a 0.21 s move; i=2 gets j=0, x 10, rotation -30 and 0.15 s.
					int j=next_button_length-i-1;
					button.setPosition(j*offset+offset_x, -100);					
					button.touch_scale=scale;
					button.scaleY=scale;
					button.scaleX=scale;
					button.originX=0;
					button.originY=0;
					button.rotation=-30-j*5;
					action=MoveTo.$(button.getX(), offset_y, 0.15F + j * 0.03F);
					button.action(Parallel.$(RotateTo.$(0, 0.15F + j * 0.03F), action));
				}
				button.visible=true;
			}
		}
	}

	/**
	 * A null set means nothing is on screen, so the next set is shown at once. Otherwise each
	 * button rotates to 30-j*10 degrees and drops to y -100 over 0.1+j*0.02 s, then turns
	 * invisible.
	 */
	public void hideButtons(ButtonActor ...buttons) {
		if(buttons==null){
			showNextButtons(next_buttons);
		}
		else{
			int length=buttons.length;
			for (int i=0;i<length;i++) {
				final ButtonActor button=buttons[i];
				if(button!=null){
					button.clearActions();
					int j=length-i-1;
					final Action action=Sequence.$(Parallel.$(RotateTo.$(30-j*10, 0.1F+ j * 0.02F), MoveTo
							.$(button.getX(), -100, 0.1F + j * 0.02F)), Visible
							.$(false));
					button.action(action);
					// Only the first button gets the callback; it has the largest j and so the
					// longest animation (0.14 s against 0.10 s for the last of three), so the next
					// set appears after every old button has gone.
					if(i==0)
						action.setCompletionListener(new OnActionCompleted() {
							public void completed(Action action) {
								showNextButtons(next_buttons);
							}
						});
				}
			}
		}
	}

	/**
	 * Only records the set; it appears when hideButtons finishes or is given null.
	 */
	public void showButtons(ButtonActor ...buttons) {
		next_buttons=buttons;
	}

	private FriendScene friend_scene=null;

	final private float y_offset=-120;

	private CCButton button_back_home=null;

	private CCButton button_shop=null;
	
	private CCButton button_friends=null;
	
	private CCButton button_add_friend=null;

	private CCButton button_news=null;
	
	private CCButton button_islands=null;
	
	private CCButton button_information=null;
	
	private XBitmapFontActor player_level=null;
	
	private SpecialBitmapActor player_name=null;


	/**
	 * Gray level for the pressed tint, passed as all three color channels.
	 */
	final private static float touch_rgb=0.8F;

	public void setSoundMute(boolean isMute) {

	}

}
