/*
 * Represents one placed map item: its stored record (ItemProperty), its on-stage ItemActor, and
 * the dragons that live in it. It also drives the item's timed states: habitat construction and
 * coin accrual, crop fields, design removal, and two fixed-interval reward buildings. A
 * constructor builds or adopts the actor and calls init, which picks the sprite. The game loop
 * calls update, which attaches or detaches a progress bar or floating icon for each item type.
 * click checks getCurrentRemainTime or the crop stage, grants rewards through ItemManager, saves
 * the change through TableItemApi and notifies the ItemEventListener. Attached effect actors call
 * back through remove, so the two effect references stay in step with what is on the stage.
 */
package com.zentelio.dragon.items;

import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.doodlemobile.social.utils.DMDataCenter;
import com.zentelio.dragon.DoodleHelper;
import com.zentelio.dragon.GamePreferences;
import com.zentelio.dragon.ItemManager;
import com.zentelio.dragon.TaskManager;
import com.zentelio.dragon.data.DataBuilding;
import com.zentelio.dragon.data.DataDecorate;
import com.zentelio.dragon.data.DataDesign;
import com.zentelio.dragon.data.DataHabitat;
import com.zentelio.dragon.data.Textures;
import com.zentelio.dragon.data.Var;
import com.zentelio.dragon.database.api.TableItemApi;
import com.zentelio.dragon.dialog.DialogSlotGame;
import com.zentelio.dragon.interfaces.ItemEventListener;
import com.zentelio.dragon.resources.MapInfo;
import com.zentelio.dragon.scene.GameUIStage;
import com.zentelio.dragon.sound.AudioController;
import com.zentelio.dragon.sound.SoundConstants;

import java.util.ArrayList;

/**
 * Implements CollectMoneyListener so UI code can ask getTotalMoney for the pending coins, and
 * ActorRemoveListener so attached effects can clear their reference here when they leave the
 * stage.
 */
public class ItemInstance implements GameUIStage.CollectMoneyListener,
		AttachedActor.ActorRemoveListener {

	// walking routes; row 0 is used by the breeding nest, row item_index + 1 by each habitat
	private static final float[][] route_x = {
			{78.4f, 150.7f, 230.5f, 273.8f, 166.6f, 273.4f, 113.4f, 230.5f, 159.1f, 49f},
			{45.586998f, 119.247894f, 164.27757f, 209.0439f, 234.3237f, 270.137f, 281.723f, 205.6206f, 146.1077f, 81.4425f, 195.0873f, 243.2769f, 191.664f, 150.32101f, 197.98401f, 106.081406f},
			{56.972f, 136.4501f, 205.3724f, 283.6084f, 343.217f, 397.858f, 364.328f, 324.589f, 263.739f, 176.1891f, 244.4904f, 333.28198f, 240.7649f, 183.6401f, 146.3848f, 94.84801f},
			{154.27512f, 70.5071f, 41.416f, 85.2278f, 167.94438f, 240.4966f, 287.813f, 120.2772f, 81.0219f, 252.41339f},
			{69.315f, 221.07907f, 307.3006f, 347.607f, 408.944f, 330.43298f, 182.5247f, 292.2293f, 207.7603f, 139.0635f, 104.365f},
			{45.622f, 112.2159f, 172.8513f, 258.3718f, 279.401f, 243.651f, 183.0156f, 129.0396f, 86.9803f, 193.1799f},
			{72.119f, 387.564f, 274.0036f, 156.5882f, 101.561f, 319.5678f, 192.6891f},
			{105.206f, 38.262f, 220.5185f, 276.597f, 105.907f, 205.4472f, 129.3901f},
			{134.24121f, 44.951996f, 370.807f, 123.465f, 265.6097f, 344.123f, 159.386f},
			{104.2246f, 39.337997f, 279.801f, 86.8366f, 172.0802f, 224.2442f},
			{54.565994f, 164.4077f, 229.71877f, 366.278f, 359.069f, 276.3695f, 162.7113f, 288.2442f},
			{55.611f, 121.9245f, 191.7079f, 246.455f, 282.311f, 229.8766f, 162.40659f, 104.5751f, 235.2742f, 56.767998f},
			{59.852005f, 159.0417f, 263.1383f, 364.78198f, 392.12f, 290.8273f, 180.77231f, 323.4233f, 227.03748f, 159.0417f, 101.911f},
			{145.1716f, 113.195496f, 102.2486f, 144.90826f, 169.6614f, 212.05771f, 127.5842f, 100.7852f, 212.65741f, 238.557f, 120.0132f, 206.7911f, 158.2488f, 185.9879f},
			{204.1551f, 153.1896f, 122.775f, 180.1284f, 253.1238f, 337.706f, 348.134f, 242.5385f, 138.996f, 339.50702f, 275.7812f, 176.3627f, 311.189f, 136.23169f, 302.7887f, 158.8255f, 270.5036f},
			{39.313004f, 155.6771f, 281.504f, 112.2159f, 238.3936f, 238.3936f},
			{187.30899f, 379.425f, 204.2729f, 370.51898f, 105.882f, 274.249f, 82.981f},
			{132.3334f, 37.399002f, 271.399f, 91.2807f, 203.1492f, 125.6623f, 234.4518f},
			{163.9836f, 61.352005f, 313.266f, 91.039f, 322.172f, 196.6391f, 395.54102f, 194.9428f},
			{57.153f, 160.09332f, 258.4068f, 204.8163f, 157.78006f, 118.840195f, 178.9849f, 67.1774f},
			{75.274f, 164.3341f, 221.78006f, 301.973f, 377.53998f, 403.75598f, 340.527f, 295.4188f, 229.87646f, 346.69598f, 232.18973f, 176.286f, 119.997f, 55.610992f},
			{75.274f, 164.3341f, 221.78006f, 301.973f, 377.53998f, 403.75598f, 340.527f, 295.4188f, 229.87646f, 346.69598f, 232.18973f, 176.286f, 119.997f, 55.610992f},
			{75.274f, 164.3341f, 221.78006f, 301.973f, 377.53998f, 403.75598f, 340.527f, 295.4188f, 229.87646f, 346.69598f, 232.18973f, 176.286f, 119.997f, 55.610992f},
			{75.274f, 164.3341f, 221.78006f, 301.973f, 377.53998f, 403.75598f, 340.527f, 295.4188f, 229.87646f, 346.69598f, 232.18973f, 176.286f, 119.997f, 55.610992f},
			{231.26424f, 231.26424f, 203.2607f, 246.9736f, 252.4377f, 203.2607f},
			{231.26424f, 231.26424f, 203.2607f, 246.9736f, 252.4377f, 203.2607f},
	};


	/**
	 * Y coordinates for route_x. Point k of row i is (route_x[i][k], route_y[i][k]), so each row
	 * here must be as long as its route_x row. Both tables have 26 rows, so habitat item_index
	 * values up to 24 have a route.
	 */
	private static final float[][] route_y = {
			{81.3f, 69.6f, 106.9f, 90f, 63.5f, 62.4f, 40.2f, 43.5f, 24.4f, 76.9f},
			{77.8692f, 52.821f, 25.697998f, 33.5978f, 56.2443f, 69.6741f, 95.4806f, 114.7038f, 114.7038f, 99.4596f, 96.0073f, 89.160706f, 73.3608f, 83.3674f, 50.9776f, 79.417404f},
			{109.5288f, 73.5154f, 43.711f, 60.475998f, 96.4894f, 107.045105f, 143.0585f, 146.7841f, 141.8167f, 133.1238f, 115.117096f, 120.0845f, 84.6919f, 80.3455f, 115.117096f, 123.81f},
			{105.2428f, 101.3873f, 80.7082f, 50.565697f, 27.082603f, 53.369698f, 85.6151f, 62.833f, 77.904205f, 102.7893f},
			{98.3697f, 24.414993f, 64.372f, 93.8133f, 115.193405f, 132.3676f, 129.9141f, 91.0093f, 74.8866f, 116.2449f, 115.193405f},
			{76.502304f, 41.1024f, 35.845f, 61.431f, 87.3676f, 77.904205f, 82.4607f, 100.3358f, 88.0686f, 59.328102f},
			{107.132f, 116.5954f, 48.949997f, 84.3499f, 143.9339f, 139.7279f, 41.589996f},
			{84.9141f, 77.2033f, 46.710297f, 92.975494f, 38.999397f, 103.8408f, 100.3358f},
			{140.7998f, 116.6814f, 89.9972f, 85.8919f, 45.865997f, 136.1814f, 146.4445f},
			{105.5267f, 81.7772f, 93.2278f, 52.514503f, 29.189102f, 42.336098f},
			{114.0543f, 61.466003f, 34.324005f, 96.2422f, 140.3483f, 138.2278f, 139.50009f, 103.4518f},
			{78.640305f, 37.772697f, 37.001602f, 51.2667f, 82.4957f, 113.3392f, 127.98981f, 115.6524f, 84.4234f, 78.2547f},
			{112.7399f, 58.413002f, 61.568f, 85.0509f, 119.3993f, 168.46844f, 163.91202f, 122.553696f, 99.7717f, 128.5121f, 111.6884f},
			{135.457f, 122.1701f, 115.1805f, 83.580795f, 79.1042f, 98.06401f, 92.1337f, 109.93974f, 105.26342f, 113.7168f, 125.8042f, 127.2938f, 79.4579f, 133.0871f},
			{214.3402f, 198.8215f, 164.35149f, 121.7708f, 121.7708f, 137.7024f, 168.40678f, 111.0467f, 156.53056f, 173.7872f, 201.9636f, 139.4404f, 132.4819f, 177.9592f, 187.5181f, 200.55301f, 211.5668f},
			{80.0072f, 24.628998f, 74.3993f, 62.4825f, 102.0883f, 102.7893f},
			{148.83029f, 122.1121f, 114.0543f, 96.2422f, 72.0686f, 41.957993f, 123.3844f},
			{104.5235f, 74.2472f, 72.7077f, 50.6419f, 33.707703f, 24.984001f, 102.4709f},
			{142.8929f, 114.4784f, 116.174805f, 76.3096f, 69.524f, 35.171997f, 129.32181f, 148.4062f},
			{67.8451f, 24.664001f, 55.893204f, 90.206604f, 60.5198f, 69.3872f, 103.315f, 83.6523f},
			{97.0378f, 70.05f, 44.989f, 58.098f, 91.6402f, 119.0138f, 119.0138f, 145.2307f, 141.3753f, 97.8089f, 99.7366f, 129.4234f, 109.7607f, 117.8571f},
			{97.0378f, 70.05f, 44.989f, 58.098f, 91.6402f, 119.0138f, 119.0138f, 145.2307f, 141.3753f, 97.8089f, 99.7366f, 129.4234f, 109.7607f, 117.8571f},
			{97.0378f, 70.05f, 44.989f, 58.098f, 91.6402f, 119.0138f, 119.0138f, 145.2307f, 141.3753f, 97.8089f, 99.7366f, 129.4234f, 109.7607f, 117.8571f},
			{97.0378f, 70.05f, 44.989f, 58.098f, 91.6402f, 119.0138f, 119.0138f, 145.2307f, 141.3753f, 97.8089f, 99.7366f, 129.4234f, 109.7607f, 117.8571f},
			{43.666f, 219.2005f, 38.202f, 193.929f, 42.983f, 198.027f},
			{43.666f, 219.2005f, 38.202f, 193.929f, 42.983f, 198.027f},
	};

		// route for world dragons living in a habitat
		private static final float[][] world_route_x = {
					{1372.7f, 552.1f, 1191.2f, 320.253f, 458.677f, 436.05f, 671.63696f, 1234.65f, 527.88904f,
					 1615.3159f, 1800.325f, 1342.4609f, 1661.901f, 1321.165f, 1655.246f, 357.521f, 1045.6484f, 1687.19f,
					 1113.5294f, 481.30402f, 1172.838f, 517.018f, 1184.938f, 1016.7478f, 1250.278f, 1471.568f, 779.448f,
					 1270.587f, 762.648f, 1154.688f, 1416.048f, 997.3878f, 506.59302f, 1290.208f, 915.10803f, 497.65802f, 1311.848f,
					 296.29498f, 1401.302f, 795.42f, 1328.574f},
		};
		
		/**
		 * Y partner of world_route_x, paired point by point. It is passed to setRoute with the
		 * flag true, while the per-habitat routes pass false.
		 */
		private static final float[][] world_route_y = {
					{483.4f, 307.4f, 328.3f, 487.5181f, 587.3431f, 164.08499f, 73.576996f, 74.90799f, 188.043f,
					 184.04999f, 435.6091f, 74.90799f, 534.1031f, 732.422f, 412.98212f, 238.621f, 257.255f, 250.6f,
					 806.958f, 619.287f, 696.257f, 393.75702f, 634.547f, 367.137f, 605.5066f, 669.865f, 769.69f,
					 122.824005f, 522.0166f, 121.50699f, 333.25702f, 140.867f, 564.7161f, 495.3966f, 635.757f, 482.0866f, 547.4131f,
					 291.861f, 431.5185f, 210.67001f, 159.61801f},
		};

	/**
	 * Wait in milliseconds (43,200,000) between diamond collections for item type 16.
	 */
	public static final long TWELVE_HOURS = 1000L*60*60*12;
	/**
	 * Wait in milliseconds (14,400,000) before item type 14 offers its free slot spin.
	 */
	public static final long FOUR_HOURS = 1000L*60*60*4;

	/**
	 * Crop tables indexed by a field's money_base (0 to 7). The name is appended to "field3" to
	 * select the ripe sprite and is passed to the task tracker on harvest.
	 */
	public static final String[] food_type_name = {"ternip", "tomato", "wheat", "grape", "corn", "apple", "pumpkin", "pineapple"};

	/**
	 * Growth time in milliseconds per crop: index 0 takes 30,000 ms and index 7 takes 86,400,000
	 * ms, which still fits in an int.
	 */
	public static final int[] grow_time = {1000*30, 1000*60*5, 1000*60*30, 1000*60*60*2, 1000*60*60*4, 1000*60*60*8, 1000*60*60*12, 1000*60*60*24};

	public static final int[] food_price = {50, 250, 1000, 5000, 10000, 22000, 36000, 80000};

	/**
	 * Food granted by one harvest of each crop, e.g. index 2 yields 75.
	 */
	public static final int[] food_count = {5, 20, 75, 300, 500, 900, 1300, 2500};

	/**
	 * Experience granted by one harvest, parallel to food_count; index 2 yields 950.
	 */
	public static final int[] food_experience = {25, 200, 950, 3000, 4800, 7650, 9500, 13000};

	public static final int FOOD_TYPE_WHEAT = 0;
	public static final int FOOD_TYPE_CORN = 1;
	public static final int FOOD_TYPE_APPLE = 2;
	public static final int FOOD_TYPE_GRAPE = 3;
	public static final int FOOD_TYPE_PINEAPPLE = 4;
	public static final int FOOD_TYPE_PUMPKIN = 5;
	public static final int FOOD_TYPE_TERNIP = 6;
	public static final int FOOD_TYPE_TOMATO = 7;
	/**
	 * Stored in money_base when a field has no crop. It is one past the last crop index, so every
	 * lookup into the crop arrays must test for it first.
	 */
	public static final int FOOD_TYPE_NONE = 8;
	public static final int FOOD_COUNT = 8;


	/**
	 * Dragons a nest can hold at each item_level; hasEmptyNest compares dragon_list.size() against
	 * it.
	 */
	public static final int[] nest_count_level = {1,2,2,2,2};


	/**
	 * Dragon placement in a nest, indexed [item_level][slot]. Level 0 has one slot and level 1 has
	 * two; dragons past the last slot are hidden by addDragonInstance.
	 */
	private static float[][] nest_offset_x = {{150f}, {150f, 123f}};
	private static float[][] nest_offset_y = {{110f}, {110f, 121f}};

	/**
	 * Offset of the nest's own sprite per item_level, applied in init for type 10.
	 */
	private static final float[][] nest_offset_zhu_x = {{86f}, {59f, 86f}};
	private static final float[][] nest_offset_zhu_y = {{28f}, {39f, 28f}};

	public ItemProperty _property;
	public ItemActor _actor;

	/**
	 * Row used in the per-type data tables (DataHabitat, DataDesign, route rows), taken from the
	 * actor's index. For a habitat at level 2 or above it is the actor index minus one.
	 */
	public int item_index;

	/**
	 * Chooses the "sold" or "sale" icon for type 19, and which sale flag update watches.
	 */
	private boolean self_owned = true;

	/**
	 * At most one progress bar and one floating icon exist at a time; null means none is shown.
	 * Both are cleared by removeAttachEffect, removeAllAttachEffect and the remove callback.
	 */
	private ProgressBar attach_progressbar = null;
	private UpDownActor attach_updownactor = null;

	/**
	 * While this is null, update and addAttachEffect do nothing, so no effects appear.
	 */
	private ItemEventListener event_listener;

	public void setEventListener(ItemEventListener listener) {
		this.event_listener = listener;
	}

	public void setSelfOwned(boolean is_self_owned) {
		this.self_owned = is_self_owned;
	}

	/**
	 * Dragons living in this item; they get nest slots or walking routes and count toward the
	 * habitat's coin rate.
	 */
	private final ArrayList<DragonInstance> dragon_list = new ArrayList<DragonInstance>();
	/**
	 * Dragons linked to this item without a position or route; they still count against habitat
	 * capacity in canAddDragon.
	 */
	private final ArrayList<DragonInstance> extra_dragon_list = new ArrayList<DragonInstance>();

	/**
	 * Builds the actor from the stored record and adds it to the stage. The listener is assigned
	 * before init because init may attach field effects, and addAttachEffect ignores calls while
	 * the listener is null.
	 */
	public ItemInstance(ItemEventListener e_listener, Stage stage, ItemProperty property) {
		_property = property;
		// A habitat at level 2 or above gets an actor built from its name with the last character
		// replaced by "1". For example, a name ending in "2" becomes one ending in "1", and
		// item_index becomes that actor's index minus one.
		if (_property.item_type == 5 && _property.item_level >= 2) {
			String name = _property.item_name.substring(0, _property.item_name.length()-1) + "1";
			_actor = new ItemActor(name, property.item_row, property.item_col);
			this.item_index = _actor.index-1;
		} else {
			_actor = new ItemActor(_property.item_name, _property.item_row, _property.item_col);
			this.item_index = _actor.index;
		}
		_actor.setItemInstance(this);
		stage.addActor(_actor);
		this.event_listener = e_listener;
		init();
	}

	/**
	 * Wraps a newly placed actor in a fresh record at level 0, starting its build timer now. The
	 * record's item_id keeps its default of 0 here.
	 */
	public ItemInstance(ItemEventListener e_listener, ItemActor actor) {
		_property = new ItemProperty();
		_property.item_level = 0;
		_property.item_row = actor.row;
		_property.item_col = actor.col;
		_property.item_name = actor.name;
		// Type 2 actors take their real type from DataBuilding; a resulting field (type 12) starts
		// empty, while other results keep money_base at 0.
		if (actor.type != 2) {
			_property.item_type = actor.type;
			_property.money_base = 0;
		} else {
			_property.item_type = DataBuilding.getBuildingRealType(actor.name);
			if (_property.item_type == 12) {
				_property.money_base = FOOD_TYPE_NONE;
			}
		}
		_property.item_build_time = System.currentTimeMillis();
		_property.collect_time = 0L;
		_actor = actor;
		_actor.setItemInstance(this);
		item_index = _actor.index;

		this.event_listener = e_listener;
		init();
	}

	/**
	 * Sets the sprite for the current type, name and level, then applies type-specific visuals.
	 * For example, a field whose crop has grown past half its grow_time shows "field2" with a
	 * progress bar; a ripe one shows "field3" plus the crop name with a floating icon.
	 */
	public void init() {
		_actor.setTextureSprite(Textures.getInstance().getTextureSprite(_property.item_type, _property.item_name, _property.item_level));
		switch (_property.item_type) {
		case 10:
			_actor.setOffsetXY(nest_offset_zhu_x[_property.item_level], nest_offset_zhu_y[_property.item_level]);
		break;
		case 12:
			if (_property.money_base == FOOD_TYPE_NONE) {
				_actor.setFieldSprite(null);
			} else {
				int food_level = getFoodLevel(System.currentTimeMillis() - _property.collect_time);
				if (food_level == 3) {
					_actor.setFieldSprite(Textures.getInstance().getFieldTextureSprite("field3" + food_type_name[_property.money_base]));
					addAttachEffect(3);
				} else {
					_actor.setFieldSprite(Textures.getInstance().getFieldTextureSprite("field" + food_level));
					addAttachEffect(2);
				}
			}
		break;
		default:
		break;
		}
	}

	/**
	 * Handles a tap on the item and returns true when something was collected or completed. The
	 * slot building (type 14) opens its dialog but still returns false.
	 */
	public boolean click() {
		boolean collect = false;

		if (_property.item_type == 19 || _property.item_type == 20) {
			// nothing to collect
		} else if (_property.item_type == 11) {
			// Only the first incubating dragon is examined; the loop stops there whether or not
			// its timer has run out.
			int size = dragon_list.size();
			for (int i = 0; i < size; i++) {
				DragonInstance dragon = dragon_list.get(i);
				if (dragon._property.dragon_status == Var.STATUS_CUBATION) {
					if (dragon.getCurrentRemainTime() == 0L) {
						collect = true;
					}
					break;
				}
			}
			if (collect)
			event_listener.breedFinish();
		} else if (_property.item_type == 14) {
			collect = false;
			if (getCurrentRemainTime() == 0L) {
				if (event_listener != null) {
					if (DoodleHelper.getInstance().getTutorialStep() == 65) {
						DoodleHelper.getInstance().setTutorialStep(66, 0);
					}
					event_listener.setFocus(_actor);
					DialogSlotGame dialog_slot = (DialogSlotGame)(DoodleHelper.getInstance().getGameScene().getExDialogStage().showDialog(Var.DIALOG_SLOT_GAME));
					dialog_slot.setItemInstance(this);
					dialog_slot.setFreeSlotCount(1);
				}
				collect = false;
			}
		} else if (_property.item_type == 16) {
			if (getCurrentRemainTime() == 0L) {
				// Restarting item_build_time begins the next TWELVE_HOURS wait.
				_property.item_build_time = System.currentTimeMillis();
				TableItemApi.updateLevel(_property.item_id, _property.item_level, _property.item_build_time);

				// Centre of the actor, used to place the particle burst and reward label.
				float x = _actor.getX() + _actor.width / 2f;
				float y = _actor.getY() + _actor.height / 2f;

				ItemManager.getInstance().add(Var.X_DIAMOND, 1L);

				if (event_listener != null) {
					event_listener.addParticlesToStage(x, y - 30f, 40, 70, 2);
					event_listener.addRewardToStage(2, 1L, x, y + 20f);
					event_listener.unFocusPrevious();
				}

				collect = true;
			}
		} else if (_property.item_type == 12) {
			if (getFoodLevel(System.currentTimeMillis() - _property.collect_time) == 3) {
				// Rewards come from money_base, so they must be read before plant(FOOD_TYPE_NONE)
				// below replaces it with 8, which is out of range for these arrays.
				ItemManager.getInstance().addAll(0L, food_count[_property.money_base], 0L, food_experience[_property.money_base]);
				if (event_listener != null) {
					float x = _actor.getX() + _actor.width / 2f;
					float y = _actor.getY() + _actor.height / 2f;
					event_listener.addParticlesToStage(x, y - 30f, 40, 70, 3);
					event_listener.addParticlesToStage(x, y - 30f, 40, 70, 0);
					event_listener.addRewardToStage(3, food_count[_property.money_base], x, y + 20f);
					event_listener.addRewardToStage(0, food_experience[_property.money_base], x, y - 20f);
					event_listener.unFocusPrevious();
				}

				AudioController.getInstance().playSound(SoundConstants.SOUND_FIELD_COLLECTT, false);

				if (DoodleHelper.getInstance().getTutorialStep() == 29) {
					DoodleHelper.getInstance().setTutorialStep(33, 0);
				}

				GamePreferences.saveGrowCount(_property.money_base);
				TaskManager.getInstance().update(3, food_type_name[_property.money_base], null);

				// Empties the field, removes its effects and saves the empty state.
				plant(FOOD_TYPE_NONE);
				collect = true;
			}
		} else if (_property.item_type == 5) {
			if (_property.item_level % 2 == 0) {
				AudioController.getInstance().playSound(SoundConstants.SOUND_UNDER_CONSTRUCTION, false);
			}
			// Coins are collected only while the coin icon is attached; update attaches it once
			// pending coins exceed a fifth of max_money.
			if (_property.item_level % 2 == 1 && attach_updownactor != null) {
				int get_coin = getTotalMoney();
				if (get_coin < 1000) {
					AudioController.getInstance().playSound(SoundConstants.SOUND_COLLECT_MONEY_ONE, false);
				} else {
					AudioController.getInstance().playSound(SoundConstants.SOUND_COLLECT_MONEY_TWO, false);
				}
				// Counts as a collection for stats and tasks only at a fifth of capacity or more;
				// for example, max_money 1000 needs at least 200 coins.
				if (get_coin >= DataHabitat.max_money[item_index]/5) {
					GamePreferences.saveCount(item_index/2);
					GamePreferences.saveTotalCount();
					TaskManager.getInstance().update(10, DataHabitat.attrs[item_index/2], null);
					TaskManager.getInstance().update(11, null, null);
				}
				// The coin amount was read before this reset, which restarts accrual from now with
				// a base of 0.
				updateCollectTime(System.currentTimeMillis(), 0);
				ItemManager.getInstance().add(Var.X_COIN, get_coin);
				if (event_listener != null) {
					float x = _actor.getX() + _actor.width / 2f;
					float y = _actor.getY() + 100f;
					event_listener.addParticlesToStage(x, y, 40, 70, 1);
					event_listener.addRewardToStage(1, get_coin, x+20f, y-30f);
				}
				removeAllAttachEffect();
				collect = true;
			} else if (_property.item_level % 2 == 0 && getCurrentRemainTime() == 0L) {
				int exp = DataHabitat.upgrade_exp[item_index][_property.item_level/2];
				if (event_listener != null) {
					float x = _actor.getX() + _actor.width / 2f;
					float y = _actor.getY() + 100f;
					event_listener.addParticlesToStage(x, y, 40, 70, 0);
					event_listener.addRewardToStage(0, exp, x, y - 30f);
					event_listener.unFocusPrevious();
				}
				removeAttachEffect(2);
				removeAttachEffect(3);
				// First build: level 0 becomes 1 and keeps its name.
				if (_property.item_level == 0) {
					_property.item_level = 1;
					init();
					TableItemApi.updateLevel(_property.item_id, _property.item_level, System.currentTimeMillis());
					TaskManager.getInstance().update(1, ((ItemActor)_actor).name, 5);
				} else {
					// Upgrade finish: the name is rewritten to end in "1" and the actor is
					// re-initialised from it. item_index is refreshed from the new actor so later
					// table lookups use the upgraded row.
					_property.item_level = 1;
					_property.item_name = _property.item_name.substring(0, _property.item_name.length()-1) + "1";
					_actor.init(_property.item_name, _actor.row, _actor.col);
					init();
					item_index = _actor.index;
					TableItemApi.upgrade(_property.item_id, _property.item_name, _property.item_level, _property.item_row, _property.item_col, System.currentTimeMillis());
					TaskManager.getInstance().update(2, ((ItemActor)_actor).name, null);
				}
				ItemManager.getInstance().add(Var.X_EXPERIENCE, exp);

				// Tutorial steps 9 and 41 jump ahead to 13 and 45 when a habitat finishes.
				int step = DoodleHelper.getInstance().getTutorialStep();
				if (step == 9) {
					DoodleHelper.getInstance().setTutorialStep(13, 0);
				} else if (step == 41) {
					DoodleHelper.getInstance().setTutorialStep(45, 0);
				}
				collect = true;
			}
		} else if (_property.item_type == 6 && _property.item_level == 1) {
			if (getCurrentRemainTime() == 0L) {
				int exp = DataDesign.design_exp[_actor.index];
				ItemManager.getInstance().add(Var.X_EXPERIENCE, exp);
				if (event_listener != null) {
					float x = _actor.getX() + _actor.width / 2f;
					float y = _actor.getY() + _actor.height / 2f;
					event_listener.addParticlesToStage(x, y, 40, 70, 0);
					event_listener.addRewardToStage(0, exp, x, y - 30f);
					event_listener.unFocusPrevious();
				}
				removeAttachEffect(2);
				removeAttachEffect(3);
				// The map cells are released using the actor's row, column and area size before
				// the actor is removed.
				MapInfo.getInstance().unregister(2, _actor.row, _actor.col, _actor.area_size_row, _actor.area_size_col);
				_actor.remove();
				TableItemApi.delete(_property.item_id);
				GamePreferences.saveDesignCount(((ItemActor)_actor).name);
				TaskManager.getInstance().update(5, ((ItemActor)_actor).name, null);
				collect = true;
			}
		}
		return collect;
	}

	/**
	 * Returns milliseconds left on the item's timer, clamped at 0, or -1 for types without a
	 * timer. An empty field returns 0. For example, a slot building started three hours ago
	 * returns 3,600,000.
	 */
	public long getCurrentRemainTime() {
		long time;
		if (_property.item_type == 6) {
			time = DataDesign.design_remove_time[item_index] - (System.currentTimeMillis() - _property.item_build_time);
			if (time <= 0L) {
				time = 0L;
			}
		} else if (_property.item_type == 5) {
			time = DataHabitat.upgrade_time[item_index][_property.item_level/2] - (System.currentTimeMillis() - _property.item_build_time);
			if (time <= 0L) {
				time = 0L;
			}
		} else if (_property.item_type == 12) {
			if(_property.money_base == FOOD_TYPE_NONE) {
				time = 0L;
			} else {
				time = grow_time[_property.money_base] - (System.currentTimeMillis() - _property.collect_time);
				if (time <= 0L) {
					time = 0L;
				}
			}
		} else if (_property.item_type == 14) {
			time = FOUR_HOURS - (System.currentTimeMillis() - _property.item_build_time);
			if (time <= 0L) {
				time = 0L;
			}
		} else if (_property.item_type == 16) {
			time = TWELVE_HOURS - (System.currentTimeMillis() - _property.item_build_time);
			if (time <= 0L) {
				time = 0L;
			}
		} else {
			time = -1;
		}
		return time;
	}

	/**
	 * Finishes the current timer by moving its start time back by the full duration. Designs and
	 * habitats go back one extra second, so the remaining time is at or below zero on the next
	 * check.
	 */
	public void speedUpCurrentStatus() {
		if (_property.item_type == 6 && _property.item_level == 1) {
			_property.item_build_time = System.currentTimeMillis() - DataDesign.design_remove_time[item_index] - 1000L;
			TableItemApi.updateLevel(_property.item_id, _property.item_level, _property.item_build_time);
		} else if (_property.item_type == 5 && _property.item_level % 2 == 0) {
			_property.item_build_time = System.currentTimeMillis() - DataHabitat.upgrade_time[item_index][_property.item_level/2] - 1000L;
			TableItemApi.updateLevel(_property.item_id, _property.item_level, _property.item_build_time);
		} else if (_property.item_type == 12) {
			if(_property.money_base == FOOD_TYPE_NONE) {
				return;
			} else {
				// Backdating by exactly grow_time is enough here, because getFoodLevel treats
				// elapsed >= grow_time as ripe.
				_property.collect_time = System.currentTimeMillis() - grow_time[_property.money_base] ;
				TableItemApi.updateCollectTime(_property.item_id, _property.collect_time, _property.money_base);
			}
		}
		// Drops the progress bar; the next update attaches the completion icon where the type
		// supports one.
		removeAttachEffect(2);
	}

	/**
	 * Starts the next stage of the item and saves it.
	 */
	public void upgrade() {
		if (_property.item_type == 6) {
			_property.item_level = 1;
			_property.item_build_time = System.currentTimeMillis();
			TableItemApi.updateLevel(_property.item_id, 1, _property.item_build_time);
		} else if (_property.item_type == 5) {
			// Habitat level 1 moves to 2 and restarts the build timer at the actor's current cell.
			// Other levels are incremented without resetting the timer.
			if (_property.item_level == 1) {
				_property.item_level = 2;
				_property.item_row = _actor.row;
				_property.item_col = _actor.col;
				_property.item_build_time = System.currentTimeMillis();
				TableItemApi.upgrade(_property.item_id, _property.item_name, _property.item_level, _actor.row, _actor.col, _property.item_build_time);
			} else {
				// Only the level changes here; item_build_time is saved unchanged.
				_property.item_level++;
				TableItemApi.updateLevel(_property.item_id, _property.item_level, _property.item_build_time);
			}
		} else if (_property.item_type == 10 && _property.item_level == 0) {
			_property.item_level = 1;
			TableItemApi.updateLevel(_property.item_id, _property.item_level, _property.item_build_time);
			init();
		} else if (_property.item_type == 3 && item_index == 14) {
			if (_property.money_base >= 0 && _property.money_base < 15) {
				_property.item_name = DataDecorate.decorate_name[_property.money_base];
				TableItemApi.upgrade(_property.item_id, _property.item_name, 0, _actor.row, _actor.col, _property.item_build_time);
				item_index = _actor.index;
			}
		}
	}

	/**
	 * Per-frame refresh of the attached effects from the item's timers. Progress is elapsed time
	 * over duration; for example, a 60,000 ms removal with 15,000 ms elapsed shows 0.25.
	 */
	public void update(long time_now, int delta) {
		if (event_listener != null) {
			if (_property.item_type == 6 && _property.item_level == 1) {
				// Once progress reaches 1 the bar is swapped for the completion icon; the icon
				// check stops it from being re-added every frame.
				float progress = (float)(time_now - _property.item_build_time) * 1.0f / DataDesign.design_remove_time[item_index];
				if (progress < 1.0f) {
					if (attach_progressbar == null) {
						addAttachEffect(2);
					}
					if (attach_progressbar != null) {
						attach_progressbar.setProgress(progress);
					}
				} else {
					if (attach_updownactor == null) {
						if (attach_progressbar != null) {
							removeAttachEffect(2);
						}
						addAttachEffect(3);
					}
				}
			} else if (_property.item_type == 5) {
				if (_property.item_level % 2 == 0) {
					float progress = (float)(time_now - _property.item_build_time) * 1.0f / DataHabitat.upgrade_time[item_index][_property.item_level/2];
					if (progress < 1.0f) {
						if (attach_progressbar == null) {
							addAttachEffect(2);
						}
						if (attach_progressbar != null) {
							attach_progressbar.setProgress(progress);
						}
					} else {
						if (attach_updownactor == null) {
							if (attach_progressbar != null) {
								removeAttachEffect(2);
							}
							addAttachEffect(3);
						}
					}
				} else {
					// Finished habitat: the coin icon shows while pending coins exceed a fifth of
					// max_money. Otherwise every effect is cleared.
					int total_money = getTotalMoney();
					if (total_money > DataHabitat.max_money[item_index]/5) {
						if (attach_updownactor == null) {
							addAttachEffect(5);
						}
					} else {
						removeAllAttachEffect();
					}
				}
			} else if (_property.item_type == 12) {
				// The field sprite is refreshed every frame, so the growth stage advances without
				// a click. A negative elapsed time is treated as 0.
				if (_property.money_base != FOOD_TYPE_NONE) {
					long food_time_eclipsed = time_now - _property.collect_time;
					if (food_time_eclipsed <= 0L) {
						food_time_eclipsed = 0L;
					}
					int food_level = getFoodLevel(food_time_eclipsed);
					if (food_level == 3) {
						_actor.setFieldSprite(Textures.getInstance().getFieldTextureSprite("field3" + food_type_name[_property.money_base]));
					} else {
						_actor.setFieldSprite(Textures.getInstance().getFieldTextureSprite("field" + food_level));
					}
					// While growing, any floating icon is cleared before the bar is created. When
					// ripe, the bar gives way to the icon; addAttachEffect leaves an existing icon
					// alone.
					if (food_level != 3) {
						float progress = (float)(food_time_eclipsed) * 1.0f / grow_time[_property.money_base];
						if (attach_progressbar == null) {
							removeAllAttachEffect();
							addAttachEffect(2);
						}
						if (attach_progressbar != null) {
							attach_progressbar.setProgress(progress);
						}
					} else {
						removeAttachEffect(2);
						addAttachEffect(3);
					}
				}
			} else if (_property.item_type == 14) {
				long time_eclipse = time_now - _property.item_build_time;
				if (time_eclipse <= 0L) {
					time_eclipse = 0L;
				}
				if (time_eclipse >= FOUR_HOURS) {
					removeAttachEffect(2);
					addAttachEffect(3);
				} else {
					if (attach_progressbar == null) {
						removeAllAttachEffect();
						addAttachEffect(2);
					}
					if (attach_progressbar != null) {
						attach_progressbar.setProgress(time_eclipse * 1.0f / FOUR_HOURS);
					}
				}
			} else if (_property.item_type == 16) {
				long time_eclipse = time_now - _property.item_build_time;
				if (time_eclipse <= 0L) {
					time_eclipse = 0L;
				}
				if (time_eclipse >= TWELVE_HOURS) {
					removeAttachEffect(2);
					addAttachEffect(3);
				} else {
					if (attach_progressbar == null) {
						removeAllAttachEffect();
						addAttachEffect(2);
					}
					if (attach_progressbar != null) {
						attach_progressbar.setProgress(time_eclipse * 1.0f / TWELVE_HOURS);
					}
				}
			} else if (_property.item_type == 19) {
				// && binds tighter than ||: the icon shows when this is the player's own shop with
				// an item sold, or another player's shop that is selling.
				if (self_owned && DMDataCenter.shop_item_sold || !self_owned && DoodleHelper.player_shop_selling) {
					if (attach_updownactor == null) {
						addAttachEffect(3);
					}
				} else {
					removeAttachEffect(3);
				}
			} else if (_property.item_type == 21) {
				if (attach_updownactor == null) {
					addAttachEffect(3);
				}
			}
		}
	}

	/**
	 * Maps elapsed time to growth stage: 1 up to half of grow_time, 2 strictly between half and
	 * full, and 3 at or after full. Returns -1 for an empty field.
	 */
	private int getFoodLevel(long food_time_eclipsed) {
		int food_level;
		if (_property.money_base == FOOD_TYPE_NONE) {
			food_level = -1;
		} else {
			food_level = 1;
			int food_x_time = grow_time[_property.money_base];
			// With grow_time 30,000: 15,000 ms is still stage 1 because the comparison is strict,
			// 20,000 is stage 2 and 30,000 is stage 3.
			if (food_time_eclipsed > food_x_time/2 && food_time_eclipsed < food_x_time) {
				food_level = 2;
			} else if (food_time_eclipsed >= food_x_time) {
				food_level = 3;
			}
		}
		return food_level;
	}

	/**
	 * Sets the field's crop and saves it together with collect_time.
	 */
	public void plant(int food_type) {
		_property.money_base = food_type;
		// Clearing the field keeps the old collect_time, which is then saved with the empty
		// marker.
		if (food_type == FOOD_TYPE_NONE) {
			_actor.setFieldSprite(null);
			removeAttachEffect(2);
			removeAttachEffect(3);
		} else {
			AudioController.getInstance().playSound(SoundConstants.SOUND_FIELD_GROW, false);
			// Planting starts growth now; the progress bar appears at once, and update keeps it
			// current.
			_property.collect_time = System.currentTimeMillis();
			removeAttachEffect(3);
			addAttachEffect(2);
		}
		TableItemApi.updateCollectTime(_property.item_id, _property.collect_time, _property.money_base);
	}

	/**
	 * Called by an attached effect when it leaves the stage. It clears whichever reference
	 * matches, so a new effect of that kind can be created later.
	 */
	@Override
	public void remove(AttachedActor actor) {
		_actor.setActorEventListener(null);
		if (actor == attach_progressbar) {
			attach_progressbar = null;
		} else if (actor == attach_updownactor) {
			attach_updownactor = null;
		}
	}

	/**
	 * Effect 2 is the progress bar; effects 3 and 5 are the floating icon. Each is created only if
	 * none exists and only while a listener is set.
	 */
	public void addAttachEffect(int effect_type) {
		if (event_listener != null) {
			// The bar is centred horizontally on area_size_col*32. For example, area_size_col 3
			// and a bar 40 wide give an x offset of 76.
			if (effect_type == 2 && attach_progressbar == null) {
				attach_progressbar = new ProgressBar(_actor, Textures.getInstance().getEffectTextureRegion("effectprogressbk"), Textures.getInstance().getEffectTextureRegion("effectprogressbar"));
				if (_property.item_type == 6) {
					attach_progressbar.setRegions(Textures.getInstance().getEffectTextureRegion("effectprogressbk1"), Textures.getInstance().getEffectTextureRegion("effectprogressbar1"));
					if (item_index == 0) {
						attach_progressbar.setOffset(_actor.area_size_col*32 - attach_progressbar.width / 2f, 20f);
					} else if (item_index == 1) {
						attach_progressbar.setOffset(_actor.area_size_col*32 - attach_progressbar.width / 2f, 40f);
					} else if (item_index == 2) {
						attach_progressbar.setOffset(_actor.area_size_col*32 - attach_progressbar.width / 2f, 100f);
					} else if (item_index == 3) {
						attach_progressbar.setOffset(_actor.area_size_col*32 - attach_progressbar.width / 2f, 15f);
					} else if (item_index == 4) {
						attach_progressbar.setOffset(_actor.area_size_col*32 - attach_progressbar.width / 2f, 80f);
					} else if (item_index == 5) {
						attach_progressbar.setOffset(_actor.area_size_col*32 - attach_progressbar.width / 2f, 90f);
					} else {
						attach_progressbar.setOffset(_actor.area_size_col*32 - attach_progressbar.width / 2f, 120f);
					}
				} else {
					// Non-design items place the bar 30 above the actor's vertical midpoint.
					attach_progressbar.setOffset(_actor.area_size_col*32 - attach_progressbar.width / 2f, _actor.height / 2f + 30f);
				}
				event_listener.addEffectActorToStage(attach_progressbar);
				attach_progressbar.setActorRemoveListener(this);
			} else if (attach_updownactor == null && (effect_type == 3 || effect_type == 5)) {
				Sprite sprite_a = Textures.getInstance().getEffectTextureRegion("effectbackground");
				Sprite sprite_b = null;
				if (_property.item_type == 6) {
					sprite_b = Textures.getInstance().getEffectTextureRegion("effectexp");
				} else if (_property.item_type == 12) {
					sprite_b = Textures.getInstance().getEffectTextureRegion("effectfood");
				} else if (_property.item_type == 5) {
					if (_property.item_level % 2 == 0) {
						sprite_b = Textures.getInstance().getEffectTextureRegion("effectexp");
					} else {
						sprite_b = Textures.getInstance().getEffectTextureRegion("effectcoin");
					}
				} else if (_property.item_type == 14) {
					sprite_b = Textures.getInstance().getEffectTextureRegion("effectspin");
				} else if (_property.item_type == 16) {
					sprite_b = Textures.getInstance().getEffectTextureRegion("effectdiamond");
				} else if (_property.item_type == 19) {
					if (self_owned) {
						sprite_b = Textures.getInstance().getEffectTextureRegion("effectsold");
					} else {
						sprite_b = Textures.getInstance().getEffectTextureRegion("effectsale");
					}
				} else if (_property.item_type == 21) {
					sprite_b = Textures.getInstance().getEffectTextureRegion("effectord");
				}
				// Both icon layers share one position, centred like the bar and 70 above the
				// actor's midpoint.
				float x = _actor.area_size_col * 32 - sprite_a.getWidth() / 2f;
				float y = _actor.height / 2f + 70f;
				attach_updownactor = new UpDownActor(_actor, new Sprite[]{sprite_a, sprite_b}, new float[]{x, x}, new float[]{y, y});
				attach_updownactor.setOffsets(10f);
				event_listener.addEffectActorToStage(attach_updownactor);
				attach_updownactor.setActorRemoveListener(this);
			}
		}
	}

	/**
	 * Each effect is flagged for removal and its reference dropped at once, so a following add
	 * builds a fresh one.
	 */
	public void removeAllAttachEffect() {
		if (attach_progressbar != null) {
			attach_progressbar.markToRemove(true);
			attach_progressbar = null;
		}
		if (attach_updownactor != null) {
			attach_updownactor.markToRemove(true);
			attach_updownactor = null;
		}
	}

	/**
	 * Only types 2 and 3 are handled; an icon created as type 5 shares the same field, so
	 * removeAttachEffect(3) removes it too.
	 */
	public void removeAttachEffect(int effect_type) {
		if (effect_type == 2 && attach_progressbar != null) {
			attach_progressbar.markToRemove(true);
			attach_progressbar = null;
		}
		if (effect_type == 3 && attach_updownactor != null) {
			attach_updownactor.markToRemove(true);
			attach_updownactor = null;
		}
	}

	/**
	 * Types 18 and 19 never keep dragons in this list. Elsewhere the dragon is added first, and
	 * its position is then chosen from its place in the list.
	 */
	public void addDragonInstance(DragonInstance dragon) {
		if (dragon != null && _property.item_type != 18 && _property.item_type != 19) {
			dragon_list.add(dragon);
			// The nest slot is the dragon's list position. For example, a second dragon in a
			// level-0 nest gets jj 1, which has no slot, so it is hidden.
			if (_property.item_type == 10) {
				int ii = _property.item_level;
				int jj = dragon_list.size() - 1;

				if(jj >= nest_offset_x[ii].length) {
					dragon._actor.visible = false;
				} else {
					dragon._actor.visible = true;
					dragon.setOffset(nest_offset_x[ii][jj], nest_offset_y[ii][jj]);
				}
			} else if (_property.item_type == 11) {
				if (dragon._property.dragon_status == Var.STATUS_CUBATION) {
					dragon._actor.visible = false;
					dragon.setOffset(_actor.width / 2f, _actor.height / 2f);
				} else {
					dragon.setRoute(route_x[0], route_y[0], false);
				}
			} else if (_property.item_type == 5) {
				dragon._actor.visible = true;
				// Dragons with type 20000 or more, level above -1 and type % 30 other than 13 walk
				// the shared world route. All others walk the habitat's own row.
				if (dragon._property.dragon_type >= 20000 && dragon._property.dragon_level > -1 && dragon._property.dragon_type % 30 != 13) {
					dragon.setRoute(world_route_x[0], world_route_y[0], true);
				} else {
					dragon.setRoute(route_x[item_index+1], route_y[item_index+1], false);
				}
			}
		}
	}

	/**
	 * After removal, the nest re-places each remaining dragon by its new list position, so the
	 * slots stay packed from 0.
	 */
	public void removeDragonInstance(DragonInstance dragon) {
		if (dragon != null) {
			dragon_list.remove(dragon);
			if (_property.item_type == 10) {
				int ii = _property.item_level;
				// This indexes the slot table by list position; it assumes no more dragons remain
				// than the level has slots.
				for (int i = 0; i < dragon_list.size(); i++) {
					dragon_list.get(i).setOffset(nest_offset_x[ii][i], nest_offset_y[ii][i]);
				}
			}
		}
	}

	/**
	 * Extra dragons get no placement; they only occupy capacity.
	 */
	public void addExtraDragonInstance(DragonInstance dragon) {
		if (dragon != null) {
			extra_dragon_list.add(dragon);
		}
	}

	public void removeExtraDragonInstance(DragonInstance dragon) {
		if (dragon != null) {
			extra_dragon_list.remove(dragon);
		}
	}

	/**
	 * Returns the list field itself, so changes made by callers affect this item.
	 */
	public ArrayList<DragonInstance> getDragonList() {
		return dragon_list;
	}
	
	public ArrayList<DragonInstance> getExtraDragonList() {
		return extra_dragon_list;
	}

	/**
	 * Passes the focus state to every resident dragon; extra dragons are not included.
	 */
	public void setFocus(boolean focus) {
		int n = dragon_list.size();
		for (int i = 0; i < n; i++) {
			dragon_list.get(i).setFocus(focus);
		}
	}

	public void setIsDecorating(boolean isDecorating) {
		int n = dragon_list.size();
		for (int i = 0; i < n; i++) {
			dragon_list.get(i).setIsDecorating(isDecorating);
		}
	}

	/**
	 * Milliseconds until the slot building (type 14) is ready, clamped at 0, or -1 for any other
	 * type.
	 */
	public long getMineTime() {
		long time_remain;
		if(_property.item_type != 14) {
			time_remain = -1;
		} else {
			time_remain = _property.item_build_time + FOUR_HOURS - System.currentTimeMillis();
			if (time_remain < 0) {
				time_remain = 0;
			}
		}
		return time_remain;
	}

	/**
	 * Milliseconds until a habitat reaches max_money at the dragons' combined coin rate, or -1 if
	 * it is not a habitat or the rate is 0.
	 */
	public long getCollectTime() {
		long time_remain = -1;
		if (_property.item_type == 5) {
			int rate = 0;
			int n = dragon_list.size();
			DragonInstance dragon;
			for (int i = 0; i < n; i++) {
				dragon = dragon_list.get(i);
				rate += dragon.getCoinPerMinute();
			}
			if (rate != 0) {
				// Minutes come from integer division. For example, max 1000, base 100 and 30 coins
				// a minute give 30 minutes, so the result is collect_time + 1,800,000 - now.
				time_remain = _property.collect_time + ((DataHabitat.max_money[item_index] - _property.money_base) / rate) * 60000 - System.currentTimeMillis();
				if (time_remain < 0) {
					time_remain = 0;
				}
			}
		}
		return time_remain;
	}

	/**
	 * Pending coins: money_base plus the summed per-minute rate times minutes since collect_time,
	 * capped at max_money.
	 */
	@Override
	public int getTotalMoney() {
		int rate = 0;
		int n = dragon_list.size();
		DragonInstance dragon;
		for (int i = 0; i < n; i++) {
			dragon = dragon_list.get(i);
			rate += dragon.getCoinPerMinute();
		}
		// A collect_time later than now yields 0 instead of a negative amount.
		long passed_time = System.currentTimeMillis() - _property.collect_time;
		int total_money;
		if (passed_time < 0) {
			total_money = 0;
		} else {
			// For example, base 50 at 12 coins a minute after 5 minutes gives 50 + 60 = 110.
			total_money = _property.money_base + (int)(rate * passed_time / 60000.0f);
			if (total_money > DataHabitat.max_money[item_index]) {
				total_money = DataHabitat.max_money[item_index];
			}
		}
		return total_money;
	}

	/**
	 * Resets the accrual start and base amount and saves both.
	 */
	public void updateCollectTime(long time, int money_base) {
		_property.collect_time = time;
		// Passing -1 keeps the current money_base and only moves the time.
		if (money_base == -1) {
			money_base = _property.money_base;
		}
		_property.money_base = money_base;
		TableItemApi.updateCollectTime(_property.item_id ,time, money_base);
	}

	/**
	 * Returns 1 if the nest has room, 2 if it is full at level 0 and can still be upgraded, and -1
	 * otherwise or for non-nests.
	 */
	public int hasEmptyNest() {
		int result = -1;
		if (_property.item_type == 10) {
			if (dragon_list.size() < nest_count_level[_property.item_level]) {
				result = 1;
			} else if (_property.item_level == 0) {
				result = 2;
			}
		}
		return result;
	}

	/**
	 * Returns 1 if the dragon may move in, or an error code. The checks run in order, so the first
	 * failure decides: -5 storage full (type 18), -1 not a habitat, -2 not yet built, -4 wrong
	 * habitat for the dragon, -3 at capacity.
	 */
	public int canAddDragon(int dragon_type, int ware_house_dragon_count) {
		int success = 1;
		if (_property.item_type == 18) {
			if (ware_house_dragon_count >= ItemManager.getInstance().getWareCount()) {
				success = -5;
			}
		} else if (_property.item_type != 5) {
			success = -1;
		} else if (_property.item_level == 0) {
			// A dragon below 20000 needs item_index/2 equal to type % 30; for example, type 4 fits
			// item_index 8 or 9. Higher types are restricted only for the patterns listed.
			success = -2;
		} else if (dragon_type < 20000 && item_index/2 != dragon_type % 30
			|| dragon_type >= 20000 && (
					dragon_type % 30 == 10 && item_index != 20
					|| dragon_type == 20021 && item_index != 21
					|| dragon_type == 20022 && item_index != 22
					|| dragon_type % 30 == 13 && item_index != 23 && item_index != 24)) {
			success = -4;
		} else if (extra_dragon_list.size() + dragon_list.size() >= DataHabitat.capacity[item_index]) {
			success = -3;
		}
		return success;
	}

	/**
	 * Stored record of a map item. money_base holds the crop for fields, the coin base for
	 * habitats and a decoration index for type 3. collect_time is when planting or coin accrual
	 * started, and item_build_time starts the construction, removal and reward timers.
	 */
	public static class ItemProperty {

		public long item_id;

		public String item_name;

		public int item_type;
		public int item_level;

		public int item_row;
		public int item_col;

		public long item_build_time;

		public long collect_time;
		public int money_base;

		public ItemProperty() {
		}

		/**
		 * Copies each argument into the field of the same meaning, in the order the parameters are
		 * listed.
		 */
		public ItemProperty(long id, String name, int type, int level, int row, int col, long build_time, long collect_time, int money_base) {
			this.item_id = id;

			this.item_name = name;

			this.item_type = type;
			this.item_level = level;

			this.item_row = row;
			this.item_col = col;

			this.item_build_time = build_time;

			this.collect_time = collect_time;
			this.money_base = money_base;
		}
	}

}
