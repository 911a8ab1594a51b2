/*
 * Runs the island view of the game: it builds six stacked stages, holds the item and dragon
 * instances of the current island, and keeps a small state machine in game_state that decides what
 * touches, button clicks and dialog confirmations mean. Island data arrives through
 * setPropertyList, which GameApi calls after render starts a load half way through the loading
 * screen; from then on update ticks every item and dragon, but only while no dialog is open.
 * Button clicks enter click(), which either opens a DialogWarning or changes state; the warning's
 * confirm comes back through onDialogConfirmButtonClick, and the place, move, upgrade and
 * random-box states end in onConfirmButtonClick or onCancelButtonClick. Leaving the scene is
 * requested by setting button_id and leave_scene, and render passes button_id and extra_data to
 * leave_scene_listener once leave_alpha is 1.
 */
package com.zentelio.dragon.scene;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Scene;
import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.ClickListener;
import com.doodlemobile.social.SessionManager;
import com.doodlemobile.social.api.NewspaperAPI;
import com.doodlemobile.social.api.OnStartSessionAPI;
import com.doodlemobile.social.api.ShopAPI;
import com.doodlemobile.social.module.ShopItem;
import com.zentelio.dragon.DoodleHelper;
import com.zentelio.dragon.FacebookHelper;
import com.zentelio.dragon.GamePreferences;
import com.zentelio.dragon.ItemManager;
import com.zentelio.dragon.MainActivity;
import com.zentelio.dragon.MarketLoading;
import com.zentelio.dragon.TaskManager;
import com.zentelio.dragon.data.DataBuilding;
import com.zentelio.dragon.data.DataCenter;
import com.zentelio.dragon.data.DataDecorate;
import com.zentelio.dragon.data.DataDesign;
import com.zentelio.dragon.data.DataDragon;
import com.zentelio.dragon.data.DataHabitat;
import com.zentelio.dragon.data.Textures;
import com.zentelio.dragon.data.Var;
import com.zentelio.dragon.database.api.GameApi;
import com.zentelio.dragon.database.api.TableDragonApi;
import com.zentelio.dragon.database.api.TableItemApi;
import com.zentelio.dragon.dialog.DialogBreed;
import com.zentelio.dragon.dialog.DialogDragonInfo;
import com.zentelio.dragon.dialog.DialogExit;
import com.zentelio.dragon.dialog.DialogFieldMarket;
import com.zentelio.dragon.dialog.DialogHatchDragon;
import com.zentelio.dragon.dialog.DialogInformation;
import com.zentelio.dragon.dialog.DialogIsland;
import com.zentelio.dragon.dialog.DialogOrder;
import com.zentelio.dragon.dialog.DialogSetting;
import com.zentelio.dragon.dialog.DialogSlotGame;
import com.zentelio.dragon.dialog.DialogStorage;
import com.zentelio.dragon.dialog.DialogTask;
import com.zentelio.dragon.dialog.DialogWareHouse;
import com.zentelio.dragon.dialog.DialogWarning;
import com.zentelio.dragon.engine.ScrollHGroup;
import com.zentelio.dragon.engine.actor.ButtonActor;
import com.zentelio.dragon.engine.actor.SpriteActor;
import com.zentelio.dragon.interfaces.IDialogInterface;
import com.zentelio.dragon.interfaces.ItemEventListener;
import com.zentelio.dragon.items.DragonActor;
import com.zentelio.dragon.items.DragonInstance;
import com.zentelio.dragon.items.EffectUpDownActor;
import com.zentelio.dragon.items.ItemActor;
import com.zentelio.dragon.items.ItemInstance;
import com.zentelio.dragon.items.NormalActor;
import com.zentelio.dragon.proto.DragonSingleProto;
import com.zentelio.dragon.resources.MapInfo;
import com.zentelio.dragon.sound.AudioController;
import com.zentelio.dragon.sound.SoundConstants;
import com.zentelio.dragon.uglysprite.TaskTutorialImage;
import com.zentelio.dragon.uglysprite.TutorialImage;
import com.zentelio.dragon.utils.LogUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;

/**
 * Implements the click, scroll-list, move, item-event, tutorial and data-loading callbacks, so
 * actors, stages, dialogs and GameApi all report back into this one object and its shared focus
 * fields.
 */
public class GameScene extends Scene implements ClickListener, ScrollHGroup.OnItemClickListener,
		NormalActor.OnMoveListener, ItemEventListener, DoodleHelper.TutorialStepListener,
		GameApi.LoadAllInterface {

	/**
	 * The six stages are added in the constructor in the order they are declared here;
	 * effect_stage reuses the actor stage's camera.
	 */
	private GameActorStage actor_stage = null;
	private GameEffectStage effect_stage = null;
	private GameUIStage ui_stage = null;
	private GameDialogStage dialog_stage = null;
	private GameTextStage text_stage = null;
	private GameEXDialogStage dialog_ex_stage = null;

	/**
	 * Virtual screen size handed to every stage.
	 */
	public static final int WIDTH = 800;
	public static final int HEIGHT = 480;
	/**
	 * Sentinel for "no running timer" in getMinimumTime: every slot starts at this value and is
	 * replaced only by a smaller remaining time.
	 */
	public static final long INF_TIME = 345600000L;

	/**
	 * Values of game_state; canChangeToNormalState and keyUp treat the place, move, upgrade,
	 * random-box and place-dragon states as modes that must be confirmed or cancelled.
	 */
	public static final int STATE_NORMAL = 0;
	public static final int STATE_PLACE_ITEM = 1;
	public static final int STATE_CLICK_ITEM = 2;
	public static final int STATE_MOVE_ITEM = 3;
	public static final int STATE_PLACE_DRAGON = 4;
	public static final int STATE_UPGRADE_HABITAT = 5;
	public static final int STATE_RANDOM_BOX = 6;

	/**
	 * Id of the last clicked button, or the id passed to setLeaveScene; render hands it to
	 * leave_scene_listener.leaveScene, and the egg, dragon-slot and breed-slot cases read it to
	 * tell their buttons apart.
	 */
	private int button_id;

	/**
	 * Current state, one of the STATE_ constants; written only through changeGameState here.
	 */
	public int game_state;

	/**
	 * Per-building counts indexed by DataCenter's building index; setPropertyList also counts
	 * buildings of other islands, so this spans all islands, while getBuildingCount maps a
	 * building type onto it by subtracting 10.
	 */
	public int[] building_current_count = new int[12];
	/**
	 * Number of type-5 items on the current island only; items of other islands are not counted
	 * here.
	 */
	public int habitat_count;

	/**
	 * Every dragon loaded for the island, including hidden warehouse and shop-storage dragons;
	 * item_list holds only the items placed on this island.
	 */
	private ArrayList<DragonInstance> dragon_list = new ArrayList<DragonInstance>();
	private ArrayList<ItemInstance> item_list = new ArrayList<ItemInstance>();

	private int island_index = 0;

	/**
	 * Number of dragons in STATUS_WAREHOUSE; passed to canAddDragon and findAvailableHabitat so
	 * capacity checks see them, and kept in step by the add, remove and place paths.
	 */
	private int ware_house_dragon_count = 0;

	/**
	 * Number of dragons in STATUS_STORAGE; raised by buyDragonFromOtherShop and lowered when such
	 * a dragon is placed or removed.
	 */
	private int shop_storage_dragon_count = 0;

	/**
	 * True while focus_dragon is a special dragon from addDragonEgg that has no database row yet;
	 * the place-dragon branch of click then charges the price and creates the row.
	 */
	private boolean buying_special_dragon = false;

	/**
	 * Set true only by placeDragonBuyed, so cancelling the placement of a shop-bought dragon shows
	 * a warning while other placements cancel silently.
	 */
	private boolean show_warning_after_cancel = false;
	/**
	 * Public flag read by dialogDismissed: when set and the state is STATE_CLICK_ITEM, the focused
	 * item's UI is rebuilt once and the flag cleared.
	 */
	public boolean need_change = false;

	/**
	 * The highlighted actor; most button handlers cast it to ItemActor, and during place, move,
	 * upgrade and random-box states it is the actor being edited.
	 */
	private NormalActor focus_actor = null;
	private DragonInstance focus_dragon = null;
	/**
	 * Item picked by the last click on a type 2, 3 or 5 actor or by confirming a placement;
	 * onItemClick plants food in it and BUTTON_FIELD_GROW reads its level.
	 */
	private ItemInstance item_instance = null;
	/**
	 * Cached item of type 10; reset on every reload and looked up lazily in item_list by
	 * hasEnoughNest, addDragonEgg and tutorial step 13.
	 */
	private ItemInstance nest_instance = null;

	/**
	 * Actor name before and after an upgrade or random-box preview, so onCancelButtonClick can put
	 * the old name and texture back.
	 */
	private String pre_habitat_name = null;
	private String pos_habitat_name = null;

	/**
	 * Grid position saved before a move, upgrade or random-box preview; onCancelButtonClick
	 * restores and re-registers the actor there.
	 */
	private int focus_actor_row;
	private int focus_actor_col;

	private GameActorStage.CameraController camera_controller;

	/**
	 * Starts above 30 so render draws the scene directly until show resets it to 0 and the loading
	 * screen plays again.
	 */
	private int loading_frame_count = 101;
	/**
	 * While true render holds loading_frame_count at 15; setPropertyList clears it when the new
	 * island data is in place.
	 */
	private boolean need_wait_data_prepared = false;
	/**
	 * Set by setNeedIslandData; render starts the load for next_island_index once the loading
	 * screen passes frame 15.
	 */
	private boolean need_load_data = false;
	private int next_island_index;

	/**
	 * Extra value handed to leaveScene with button_id, such as a task target name from
	 * onItemClick.
	 */
	private Object extra_data = null;

	/**
	 * Last step passed to tutorialStepChanged; -1 means the tutorial is done and selects the
	 * smaller camera offsets in click, setFocusItem and changeGameState.
	 */
	private int current_tutorial_step;
	private TutorialImage tutorial_image = null;
	/**
	 * Button whose click advances the tutorial through setTutorialStep(0, 1); -1 when no button is
	 * targeted.
	 */
	private int tutorial_target_button = -1;

	/**
	 * Creates all stages with the same 800x480 size; the dialog stages also get this scene as
	 * their listener.
	 */
	public GameScene(OrthographicCamera camera) {
		super();
		this.camera = camera;
		actor_stage = new GameActorStage(this, WIDTH,
				HEIGHT, false);
		effect_stage = new GameEffectStage(WIDTH,
				HEIGHT, false);
		ui_stage = new GameUIStage(this, camera, WIDTH,
				HEIGHT, false);
		dialog_stage = new GameDialogStage(this, camera, WIDTH,
				HEIGHT, false, this);
		text_stage = new GameTextStage(this, camera, WIDTH,
				HEIGHT, false);
		dialog_ex_stage =  new GameEXDialogStage(this, camera, WIDTH,
				HEIGHT, false, this);
		// Effects are drawn in world space, so the effect stage shares the actor stage's camera
		// and moves with it.
		effect_stage.setCamera(actor_stage.getCamera());
		camera_controller = actor_stage.getCameraController();
		addStage(actor_stage);
		addStage(effect_stage);
		addStage(ui_stage);
		addStage(dialog_stage);
		addStage(text_stage);
		addStage(dialog_ex_stage);
	}

	/**
	 * Re-activates resources after dragon textures were unloaded: text is refreshed, every dragon
	 * texture is released, then resources come back for all items and only for dragons that are
	 * housed and visible, leaving hidden warehouse and storage dragons unloaded.
	 */
	public void reinit() {
		text_stage.initLevelAndMoney();
		Textures.getInstance().unLoadAllDragonTexture();

		for (int i = 0; i < item_list.size(); i++) {
			ItemInstance item = item_list.get(i);
			if (item == null) {
				continue;
			}
			if (item._actor != null) {
				item._actor.activeResource();
			}
		}
		for (int i = 0; i < dragon_list.size(); i++) {
			DragonInstance dragon = dragon_list.get(i);
			if (dragon == null) {
				continue;
			}
			if (dragon._actor != null && dragon.getHabitatInstance() != null
					&& dragon._actor.visible) {
				dragon._actor.activeResource();
			}
		}
	}

	/**
	 * GameApi callback that rebuilds the scene for one island; everything from the previous island
	 * is dropped first, so calling it twice with the same data gives the same result.
	 */
	@Override
	public void setPropertyList(int island_index,
			DragonSingleProto.CCDragonList dragon_property_list,
			DragonSingleProto.CCItemList item_property_list) {
		// Lists, stages and focus fields are cleared before rebuilding so no actor or instance
		// from the previous island survives; MapInfo.init resets the occupancy grid that the
		// register calls below fill again.
		item_list.clear();
		dragon_list.clear();
		actor_stage.clear();
		effect_stage.clear();
		dialog_stage.clear();
		dialog_ex_stage.clear();
		nest_instance = null;

		item_instance = null;
		focus_dragon = null;
		focus_actor = null;
		Textures.getInstance().unLoadAllDragonTexture();
		MapInfo.getInstance().init();
		// Building counts restart at zero and are rebuilt from all islands in the loop below.
		for (int i = 0; i < 12; i++) {
			building_current_count[i] = 0;
		}
		habitat_count = 0;

		ware_house_dragon_count = 0;
		shop_storage_dragon_count = 0;
		// Maps item id to instance so the dragon pass can resolve habitat_id and extra_data
		// without scanning item_list.
		HashMap<Long, ItemInstance> habitat_map = new HashMap<Long, ItemInstance>();

		for (int i = 0, n = item_property_list.getItemCount(); i < n; i++) {
			DragonSingleProto.CCItem item = item_property_list.getItem(i);
			// Items whose resources are not owned are neither placed nor counted.
			if (!DataCenter.isItemResourceOwned(item.getItemType(),
					item.getItemName())) {
				continue;
			}

			// items of other islands only count towards the building totals
			if (item.getIslandIndex() != island_index) {
				// A name that is not a building gives an index outside 0..11, which is skipped
				// rather than counted.
				int index = DataCenter.getIndexWithType(2, item.getItemName());
				if (index >= 0 && index < 12) {
					building_current_count[index]++;
				}
				continue;
			}

			// Copies the stored fields of the item into the property object that ItemInstance and
			// its actor are built from.
			ItemInstance.ItemProperty item_property = new ItemInstance.ItemProperty(item.getItemId(),
					item.getItemName(), item.getItemType(), item.getItemLevel(),
					item.getItemRow(), item.getItemCol(), item.getItemTime(),
					item.getCollectTime(), item.getMoneyBase());

			ItemInstance item_instance = new ItemInstance(this, actor_stage,
					item_property);
			ItemActor actor = item_instance._actor;
			actor.activeResource();
			// Category and mask 2 match the category 2 used to register the footprint in MapInfo
			// just below.
			actor.category_bits = 2;
			actor.mask_bits = 2;
			actor.setOnClickListener(this);
			// Registers the item's footprint so getPlacablePlace and later moves treat these cells
			// as taken.
			MapInfo.getInstance().register(2, actor.row,
					actor.col, actor.area_size_row, actor.area_size_col);
			item_list.add(item_instance);
			habitat_map.put(item_property.item_id, item_instance);
			// If more than one type-10 item exists, the last one in the list becomes the cached
			// nest.
			if (item_instance._property.item_type == 10) {
				nest_instance = item_instance;
			}
			// Type-2 actors count by their building index and type-5 actors count as habitats.
			if (actor.type == 2) {
				building_current_count[actor.index]++;
			} else if (actor.type == 5) {
				habitat_count++;
			}
		}

		// Dragons are processed after items so habitat_map is complete when a dragon looks up its
		// habitat.
		for (int i = 0, n = dragon_property_list.getDragonCount(); i < n; i++) {
			DragonSingleProto.CCDragon dragon = dragon_property_list.getDragon(i);
			// Dragons whose resources are not owned are skipped entirely and never enter
			// dragon_list.
			if (!DataDragon.isDragonResourceOwned(dragon.getDragonType())) {
				continue;
			}

			DragonInstance.DragonProperty dragon_property = new DragonInstance.DragonProperty(
					dragon.getDragonId(), dragon.getDragonType(),
					dragon.getDragonName(), dragon.getDragonLevel(),
					dragon.getDragonStatus(), dragon.getDragonBornTime(),
					dragon.getHabitatId(), dragon.getExtraData());
			DragonInstance dragon_instance = new DragonInstance(this,
					dragon_property);
			dragon_list.add(dragon_instance);
			// Warehouse and shop-storage dragons are hidden, counted, and left without a habitat.
			if (dragon_property.dragon_status == Var.STATUS_WAREHOUSE) {
				dragon_instance._actor.visible = false;
				ware_house_dragon_count++;
			} else if (dragon_property.dragon_status == Var.STATUS_STORAGE) {
				dragon_instance._actor.visible = false;
				shop_storage_dragon_count++;
			} else {

				long habitat_id = dragon_property.habitat_id;
				// A negative habitat_id, or an id missing from habitat_map, leaves the dragon
				// unattached.
				if (habitat_id >= 0) {
					ItemInstance habitat_instance = habitat_map
							.get(habitat_id);
					if (habitat_instance != null) {
						dragon_instance.setHabitatInstnace(habitat_instance);
						if (dragon_instance.getHabitatInstance() != null
								&& dragon_instance._actor.visible) {
							// Textures are activated only for attached, visible dragons, the same
							// rule reinit uses.
							dragon_instance._actor.activeResource();
						}
					}
				}
				// A breeding dragon keeps its home habitat id in extra_data (written by breed), so
				// the home habitat lists it as an extra dragon while it sits in the breeding item.
				if (dragon_property.dragon_status == Var.STATUS_BREED) {
					long extra_habitat_id = dragon_property.extra_data;
					ItemInstance extra_habita_instance = habitat_map
							.get(extra_habitat_id);
					if (extra_habita_instance != null) {
						extra_habita_instance
								.addExtraDragonInstance(dragon_instance);
					}
				}

			}
		}

		text_stage.initLevelAndMoney();
		// changeGameState returns early when the state already is STATE_NORMAL, so the UI is reset
		// directly here as well.
		ui_stage.changeState(0, -1);
		changeGameState(STATE_NORMAL, -1, null);
		// Clearing the wait flag lets render move past frame 15 and finish the loading screen.
		need_wait_data_prepared = false;
		this.island_index = island_index;
		// Task 15 gets the island as a name counting from 1: island_index 0 gives "island1", which
		// onItemClick's case 14 turns back into index 0.
		TaskManager.getInstance().update(15,
				"island" + (island_index + 1), null);
	}

	public int getCurrentIslandIndex() {
		return island_index;
	}

	/**
	 * Returns 1 when the nest can take another egg, -1 when no type-10 item exists, -3 when
	 * hasEmptyNest answers -1 and -2 when it answers 2; breedFinish maps each negative code to a
	 * different warning.
	 */
	public int hasEnoughNest() {
		// look up the nest if it is not cached yet
		if (nest_instance == null) {
			int n = item_list.size();
			for (int i = 0; i < n; i++) {
				ItemInstance item = item_list.get(i);
				if (item._property.item_type != 10) {
					continue;
				}
				nest_instance = item;
				break;
			}
		}
		if (nest_instance == null) {
			return -1;
		}

		int result = nest_instance.hasEmptyNest();
		if (result == -1) {
			return -3;
		} else if (result == 2) {
			return -2;
		}
		return 1;
	}

	/**
	 * Two paths by the type from DataDragon.dragon_type: types of 30 and above become eggs in the
	 * nest at once and are paid for here, while lower types enter STATE_PLACE_DRAGON and are
	 * created and charged only when the player picks a habitat in click.
	 */
	public void addDragonEgg(String dragon_name) {
		/*
		 * eggs of bought dragons need a nest
		 */
		int index = DataCenter.getIndexWithType(1, dragon_name);
		// Only nest-bound types need the nest; when none is cached item_list is searched, and
		// without one a warning is shown and nothing is created.
		if (DataDragon.dragon_type[index] >= 30 && nest_instance == null) {

			int n = item_list.size();
			for (int i = 0; i < n; i++) {
				ItemInstance item = item_list.get(i);
				if (item._property.item_type == 10) {
					nest_instance = item;
					break;
				}
			}

			if (nest_instance == null) {
				DialogWarning dialog_warning = (DialogWarning) dialog_ex_stage
						.showDialog(Var.DIALOG_WARNING);
				dialog_warning.init(Var.WARN_NO_NEST_ROOM, -1L);
				return;
			}
		}

		DragonActor dragon_actor = new DragonActor(dragon_name);
		DragonInstance dragon_instance = new DragonInstance(this, dragon_actor, Var.STATUS_EGG);
		// Special types set buying_special_dragon so the place-dragon branch of click knows it
		// must create the database row and charge the price.
		if (DataDragon.dragon_type[index] < 30) {
			/*
			 * special dragons are placed directly into a habitat
			 */
			buying_special_dragon = true;
			focus_dragon = dragon_instance;
			changeGameState(STATE_PLACE_DRAGON,
					dragon_instance._property.dragon_type, null);
			show_warning_after_cancel = false;

		} else {

			// Types above 20000 need each of the nine featured counters to be at least 1; every
			// counter is lowered by one, e.g. counts 2,1,1,1,1,1,1,1,1 become 1,0,0,0,0,0,0,0,0,
			// and if any counter is below 1 the method returns before saving, so no egg is made.
			if (dragon_instance._property.dragon_type > 20000) {
				int[] count = GamePreferences
						.getFeaturedDragonStatus(dragon_instance._property.dragon_type);
				for (int i = 0; i < 9; i++) {
					if (count[i] < 1) {
						return;
					}
					count[i]--;
				}
				GamePreferences.saveFeaturedDragonStatus(
						dragon_instance._property.dragon_type, count);
			}

			buying_special_dragon = false;
			// The egg is attached to the nest in memory before its row is written, and createSync
			// returns the id the instance uses from then on.
			dragon_instance.setHabitatInstnace(nest_instance);
			dragon_list.add(dragon_instance);
			String _name = DataDragon.dragon_name_library[MathUtils
					.random(DataDragon.dragon_name_library.length - 1)];
			dragon_instance._property.dragon_name = _name;
			dragon_instance._property.dragon_id = TableDragonApi
					.createSync(island_index, _name,
							DataDragon.getType(dragon_name), -1,
							Var.STATUS_EGG, -10000L,
							nest_instance._property.item_id);

			// Simulates a click on the nest so it gets focus and the UI switches to its item view
			// with the new egg.
			click(nest_instance._actor, 1.0F, 1.0F);

			// Featured types above 20000 are paid through the counters above; other types are
			// charged coins or diamonds as DataCenter.isMoneyPrice decides.
			if (dragon_instance._property.dragon_type < 20000) {
				int type = DataCenter.isMoneyPrice(1, dragon_actor.index) ? Var.X_COIN : Var.X_DIAMOND;
				ItemManager.getInstance().add(type,
						-DataDragon.dragon_price[dragon_actor.index]);
			}
		}
	}

	/*
	 * creates a dragon bought from a shop and keeps it in the shop storage
	 */
	public DragonInstance buyDragonFromOtherShop(ShopItem shop_item) {

		// The new dragon gets a random name, the shop item's level and type, STATUS_STORAGE and no
		// habitat (-1), and is counted as shop storage until placed.
		DragonInstance.DragonProperty property = new DragonInstance.DragonProperty();
		property.dragon_name = DataDragon.dragon_name_library[MathUtils
				.random(DataDragon.dragon_name_library.length - 1)];
		property.dragon_level = (int) shop_item.getLevel().longValue();
		property.dragon_type = DataDragon.getType(shop_item.getName());
		property.dragon_status = Var.STATUS_STORAGE;
		property.extra_data = 0L;
		property.dragon_id = TableDragonApi.createSync(island_index,
				property.dragon_name, property.dragon_type,
				property.dragon_level, Var.STATUS_STORAGE,
				0L, -1L);

		DragonInstance dragon_instance = new DragonInstance(this, property);
		dragon_list.add(dragon_instance);

		shop_storage_dragon_count++;
		return dragon_instance;
	}

	/**
	 * Starts placing a dragon chosen elsewhere: findAvailableHabitat gives 1 when a habitat can
	 * take it, -1 when none has room and anything else when habitats exist but none suits its
	 * attribute; the warning gets the attribute as dragon_type % 30, e.g. type 37 gives 7.
	 */
	public void placeDragonBuyed(DragonInstance dragon) {
		focus_dragon = dragon;
		if (focus_dragon != null) {

			int found_habitat_result = findAvailableHabitat(
					focus_dragon._property.dragon_type, ware_house_dragon_count);

			if (found_habitat_result == 1) {
				buying_special_dragon = false;
				dialog_ex_stage.dismissDialogOnTop();
				changeGameState(STATE_PLACE_DRAGON,
						focus_dragon._property.dragon_type, null);
				// Set after changeGameState so cancelling this placement warns the player.
				show_warning_after_cancel = true;

			} else if (found_habitat_result == -1) {
				DialogWarning dialog_warning = (DialogWarning) dialog_ex_stage
						.showDialog(Var.DIALOG_WARNING);
				dialog_warning.init(Var.WARN_NO_AVAILABLE_HABITAT, -1L);
			} else {

				DialogWarning dialog_warning = (DialogWarning) dialog_ex_stage
						.showDialog(Var.DIALOG_WARNING);
				dialog_warning.init(Var.WARN_NO_SUITABLE_HABITAT,
						focus_dragon._property.dragon_type % 30);
			}
		}
	}

	/**
	 * Records a shop price on a dragon of this island; warehouse and storage dragons keep their
	 * status, while a housed dragon first has its habitat's money settled with updateCollectTime
	 * and then becomes STATUS_SHOP. An unknown id changes nothing.
	 */
	public void setDragonShopStatusById(long dragon_id, long price) {
		DragonInstance x_dragon = null;
		for (int i = 0; i < dragon_list.size(); i++) {
			DragonInstance dragon = dragon_list.get(i);
			if (dragon == null) {
				continue;
			}
			if (dragon._property.dragon_id == dragon_id) {
				x_dragon = dragon;
				break;
			}
		}
		if (x_dragon != null) {
			if (x_dragon._property.dragon_status == Var.STATUS_WAREHOUSE) {
				x_dragon.setDragonStatus(Var.STATUS_WAREHOUSE, price, island_index);
			} else if (x_dragon._property.dragon_status == Var.STATUS_STORAGE) {
				x_dragon.setDragonStatus(Var.STATUS_STORAGE, price, island_index);
			} else {
				if (x_dragon.getHabitatInstance() != null) {
					ItemInstance habitat = x_dragon.getHabitatInstance();
					habitat.updateCollectTime(System.currentTimeMillis(),
							habitat.getTotalMoney());
				}
				x_dragon.setDragonStatus(Var.STATUS_SHOP, price, island_index);
			}
		}
	}

	/**
	 * Undoes a shop listing: the given instance is used, otherwise dragon_list is searched; a
	 * dragon not loaded on this island is restored in the database only, and a loaded one returns
	 * to its status with price 0.
	 */
	public void restoreDragonStatusById(long dragon_id, DragonInstance zdragon) {
		DragonInstance x_dragon = zdragon;
		if (x_dragon == null) {
			for (int i = 0; i < dragon_list.size(); i++) {
				DragonInstance dragon = dragon_list.get(i);
				if (dragon == null) {
					continue;
				}
				if (dragon._property.dragon_id == dragon_id) {
					x_dragon = dragon;
					break;
				}
			}
		}
		if (x_dragon == null) {
			TableDragonApi.restoreDragonStatusByID(dragon_id);
		} else {
			if (x_dragon._property.dragon_status == Var.STATUS_WAREHOUSE) {
				x_dragon.setDragonStatus(Var.STATUS_WAREHOUSE, 0L, island_index);
			} else if (x_dragon._property.dragon_status == Var.STATUS_STORAGE) {
				x_dragon.setDragonStatus(Var.STATUS_STORAGE, 0L, island_index);
			} else {
				x_dragon.setDragonStatus(Var.STATUS_NORMAL, 0L, island_index);
				// A housed dragon goes back to STATUS_NORMAL first and then its habitat's money is
				// settled from now.
				if (x_dragon.getHabitatInstance() != null) {
					ItemInstance habitat = x_dragon.getHabitatInstance();
					habitat.updateCollectTime(System.currentTimeMillis(),
							habitat.getTotalMoney());
				}
			}
		}
	}

	/**
	 * Shows an order reward on the focused actor: coins and experience are granted, then
	 * particles, reward numbers and a sprite rising half a unit per act and removed above y 1024;
	 * nothing happens without a focused actor.
	 */
	public void addOrderEffect(long re_coin, long re_exp) {
		if (focus_actor != null) {
			float xx = focus_actor.getX() + focus_actor.width / 2;
			float yy = focus_actor.getY() + focus_actor.height / 2;

			ItemManager.getInstance().addAll(re_coin, 0L, 0L, re_exp);
			effect_stage.addParticles(xx, yy - 30, 40, 70, 1);
			effect_stage.addParticles(xx, yy - 30, 40, 70, 0);
			effect_stage.addReward(1, re_coin, xx, yy + 20);
			effect_stage.addReward(0, re_exp, xx, yy - 20);

			Sprite region = Textures.getInstance().getOrderEffectSprite();
			SpriteActor actor = new SpriteActor(region) {
				@Override
				public void act(int delta) {
					y += 0.5f;
					if (y > 1024) {
						markToRemove(true);
					}
				}
			};
			AudioController.getInstance().playSound(SoundConstants.SOUND_COLLECT_MONEY_TWO, false);
			actor.setPosition(xx - region.getRegionWidth() / 2, yy + 70);
			effect_stage.addActor(actor);
		}
	}

	/**
	 * Removes several dragons: ids of -1 are skipped, loaded dragons leave dragon_list and are
	 * sold after their warehouse or storage count is lowered, and each id not found in memory is
	 * deleted from the database directly.
	 */
	public void removeDragonByDragonIds(long[] dragon_ids) {
		boolean[] found = new boolean[dragon_ids.length];
		for (int j = 0; j < dragon_ids.length; j++) {
			if (found[j] || dragon_ids[j] == -1) {
				continue;
			}
			for (int i = 0; i < dragon_list.size(); i++) {
				DragonInstance dragon = dragon_list.get(i);
				if (dragon == null) {
					continue;
				}
				if (dragon._property.dragon_id == dragon_ids[j]) {
					if (dragon._property.dragon_status == Var.STATUS_WAREHOUSE) {
						ware_house_dragon_count--;
					}
					if (dragon._property.dragon_status == Var.STATUS_STORAGE) {
						shop_storage_dragon_count--;
					}
					dragon_list.remove(dragon);
					dragon.sell();
					found[j] = true;
					break;
				}
			}
		}

		// Second pass over the ids for dragons of other islands or not loaded, which exist only as
		// database rows.
		for (int i = 0; i < dragon_ids.length; i++) {
			if (found[i] || dragon_ids[i] == -1) {
				continue;
			}
			TableDragonApi.delete(dragon_ids[i]);

		}
	}

	/**
	 * Single-id form of removeDragonByDragonIds with the same counts, sale and database fallback.
	 */
	public void removeDragonByDragonId(long dragon_id) {
		boolean found = false;
		for (int i = 0; i < dragon_list.size(); i++) {
			DragonInstance dragon = dragon_list.get(i);
			if (dragon == null) {
				continue;
			}
			if (dragon._property.dragon_id == dragon_id) {
				if (dragon._property.dragon_status == Var.STATUS_WAREHOUSE) {
					ware_house_dragon_count--;
				}
				if (dragon._property.dragon_status == Var.STATUS_STORAGE) {
					shop_storage_dragon_count--;
				}
				dragon_list.remove(dragon);
				dragon.sell();
				found = true;
				break;
			}
		}
		if (!found) {
			TableDragonApi.delete(dragon_id);

		}
	}

	/**
	 * Starts breeding in the focused item, which must be an ItemActor: both parents are found in
	 * one pass, and because of the else-if, equal ids set only dragon_a so the method returns
	 * without change.
	 */
	@Override
	public void breed(long dragon_id_a, long dragon_id_b) {
		if (focus_actor != null) {
			ItemInstance breed_item = ((ItemActor) focus_actor)
					.getItemInstance();
			DragonInstance dragon_a = null;
			DragonInstance dragon_b = null;
			DragonInstance temp_dragon;

			for (int i = 0, n = dragon_list.size(); i < n; i++) {
				temp_dragon = dragon_list.get(i);
				if (temp_dragon._property.dragon_id == dragon_id_a) {
					dragon_a = temp_dragon;
				} else if (temp_dragon._property.dragon_id == dragon_id_b) {
					dragon_b = temp_dragon;
				}
			}

			if (dragon_a == null || dragon_b == null) {
				return;
			}
			ItemInstance habitat_a = dragon_a.getHabitatInstance();
			ItemInstance habitat_b = dragon_b.getHabitatInstance();
			// Both parents must be housed; their home habitats settle money before the parents
			// leave.
			if (habitat_a == null || habitat_b == null) {
				return;
			}

			habitat_a.updateCollectTime(System.currentTimeMillis(),
					habitat_a.getTotalMoney());
			habitat_b.updateCollectTime(System.currentTimeMillis(),
					habitat_b.getTotalMoney());
			// Parents move into the breeding item but stay listed as extra dragons of their homes,
			// which is how breedFinish and the dragon-slot buttons find them.
			dragon_a.setHabitatInstnace(breed_item);
			dragon_b.setHabitatInstnace(breed_item);
			habitat_a.addExtraDragonInstance(dragon_a);
			habitat_b.addExtraDragonInstance(dragon_b);

			// the parents remember their home habitat in extra_data
			dragon_a.setDragonStatus(Var.STATUS_BREED,
					habitat_a._property.item_id, island_index);
			dragon_b.setDragonStatus(Var.STATUS_BREED,
					habitat_b._property.item_id, island_index);

			// The egg type comes from DataDragon.getBreedResult, and the egg is created as
			// STATUS_CUBATION directly in the breeding item.
			int new_dragon_type = DataDragon.getBreedResult(
					dragon_a._property.dragon_type,
					dragon_b._property.dragon_type);
			String new_dragon_name = DataDragon.getName(new_dragon_type);
			LogUtils.important("breed: " + dragon_a._property.dragon_type
					+ "  " + dragon_b._property.dragon_type + " [result]:"
					+ new_dragon_name);
			DragonActor dragon_actor = new DragonActor(new_dragon_name);
			DragonInstance dragon_instance = new DragonInstance(this,
					dragon_actor, Var.STATUS_CUBATION);
			String _name = DataDragon.dragon_name_library[MathUtils
					.random(DataDragon.dragon_name_library.length - 1)];
			dragon_instance._property.dragon_name = _name;
			dragon_instance._property.dragon_id = TableDragonApi
					.createSync(island_index, _name, new_dragon_type, -1,
							Var.STATUS_CUBATION, -10000L,
							breed_item._property.item_id);
			dragon_instance.setHabitatInstnace(breed_item);
			dragon_list.add(dragon_instance);

			effect_stage.addParticles(breed_item._actor.x
					+ breed_item._actor.width / 2, breed_item._actor.y
					+ breed_item._actor.height / 2, 80, 50, 5);

			// Breed counts are kept per attribute (type % 30); two parents of the same attribute
			// raise that count once, e.g. types 31 and 61 both give 1.
			int type_a = dragon_a._property.dragon_type % 30;
			int type_b = dragon_b._property.dragon_type % 30;
			if (type_a != type_b) {
				GamePreferences.saveBreedCount(type_a);
				GamePreferences.saveBreedCount(type_b);
			} else {
				GamePreferences.saveBreedCount(type_a);
			}
			GamePreferences.saveTotalBreedCount();

			// Task 8 gets the parents' names, task 9 their attributes and task 17 the total.
			TaskManager.getInstance().update(8,
					((DragonActor) dragon_a._actor).name,
					((DragonActor) dragon_b._actor).name);
			TaskManager.getInstance().update(9,
					DataHabitat.attrs[type_a], DataHabitat.attrs[type_b]);
			TaskManager.getInstance().update(17, null, null);

			AudioController.getInstance().playSound(SoundConstants.SOUND_BREED, false);

			// Rebuilds the breeding item's UI so it shows the new egg.
			changeGameState(STATE_CLICK_ITEM, 2,
					((NormalActor) focus_actor).name);
		}

	}

	/**
	 * Ends breeding in the focused item: it needs all three dragons (two parents and the egg), and
	 * when the nest check fails a warning chosen by the hasEnoughNest code is shown and nothing
	 * moves.
	 */
	@Override
	public void breedFinish() {
		if (focus_actor != null) {
			ItemInstance breed_item = ((ItemActor) focus_actor)
					.getItemInstance();
			// This local list belongs to the breeding item and hides the field; removals from the
			// scene list use this.dragon_list.
			ArrayList<DragonInstance> dragon_list = breed_item.getDragonList();
			if (dragon_list.size() < 3) {
				return;
			}
			int nest_result = hasEnoughNest();
			LogUtils.important("==== " + nest_result);
			if (nest_result == -3) {
				DialogWarning dialog_warning = (DialogWarning) dialog_ex_stage
						.showDialog(Var.DIALOG_WARNING);
				dialog_warning.init(Var.WARN_NEST_IS_FULL, -1L);
			} else if (nest_result == -2) {
				DialogWarning dialog_warning = (DialogWarning) dialog_ex_stage
						.showDialog(Var.DIALOG_WARNING);
				dialog_warning.init(Var.WARN_NEST_NOT_ENOUGH, 0L);
			} else if (nest_result == -1) {
				DialogWarning dialog_warning = (DialogWarning) dialog_ex_stage
						.showDialog(Var.DIALOG_WARNING);
				dialog_warning.init(Var.WARN_NO_NEST_ROOM, 0L);
			} else {
				DragonInstance dragon_a = dragon_list.get(0);
				DragonInstance dragon_b = dragon_list.get(1);
				DragonInstance dragon_c = dragon_list.get(2);

				// dragon_c becomes the bred egg, dragon_a and dragon_b the parents
				if (dragon_a._property.dragon_status == Var.STATUS_CUBATION) {
					DragonInstance temp = dragon_a;
					dragon_a = dragon_c;
					dragon_c = temp;
				} else if (dragon_b._property.dragon_status == Var.STATUS_CUBATION) {
					DragonInstance temp = dragon_b;
					dragon_b = dragon_c;
					dragon_c = temp;
				}
				// Home habitats are found by the item id stored in each parent's extra_data by
				// breed; a parent whose home is gone gets a null home below.
				ItemInstance pre_habitat_a = null;
				ItemInstance pre_habitat_b = null;
				for (int i = 0, size = item_list.size(); i < size; i++) {
					ItemInstance item = item_list.get(i);
					if (item._property.item_id == dragon_a._property.extra_data) {
						pre_habitat_a = item;
					}
					if (item._property.item_id == dragon_b._property.extra_data) {
						pre_habitat_b = item;
					}
				}
				// Homes settle their money before the parents return, then drop them from their
				// extra lists.
				if (pre_habitat_a != null) {
					pre_habitat_a.updateCollectTime(
							System.currentTimeMillis(),
							pre_habitat_a.getTotalMoney());
				}
				if (pre_habitat_b != null) {
					pre_habitat_b.updateCollectTime(
							System.currentTimeMillis(),
							pre_habitat_b.getTotalMoney());
				}
				if (pre_habitat_a != null) {
					pre_habitat_a.removeExtraDragonInstance(dragon_a);
				}
				if (pre_habitat_b != null) {
					pre_habitat_b.removeExtraDragonInstance(dragon_b);
				}

				// Parents below type 30 leave the game after breeding; others go home as
				// STATUS_NORMAL.
				if (dragon_a._property.dragon_type < 30) {
					this.dragon_list.remove(dragon_a);
					dragon_a.sell();
				} else {
					dragon_a.setHabitatInstnace(pre_habitat_a);
					dragon_a.setDragonStatus(Var.STATUS_NORMAL, 0L, island_index);
				}
				if (dragon_b._property.dragon_type < 30) {
					this.dragon_list.remove(dragon_b);
					dragon_b.sell();
				} else {
					dragon_b.setHabitatInstnace(pre_habitat_b);
					dragon_b.setDragonStatus(Var.STATUS_NORMAL, 0L, island_index);
				}
				// The egg moves to the cached nest, which hasEnoughNest has just found.
				dragon_c.setHabitatInstnace(nest_instance);
				dragon_c.setDragonStatus(Var.STATUS_EGG, 0L, island_index);
				dragon_c.setFocus(false);

				changeGameState(STATE_CLICK_ITEM, 2,
						((NormalActor) focus_actor).name);
			}
		}

	}

	/**
	 * Focuses the item of a given type; only type 10 (the nest) is handled, and it must already be
	 * cached in nest_instance.
	 */
	public void setFocusItem(int item_type) {
		unFocusPrevious();
		switch (item_type) {
		case 10:
			focus_actor = nest_instance._actor;
			focus_actor.setFocus(true);
			// Outside the tutorial the camera sits 20 above the centre, during it 40, leaving room
			// for tutorial art.
			if (current_tutorial_step == -1) {
				camera_controller.focusToXy(focus_actor.getX()
						+ focus_actor.width / 2, focus_actor.getY()
						+ focus_actor.height / 2 + 20);
			} else {
				camera_controller.focusToXy(focus_actor.getX()
						+ focus_actor.width / 2, focus_actor.getY()
						+ focus_actor.height / 2 + 40);
			}

			changeGameState(STATE_CLICK_ITEM, 2,
					((NormalActor) focus_actor).name);
			break;
		default:
			break;
		}
	}

	/**
	 * Only in STATE_CLICK_ITEM and only when need_change is set is the focused item's UI rebuilt.
	 */
	public void dialogDismissed(int dialog_id) {
		/*
		 * refresh the focused item's UI when a dialog asked for it
		 */
		if (game_state == STATE_CLICK_ITEM) {
			if (need_change) {
				need_change = false;
				changeGameState(STATE_CLICK_ITEM, focus_actor.type,
						((NormalActor) focus_actor).name);
			}
		}
	}

	/**
	 * Central state switch: it records the state, tells the effect stage, sets up the UI for the
	 * new state and finally updates the tutorial arrow; a change from STATE_NORMAL to STATE_NORMAL
	 * returns at once.
	 */
	public void changeGameState(int state, int type, String name) {
		LogUtils.important("--changeGameState-- " + game_state + " " + state
				+ "  " + type + "  " + name);

		if (state == STATE_NORMAL && game_state == state) {
			return;
		}
		game_state = state;
		effect_stage.changeState(state);

		switch (state) {
		case STATE_NORMAL:
			ui_stage.changeState(0, -1);
			if (focus_actor != null) {
				focus_actor.setFocus(false);
				focus_actor = null;
			}
			break;

		// Creates a preview actor for the item being bought; it is added to the actor stage here
		// but its footprint is registered in MapInfo only by onConfirmButtonClick.
		case STATE_PLACE_ITEM: {
			unFocusPrevious();
			ui_stage.changeState(1, type);
			ItemActor item_actor = new ItemActor(name);

			// Searches for free cells around the camera centre; the result packs row and column,
			// e.g. 457 gives row 13, column 2, and -1 leaves the actor where ItemActor placed it.
			int placable_place = MapInfo.getInstance().getPlacablePlace(
					2,
					actor_stage.getCamera().position.x,
					actor_stage.getCamera().position.y, item_actor.area_size_row,
					item_actor.area_size_col);

			// the place is encoded as row * 35 + col
			if (placable_place != -1) {
				item_actor.init(name,
						placable_place / 35, placable_place % 35);
			}

			// Habitats (type 5) preview with texture level 1, other items with level 0.
			if (type == 5) {
				item_actor.setTextureSprite(Textures.getInstance()
						.getTextureSprite(type, name, 1));
			} else {
				item_actor.setTextureSprite(Textures.getInstance()
						.getTextureSprite(type, name, 0));
			}

			item_actor.category_bits = 2;
			item_actor.mask_bits = 2;

			focus_actor = item_actor;
			focus_actor.setOnMoveListener(this);
			focus_actor.setIsDecorating(true);
			focus_actor.DEBUG_AREA = true;
			focus_actor.setFocus(true);

			// Camera offset 20 outside the tutorial and 60 during it.
			if (current_tutorial_step == -1) {
				camera_controller.focusToXy(focus_actor.x
						+ focus_actor.width / 2, focus_actor.y
						+ focus_actor.height / 2 + 20);
			} else {
				camera_controller.focusToXy(focus_actor.x
						+ focus_actor.width / 2, focus_actor.y
						+ focus_actor.height / 2 + 60);
			}

			actor_stage.addActor(focus_actor);
		}

			break;
		// Buildings (type 2) choose their UI by DataBuilding.getBuildingRealType of the name;
		// other items by their type.
		case STATE_CLICK_ITEM:
			if (type == 2) {
				int buildingRealType = DataBuilding.getBuildingRealType(name);

				ui_stage.changeState(2, buildingRealType);
			} else {
				ui_stage.changeState(2, type);
			}
			break;
		case STATE_MOVE_ITEM:
			ui_stage.changeState(3, type);
			break;
		// Puts a marker over each habitat that can take a dragon of this type; the camera goes to
		// the last match, since focus_x and focus_y are overwritten on each hit.
		case STATE_PLACE_DRAGON: {

			boolean found_habitat = false;
			float focus_x = 0;
			float focus_y = 0;

			// mark every habitat that can take the dragon
			for (int i = 0, n = item_list.size(); i < n; i++) {
				ItemInstance item = item_list.get(i);
				if (1 == item.canAddDragon(type, ware_house_dragon_count)) {

					Sprite[] regions = new Sprite[1];
					regions[0] = Textures.getInstance().getTutorialSprite();
					EffectUpDownActor actor = new EffectUpDownActor(regions);
					actor.setOffsets(20);
					actor.setPosition(item._actor.x + item._actor.width / 2
							- regions[0].getWidth() / 2, item._actor.y
							+ item._actor.height / 2 + 40);
					effect_stage.addActor(actor);

					found_habitat = true;
					focus_x = item._actor.x + item._actor.width / 2;
					focus_y = item._actor.y + item._actor.height / 2;
				}
			}

			// Without any habitat a warning appears and the state falls back to normal; game_state
			// is already STATE_PLACE_DRAGON then, so that nested call is not skipped.
			if (found_habitat) {
				dialog_ex_stage.dismissDialogIfInStack(Var.DIALOG_HATCH_DRAGON);
				ui_stage.changeState(4, type);
				camera_controller.focusToXy(focus_x, focus_y);
			} else {
				DialogWarning dialog_warning = (DialogWarning) dialog_ex_stage
						.showDialog(Var.DIALOG_WARNING);
				dialog_warning.init(Var.WARN_NO_AVAILABLE_HABITAT, -1L);
				changeGameState(STATE_NORMAL, -1, null);
			}
			break;
		}
		case STATE_UPGRADE_HABITAT:
			ui_stage.changeState(5, type);
			break;
		case STATE_RANDOM_BOX:
			ui_stage.changeState(6, type);
			break;
		default:
			break;
		}

		// During tutorial step 5 the arrow shows in every state but normal; otherwise it is hidden
		// when it has no target or its target is already focused.
		if (tutorial_image != null) {
			if (current_tutorial_step == 5 && game_state != STATE_NORMAL) {
				tutorial_image.visible = true;
			} else if (tutorial_image.attach_actor == null
					|| tutorial_image.attach_actor == focus_actor) {
				tutorial_image.visible = false;
			} else {
				tutorial_image.visible = true;
			}
		}
	}

	/**
	 * False when no tutorial arrow exists.
	 */
	public boolean isTutorialImageVisible() {
		if (tutorial_image == null) {
			return false;
		}
		return tutorial_image.visible;
	}

	/**
	 * Handles picks from scrolled lists by the list's stage id: 1 buys and plants food, 4
	 * completes or guides a task, and 19 and 25 start placing a warehouse or storage dragon.
	 */
	@Override
	public void onItemClick(int stage_unique_id, int index, ScrollHGroup.ItemObject object) {

		switch (stage_unique_id) {
		// Food price is taken from ItemInstance.food_price; without enough coins the scene leaves
		// to the coin screen instead of planting.
		case 1: {
			int food_price = ItemInstance.food_price[index];
			if (ItemManager.getInstance().isEnough(Var.X_COIN, food_price)) {
				ItemManager.getInstance().add(Var.X_COIN, -food_price);
				item_instance.plant(index);
				// Tutorial step 26 moves on to 29 once food is planted.
				if (DoodleHelper.getInstance().getTutorialStep() == 26) {
					DoodleHelper.getInstance().setTutorialStep(29, 0);
				}
				dialog_stage.dismissDialogOnTop();
				changeGameState(STATE_CLICK_ITEM, 12, null);
			} else {
				setLeaveScene(Var.BUTTON_UI_COIN, -1);
			}
			break;
		}
		case 4:
			// Tasks react only after the tutorial and only in the normal or click-item state.
			if (DoodleHelper.getInstance().getTutorialStep() == -1
					&& (game_state == STATE_NORMAL || game_state == STATE_CLICK_ITEM)) {
				TaskManager instance = TaskManager.getInstance();
				DialogTask.TaskItem task_item = (DialogTask.TaskItem) object;
				TaskManager.DataTask task = instance.getTask(task_item.task_id);
				if (task != null) {
					ui_stage.setTaskTutorialType(0);
					boolean found_habitat = false;

					// first check whether the task is already fulfilled
					switch (task.task_type) {
					case 3:
						if (GamePreferences.getGrowCount(task.target) >= task.target_count) {
							found_habitat = true;
						}
						break;
					case 5:
						if (GamePreferences.getDesignCount(task.target) >= task.target_count) {
							found_habitat = true;
						}
						break;
					case 9:
						if (GamePreferences.getBreedCount(task.target) >= task.target_count) {
							found_habitat = true;
						}
						break;
					case 10:
						if (GamePreferences.getCollectCount(task.target) >= task.target_count) {
							found_habitat = true;
						}
						break;
					case 11:
						if (GamePreferences.getTotalCollectCount() >= task.target_count) {
							found_habitat = true;
						}
						break;
					case 12:
						if (GamePreferences.getTotalHatchCount() >= task.target_count) {
							found_habitat = true;
						}
						break;
					case 13:
						if (GamePreferences.getHatchCount(task.target) >= task.target_count) {
							found_habitat = true;
						}
						break;
					case 14: {
						boolean[] islands = DoodleHelper.getInstance().getIslandOwnedArray();
						// the target ends with the island number, starting at '1'
						int ii = task.target.charAt(task.target.length() - 1) - '1';
						if (islands != null && ii >= 0 && ii < 6 && islands[ii]) {
							found_habitat = true;
						}
						break;
					}
					case 15:
						if (task.target.equals("facebook") && FacebookHelper.isSessionValid()) {
							found_habitat = true;
						}
						break;
					case 16:
						if (GamePreferences.getSlotCount() >= task.target_count) {
							found_habitat = true;
						}
						break;
					case 17:
						if (GamePreferences.getTotalBreedCount() >= task.target_count) {
							found_habitat = true;
						}
						break;
					case 21:
						if (GamePreferences.getVisitCount() >= task.target_count) {
							found_habitat = true;
						}
						break;
					case 22:
						if (GamePreferences.getDecorateCount(task.target) >= task.target_count) {
							found_habitat = true;
						}
						break;
					default:
						break;
					}
					// This break leaves the outer case, so a completed task skips the guidance and
					// the dismiss below.
					if (found_habitat) {
						TaskManager.getInstance().setTaskComplete(task);
						((DialogTask) dialog_ex_stage.getDialog(Var.DIALOG_TASK)).init();
						break;
					}

					// otherwise guide the player to where the task can be done
					float focus_x = 0;
					float focus_y = 0;
					switch (task.task_type) {
					case 0:
						effect_stage.removeEffectActor(6);
						setLeaveScene(120, -1);
						extra_data = task.target;
						break;
					case 1: {
						effect_stage.removeEffectActor(6);
						// Buildings (type 2) and habitats (type 5) lead to different leave
						// targets; other types do nothing.
						int type = DataCenter.getType(task.target);

						if (type == 2) {
							setLeaveScene(122, -1);
							extra_data = task.target;
						} else if (type == 5) {
							setLeaveScene(121, -1);
							extra_data = task.target;
						}
						break;
					}
					case 2: {
						effect_stage.removeEffectActor(6);
						Sprite sprite = Textures.getInstance().getTutorialSprite();
						float width = sprite.getWidth();
						// The target's last character is replaced by "0", so a target ending in 1
						// matches habitats whose name ends in 0.
						String xx = task.target.substring(0,
								task.target.length() - 1)
								+ "0";
						for (int i = 0, n = item_list.size(); i < n; i++) {
							ItemInstance item = item_list.get(i);
							if (item == null
									|| item._property.item_type != 5
									|| item._actor == null
									|| !((ItemActor) item._actor).name.equals(xx)) {
								continue;
							}
							TaskTutorialImage tutorial = new TaskTutorialImage(sprite);
							// Each marker sits area_size_col * 32 from the item's left edge minus
							// half the sprite width, 30 above its vertical centre.
							tutorial.setOffsets(item._actor.x
									+ item._actor.area_size_col * 32 - width / 2,
									item._actor.y + item._actor.height / 2 + 30, 40);
							effect_stage.addActor(tutorial);
							if (!found_habitat) {
								found_habitat = true;
								focus_x = item._actor.x + item._actor.width / 2;
								focus_y = item._actor.y + item._actor.height / 2;
							}

						}
						break;
					}
					case 3: {
						effect_stage.removeEffectActor(6);
						Sprite sprite = Textures.getInstance().getTutorialSprite();
						float width = sprite.getWidth();
						for (int i = 0, n = item_list.size(); i < n; i++) {
							ItemInstance item = item_list.get(i);
							if (item == null
									|| item._property.item_type != 12
									|| item._actor == null) {
								continue;
							}
							TaskTutorialImage tutorial = new TaskTutorialImage(sprite);
							tutorial.setOffsets(item._actor.x
									+ item._actor.area_size_col * 32 - width / 2,
									item._actor.y + item._actor.height / 2 + 30, 40);
							effect_stage.addActor(tutorial);
							if (!found_habitat) {
								found_habitat = true;
								focus_x = item._actor.x + item._actor.width / 2;
								focus_y = item._actor.y + item._actor.height / 2;
							}

						}
						break;
					}
					case 4: {
						effect_stage.removeEffectActor(6);
						Sprite sprite = Textures.getInstance().getTutorialSprite();
						float width = sprite.getWidth();

						/*
						 * find habitats of dragons below the target level
						 */
						Set<ItemInstance> habitats = new HashSet<ItemInstance>();

						for (int i = 0, n = dragon_list.size(); i < n; i++) {
							DragonInstance dragon = dragon_list.get(i);
							if (dragon == null
									|| dragon._property.dragon_status != Var.STATUS_NORMAL
									|| dragon._actor == null) {
								continue;
							}
							// Only normal-status dragons below the target level count, and the
							// target may name the dragon or its attribute.
							if (dragon.getLevel() >= task.target_count) {
								continue;
							}
							if (!task.target
									.equals(((DragonActor) dragon._actor).name)
									&& !task.target
											.equals(DataHabitat.attrs[dragon._property.dragon_type % 30])) {
								continue;
							}

							habitats.add(dragon.getHabitatInstance());
						}

						for (ItemInstance item : habitats) {
							// Null habitats from unhoused dragons and non-habitat items are
							// filtered here.
							if (item == null
									|| item._property.item_type != 5
									|| item._actor == null) {
								continue;
							}
							TaskTutorialImage tutorial = new TaskTutorialImage(sprite);
							tutorial.setOffsets(item._actor.x
									+ item._actor.area_size_col * 32 - width / 2,
									item._actor.y + item._actor.height / 2 + 30, 40);
							effect_stage.addActor(tutorial);
							if (!found_habitat) {
								found_habitat = true;
								focus_x = item._actor.x + item._actor.width / 2;
								focus_y = item._actor.y + item._actor.height / 2;
							}
						}
						break;
					}
					case 5: {
						effect_stage.removeEffectActor(6);
						Sprite sprite = Textures.getInstance().getTutorialSprite();
						float width = sprite.getWidth();
						for (int i = 0, n = item_list.size(); i < n; i++) {
							ItemInstance item = item_list.get(i);
							if (item == null
									|| item._property.item_type != 6
									|| item._actor == null) {
								continue;
							}
							if (!((ItemActor) item._actor).name.equals(task.target)) {
								continue;
							}
							TaskTutorialImage tutorial = new TaskTutorialImage(sprite);
							tutorial.setOffsets(item._actor.x
									+ item._actor.area_size_col * 32 - width / 2,
									item._actor.y + item._actor.height / 2 + 30, 40);
							effect_stage.addActor(tutorial);
							if (!found_habitat) {
								found_habitat = true;
								focus_x = item._actor.x + item._actor.width / 2;
								focus_y = item._actor.y + item._actor.height / 2;
							}
						}
						break;
					}
					case 8: {
						effect_stage.removeEffectActor(6);
						Sprite sprite = Textures.getInstance().getTutorialSprite();
						float width = sprite.getWidth();
						for (int i = 0, n = item_list.size(); i < n; i++) {
							ItemInstance item = item_list.get(i);
							if (item == null
									|| item._property.item_type != 11
									|| item._actor == null) {
								continue;
							}
							TaskTutorialImage tutorial = new TaskTutorialImage(sprite);
							tutorial.setOffsets(item._actor.x
									+ item._actor.area_size_col * 32 - width / 2,
									item._actor.y + item._actor.height / 2 + 30, 40);
							effect_stage.addActor(tutorial);
							if (!found_habitat) {
								found_habitat = true;
								focus_x = item._actor.x + item._actor.width / 2;
								focus_y = item._actor.y + item._actor.height / 2;
							}

						}
						break;
					}
					case 9: {
						effect_stage.removeEffectActor(6);
						Sprite sprite = Textures.getInstance().getTutorialSprite();
						float width = sprite.getWidth();
						for (int i = 0, n = item_list.size(); i < n; i++) {
							ItemInstance item = item_list.get(i);
							if (item == null
									|| item._property.item_type != 11
									|| item._actor == null) {
								continue;
							}
							TaskTutorialImage tutorial = new TaskTutorialImage(sprite);
							tutorial.setOffsets(item._actor.x
									+ item._actor.area_size_col * 32 - width / 2,
									item._actor.y + item._actor.height / 2 + 30, 40);
							effect_stage.addActor(tutorial);
							if (!found_habitat) {
								found_habitat = true;
								focus_x = item._actor.x + item._actor.width / 2;
								focus_y = item._actor.y + item._actor.height / 2;
							}

						}
						break;
					}
					case 10: {
						effect_stage.removeEffectActor(6);
						Sprite sprite = Textures.getInstance().getTutorialSprite();
						float width = sprite.getWidth();
						for (int i = 0, n = item_list.size(); i < n; i++) {
							ItemInstance item = item_list.get(i);
							if (item == null
									|| item._property.item_type != 5
									|| item._actor == null) {
								continue;
							}
							// The habitat's attribute is attrs[item_index / 2], e.g. item_index 5
							// reads attrs[2].
							if (!task.target.equals(DataHabitat.attrs[item.item_index / 2])) {
								continue;
							}
							TaskTutorialImage tutorial = new TaskTutorialImage(sprite);
							tutorial.setOffsets(item._actor.x
									+ item._actor.area_size_col * 32 - width / 2,
									item._actor.y + item._actor.height / 2 + 30, 40);
							effect_stage.addActor(tutorial);
							if (!found_habitat) {
								found_habitat = true;
								focus_x = item._actor.x + item._actor.width / 2;
								focus_y = item._actor.y + item._actor.height / 2;
							}

						}
						break;
					}
					case 11: {
						effect_stage.removeEffectActor(6);
						Sprite sprite = Textures.getInstance().getTutorialSprite();
						float width = sprite.getWidth();
						for (int i = 0, n = item_list.size(); i < n; i++) {
							ItemInstance item = item_list.get(i);
							if (item == null
									|| item._property.item_type != 5
									|| item._actor == null) {
								continue;
							}
							TaskTutorialImage tutorial = new TaskTutorialImage(sprite);
							tutorial.setOffsets(item._actor.x
									+ item._actor.area_size_col * 32 - width / 2,
									item._actor.y + item._actor.height / 2 + 30, 40);
							effect_stage.addActor(tutorial);
							if (!found_habitat) {
								found_habitat = true;
								focus_x = item._actor.x + item._actor.width / 2;
								focus_y = item._actor.y + item._actor.height / 2;
							}

						}
						break;
					}
					case 12:
						effect_stage.removeEffectActor(6);
						setLeaveScene(96, -1);
						break;
					case 13: {
						effect_stage.removeEffectActor(6);

						int type = -1;
						// The target's position in DataHabitat.attrs picks the egg shop: 10 goes
						// to 95, others to 300 plus the index, e.g. 3 goes to 303, and an unknown
						// target does nothing.
						for (int i = 0; i < DataHabitat.attrs.length; i++) {
							if (task.target.equals(DataHabitat.attrs[i])) {
								type = i;
								break;
							}
						}
						if (type == 10) {
							setLeaveScene(95, -1);
						} else if (type != -1) {
							setLeaveScene(type + 300, -1);
						}
						break;
					}
					case 15:
						// "social" points at a UI button through the task tutorial type instead of
						// a map item.
						if (task.target.equals("social")) {
							changeGameState(STATE_NORMAL, -1, null);
							effect_stage.removeEffectActor(6);
							ui_stage.setTaskTutorialType(1);
						} else {
							effect_stage.removeEffectActor(6);
							Sprite sprite = Textures.getInstance().getTutorialSprite();
							float width = sprite.getWidth();
							for (int i = 0, n = item_list.size(); i < n; i++) {
								ItemInstance item = item_list.get(i);
								if (item == null || item._actor == null
										|| !((ItemActor) item._actor).name
												.equals(task.target)) {
									continue;
								}
								TaskTutorialImage tutorial = new TaskTutorialImage(
										sprite);
								tutorial.setOffsets(item._actor.x
										+ item._actor.area_size_col * 32 - width / 2,
										item._actor.y + item._actor.height / 2 + 30, 40);
								effect_stage.addActor(tutorial);
								if (!found_habitat) {
									found_habitat = true;
									focus_x = item._actor.x + item._actor.width / 2;
									focus_y = item._actor.y + item._actor.height / 2;
								}
							}
						}
						break;
					case 16: {
						effect_stage.removeEffectActor(6);
						Sprite sprite = Textures.getInstance().getTutorialSprite();
						float width = sprite.getWidth();
						for (int i = 0, n = item_list.size(); i < n; i++) {
							ItemInstance item = item_list.get(i);
							if (item == null
									|| item._property.item_type != 14
									|| item._actor == null) {
								continue;
							}
							TaskTutorialImage tutorial = new TaskTutorialImage(sprite);
							tutorial.setOffsets(item._actor.x
									+ item._actor.area_size_col * 32 - width / 2,
									item._actor.y + item._actor.height / 2 + 30, 40);
							effect_stage.addActor(tutorial);
							if (!found_habitat) {
								found_habitat = true;
								focus_x = item._actor.x + item._actor.width / 2;
								focus_y = item._actor.y + item._actor.height / 2;
							}
						}
						break;
					}
					case 17: {
						effect_stage.removeEffectActor(6);
						Sprite sprite = Textures.getInstance().getTutorialSprite();
						float width = sprite.getWidth();
						for (int i = 0, n = item_list.size(); i < n; i++) {
							ItemInstance item = item_list.get(i);
							if (item == null
									|| item._property.item_type != 11
									|| item._actor == null) {
								continue;
							}
							TaskTutorialImage tutorial = new TaskTutorialImage(sprite);
							tutorial.setOffsets(item._actor.x
									+ item._actor.area_size_col * 32 - width / 2,
									item._actor.y + item._actor.height / 2 + 30, 40);
							effect_stage.addActor(tutorial);
							if (!found_habitat) {
								found_habitat = true;
								focus_x = item._actor.x + item._actor.width / 2;
								focus_y = item._actor.y + item._actor.height / 2;
							}
						}
						break;
					}
					// These task types are guided by UI tutorial type 1.
					case 18:
					case 19:
					case 20:
					case 21:
						changeGameState(STATE_NORMAL, -1, null);
						effect_stage.removeEffectActor(6);
						ui_stage.setTaskTutorialType(1);
						break;
					case 22:
						effect_stage.removeEffectActor(6);
						setLeaveScene(123, -1);
						extra_data = task.target;
						break;
					default:
						break;
					}

					// The task dialog is closed; when a marker was placed the camera moves after
					// the state drops to normal.
					dialog_ex_stage.dismiss(4);
					if (found_habitat) {
						changeGameState(STATE_NORMAL, -1, null);
						camera_controller.focusToXy(focus_x, focus_y);
					}
				}
			}
			break;
		case 19:
		case 25: {
			focus_dragon = null;

			// An entry with dragon_id -1 selects nothing and returns.
			DialogWareHouse.WareItem ware_item = (DialogWareHouse.WareItem) object;

			long dragon_id = ware_item.dragon_id;
			if (dragon_id == -1) {
				return;
			}
			for (int i = 0, n = dragon_list.size(); i < n; i++) {
				DragonInstance dragon = dragon_list.get(i);

				if (dragon._property.dragon_id == dragon_id) {
					focus_dragon = dragon;
					break;
				}
			}

			if (focus_dragon != null) {

				// Same habitat search as placeDragonBuyed, but cancelling this placement shows no
				// warning.
				int found_habitat_result = findAvailableHabitat(
						focus_dragon._property.dragon_type,
						ware_house_dragon_count);

				if (found_habitat_result == 1) {
					buying_special_dragon = false;
					dialog_ex_stage.dismissDialogOnTop();
					changeGameState(STATE_PLACE_DRAGON,
							focus_dragon._property.dragon_type, null);
					show_warning_after_cancel = false;

				} else if (found_habitat_result == -1) {
					DialogWarning dialog_warning = (DialogWarning) dialog_ex_stage
							.showDialog(Var.DIALOG_WARNING);
					dialog_warning.init(Var.WARN_NO_AVAILABLE_HABITAT, -1L);
				} else {

					DialogWarning dialog_warning = (DialogWarning) dialog_ex_stage
							.showDialog(Var.DIALOG_WARNING);
					dialog_warning.init(Var.WARN_NO_SUITABLE_HABITAT,
							focus_dragon._property.dragon_type % 30);
				}

			}

		}
			break;
		default:
			break;
		}
	}

	/**
	 * Clears the highlight and the focus reference; safe to call with nothing focused.
	 */
	@Override
	public void unFocusPrevious() {
		if (focus_actor != null) {
			focus_actor.setFocus(false);
			focus_actor = null;
		}
	}

	/**
	 * Handles every click: ButtonActor clicks dispatch on the button id, and any other actor is
	 * treated as a NormalActor map object whose meaning depends on game_state.
	 */
	@Override
	public void click(Actor x_actor, float x, float y) {
		LogUtils.important("=== click: " + x_actor);

		if (x_actor instanceof ButtonActor) {
			int x_button_id = ((ButtonActor) x_actor).unique_id;
			button_id = x_button_id;
			// Clicking the button the tutorial points at advances the tutorial.
			if (button_id == tutorial_target_button) {
				DoodleHelper.getInstance().setTutorialStep(0, 1);
			}

			// these buttons play their own sound
			if (x_button_id != Var.BUTTON_COLLECT_MONEY && x_button_id != Var.BUTTON_BREED_DRAGON_ONE && x_button_id != Var.BUTTON_BREED_DRAGON_TWO
					&& x_button_id != Var.BUTTON_DRAGON_ONE && x_button_id != Var.BUTTON_DRAGON_FOUR
					&& x_button_id != Var.BUTTON_DRAGON_TWO && x_button_id != Var.BUTTON_DRAGON_THREE) {
				AudioController.getInstance().playSound(SoundConstants.SOUND_CLICK, false);
			}

			switch (x_button_id) {
			case Var.BUTTON_CONFIRM:
				onConfirmButtonClick();
				break;
			case Var.BUTTON_CANCEL:
				onCancelButtonClick();
				break;
			case Var.BUTTON_MARKET:
			case Var.BUTTON_LIBRARY:
			case 95:
			case Var.BUTTON_UI_DIAMOND:
			case Var.BUTTON_UI_COIN:
			case Var.BUTTON_UI_FOOD:
				// These buttons leave the scene with their own id as the target once render sees
				// leave_alpha reach 1.
				leave_alpha = 0f;
				leave_scene = true;
				break;
			case Var.BUTTON_MOVE:
				// The footprint is unregistered so the actor does not collide with its own cells
				// while dragged, and the old row and column are kept for cancel.
				if (focus_actor != null) {

					MapInfo.getInstance().unregister(focus_actor.category_bits,
							focus_actor.row, focus_actor.col,
							focus_actor.area_size_row,
							focus_actor.area_size_col);
					changeGameState(STATE_MOVE_ITEM, -1, null);

					focus_actor.setIsDecorating(true);
					focus_actor.DEBUG_AREA = true;
					focus_actor.setOnMoveListener(this);

					focus_actor_row = focus_actor.row;
					focus_actor_col = focus_actor.col;
				}
				break;
			case Var.BUTTON_SELL_ITEM:
				if (focus_actor != null && focus_actor instanceof ItemActor) {
					ItemInstance item = ((ItemActor) focus_actor)
							.getItemInstance();
					// The warning opens before its message is picked: fields whose money_base is
					// not 8 and habitats with resident or breeding dragons cannot be sold, and
					// otherwise the sell price is offered.
					DialogWarning dialog = (DialogWarning) dialog_ex_stage
							.showDialog(Var.DIALOG_WARNING);
					int item_type = item._property.item_type;
					if (item_type == 12 && item._property.money_base != 8) {
						dialog.init(Var.WARN_SELL_FIELD_FOOD_IN, -1L);
						break;
					}
					if (item_type == 5 && (item.getDragonList().size() > 0
							|| item.getExtraDragonList().size() > 0)) {
						dialog.init(Var.WARN_SELL_ITEM_ERROR_WITH_DRAGON_IN, -1L);
						break;
					}
					int sell_price = DataCenter.getItemSellPrice(
							focus_actor.type, focus_actor.index,
							item._property.item_level);
					dialog.init(Var.WARN_SELL_ITEM, sell_price);
				}
				break;
			case Var.BUTTON_INFORMATION:
				if (focus_actor != null && focus_actor instanceof ItemActor) {
					ItemInstance instance = ((ItemActor) focus_actor)
							.getItemInstance();
					DialogInformation dialog_information = (DialogInformation) dialog_stage
							.showDialog(Var.DIALOG_INFORMATION);

					dialog_information.init(focus_actor.type, Textures
							.getInstance().getTextureSprite(focus_actor.type,
									((NormalActor) focus_actor).name,
									instance._property.item_level),
							instance.item_index, instance._property.item_level);
				}
				break;
			// Settings and islands dialogs open through leave_scene_listener rather than the
			// scene's own dialog stages.
			case Var.BUTTON_SETTINGS: {
				DialogSetting dialog_setting = (DialogSetting) leave_scene_listener
						.getDialog(Var.DIALOG_SETTING);
				leave_scene_listener.popDialog(dialog_setting, false);
				break;
			}
			case Var.BUTTON_TASK: {
				DialogTask dialog_task = (DialogTask) dialog_ex_stage
						.showDialog(Var.DIALOG_TASK);
				dialog_task.init();
				break;
			}
			// The session key is set before the session request runs.
			case Var.BUTTON_FRIENDS:
				SessionManager.setSessionKey(DoodleHelper.getAndroidId());
				OnStartSessionAPI.getDefaultRequest().execute();
				break;
			// Speed-up by item type: when time remains a warning shows the seconds left
			// (remain_time / 1000) and its confirm pays diamonds; when none remains the item
			// finishes now, and a finished type-6 item is also removed from item_list.
			case Var.BUTTON_SPEED_UP:
				if (focus_actor != null && focus_actor instanceof ItemActor) {
					ItemInstance item_instance = ((ItemActor) focus_actor)
							.getItemInstance();

					int item_type = item_instance._property.item_type;
					if (item_type == 6) {
						long remain_time = item_instance.getCurrentRemainTime();
						if (remain_time > 0) {
							DialogWarning warn_dialog = (DialogWarning) dialog_ex_stage
									.showDialog(Var.DIALOG_WARNING);
							warn_dialog.init(Var.WARN_SPEEDUP_CLEANUP, remain_time / 1000);
						} else {
							item_instance.click();
							item_list.remove(item_instance);
							changeGameState(STATE_NORMAL, -1, null);
						}
					} else if (item_type == 12) {
						long remain_time = item_instance.getCurrentRemainTime();
						if (remain_time > 0) {
							DialogWarning warn_dialog = (DialogWarning) dialog_ex_stage
									.showDialog(Var.DIALOG_WARNING);
							warn_dialog.init(Var.WARN_SPEEDUP_CORP, remain_time / 1000);
						} else {
							item_instance.click();
							changeGameState(STATE_NORMAL, -1, null);
						}
					} else if (item_type == 11) {
						focus_dragon = null;
						ArrayList<DragonInstance> dragon_list = item_instance
								.getDragonList();
						for (int i = 0; i < dragon_list.size(); i++) {
							DragonInstance dragon = dragon_list.get(i);
							if (dragon._property.dragon_status == Var.STATUS_CUBATION) {
								focus_dragon = dragon;
								break;
							}
						}
						if (focus_dragon != null) {
							long remain_time = focus_dragon
									.getCurrentRemainTime();
							if (remain_time > 0) {
								DialogWarning warn_dialog = (DialogWarning) dialog_ex_stage
										.showDialog(Var.DIALOG_WARNING);
								warn_dialog.init(Var.WARN_SPEEDUP_BREED, remain_time / 1000);
							} else {
								breedFinish();
							}
						}
					} else if (item_type == 5) {
						long remain_time = item_instance.getCurrentRemainTime();
						if (remain_time > 0) {
							DialogWarning warn_dialog = (DialogWarning) dialog_ex_stage
									.showDialog(Var.DIALOG_WARNING);
							warn_dialog.init(Var.WARN_SPEEDUP_BUILDING, remain_time / 1000);
						} else {
							item_instance.click();
							changeGameState(STATE_NORMAL, -1, null);
						}
					} else if (item_type == 16) {
						long remain_time = item_instance.getCurrentRemainTime();
						if (remain_time > 0) {
							DialogWarning warn_dialog = (DialogWarning) dialog_ex_stage
									.showDialog(Var.DIALOG_WARNING);
							warn_dialog.init(Var.WARN_MINE_FINISH_TIME, remain_time / 1000);
						} else {
							item_instance.click();
							changeGameState(STATE_NORMAL, -1, null);
						}
					}
				}
				break;
			case Var.BUTTON_BUY_EGG:
				if (focus_actor != null && focus_actor instanceof ItemActor) {
					ItemInstance item = ((ItemActor) focus_actor)
							.getItemInstance();
					// Habitats of types 10 to 13 lead to button 95, other habitats to 300 plus
					// item_index / 2, and the nest to 96; if nothing matches, the button's own id
					// stays the leave target.
					if (item._property.item_type == 5) {
						int h_type = DataHabitat.habitat_type[item.item_index];
						if (h_type != 10 && h_type != 11 && h_type != 12
								&& h_type != 13) {
							button_id = item.item_index / 2 + 300;
						} else {
							button_id = 95;
						}
					} else if (item._property.item_type == 10) {
						button_id = 96;
					}
				}
				leave_alpha = 0f;
				leave_scene = true;
				break;
			case Var.BUTTON_UPGRADE:
				upgradeItem();
				break;
			case Var.BUTTON_EGG_ONE:
			case Var.BUTTON_EGG_TWO:
				if (focus_actor != null && focus_actor instanceof ItemActor) {
					ArrayList<DragonInstance> dragon_list = ((ItemActor) focus_actor)
							.getItemInstance().getDragonList();
					focus_dragon = null;
					// Egg one and egg two are slots 0 and 1 of the item's dragon list; a finished
					// egg opens the hatch dialog, otherwise a speed-up warning shows the seconds
					// left.
					if (button_id == Var.BUTTON_EGG_ONE && dragon_list.size() > 0) {
						focus_dragon = dragon_list.get(0);
					} else if (button_id == Var.BUTTON_EGG_TWO && dragon_list.size() > 1) {
						focus_dragon = dragon_list.get(1);
					}
					if (focus_dragon != null) {
						long remain_time = focus_dragon.getCurrentRemainTime();
						if (remain_time == 0) {
							DialogHatchDragon dialog_hatch_dragon = (DialogHatchDragon) dialog_ex_stage
									.showDialog(Var.DIALOG_HATCH_DRAGON);
							dialog_hatch_dragon.init(focus_dragon);
						} else {
							DialogWarning dialog_warning = (DialogWarning) dialog_ex_stage
									.showDialog(Var.DIALOG_WARNING);
							dialog_warning.init(Var.WARN_SPEEDUP_EGG, remain_time / 1000);
						}
					}
				}
				break;
			case Var.BUTTON_FIELD_GROW: {
				DialogFieldMarket dialog = (DialogFieldMarket) dialog_stage
						.showDialog(Var.DIALOG_FIELD);
				// Uses item_instance from the last map click, not focus_actor.
				dialog.init(this.item_instance._property.item_level);
				break;
			}
			case Var.BUTTON_DRAGON_ONE:
			case Var.BUTTON_DRAGON_TWO:
			case Var.BUTTON_DRAGON_THREE:
			case Var.BUTTON_DRAGON_FOUR:
				if (focus_actor != null && focus_actor instanceof ItemActor) {

					// The slot index is button_id - 34; slots past the resident dragons show
					// dragons away breeding, e.g. with 2 residents (_size 1) slot 3 reads extra
					// entry 3 - 1 - 1 = 1.
					int dragon_index = button_id - 34;
					ArrayList<DragonInstance> dragon_list = ((ItemActor) focus_actor)
							.getItemInstance().getDragonList();
					int _size = dragon_list.size() - 1;
					// slots after the resident dragons show dragons away for breeding
					if (dragon_index > _size) {
						ArrayList<DragonInstance> dragon_extra_list = ((ItemActor) focus_actor)
								.getItemInstance().getExtraDragonList();

						if (dragon_index - _size - 1 < 0
								|| dragon_index - _size - 1 >= dragon_extra_list
										.size())
							break;
						focus_dragon = dragon_extra_list
								.get(dragon_index - _size - 1);
						// A breeding dragon moves focus to the first type-11 item; if none exists
						// focus_actor stays null after unFocusPrevious.
						if (focus_dragon != null
								&& focus_dragon._property.dragon_status == Var.STATUS_BREED) {
							unFocusPrevious();
							ItemInstance item;
							for (int i = 0; i < item_list.size(); i++) {
								item = item_list.get(i);
								if (item._property.item_type == 11) {
									focus_actor = item._actor;
									break;
								}
							}
							if (focus_actor != null) {
								focus_dragon = null;
								focus_actor.setFocus(true);
								camera_controller.focusToXy(focus_actor.getX()
										+ focus_actor.width / 2, focus_actor
										.getY() + focus_actor.height / 2 - 20);
								changeGameState(STATE_CLICK_ITEM,
										focus_actor.type,
										((NormalActor) focus_actor).name);
							}
						}
					} else if (dragon_index >= 0) {
						focus_dragon = dragon_list.get(dragon_index);
						if (focus_dragon != null) {
							focus_dragon.playSound();
							DialogDragonInfo dialog = (DialogDragonInfo) dialog_stage
									.showDialog(Var.DIALOG_DRAGON);
							dialog.init(focus_dragon, 6);
						}
					}
				}
				break;
			case Var.BUTTON_COLLECT_MONEY:
				if (focus_actor != null && focus_actor instanceof ItemActor) {
					ItemInstance item_instance = ((ItemActor) focus_actor)
							.getItemInstance();
					long money = item_instance.getTotalMoney();
					// Money is taken only when above 0; collect time restarts with 0 stored and
					// the sound depends on whether the amount is under 1000.
					if (money > 0) {

						float xx = focus_actor.getX() + focus_actor.width / 2;
						float yy = focus_actor.getY() + focus_actor.height / 2;

						effect_stage.addParticles(xx, yy, 40, 70, 1);
						effect_stage.addReward(1, money, xx, yy + 10);
						item_instance.updateCollectTime(
								System.currentTimeMillis(), 0);
						ItemManager.getInstance().add(Var.X_COIN, money);
						if (money < 1000) {
							AudioController.getInstance().playSound(SoundConstants.SOUND_COLLECT_MONEY_ONE, false);
						} else {
							AudioController.getInstance().playSound(SoundConstants.SOUND_COLLECT_MONEY_TWO, false);
						}
					}
					changeGameState(STATE_CLICK_ITEM, 5,
							((NormalActor) focus_actor).name);
				}
				break;
			case Var.BUTTON_SELL_DRAGON: {
				// Uses focus_dragon set by a dragon slot or breed slot button.
				int sell_price = DataCenter.getItemSellPrice(
						1, focus_dragon._actor.index,
						focus_dragon._property.dragon_level);
				DialogWarning dialog = (DialogWarning) dialog_ex_stage
						.showDialog(Var.DIALOG_WARNING);
				dialog.init(Var.WARN_SELL_DRAGON, sell_price);
				break;
			}
			case Var.BUTTON_MOVE_DRAGON:
				dialog_stage.dismissDialogIfInStack(Var.DIALOG_DRAGON);
				if (focus_dragon != null) {
					buying_special_dragon = false;
					changeGameState(STATE_PLACE_DRAGON,
							focus_dragon._property.dragon_type, null);
					show_warning_after_cancel = false;
				}
				break;
			case Var.BUTTON_BREED: {
				DialogBreed dialog_breed = (DialogBreed) dialog_ex_stage
						.showDialog(Var.DIALOG_BREED);
				dialog_breed.init(this.dragon_list);
				break;
			}
			case Var.BUTTON_BREED_DRAGON_ONE:
			case Var.BUTTON_BREED_DRAGON_TWO:
				if (focus_actor != null && focus_actor instanceof ItemActor) {
					focus_dragon = null;
					ArrayList<DragonInstance> dragon_list = ((ItemActor) focus_actor)
							.getItemInstance().getDragonList();
					// Breed slot one scans from the front and slot two from the back, both
					// skipping the egg in STATUS_CUBATION.
					if (button_id == Var.BUTTON_BREED_DRAGON_ONE) {

						for (int i = 0, n = dragon_list.size(); i < n; i++) {
							DragonInstance dragon = dragon_list.get(i);
							if (dragon._property.dragon_status != Var.STATUS_CUBATION) {
								focus_dragon = dragon;
								break;
							}
						}
					} else {
						for (int i = dragon_list.size() - 1; i >= 0; i--) {
							DragonInstance dragon = dragon_list.get(i);
							if (dragon._property.dragon_status != Var.STATUS_CUBATION) {
								focus_dragon = dragon;
								break;
							}
						}
					}
					if (focus_dragon != null) {
						focus_dragon.playSound();
						DialogDragonInfo dialog = (DialogDragonInfo) dialog_stage
								.showDialog(Var.DIALOG_DRAGON);
						dialog.init(focus_dragon, 1);
					}
				}
				break;
			case Var.BUTTON_MINE_PROGRESS:
				if (focus_actor != null && focus_actor instanceof ItemActor) {
					ItemInstance item_instance = ((ItemActor) focus_actor)
							.getItemInstance();
					long remain_time = item_instance.getCurrentRemainTime();
					DialogSlotGame dialog_slot_game = (DialogSlotGame) dialog_ex_stage
							.showDialog(Var.DIALOG_SLOT_GAME);
					dialog_slot_game.setItemInstance(item_instance);
					// One free spin is offered only when the mine's timer has run out.
					if (remain_time > 0) {
						dialog_slot_game.setFreeSlotCount(0);
					} else {
						dialog_slot_game.setFreeSlotCount(1);
					}
				}
				break;
			case Var.BUTTON_CLEAR_TREE:
			case Var.BUTTON_CLEAR_STONE:
				if (focus_actor != null && focus_actor instanceof ItemActor
						&& focus_actor.type == 6) {
					int price = DataDesign.design_remove_price[focus_actor.index];
					if (ItemManager.getInstance().isEnough(Var.X_COIN, price)) {
						DialogWarning dialog_warning = (DialogWarning) dialog_ex_stage
								.showDialog(Var.DIALOG_WARNING);
						dialog_warning.init(Var.WARN_CLEAR_TREE, price);
					} else {
						DialogWarning dialog_warning = (DialogWarning) dialog_ex_stage
								.showDialog(Var.DIALOG_WARNING);
						dialog_warning.init(Var.WARN_COIN, price);
					}
				}
				break;
			case Var.BUTTON_HATCH:
				// Hatching needs a habitat for focus_dragon; the result codes are handled as in
				// placeDragonBuyed, without a warning on cancel.
				if (focus_dragon != null) {

					int found_habitat_result = findAvailableHabitat(
							focus_dragon._property.dragon_type,
							ware_house_dragon_count);
					if (found_habitat_result == 1) {
						changeGameState(STATE_PLACE_DRAGON,
								focus_dragon._property.dragon_type, null);
						show_warning_after_cancel = false;

					} else if (found_habitat_result == -1) {
						DialogWarning dialog_warning = (DialogWarning) dialog_ex_stage
								.showDialog(Var.DIALOG_WARNING);
						dialog_warning.init(Var.WARN_NO_AVAILABLE_HABITAT, -1L);
					} else {

						DialogWarning dialog_warning = (DialogWarning) dialog_ex_stage
								.showDialog(Var.DIALOG_WARNING);
						dialog_warning.init(Var.WARN_NO_SUITABLE_HABITAT,
								focus_dragon._property.dragon_type % 30);
					}

				}
				break;
			case Var.BUTTON_ISLANDS: {
				DialogIsland dialog_island = (DialogIsland) leave_scene_listener.getDialog(Var.DIALOG_ISLANDS);

				dialog_island.init(6, DoodleHelper.getInstance().getGameScene().getCurrentIslandIndex(),
						DoodleHelper.getInstance().getIslandOwnedArray());

				leave_scene_listener.popDialog(dialog_island, false);

				break;
			}
			case Var.BUTTON_RANDOM:
				// The footprint is released for the preview; confirm registers it again and cancel
				// restores the old name.
				if (focus_actor != null) {
					MapInfo.getInstance().unregister(focus_actor.category_bits,
							focus_actor.row, focus_actor.col,
							focus_actor.area_size_row,
							focus_actor.area_size_col);
					changeGameState(STATE_RANDOM_BOX, -1, null);
					ItemInstance item = ((ItemActor) focus_actor)
							.getItemInstance();
					int next_index = item._property.money_base;
					// 14 marks an unopened box: pick its decoration by weight
					if (next_index == 14) {
						// Weighted pick over decorate_pp with pp between 0 and 1, e.g. weights
						// 0.5, 0.3, 0.2 and pp 0.6 give index 1; if pp is above the sum of the
						// weights next_index stays 14.
						float pp = MathUtils.random();
						float total_pp = 0;
						for (int i = 0; i < DataDecorate.decorate_pp.length; i++) {
							total_pp += DataDecorate.decorate_pp[i];
							if (pp <= total_pp) {
								next_index = i;
								break;
							}
						}
						// The result is saved before the preview, so cancelling and opening again
						// shows the same decoration.
						item._property.money_base = next_index;
						TableItemApi.updateCollectTime(item._property.item_id,
								item._property.collect_time, next_index);
					}
					pre_habitat_name = ((NormalActor) focus_actor).name;
					pos_habitat_name = DataDecorate.decorate_name[next_index];
					focus_actor_row = focus_actor.row;
					focus_actor_col = focus_actor.col;
					focus_actor.init(pos_habitat_name, focus_actor_row,
							focus_actor_col);
					((ItemActor) focus_actor).setTextureSprite(Textures
							.getInstance().getTextureSprite(3,
									pos_habitat_name, 1));
					focus_actor.setIsDecorating(true);
					focus_actor.DEBUG_AREA = true;
					focus_actor.setOnMoveListener(this);
				}
				break;
			case Var.BUTTON_WAREHOUSE: {
				DialogWareHouse ware_house = (DialogWareHouse) dialog_ex_stage
						.showDialog(Var.DIALOG_WAREHOUSE);
				ware_house.init(this.dragon_list);
				break;
			}
			case Var.BUTTON_ADD_SLOT_COIN: {
				// Only opens a confirm; coins are checked again and paid in
				// onDialogConfirmButtonClick.
				long money = ItemManager.getInstance().getWareUpdateCoin();
				if (ItemManager.getInstance().isEnough(Var.X_COIN, money)) {
					DialogWarning dialog_warning = (DialogWarning) dialog_ex_stage
							.showDialog(Var.DIALOG_WARNING);
					dialog_warning.init(Var.WARN_UPGRADE_WAREHOUSE_COIN, money);
				} else {
					DialogWarning dialog_warning = (DialogWarning) dialog_ex_stage
							.showDialog(Var.DIALOG_WARNING);
					dialog_warning.init(Var.WARN_COIN, money);
				}

				break;
			}
			case Var.BUTTON_ADD_SLOT_DIAMOND: {
				int diamond = ItemManager.getInstance().getWareUpdateDiamond();
				if (ItemManager.getInstance().isEnough(Var.X_DIAMOND, diamond)) {
					DialogWarning dialog_warning = (DialogWarning) dialog_ex_stage
							.showDialog(Var.DIALOG_WARNING);
					dialog_warning.init(Var.WARN_UPGRADE_WAREHOUSE_DIAMOND, diamond);
				} else {
					DialogWarning dialog_warning = (DialogWarning) dialog_ex_stage
							.showDialog(Var.DIALOG_WARNING);
					dialog_warning.init(Var.WARN_DIAMOND, diamond);
				}
				break;
			}
			case Var.BUTTON_SHOP:
				// Tutorial step 106 goes to 109 when no building of index 10 exists, otherwise to
				// 113.
				if (DoodleHelper.getInstance().getTutorialStep() == 106) {
					if (building_current_count[10] == 0) {
						DoodleHelper.getInstance().setTutorialStep(109, 0);
					} else {
						DoodleHelper.getInstance().setTutorialStep(113, 0);
					}

				}

				// The session key is set before the shop request runs.
				SessionManager.setSessionKey(DoodleHelper.getAndroidId());
				ShopAPI.getGetItemsRequest(6, null).execute();

				break;
			case Var.BUTTON_NEWS:
				if (DoodleHelper.getInstance().getTutorialStep() == 114) {
					DoodleHelper.getInstance().setTutorialStep(117, 0);
				}

				NewspaperAPI.getDefaultRequest().execute();
				break;
			case Var.BUTTON_ORDER: {
				if (DoodleHelper.getInstance().getTutorialStep() == 126) {
					DoodleHelper.getInstance().setTutorialStep(129, 0);
				}
				DialogOrder dialog_order = (DialogOrder) dialog_ex_stage
						.showDialog(Var.DIALOG_ORDER);
				dialog_order.init();
				break;
			}
			case Var.BUTTON_STORAGE: {
				DialogStorage dialog_storage = (DialogStorage) dialog_ex_stage
						.showDialog(Var.DIALOG_STORAGE);
				dialog_storage.init(this.dragon_list);
				break;
			}
			case Var.BUTTON_ADD_SLOT_SHOP_COIN: {
				long coin = ItemManager.getInstance().getShopUpdateCoin();
				if (ItemManager.getInstance().isEnough(Var.X_COIN, coin)) {
					DialogWarning dialog_warning = (DialogWarning) dialog_ex_stage
							.showDialog(Var.DIALOG_WARNING);
					dialog_warning.init(Var.WARN_UPGRADE_SHOP_COIN, coin);
				} else {
					DialogWarning dialog_warning = (DialogWarning) dialog_ex_stage
							.showDialog(Var.DIALOG_WARNING);
					dialog_warning.init(Var.WARN_COIN, coin);
				}
				break;
			}
			case Var.BUTTON_ADD_SLOT_SHOP_DIAMOND: {
				int diamond = ItemManager.getInstance()
						.getShopUpdateDiamond();
				if (ItemManager.getInstance().isEnough(Var.X_DIAMOND, diamond)) {
					DialogWarning dialog_warning = (DialogWarning) dialog_ex_stage
							.showDialog(Var.DIALOG_WARNING);
					dialog_warning.init(Var.WARN_UPGRADE_SHOP_DIAMOND, diamond);
				} else {
					DialogWarning dialog_warning = (DialogWarning) dialog_ex_stage
							.showDialog(Var.DIALOG_WARNING);
					dialog_warning.init(Var.WARN_DIAMOND, diamond);
				}
				break;
			}
			case Var.BUTTON_DIALOG_WARNING_CONFIRM:
				onDialogConfirmButtonClick();
				break;
			case Var.BUTTON_DIALOG_WARNING_CANCEL:
			case Var.BUTTON_DIALOG_WARNING_OK:
				// Closes the top dialog of both dialog stages.
				dialog_ex_stage.dismissDialogOnTop();
				dialog_stage.dismissDialogOnTop();
				break;
			default:
				break;
			}
		} else {
			NormalActor actor = (NormalActor) x_actor;

			// In the normal and click states a map object takes focus; for types 2, 3 and 5
			// item.click() returning true means the click was consumed, so focus is dropped,
			// otherwise the camera moves and the item UI opens.
			if (game_state == STATE_NORMAL || game_state == STATE_CLICK_ITEM) {
				unFocusPrevious();
				focus_actor = actor;
				focus_actor.setFocus(true);

				if (actor.type == 2 || actor.type == 3 || actor.type == 5) {

					item_instance = ((ItemActor) focus_actor).getItemInstance();
					if (!item_instance.click()) {

						if (current_tutorial_step == -1) {
							camera_controller.focusToXy(
									actor.getX() + actor.width / 2,
									actor.getY() + actor.height / 2 + 20);
						} else {

							camera_controller.focusToXy(
									actor.getX() + actor.width / 2,
									actor.getY() + actor.height / 2 + 60);
						}
						changeGameState(STATE_CLICK_ITEM, actor.type, actor.name);
					} else {
						unFocusPrevious();
						changeGameState(STATE_NORMAL, -1, null);
					}

				} else if (actor.type == 6) {
					ItemInstance item_instance = ((ItemActor) focus_actor)
							.getItemInstance();
					if (!item_instance.click()) {
						if (current_tutorial_step == -1) {
							camera_controller.focusToXy(
									actor.getX() + actor.width / 2,
									actor.getY() + actor.height / 2 + 20);
						} else {

							camera_controller.focusToXy(
									actor.getX() + actor.width / 2,
									actor.getY() + actor.height / 2 + 60);
						}

						changeGameState(STATE_CLICK_ITEM, actor.type, actor.name);

					} else {

						unFocusPrevious();
						item_list.remove(item_instance);
						changeGameState(STATE_NORMAL, -1, null);
					}
				}
			} else if (game_state == STATE_PLACE_DRAGON) {
				// In STATE_PLACE_DRAGON a click on an item tries to house focus_dragon there;
				// canAddDragon's -1 and -5 are ignored, and -2, -3 and -4 each show their own
				// warning.
				if (actor instanceof ItemActor) {
					ItemInstance item = ((ItemActor) actor).getItemInstance();
					int response_code = item.canAddDragon(
							focus_dragon._property.dragon_type,
							ware_house_dragon_count);

					if (response_code == -1 || response_code == -5) {
						// nothing to do
					} else if (response_code == -2) {
						DialogWarning dialog_warning = (DialogWarning) dialog_ex_stage
								.showDialog(Var.DIALOG_WARNING);
						dialog_warning.init(Var.WARN_UNDER_CONSTRUSTION, -1L);
					} else if (response_code == -3) {
						DialogWarning dialog_warning = (DialogWarning) dialog_ex_stage
								.showDialog(Var.DIALOG_WARNING);
						dialog_warning.init(Var.WARN_NOT_ENOUGH_ROOM_IN_THIS_HABITAT, -1L);
					} else if (response_code == -4) {
						DialogWarning dialog_warning = (DialogWarning) dialog_ex_stage
								.showDialog(Var.DIALOG_WARNING);
						dialog_warning.init(Var.WARN_HABITAT_ATTRIBUTE_NOT_CAMPTABLE, -1L);
					} else {
						// An empty habitat gets -1 as stored money, an occupied one settles its
						// current money before the new dragon changes its earnings.
						if (item.getDragonList().size() == 0) {
							item.updateCollectTime(System.currentTimeMillis(),
									-1);
						} else {
							item.updateCollectTime(System.currentTimeMillis(),
									item.getTotalMoney());
						}

						ItemInstance pre_item = focus_dragon
								.getHabitatInstance();
						// A special dragon bought through addDragonEgg is counted as hatched,
						// charged in coins or diamonds by dragon_is_money, written to the database
						// and only now added to dragon_list.
						if (buying_special_dragon
								&& focus_dragon._property.dragon_type < 30) {

							int type = focus_dragon._property.dragon_type;
							GamePreferences.saveHatchCount(type);
							GamePreferences.saveTotalHatchCount();
							TaskManager.getInstance().update(12, null, null);
							TaskManager.getInstance().update(13,
									DataHabitat.attrs[type], null);
							TaskManager.getInstance().update(0,
									((DragonActor) focus_dragon._actor).name,
									null);

							if (DataDragon.dragon_is_money[focus_dragon._actor.index]) {
								ItemManager.getInstance().add(Var.X_COIN,
										-DataDragon.dragon_price[focus_dragon._actor.index]);
							} else {
								ItemManager.getInstance().add(Var.X_DIAMOND,
										-DataDragon.dragon_price[focus_dragon._actor.index]);
							}

							String _name = DataDragon.dragon_name_library[MathUtils
									.random(DataDragon.dragon_name_library.length - 1)];
							focus_dragon._property.dragon_name = _name;
							focus_dragon._property.dragon_id = TableDragonApi
									.createSync(
											island_index,
											_name,
											focus_dragon._property.dragon_type,
											focus_dragon._property.dragon_level,
											focus_dragon._property.dragon_status,
											focus_dragon._property.extra_data,
											focus_dragon._property.habitat_id);
							this.dragon_list.add(focus_dragon);
						}
						// A dragon leaving a habitat settles that habitat's money; a dragon
						// leaving the nest counts as hatched and gives egg experience.
						if (pre_item != null
								&& pre_item._property.item_type == 5) {
							pre_item.updateCollectTime(
									System.currentTimeMillis(),
									pre_item.getTotalMoney());
						} else if (pre_item != null
								&& pre_item._property.item_type == 10) {

							// hatched from the nest
							int type = focus_dragon._property.dragon_type % 30;
							GamePreferences.saveHatchCount(type);
							GamePreferences.saveTotalHatchCount();
							TaskManager.getInstance().update(12, null, null);
							TaskManager.getInstance().update(13,
									DataHabitat.attrs[type], null);
							TaskManager.getInstance().update(0,
									((DragonActor) focus_dragon._actor).name,
									null);

							ItemManager.getInstance().add(Var.X_EXPERIENCE,
									DataDragon.egg_exp[focus_dragon._actor.index]);
							DoodleHelper.getInstance().saveDragonStatus(
									focus_dragon._property.dragon_type);
						}
						focus_dragon.setHabitatInstnace(item);
						// The storage count drops here, before finishCurrentStatus can change the
						// status.
						if (focus_dragon._property.dragon_status == Var.STATUS_STORAGE) {
							shop_storage_dragon_count--;
						}

						focus_dragon.finishCurrentStatus();

						// Type-18 items hold warehouse dragons; the count rises only if the dragon
						// was not already in the warehouse.
						if (item._property.item_type == 18) {
							if (focus_dragon._property.dragon_status != Var.STATUS_WAREHOUSE) {
								ware_house_dragon_count++;
							}
							focus_dragon.setDragonStatus(Var.STATUS_WAREHOUSE, 0L, island_index);

						} else {

							// Moving to any other item makes the dragon visible and normal, and
							// its new level, status and habitat are written to the database.
							if (focus_dragon._property.dragon_status == Var.STATUS_WAREHOUSE) {
								ware_house_dragon_count--;
							}
							focus_dragon._actor.visible = true;
							focus_dragon._property.dragon_status = Var.STATUS_NORMAL;
							TableDragonApi
									.updateDragonLevelAndHabitat(
											focus_dragon._property.dragon_id,
											focus_dragon._property.dragon_level,
											Var.STATUS_NORMAL,
											item._property.item_id,
											island_index);

							if (buying_special_dragon) {
								DoodleHelper.getInstance().setTutorialStep(0, 1);
							} else {
								if (DoodleHelper.getInstance()
										.getTutorialStep() == 15) {
									DoodleHelper.getInstance().setTutorialStep(21, 0);
								}
							}
						}

						// Focus moves to the habitat that received the dragon, the markers are
						// removed, and its UI opens.
						focus_dragon = null;
						unFocusPrevious();
						focus_actor = actor;
						focus_actor.setFocus(true);
						camera_controller.focusToXy(
								actor.getX() + actor.width / 2,
								actor.getY() + actor.height / 2);
						effect_stage.removeEffectActor(4);
						changeGameState(STATE_CLICK_ITEM, actor.type, actor.name);
					}
				}
			}
		}
	}

	/**
	 * Returns 1 as soon as one item accepts the dragon, -3 when none accepts but some item
	 * answered -3, and -1 otherwise; passing -1 as the count uses the scene's warehouse count.
	 */
	public int findAvailableHabitat(int dragon_type, int ware_house_dragon_count) {
		if (ware_house_dragon_count == -1) {
			ware_house_dragon_count = this.ware_house_dragon_count;
		}
		int found_habitat_result = -1; // no space
		ItemInstance item;
		for (int i = 0, n = item_list.size(); i < n; i++) {
			item = item_list.get(i);
			int result = item.canAddDragon(dragon_type, ware_house_dragon_count);
			if (result == 1) {
				found_habitat_result = 1; // still space
				break;
			} else if (result == -3) {
				found_habitat_result = -3;
			}
		}

		return found_habitat_result;
	}

	/**
	 * Only opens a confirm warning for the focused item: habitats check coins against
	 * DataHabitat.upgrade_price, other items check max level, unlock level and then coins or
	 * diamonds by getUpdateMoneyType; payment happens when the warning is confirmed.
	 */
	private void upgradeItem() {
		if (focus_actor != null) {
			ItemInstance item = ((ItemActor) focus_actor).getItemInstance();
			if (focus_actor.type == 5) {
				if (ItemManager.getInstance().isEnough(Var.X_COIN,
						DataHabitat.upgrade_price[item.item_index])) {
					DialogWarning dialog_warning = (DialogWarning) dialog_ex_stage
							.showDialog(Var.DIALOG_WARNING);
					dialog_warning.init(Var.WARN_UPGRADE_HABITAT,
							DataHabitat.upgrade_price[item.item_index]);
				} else {
					DialogWarning dialog_warning = (DialogWarning) dialog_ex_stage
							.showDialog(Var.DIALOG_WARNING);
					dialog_warning.init(Var.WARN_COIN,
							DataHabitat.upgrade_price[item.item_index]);
				}
			} else {
				LogUtils.important("upgradeitem: "
						+ DataCenter.hasReachedMaxLevel(2, focus_actor.index,
								item._property.item_level));
				if (!DataCenter.hasReachedMaxLevel(2,
						focus_actor.index, item._property.item_level)) {
					int unlock_level = DataCenter.getUpdateUnlockLevel(2,
							focus_actor.index, item._property.item_level);
					// The player's level from experience must reach the unlock level, otherwise a
					// warning shows the level needed.
					if (ItemManager.getInstance().getLevelFromExperience() >= unlock_level) {
						boolean update_type = DataCenter.getUpdateMoneyType(
								item._property.item_type, item._actor.index,
								item._property.item_level);
						if (update_type) {
							int update_price = DataCenter.getUpdatePrice(
									item._property.item_type, item._actor.index,
									item._property.item_level);
							if (ItemManager.getInstance().isEnough(Var.X_COIN,
									update_price)) {
								DialogWarning dialog_warning = (DialogWarning) dialog_ex_stage
										.showDialog(Var.DIALOG_WARNING);
								dialog_warning.init(Var.WARN_UPGRADE_ITEM_COIN, update_price);
							} else {
								DialogWarning dialog_warning = (DialogWarning) dialog_ex_stage
										.showDialog(Var.DIALOG_WARNING);
								dialog_warning.init(Var.WARN_COIN, update_price);
							}
						} else {
							int update_price = DataCenter.getUpdatePrice(
									item._property.item_type, item._actor.index,
									item._property.item_level);
							if (ItemManager.getInstance().isEnough(Var.X_DIAMOND,
									update_price)) {
								DialogWarning dialog_warning = (DialogWarning) dialog_ex_stage
										.showDialog(Var.DIALOG_WARNING);
								dialog_warning.init(Var.WARN_UPGRADE_ITEM_DIAMOND, update_price);
							} else {
								DialogWarning dialog_warning = (DialogWarning) dialog_ex_stage
										.showDialog(Var.DIALOG_WARNING);
								dialog_warning.init(Var.WARN_DIAMOND, update_price);
							}
						}
					} else {
						DialogWarning dialog_warning = (DialogWarning) dialog_ex_stage
								.showDialog(Var.DIALOG_WARNING);
						dialog_warning.init(Var.WARN_LEVEL, unlock_level);
					}
				} else {
					DialogWarning dialog_warning = (DialogWarning) dialog_ex_stage
							.showDialog(Var.DIALOG_WARNING);
					dialog_warning.init(Var.WARN_MAX_LEVEL_REACHED, -1L);
				}
			}
		}
	}

	/**
	 * Carries out the action of the DialogWarning on top of the extra dialog stage, by its
	 * warn_type; the warning is dismissed afterwards if it is still in the stack.
	 */
	public void onDialogConfirmButtonClick() {
		IDialogInterface dialog = dialog_ex_stage.getDialogOnTop();

		if (dialog instanceof DialogWarning) {
			int warn_type = ((DialogWarning) dialog).warn_type;
			switch (warn_type) {
			case Var.WARN_COIN:
				dialog_stage.dismissDialogOnTop();
				setLeaveScene(Var.BUTTON_UI_COIN, -1);
				break;
			case Var.WARN_FOOD:
				dialog_stage.dismissDialogOnTop();
				setLeaveScene(Var.BUTTON_UI_FOOD, -1);
				break;
			case Var.WARN_DIAMOND:
				dialog_stage.dismissDialogOnTop();
				setLeaveScene(Var.BUTTON_UI_DIAMOND, -1);
				break;
			case Var.WARN_SELL_ITEM:
				AudioController.getInstance().playSound(SoundConstants.SOUND_SELL, false);
				// Selling releases the footprint, pays the sell price, deletes the row, removes
				// effects, the instance and the actor, and then lowers the building or habitat
				// count.
				if (focus_actor != null && focus_actor instanceof ItemActor) {
					ItemActor actor = (ItemActor) focus_actor;
					ItemInstance instance = actor.getItemInstance();
					MapInfo.getInstance().unregister(2, actor.row,
							actor.col, actor.area_size_row, actor.area_size_col);

					ItemManager.getInstance().add(Var.X_COIN,
							DataCenter.getItemSellPrice(focus_actor.type,
									focus_actor.index,
									instance._property.item_level));
					TableItemApi.delete(instance._property.item_id);
					instance.removeAllAttachEffect();
					item_list.remove(instance);
					actor.remove();
					changeGameState(STATE_NORMAL, -1, null);

					if (actor.type == 2) {
						building_current_count[actor.index]--;
					} else if (actor.type == 5) {
						habitat_count--;
					}

				}
				break;
			case Var.WARN_SELL_DRAGON:
				// focus_actor is the habitat holding focus_dragon; its money is settled before the
				// dragon is sold so earnings up to now are kept.
				if (focus_actor != null && focus_dragon != null) {
					AudioController.getInstance().playSound(SoundConstants.SOUND_SELL, false);
					ItemManager.getInstance().add(Var.X_COIN,
							DataCenter.getItemSellPrice(1,
									focus_dragon._actor.index,
									focus_dragon._property.dragon_level));
					ItemInstance habitat = ((ItemActor) focus_actor)
							.getItemInstance();
					habitat.updateCollectTime(System.currentTimeMillis(),
							habitat.getTotalMoney());
					dialog_stage.dismissDialogIfInStack(Var.DIALOG_DRAGON);
					dialog_ex_stage.dismissDialogIfInStack(Var.DIALOG_HATCH_DRAGON);
					dragon_list.remove(focus_dragon);
					focus_dragon.sell();
					focus_dragon = null;
					changeGameState(STATE_CLICK_ITEM, focus_actor.type,
							((NormalActor) focus_actor).name);

				}
				break;
			case Var.WARN_NEST_NOT_ENOUGH:
				if (nest_instance != null) {
					unFocusPrevious();
					focus_actor = nest_instance._actor;
					focus_actor.setFocus(true);
					camera_controller.focusToXy(focus_actor.getX()
							+ focus_actor.width / 2, focus_actor.getY()
							+ focus_actor.height / 2 + 20);
					changeGameState(STATE_CLICK_ITEM, focus_actor.type,
							((NormalActor) focus_actor).name);
				}
				break;
			case Var.WARN_SPEEDUP_CORP:
				if (focus_actor != null) {
					ItemInstance field = ((ItemActor) focus_actor)
							.getItemInstance();

					// The diamond cost comes from ItemManager.calculatorInt with this case's
					// constant and the seconds left, and it is checked again because time has
					// passed since the warning opened.
					int diamond_need = ItemManager.calculatorInt(8,
							field.getCurrentRemainTime() / 1000);
					if (ItemManager.getInstance().isEnough(Var.X_DIAMOND, diamond_need)) {

						ItemManager.getInstance().add(Var.X_DIAMOND, -diamond_need);
						field.speedUpCurrentStatus();
						changeGameState(STATE_NORMAL, -1, null);
					} else {
						setLeaveScene(Var.BUTTON_UI_DIAMOND, -1);
					}
				}
				break;
			case Var.WARN_SPEEDUP_BREED:
			case Var.WARN_SPEEDUP_EGG:
				if (focus_actor != null) {
					// Uses focus_dragon set by the egg buttons or by the speed-up search for the
					// running egg.
					int diamond_need = ItemManager.calculatorInt(10,
							focus_dragon.getCurrentRemainTime() / 1000);
					if (ItemManager.getInstance().isEnough(Var.X_DIAMOND, diamond_need)) {
						ItemManager.getInstance().add(Var.X_DIAMOND, -diamond_need);
						focus_dragon.speedUpCurrentStatus();
						changeGameState(STATE_CLICK_ITEM, 2,
								((NormalActor) focus_actor).name);
					} else {
						setLeaveScene(Var.BUTTON_UI_DIAMOND, -1);
					}
				}
				break;
			case Var.WARN_SPEEDUP_CLEANUP:
				if (focus_actor != null) {
					ItemInstance item = ((ItemActor) focus_actor).getItemInstance();
					int diamond_need = ItemManager.calculatorInt(20,
							item.getCurrentRemainTime() / 1000);
					if (ItemManager.getInstance().isEnough(Var.X_DIAMOND, diamond_need)) {
						ItemManager.getInstance().add(Var.X_DIAMOND, -diamond_need);
						item.speedUpCurrentStatus();
						changeGameState(STATE_NORMAL, -1, null);
					} else {
						setLeaveScene(Var.BUTTON_UI_DIAMOND, -1);
					}
				}
				break;
			case Var.WARN_SPEEDUP_BUILDING:
				if (focus_actor != null) {
					ItemInstance item = ((ItemActor) focus_actor).getItemInstance();
					int diamond_need = ItemManager.calculatorInt(23,
							item.getCurrentRemainTime() / 1000);
					if (ItemManager.getInstance().isEnough(Var.X_DIAMOND, diamond_need)) {
						ItemManager.getInstance().add(Var.X_DIAMOND, -diamond_need);
						item.speedUpCurrentStatus();
						changeGameState(STATE_NORMAL, -1, null);
					} else {
						setLeaveScene(Var.BUTTON_UI_DIAMOND, -1);
					}
				}
				break;
			case Var.WARN_UPGRADE_HABITAT:
				// Enters the upgrade preview: the footprint is released and the actor shows the
				// name with its last character replaced by "1"; coins are paid only in
				// onConfirmButtonClick.
				if (focus_actor != null) {
					MapInfo.getInstance().unregister(focus_actor.category_bits,
							focus_actor.row, focus_actor.col,
							focus_actor.area_size_row,
							focus_actor.area_size_col);
					changeGameState(STATE_UPGRADE_HABITAT, -1, null);
					// the upgraded habitat name ends with "1" instead of "0"
					pre_habitat_name = ((NormalActor) focus_actor).name;
					pos_habitat_name = ((NormalActor) focus_actor).name
							.substring(0, ((NormalActor) focus_actor).name.length() - 1) + "1";
					focus_actor_row = focus_actor.row;
					focus_actor_col = focus_actor.col;
					focus_actor.init(pos_habitat_name, focus_actor_row,
							focus_actor_col);
					((ItemActor) focus_actor).setTextureSprite(Textures
							.getInstance().getTextureSprite(5,
									pos_habitat_name, 1));
					focus_actor.setIsDecorating(true);
					focus_actor.DEBUG_AREA = true;
					focus_actor.setOnMoveListener(this);
				}
				break;
			case Var.WARN_NO_AVAILABLE_HABITAT:
			case Var.WARN_NO_SUITABLE_HABITAT:
				// Leaves to the egg shop for the dragon's attribute at 400 plus dragon_type % 30,
				// e.g. type 35 gives 405, after closing the dialogs that led here.
				if (focus_dragon != null) {
					dialog_ex_stage.dismissDialogIfInStack(Var.DIALOG_HATCH_DRAGON);
					dialog_ex_stage.dismissDialogIfInStack(Var.DIALOG_WAREHOUSE);
					dialog_ex_stage.dismissDialogIfInStack(Var.DIALOG_STORAGE);
					setLeaveScene(
							focus_dragon._property.dragon_type % 30 + 400, -1);
				}
				break;
			case Var.WARN_UPGRADE_ITEM_COIN:
			case Var.WARN_UPGRADE_ITEM_DIAMOND:
				if (focus_actor != null) {
					ItemInstance item = ((ItemActor) focus_actor).getItemInstance();

					// Experience is for the next level while the price is for the current one;
					// coins go in the first slot of addAll and diamonds in the third, as elsewhere
					// in this class.
					boolean upgrade_type = DataCenter.getUpdateMoneyType(
							item._property.item_type, item._actor.index,
							item._property.item_level);
					int update_exp = DataCenter.getItemExperience(focus_actor.type,
							focus_actor.index, item._property.item_level + 1);
					int update_price = DataCenter.getUpdatePrice(
							item._property.item_type, item._actor.index,
							item._property.item_level);
					if (upgrade_type) {
						ItemManager.getInstance().addAll(-update_price, 0L, 0L,
								update_exp);
					} else {
						ItemManager.getInstance().addAll(0L, 0L, -update_price,
								update_exp);
					}

					item.upgrade();
					changeGameState(STATE_CLICK_ITEM, focus_actor.type,
							((NormalActor) focus_actor).name);
				}
				break;
			case Var.WARN_NO_NEST_ROOM:
				dialog_stage.dismissDialogOnTop();
				setLeaveScene(98, -1);
				break;
			case Var.WARN_CLEAR_TREE:
				if (focus_actor != null && focus_actor instanceof ItemActor
						&& focus_actor.type == 6) {
					ItemInstance design_instance = ((ItemActor) focus_actor)
							.getItemInstance();
					int price = DataDesign.design_remove_price[focus_actor.index];
					// The price is checked again before clearing.
					if (ItemManager.getInstance().isEnough(Var.X_COIN, price)) {
						design_instance.upgrade();
						ItemManager.getInstance().add(Var.X_COIN, -price);
						changeGameState(STATE_CLICK_ITEM, 6,
								((NormalActor) focus_actor).name);
					}
				}
				break;
			case Var.WARN_UPGRADE_WAREHOUSE_COIN: {
				long coin = ItemManager.getInstance().getWareUpdateCoin();
				// Warehouse and shop upgrades raise the level by one and refresh their open dialog
				// so it shows the new slots.
				if (ItemManager.getInstance().isEnough(Var.X_COIN, coin)) {
					ItemManager.getInstance().add(Var.X_COIN, -coin);
					ItemManager.getInstance().updateWareHouse(
							ItemManager.getInstance().getWareLevel() + 1);
					((DialogWareHouse) dialog_ex_stage.getDialog(Var.DIALOG_WAREHOUSE)).init(dragon_list);
				}
				break;
			}
			case Var.WARN_UPGRADE_WAREHOUSE_DIAMOND: {
				int diamond = ItemManager.getInstance().getWareUpdateDiamond();
				if (ItemManager.getInstance().isEnough(Var.X_DIAMOND, diamond)) {
					ItemManager.getInstance().add(Var.X_DIAMOND, -diamond);
					ItemManager.getInstance().updateWareHouse(
							ItemManager.getInstance().getWareLevel() + 1);
					((DialogWareHouse) dialog_ex_stage.getDialog(Var.DIALOG_WAREHOUSE)).init(dragon_list);
				}
				break;
			}
			case Var.WARN_UPGRADE_SHOP_COIN: {
				long coin = ItemManager.getInstance().getShopUpdateCoin();
				if (ItemManager.getInstance().isEnough(Var.X_COIN, coin)) {
					ItemManager.getInstance().add(Var.X_COIN, -coin);
					ItemManager.getInstance().updateShopLevel(
							ItemManager.getInstance().getShopLevel() + 1);
					((DialogStorage) dialog_ex_stage.getDialog(Var.DIALOG_STORAGE)).init(dragon_list);
				}
				break;
			}
			case Var.WARN_UPGRADE_SHOP_DIAMOND: {
				int diamond = ItemManager.getInstance().getShopUpdateDiamond();
				if (ItemManager.getInstance().isEnough(Var.X_DIAMOND, diamond)) {
					ItemManager.getInstance().add(Var.X_DIAMOND, -diamond);
					ItemManager.getInstance().updateShopLevel(
							ItemManager.getInstance().getShopLevel() + 1);
					((DialogStorage) dialog_ex_stage.getDialog(Var.DIALOG_STORAGE)).init(dragon_list);
				}
				break;
			}
			default:
				break;
			}
			dialog_ex_stage.dismissDialogIfInStack(Var.DIALOG_WARNING);
		}
	}

	/**
	 * Confirms the current editing state; with nothing focused it only returns to normal.
	 */
	public void onConfirmButtonClick() {
		if (focus_actor == null) {
			changeGameState(STATE_NORMAL, -1, null);
		} else if (game_state == STATE_PLACE_ITEM) {
			NormalActor actor = focus_actor;
			actor.setOnClickListener(this);
			actor.DEBUG_AREA = false;
			actor.color.set(1, 1, 1, 1);
			actor.setIsDecorating(false);
			actor_stage.addActor(actor);

			if (actor instanceof ItemActor) {

				MapInfo.getInstance().register(actor.category_bits, actor.row,
						actor.col, actor.area_size_row, actor.area_size_col);

				ItemInstance item = new ItemInstance(this, (ItemActor) actor);
				item_list.add(item);
				// Type-14 items get a build time already in the past by 14400000 plus 1000 ms.
				if (item._property.item_type == 14) {
					item._property.item_build_time = System
							.currentTimeMillis()
							- 14400000L - 1000L;
				}

				// The row is written under GamePreferences' island index, and the returned id
				// becomes the item id.
				item._property.item_id = TableItemApi
						.createSync(GamePreferences.getIslandIndex(),
								actor.name, item._property.item_type, actor.row,
								actor.col);
				if (actor.type == 2) {
					building_current_count[actor.index]++;
				} else if (actor.type == 5) {
					habitat_count++;
				}
				int exp = DataCenter.getItemExperience(actor.type, actor.index,
						0);
				// Habitats give no placement experience; decorations raise their decorate count,
				// other items update task 1.
				if (actor.type != 5) {
					if (item._property.item_type == 3) {
						GamePreferences.saveDecorateCount(actor.name);
						TaskManager.getInstance().update(22, actor.name, null);

						// The decoration with index 14 becomes a random box: money_base 14 is the
						// mark BUTTON_RANDOM checks.
						if (actor.index == 14) {
							item._property.money_base = 14;
							TableItemApi.updateCollectTime(
									item._property.item_id,
									item._property.collect_time, 14);
						}
					} else {
						TaskManager.getInstance().update(1, actor.name, null);
					}
					float xx = actor.getX() + actor.width / 2;
					float yy = actor.getY() + actor.height / 2;

					effect_stage.addParticles(xx, yy - 30, 40, 70, 0);
					effect_stage.addReward(0, exp, xx, yy - 20);
				} else {
					exp = 0;
				}
				AudioController.getInstance().playSound(SoundConstants.SOUND_BUILD, false);
				if (DataCenter.isMoneyPrice(actor.type, actor.index)) {
					ItemManager.getInstance().addAll(
							-DataCenter.getItemPrice(actor.type, actor.index),
							0L, 0L, exp);
				} else {
					ItemManager.getInstance().addAll(
							0L,
							0L,
							-DataCenter.getItemPrice(actor.type, actor.index),
							exp);
				}

			}

			DoodleHelper.getInstance().setTutorialStep(0, 1);
			if (focus_actor != null) {

				// keep placing the same decoration while it can be afforded
				if (focus_actor.type == 3) {
					if (ItemManager
							.getInstance()
							.isEnough(
									DataCenter.isMoneyPrice(3,
											focus_actor.index) ? 1 : 2,
									DataDecorate.decorate_price[focus_actor.index])) {

						int row = focus_actor.row;
						int col = focus_actor.col;
						changeGameState(STATE_PLACE_ITEM, 3,
								((NormalActor) focus_actor).name);
						if (focus_actor != null) {
							focus_actor.init(((NormalActor) focus_actor).name,
									row, col - focus_actor.area_size_col);
							focus_actor.setOnMoveListener(this);
							focus_actor.setIsDecorating(true);
							focus_actor.DEBUG_AREA = true;
							focus_actor.setFocus(true);
						}

						camera_controller.focusToXy(
								focus_actor.x + focus_actor.width / 2,
								focus_actor.y + focus_actor.height / 2 + 20);
					} else {

						item_instance = ((ItemActor) focus_actor)
								.getItemInstance();
						changeGameState(STATE_CLICK_ITEM, focus_actor.type,
								((NormalActor) focus_actor).name);
					}
				} else {
					item_instance = ((ItemActor) focus_actor).getItemInstance();
					changeGameState(STATE_CLICK_ITEM, focus_actor.type,
							((NormalActor) focus_actor).name);
				}

			} else {
				changeGameState(STATE_NORMAL, -1, null);
			}

		} else if (game_state == STATE_MOVE_ITEM) {
			MapInfo.getInstance().register(focus_actor.category_bits,
					focus_actor.row, focus_actor.col, focus_actor.area_size_row,
					focus_actor.area_size_col);
			focus_actor.setOnClickListener(this);
			focus_actor.setOnMoveListener(null);
			focus_actor.setIsDecorating(false);
			focus_actor.DEBUG_AREA = false;
			focus_actor.setFocus(true);

			if (focus_actor instanceof ItemActor) {
				ItemActor actor = (ItemActor) focus_actor;
				ItemInstance.ItemProperty property = actor.getItemInstance()._property;
				property.item_row = actor.row;
				property.item_col = actor.col;
				AudioController.getInstance().playSound(SoundConstants.SOUND_BUILD, false);
				TableItemApi.updateRowAndCol(property.item_id,
						property.item_row, property.item_col);
			}

			changeGameState(STATE_CLICK_ITEM, focus_actor.type,
					((NormalActor) focus_actor).name);
		} else if (game_state == STATE_UPGRADE_HABITAT) {
			MapInfo.getInstance().register(focus_actor.category_bits,
					focus_actor.row, focus_actor.col, focus_actor.area_size_row,
					focus_actor.area_size_col);
			focus_actor.setOnClickListener(this);
			focus_actor.setOnMoveListener(null);
			focus_actor.setIsDecorating(false);
			focus_actor.DEBUG_AREA = false;
			focus_actor.setFocus(true);
			AudioController.getInstance().playSound(SoundConstants.SOUND_BUILD, false);

			ItemActor actor = (ItemActor) focus_actor;
			ItemInstance instance = actor.getItemInstance();

			ItemManager.getInstance().add(Var.X_COIN,
					-DataHabitat.upgrade_price[instance.item_index]);

			instance.upgrade();
			changeGameState(STATE_CLICK_ITEM, 5, null);
		} else if (game_state == STATE_RANDOM_BOX) {
			MapInfo.getInstance().register(focus_actor.category_bits,
					focus_actor.row, focus_actor.col, focus_actor.area_size_row,
					focus_actor.area_size_col);
			focus_actor.setOnClickListener(this);
			focus_actor.setOnMoveListener(null);
			focus_actor.setIsDecorating(false);
			focus_actor.DEBUG_AREA = false;
			focus_actor.setFocus(true);
			AudioController.getInstance().playSound(SoundConstants.SOUND_BUILD, false);

			ItemActor actor = (ItemActor) focus_actor;
			ItemInstance instance = actor.getItemInstance();

			instance.upgrade();
			changeGameState(STATE_CLICK_ITEM, 3, null);
		}
	}

	/**
	 * Undoes the current editing state; cancelling a dragon placement also removes the habitat
	 * markers and steps the tutorial back differently at step 48.
	 */
	public void onCancelButtonClick() {
		if (game_state == STATE_PLACE_DRAGON) {
			focus_dragon = null;
			unFocusPrevious();
			effect_stage.removeEffectActor(4);
			if (show_warning_after_cancel) {
				DialogWarning dialog_warning = (DialogWarning) dialog_ex_stage
						.showDialog(Var.DIALOG_WARNING);
				dialog_warning.init(Var.WARN_DRAGON_PLACED_IN_STOP_CANCEL, -1L);
			}
			changeGameState(STATE_NORMAL, -1, null);

			if (current_tutorial_step == 48) {
				DoodleHelper.getInstance().setTutorialStep(0, -3);
			} else {

				DoodleHelper.getInstance().setTutorialStep(0, -2);
			}
		} else if (focus_actor == null) {
			changeGameState(STATE_NORMAL, -1, null);
		} else if (game_state == STATE_PLACE_ITEM) {
			// The preview was never registered in MapInfo, so removing the actor is enough; some
			// tutorial steps skip ahead when the purchase is abandoned.
			focus_actor.setOnClickListener(null);
			focus_actor.setOnMoveListener(null);
			focus_actor.remove();
			changeGameState(STATE_NORMAL, -1, null);

			if (DoodleHelper.getInstance().getTutorialStep() == 104) {
				if (building_current_count[10] == 0) {
					DoodleHelper.getInstance().setTutorialStep(109, 0);
				} else {

					DoodleHelper.getInstance().setTutorialStep(117, 0);
				}
			} else if (DoodleHelper.getInstance().getTutorialStep() == 112) {
				DoodleHelper.getInstance().setTutorialStep(117, 0);

			} else if (DoodleHelper.getInstance().getTutorialStep() == 124) {
				DoodleHelper.getInstance().setTutorialStep(129, 0);
			} else {

				DoodleHelper.getInstance().setTutorialStep(0, -3);
			}

		} else if (game_state == STATE_MOVE_ITEM) {
			// The actor returns to its saved cells and registers them again.
			focus_actor.setOnClickListener(this);
			focus_actor.setRowAndCol(focus_actor_row, focus_actor_col);
			focus_actor.setOnMoveListener(null);
			focus_actor.setIsDecorating(false);
			focus_actor.DEBUG_AREA = false;
			MapInfo.getInstance().register(focus_actor.category_bits,
					focus_actor_row, focus_actor_col, focus_actor.area_size_row,
					focus_actor.area_size_col);
			changeGameState(STATE_NORMAL, -1, null);
		} else if (game_state == STATE_UPGRADE_HABITAT) {
			// Name and texture go back to the pre-upgrade habitat; no coins were taken yet.
			focus_actor.init(pre_habitat_name, focus_actor_row, focus_actor_col);

			((ItemActor) focus_actor).setTextureSprite(Textures.getInstance()
					.getTextureSprite(5, pre_habitat_name, 1));
			focus_actor.setOnClickListener(this);
			focus_actor.setOnMoveListener(null);
			focus_actor.setIsDecorating(false);
			focus_actor.DEBUG_AREA = false;
			MapInfo.getInstance().register(focus_actor.category_bits,
					focus_actor_row, focus_actor_col, focus_actor.area_size_row,
					focus_actor.area_size_col);
			changeGameState(STATE_NORMAL, -1, null);
		} else if (game_state == STATE_RANDOM_BOX) {
			// Restores the box's old look; the chosen decoration stays saved in money_base.
			focus_actor.init(pre_habitat_name, focus_actor_row, focus_actor_col);

			((ItemActor) focus_actor).setTextureSprite(Textures.getInstance()
					.getTextureSprite(3, pre_habitat_name, 1));
			focus_actor.setOnClickListener(this);
			focus_actor.setOnMoveListener(null);
			focus_actor.setIsDecorating(false);
			focus_actor.DEBUG_AREA = false;
			MapInfo.getInstance().register(focus_actor.category_bits,
					focus_actor_row, focus_actor_col, focus_actor.area_size_row,
					focus_actor.area_size_col);
			changeGameState(STATE_NORMAL, -1, null);
		}
	}

	/**
	 * True only in STATE_CLICK_ITEM among the defined states, since every other state is excluded.
	 */
	public boolean canChangeToNormalState() {
		return game_state != STATE_NORMAL && game_state != STATE_PLACE_ITEM
				&& game_state != STATE_MOVE_ITEM
				&& game_state != STATE_UPGRADE_HABITAT
				&& game_state != STATE_PLACE_DRAGON
				&& game_state != STATE_RANDOM_BOX;
	}

	/**
	 * Any touch that reaches the scene while an item view is open drops back to normal; returning
	 * false leaves the touch to other handlers.
	 */
	@Override
	public boolean onTouchEvent(int x, int y, int action, int pointer) {
		if (canChangeToNormalState()) {
			changeGameState(STATE_NORMAL, -1, null);
		}
		return false;
	}

	@Override
	public boolean keyUp(int keycode) {
		// swallow keys while the scene is fading
		if (leave_scene || leave_alpha > 0) {
			return true;
		}
		// 4 is the back key
		if (keycode == 4) {
			// Back is offered first to the extra dialogs, then to the normal dialogs, then cancels
			// an editing state or leaves any other state; only when nothing used it is data
			// submitted and the exit dialog shown.
			boolean handled = dialog_ex_stage.keyUp(keycode);
			if (!handled) {
				handled = dialog_stage.keyUp(keycode);
			}
			if (!handled && game_state != STATE_NORMAL) {
				if (game_state == STATE_MOVE_ITEM
						|| game_state == STATE_PLACE_ITEM
						|| game_state == STATE_PLACE_DRAGON
						|| game_state == STATE_UPGRADE_HABITAT
						|| game_state == STATE_RANDOM_BOX) {
					onCancelButtonClick();
				} else {
					changeGameState(STATE_NORMAL, -1, null);
				}
				handled = true;
			}

			if (!handled) {
				DoodleHelper.getInstance().submitData();

				DialogExit dialog_setting = (DialogExit) leave_scene_listener
						.getDialog(Var.DIALOG_EXIT);
				leave_scene_listener.popDialog(dialog_setting, false);

			}
			return true;
		}
		return false;
	}

	/**
	 * Move-listener callback; tells the UI whether the dragged actor's current cells are free.
	 */
	@Override
	public void place(boolean placable) {
		ui_stage.setItemPlacable(placable);
	}

	@Override
	public void resize(int width, int height) {
		actor_stage.resize(width, height);
	}

	/**
	 * Restarts the loading screen and the fade each time the scene is shown.
	 */
	@Override
	public void show() {
		ui_stage.setSoundMute(AudioController.getInstance().isMuteMusic());
		loading_frame_count = 0;
		leave_alpha = 1;
		leave_scene = false;
	}

	/**
	 * Nothing runs until frame 30 of loading; an open dialog pauses the island, so only the top
	 * dialog stage acts, and otherwise items and dragons update with one shared timestamp before
	 * the stages.
	 */
	@Override
	public void update(int delta) {
		if (loading_frame_count >= 30) {
			if (dialog_ex_stage.getDialogOnTop() != null) {
				dialog_ex_stage.act(delta);

			} else if (dialog_stage.getDialogOnTop() != null) {
				text_stage.act(delta);
				dialog_stage.act(delta);
			} else {
				long now = System.currentTimeMillis();
				int array_size = item_list.size();
				for (int i = 0; i < array_size; i++) {
					ItemInstance item = item_list.get(i);
					item.update(now, delta);

				}

				array_size = dragon_list.size();
				for (int i = 0; i < array_size; i++) {
					DragonInstance dragon = dragon_list.get(i);
					dragon.update(now, delta);
				}
				super.update(delta);
			}
		}
	}

	/**
	 * The load itself starts in render once the loading screen passes frame 15.
	 */
	public void setNeedIslandData(int island_index) {
		next_island_index = island_index;
		need_load_data = true;
	}

	@Override
	public void render(SpriteBatch sprite_batch) {

		// the loading screen is shown first; island data is loaded half way
		if (++loading_frame_count < 31) {
			MarketLoading.getInstance().render(sprite_batch, camera,
					loading_frame_count, this);
			if (loading_frame_count > 15 && need_load_data) {
				GamePreferences.saveIslandIndex(next_island_index);
				GameApi.loadAllProperty(this, next_island_index, 0);
				need_wait_data_prepared = true;
				need_load_data = false;
			}
			if (loading_frame_count > 15 && need_wait_data_prepared) {
				loading_frame_count = 15;
			}
		} else {
			super.render(sprite_batch);
			// Checks run only once the fade has settled and the scene is not leaving.
			if (!leave_scene && leave_alpha == 0) {

				if (DoodleHelper.new_version_released) {
					DoodleHelper.new_version_released = false;
					// The update notice is sent at most once per 86400000 ms since the last
					// notice.
					if (System.currentTimeMillis() - GamePreferences.getLastNotifyUpdateTime() > 86400000L) {
						((MainActivity) Gdx.activity).mHandler.sendEmptyMessageDelayed(10025, 3000L);
						GamePreferences.saveLastNotifyUpdataTime();
					}
				}
				if (DoodleHelper.getInstance().getTutorialStep() == -1) {
					// TutorialStepX keeps two flags: the ones digit marks the level-8 tutorial and
					// the tens digit the level-7 one; e.g. 0 becomes 20 at level 7 and 21 at level
					// 8, so each tutorial starts once.
					if (building_current_count[9] == 0
							&& GamePreferences.getTutorialStepX() % 10 == 0
							&& ItemManager.getInstance()
									.getLevelFromExperience() >= 8) {
						GamePreferences
								.setTutorialStepX(GamePreferences
										.getTutorialStepX() + 1);

						DoodleHelper.getInstance().setTutorialStep(101, 0);
						changeGameState(STATE_NORMAL, -1, null);
						ui_stage.changeState(0, -1);
					} else if (building_current_count[11] == 0
							&& GamePreferences.getTutorialStepX() / 10 != 2
							&& ItemManager.getInstance()
									.getLevelFromExperience() >= 7) {
						GamePreferences
								.setTutorialStepX(GamePreferences
										.getTutorialStepX() + 20);

						DoodleHelper.getInstance().setTutorialStep(121, 0);
						changeGameState(STATE_NORMAL, -1, null);
						ui_stage.changeState(0, -1);
					}
				}

			}

			// The scene leaves once the fade reaches full alpha, passing the last button id and
			// extra_data.
			if (leave_scene && leave_alpha == 1) {
				leave_scene_listener.leaveScene(button_id, extra_data);
			}
		}
	}

	/**
	 * Positions the tutorial arrow and target button for a step; step -1 ends the tutorial and
	 * removes the arrow.
	 */
	@Override
	public void tutorialStepChanged(int step) {
		text_stage.tutorialStepChanged(step);

		LogUtils.tutorial("GameScene: " + step);
		if (step == -1) {

			dialog_stage.tutorialDone();
			dialog_ex_stage.tutorialDone();

			if (tutorial_image != null) {
				tutorial_image.attach_actor = null;
				tutorial_image.remove();
			}
			tutorial_image = null;
			tutorial_target_button = -1;
			return;
		}
		// The arrow is created on the first step and reused; each step starts with it hidden and
		// detached.
		if (tutorial_image == null) {
			tutorial_image = new TutorialImage(Textures.getInstance()
					.getTutorialSprite());
			tutorial_image.show();
			tutorial_image.type = 10;
			effect_stage.addActor(tutorial_image);
		}

		tutorial_image.attach_actor = null;
		tutorial_image.visible = false;
		switch (step) {
		case 0:
			dialog_ex_stage.showDialog(Var.DIALOG_WELCOME);
			break;
		// These steps point only at the market button.
		case 1:
		case 5:
		case 21:
		case 37:
		case 45:
		case 49:
		case 61:
		case 101:
		case 121:
			tutorial_target_button = Var.BUTTON_MARKET;
			break;
		case 9:
		case 15:
		// These steps point at the first habitat of level 0; the arrow is hidden while that
		// habitat is focused.
		case 41: {
			tutorial_target_button = -1;
			ItemInstance habitat = null;
			for (int i = 0; i < item_list.size(); i++) {
				ItemInstance item = item_list.get(i);
				// The first type-5 item with level 0 in item_list is chosen.
				if (item._property.item_type == 5 && item._property.item_level == 0) {
					habitat = item;
					break;
				}
			}
			if (habitat != null) {
				Actor actor = habitat._actor;
				tutorial_image.setOffsets(3, actor,
						actor.width / 2 - tutorial_image.width / 2 + 10, 90, 20);
				tutorial_image.visible = (focus_actor != habitat._actor);
				camera_controller.focusToXy(actor.getX() + actor.width / 2,
						actor.getY() + actor.height / 2 + 60);
			}
			break;
		}
		case 13:
			// Points at the nest and its first egg button.
			tutorial_target_button = Var.BUTTON_EGG_ONE;
			if (nest_instance == null) {
				for (int i = 0, n = item_list.size(); i < n; i++) {
					ItemInstance item = item_list.get(i);
					if (item._property.item_type == 10) {
						nest_instance = item;
						break;
					}
				}
			}
			if (nest_instance != null) {
				Actor actor = nest_instance._actor;
				tutorial_image.setOffsets(3, actor,
						actor.width / 2 - tutorial_image.width / 2, 140, 20);
				camera_controller.focusToXy(actor.getX() + actor.width / 2,
						actor.getY() + actor.height / 2 + 60);
				tutorial_image.visible = focus_actor != actor;
			}
			break;
		case 14: {
			DialogHatchDragon dialog_hatch_dragon = (DialogHatchDragon) dialog_ex_stage
					.getDialog(Var.DIALOG_HATCH_DRAGON);
			dialog_hatch_dragon.setTutorialImage(true);
			tutorial_target_button = Var.BUTTON_HATCH;
		}
			break;
		case 17:
		case 33:
		case 53: {
			tutorial_target_button = Var.BUTTON_DRAGON_ONE;
			ItemInstance habitat = null;
			for (int i = 0, n = item_list.size(); i < n; i++) {
				ItemInstance item = item_list.get(i);
				// Looks for the first habitat with item_index 0 and a nonzero level.
				if (item._property.item_type == 5 && item._property.item_level != 0
						&& item.item_index == 0) {
					habitat = item;
					break;
				}
			}
			if (habitat != null) {
				Actor actor = habitat._actor;
				tutorial_image.setOffsets(3, actor,
						actor.width / 2 - tutorial_image.width / 2 + 20, 120, 20);
				camera_controller.focusToXy(actor.getX() + actor.width / 2,
						actor.getY() + actor.height / 2 + 50);
				tutorial_image.visible = focus_actor != actor;
			}
			break;
		}
		case 18:
		case 34:
		case 54: {
			DialogDragonInfo dialog_dragon = (DialogDragonInfo) dialog_stage
					.getDialog(Var.DIALOG_DRAGON);
			dialog_dragon.setTutorialImage(step);
			break;
		}
		case 25: {
			tutorial_target_button = Var.BUTTON_FIELD_GROW;
			ItemInstance field = null;
			for (int i = 0; i < item_list.size(); i++) {
				ItemInstance temp = item_list.get(i);
				if (temp._property.item_type == 12) {
					field = temp;
					break;
				}
			}
			if (field != null) {
				Actor actor = field._actor;
				tutorial_image.setOffsets(3, actor,
						actor.width / 2 - tutorial_image.width / 2, 110, 20);
				camera_controller.focusToXy(actor.getX() + actor.width / 2,
						actor.getY() + actor.height / 2 + 60);
				tutorial_image.visible = focus_actor != actor;
			}
			break;
		}
		case 26:
			((DialogFieldMarket) dialog_stage.getDialog(Var.DIALOG_FIELD)).setTutorialImage(true);
			break;
		case 29: {
			tutorial_target_button = -1;
			ItemInstance field = null;
			for (int i = 0; i < item_list.size(); i++) {
				ItemInstance temp = item_list.get(i);
				if (temp._property.item_type == 12) {
					field = temp;
					break;
				}
			}
			// A field whose money_base is 8 skips ahead to step 53.
			if (field != null) {
				if (field._property.money_base == 8) {
					DoodleHelper.getInstance().setTutorialStep(53, 0);
					break;
				}
				Actor actor = field._actor;
				tutorial_image.setOffsets(3, actor,
						actor.width / 2 - tutorial_image.width / 2, 110, 20);
				camera_controller.focusToXy(actor.getX() + actor.width / 2,
						actor.getY() + actor.height / 2 + 60);
				tutorial_image.visible = focus_actor != actor;
			}
			break;
		}
		case 57: {
			tutorial_target_button = Var.BUTTON_BREED;
			ItemInstance habitat = null;
			for (int i = 0, n = item_list.size(); i < n; i++) {
				ItemInstance item = item_list.get(i);
				if (item._property.item_type == 11) {
					habitat = item;
					break;
				}
			}
			if (habitat != null) {
				Actor actor = habitat._actor;
				tutorial_image.setOffsets(3, actor,
						actor.width / 2 - tutorial_image.width / 2 + 20, 120, 20);
				camera_controller.focusToXy(actor.getX() + actor.width / 2,
						actor.getY() + actor.height / 2 + 50);
				tutorial_image.visible = focus_actor != actor;
			}
			break;
		}
		case 58:
			((DialogBreed) dialog_ex_stage.getDialog(Var.DIALOG_BREED)).setTutorialImage(58);
			break;
		case 65: {
			tutorial_target_button = Var.BUTTON_MINE_PROGRESS;
			ItemInstance habitat = null;
			for (int i = 0, n = item_list.size(); i < n; i++) {
				ItemInstance item = item_list.get(i);
				if (item._property.item_type == 14) {
					habitat = item;
					break;
				}
			}
			if (habitat != null) {
				Actor actor = habitat._actor;
				tutorial_image.setOffsets(3, actor,
						actor.width / 2 - tutorial_image.width / 2 + 20, 120, 20);
				camera_controller.focusToXy(actor.getX() + actor.width / 2,
						actor.getY() + actor.height / 2 + 50);
				tutorial_image.visible = focus_actor != actor;
			}
			break;
		}
		case 66:
			((DialogSlotGame) dialog_ex_stage.getDialog(Var.DIALOG_SLOT_GAME)).setTutorialImage(true);
			break;
		case 105: {
			tutorial_target_button = Var.BUTTON_SHOP;
			ItemInstance habitat = null;
			for (int i = 0, n = item_list.size(); i < n; i++) {
				ItemInstance item = item_list.get(i);
				if (item._property.item_type == 19) {
					habitat = item;
					break;
				}
			}
			if (habitat != null) {
				Actor actor = habitat._actor;
				tutorial_image.setOffsets(3, actor,
						actor.width / 2 - tutorial_image.width / 2, 120, 20);
				camera_controller.focusToXy(actor.getX() + actor.width / 2,
						actor.getY() + actor.height / 2 + 50);
				tutorial_image.visible = focus_actor != actor;
			}
			break;
		}
		case 109: {
			tutorial_target_button = Var.BUTTON_MARKET;
			ItemInstance habitat = null;
			for (int i = 0; i < item_list.size(); i++) {
				ItemInstance item = item_list.get(i);
				if (item._property.item_type == 20) {
					habitat = item;
					break;
				}
			}
			// When a type-20 item already exists the step skips to 117.
			if (habitat != null) {
				DoodleHelper.getInstance().setTutorialStep(117, 0);
			}
			break;
		}
		case 113: {
			tutorial_target_button = Var.BUTTON_NEWS;
			ItemInstance habitat = null;
			for (int i = 0, n = item_list.size(); i < n; i++) {
				ItemInstance item = item_list.get(i);
				if (item._property.item_type == 20) {
					habitat = item;
					break;
				}
			}
			if (habitat != null) {
				Actor actor = habitat._actor;
				tutorial_image.setOffsets(3, actor,
						actor.width / 2 - tutorial_image.width / 2, 120, 20);
				camera_controller.focusToXy(actor.getX() + actor.width / 2,
						actor.getY() + actor.height / 2 + 50);
				tutorial_image.visible = focus_actor != actor;
			}
			break;
		}
		case 125: {
			tutorial_target_button = Var.BUTTON_ORDER;
			ItemInstance habitat = null;
			for (int i = 0, n = item_list.size(); i < n; i++) {
				ItemInstance item = item_list.get(i);
				if (item._property.item_type == 21) {
					habitat = item;
					break;
				}
			}
			if (habitat != null) {
				Actor actor = habitat._actor;
				tutorial_image.setOffsets(3, actor,
						actor.width / 2 - tutorial_image.width / 2, 120, 20);
				camera_controller.focusToXy(actor.getX() + actor.width / 2,
						actor.getY() + actor.height / 2 + 50);
				tutorial_image.visible = focus_actor != actor;
			}
			break;
		}
		default:

			break;
		}

		// current_tutorial_step still holds the previous step here, so moving from step 3 to 5
		// places the arrow beside the nest.
		if (current_tutorial_step == 3 && step == 5) {
			tutorial_image.setOffsets(3, null, 0, 0, 20);
			tutorial_image.setPosition(nest_instance._actor.x + 200,
					nest_instance._actor.y - 50);
			tutorial_image.visible = true;
		}
		current_tutorial_step = step;

	}

	/**
	 * A next_island_index of -1 leaves the scene without loading another island.
	 */
	public void setLeaveScene(int button_id, int next_island_index) {
		if(next_island_index != -1) {
			setNeedIslandData(next_island_index);
		}
		this.button_id = button_id;
		leave_scene = true;
		leave_alpha = 0f;
	}

	/**
	 * Counts placed items whose actor has exactly this name.
	 */
	public int getItemCount(String item_name) {
		int item_count = 0;
		for (int i = 0; i < item_list.size(); i++) {
			if (((ItemActor) ((item_list.get(i))._actor)).name.equals(item_name)) {
				item_count++;
			}
		}
		return item_count;
	}

	/**
	 * Returns the shortest remaining time per category: 0 eggs, 1 breeding eggs, 2 habitats of
	 * even level, 3 collect time of odd-level habitats, 4 mines (type 14); an empty category keeps
	 * INF_TIME.
	 */
	public long[] getMinimumTime() {
		long[] egg_time = new long[5];
		for (int i = 0; i < 5; i++) {
			egg_time[i] = GameScene.INF_TIME;
		}

		for (int i = 0, n = dragon_list.size(); i < n; i++) {
			DragonInstance dragon = dragon_list.get(i);
			if (dragon._property.dragon_status == Var.STATUS_EGG) {
				long time = dragon.getCurrentRemainTime();
				if (time < egg_time[0]) { // incubating
					egg_time[0] = time;
				}
			}
			if (dragon._property.dragon_status == Var.STATUS_CUBATION) {
				long time = dragon.getCurrentRemainTime();
				// Negative times are skipped here and for habitats, but not for eggs.
				if (time < 0) {
					continue;
				}
				if (time < egg_time[1]) {
					egg_time[1] = time;
				}
			}
		}
		for (int i = 0, n = item_list.size(); i < n; i++) {
			ItemInstance item = item_list.get(i);
			if (item._property.item_type == 14) {
				long time = item.getMineTime();
				if (time < egg_time[4]) {
					egg_time[4] = time;
				}
			} else if (item._property.item_type == 5) {
				if (item._property.item_level % 2 == 0) {
					long time = item.getCurrentRemainTime();
					if (time < 0) {
						continue;
					}
					if (time < egg_time[2]) {
						egg_time[2] = time;
					}
				} else {

					long time = item.getCollectTime();
					if (time < 0) {
						continue;
					}
					if (time < egg_time[3]) {
						egg_time[3] = time;
					}
				}
			}

		}

		return egg_time;
	}

	public NormalActor getFocusActor() {
		return focus_actor;
	}

	public ItemInstance getFocusItemInstance() {
		return item_instance;
	}

	public int getGameState() {
		return game_state;
	}

	public int getShopStorageCount() {
		return shop_storage_dragon_count;
	}

	/**
	 * Building types 10 to 21 map to indexes 0 to 11, e.g. 15 reads index 5; other types give 0.
	 */
	public int getBuildingCount(int building_type) {
		int i = building_type - 10;
		if (i < 0 || i >= 12) {
			return 0;
		}
		return building_current_count[i];
	}

	/**
	 * Returns the live list, so dialogs that receive it see later changes.
	 */
	public ArrayList<DragonInstance> getDragonList() {
		return dragon_list;
	}

	public GameDialogStage getDialogStage() {
		return dialog_stage;
	}
	public GameEXDialogStage getExDialogStage() {
		return dialog_ex_stage;
	}

	public GameUIStage getUIStage() {
		return ui_stage;
	}

	public GameTextStage getTextStage() {
		return text_stage;
	}

	public GameActorStage getActorStage() {
		return actor_stage;
	}

	public GameEffectStage getEffectStage() {
		return effect_stage;
	}

	@Override
	public void addParticlesToStage(float x, float y, int angle_range,
			int angle_start, int type) {
		effect_stage.addParticles(x, y, angle_range, angle_start, type);

	}

	@Override
	public void addRewardToStage(int type, long count, float x, float y) {
		effect_stage.addReward(type, count, x, y);
	}

	@Override
	public void showDialog(int dialog_id) {
		dialog_stage.showDialog(dialog_id);
	}

	/**
	 * Focuses the given actor and opens its item UI; null only clears the previous focus.
	 */
	@Override
	public void setFocus(NormalActor actor) {
		unFocusPrevious();
		if (actor != null) {
			focus_actor = actor;
			focus_actor.setFocus(true);
			changeGameState(STATE_CLICK_ITEM, focus_actor.type,
					((NormalActor) focus_actor).name);
		}
	}

	@Override
	public void addEffectActorToStage(
			Actor actor) {
		effect_stage.addActor(actor);
	}

}
