/*
 * Builds and drives a reward popup with a title, a message, up to two reward amounts with icons,
 * and OK and share buttons. Callers first call init with the reward kind and amounts. init sets
 * which icons, texts and title are visible, and stores the kind and amounts in public fields. show
 * then plays a particle effect and a sound for the kind. Clicking either button dismisses the
 * dialog, and the share button also reads the stored fields to build the data passed to
 * FacebookHelper.shareIt, so init must run before show and before any click.
 */
package com.zentelio.dragon.dialog;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.NinePatch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.ClickListener;
import com.zentelio.dragon.DoodleHelper;
import com.zentelio.dragon.FacebookHelper;
import com.zentelio.dragon.ItemManager;
import com.zentelio.dragon.MainActivity;
import com.zentelio.dragon.data.Textures;
import com.zentelio.dragon.engine.IDialog;
import com.zentelio.dragon.engine.actor.ButtonActor;
import com.zentelio.dragon.engine.actor.ImageActor;
import com.zentelio.dragon.engine.actor.NinePatchActor;
import com.zentelio.dragon.sound.AudioController;
import com.zentelio.dragon.sound.SoundConstants;
import com.zentelio.dragon.uglysprite.XBitmapFontActor;
import com.zentelio.dragon.uglysprite.XXTextActor;
import com.zentelio.dragon.utils.LogUtils;

public class DialogReward extends IDialog implements ClickListener {
	
	/**
	 * These kind codes choose the layout in init and the share data in click.
	 */
	public static final int REWARD_LEVEL_UP = 0;
	public static final int REWARD_TASK_COMPLETE = 1;
	public static final int REWARD_DAILY_BONUS = 2;
	public static final int REWARD_TUTORIAL_COMPLETED = 3;
					
	private ImageActor title_level_up;
	private ImageActor title_mission_complete;
	
	private XXTextActor content;
	
	/* reward icons and text*/		
	private XBitmapFontActor text_coin;
	/**
	 * text_coin is the first reward slot and text_exp the second, whatever kind of amount init
	 * puts in them.
	 */
	private XBitmapFontActor text_exp;
	
	private ImageActor icon_diamond;
	private ImageActor icon_coin;
	private ImageActor icon_food;
	private ImageActor icon_exp;
	private ButtonActor button_ok;
	private ButtonActor button_share;
	
	
	
	public DialogReward(float width, float height, boolean center) {
		super(false, width, height, center);
		
		// This one atlas supplies every panel, title, icon and button region used below.
		final TextureAtlas atlas = TextureAtlas.createTextureAtlas("dialog_use.pack");

		final NinePatch region = atlas.createPatch("goalleft");
// panel
		final NinePatchActor back_panel = new NinePatchActor(atlas.createPatch("back"), 457, 360);
		final NinePatchActor left_panel = new NinePatchActor(region, 10, 320);
		final NinePatchActor right_panel = new NinePatchActor(region, 10, 320);

		final ImageActor up = new ImageActor(atlas.findRegion("rewardupperx"));
		final ImageActor low = new ImageActor(atlas.findRegion("inforlower"));
		
		final ImageActor rewardbk = new ImageActor(atlas.findRegion("rewardbk"));
		final ImageActor rewardicon = new ImageActor(atlas.findRegion("reward"));
		
		this.icon_coin = new ImageActor(atlas.findRegion("iconcoinbig"));
		this.icon_food = new ImageActor(atlas.findRegion("iconfoodbig"));
		this.icon_diamond =  new ImageActor(atlas.findRegion("icondiamondbig"));
		this.icon_exp =  new ImageActor(atlas.findRegion("iconexpbig"));
		this.title_mission_complete = new ImageActor(atlas.findRegion("titlegoalcomplete"));
		this.title_level_up = new ImageActor(atlas.findRegion("titlelevelup"));
		
		BitmapFont font = Textures.getInstance().getBitmapFont("BRLNSR24");		
		// init replaces this message for the level-up, task and tutorial kinds.
		this.content = new XXTextActor(font, "When design you parks, you can always clear rocks and trees.", 380);
		this.content.setHAlignment(BitmapFont.HAlignment.CENTER);
		this.text_coin = new XBitmapFontActor(font, "3000");
		// Both amount labels draw in opaque black.
		this.text_coin.color.set(0, 0, 0, 1);

		this.text_exp = new XBitmapFontActor(font, "300");
		this.text_exp.color.set(0, 0, 0, 1);
				
		this.button_ok = new ButtonActor(atlas.findRegion("buttonok"));
		this.button_ok.setTouchColor(0.8f, 0.8f, 0.8f);
		// Both buttons share this listener, and click tells them apart by comparing the actor
		// reference.
		this.button_ok.setOnClickListener(this);
		this.button_ok.setPosition(430, 17);
		
		this.button_share = new ButtonActor(atlas.findRegion("buttonshare"));
		this.button_share.setTouchColor(0.8f, 0.8f, 0.8f);
		this.button_share.setOnClickListener(this);
		this.button_share.setPosition(220, 17);
			
		back_panel.setPosition(174.5f, 50.5f);
		left_panel.setPosition(165.5f, 76.5f);
		right_panel.setPosition(625.5f, 76.5f);
		up.setPosition(158, 379);
		low.setPosition(158, 39.5f);

		title_level_up.setPosition(208, 312.5f);
		title_mission_complete.setPosition(208, 312.5f);

		content.setPosition(210, 240f);

		rewardbk.setPosition(212.5f, 57.5f);
		rewardicon.setPosition(184.5f, 114.5f);

		text_coin.setPosition(295, 107);
		text_exp.setPosition(485, 107);
		
		// Children draw in the order they are added, so panels sit at the back and the icons,
		// amounts and buttons draw over them.
		this.addActor(back_panel);
		this.addActor(left_panel);
		this.addActor(right_panel);
		
		
		this.addActor(this.title_level_up);
		this.addActor(this.title_mission_complete);
		

		
		this.addActor(rewardbk);
		this.addActor(rewardicon);
		
		this.addActor(up);
		this.addActor(low);
		this.addActor(this.content);

		this.addActor(this.icon_food);
		this.addActor(this.icon_diamond);
		this.addActor(this.icon_coin);
		this.addActor(this.icon_exp);
		this.addActor(text_coin);
		this.addActor(text_exp);
		this.addActor(button_ok);	
		this.addActor(button_share);
		
		// Only the level-up title starts visible, and init toggles the two titles for the
		// level-up, task and tutorial kinds.
		title_mission_complete.visible = false;
	}
	
	/**
	 * init sets these fields and click reads them; a zero amount means that reward kind is absent.
	 */
	public int reward_type;
	public int rc;
	public int rd;
	public int rf;
	public int rx;

	
	@Override
	public void click(Actor actor, float x, float y) {
		AudioController.getInstance().playSound(SoundConstants.SOUND_CLICK, false);
		// The dialog is dismissed before any share call, so sharing happens with the dialog
		// already closed.
		dismiss();
		LogUtils.important("=== click "+(button_share==actor)+"  "+reward_type);
		if (button_share == actor){
			if(reward_type == REWARD_LEVEL_UP){
				// The level is 1-based, so level 1 reads index 0 of the reward arrays, and the
				// third value is 1 for money and -1 otherwise.
				int curLevelIndex = ItemManager.getInstance().getLevelFromExperience();
				FacebookHelper.shareIt(reward_type, 
								new FacebookHelper.ShareData(curLevelIndex, 
												ItemManager.reward_money[curLevelIndex-1], 
												ItemManager.reward_is_money[curLevelIndex-1] ? 1:-1));
			}else if(reward_type == REWARD_TASK_COMPLETE){
				// bit mask of the reward kinds present: coin 1, diamond 2, food 4, exp 8
				int type = (rc == 0?0:1)
						|(rd == 0?0:2)
						|(rf == 0?0:4)
						|(rx == 0?0:8);
				
				// ret collects the nonzero amounts in coin, diamond, food, exp order, and -1 marks
				// an unused slot. For example, rc=0, rd=5, rf=0, rx=20 gives type 2|8=10 and
				// ret={5,20}.
				int[] ret = new int[]{-1, -1};
				int i = 0;
				if(rc != 0){
					ret[i++] = rc;
				}
				if(rd != 0){
					ret[i++] = rd;
				}
				if(rf != 0){
					ret[i++] = rf;
				}
				if(rx != 0){
					ret[i++] = rx;
				}
				FacebookHelper.shareIt(reward_type, 
						new FacebookHelper.ShareData(type, ret[0], ret[1]));
			}else{
				// Every other kind shares with no extra data.
				FacebookHelper.shareIt(reward_type, null);
			}
		}
		
		
	}
	
	@Override
	public void show(){
		super.show();
		// Any exception from the activity cast or the calls below is caught and printed, so the
		// dialog stays shown even if the effects fail.
		try {
			((MainActivity)Gdx.activity).mHandler.sendEmptyMessage(10101);
			if(reward_type == REWARD_LEVEL_UP 
				|| reward_type == REWARD_TUTORIAL_COMPLETED 
				|| reward_type == REWARD_TASK_COMPLETE){
				// The daily bonus kind gets no particle and no sound.
				DoodleHelper.getInstance().getTinyDragon().addParticle(1000L, 0);
			}
			
			if(reward_type == REWARD_LEVEL_UP){
				AudioController.getInstance().playSound(SoundConstants.SOUND_LEVELUP, false);
			}else if(reward_type == REWARD_TASK_COMPLETE){
				AudioController.getInstance().playSound(SoundConstants.SOUND_TASK_COMPLETE, false);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	public void init(int type, int curLevelIndex, final int coin, final int diamond, 
						final int food, final int exp, final String text){
		reward_type = type;
		// All four icons are hidden first, so icons from an earlier init never linger.
		this.icon_coin.visible = false;
		this.icon_food.visible = false;
		this.icon_diamond.visible = false;
		this.icon_exp.visible = false;
		// positionx counts the reward slots filled so far and decides whether the next amount goes
		// to the first or second slot. It stays -1 for kinds that do not use slots.
		int positionx = -1;
		this.rc = coin;
		this.rd = diamond;
		this.rx = exp;
		this.rf = food;
		switch(type){
		case REWARD_LEVEL_UP:
			this.content.setText("Congratulations, you have reached\nLevel "+ curLevelIndex + "! ");
			// curLevelIndex must be at least 1. The amount always shows in the first slot, with a
			// coin icon for money and a diamond icon otherwise, while the second slot stays
			// hidden.
			if(ItemManager.reward_is_money[curLevelIndex-1]){
				this.text_coin.setText("+ "+ItemManager.reward_money[curLevelIndex-1]);
				this.text_coin.visible = true;
				this.text_exp.visible = false;
				
				// Icon positions are set here rather than in the constructor: (-155,-163) is the
				// first slot and (30,-163) the second.
				this.icon_coin.setPosition(-155, -163);
				this.icon_coin.visible = true;
				
				this.icon_diamond.visible = false;
			}else{
				this.text_coin.setText("+ " + ItemManager.reward_money[curLevelIndex-1]);
				this.text_exp.setText("+ " + "2");
				this.text_coin.visible = true;
				this.text_exp.visible = false;

				this.icon_diamond.setPosition(-155, -163);
				this.icon_diamond.visible = true;
				
				this.icon_coin.visible = false;
			}
			this.title_mission_complete.visible = false;
			this.title_level_up.visible = true;
			break;
		case REWARD_TUTORIAL_COMPLETED:
		case REWARD_TASK_COMPLETE:
			this.text_coin.visible = false;
			this.text_exp.visible = false;
			// For example, coin=0, diamond=5, food=10 puts the diamond in the first slot as "+ 5",
			// then the food in the second slot as "+ 10".
			positionx = 0;
			if(coin != 0){
				this.icon_coin.setPosition(-155, -163);
				this.icon_coin.visible = true;
				this.text_coin.setText("+ " + coin);
				this.text_coin.visible = true;
				positionx ++;
			}
			if(diamond != 0){
				if(positionx == 0){
					this.icon_diamond.setPosition(-155, -163);
					this.text_coin.setText("+ " + diamond);
					this.text_coin.visible = true;
				}else{
					this.icon_diamond.setPosition(30, -163);
					this.text_exp.setText("+ " + diamond);
					this.text_exp.visible = true;
				}
				this.icon_diamond.visible = true;
				positionx ++;
			}
			if(food != 0){
				if(positionx == 0){
					this.icon_food.setPosition(-155, -163);
					this.text_coin.setText("+ " + food);
					this.text_coin.visible = true;
				}else{
					this.icon_food.setPosition(30, -163);
					this.text_exp.setText("+ " + food);
					this.text_exp.visible = true;
				}
				this.icon_food.visible = true;
				positionx ++;
			}
			// The exp branch is last, so it does not advance positionx.
			if(exp != 0){
				if(positionx == 0){
					this.icon_exp.setPosition(-155, -163);
					this.text_coin.setText("+ " + exp);
					this.text_coin.visible = true;
				}else{
					this.icon_exp.setPosition(30, -163);
					this.text_exp.setText("+ " + exp);
					this.text_exp.visible = true;
				}
				this.icon_exp.visible = true;
			}
			// The tutorial kind always uses a fixed message, while a task uses the caller's text.
			if(type == REWARD_TUTORIAL_COMPLETED){
				this.content.setText("Congratutions! You have complete all the tutorials. Begin your adventure life now!");
			}else{
				this.content.setText(text);
			}
			
			this.title_mission_complete.visible = true;
			this.title_level_up.visible = false;
			break;
		// For the daily bonus, the icons stay hidden, and the texts, titles and message keep what
		// the previous init left.
		case REWARD_DAILY_BONUS:
			
			break;
		}
	}
}
