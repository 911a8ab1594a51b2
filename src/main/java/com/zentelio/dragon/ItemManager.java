/*
 * Keeps the player's coin, diamond, food and experience totals in one shared instance, along with
 * the warehouse and shop upgrade levels. Callers seed it with init or initPur, read totals through
 * the getters, check affordability with isEnough, and change totals through add or addAll. Each
 * accepted change mirrors the new totals into the three 100-slot arrays, hands them to
 * GamePreferences, notifies the optional ChangeListener and writes them through TableUserApi.
 * Experience maps to a level from 1 to 40 through exp_array. Crossing into a new level pays that
 * level's reward and pops a DialogReward.
 */
package com.zentelio.dragon;

import com.badlogic.gdx.Gdx;
import com.zentelio.dragon.data.Var;
import com.zentelio.dragon.database.api.TableUserApi;
import com.zentelio.dragon.dialog.DialogReward;
import com.zentelio.dragon.utils.LogUtils;

public class ItemManager{
	/**
	 * Maximum order count per level. getOrderMaxCount indexes this table directly with the level
	 * from 1 to 40, so level 8 reads index 8, which is 4.
	 */
	private static final int order_max_count[] = {
		3, 3, 3, 3, 3, 3, 3, 4, 4, 4, 4, 4, 4, 4, 4, 5, 5, 5, 5, 5, 5, 5, 5, 6, 6, 6, 6, 6, 6,
		6, 6, 6, 6, 6, 6, 6, 6, 6, 6, 6, 6};
	/**
	 * Rows of three weights, one row per index. From index 8 onward the first weight shrinks while
	 * the second and then the third grow.
	 */
	public static final float order_level_pp[][] = new float[][]{
		{1.f, 0,0}, {1.0f, 0.0f, 0.0f}, {1.0f, 0.0f, 0.0f}, {1.0f, 0.0f, 0.0f}, {1.0f, 0.0f, 0.0f},
		{1.0f, 0.0f, 0.0f}, {1.0f, 0.0f, 0.0f}, {1.0f, 0.0f, 0.0f}, {0.9f, 0.1f, 0.0f}, {0.85f, 0.15f, 0.0f},
		{0.85f, 0.15f, 0.0f}, {0.8f, 0.2f, 0.0f}, {0.8f, 0.2f, 0.0f}, {0.75f, 0.25f, 0.0f}, {0.75f, 0.25f, 0.0f},
		{0.7f, 0.3f, 0.0f}, {0.7f, 0.3f, 0.0f}, {0.65f, 0.35f, 0.0f}, {0.65f, 0.35f, 0.0f}, {0.6f, 0.4f, 0},
		{0.6f, 0.4f, 0.0f}, {0.6f, 0.35f, 0.05f}, {0.6f, 0.35f, 0.05f}, {0.55f, 0.35f, 0.1f},
		{0.5f, 0.4f, 0.1f}, {0.45f, 0.45f, 0.1f}, {0.45f, 0.45f, 0.1f}, {0.43f, 0.43f, 0.14f},
		{0.43f, 0.43f, 0.14f}, {0.4f,0.4f,0.25f}, {0.4f,0.4f,0.25f}, {0.38f,0.38f,0.19f}, 
		{0.38f,0.38f,0.19f}, {0.35f, 0.35f, 0.2f}, {0.35f, 0.35f, 0.2f}, {0.35f, 0.35f, 0.2f}, 
		{0.3f, 0.3f, 0.25f}, {0.3f,0.3f,0.25f}, {0.3f,0.3f,0.2f}, {0.3f,0.3f,0.2f}, {0.3f,0.3f,0.2f}};
	/**
	 * Cumulative experience thresholds: level n covers experience from exp_array[n-2] up to but
	 * not including exp_array[n-1]. So 0 to 299 is level 1, and 300 to 949 is level 2. The < test
	 * in the lookup loops never stops at the trailing 0, because any value below 0 already stopped
	 * at index 0.
	 */
	private static final long exp_array[] = {
		300L, 950L, 2450L, 4450L, 12950L, 
		23950L, 36450L, 51450L, 69950L, 89950L, 
		122450L, 176450L, 272450L, 393450L, 547450L, 
		842450L, 1292450L, 1987450L, 3067450L, 4747450L, 
		6947450L, 10047450L, 14397450L, 20477450L, 28557450L, 
		39057450L, 52757450L, 70557450L, 95757450L, 128957450L, 
		172757450L, 230557450L, 302357450L, 394257450L, 512257450L, 
		662257450L, 855257450L, 1102257450L, 1418257450L, 2818257450L, 0L};
	/**
	 * Reward kind for a newly reached level, indexed by new_level - 1. true pays reward_money in
	 * coins, and false pays it in diamonds. Levels 1 to 8 pay coins, and levels 9 to 40 pay
	 * diamonds.
	 */
	public static final boolean reward_is_money[] = new boolean[]{
		true, true, true, true, true, true, true, true, false, false, false, false,
		false, false, false, false, false, false, false, false, false, false, false, 
		false, false, false, false, false, false, false, false, false, false, false, 
		false, false, false, false, false, false};
	/**
	 * Reward amount paired with reward_is_money at the same index. Reaching level 2 reads index 1
	 * and adds 300 coins. Reaching level 9 reads index 8 and adds 1 diamond.
	 */
	public static final int reward_money[] = new int[]{
		0, 300, 500, 1000, 1800, 2500, 3500, 5000 ,1, 1, 1, 1, 1,
		1,1,1,1,1,
		2,2,2,2,2,2,2,2,2,2,
		5,5,5,5,5,5,5,5,5,5,5,5};

	private static ItemManager _singleInstance = null;
	/**
	 * Lazily creates the one shared instance. After destroy clears it, the next call builds a
	 * fresh instance whose totals stay zero until init runs again.
	 */
	public static ItemManager getInstance() {
		if (_singleInstance == null) {
			_singleInstance = new ItemManager();
		}
		return _singleInstance;
	}
	public static void destroy() {
		_singleInstance = null;
	}

	/**
	 * Optional. Every notification site checks it for null first, and setChangeListener replaces
	 * any earlier listener.
	 */
	private ChangeListener change_listener = null;

	private long experience = 0l;
	private long money = 0l;
	private long food = 0l;
	private long diamond = 0l;
	
	/**
	 * Three 100-slot arrays. Every update fills all slots with the current coin, diamond or food
	 * total, so all slots of one array always hold the same value.
	 */
	private long[] che_coin = new long[100];
	private long[] che_diam = new long[100];
	private long[] che_food = new long[100];

	/**
	 * Index into ware_count, ware_coin and ware_diamond. shop_level indexes the same three tables.
	 */
	private int ware_level = 0;
	private int shop_level = 0;
	/**
	 * Seeds every total from stored values without notifying the listener or persisting anything.
	 * shop_level is read from GamePreferences rather than passed in.
	 */
	public void init(long exp, long coin, long diamond, long food, int ware_level){
		experience = exp;
		this.diamond = diamond;
		money = coin;
		this.food = food;
		this.ware_level = ware_level;
		shop_level = GamePreferences.getShopLevel();
		for(int i = 0; i < che_coin.length; ++i){
			che_coin[i] = coin;
			che_diam[i] = diamond;
			che_food[i] = food;
		}
	}
	
	/**
	 * Replaces only the three currency totals and leaves experience and levels alone. It then
	 * pushes the totals to the listener and re-initialises the gold market scene.
	 */
	public void initPur(long coin, long diamond, long food) {
		money = coin;
		this.diamond = diamond;
		this.food = food;
		
		for(int i = 0; i < che_coin.length; ++i){
			che_coin[i] = coin;
			che_diam[i] = diamond;
			che_food[i] = food;
		}
		
		if(change_listener != null) {
			// The listener receives absolute totals here, not increments.
			change_listener.addDiamond(diamond);
			change_listener.addMoney(money);
			change_listener.addFood(food);
		}
		
		// Any exception from the scene re-initialisation is printed and swallowed, so the new
		// totals stay in place even if that call fails.
		try{
			DoodleHelper.getInstance().getMarketGoldScene().init();
		}catch (Exception e) {
			e.printStackTrace();
		}
	}

	/***************************** Ware *************************************************/
	private static final int ware_count[] = new int[]{3, 4, 5, 6, 7, 8, 9, 10, 11, 12, 13}; 
	/**
	 * Coin and diamond upgrade costs, indexed by the current level like ware_count. From index 5
	 * onward, both stay flat at 1280000 coins and 320 diamonds.
	 */
	private static final int ware_coin[] = new int[]{40000, 80000, 160000, 320000, 640000, 1280000, 1280000, 1280000, 1280000, 1280000, 1280000}; 
	private static final int ware_diamond[] = new int[]{10, 20, 40, 80, 160, 320, 320, 320, 320, 320, 320};
	/**
	 * The maximum is the last index of ware_count, which is 10, where the capacity is 13.
	 */
	public boolean isWareReachedMaxLevel() {
		return ware_level == ware_count.length - 1;
	}
	public long getWareUpdateCoin() {
		return ware_coin[ware_level];
	}
	public int getWareUpdateDiamond() {
		return ware_diamond[ware_level];
	}
	public int getWareCount() {
		return ware_count[ware_level];
	}
	public int getWareLevel() {
		return ware_level;
	}
	/**
	 * Persists only when the level actually changes. The value is not range-checked, so callers
	 * must keep it within 0 to 10, or the getters above throw ArrayIndexOutOfBoundsException.
	 */
	public void updateWareHouse(int new_level) {
		if(ware_level != new_level) {
			ware_level = new_level;
			TableUserApi.update(TableUserApi.UPDATE_WARE_LEVEL, ware_level, null);
		}
	}
	/*********************************************************************************
	/***************************** shop *************************************************/
	public boolean isShopReachedMaxLevel() {
		// The shop reuses the warehouse tables, so its maximum level and costs match the
		// warehouse's at the same level.
		return shop_level == ware_count.length - 1;
	}
	public long getShopUpdateCoin() {
		return ware_coin[shop_level];
	}
	public int getShopUpdateDiamond() {
		return ware_diamond[shop_level];
	}
	public int getShopCount() {
		return ware_count[shop_level];
	}
	public int getShopLevel() {
		return shop_level;
	}
	/**
	 * The shop level is stored through GamePreferences rather than TableUserApi, and only when it
	 * changes.
	 */
	public void updateShopLevel(int new_level) {
		if(shop_level != new_level) {
			shop_level = new_level;
			GamePreferences.setShopLevel(new_level);
		}
	}
	/*********************************************************************************/

	// item types: 1 coin, 2 diamond, 3 food
	public boolean isEnough(int item_type, long count){
		// Unknown item types return false. A count equal to the balance counts as enough, and a
		// negative count always passes.
		boolean is_enough = true;
		
		switch(item_type){
		case Var.X_COIN:
			LogUtils.important("is coin Enough? " + item_type + "  " + count + " : " + money);
			if(count > money){
				is_enough = false;
			}
			break;
		case Var.X_DIAMOND:
			LogUtils.important("is diamond Enough? " + item_type + "  " + count + " : " + diamond);
			if(count > diamond){
				is_enough = false;
			}
			break;
		case Var.X_FOOD:
			LogUtils.important("is food Enough? " + item_type + "  " + count + " : " + food);
			if(count > food){
				is_enough = false;
			}
			break;
		default:
			is_enough = false;
			break;
		}
		
		return is_enough;
	}

	/**
	 * All four sums are checked before any total changes, so one result below zero rejects the
	 * whole call and nothing is applied or saved. A long overflow that wraps to a negative sum is
	 * rejected the same way.
	 */
	public void addAll(long coin, long food, long diamond, long exp){
		if(money + coin < 0l){
			LogUtils.important("coin is negative if more coin is added: " + money + " : " + coin);
//			Cheat
			new RuntimeException().printStackTrace();
			return;
		}
		if(this.food + food < 0l){
			LogUtils.important("food is negative if more food id added: " + this.food + " : " + food);
//			Cheat
			new RuntimeException().printStackTrace();
			return;
		}
		if(this.diamond + diamond < 0l){
			LogUtils.important("diamond is negative if more diamond id added: " + this.diamond + " : " + diamond);
//			Cheat
			new RuntimeException().printStackTrace();
			return;
		}
		if(this.experience + exp < 0l){
			LogUtils.important("exp is negative if more exp is added: " + this.experience + exp);
//			Cheat
			new RuntimeException().printStackTrace();
			return;
		}
		money += coin;
		this.food += food;
		this.diamond += diamond;
		// The level is sampled before and after adding experience. If several levels are crossed
		// at once, only the final level's reward is paid. Example: 900 plus 100 experience moves
		// from level 2 to level 3, so index 2 of the reward tables adds 500 coins.
		int old_level = getLevelFromExperience(experience);
		experience += exp;
		int new_level = getLevelFromExperience(experience);
		if(new_level != old_level){
			if(reward_is_money[new_level - 1]){
				money += reward_money[new_level - 1];
			}else{
				this.diamond += reward_money[new_level - 1];
			}
			
			GamePreferences.setEnteredTask(false);
			DialogReward dialog_reward = new DialogReward(800f, 480f, false);
			dialog_reward.init(0, new_level, 0, 0, 0, 0, null);
			DoodleHelper.getInstance().getTinyDragon().popDialog(dialog_reward, false);
			
			//guide
			if(new_level == 5){
				((MainActivity) Gdx.activity).mHandler.sendEmptyMessage(200012);
			}
		}
		
		// The mirror slots are refreshed only after every total, including any level reward, is
		// final.
		for(int i = 0; i < 100; ++i){
			che_coin[i] = money;
			che_diam[i] = this.diamond;
			che_food[i] = this.food;
		}
		
		GamePreferences.fuckCheat(money, this.diamond, this.food);
		
		// The listener and the database both see the final totals, level reward included.
		if(change_listener != null){
			change_listener.addMoney(money);
			change_listener.addFood(this.food);
			change_listener.addDiamond(this.diamond);
			change_listener.addExperience(new_level, getExperienceProgress(experience));
		}
		TableUserApi.updateAll(money, this.diamond, this.food, experience);
	}
	
	/**
	 * Changes one total by count. A zero count returns with nothing notified or saved. An item
	 * type with no matching case changes nothing but still reaches the GamePreferences call at the
	 * end.
	 */
	public void add(int item_type, long count){
		if(count != 0l){
			LogUtils.important("user message add: " + count);
			switch(item_type){
			// Unlike the currency cases, experience has no below-zero check. On a level change,
			// the reward is mirrored and reported only for the currency it pays, and updateAll
			// saves every total. Otherwise only experience is saved.
			case Var.X_EXPERIENCE:
				int old_level = getLevelFromExperience(experience);
				experience += count;
				int new_level = getLevelFromExperience(experience);
				if(new_level != old_level){
					if(reward_is_money[new_level - 1]){
						money += reward_money[new_level - 1];
						if(change_listener != null){
							change_listener.addMoney(money);
						}
						for(int i = 0; i < 100; ++i){
							che_coin[i] = money;
						}
					}else{
						diamond += reward_money[new_level - 1];
						if(change_listener != null){
							change_listener.addDiamond(diamond);
						}
						for(int i = 0; i < 100; ++i){
							che_diam[i] = diamond;
						}
					}
					
					TableUserApi.updateAll(money, diamond, food, experience);
					
					DialogReward dialog_reward = new DialogReward(800f, 480f, false);
					dialog_reward.init(0, new_level, 0, 0, 0, 0, null);
					DoodleHelper.getInstance().getTinyDragon().popDialog(dialog_reward, false);
					GamePreferences.setEnteredTask(false);
					//guide
					if(new_level == 5){
						((MainActivity) Gdx.activity).mHandler.sendEmptyMessage(200012);
					}
				}else{
					TableUserApi.update(TableUserApi.UPDATE_EXPER, experience, null);
				}
				if(change_listener != null){
					// Reported on every experience change, whether or not the level changed, with
					// progress as a fraction of the current level's span.
					change_listener.addExperience(new_level, getExperienceProgress(experience));
				}				
				break;
			case Var.X_COIN:
				// A rejection returns before the GamePreferences call at the end of the method, so
				// nothing is recorded for the rejected change.
				if(money + count < 0l){
					LogUtils.important("coin is negative if more coin is added: " + money + " : " + count);
//					Cheat
					new RuntimeException().printStackTrace();
					return;
				}
				money += count;
				for(int i = 0; i < 100; ++i){
					che_coin[i] = money;
				}
				if(change_listener != null){
					change_listener.addMoney(money);
				}
				TableUserApi.update(TableUserApi.UPDATE_MONEY, money, null);
				break;
			case Var.X_DIAMOND:
				if(diamond + count < 0l){
					LogUtils.important("diamond is negative if more diamond id added: " + diamond + " : " + count);
//					Cheat
					new RuntimeException().printStackTrace();
					return;
				}
				diamond += count;
				for(int i = 0; i < 100; ++i){
					che_diam[i] = diamond;
				}
				if(change_listener != null){
					change_listener.addDiamond(diamond);
				}
				TableUserApi.update(TableUserApi.UPDATE_DIAMOND, diamond, null);
				break;
			case Var.X_FOOD:
				if(food + count < 0l){
					LogUtils.important("food is negative if more food id added: " + food + " : " + count);
//					Cheat
					new RuntimeException().printStackTrace();
					return;
				}
				food += count;
				for(int i = 0; i < 100; ++i){
					che_food[i] = food;
				}
				if(change_listener != null){
					change_listener.addFood(food);
				}
				
				TableUserApi.update(TableUserApi.UPDATE_FOOD, food, null);
				break;
			}
			GamePreferences.fuckCheat(money, diamond, food);
		}
	}
	
	public long getFood(){
		return food;
	}
	
	public long getMoney(){
		return money;
	}

	public long getDiamond(){
		return diamond;
	}

	public long getExperience(){
		return experience;
	}
	
	/**
	 * The level is always between 1 and 40, so this reads indices 1 to 40 of the 41-entry table.
	 */
	public int getOrderMaxCount(){
		return order_max_count[getLevelFromExperience()];
	}
	
	public static int calculatorInt(int small_org_object_type, long belong_to_special_object_id)
	{
		// Integer division rounds down, so 3599 gives 1, 3600 gives 2 and 7200 gives 3.
		return (int) (belong_to_special_object_id/3600)+1;
	}
	
	/**
	 * Finds the first threshold above exp and returns where exp sits between the previous
	 * threshold and that one. Example: 1000 lies between 950 and 2450, giving 50 / 1500, about
	 * 0.033. Below 300 the result is exp / 300. At or beyond the last real threshold no index is
	 * found, and the result is 1.
	 */
	public float getExperienceProgress(long exp){
		float result = 1.0f;
		int exp_min_level_index = -1;
		
		for(int i = 0; i < exp_array.length; ++i){
			if(exp < exp_array[i]){
				exp_min_level_index = i;
				break;
			}
		}
		
		if(exp_min_level_index == -1 || exp_min_level_index >= 40){
			result = 1.0f;
		}else{
			if(exp_min_level_index == 0){
				result = (float)exp / exp_array[0];
			}else{
				result = (float)(exp - exp_array[exp_min_level_index - 1]) / (exp_array[exp_min_level_index] - exp_array[exp_min_level_index - 1]);
			}
		}
		
		return result;
	}
    
	/**
	 * Returns one more than the index of the first threshold above experience, capped at 40. When
	 * no threshold is found, the fallback of 42 is also capped to 40. Example: 2450 is not below
	 * 2450 but is below 4450 at index 3, so the level is 4.
	 */
	public static int getLevelFromExperience(long experience) {
		int result = -1;

		for(int i = 0; i < exp_array.length; ++i){
			if(experience < exp_array[i]){
				result = i + 1;
				break;
			}
		}
		if(result == -1){
			result = exp_array.length + 1;
		}
		if(result > 40){
			result = 40;
		}

		return result;
	}
	
	/**
	 * Same calculation as the overload taking a value, applied to the stored experience field.
	 */
	public float getExperienceProgress(){
		float result = 1.0f;
		int exp_min_level_index = -1;
		
		for(int i = 0; i < exp_array.length; ++i){
			if(experience < exp_array[i]){
				exp_min_level_index = i;
				break;
			}
		}
		
		if(exp_min_level_index == -1 || exp_min_level_index > 40){
			result = 1.0f;
		}else{
			if(exp_min_level_index == 0){
				result = (float)experience / exp_array[0];
			}else{
				result = (float)(experience - exp_array[exp_min_level_index - 1]) / (exp_array[exp_min_level_index] - exp_array[exp_min_level_index - 1]);
			}
		}
		
		return result;
	}
    
	/**
	 * Same lookup as the static overload, applied to the stored experience field.
	 */
	public int getLevelFromExperience() {
		int result = -1;

		for(int i = 0; i < exp_array.length; ++i){
			if(experience < exp_array[i]){
				result = i + 1;
				break;
			}
		}
		if(result == -1){
			result = exp_array.length + 1;
		}
		if(result > 40){
			result = 40;
		}

		return result;
	}
	
	/**
	 * Every callback carries the new absolute value, not an amount to add. addExperience gets the
	 * level from 1 to 40 and the progress fraction within that level.
	 */
	public interface ChangeListener{
		//exp, money, diamond, food
		public void addExperience(int level, float prog);
		public void addMoney(long money);
		public void addDiamond(long diamond);
		public void addFood(long food);
	}
	
	public void setChangeListener(ChangeListener _listener){
		change_listener = _listener;
	}
}
