/*
 * Runs the game's top-level application loop: it owns the camera, sprite batch, dialog stage,
 * particle bursts and every scene, and decides each frame whether to draw the loading screen or
 * the current scene. Start-up is staged across early frames: the stored user is requested on frame
 * 3, a new island is seeded after frame 5, and sounds load after frame 8, while isDataPrepared
 * keeps the loading screen up until the user and both property lists have arrived. Scenes ask to
 * switch by calling leaveScene with an integer code; it lazily builds the target scene and records
 * the previous one on an integer stack so code 106 can return to it. Input goes to the dialog
 * stage first and reaches the current scene only when no dialog takes it.
 */
package com.zentelio.dragon;

import com.badlogic.gdx.ApplicationListener;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.HWResourceManager;
import com.badlogic.gdx.InputProcessor;
import com.badlogic.gdx.Scene;
import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.graphics.TextureManager;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.glutils.ShapeRenderer;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.ClickListener;
import com.doodlemobile.social.SocialScene;
import com.doodlemobile.social.api.FetchTipCountAPI;
import com.doodlemobile.social.dialog.AddFriendDialog;
import com.doodlemobile.social.utils.TextureUtils;
import com.zentelio.dragon.data.DataBuilding;
import com.zentelio.dragon.data.DataCenter;
import com.zentelio.dragon.data.DataDesign;
import com.zentelio.dragon.data.Textures;
import com.zentelio.dragon.data.Var;
import com.zentelio.dragon.database.api.GameApi;
import com.zentelio.dragon.database.api.TableItemApi;
import com.zentelio.dragon.database.api.TableUserApi;
import com.zentelio.dragon.dialog.DialogAddSlot;
import com.zentelio.dragon.dialog.DialogExit;
import com.zentelio.dragon.dialog.DialogFaq;
import com.zentelio.dragon.dialog.DialogFeatured;
import com.zentelio.dragon.dialog.DialogInformation;
import com.zentelio.dragon.dialog.DialogIsland;
import com.zentelio.dragon.dialog.DialogNews;
import com.zentelio.dragon.dialog.DialogSell;
import com.zentelio.dragon.dialog.DialogSellItem;
import com.zentelio.dragon.dialog.DialogSetting;
import com.zentelio.dragon.dialog.DialogWarning;
import com.zentelio.dragon.engine.DialogStage;
import com.zentelio.dragon.engine.IDialog;
import com.zentelio.dragon.engine.actor.ButtonActor;
import com.zentelio.dragon.interfaces.LeaveSceneListener;
import com.zentelio.dragon.items.DragonInstance;
import com.zentelio.dragon.items.IParticleEmitter;
import com.zentelio.dragon.network.NetManager;
import com.zentelio.dragon.proto.DragonSingleProto;
import com.zentelio.dragon.resources.MapInfo;
import com.zentelio.dragon.scene.DragonLibScene;
import com.zentelio.dragon.scene.DragonShopScene;
import com.zentelio.dragon.scene.GameScene;
import com.zentelio.dragon.scene.MarketBuildingScene;
import com.zentelio.dragon.scene.MarketDecorateScene;
import com.zentelio.dragon.scene.MarketDragonScene;
import com.zentelio.dragon.scene.MarketFeaturedScene;
import com.zentelio.dragon.scene.MarketGoldScene;
import com.zentelio.dragon.scene.MarketHabitatScene;
import com.zentelio.dragon.scene.MarketIslandScene;
import com.zentelio.dragon.scene.MarketScene;
import com.zentelio.dragon.scene.friend.FriendScene;
import com.zentelio.dragon.sound.AudioController;
import com.zentelio.dragon.sound.SoundConstants;
import com.zentelio.dragon.utils.FastList;
import com.zentelio.dragon.utils.LogUtils;

/**
 * Acts as application listener, input processor, click listener, scene-change listener and the
 * callback for GameApi.loadAllProperty at once, so all of these share one set of fields.
 */
public class TinyDragon implements ApplicationListener, LeaveSceneListener, InputProcessor, ClickListener,GameApi.LoadAllInterface{
	
	// scenes
	private Scene current_scene;
	/**
	 * Each scene below stays null until the first leaveScene code (or getter) that needs it, and
	 * is then reused for the rest of the session; only game_scene is built eagerly in create.
	 */
	private MarketScene market_scene = null;
	private MarketDecorateScene market_decorate_scene = null;
	private MarketDragonScene market_dragon_scene = null;
	private MarketBuildingScene market_building_scene = null;
	private MarketHabitatScene market_habitat_scene = null;
	private MarketGoldScene market_gold_scene = null;
	private MarketIslandScene market_island_scene=null;
	private MarketFeaturedScene market_featured_scene=null;
	private DragonShopScene shop_scene=null;
	private DragonLibScene lib_scene=null;
    private SocialScene social_scene = null;
	private FriendScene friend_scene;
	private GameScene game_scene;
	
	// scene stack
	private int[] scene_stack = new int[100];
	/**
	 * Count of valid entries in scene_stack; pushCurrentScene writes at this index and leaveScene
	 * code 106 reads the entry at top-1 before decrementing.
	 */
	private int scene_stack_top = 0;
	
	
	private ShapeRenderer shape_renderer;
	private SpriteBatch sprite_batch;
	private XLoading loading;
	/**
	 * Set by render on the third frame, so TableUserApi.getUser is called once per create.
	 */
	private boolean user_loaded=false;
	private boolean first_started=false; // is this first time start game
	/**
	 * Once true, isDataPrepared returns immediately and the one-time initialisation inside it
	 * never runs again.
	 */
	private boolean first_blood=false; // game data has been prepared once
	private boolean sound_loaded= false;
	/**
	 * Frame counter used only to stage start-up work on frames 3, 6 and 9.
	 */
	private int frame_count=0;
	// data prepared
	public DragonSingleProto.CCDragonList dragon_property_list=null;
	public DragonSingleProto.CCItemList item_property_list=null;
	public DragonSingleProto.CCUser user=null;
	/**
	 * Live particle bursts, walked in render as a linked list through head, next and release.
	 */
	private FastList<IParticleEmitter> particle_emitter_list=new FastList<IParticleEmitter>(80);
	
    
	/**
	 * Last size given to resize, reused when FriendScene is created lazily.
	 */
	public int width;
	private int height;
	
	/**
	 * The camera covers a fixed 800 by 480 world with its centre at (400, 240), so world (0, 0) is
	 * the bottom-left corner of the screen.
	 */
	public TinyDragon( MainActivity activity )
	{
		this.activity = activity;
		camera = new OrthographicCamera( 800, 480 );
	    camera.position.set( 800/2, 480/2, 0 );
	    camera.update();
	    DoodleHelper.onCreate(activity, this);
	    DoodleHelper.entered_social=false;
	}

	@Override
	public void create ()
	{
		// The helper may have been torn down since the constructor ran, so it is recreated here
		// against the same activity and listener.
		if(DoodleHelper.getInstance()==null)
			DoodleHelper.onCreate(activity, this);
		
		// Resetting the stack means any scene history from a previous create is forgotten.
		scene_stack_top=0;
		sprite_batch=new SpriteBatch();
		Textures.getInstance().loadTextures();
		loading=new XLoading();
		game_scene = new GameScene( camera );
		// The game scene is shown before the listener is attached; leaveScene later attaches this
		// listener again to each new scene.
		current_scene = game_scene;
		current_scene.show();
		current_scene.setLeaveSceneListener( this );
		DoodleHelper.getInstance().addTutorialStepListener(game_scene, 0);
		DoodleHelper.getInstance().addTutorialStepListener(game_scene.getUIStage(), 0);
		
		// init managers
		ItemManager.getInstance().setChangeListener(game_scene.getTextStage());
		shape_renderer = new ShapeRenderer();
		
		dialog_stage = new DialogStage(800, 480, false);
		// From here all key and touch input reaches keyUp, keyTyped and dispatchTouchEvent below.
		Gdx.input.setInputProcessor(this);
		user_loaded=false;
	   
	}
	
	/**
	 * Entry point for the stored user record: null means no local user exists yet, otherwise the
	 * user is installed and the island's property lists are loaded for the saved island index.
	 */
	public void setUserProperty(DragonSingleProto.CCUser user){
		if(user==null){
			if( DoodleHelper.getAndroidId()==null){
				DoodleHelper.readAndroidId();
			}
			DoodleHelper.check_this_time=false;
			// With a network connection the user comes from a server request; offline a fresh
			// local record is created and marked as a first start, which makes render seed the
			// island a few frames later.
			if(activity.checkNetwork()){
				NetManager.startRequest(DoodleHelper.getAndroidId()).execute();
			}
			else
				setUser(TableUserApi.create(DoodleHelper.getAndroidId()), true);
		}
		else{
			setUser(user, false);
			// Passes this object as the load callback; setPropertyList below stores the returned
			// lists, which isDataPrepared then consumes.
			GameApi.loadAllProperty(this,GamePreferences.getIslandIndex(),0);
		}
	}
    /**
     * Polled every frame by render while loading. It returns false until user, item_property_list
     * and dragon_property_list are all set, then initialises the item manager, game scene,
     * tutorial step and task descriptions exactly once and latches first_blood.
     */
    private boolean isDataPrepared(){
    	if(first_blood)		//rendering
    		return true;
    	if(user==null)
    		return false;
    	// Both lists must be present because setPropertyList may run before or after the user
    	// arrives.
    	if(item_property_list!=null && dragon_property_list!=null)
    	{
    		first_blood=true;
    		ItemManager.getInstance().init(user.getExperience(),user.getMoney(),user.getDiamond(),user.getFood(), user.getWareLevel());
    		game_scene.setPropertyList(GamePreferences.getIslandIndex(),dragon_property_list, item_property_list);
    		game_scene.changeGameState(GameScene.STATE_NORMAL, -1, null);
    		DoodleHelper.getInstance().setTutorialStep(GamePreferences.getTutorialStep(), 0);
    		TaskManager.getInstance().loadTaskDescriptionFromXml();
    		GamePreferences.saveLastTime();
    		// The submission is skipped on a first start; any exception from building the requests
    		// is printed and swallowed so initialisation still returns true.
    		if(GamePreferences.needSubmitData() && !first_started) 
    		{
    			try{
    			FetchTipCountAPI.getDefaultRequest().execute();
    			NetManager.SubmitIslandAPI request=NetManager.submitIslandRequest();
	    		request.setPropertyList(user, GamePreferences.getIslandIndex(),dragon_property_list, item_property_list);
    			} catch (Exception e) {
    				e.printStackTrace();
    			}
    		}
    		return true;
    	}
    	return false;
    }
	/**
	 * Installs the user record; with first_started true it also checks the record against the
	 * starting values before storing it.
	 */
	public void setUser(DragonSingleProto.CCUser user,boolean first_started)
	{
		
		if(first_started)
		{
			DoodleHelper.check_this_time=false;
			// A new user is expected to have 0 experience, 10 diamonds, 5000 money and 100 food;
			// any other value posts a handler message to the activity.
			if(user.getExperience()!=0 || user.getDiamond()!=10 || user.getMoney()!=5000 || user.getFood()!=100 )	//cheated!
	    	{
				activity.mHandler.sendEmptyMessage(10021);
	    	}
		}
	    this.user=user;
	    // A null user is still stored, which keeps isDataPrepared returning false and the loading
	    // screen up.
	    if(user!=null)
	    {
	    	this.first_started = first_started;
	    	DoodleHelper.getInstance().setIslandOwned(user.getIslandOwned());
	    	DoodleHelper.getInstance().setDragonStatus(new int[]{user.getDragon0(), user.getDragon1(),
	    		user.getDragon2(), user.getDragon3(), user.getDragon4(), user.getDragon5(),user.getDragon6(),
	    		user.getDragon7(),user.getDragon8()});
	    }
	}

	/**
	 * Receives the island's lists from GameApi; the island index argument is not kept, so the
	 * index used later comes from GamePreferences.
	 */
	@Override
	public void setPropertyList(int island_index, DragonSingleProto.CCDragonList dragon_property_list,
			DragonSingleProto.CCItemList item_property_list) {
		this.dragon_property_list=dragon_property_list;
		this.item_property_list=item_property_list;
	}
	
	
	/**
	 * Switches scenes for the given code. Market-type codes lazily create their scene; codes that
	 * return to game_scene first apply an action such as placing an egg or changing the game state
	 * using extra_data; code 106 pops the scene stack.
	 */
	@Override
	public void leaveScene( int arg, Object extra_data )
	{
		LogUtils.important("TinyDragon scene change: " + arg + "  " + extra_data);
		Scene scene_next=null;
		// The handler message is sent on every scene change, and a failure here must not block the
		// switch.
		try {
			activity.mHandler.sendEmptyMessage(10102);
		} catch (Exception e) {
			e.printStackTrace();
		}
		switch ( arg )
	    {
	    case 1:		// enter friend scene
	    	if ( friend_scene == null )
	      {
	        friend_scene = new FriendScene( camera );
	      }
	      friend_scene.resize( width, height );
	      scene_next = friend_scene;
	      break;
	    case 3:
	    	if ( market_scene == null )
	      {
	        market_scene = new MarketScene();
	        market_scene.setCamera( camera, true );
	        DoodleHelper.getInstance().addTutorialStepListener(market_scene, 1);
	      }
	      scene_next = market_scene;
	      break;
	    case 29:	//buy dragon
	    case 96:
	    case 300:
	    case 301:
	    case 302:
	    case 303:
	    case 304:
	    case 305:
	    case 306:
	    case 307:
	    case 308:
	    case 309:
	    	if ( market_dragon_scene == null )
	      {
	        market_dragon_scene = new MarketDragonScene();
	        market_dragon_scene.setCamera( camera, true );
		     DoodleHelper.getInstance().addTutorialStepListener(market_dragon_scene, 1);
	      }
	      scene_next = market_dragon_scene;
	      // Codes 300 to 309 open the dragon market on a given entry, so 303 calls showWhat(3);
	      // codes 29 and 96 pass -1.
	      if(arg>=300)
	      	market_dragon_scene.showWhat(arg-300);
	      else
	      	market_dragon_scene.showWhat(-1);
	      break;
	    case 95:	//buy featured
	    	if ( market_featured_scene == null )
	      {
	        market_featured_scene = new MarketFeaturedScene();
	        market_featured_scene.setCamera( camera, true );
	      }
			market_featured_scene.showWhat(-1);
	      scene_next = market_featured_scene;
	      break;
	    case 97:	//buy habitat
	    case 400:
	    case 401:
	    case 402:
	    case 403:
	    case 404:
	    case 405:
	    case 406:
	    case 407:
	    case 408:
	    case 409:
	    case 410:
	    case 411:
	    case 412:
	    case 413:{
	    	if ( market_habitat_scene == null )
	      {
	        market_habitat_scene = new MarketHabitatScene();
	        market_habitat_scene.setCamera( camera, true );
		     DoodleHelper.getInstance().addTutorialStepListener(market_habitat_scene, 1);
	      }
	      scene_next =market_habitat_scene;
	      // Codes 400 to 413 map to entries 0 to 13, for example 405 shows entry 5; code 97 passes
	      // -1.
	      if(arg>=400)
	      	market_habitat_scene.showWhat(arg-400);
	      else
	      	market_habitat_scene.showWhat(-1);
	      break;
	    }
	    case 98:	//buy ancillary
	    	if ( market_building_scene == null )
	      {
	        market_building_scene = new MarketBuildingScene();
	        market_building_scene.setCamera( camera, true );
		     DoodleHelper.getInstance().addTutorialStepListener(market_building_scene, 1);
	      }
	      scene_next = market_building_scene;
	      break;
	    case 99:	//buy decorate
	    	if ( market_decorate_scene == null )
	      {
	    		market_decorate_scene = new MarketDecorateScene();
	        market_decorate_scene.setCamera( camera, true );
	      }
	      scene_next = market_decorate_scene;
	      break;
	    case 100:	//buy island
	    	if ( market_island_scene == null )
	      {
	    		market_island_scene = new MarketIslandScene();
	        market_island_scene.setCamera( camera, true );
	      }
	      scene_next = market_island_scene;
	      break;
	    case 101:	//buy egg
    		game_scene.addDragonEgg((String)extra_data);
	      scene_next = game_scene;
	      break;
	    // Reads the scene under the top of the stack and then drops that entry; the push below is
	    // skipped for 106 so the stack does not grow back.
	    case 106:	//no buy, leave market
			scene_next = getNextScene();
			scene_stack_top--;
	    	break;
	    case 50:	//buy building for egg
    		game_scene.changeGameState(1, 6, (String)extra_data);
	      scene_next = game_scene;
	      break;
	    case 102:	//buy building for dragon
    		game_scene.changeGameState(1, 5, (String)extra_data);
	      scene_next = game_scene;
	      break;
	    case 103:	//buy building for habitat
    		game_scene.changeGameState(1,2,(String)extra_data);
	      scene_next = game_scene;
	      break;
	    case 104:	//buy building for ancillary
    		game_scene.changeGameState(1,3,(String)extra_data);
	      scene_next = game_scene;
	      break;
	    case 124:	//place bought dragon
    		game_scene.placeDragonBuyed((DragonInstance)extra_data);
	      scene_next = game_scene;
	      break;
	    case 109:
	    case 200:
	    case 201:
	    case 202:
	    	if ( market_gold_scene == null )
	      {
	    		market_gold_scene = new MarketGoldScene();
	    		market_gold_scene.setCamera( camera, true );
	      }
			// Gold market codes choose an entry: 201 shows 0, 202 shows 1, 200 shows 2, and 109
			// passes -1.
			if(arg==201)
				market_gold_scene.showWhat(0);
			else if(arg==200)
				market_gold_scene.showWhat(2);
			else if(arg==202)
				market_gold_scene.showWhat(1);
			else
				market_gold_scene.showWhat(-1);
	      scene_next = market_gold_scene;
	      
	      break;
	    case 63:	//dragon shop
	    	if ( shop_scene== null )
	    	{
	    		shop_scene=new DragonShopScene();
	    		shop_scene.setCamera(camera, true);
	    	}
	    	scene_next=shop_scene;
		      
	    	break;
        case 23:	//social scene
	    	if ( social_scene == null )
	    	{
	    		social_scene = new SocialScene();
	    		social_scene.setCamera(camera, true);
	    	}
	    	scene_next=social_scene;
            break;
	    case 56:	//dragon lib
	    	if ( lib_scene == null )
	    	{
	    		lib_scene = new DragonLibScene();
	    		lib_scene.setCamera(camera, true);
	    	}
	    	scene_next=lib_scene;
	    	break;
	    case 6:
    	// All three return to the game scene; only 28 reinitialises it first.
    	case 105:
    	case 28:
    		if(arg==28)
    			game_scene.reinit();
    		scene_next=game_scene;
	    	break;
	    case 120:	//buy dragon for tutorial
	    	if ( market_dragon_scene == null )
	      {
	        market_dragon_scene = new MarketDragonScene();
	        market_dragon_scene.setCamera( camera, true );
	        DoodleHelper.getInstance().addTutorialStepListener(market_dragon_scene, 1);
	      }
	      scene_next = market_dragon_scene;
	      market_dragon_scene.setTutorial((String)extra_data);
	      market_dragon_scene.showWhat(-1);
	      break;

	    case 121:	//buy habitat for tutorial
	    	if ( market_habitat_scene == null )
	      {
	        market_habitat_scene = new MarketHabitatScene();
	        market_habitat_scene.setCamera( camera, true );
	        DoodleHelper.getInstance().addTutorialStepListener(market_habitat_scene, 1);
	      }
	      scene_next = market_habitat_scene;
	      market_habitat_scene.setTutorial((String)extra_data);
	      market_habitat_scene.showWhat(-1);
	      break;

	    case 122:	//buy building for tutorial
	    	if ( market_building_scene == null )
	      {
	        market_building_scene = new MarketBuildingScene();
	        market_building_scene.setCamera( camera, true );
	        DoodleHelper.getInstance().addTutorialStepListener(market_building_scene, 1);
	      }
	      scene_next = market_building_scene;
	      market_building_scene.setTutorial((String)extra_data);
	      break;

	    case 123:	//buy decorate for tutorial
	    	if ( market_decorate_scene == null )
	      {
	    		market_decorate_scene = new MarketDecorateScene();
	        market_decorate_scene.setCamera( camera, true );
	      }
	      scene_next = market_decorate_scene;
	      market_decorate_scene.setTutorial((String)extra_data);
	      break;
	      
	    case 107:
	    	game_scene.changeGameState(GameScene.STATE_NORMAL, -1, null);
	    	scene_next = game_scene;
	    	break;
	    	
	    case 108:		// back to friend scene
	    	friend_scene.changeGameState(FriendScene.STATE_NORMAL, -1, null);
	    	scene_next = friend_scene;
	    	break;
	    	
	    default:
	    	break;
	    }
		
	    // Re-requesting the current scene only shows it again, without dispose or any stack
	    // change.
	    if ( current_scene != null && scene_next == current_scene )
	    {
	      current_scene.show();
	    }
	    else
	    {
	      if ( current_scene != null ) {
	        current_scene.dispose(scene_next);
	      }
	      // Reaching the game scene, or code 105, clears the history, since game_scene is the
	      // bottom of every return path.
	      if ( (scene_next == game_scene) || (arg == 105)) {
	        scene_stack_top = 0;
	      }
	      else if(arg!=106){
	    	  // The outgoing scene is pushed before current_scene is reassigned, so the stack
	    	  // entry names the scene being left. Example: game to market (3) pushes -1, market to
	    	  // dragon market (29) pushes 0, then 106 reads 0 and returns to market_scene with top
	    	  // back at 1.
	    	  pushCurrentScene();
	      }
	      current_scene = scene_next;
	      current_scene.setLeaveSceneListener( this );
	      current_scene.show();
	    }
	    
	}

    /**
     * Emits one burst of seven sprites at (x, y), each flying at a random angle in [angle_start,
     * angle_start + angle_range] and falling under a constant -10 vertical acceleration.
     */
    public void addParticles(float x, float y, int angle_range, int angle_start, int type)
    {
        // Seven elements are requested; the loop stops early if the emitter runs out of elements.
        int particle_count=7;
        IParticleEmitter par=IParticleEmitter.allocParticleEmitter( particle_count);
        int tx=0, ty=0, tw=0, th=0;
        // Picks the sprite's rectangle in the effect texture; types 0 to 3 are 50 by 47 cells,
        // type 5 is 30 by 28, and any other type leaves an all-zero rectangle.
        switch(type){
        case 0:
        	tx=156; ty=0; tw=50; th=47;
        	break;
        case 1:
        	tx=0; ty=0; tw=50; th=47;
        	break;
        case 2:
        	tx=52; ty=0; tw=50; th=47;
        	break;
        case 3:
        	tx=104; ty=0; tw=50; th=47;
        	break;
        case 5:
        	tx=480; ty=0; tw=30; th=28;
        	break;
        }
        for(int i=0; i<particle_count; ++i)
        {
            // Speed is 25 to 45; for example deg 90 with vel 30 gives v_x 0 and v_y 30, straight
            // up.
            float deg = (float)MathUtils.random(angle_range)+angle_start;
            float vel = MathUtils.random(20)+25;
            float v_y = vel * MathUtils.sinDeg(deg);
            float v_x = vel * MathUtils.cosDeg(deg);
            // The start point is jittered by up to 10 units horizontally and 5 vertically around
            // (x, y).
            IParticleEmitter.Element e = par.createNewElement( x+(MathUtils.random()-0.5f)*20, y+(MathUtils.random()-0.5f)*10, 
            		v_x, v_y, 0, -10, tx, ty, tw, th);
            if(e==null) { break; }
                            
            float scale=(0.5f+MathUtils.random(0.5f));
            float rotate=90.0f*MathUtils.random();
            int rotate_vel=(MathUtils.randomBoolean())?2:-2;
            float alpha_vel=-0.04f;
            // Each sprite starts at scale 0.5 to 1.0 and a random rotation up to 90 degrees, spins
            // 2 per step in a random direction, and fades from alpha 1 by 0.04 per step.
            e.setScale(scale, 0.01f).setRotation(rotate, rotate_vel).setAlpha(1, alpha_vel);
        }
        // The texture is attached after all elements are created, then the burst joins the list
        // that render updates and draws.
        par.setTexture(TextureManager.getInstance().createTextureFromResource(R.drawable.font_effect_texture));
        particle_emitter_list.push(par);
    }
    private final int PARTICLE_COUNT_ONE_TIME=7;
    /**
     * Ten delayed-effect slots; a slot is free when its remaining time is zero or less, and
     * particle_type holds the burst type for the same index.
     */
    private long[] particle_delay_time=new long[10];
    private int[] particle_type=new int[10];
    
    /**
     * Stores the request in the first free slot; when all ten slots are still counting down, the
     * request is dropped.
     */
    public void addParticle(long delay_time, int type){
    	for(int i=0; i<10;i++){
    		if(particle_delay_time[i]<=0)
    		{
    			particle_delay_time[i]=delay_time;
    			particle_type[i]=type;
    			break;
    		}
    	}
    }
    
    private DialogInformation dialog_information=null;
    private DialogSetting dialog_setting=null;
    private DialogWarning dialog_warning=null;    
    private DialogIsland dialog_island=null;
    private DialogFaq dialog_faq=null;
    private AddFriendDialog dialog_social_add_friend=null;
    private DialogExit dialog_exit=null;
    private DialogFeatured dialog_featured=null;
    private DialogSell dialog_sell=null;
    private DialogSellItem dialog_sell_item=null;
    private DialogAddSlot dialog_shop_slot=null;
    private DialogNews dialog_news=null;
    
    /**
     * Only affects the information dialog if it has already been created.
     */
    public void tutorialDone(){
    	if(dialog_information!=null)
    		dialog_information.setTutorialImage(false);
    }
    /**
     * Returns one lazily created dialog per known id, tagging it with that id so dismissDialog can
     * find it later; an unknown id returns null.
     */
    @Override
    public IDialog getDialog( int unique_id)
    {
    	switch( unique_id )
      {
    	case Var.DIALOG_ADD_FRIENDS:
    		if(dialog_social_add_friend==null )
    		{
    			dialog_social_add_friend= new AddFriendDialog(false, 800, 480 );
    			dialog_social_add_friend.unique_id=unique_id;
    		}
    		return dialog_social_add_friend;
    		
    	case Var.DIALOG_WARNING:
    		if ( dialog_warning == null )
    		{
    			dialog_warning = new DialogWarning( 800, 480 , false);
    			dialog_warning.setBackgroundDark(false);
    			dialog_warning.unique_id = unique_id;
    		}
    		return dialog_warning;
    		
    	case Var.DIALOG_INFORMATION:
    		if(dialog_information==null)
    		{
    			dialog_information=new DialogInformation(800, 480, false);
    			dialog_information.setBackgroundDark(false);
    			dialog_information.unique_id=unique_id;
    		}
    		return dialog_information;
    		
    	case Var.DIALOG_SETTING:
    		if(dialog_setting==null)
    		{
    			dialog_setting=new DialogSetting(camera,false, 800, 480, false);
    			dialog_setting.setCamera(camera);
    			dialog_setting.unique_id=unique_id;
    		}
    		return dialog_setting;
    		
    	case Var.DIALOG_ISLANDS:
    		if(dialog_island==null)
    		{
    			dialog_island=new DialogIsland(camera, 800, 480, false);
    			dialog_island.setCamera(camera);
    			dialog_island.unique_id=unique_id;
    		}
    		return dialog_island;
    		
    	case Var.DIALOG_FAQ:
    		if(dialog_faq==null)
    		{
    			dialog_faq=new DialogFaq(camera, 800, 480, false);
    			dialog_faq.setBackgroundDark(true);
    			dialog_faq.unique_id=unique_id;
    		}
    		return dialog_faq;
    		
    	case Var.DIALOG_EXIT:
    		if(dialog_exit==null)
    		{
    			dialog_exit=new DialogExit( false, 800, 480, false);
    			dialog_exit.setBackgroundDark(false);
    			dialog_exit.unique_id=unique_id;
    		}
    		return dialog_exit;
    		
    	case Var.DIALOG_FEATURED:
    		if(dialog_featured==null )
    		{
    			dialog_featured= new DialogFeatured(camera, 800, 480, false);
    			dialog_featured.unique_id=unique_id;
    		}
    		return dialog_featured;
    	case Var.DIALOG_SELL:
    		if(dialog_sell==null)
    		{
    			dialog_sell=new DialogSell(camera, 800, 480, false );
    			dialog_sell.setBackgroundDark(true);
    			dialog_sell.unique_id=unique_id;
    		}
    		return dialog_sell;
    	case Var.DIALOG_SELL_ITEM:
    		if(dialog_sell_item==null)
    		{
    			dialog_sell_item=new DialogSellItem(camera, 800, 480, false );
    			dialog_sell_item.unique_id=unique_id;
    		}
    		return dialog_sell_item;
    	case Var.DIALOG_ADD_SLOT:
    		if(dialog_shop_slot==null)
    		{
    			dialog_shop_slot=new DialogAddSlot(camera, 800, 480 ,false);
    			dialog_shop_slot.unique_id=unique_id;
    		}
    		return dialog_shop_slot;
    	case Var.DIALOG_NEWS:
    		if(dialog_news==null)
    		{
    			dialog_news=new DialogNews(camera, 800, 480 ,false);
    			dialog_news.unique_id=unique_id;
    		}
    		return dialog_news;
      }
 
    	return null;
    }
    
    private DialogStage dialog_stage;
    /**
     * The camera and shape renderer are set on every show, so a dialog built before create still
     * draws with the current ones.
     */
    @Override
    public void popDialog(IDialog dialog,boolean immedialtely)
    {

    	dialog.setCamera(camera);
    	dialog.setShapeRenderer( shape_renderer );
    	dialog_stage.showDialog( dialog, immedialtely);
    }
    
    /**
     * Removes the dialog only if it is on the stage's stack, whereas dismissDialogImmediately
     * below calls the stage's dismiss directly.
     */
    @Override
    public void dismissDialog(int unique_id)
    {
      dialog_stage.dismissDialogIfInStack( unique_id );
    }
    
    @Override
    public void dismissDialogImmediately( int unique_id )
    {
      dialog_stage.dismiss( unique_id );
    }
    
    /**
     * Seeds a new island with its starting items, then reloads the property lists so
     * isDataPrepared can finish.
     */
    public void initIsland(int island_index)
    {
    	int[]init_state=DataCenter.init_state;
    	// DataCenter.init_state is read in groups of three: the first value indexes
    	// DataDesign.design_name and the other two are passed as the item's last two arguments; a
    	// length of 7 gives n = 2 and the last value is ignored.
    	int n=init_state.length/3;
    	for(int i=0;i<n;i++){
    		TableItemApi.createAsync(island_index,DataDesign.design_name[init_state[i*3]], 6, init_state[i*3+1], init_state[i*3+2]);
    	}
    	// Island 0 additionally gets the first building type.
    	if(island_index==0){
    		TableItemApi.createAsync(island_index,DataBuilding.building_name[0], 10, 21, 21);
    	}
    	
    	GameApi.loadAllProperty(this,GamePreferences.getIslandIndex(),0);
    }
    
    
	/**
	 * Each frame either draws the loading screen, while resources load or data is incomplete, or
	 * updates and draws the current scene, the dialog stage and the particles, in that order, so
	 * dialogs and particles appear on top of the scene.
	 */
	@Override
	public void render ()
	{
		Gdx.gl.glClearColor( 0, 0, 0, 0 );
		Gdx.gl.glClear( 16384 ); // GL_COLOR_BUFFER_BIT
		// Get the elapsed time.
		final float delta_time = Gdx.graphics.getDeltaTime();
		frame_count++;
		// Wrapping to 30 rather than 0 keeps the counter above every start-up threshold, so none
		// of the one-time steps run again.
		if(frame_count>1000000000)
			frame_count=30;
		// Waiting until the third frame gives the loading screen time to be drawn before the user
		// is requested.
		if(!user_loaded && frame_count>2)
		{
			user_loaded=true;
			TableUserApi.getUser(this);
		}
		// first_started is set by setUser for a new user; clearing it here makes the island seed
		// run only once.
		if(first_started && frame_count>5) {
			first_started=false;
			initIsland(GamePreferences.getIslandIndex());
		}
		
		// isDataPrepared is evaluated only when resource loading has finished, because of
		// short-circuiting.
		if(HWResourceManager.isLoading() || !isDataPrepared()){
			if(loading.isTextureLoaded()){
				HWResourceManager.onDrawFrame();
				System.gc();
			}
			loading.render(sprite_batch, camera);
			// Clearing the flag means the loading screen is disposed again the next time the scene
			// path is taken.
			loading_disposeed=false;
		}
		else if(current_scene!=null)
		{
			// Disposes the loading screen once when the game first becomes drawable.
			if(loading_disposeed==false){
				loading_disposeed=true;
				loading.dispose();
			}
			// Scene logic is paused while a dialog is popping, but the scene is still drawn under
			// it; the elapsed time is converted to whole milliseconds for all updates below.
			HWResourceManager.onDrawFrame();
			// Elapsed time in milliseconds.
		    final int int_delta_time = (int)(delta_time*1000);
		    // Update current scene
		    if ( !dialog_stage.hasDialogPoping() )
		      current_scene.update( int_delta_time );
		    // Draw current scene
		    current_scene.render(sprite_batch);
		    // Dialog Stage
		    dialog_stage.act(int_delta_time);
		    dialog_stage.draw(sprite_batch);
          
		    // Particle Emitter
		    for(int i=0; i<10; i++)
		    {
		    	// A slot counts down in milliseconds and keeps emitting while time remains.
		    	if(particle_delay_time[i]>0)
		    	{
		    		particle_delay_time[i]-=int_delta_time;
		    		// On roughly one active frame in five a full-circle burst of the slot's type
		    		// appears at a random point in the 100 to 700 by 90 to 390 region.
		    		if(Math.random()>0.2f)
		    			continue;
		    		final float x = (float)(100+Math.random()*600);
		    		final float y = (float)(90+Math.random()*300);
		    		addParticles(x, y, 360, 0,particle_type[i]);
		    	}
		    }
		    sprite_batch.begin();
		    int pre=-1;
		    // pre holds the last kept node so release can unlink a dead emitter; pre does not
		    // advance after a release.
		    for(int i=particle_emitter_list.head; i!=-1; )
	        {
	            IParticleEmitter par = particle_emitter_list.get(i);
	            par.update( int_delta_time );
	            // Dead emitters are returned to the shared pool as soon as they are unlinked.
	            if(par.dead)
	            {
	                // release
	                i=particle_emitter_list.release(pre, i);
	                IParticleEmitter.releaseParticleEmitter(par);
	            }
	            else{
	                par.render( sprite_batch );
	                pre=i; i=particle_emitter_list.next(i);
	            }
	        }
		    sprite_batch.end();
		}
		// Sound loading runs once, on the ninth frame, after the scene has had frames to draw; it
		// loads ids 0 to 52 from SoundConstants.sound_files.
		if(!sound_loaded  && frame_count>8){
			sound_loaded= true;
			AudioController.getInstance().loadSounds(new int[]{
					0, 1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11, 12, 13, 14, 15, 16, 17, 18, 19, 20, 21,
					22, 23, 24, 25, 26, 27, 28, 29, 30, 31, 32, 33, 34, 35, 36, 37, 38, 39, 40, 41, 42, 43, 44, 45, 46,
					47, 48, 49, 50, 51, 52
			}, SoundConstants.sound_files);
			DragonEffectManager.getInstance();
			if(!GamePreferences.adsFree()){
				((MainActivity)Gdx.app).mHandler.sendEmptyMessage(10103);
				((MainActivity)Gdx.app).mHandler.sendEmptyMessageDelayed(10104, 10000);
			}
		}
		
	}
	/**
	 * Tracks whether the loading screen has already been disposed since it last drew.
	 */
	private boolean loading_disposeed=false;

	/**
	 * Stores the size for scenes created later and forwards it to the current scene and shape
	 * renderer.
	 */
	@Override
	public void resize (int width, int height)
	{
		this.width=width;
		this.height=height;
		if ( current_scene != null )
	    {
	      current_scene.resize( width, height );
	    }
	    if ( shape_renderer != null )
	    {
	      shape_renderer.resize();
	    }
	}

	@Override
	public void pause ()
	{
		if(current_scene!=null){
			current_scene.pause();
		}
		// Textures are reloaded through TextureManager on every pause.
		TextureManager.getInstance().reload();
	}

	@Override
	public void resume ()
	{
		if(current_scene!=null)
			current_scene.resume();
	}
    /**
     * Releases the batch and renderer and tears down the shared managers. Everything runs inside
     * one try, so an exception stops the remaining steps but does not reach the caller.
     */
    @Override
    public void dispose()
    {
    	try {
			if(sprite_batch!=null)
				sprite_batch.dispose();
			if(shape_renderer!=null)
				shape_renderer.dispose();
			// Reads money, diamond and food from ItemManager, so it must run before
			// ItemManager.destroy below.
			GamePreferences.fuckCheat(ItemManager.getInstance().getMoney(),ItemManager.getInstance().getDiamond(),ItemManager.getInstance().getFood());
			
			ItemManager.destroy();
			TaskManager.destroy();
			MapInfo.destroy();
			MarketLoading.destroy();
			TextureUtils.disposeTexture();
			DragonEffectManager.destory();;
			System.gc();
    	} catch (Exception e) {
    		e.printStackTrace();
    	}
    }

//////////////////////////////// ClickListener ///////////////////////////////

	@Override
	public void click( Actor actor, float x, float y )
	{
      // Every actor routed to this listener must be a ButtonActor, or the cast throws.
      final ButtonActor b_actor = ((ButtonActor)actor);
      // Buttons 204 and 205 close the top dialog; every other click goes to the current scene.
      if(b_actor.unique_id==204 || b_actor.unique_id==205)
      {
        dialog_stage.dismissDialogOnTop();
      }
      else
      {
        current_scene.click( actor, x, y );
      }
	}

//////////////////////////////// InputProcessor ///////////////////////////////

    @Override
    public boolean keyUp( int keycode )
    {
      // The dialog stage gets the key first; the scene sees it only when the stage returns false
      // and a scene exists.
      if ( !dialog_stage.keyUp( keycode ) && current_scene!=null)
      {
        current_scene.keyUp( keycode );
      }
      // Returning true reports every key event as handled.
      return true;
    }

    @Override
    public boolean keyTyped( char keychar )
    {
      if ( !dialog_stage.keyTyped( keychar )  && current_scene!=null)
      {
        current_scene.keyTyped( keychar );
      }
      return true;
    }

    @Override
    public boolean dispatchTouchEvent( int x, int y, int action, int pointer )
    {
      // Touches are dropped entirely while resources are loading.
      if ( !HWResourceManager.isLoading() )
      {
        if ( !dialog_stage.dispatchTouchEvent( x, y, action, pointer ) && current_scene!=null)
        {
          current_scene.dispatchTouchEvent( x, y, action, pointer );
        }
      }
      return true;
    }

//////////////////////////////////// END ///////////////////////////////////////
    public Scene getCurrentScene()
    {
        return current_scene;
    }

      @Override
      public ShapeRenderer getShapeRenderer()
      {
        return shape_renderer;
      }
    /**
     * Creates the friend scene with the last known screen size if no scene change has made it yet.
     */
    public FriendScene getFriendScene()
    {
        if(friend_scene==null){
            friend_scene=new FriendScene(camera);
            friend_scene.resize(width,height);
        }
        return friend_scene;
    }
    /**
     * Builds the shop scene the same way leaveScene code 63 does, so both paths share one
     * instance.
     */
    public DragonShopScene getDragonShopScene()
    {
        if(shop_scene==null){
        	shop_scene=new DragonShopScene();
    		shop_scene.setCamera(camera, true );
        }
        return shop_scene;
    }    
  public GameScene getGameScene()
  {
    return game_scene;
  }

  /**
   * Lets callers test for the social scene without creating it, unlike getSocialScene.
   */
  public boolean isSocialSceneNull(){
      return social_scene == null;
  }

  public SocialScene getSocialScene()
      {
          if(social_scene== null){
              social_scene = new SocialScene();
              social_scene.setCamera(camera, true );
          }
          return social_scene;
      }

  /**
   * Not created here; this stays null until leaveScene opens the gold market.
   */
  public MarketGoldScene getMarketGoldScene(){
	  return market_gold_scene;
  }
	
	/**
	 * Records the current scene as an integer code: -1 for the game scene and 0 to 7 for the
	 * market, dragon, habitat, building, decorate, gold, shop and friend scenes; any other scene
	 * pushes nothing.
	 */
	private void pushCurrentScene()
	{
		if(current_scene==null)
			return;
		// When the stack is full it restarts at index 0, so the next push overwrites the first
		// entry.
		if(scene_stack_top>=100)
		{
			scene_stack_top=0;
		}
		else if(scene_stack_top<0)
			scene_stack_top=0;
		
		if ( current_scene == game_scene ){
			scene_stack[scene_stack_top++]=-1;}
		else if ( current_scene == market_scene ){
			scene_stack[scene_stack_top++]=0;}
		else if ( current_scene == market_dragon_scene ){
			scene_stack[scene_stack_top++]=1;}
		else if ( current_scene == market_habitat_scene ){
			scene_stack[scene_stack_top++]=2;}
		else if ( current_scene == market_building_scene ){
			scene_stack[scene_stack_top++]=3;}
		else if ( current_scene == market_decorate_scene ){
			scene_stack[scene_stack_top++]=4;}
		else if ( current_scene == market_gold_scene){
			scene_stack[scene_stack_top++]=5;}
		else if ( current_scene == shop_scene){
			scene_stack[scene_stack_top++]=6;}
		else if ( current_scene == friend_scene){
			scene_stack[scene_stack_top++]=7;}
	}
	
	/**
	 * Maps the top stack entry back to its scene using the codes from pushCurrentScene, without
	 * removing it; leaveScene does the decrement.
	 */
	private Scene getNextScene()
	{
		Scene result=null;
		// An empty stack falls back to the game scene, as does code -1 through the default branch.
		if(scene_stack_top<1)
			result=game_scene;
		else{
			switch (scene_stack[scene_stack_top-1]){
			case 0:
				result=market_scene;
				break;
			case 1:
				result=market_dragon_scene;
				break;
			case 2:
				result=market_habitat_scene;
				break;
			case 3:
				result=market_building_scene;
				break;
			case 4:
				result=market_decorate_scene;
				break;
			case 5:
				result=market_gold_scene;
				break;
			case 6:
				result=shop_scene;
				break;
			case 7:
				result=friend_scene;
				break;
			default:
				result=game_scene;
			}
		}
		return result;
	}

	/**
	 * Set in the constructor and used for network checks and handler messages.
	 */
	private MainActivity activity=null;
	private OrthographicCamera camera;
}
