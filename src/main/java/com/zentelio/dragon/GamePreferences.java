/*
 * Keeps the game's saved settings and counters in one Android SharedPreferences file and exposes
 * them through static methods. init loads some values into static fields: the tutorial steps,
 * island index, several flags, and the hatch, collect, breed, grow, design and decorate counters.
 * Getters for those values read memory, and their setters update memory and commit to storage
 * together. Other values, such as order lists, ad times, purchases and featured-dragon status, are
 * read and written through storage on every call. init must run before any other method, because
 * all storage access goes through the weak reference it sets.
 */
package com.zentelio.dragon;

import android.content.Context;
import android.content.SharedPreferences;

import com.badlogic.gdx.Gdx;
import com.zentelio.dragon.data.DataDecorate;
import com.zentelio.dragon.data.DataDesign;
import com.zentelio.dragon.data.DataHabitat;
import com.zentelio.dragon.items.ItemInstance;
import com.zentelio.dragon.utils.LogUtils;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

public class GamePreferences {
		
		/**
		 * Cached copies of the COUNT_SLOT and COUNT_VISIT keys, loaded by init and bumped by
		 * saveSlotCount and saveVisitCount.
		 */
		private static int count_slot;
	    private static int count_visit;
	    private static int tutorial_step = 0;
	    private static int tutorial_step_x = 0;
	    private static int island_index = 0;
	    private static long last_facebook_update_time;
	    /**
	     * Per-kind counters indexed by position in DataHabitat.attrs. In the hatch, collect and
	     * breed arrays, slot 19 holds the running total rather than a kind.
	     */
	    private static final int[] count_hatch = new int[20];
	    private static final int[] count_collect = new int[20];
	    private static final int[] count_breed = new int[20];
	    /**
	     * These arrays are indexed by position in ItemInstance.food_type_name,
	     * DataDesign.design_name and DataDecorate.decorate_name. Their sizes match the fixed loop
	     * bounds 8, 7 and 15 used by the matching lookups below.
	     */
	    private static final int[] count_plant_grow = new int[8];
		private static final int[] count_design = new int[7];
	    private static final int[] count_decorate = new int[15];
	    /**
	     * Set only by init, and every storage method dereferences it with get(), so init has to
	     * come first.
	     */
	    private static WeakReference<SharedPreferences> _preference;
	    private static boolean submit_data = false;
	    private static boolean entered_task = false;
	    private static boolean ads_free = false;
	    private static int task_start_level = 0;
	    private static boolean reinstalled = false;
	    /**
	     * Returned by getClientVersion and never written to storage.
	     */
	    private static final int VERSION = 2;
	    
	    public static final String settingFile = "TINY_DRAGON_SETTINGS";

	    public static int getClientVersion(){
	    	return VERSION;
	    }
	    
	    public static void init(Context context) {
	    	// Mode 0 is Context.MODE_PRIVATE, so the file is private to this app.
	    	SharedPreferences preferences = context.getSharedPreferences(settingFile, 0);
	    	_preference = new WeakReference<SharedPreferences>(preferences);

	    	last_facebook_update_time = preferences.getLong("LAST_FACEBOOK_UPDATE_TIME", 0);
	    	
	    	ads_free = preferences.getBoolean("ADSFREE",false);
	    	reinstalled = preferences.getBoolean("REINSTALLED",false);
	    	
	        tutorial_step = preferences.getInt("TUTORIAL_STEP", 0);
	        island_index = preferences.getInt("ISLAND_INDEX", 0);
	        submit_data = preferences.getBoolean("SUBMIT_DATA",false);
	        entered_task = preferences.getBoolean("ENTER_TASK", false);
	        
	        // Loads COLLECT0 through COLLECT19, with 0 for any missing key. Slot 19 is then
	        // overwritten from COLLECTTOTAL, so the total key wins over COLLECT19. The breed and
	        // hatch loops below follow the same pattern.
	        for (int ii = 0; ii < count_collect.length; ii++) {
				count_collect[ii] = preferences.getInt("COLLECT"+ii, 0);
			}
	        count_collect[19] = preferences.getInt("COLLECTTOTAL", 0);
	        
	        for (int ii = 0; ii < count_breed.length; ii++) {
	        	count_breed[ii] = preferences.getInt("BREED"+ii, 0);
			}
	        count_breed[19] = preferences.getInt("BREEDTOTAL", 0);
	        
	        // The grow, design and decorate arrays have no total slot, so every index is loaded
	        // from its own key.
	        for (int ii = 0; ii < count_plant_grow.length; ii++) {
	        	count_plant_grow[ii] = preferences.getInt("GROW"+ii, 0);
			}
	        
	        for (int ii = 0; ii < count_design.length; ii++) {
	        	count_design[ii] = preferences.getInt("DESIGN"+ii, 0);
			}
	        
	        for (int ii = 0; ii < count_decorate.length; ii++) {
	        	count_decorate[ii] = preferences.getInt("DECORATE"+ii, 0);
			}
	        
	        for (int ii = 0; ii < count_hatch.length; ii++) {
	        	count_hatch[ii] = preferences.getInt("HATCH"+ii, 0);
			}
	        count_hatch[19] = preferences.getInt("HATCHTOTAL", 0);
	        
	        count_slot = preferences.getInt("COUNT_SLOT", 0);
	        count_visit = preferences.getInt("COUNT_VISIT", 0);
	        task_start_level = preferences.getInt("TASK_START_LEVEL", 0);
	        tutorial_step_x = preferences.getInt("TUTORIALX", 0);
	    }

	   
		/**
		 * The key is "NEW" plus the name, so a name never set reads as 0.
		 */
		public static int getNewShow(String name){
			if(Gdx.activity == null) {
				return 0;
			}
			return _preference.get().getInt("NEW"+name, 0);
		}
		
		public static void setNewShow(String name, int value){
			if(Gdx.activity == null) {
				return;
			}
			// commit writes synchronously before returning. Every setter in this class uses it.
			_preference.get().edit().putInt("NEW"+name, value).commit();
		}
	    
	    public static void clearData(){
	    	if(Gdx.activity == null) {
				return;
			}
	    	// Removes every key in the file but leaves the static fields as they are. Cached
	    	// getters keep returning the old values until init runs again.
	    	try {
	    		_preference.get().edit().clear().commit();
			} catch (Exception e) {
				e.printStackTrace();
			}
	    	
	    }
	    
	    public static boolean getOrderFB(){
	    	if(Gdx.activity == null) {
				return false;
			}
	    	// Reads true until setOrderFB has run; setOrderFB only ever stores false.
	    	return _preference.get().getBoolean("ORDERfb", true);
	    }
	    
	    public static void setOrderFB(){
	    	if(Gdx.activity == null) {
				return;
			}
	    	_preference.get().edit().putBoolean("ORDERfb", false).commit();
	    }
	    
	    /**
	     * Returns null when Gdx.activity is null, but an empty list when ORDERCOUNT was never
	     * stored. Callers see both cases.
	     */
	    public static ArrayList<String> getOrderList(){
	    	if(Gdx.activity == null) {
				return null;
			}
	    	int count = _preference.get().getInt("ORDERCOUNT", 0);
	    	ArrayList<String> order_list = new ArrayList<String>();
	    	for (int i = 0; i < count; i++) {
	    		// Entries come from ORDER0 through ORDER(count-1). A missing slot comes back as an
	    		// empty string.
	    		String order = _preference.get().getString("ORDER"+i, "");
	    		order_list.add(order);
			}
	    	
	    	return order_list;
	    }
	    
	    public static void setOrderList(ArrayList<String> list){
	    	if(Gdx.activity == null) {
				return;
			}
	    	// All keys go into one editor and one commit. For example, a list of three writes
	    	// ORDERCOUNT=3 and ORDER0..ORDER2. Slots beyond the new count from an earlier, longer
	    	// list stay stored but are never read, because getOrderList stops at ORDERCOUNT.
	    	SharedPreferences.Editor editor = _preference.get().edit();
	    	editor.putInt("ORDERCOUNT", list.size());
	    	for (int i = 0; i < list.size(); i++) {
	    		editor.putString("ORDER"+i, list.get(i));
			}
	    	editor.commit();
	    }
	    public static void setOrderRemove(int index){
	    	if(Gdx.activity == null) {
				return;
			}
	    	// Stores the literal string "null" in the slot and leaves ORDERCOUNT unchanged.
	    	// getOrderList still returns the entry at the same index, so callers must recognise
	    	// that text.
	    	_preference.get().edit().putString("ORDER"+index, "null").commit();
	    }
	    
	    public static int getTutorialStepX(){
	    	return tutorial_step_x;
	    }
	    
	    public static void setTutorialStepX(int step){
	    	if(Gdx.activity == null) {
				return;
			}
	    	tutorial_step_x = step;
	    	_preference.get().edit().putInt("TUTORIALX", step).commit();
	    }
	    /**
	     * The key is built from the id, so dragon 42 uses "SH_DRAGON42". An unknown dragon reads
	     * as 0.
	     */
	    public static int getDragonSellStatus(long dragon_id){
	    	if(Gdx.activity == null) {
				return 0;
			}
	    	return _preference.get().getInt("SH_DRAGON"+dragon_id, 0);
		}
		
		public static void setDragonSellStatus(long dragon_id, int status){
			if(Gdx.activity == null) {
				return;
			}
			_preference.get().edit().putInt("SH_DRAGON"+dragon_id, status).commit();
		}
	    
	    public static int getShopLevel(){
	    	if(Gdx.activity == null) {
				return 0;
			}
	    	return _preference.get().getInt("SHOP_STORAGE_LEVEL", 0);
		}
		
		public static void setShopLevel(int level){
			if(Gdx.activity == null) {
				return;
			}
			_preference.get().edit().putInt("SHOP_STORAGE_LEVEL", level).commit();
		}
	    
	    public static void setTutorialNewsDone(){
	    	if(Gdx.activity == null) {
				return;
			}
	    	_preference.get().edit().putBoolean("TUTORIAL_NEWS", true).commit();
	    }
	    
	    public static long getLastTime(){
	    	if(Gdx.activity == null) {
				return 0;
			}
	    	// The value is epoch milliseconds written by saveLastTime, or 0 if it was never saved.
	    	return _preference.get().getLong("LAST_LOGIN_TIME", 0);
	    }
	    
	    public static void saveLastTime(){
	    	if(Gdx.activity == null) {
				return;
			}
	    	_preference.get().edit().putLong("LAST_LOGIN_TIME", System.currentTimeMillis()).commit();
	    }
	    
	    public static long getAdvertiseTime(long item_id){
	    	if(Gdx.activity == null) {
				return 0;
			}
	    	// Each item gets its own key, "ADVERTISE" plus the id. This is kept apart from the
	    	// bare "ADVERTISE" key used by getLastAdvertiseTime and saveAdvertiseTime.
	    	return _preference.get().getLong("ADVERTISE"+item_id, 0);
	    }
		
		public static void setAdvertiseTime(long item_id){
			if(Gdx.activity == null) {
				return;
			}
			// Stamps the current time, whereas saveAdvertiseTime stores whatever time the caller
			// passes.
			_preference.get().edit().putLong("ADVERTISE"+item_id, System.currentTimeMillis()).commit();
		}
	    
	    public static long getLastAdvertiseTime(){
	    	if(Gdx.activity == null) {
				return 0;
			}
	    	return _preference.get().getLong("ADVERTISE", 0);
	    }
	    
	    public static void saveAdvertiseTime(long time){
	    	if(Gdx.activity == null) {
				return;
			}
	    	_preference.get().edit().putLong("ADVERTISE", time).commit();
	    }
	    
	    public static long getLastNotifyUpdateTime(){
	    	if(Gdx.activity == null) {
				return 0;
			}
	    	return _preference.get().getLong("LAST_NOTIFY_TIME", 0);
	    }
	    
	    public static void saveLastNotifyUpdataTime(){
	    	if(Gdx.activity == null) {
				return;
			}
	    	_preference.get().edit().putLong("LAST_NOTIFY_TIME", System.currentTimeMillis()).commit();
	    }
	    
	    /**
	     * Compares selected bits of each argument with the values fuckCheat stored under boyxx0,
	     * boyxx1 and boyxx2, and returns true at the first mismatch. A missing key reads as -1 and
	     * is skipped, so before fuckCheat has run this returns false. The guard here is Gdx.app,
	     * not Gdx.activity.
	     */
	    public static boolean testCheat(long xx1,long xx2,long xx3){
	    	if(Gdx.app == null) {
				return false;
			}
	    	long xx;
	    	long temp;
	    	// Keeps only bits 0x10, 0x20 and 0x40. For example, xx1 = 0x75 gives 0x70 and xx1 =
	    	// 0x0F gives 0, so changes in any other bit compare as equal.
	    	xx = ((0x20 & xx1) | (0x10 & xx1) | (0x40 & xx1));
	    	temp = _preference.get().getLong("boyxx0", -1);
	    	if(temp != -1 && temp != xx){
	    		return true;
	    	}
	    	
	    	xx = ((0x20 & xx2) | (0x10 & xx2) | (0x40 & xx2));
	    	temp = _preference.get().getLong("boyxx1", -1);
	    	if(temp != -1 && temp != xx){
	    		return true;
	    	}
	    	
	    	xx = ((0x20 & xx3) | (0x10 & xx3) | (0x40 & xx3));
	    	temp = _preference.get().getLong("boyxx2", -1);
	    	if(temp != -1 && temp != xx){
	    		return true;
	    	}
	    	
	    	return false;
	    }
	    
	    public static void fuckCheat(long xx1 , long xx2, long xx3){
	    	if(Gdx.app == null) {
				return;
			}
	    	long xx;
	    	// Stores the same masked values that testCheat recomputes, each in its own commit, so
	    	// this makes three separate writes.
	    	xx = ((0x20 & xx1) | (0x10 & xx1) | (0x40 & xx1));
	    	_preference.get().edit().putLong("boyxx0", xx).commit();
	    	xx = ((0x20 & xx2) | (0x10 & xx2) | (0x40 & xx2));
	    	_preference.get().edit().putLong("boyxx1", xx).commit();
	    	xx = ((0x20 & xx3) | (0x10 & xx3) | (0x40 & xx3));
	    	_preference.get().edit().putLong("boyxx2", xx).commit();
	    }
	    
	    public static void saveCheatTimes(){
	    	if(Gdx.app == null) {
				return;
			}
	    	// Reads CHEAT_TIME, adds one and writes it back. No method in this class reads this
	    	// count.
	    	_preference.get().edit().putInt("CHEAT_TIME", _preference.get().getInt("CHEAT_TIME", 0) + 1).commit();
	    }
	    
	    public static void setTaskStartLevel(int level){
	    	if(Gdx.activity == null) {
				return ;
			}
	    	task_start_level = level;
	    	_preference.get().edit().putInt("TASK_START_LEVEL", level).commit();
	    }
	    
	    public static int getTaskStartLevel(){
	    	return task_start_level;
	    }
	    
	    public static boolean isReInstalled(){
	    	return reinstalled;
	    }
	    
	    public static void setReInstalled(){
	    	if(Gdx.activity == null) {
				return ;
			}
	    	reinstalled = true;
	    	_preference.get().edit().putBoolean("REINSTALLED", true).commit();
	    }
	    
	    public static boolean adsFree(){
	    	return ads_free;
	    }
	    
	    public static void setADSFree(boolean flag){
	    	if(Gdx.activity == null) {
				return ;
			}
	    	ads_free = flag;
	    	_preference.get().edit().putBoolean("ADSFREE", flag).commit();
	    }
	    
	    public static boolean isEnteredTask(){
	    	return entered_task;
	    }
	    
	    public static void setEnteredTask(boolean entered){
	    	// Returning early when the value is unchanged skips the disk write. This check comes
	    	// before the Gdx.activity check.
	    	if(entered_task == entered) {
				return ;
			}
	    	if(Gdx.activity == null) {
				return ;
			}
	    	entered_task = entered;
	    	_preference.get().edit().putBoolean("ENTER_TASK", entered).commit();
	    }
	    
	    public static ArrayList<Node> getPurArrayList(){
	    	// The list is created before the guard, so a null Gdx.activity yields an empty list
	    	// rather than null.
	    	ArrayList<Node> purchase_list = new ArrayList<GamePreferences.Node>();
	    	if(Gdx.activity == null) {
				return purchase_list;
			}
	    	int purchase_count = _preference.get().getInt("JKCC", 0);
	    	for (int i = 0; i < purchase_count; i++) {
	    		Node node = new Node();
	    		// A missing type slot reads as -1 and a missing count as 0, the same values
	    		// consumePurchase writes to cleared slots.
	    		node.type = _preference.get().getInt("JKXX"+i, -1);
	    		node.count = _preference.get().getLong("JKCX"+i, 0);
	    		purchase_list.add(node);
			}
	    	
	    	return purchase_list;
	    }
	    
	    /**
	     * One saved purchase record, holding the type and count stored in the JKXX and JKCX slots
	     * at the same index.
	     */
	    public static class Node{
	    	public int type;
	    	public long count;
	    }
	    
	    public static void consumePurchase(){
	    	if(Gdx.activity == null) {
				return ;
			}
	    	int purchase_count = _preference.get().getInt("JKCC", 0);
	    	// Each slot is reset to type -1 and count 0, and then JKCC is set to 0. Every put
	    	// commits on its own, so n stored purchases cost 2n+1 writes.
	    	for (int i = 0; i < purchase_count; i++) {
				_preference.get().edit().putInt("JKXX"+i, -1).commit();
				_preference.get().edit().putLong("JKCX"+i, 0).commit();
			}
	    	_preference.get().edit().putInt("JKCC", 0).commit();
	    	LogUtils.important( " purchase ==== consumed ");
	    }
	    
	    public static void savePurchase(android.content.Context content, int type, long count){
	    	if(Gdx.activity == null) {
				return ;
			}
	    	
	    	// A purchase with count 0 is not recorded.
	    	if(count == 0){
	    		return;
	    	}
	    	// Appends at index JKCC. For example, with JKCC=2 it writes JKXX2 and JKCX2, then sets
	    	// JKCC to 3. The slot is written before the counter grows.
	    	int purchase_count = _preference.get().getInt("JKCC", 0);
	    	_preference.get().edit().putInt("JKXX"+purchase_count, type).commit();
	    	_preference.get().edit().putLong("JKCX"+purchase_count, count).commit();
	    	purchase_count++ ;
	    	_preference.get().edit().putInt("JKCC", purchase_count).commit();
	    	LogUtils.important( " purchase ==== saved : " + type + "  " + purchase_count);
	    }
	    
	     public static int getVisitCount(){
	    	 return count_visit;
	     }
	    
	    public static int saveVisitCount(){
	    	if(Gdx.activity == null) {
				return 0;
			}
	    	// The guard runs first, so a null Gdx.activity returns 0 without bumping the in-memory
	    	// count.
	    	count_visit++;
	    	_preference.get().edit().putInt("COUNT_VISIT", count_visit).commit();
	        return count_visit;
	    }
	    
	    public static int getSlotCount(){
	    	return count_slot;
	    }

	    public static int saveSlotCount(){
	    	// Increments the cached count, persists it and returns the new value.
	    	count_slot++;
	    	_preference.get().edit().putInt("COUNT_SLOT", count_slot).commit();
	        return count_slot;
	    }
	    
	    public static int getTotalHatchCount(){
	    	return count_hatch[19];
	    }
	    
	    /**
	     * Finds the kind by a linear equals search of DataHabitat.attrs. If attr matches position
	     * 3, the result is count_hatch[3]; an unknown attr gives 0.
	     */
	    public static int getHatchCount(String attr){
	    	int index = -1;
	    	for (int i = 0; i < DataHabitat.attrs.length; i++) {
	    		if(attr.equals(DataHabitat.attrs[i])){
	    			index = i;
	    			break;
	    		}
			}
	    	return (index != -1 && index < 20) ? count_hatch[index] : 0;
	    }
	    
	    /**
	     * The total and the per-kind counts are kept separately. Recording one hatch needs both
	     * this and saveHatchCount.
	     */
	    public static int saveTotalHatchCount(){
	    	count_hatch[19]++;
	    	_preference.get().edit().putInt("HATCHTOTAL", count_hatch[19]).commit();
	        return count_hatch[19];
	    }
	    
	    /**
	     * Takes the index directly, unlike getHatchCount, which takes a name. An index of -1 or 20
	     * and above returns 0 without writing.
	     */
	    public static int saveHatchCount(int index){
	    	if(index != -1 && index < 20){
	    		count_hatch[index]++;
	    		_preference.get().edit().putInt("HATCH"+index, count_hatch[index]).commit();
		        return count_hatch[index];
	    	}
	    	return 0;
	    }
	    
	    public static int getTotalCollectCount(){
	    	return count_collect[19];
	    }
	    
	    public static int getCollectCount(String attr){
	    	int index = -1;
	    	for (int i = 0; i < DataHabitat.attrs.length; i++) {
	    		if(attr.equals(DataHabitat.attrs[i])){
	    			index = i;
	    			break;
	    		}
			}
	    	return (index != -1 && index < 20) ? count_collect[index] : 0;
	    }
	    
	    /**
	     * Bumps the collect total in slot 19 and persists it under COLLECTTOTAL.
	     */
	    public static int saveTotalCount(){
	    	count_collect[19]++;
	    	_preference.get().edit().putInt("COLLECTTOTAL", count_collect[19]).commit();
	        return count_collect[19];
	    }
	    
	    /**
	     * Same rules as saveHatchCount: -1 or 20 and above returns 0, and anything else increments
	     * and persists COLLECT plus the index.
	     */
	    public static int saveCount(int index){
	    	if(index != -1 && index < 20){
	    		count_collect[index]++;
	    		_preference.get().edit().putInt("COLLECT"+index, count_collect[index]).commit();
		        return count_collect[index];
	    	}
	    	return 0;
	    }
	    
	    public static int getTotalBreedCount(){
	    	return count_breed[19];
	    }
	    
	    public static int getBreedCount(String attr){
	    	int index = -1;
	    	for (int i = 0; i < DataHabitat.attrs.length; i++) {
	    		if(attr.equals(DataHabitat.attrs[i])){
	    			index = i;
	    			break;
	    		}
			}
	    	return (index != -1 && index < 20) ? count_breed[index] : 0;
	    }
	    
	    /**
	     * Bumps the breed total in slot 19 and persists it under BREEDTOTAL.
	     */
	    public static int saveTotalBreedCount(){
	    	count_breed[19]++;
	    	_preference.get().edit().putInt("BREEDTOTAL", count_breed[19]).commit();
	        return count_breed[19];
	    }
	    
	    public static int saveBreedCount(int index){
	    	if(index != -1 && index < 20){
	    		count_breed[index]++;
	    		_preference.get().edit().putInt("BREED"+index, count_breed[index]).commit();
		        return count_breed[index];
	    	}
	    	return 0;
	    }
	    
	    /**
	     * Checks exactly the first 8 entries of ItemInstance.food_type_name. equals is called on
	     * the array element, so a name with no match gives index -1 and a result of 0.
	     */
	    public static int getGrowCount(String name){
	    	int index = -1;
	    	for (int i = 0; i < 8; i++) {
	    		if(ItemInstance.food_type_name[i].equals(name)){
	    			index = i;
	    			break;
	    		}
			}
	    	return (index != -1 && index < 8) ? count_plant_grow[index] : 0;
	    }
	    
	    /**
	     * The grow counter takes an index; -1 or 8 and above returns 0 without writing.
	     */
	    public static int saveGrowCount(int index){
	    	if(index != -1 && index < 8){
	    		count_plant_grow[index]++;
	    		_preference.get().edit().putInt("GROW"+index, count_plant_grow[index]).commit();
		        return count_plant_grow[index];
	    	}
	    	return 0;
	    }
	    
	    /**
	     * Searches the first 7 entries of DataDesign.design_name, and a missing name reads as 0.
	     */
	    public static int getDesignCount(String name){
	    	int index = -1;
	    	for (int i = 0; i < 7; i++) {
	    		if(DataDesign.design_name[i].equals(name)){
	    			index = i;
	    			break;
	    		}
			}
	    	return (index != -1 && index < 7) ? count_design[index] : 0;
	    }
	    
	    /**
	     * Unlike the grow and hatch savers, this one takes a name and repeats the lookup from
	     * getDesignCount before incrementing.
	     */
	    public static int saveDesignCount(String name){
	    	int index = -1;
	    	for (int i = 0; i < 7; i++) {
	    		if(DataDesign.design_name[i].equals(name)){
	    			index = i;
	    			break;
	    		}
			}
	    	if(index != -1 && index < 7){
	    		count_design[index]++;
	    		_preference.get().edit().putInt("DESIGN"+index, count_design[index]).commit();
		        return count_design[index];
	    	}
	    	return 0;
	    }
	    
	    /**
	     * Searches the first 15 entries of DataDecorate.decorate_name, and a missing name reads as
	     * 0.
	     */
	    public static int getDecorateCount(String name){
	    	int index = -1;
	    	for (int i = 0; i < 15; i++) {
	    		if(DataDecorate.decorate_name[i].equals(name)){
	    			index = i;
	    			break;
	    		}
			}
	    	return (index != -1 && index < 15) ? count_decorate[index] : 0;
	    }
	    
	    /**
	     * Repeats the lookup from getDecorateCount, then increments and persists DECORATE plus the
	     * index. An unknown name returns 0 without writing.
	     */
	    public static int saveDecorateCount(String name){
	    	int index = -1;
	    	for (int i = 0; i < 15; i++) {
	    		if(DataDecorate.decorate_name[i].equals(name)){
	    			index = i;
	    			break;
	    		}
			}
	    	if(index != -1 && index < 15){
	    		count_decorate[index]++;
	    		_preference.get().edit().putInt("DECORATE"+index, count_decorate[index]).commit();
		        return count_decorate[index];
	    	}
	    	return 0;
	    }
	    
	    public static void setTutorialStep(int step){
	    	// Skips the write when the step is unchanged; saveIslandIndex does the same.
	    	if(tutorial_step == step) {
				return;
			}
	    	tutorial_step = step;
	    	_preference.get().edit().putInt("TUTORIAL_STEP", step).commit();
	    }
	    
	    public static int getTutorialStep(){
	        return tutorial_step;
	    }
	    
	    public static void saveIslandIndex(int index){
	    	if(island_index == index) {
				return;
			}
	    	island_index = index;
	    	_preference.get().edit().putInt("ISLAND_INDEX", index).commit();
	    }
	    
	    public static long getFeaturedTime(){
	    	if(Gdx.activity == null) {
				return 0;
			}
	        return _preference.get().getLong("FEATURED_TIME", 0);
	    }
	    
	    public static void saveFeaturedTime(long time){
	    	if(Gdx.activity == null) {
				return;
			}
	    	_preference.get().edit().putLong("FEATURED_TIME", time).commit();
	    }
	    
	    /**
	     * Reads nine ints per dragon type from keys "F<type>X<i>". For example, type 5, slot 2 is
	     * "F5X2", and missing slots read as 0.
	     */
	    public static int[] getFeaturedDragonStatus(int dragon_type){
	    	if(Gdx.activity == null) {
				return null;
			}
	        int[] count = new int[9];
	        for (int i = 0; i < count.length; i++) { 
	        	count[i] = _preference.get().getInt("F"+dragon_type+"X"+i, 0);
			}
	        return count;
	    }
	    
	    public static void saveFeaturedDragonStatus(int dragon_type, int[] count){
	    	if(Gdx.activity == null) {
				return;
			}
	    	// Writes at most 9 entries, so a longer array is truncated and a shorter one leaves
	    	// the later keys untouched. commit is called on the shared editor each pass, so each
	    	// pass commits everything put so far.
	    	SharedPreferences.Editor editor = _preference.get().edit();
	        for (int i = 0; i < count.length && i < 9; i++) {
	        	editor.putInt("F"+dragon_type+"X"+i, count[i]).commit();
	        }
	    }
	    
	    /**
	     * Writes a single slot. The index is not limited to 0..8, and getFeaturedDragonStatus
	     * reads only slots 0 to 8.
	     */
	    public static void saveFeaturedDragonStatus(int dragon_type, int index, int count){
	    	if(Gdx.activity == null) {
				return;
			}
	    	_preference.get().edit().putInt("F"+dragon_type+"X"+index, count).commit();
	    }
	    
	    public static int getIslandIndex(){
	        return island_index;
	    }
	    
	    public static void setNotificationStatus(boolean on){
	    	_preference.get().edit().putBoolean("NOTIFICATION", on).commit();
	    }
	    
	    public static boolean getNotificationStatus(){
	        // Notifications count as on until setNotificationStatus stores a value.
	        return _preference.get().getBoolean("NOTIFICATION", true);
	    }
	    
	    public static void setLastFacebookUpdateTime(){
	    	// Stamps the current time in both the cached field and storage, so
	    	// getLastFacebookUpdateTime reads memory only.
	    	last_facebook_update_time = System.currentTimeMillis();
	    	_preference.get().edit().putLong("LAST_FACEBOOK_UPDATE_TIME", last_facebook_update_time).commit();
	    }
	    
	    public static long getLastFacebookUpdateTime(){
	        return last_facebook_update_time;
	    }

	    public static boolean needSubmitData(){
	    	return submit_data;
	    }
	    
	    public static void setNeedSubmitData(){
	    	// A one-way flag: nothing here sets it back to false, and clearData empties storage
	    	// but leaves this field true.
	    	if(submit_data == false){
	    		submit_data = true;
	    		_preference.get().edit().putBoolean("SUBMIT_DATA", true).commit();
	    	}
	    }
	    
}
