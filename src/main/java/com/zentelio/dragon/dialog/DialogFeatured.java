/*
 * Shows a featured dragon's nine egg pieces and runs a paid or timed-free "ruffle" that hops a
 * highlight around a 3x3 grid and adds one piece. When every piece count is above zero, it plays a
 * chained evolve animation and then offers hatching. Clicks start each phase. The per-frame act
 * method drives the ruffle timers. Action completion callbacks move the evolve animation from step
 * to step, using effect_state to tell the two white-flash fades apart. Piece counts and the last
 * free-ruffle time are loaded from and saved to GamePreferences. The dialog also listens to the
 * warning dialogs it opens and handles their buttons in the same click method.
 */
package com.zentelio.dragon.dialog;

import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.NinePatch;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.OnActionCompleted;
import com.badlogic.gdx.scenes.scene2d.actions.Delay;
import com.badlogic.gdx.scenes.scene2d.actions.FadeTo;
import com.badlogic.gdx.scenes.scene2d.actions.MoveBy;
import com.badlogic.gdx.scenes.scene2d.actions.MoveTo;
import com.badlogic.gdx.scenes.scene2d.actions.Repeat;
import com.badlogic.gdx.scenes.scene2d.actions.ScaleTo;
import com.badlogic.gdx.scenes.scene2d.actions.Sequence;
import com.badlogic.gdx.scenes.scene2d.ui.ClickListener;
import com.zentelio.dragon.DoodleHelper;
import com.zentelio.dragon.GamePreferences;
import com.zentelio.dragon.ItemManager;
import com.zentelio.dragon.data.DataDragon;
import com.zentelio.dragon.data.DataHabitat;
import com.zentelio.dragon.data.Textures;
import com.zentelio.dragon.data.Var;
import com.zentelio.dragon.engine.IDialog;
import com.zentelio.dragon.engine.ScrollVGroup;
import com.zentelio.dragon.engine.actor.BitmapFontActor;
import com.zentelio.dragon.engine.actor.ButtonActor;
import com.zentelio.dragon.engine.actor.ImageActor;
import com.zentelio.dragon.engine.actor.NinePatchActor;
import com.zentelio.dragon.engine.actor.NumberRegion;
import com.zentelio.dragon.engine.actor.SpriteActor;
import com.zentelio.dragon.sound.AudioController;
import com.zentelio.dragon.sound.SoundConstants;
import com.zentelio.dragon.uglysprite.XXTextActor;

/**
 * Listens to its own buttons and to the warning dialogs it pops, and receives action-completion
 * callbacks that advance the evolve animation one step at a time.
 */
public class DialogFeatured extends IDialog implements ClickListener, OnActionCompleted{
	 /**
	  * Minimum gap between free ruffles: 60*60*4*1000 = 14,400,000, compared against millisecond
	  * timestamps, so four hours. The product fits in an int before it is widened to long.
	  */
	 public static final long SPECIAL_TIME = 60*60*4*1000;
	/**
	 * Diamond cost of a paid ruffle, indexed by x_dragon_index (0..13), so this needs one entry
	 * per pppx row. For example, index 6 or 7 costs 5 and the rest cost 2.
	 */
	private static final int[] diamond_price = {2,2,2,2,2,2,5,5,2,2,2,2,2,2};
	/**
	 * Remembers which nest warning the hatch button opened, so a later confirm click on that
	 * warning knows where to send the player.
	 */
	private int dialog_warn_type;
	private int dragon_index;
	private int dragon_type;

	 /**
	  * Nine per-piece counts from GamePreferences for the current dragon type. The ruffle
	  * increments an entry and saves the array; evolve decrements every entry.
	  */
	 private int[] egg_piece_count;
	 /**
	  * Timestamp of the last free ruffle. act and init compare it with the current time to choose
	  * between the free and the diamond price marker.
	  */
	 private long free_featured_time;
	 
	 
	
    /** ruffle egg group **/
    private SpriteActor[] egg_pieces = new SpriteActor[9];
	private NumberRegion[] egg_counts = new NumberRegion[9];

	private ImageActor[] egg_back = new ImageActor[9];
	
    
    /** egg effect **/
    private ImageActor effect_light_a,effect_light_b;
    private ImageActor effect_white;
    private SpriteActor effect_egg;
    
    
	
    /**
     * Row into pppx, diamond_price, px/py, and the sprite letter 'a'+index. init sets it from
     * dragon_type.
     */
    private int x_dragon_index;
    
    /**
     * 0 shows the egg-piece grid; 1 shows the information panel. The information button toggles it
     * through showWhat(1 - type).
     */
    private int type = 0;
    /**
     * The pppx row for the current dragon. act reads it as cumulative weights for the final pick
     * of a ruffle.
     */
    private float[] ppx;
    // weighted chance of each piece being picked at the end of a ruffle, one row per featured dragon
    private float[][] pppx = {
    		{0.1f,0.12f,0.1f,0.11f,0.11f,0.12f,0.12f,0.11f,0.11f},
    		{0.12f,0.21f,0.09f,0.02f,0.1f,0.12f,0.1f,0.11f,0.13f},
    		{0.21f,0.11f,0.11f,0.12f,0.1f,0.14f,0.01f,0.12f,0.08f},
    		{0.01f,0.11f,0.12f,0.11f,0.11f,0.2f,0.1f,0.11f,0.13f},
    		{0.11f,0.11f,0.01f,0.2f,0.12f,0.21f,0.01f,0.11f,0.12f},
    		{0.01f,0.12f,0.1f,0.21f,0.2f,0.12f,0.01f,0.1f,0.13f},
    		{0.1f,0.11f,0.12f,0.26f,0.01f,0.18f,0.11f,0.01f,0.1f},
    		{0.11f,0.15f,0.01f,0.24f,0.17f,0.1f,0.11f,0.1f,0.01f},
    		
            {0.1f,0.12f,0.13f,0.1f,0.11f,0.11f,0.12f,0.11f,0.1f},
            {0.11f,0.13f,0.01f,0.22f,0.1f,0.12f,0.11f,0.1f,0.1f},
            {0.12f,0.1f,0.25f,0.01f,0.17f,0.11f,0.01f,0.12f,0.11f},
            {0.1f,0.12f,0.11f,0.26f,0.01f,0.1f,0.02f,0.12f,0.16f},
            {0.17f,0.01f,0.13f,0.1f,0.1f,0.12f,0.25f,0.01f,0.11f},
            {0.1f,0.11f,0.26f,0.15f,0.12f,0.12f,0.01f,0.12f,0.01f}
    		};
            /**
             * True only while the highlight is still hopping. click ignores every input while it
             * is set.
             */
            private boolean is_ruffling = false;
    /**
     * Set to 10 when a ruffle starts and counted down once per hop. It reaches -1 for the final
     * blink phase and is set to -2 once the piece has been awarded. Its initial value is 0.
     */
    private int ruffle_count = 0;
    /**
     * Time left before the next hop or before the blink ends, in the units of act's delta: 180
     * between hops, 600 for the final blink.
     */
    private int ruffling_time = 0;
    /**
     * Cell currently lit. Each hop un-lights it before lighting random_n, and the retry loops
     * never pick the same cell twice in a row.
     */
    private int random_p;
    private int random_n;
    
    private SpriteActor[] effect_actor = new SpriteActor[9];
    private ImageActor[] effect_back = new ImageActor[9];
    /**
     * Evolve animation stage: 1 after evolve is pressed, 2 once the white flash has peaked. It
     * tells the two white-fade completions apart in completed.
     */
    private int effect_state = 0;
    /**
     * indexx and xxinde are parallel. Cell indexx[i] scales in after 0.3 seconds times xxinde[i]:
     * the four corners first, then the four edges, then the center.
     */
    private int[] indexx = {0,2,6,8,1,3,5,7,4};
    private int[] xxinde = {1,1,1,1,2,2,2,2,3};
    /**
     * Gathering order: the center first, then the other cells. It ends with cell 8, whose move
     * also has the longest delay, so the completion listener lands on effect_actor[8].
     */
    private int[] index_x = {4,0,1,2,3,5,6,7,8};
    
    
    // target positions of the pieces when they gather into the egg
    private float[][] px = {
    		{457,438,474,439,456.5f,473,454.38f,507,405.55f},
    		{420,452,478,439,451,468,423,447,476}
    };
    /**
     * Row 0 of px and py is used when x_dragon_index is below 8, and row 1 otherwise. completed
     * subtracts 400 and 240 from these values before moving to them.
     */
    private float[][] py = {
    		{261.5f,245,243,213,218.57f,210.5f,189.5f,242.5f,242.5f},
    		{232,245,234,215,214,214,196,184,199}
    };
    
    
    
    // List of objects
    private ButtonActor button_back;
    private NinePatchActor bk_a;
    private NinePatchActor bk_b;
    private NinePatchActor bk_c;
	private BitmapFontActor rate_text;
	private BitmapFontActor habitat_text;
	private BitmapFontActor ruffle_diamond_text;
	private BitmapFontActor rate_title;
	private BitmapFontActor habitat_title;
	private ScrollVGroup information_group;
	private BitmapFontActor property_name;
	private SpriteActor sprite_actor;
	private SpriteActor ruffle_diamond,ruffle_free;
	private TextureRegion bk_normal;
	private TextureRegion bk_white;
	private TextureRegion bk_light;
	private TextureRegion e_light;
	
	private ButtonActor button_shuffle;
	private ButtonActor button_evolve;
	private ButtonActor button_hatch;
	private ButtonActor button_information;
	private XXTextActor[] xx_information = new XXTextActor[2];

	/**
	 * Builds every actor once from two atlases and sets fixed positions. Later calls only swap
	 * sprites, text, textures and visibility. init must run before the dialog is shown, because
	 * egg_piece_count and the sprites are only set there.
	 */
	public DialogFeatured(OrthographicCamera camera, float width, float height, boolean stratch){
		super(false, width, height, stratch);
		
		this.camera = camera;

		// set touch bound
		this.setTouchBound(0, 0, 800, 480);

		// Atlas
		TextureAtlas atlas = TextureAtlas.createTextureAtlas("dialog_use.pack");

		// Components
		NinePatchActor background = new NinePatchActor(atlas.createPatch("dragondialoginfor"), 610, 425);
		
		NinePatch goalleft= atlas.createPatch("goalleft");
		NinePatchActor goal_left = new NinePatchActor(goalleft, 10, 400);
		NinePatchActor goal_right = new NinePatchActor(goalleft, 10, 400);
		ImageActor upper_title = new ImageActor(atlas.findRegion("rewardupper"));
		ImageActor background_lower = new ImageActor(atlas.findRegion("goallower"));
		background_lower.setScale(0.84767276f, 0.84767276f);
		
		ImageActor background_image = new ImageActor(atlas.findRegion("dragoninforleft"));
		button_back = new ButtonActor(atlas.findRegion("buttonclose"));
		button_back.setTouchColor(0.7f, 0.7f, 0.7f);
		button_back.setOnClickListener(this);

		NinePatchActor frame = new NinePatchActor(atlas.createPatch("cframe"), 310, 310);
		
		NinePatch  dragonright= atlas.createPatch("dragonright");
		bk_a = new NinePatchActor(atlas.createPatch("dragonleft"), 280,180);
		bk_b = new NinePatchActor(dragonright, 122, 70);
		bk_c = new NinePatchActor(dragonright, 122, 70);
		
		bk_a.setPosition(354,218);
		bk_b.setPosition(354,129.5f);
		bk_c.setPosition(513,129.5f);
		
		BitmapFont font22 = Textures.getInstance().getBitmapFont("font22");
		BitmapFont BRLNSR22 = Textures.getInstance().getBitmapFont("BRLNSR22");
		rate_text = new BitmapFontActor(null, BRLNSR22, "+60/min", BitmapFont.HAlignment.RIGHT);
		habitat_text = new BitmapFontActor(null, BRLNSR22, "Plant", BitmapFont.HAlignment.RIGHT);
		ruffle_diamond_text = new BitmapFontActor(null, Textures.getInstance().getBitmapFont("font26"), "-20", BitmapFont.HAlignment.LEFT);
		rate_title = new BitmapFontActor(font22, "rate", BitmapFont.HAlignment.LEFT);
		habitat_title = new BitmapFontActor(font22, "habitats", BitmapFont.HAlignment.LEFT);
		information_group = new ScrollVGroup(null, 1);
		information_group.setCamera(camera);
		// Scrollable information text sits inside the bk_a panel area. It holds the title and the
		// dragon description, and init re-pushes both items.
		information_group.setBound(363.0f, 223.0f, 260, 168.0f);
		xx_information[0] = new XXTextActor(font22, "INFORMATION", 150);
		xx_information[0].padding_bottom = xx_information[0].padding_top = 3f;
		information_group.pushItem(xx_information[0]);
		
		xx_information[1] = new XXTextActor(BRLNSR22, "   Tyrannosaurus was a genus of theropod dinosaur.", 260);
				xx_information[1].padding_bottom = xx_information[1].padding_top = 10f;
		information_group.pushItem(xx_information[1]);
		
		property_name = new BitmapFontActor(font22, "earth", BitmapFont.HAlignment.CENTER);
		sprite_actor = new SpriteActor(null);
		
		rate_title.setPosition(360, 188);
		habitat_title.setPosition(519, 188);
		rate_text.setPosition(460, 159);
		habitat_text.setPosition(620, 159);
		sprite_actor.setPosition(140, 150);

		
		TextureAtlas atlas1 = TextureAtlas.createTextureAtlas("ruffle.pack");
		
		
		ruffle_diamond = new SpriteActor(atlas1.createSprite("rufflegem"));
		ruffle_free = new SpriteActor(atlas1.createSprite("rufflefree"));
		
		
		bk_normal = atlas1.findRegion("bk");
		bk_white = atlas1.findRegion("bkx");
		bk_light = atlas1.findRegion("light");
		e_light = atlas1.findRegion("xlight");
	    // Regions x0..x9 go in slots 0..9 and "xx" goes in slot 10, matching number_mapping
	    // character by character, so a text such as "x3" draws the x glyph and then the digit 3.
	    TextureRegion[] numbers = new TextureRegion[11];
		for (int i = 0; i < 10; i++) {
			 numbers[i] = atlas1.findRegion("x"+i);
		}
		numbers[10] = atlas1.findRegion("xx");
		 String number_mapping = "0123456789x";
		 for (int i = 0; i < 9; i++) {
			 egg_back[i] = new ImageActor(bk_normal);
			 // Cells are laid out three per row, 88 apart horizontally and 90 apart vertically.
			 // For example, i = 5 is column 2, row 1, at (546, 234). The evolve code repeats this
			 // formula for its effect actors.
			 egg_back[i].setPosition(370 + i%3*88, 324 - i/3*90);
			 
			egg_pieces[i] = new SpriteActor(null);
			egg_pieces[i].setPosition(370 + i%3*88, 324 - i/3*90);
			
			egg_counts[i] = new NumberRegion(numbers, number_mapping);
			// Each count sits 20 to the right of and 10 below the top-left corner of its cell.
			egg_counts[i].setPosition(390 + i%3*88, 314 - i/3*90);
			
		}
		
		button_shuffle = new ButtonActor(atlas1.findRegion("ruffle"),null,atlas1.findRegion("ruffleu"));
		button_shuffle.setOnClickListener(this);
		button_shuffle.setTouchColor(0.7f, 0.7f, 0.7f);
		button_evolve = new ButtonActor(atlas1.findRegion("evolve"),null,null);
		button_evolve.setOnClickListener(this);
		button_evolve.setTouchColor(0.7f, 0.7f, 0.7f);
		button_hatch = new ButtonActor(atlas1.findRegion("hatch"),null,null);
		button_hatch.setOnClickListener(this);
		button_hatch.setTouchColor(0.7f, 0.7f, 0.7f);
		button_information = new ButtonActor(atlas1.findRegion("infor"));
		button_information.setOnClickListener(this);
		button_information.setTouchColor(0.7f, 0.7f, 0.7f);
		
		
		
		
		// ninepatch actor position
		background.setPosition(88,20);
		goal_left.setPosition(90.7f,42.5f);
		goal_right.setPosition(680,42.5f);
		
		// image actor position
		upper_title.setPosition(87.5f,413.5f);
		background_lower.setPosition(88.5f,15.5f);
		
		button_back.setPosition(640, 408);
		
		
		background_image.setPosition(126.5f,152);
		
		// dragon feature
		
		button_shuffle.setPosition(125,46.5f);
		// Both price markers share the shuffle button's position and draw over it. freeOrNot shows
		// at most one of them at a time.
		ruffle_free.setPosition(125,46.5f);
		ruffle_diamond.setPosition(125,46.5f);
		ruffle_diamond_text.setPosition(250,115);
		//evolve button
		button_evolve.setPosition(338.5f,45);
		button_hatch.setPosition(338.5f,45);
		
		frame.setPosition(337,110);
		button_information.setPosition(274,162);
		
		
		
		
		// stage add
		this.addActor(background);
		this.addActor(goal_left);
		this.addActor(goal_right);
		this.addActor(upper_title);
		this.addActor(background_lower);
		this.addActor(background_image);
		
		this.addActor(button_shuffle);
		this.addActor(ruffle_diamond);
		this.addActor(ruffle_free);
		this.addActor(button_evolve);
		this.addActor(button_hatch);
		
		this.addActor(frame);
		
		this.addActor(bk_a);
		this.addActor(bk_b);
		this.addActor(bk_c);
		
		this.addActor(information_group);
		this.addActor(property_name);
		this.addActor(rate_title);
		this.addActor(habitat_title);
		this.addActor(ruffle_diamond_text);
		this.addActor(rate_text);
		this.addActor(habitat_text);
		
		
		this.addActor(sprite_actor);
		this.addActor(button_information);
	 
	      // Backs are added before pieces and pieces before counts, so each layer is added on top
	      // of the previous one.
	      for (int i = 0; i < 9; i++) {
				  
		 this.addActor(egg_back[i]);
		 }
	      
	      for (int i = 0; i < 9; i++) {
	    	  this.addActor(egg_pieces[i]);
		}
		
		
		 for (int i = 0; i < 9; i++) {
			  
		 this.addActor(egg_counts[i]);
		 }
		 
		// Added last among the constructor's actors, so the close button is added after the whole
		// grid.
		this.addActor(button_back);
		
	
	}
	
	
	

	   /**
	    * Chooses which price marker is shown. Both markers and the price text are hidden whenever
	    * shuffle is untouchable, which happens during a ruffle or the evolve animation. The
	    * markers are left untouched in the information view, while hopping, and during the final
	    * blink.
	    */
	   private void freeOrNot(boolean is_free){
	



	    	if (button_shuffle.touchable == false) {
	    		ruffle_free.visible = false;
				ruffle_diamond.visible = false;
				ruffle_diamond_text.visible = false;
			}else if(type!=1&&!is_ruffling&&ruffle_count!=-1){
		
	    	ruffle_free.visible = is_free;
			ruffle_diamond.visible = !is_free;
			ruffle_diamond_text.visible = is_free?false:true;
			}

	    }


	/**
	 * Loads one featured dragon: its piece counts, free-ruffle state, sprites, texts and weight
	 * row. It clears any leftover evolve effects and resets the dialog to the enabled egg-grid
	 * view with the evolve button showing.
	 */
	public void init(int dragon_type, int index) {
	
		
		
 	this.dragon_type = dragon_type;
	dragon_index = index;
	
	// Keeps the array returned by GamePreferences and edits it in place afterwards.
	egg_piece_count = GamePreferences.getFeaturedDragonStatus(dragon_type);
	 free_featured_time = GamePreferences.getFeaturedTime();
		
		
        long currentTime = System.currentTimeMillis();

		
		
		

		// Free when more than SPECIAL_TIME has passed since the stored free-ruffle time.
		if (currentTime - free_featured_time > SPECIAL_TIME) {
			freeOrNot(true);
		}else{
			freeOrNot(false);
		}
		
		
		// Maps dragon types to rows 0..13. For example, 20053 maps to 9, which gives sprite letter
		// 'j', the portrait "aj", the pieces "j0" to "j8" and, during evolve, the egg "eaj".
		switch (dragon_type) {
		
		case 20020:
			x_dragon_index = 0;
			break;
		case 20021:
			x_dragon_index= 6;
			break;
		case 20022:
			x_dragon_index=7;
			break;	
		case 20023:
			x_dragon_index=8;
			break;
		case 20050:
			x_dragon_index=1;
			break;
		case 20053:
			x_dragon_index=9;
			break;
		case 20080:
			x_dragon_index=2;
			break;
		case 20083:
			x_dragon_index=10;
			break;
		case 20110:
			x_dragon_index=3;
			break;
		case 20113:
			x_dragon_index=11;
			break;
		case 20140:
			x_dragon_index=4;
			break;
		case 20143:
			x_dragon_index=12;
			break;
		case 20170:
			x_dragon_index=5;
			break;
		case 20173:
			x_dragon_index=13;
			break;

		default:
			break;
		}
		String sprite_letter = Character.toString((char) ('a' + x_dragon_index));
		
		TextureAtlas atlas = TextureAtlas.createTextureAtlas("market_featured.pack");
		
		Sprite sprite = atlas.createSprite("a"+sprite_letter);
		// Picks this dragon's row of weights, used later by the final weighted pick in act.
		ppx = pppx[x_dragon_index];

		

		TextureAtlas atlas1 = TextureAtlas.createTextureAtlas("ruffle.pack");
		 for (int i = 0; i < 9; i++) {	
				egg_pieces[i].setSprite(atlas1.createSprite(sprite_letter+i));
				egg_counts[i].setText("x"+egg_piece_count[i]);	 	 
				egg_back[i].setTexture(bk_normal);
			}
		

		// Scales the portrait to 200 units wide. A 400-wide sprite, for example, gets a scale of
		// 0.5.
		sprite.setScale(200f/sprite.getWidth());	
		sprite_actor.setSprite(sprite);

		property_name.setText(DataDragon.dragon_xname[index]);
		property_name.setPosition(-180, 150);
		habitat_title.setText("Habitat");
		// The habitat name comes from dragon_type modulo 30. For example, 20020 gives 10 and 20053
		// gives 13.
		habitat_text.setText(DataHabitat.habitat_names[dragon_type%30]);
		rate_title.setText("Rate");
		rate_text.setText(DataDragon.coin_per_minute[index][0]+"/min");

		// Clears the group and pushes the same two text actors back so the new description is laid
		// out again.
		information_group.clear();
		xx_information[1].setText(DataDragon.dragon_info[index]);
		information_group.pushItem(xx_information[0]);
		information_group.pushItem(xx_information[1]);
		
		button_hatch.visible = false;
		button_evolve.visible = true;
		
		// The argument true makes the buttons touchable and the dialog cancelable again.
		this.disableButtons(true);
		// Takes away effect actors left from an earlier evolve, so the grid shows cleanly for the
		// new dragon.
		if(effect_egg!=null)
			 this.removeActor(effect_egg);
		 if(effect_white!=null)
			 this.removeActor(effect_white);
		 if(effect_light_a!=null)
			 this.removeActor(effect_light_a);
		 if(effect_light_b!=null)
			 this.removeActor(effect_light_b);
 
		 for (int i = 0; i < 9; i++) {
			 if(effect_actor[i]!=null)
			 this.removeActor(effect_actor[i]);
			 if(effect_back[i]!=null)
				 this.removeActor(effect_back[i]);
		 }
		// Shows the paid cost as a negative number, for example "-5" for index 6.
		ruffle_diamond_text.setText("-"+diamond_price[x_dragon_index]);
		// This makes both price markers visible. The next act call narrows them to one through
		// freeOrNot.
		showWhat(0);
	}

	/**
	 * Switches between the egg grid (0) and the information panel (1) by flipping visibility.
	 * While the panel is shown, shuffle and evolve become untouchable.
	 */
	public void showWhat(int type) {
		this.type = type;
		boolean is = false;
		if (type == 1) {
			is = true;
		}
		button_shuffle.touchable = !is;
		button_evolve.touchable = !is;

		ruffle_free.visible = !is;
		ruffle_diamond.visible = !is;
		ruffle_diamond_text.visible = !is;

		for (int i = 0; i < 9; i++) {
			 egg_pieces[i].visible = !is;
			 egg_back[i].visible = !is;
			 egg_counts[i].visible = !is;
		}


		bk_a.visible = is;
		bk_b.visible = is;
		bk_c.visible = is;

		information_group.visible = is;

		rate_title.visible = is;
		rate_text.visible = is;
		habitat_text.visible = is;
		habitat_title.visible = is;

	}

	/**
	 * Runs every frame. It refreshes the price marker and advances the two ruffle phases: timed
	 * hops while is_ruffling is set, then a blink on the chosen cell while ruffle_count is -1.
	 */
	@Override
	public void act(int delta) {

		super.act(delta);

		long currentTime = System.currentTimeMillis();

		if (currentTime - free_featured_time > SPECIAL_TIME) {
			freeOrNot(true);
		}else{
			freeOrNot(false);
		}

		// Hops whenever the timer goes negative. Starting from 10, the counts 9 down to 0 give ten
		// uniform hops, and the eleventh expiry reaches -1, which makes the weighted final pick
		// and starts the 600 blink.
		if (is_ruffling) {

			ruffling_time -= delta;
			if (ruffling_time < 0) {
				ruffle_count--;

				if (ruffle_count < 0) {
					is_ruffling = false;
					ruffling_time = 600;
				} else {
					ruffling_time = 180;
				}

				// Weighted pick: the first cell whose running sum of weights reaches a uniform
				// random value in [0,1). For example, with row 0 and a value of 0.3, the sums 0.1,
				// 0.22 and 0.32 give cell 2. The pick is retried while it equals the previously
				// lit cell.
				if (ruffle_count < 0) {
					do {
						
						float pp = MathUtils.random();
						
						float temp = 0;
						for (int i = 0; i < ppx.length; i++) {
							temp = temp + ppx[i];
						    if (pp <= temp) {
								random_n = i;
								break;
							}
						
						}
					} while (random_p == random_n);
				} else {
					// Uniform pick over cells 0..8, also retried until it differs from the lit
					// cell.
					do {
						random_n = MathUtils.random(8);
					} while (random_p == random_n);
				}

				// Moves the highlight: the previous cell goes back to normal and the new one turns
				// white.
				egg_back[random_p].setTexture(bk_normal);
				egg_back[random_n].setTexture(bk_white);
				random_p = random_n;
			}
		} else if (ruffle_count == -1) {
			// Blink phase: the chosen cell flashes until the 600 timer runs out, and then the
			// piece is awarded exactly once.
			ruffling_time -= delta;
			


				if (ruffling_time < 0) {
					ruffle_count = -2;
					egg_back[random_n].setTexture(bk_white);
					// Setting ruffle_count to -2 first keeps this branch from running again. The
					// new count is saved before the label updates.
					egg_piece_count[random_n] += 1;
					GamePreferences.saveFeaturedDragonStatus(dragon_type,egg_piece_count);
					egg_counts[random_n].setText("x"+egg_piece_count[random_n]);

					// Re-enables the buttons only now. They stay off through the blink, even
					// though is_ruffling is already false.
					disableButtons(true);
					return;
				}
				// The cell toggles every 90 units. For example, a remaining time of 500 gives
				// 500/90 = 5, which is odd, so the cell is white; 400 gives 4, so it is normal.
				if (ruffling_time / 90 % 2 == 1) {
					egg_back[random_n].setTexture(bk_white);
					
					
				} else {
					egg_back[random_n].setTexture(bk_normal);
					
				}
			}

		}

	

	/**
	 * A value of true makes evolve, back, shuffle and information touchable and the dialog
	 * cancelable; false turns all of them off. The hatch button is not affected.
	 */
	private void disableButtons(boolean enable) {
		button_evolve.touchable = enable;
		button_back.touchable = enable;
		button_shuffle.touchable = enable;
		button_information.touchable = enable;
		cancelable = enable;

	}

	/**
	 * Handles this dialog's buttons. Any other actor is treated as a ButtonActor from a warning
	 * dialog and is identified by its unique_id.
	 */
	@Override
	public void click(Actor actor, float x, float y) {
		if (is_ruffling)
			return;

		AudioController.getInstance().playSound(SoundConstants.SOUND_CLICK, false);
		
		if(actor==button_back){


			this.dismiss();

		}else if (actor == button_shuffle) {	
			
        long currentTime = System.currentTimeMillis();
			
			boolean is_free;
			// Re-reads the stored time instead of the cached field, so the free check uses the
			// persisted value.
			if (currentTime - GamePreferences.getFeaturedTime() >SPECIAL_TIME) {
				is_free = true;
			}else{
				is_free =false;
			}
			if (is_free) {
				is_ruffling = true;
				ruffle_count = 10;
				this.disableButtons(false);
				// Saving the start time here restarts the four-hour wait from this ruffle.
				free_featured_time = System.currentTimeMillis();
				GamePreferences.saveFeaturedTime(free_featured_time);
			
			}else{
			
			
			// A paid ruffle deducts diamonds up front. With too few diamonds, the dialog closes
			// and the scene call with 200 runs instead.
			int diamond_need = diamond_price[x_dragon_index];
			
			if (ItemManager.getInstance().isEnough(Var.X_DIAMOND, diamond_need)) {
				
				
				
				ItemManager.getInstance().add(Var.X_DIAMOND, -diamond_need);
				
				
				
				is_ruffling = true;
				ruffle_count = 10;
				this.disableButtons(false);
			} else {

				this.dismiss();

				DoodleHelper.getInstance().getTinyDragon().leaveScene(200, -1);

			}
			}
			
			
			
			
			

		}else if(actor == button_information){
			// Toggles between the grid and the information panel.
			this.showWhat(1-this.type);

		}else if(actor == button_hatch){
			

			
			// Negative nest results each open a matching warning and record it in dialog_warn_type
			// for the confirm handler. Any other result closes the dialog and hands the dragon's
			// name to the scene.
			int nest_result =  DoodleHelper.getInstance().getGameScene().hasEnoughNest();
			if(nest_result == -3){
				DialogWarning dialog = (DialogWarning) DoodleHelper.getInstance().getTinyDragon().getDialog(Var.DIALOG_WARNING);
				dialog.init(Var.WARN_NEST_IS_FULL, -1L);
				dialog.setOnClickListener(this);
				dialog_warn_type = Var.WARN_NEST_IS_FULL;
				DoodleHelper.getInstance().getTinyDragon().popDialog(dialog, true);
				return;
			}else if(nest_result == -2){
				DialogWarning dialog = (DialogWarning) DoodleHelper.getInstance().getTinyDragon().getDialog(Var.DIALOG_WARNING);
				dialog.init(Var.WARN_NEST_NOT_ENOUGH, -1L);
				dialog.setOnClickListener(this);
				dialog_warn_type = Var.WARN_NEST_NOT_ENOUGH;
				DoodleHelper.getInstance().getTinyDragon().popDialog(dialog, true);
				return;
			}else if(nest_result == -1){
				DialogWarning dialog = (DialogWarning) DoodleHelper.getInstance().getTinyDragon().getDialog(Var.DIALOG_WARNING);
				dialog.init(Var.WARN_NO_NEST_ROOM, -1L);
				dialog.setOnClickListener(this);
				dialog_warn_type = Var.WARN_NO_NEST_ROOM;
				DoodleHelper.getInstance().getTinyDragon().popDialog(dialog, true);
				return;
			}
			this.dismiss();
			DoodleHelper.getInstance().getTinyDragon()
			.leaveScene(101, DataDragon.dragon_name[dragon_index]);
		

	}else if(actor == button_evolve){
		// Evolve needs at least one of every piece. A single zero count opens the incomplete
		// warning instead.
		boolean pieces_enough = true;
		for (int i = 0; i < 9; i++) {
			if(egg_piece_count[i]<=0){
				pieces_enough = false;
				break;
			}
		}
		if(pieces_enough==false){
				
				DialogWarning dialog = (DialogWarning) DoodleHelper.getInstance().getTinyDragon().getDialog(Var.DIALOG_WARNING);

				dialog.init(Var.WARN_PIECE_NOT_COMPLETE,-1L);
		
				dialog.setOnClickListener(this);
				DoodleHelper.getInstance().getTinyDragon().popDialog(dialog, true);
		
			}else{
				// Holds the last scale action created in the loop below. Because indexx ends with
				// the center cell, that is the scale action of effect_back[4], and it gets the
				// completion listener.
				Action action = null;
				effect_state = 1;
				
				//effect
				if(effect_white!=null)
					 this.removeActor(effect_white);
				

				 if(effect_egg!=null)
					 this.removeActor(effect_egg);
				
				// Each lit back starts at scale 0 at its cell and grows to 1.5 over 0.2 seconds in
				// three waves. The center is last, finishing 1.1 seconds after the click.
				for (int i = 0; i < 9; i++) {
					int j = indexx[i];
					
					if(effect_back[j]==null){
						effect_back[j] = new ImageActor();
						effect_back[j].setTexture(bk_light);
						effect_back[j].setOrigin(35, 35);
					}	
				effect_back[j].visible = true;
					
					effect_back[j].scaleX = 0.0f;
					effect_back[j].scaleY = 0.0f;
					effect_back[j].setPosition(370 + j%3*88, 324 - j/3*90);
					this.addActor(effect_back[j]);
					
					action = ScaleTo.$(1.5f, 1.5f, 0.2f);
					effect_back[j].action(Delay.$(action,0.3f*xxinde[i]));
					
					
				}
                 // Hides the real pieces and counts by setting their alpha to 0, and puts sprite
                 // copies on top so they can be moved. The effect actors are created once and
                 // reused on later evolves.
                 for (int i = 0; i < 9; i++) {
                	 
					int j = index_x[i];
					
					egg_pieces[j].color.a = 0;
					egg_counts[j].color.a = 0;					
					egg_back[j].setTexture(bk_normal);
				
					if(effect_actor[j]==null){
						effect_actor[j] = new SpriteActor(egg_pieces[j].getSprite());
					}else{
						effect_actor[j].setSprite(egg_pieces[j].getSprite());
					}
					
					effect_actor[j].setPosition(370 + j%3*88, 324 - j/3*90);
					this.addActor(effect_actor[j]);
					
				}
				
				 
				 String sprite_letter = Character.toString((char)('a'+x_dragon_index));
				 if(effect_egg==null)
					 effect_egg = new SpriteActor(null);
					effect_egg.setSprite(TextureAtlas.createTextureAtlas("ruffle.pack").createSprite("ea"+sprite_letter));	
				 //egg
				if(x_dragon_index<8){
					effect_egg.setPosition(426, 208);
					}else{
					effect_egg.setPosition(446, 208);
					}
				this.addActor(effect_egg);
				effect_egg.visible = false;
				//light
				if(effect_light_a==null){
					effect_light_a = new ImageActor(e_light);
					effect_light_a.setOrigin(24, 23);
				}
				effect_light_a.setPosition(439,273);
				this.addActor(effect_light_a);
				if(effect_light_b==null){
					effect_light_b = new ImageActor(e_light);
					effect_light_b.setOrigin(24, 23);
				}
				effect_light_b.setPosition(500,198);
				this.addActor(effect_light_b);
				// The two sparkles start in opposite phases (scale 0 and 1.5) and stay hidden
				// until the flash peaks.
				effect_light_a.setScale(0.0f, 0.0f);
				effect_light_b.setScale(1.5f, 1.5f);
				effect_light_a.visible = false;
				effect_light_b.visible = false;
				
				
				
				
				
				
				// Locks every button for the whole animation. Only the final completion step turns
				// back and cancel on again.
				this.disableButtons(false);
				
				
				action.setCompletionListener(this);
				 
				
			}
				
	
	}else{
			
			   int unique_id = ((ButtonActor)actor).unique_id;
			   if( unique_id == Var.BUTTON_DIALOG_WARNING_CANCEL){
				   DoodleHelper.getInstance().getTinyDragon().dismissDialog(Var.DIALOG_WARNING);
			   }else if( unique_id == Var.BUTTON_DIALOG_WARNING_OK){
				   
				   DoodleHelper.getInstance().getTinyDragon().dismissDialog(Var.DIALOG_WARNING);
				  
			   }else if(unique_id == Var.BUTTON_DIALOG_WARNING_CONFIRM){

					DoodleHelper.getInstance().getTinyDragon().dismissDialogImmediately(Var.DIALOG_WARNING);
					if(dialog_warn_type ==  Var.WARN_NEST_NOT_ENOUGH){
						DoodleHelper.getInstance().getGameScene().setFocusItem(10);
						this.dismiss();
						DoodleHelper.getInstance().getTinyDragon().leaveScene(105, -1);
					}else if(dialog_warn_type ==  Var.WARN_NO_NEST_ROOM){
						
						this.dismiss();

						DoodleHelper.getInstance().getTinyDragon().leaveScene(98, null);
					}
			   }
			
	}

	}

	/**
	 * Advances the evolve animation. The center back finishing triggers the gathering. Piece 8
	 * arriving triggers the white flash. The two later white fades are told apart by effect_state.
	 */
	@Override
	public void completed(Action action) {
		if(action.getTarget() == effect_back[4]){
			
			
			Action action_s = null;
			// Each cell's back and piece move together to the gather point, delayed 0.2 seconds
			// times the cell index. For example, piece 0 in row 0 goes to (57, 21.5). The back
			// receives a copy, so only the piece's own action holds the listener.
			for (int i = 0,j = 0; i < 9; i++) {
				   j=index_x[i];
				  
				 if(x_dragon_index < 8){
               action_s = MoveTo.$(px[0][j]-400, py[0][j]-240,.2f);
				 }else{
					 action_s = MoveTo.$(px[1][j]-400, py[1][j]-240,.2f);
					 }
			   effect_back[j].action(Delay.$(action_s.copy(), j*0.2f));
			   effect_actor[j].action(Delay.$(action_s, j*0.2f));
			}
			
			// After the loop this is cell 8's action, which has the longest delay (1.6 seconds),
			// so it completes last.
			action_s.setCompletionListener(this);
			
		}else if(action.getTarget() == effect_actor[8]){
			// A large, transparent white light fades in over 0.2 seconds after a 0.3-second delay.
			// Its completion reaches the effect_state branch below.
			if(effect_white==null)
				effect_white = new ImageActor(TextureAtlas.createTextureAtlas("ruffle.pack").findRegion("light"));
			effect_white.setPosition(430,240);
			effect_white.setScale(30,30);
			effect_white.setOrigin(35, 35);
			effect_white.color.a = 0;
			this.addActor(effect_white);
			
			Action aaction = FadeTo.$(1.0f,0.2f);
			effect_white.action(Delay.$(aaction, 0.3f));
			aaction.setCompletionListener(this);
		}else{
			// At the flash peak, the piece copies and lit backs are hidden, the egg bobs 10 times
			// over 6 seconds, and the sparkles pulse. The white light then fades out, and that
			// fade's completion takes the final branch.
			if(effect_state==1){
				effect_state+=1;
				for (int i = 0; i < 9; i++) {
					this.removeActor(effect_actor[i]);
				}
				
	 effect_egg.visible = true;
	 effect_egg.action(Repeat.$(Sequence.$(
			 	MoveBy.$(0, 10, 0.3f),
				MoveBy.$(0,-10, 0.3f)
				),10))
				;
				
				
				effect_light_a.visible = true;
				 effect_light_a.action(Repeat.$(Sequence.$(
						 ScaleTo.$(1.5f, 1.5f, 0.4f),
					ScaleTo.$(0.0f, 0.0f,0.4f)
						),1000))
						;
				 effect_light_b.visible = true;
					 effect_light_b.action(Repeat.$(Sequence.$(
							 ScaleTo.$(0.0f, 0.0f, 0.4f),
							 ScaleTo.$(1.5f, 1.5f,0.4f)
							),1000))
								;
					 for (int i = 0; i < 9; i++) {
							effect_back[i].visible = false;
						}
					 Action aaction = FadeTo.$(0,0.5f);
						effect_white.action(Delay.$(aaction, 0.5f));
						aaction.setCompletionListener(this);
						
						
			}else{
		
		 //count minus
		
		 for (int i = 0; i < 9; i++) {
			 
			 // Spends one of every piece and fades the hidden pieces and counts back in over 2
			 // seconds. The decremented counts are only kept in memory here.
			 egg_piece_count[i] = egg_piece_count[i]-1;
			
				egg_pieces[i].action(FadeTo.$(1.0f, 2.0f));
			 egg_counts[i].setText("x"+egg_piece_count[i]);	 	 
			 egg_counts[i].action( FadeTo.$(1.0f, 2.0f));

		}
		
		// Only close and cancel come back; shuffle, evolve and information stay untouchable until
		// init runs again.
		button_back.touchable = true;
		cancelable = true;
		
		// Replaces evolve with hatch in the same spot.
		button_evolve.visible = false;
		button_hatch.visible = true;
			}
		}
		
		}

}
