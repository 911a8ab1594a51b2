/*
 * Runs a dragon library screen on an 800x480 stage. A row of eight attribute buttons switches
 * between a grid of attribute icons and ten head slots, which show the player's dragons of one
 * type or an "x" mark. The constructor builds every actor once. `showWhat` then toggles the two
 * groups and refills the slots from a status bitmask. `render` plays 30 loading frames, then draws
 * the background, a sliding title and the stage. The close button and the back key set
 * `leave_scene`, and `render` passes `button_id` to the leave listener once `leave_alpha` is back
 * at 1.
 */
package com.zentelio.dragon.scene;

import android.graphics.Bitmap;
import android.view.KeyEvent;

import com.badlogic.gdx.Scene;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.TextureManager;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.ui.ClickListener;
import com.zentelio.dragon.DoodleHelper;
import com.zentelio.dragon.MarketLoading;
import com.zentelio.dragon.TaskManager;
import com.zentelio.dragon.data.DataDragon;
import com.zentelio.dragon.data.Textures;
import com.zentelio.dragon.engine.actor.ButtonActor;
import com.zentelio.dragon.engine.actor.ImageActor;
import com.zentelio.dragon.uglysprite.CCButton;

import java.util.ArrayList;

public class DragonLibScene extends Scene implements ClickListener{
	/**
	 * Index 0 is the overview button with id 10000; the others carry 10000 plus a dragon type
	 * taken from `instu_row`.
	 */
	private CCButton[] button_attrs = new CCButton[8];
	/**
	 * Indexed by slot position, not by dragon variant; `showWhat` maps variants to slots through
	 * `instu_col`.
	 */
	private CCButton[] button_dragons = new CCButton[10];
	private Sprite title;
	/**
	 * How far the title has slid down from the top edge, kept between 0 and 70.
	 */
	private float title_pos ;
	private Texture background_texture=TextureManager.getInstance().createTextureFromAsset("background_lib.jpg",Bitmap.Config.RGB_565);
	/**
	 * Last pressed id, later handed to the leave listener; 105 means close.
	 */
	private int button_id;

	private int show_type;

	private Group attrs_group;
	private Group dragon_group;

	/**
	 * Frames rendered since `show`; the first 30 draw the loading screen instead of the library.
	 */
	private int loading_frame_count=0;
	/**
	 * Makes the TaskManager update fire once per `show`.
	 */
	private boolean task_checked=false;
	
	/**
	 * Read in six groups of five, one group per cross; positions 0 and 1 use the name as is, the
	 * rest get a "0" suffix.
	 */
	private static final String[] names={
		"fir","ice","fir","air","ice", //0-4
		"ice","sto","ice","gra","sto",
		"fir","sto","fir","gem","sto",
		"ice","gem","ice","mec","gem",
		"fir","gra","fir","nde","gra",
		"air","sto","air","out","sto",
	};
	/**
	 * Offsets within a group of five around its cross, e.g. i=7 is group 1, position 2: x
	 * 357+50=407, y 174+58=232.
	 */
	private static final float[] offset_x={-50, -50, 50, 50, 50};
	private static final float[] offset_y={43, -23, 58, 18, -24};
	private static final float[] xx_offset_x={357, 357, 357, 602, 602, 602};
	private static final float[] xx_offset_y={306, 174, 38, 306, 174, 38};
	/**
	 * Slot 0 stands alone on the left; slots 1-9 form three columns of three.
	 */
	private static final float[] head_offset_x={304, 425, 425, 425, 546, 546, 546, 667, 667, 667};
	private static final float[] head_offset_y={153, 278, 153, 28, 278, 153, 28, 278, 153, 28};
	
	public static final int[] instu_row={0,6,5,3,4,2,1,7}; //dragon type shown by each attribute button
	public static final int[] instu_col_x={0,5,3,4,6,2,1,7,9,8}; //attribute icon index drawn beside each head slot
	public static final int[] instu_col={0,6,5,2,3,1,4,7,9,8}; 	//head slot for each dragon variant
	
	public DragonLibScene(){
		Stage root_stage=new Stage(false, 800, 480,true);
		addStage(root_stage);
		attrs_group=new Group();
		dragon_group=new Group();
		root_stage.addActor(attrs_group);
		root_stage.addActor(dragon_group);
		
		TextureAtlas texture_atlas=TextureAtlas.createTextureAtlas("market_item.pack");
		TextureAtlas dragon_head_atlas=TextureAtlas.createTextureAtlas("dragonhead.pack");
	
		title=texture_atlas.createSprite("libtitle");

		ButtonActor button_close=new ButtonActor(texture_atlas.findRegion("close"));
		button_close.setTouchColor(0.7f, 0.7f, 0.7f);
		button_close.setOnClickListener(this);
		button_close.unique_id=105;
		button_close.setPosition(722, 406);
		root_stage.addActor(button_close);
		
		TextureRegion button_background=texture_atlas.findRegion("attrsbg");
		button_attrs[0]=new CCButton(button_background, texture_atlas.createSprite("attrs"));
		button_attrs[0].setTouchColor(0.5f, 0.5f, 0.5f);
		button_attrs[0].setOnClickListener(this);
		button_attrs[0].unique_id=10000;
		button_attrs[0].setPosition(308, 416);
		root_stage.addActor(button_attrs[0]);
		// Button i sits at x 308+50*i, e.g. i=3 at 458 with id instu_row[3]+10000=10003, which
		// `click` turns back into showWhat(3).
		for(int i=1;i<8;i++){
			Sprite sprite=dragon_head_atlas.createSprite(DataDragon.d_pre[instu_row[i]]+"b");
			sprite.setOrigin(0, 0);
			sprite.setScale(0.5f);
			button_attrs[i]=new CCButton(button_background, sprite);
			button_attrs[i].setTouchColor(0.5f, 0.5f, 0.5f);
			button_attrs[i].setOnClickListener(this);
			button_attrs[i].unique_id=instu_row[i]+10000;
			button_attrs[i].setPosition(308+50*i, 416);
			root_stage.addActor(button_attrs[i]);
		}

		button_background=texture_atlas.findRegion("cross");
		for(int i=0;i<6;i++){
			ImageActor cross_image=new ImageActor(button_background);
			cross_image.setPosition(xx_offset_x[i], xx_offset_y[i]);
			attrs_group.addActor(cross_image);
		}

		// Every name index from 0 to 29 maps to group i/5 and position i%5.
		for(int i=0;i<30;i++){
			if(i%5<2){
				ImageActor attr_image=new ImageActor(texture_atlas.findRegion(names[i]));
				attr_image.setPosition(xx_offset_x[i/5]+offset_x[i%5], xx_offset_y[i/5]+offset_y[i%5]);
				attrs_group.addActor(attr_image);
			}
			else{
				ImageActor attr_image=new ImageActor(texture_atlas.findRegion(names[i]+"0"));
				attr_image.setPosition(xx_offset_x[i/5]+offset_x[i%5], xx_offset_y[i/5]+offset_y[i%5]);
				attrs_group.addActor(attr_image);
			}
		}

		button_background=texture_atlas.findRegion("libbgx");
		for(int i=0;i<10;i++){
			// Slots start empty and ignore touches; `showWhat` fills their front sprite.
			button_dragons[i]=new CCButton(button_background, null);
			button_dragons[i].setPosition(head_offset_x[i], head_offset_y[i]);
			button_dragons[i].touchable = false;
			dragon_group.addActor(button_dragons[i]);
		}
		// Starts at 1, so slot 0 gets no attribute icon.
		for(int i=1;i<10;i++){
			ImageActor attr_icon=new ImageActor(texture_atlas.findRegion("attrs"+instu_col_x[i]));
			attr_icon.setPosition(head_offset_x[i]+37,head_offset_y[i]-7);
			dragon_group.addActor(attr_icon);
		}
	}
	
	@Override
	public void click(Actor actor, float x, float y) {
		// Ids above 9999 are attribute buttons, e.g. 10006 gives showWhat(6); 105 is the close
		// button.
		button_id = ((ButtonActor)actor).unique_id;
		if(button_id > 9999){
			showWhat(button_id - 10000);
			return;
		}
		else if(button_id == 105){
			leave_scene=true;
			leave_alpha=0;
			return;
		}
	}
	
	@Override
	public boolean keyUp(int keycode) {
		// Reduces to leave_scene || leave_alpha > 0: keys are swallowed while leaving or while
		// leave_alpha is above zero.
		if(leave_scene || (!leave_scene && leave_alpha>0))
			return true;
		if(keycode == KeyEvent.KEYCODE_BACK){
			leave_scene=true;
			leave_alpha=0;
			// Matches the close button's id, so `render` reports the same exit either way.
			button_id = 105;
			return true;
		}
		return false;
	}
	
	//type=0: showing basic info of all dragons; otherwise showing the dragons of that type
	public void showWhat(int type){
		show_type=type;
		int type_temp=0;
		// Holds the matching button pressed and remembers its index; if no id matches, type_temp
		// stays 0.
		for(int i=0;i<8;i++){
			int keey = button_attrs[i].unique_id-10000;
			if( keey == type){
				button_attrs[i].is_downing_keep=true;
				type_temp=i;
			}
			else
				button_attrs[i].is_downing_keep=false;
		}
		if(show_type==0){	
			attrs_group.visible = true;
			dragon_group.visible = false;
		}
		else{
			attrs_group.visible = false;
			dragon_group.visible = true;
			// Bit i set means variant i is unlocked, e.g. status 5 unlocks variants 0 and 2.
			int status=DoodleHelper.getInstance().getDragonStatus(type);
			Sprite x_sprite=TextureAtlas.createTextureAtlas("market_item.pack").createSprite("libx");
			
			for(int i=0;i<10;i++){
				if( (status & (1<<i)) != 0){
					// The head name joins the prefix for the type at button index type_temp with
					// variant i's suffix; variant 3 goes to slot instu_col[3]=2.
					Sprite sprite=Textures.getInstance().getHeadSprite(DataDragon.d_pre[instu_row[type_temp]]+DataDragon.d_ppr[i], 10);
					sprite.setOrigin(0, 0);
					sprite.setScale(0.75f);	
					// The 0.75-scaled head is inset by 8,6 inside the slot, while the "x" mark
					// sits at 0,0.
					button_dragons[ instu_col[i] ].setSpriteOffset(8, 6);
					button_dragons[ instu_col[i] ].setFrontSprite(sprite);
				}
				else{
					button_dragons[ instu_col[i] ].setSpriteOffset(0, 0);
					button_dragons[ instu_col[i] ].setFrontSprite(x_sprite);
				}
			}
		}
	}

	
	@Override
	public void show() {
		// Resets the loading counter, the task flag, the view and the title so every entry starts
		// fresh.
		leave_scene = false;
		leave_alpha = 1;
		loading_frame_count=0;
		task_checked = false;
		showWhat(0);
		title_pos = 0;
	}
	@Override
	public void resume() {
		leave_scene = false;
		leave_alpha=1;	
		title_pos = 0;
	}
	@Override
	public void render(SpriteBatch sprite_batch) {
		// Frames 1 to 30 show only the loading screen and return early.
		if( (++loading_frame_count) < 31){
			MarketLoading.getInstance().render(sprite_batch,camera,loading_frame_count,this);
			return;
		}
		// Wrapping to 31 keeps the counter past the loading range without reaching int overflow.
		if(loading_frame_count>1000000000){
			loading_frame_count=31;//it can not be so large 
		}
		if(!task_checked){
			task_checked=true;
			TaskManager.getInstance().update(15, "blib" , null);
		}
		sprite_batch.setColor(1,1,1,1);
		sprite_batch.setProjectionMatrix(camera.combined);
		// The background is drawn without blending since it is opaque; blending is turned back on
		// for the title.
		sprite_batch.disableBlending();
		sprite_batch.begin();
		sprite_batch.draw(background_texture,0,0);	
		sprite_batch.end();	
		sprite_batch.enableBlending();
		sprite_batch.begin();
		// The title y is 480 minus title_pos, so it slides down 6 per frame until capped at 70 and
		// rises 4 per frame while leaving.
		title.setPosition(5, 480- title_pos);
		title.draw(sprite_batch);
		sprite_batch.end();	
		super.render(sprite_batch);
		if(!leave_scene){
			title_pos += 6;
			if(title_pos>70)
				title_pos = 70;
		}
		else{
			title_pos -= 4; 
			if(title_pos < 0)
				title_pos = 0;
		}
		// Leaving waits until leave_alpha returns to 1, then reports button_id.
		if(leave_scene && leave_alpha == 1){
			leave_scene_listener.leaveScene(button_id,-1);		
		}
	}

	@Override
	public void dispose(Scene scene_next) {
		// Deactivates the background and every texture of the market_item atlas, fetched again by
		// name.
		background_texture.onDeactive();
		ArrayList<Texture> textures=TextureAtlas.createTextureAtlas("market_item.pack").getTextures();
		for(int i=0;i<textures.size();i++){
			textures.get(i).onDeactive();
		}
	}

}
