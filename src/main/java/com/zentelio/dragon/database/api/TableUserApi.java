/*
 * Queues reads and writes of the single user record as IMessage objects. Each public static method
 * fills a message's fields and message_type, then calls post(). The message's excute() later makes
 * the matching TableUser call. Reads go through TableUser.load() and hand the resulting CCUser
 * back with Gdx.app.postRunnable, so setUserProperty and initPur run on the libgdx application
 * thread. message_type is read differently by each message class: UserMessage switches on the
 * UPDATE_* constants, while CreateUserMessage reads 5 and 1.
 */
package com.zentelio.dragon.database.api;

import com.badlogic.gdx.Gdx;
import com.zentelio.dragon.ItemManager;
import com.zentelio.dragon.TinyDragon;
import com.zentelio.dragon.database.DataQueue.IMessage;
import com.zentelio.dragon.database.TableUser;
import com.zentelio.dragon.proto.DragonSingleProto.CCUser;
import com.zentelio.dragon.utils.LogUtils;

public class TableUserApi {	
	
	public static final int GET_USER_NAME = 0;
	public static final int GET_USER_ID = 1;	
	
	public static final int UPDATE_FOOD = 3;
	public static final int UPDATE_EXPER = 4;	
	public static final int UPDATE_MONEY = 5;
	public static final int UPDATE_DIAMOND = 6;
	public static final int UPDATE_REPUTATION = 7;
	public static final int UPDATE_ISLAND_OWNED = 10;
	public static final int UPDATE_WARE_LEVEL = 11;
	
	
	
	/**
	 * Carries either a numeric value or a string, chosen by message_type; only the
	 * UPDATE_ISLAND_OWNED case reads string. A type value that matches no case makes excute do
	 * nothing.
	 */
	private static class UserMessage extends IMessage
	{
		String string;
		long value;
		public void excute()
		{
			switch (message_type)
			{
	        case UPDATE_FOOD:
	        	TableUser.updateFood(value);
	            break;
	        case UPDATE_EXPER:
	        	TableUser.updateExperience(value);
	            break;
	        case UPDATE_MONEY:
	        	TableUser.updateMoney(value);
	            break;
	        case UPDATE_DIAMOND:
	        	TableUser.updateDiamond(value);
	            break;	   
	        case UPDATE_ISLAND_OWNED:
	        	TableUser.updateIslandOwned(string);
	            break;	   
	        case UPDATE_WARE_LEVEL:
	        	// Narrowing cast: a value of 2147483648 arrives at TableUser as -2147483648.
	        	TableUser.updateWareLevel((int)value);
	            break;	                        
			}
		}
	}
		
	/**
	 * excute never reads message_type, so the value set by the caller has no effect on which slot
	 * is written.
	 */
	private static class UpdateDragonStatusMessage extends IMessage
	{
		int dragon_index;
		int dragon_status;
        public void excute()
        {
        	TableUser.updateDragonStatus(dragon_index, dragon_status);
        }

	}
	
	private static class CreateUserMessage extends IMessage
	{
	    long experience;
	    long coin;
	    long diamond;
	    long food;
	    long reputation;
	    String android_id;
	    String island_owned;
	    /**
	     * This eight-zero default survives only when the caller never assigns dragon_status, as in
	     * updateAll; both create paths replace it.
	     */
	    int[] dragon_status = new int[8];
		int ware_level;
        public void excute()
        {
            // type 5 creates the user, type 1 updates coin/food/diamond/experience
            if (message_type == UPDATE_MONEY)
            {
            	TableUser.create(android_id, experience, coin, diamond, food, reputation, 
            			island_owned, dragon_status, ware_level);           
            }
            else if (message_type == 1)
            {
            	TableUser.updateBalances(coin, food, diamond, experience); 
            }
        }
	}

	
	private static class UserNameMessage extends IMessage
	{
		TinyDragon dragon;
        public void excute()
        {
        	// The record is read when excute runs; the final local lets the runnable use exactly
        	// this snapshot.
        	final CCUser user = TableUser.load();
        	Gdx.app.postRunnable(new Runnable() {
				
				public void run() {
					dragon.setUserProperty(user);
				}
			});
         }
	}
	
	
	
	public static class UpdateUserMoney extends IMessage
	{
		ItemManager manager;
        public void excute()
        {
	       	final CCUser user = TableUser.load(); 
	       	// With a null manager the record is still loaded, but nothing is posted back.
	       	if(manager != null ){
		       	Gdx.app.postRunnable(new Runnable() {
		    		
					public void run() {
						manager.initPur(user.getMoney(), user.getDiamond(), user.getFood());
					}
				});      	
	       	}	       
        }
	}
	

	
	public static void getUser(TinyDragon dragon)
	{
        UserNameMessage m = new UserNameMessage();
        m.dragon = dragon;
		m.post();
	}
	
	public static void getItemManagerPur(ItemManager manager)
	{
		LogUtils.important("=== purchase update ItemManager..");
        UpdateUserMoney m = new UpdateUserMoney();
        m.manager = manager;
		m.post();
	}	
	
	
	/**
	 * Returns a CCUser built locally with the starting values (5000 money, 10 diamonds, 100 food,
	 * zero experience). It also queues a create with the same values, so the caller has the record
	 * without waiting for the queue to run.
	 */
	public static CCUser create(String doodle_id)
	{
		CCUser user =  CCUser.newBuilder()
				.setUserId(doodle_id)
				.setExperience(0)
				.setMoney(5000)
				.setDiamond(10)
				.setFood(100)
				.setDragon0(0)
				.setDragon1(0)   
				.setDragon2(0)
				.setDragon3(0)
				.setDragon4(0)
				.setDragon5(0)
				.setDragon6(0)
				.setDragon7(0)
				.setDragon8(0)
				.setIslandOwned("0")
				.setWareLevel(0)
				.build();
		
		create(doodle_id, 0, 5000, 10, 100, 0, 
    			"0", new int[]{0,0,0,0,0,0,0,0,0}, 0);	
		return user;
	}
	
	public static void create(String android_id, long experience, long coin, long diamond, long food, 
	long reputation, String island_owned, int[] dragon_status, int ware_level)
	{
		CreateUserMessage update = new CreateUserMessage();
		// 5 is the value CreateUserMessage treats as create; here it has nothing to do with money.
		update.message_type = UPDATE_MONEY;
	    update.android_id = android_id;
	    update.experience = experience;
	    update.coin = coin;
	    update.diamond = diamond;
	    update.food = food;
	    update.reputation = reputation;
	    update.island_owned = island_owned;
	    update.dragon_status = dragon_status;
	    update.ware_level = ware_level;
	    
        update.post();
	}
	
	
    /**
     * Uses type 1, which CreateUserMessage routes to TableUser.updateBalances rather than create. The
     * reputation, island and dragon fields stay at their defaults and are not passed on.
     */
    public static void updateAll(long coin, long diamond, long food, long expr)
    {
    	CreateUserMessage update = new CreateUserMessage();
    	update.message_type = 1;
    	update.coin = coin;
    	update.diamond = diamond;
    	update.experience = expr;
    	update.food = food;
    	
        update.post();
    }
    
    
    public static void updateDragonStatus(int dragon_index, int dragon_status)
    {
    	UpdateDragonStatusMessage update = new UpdateDragonStatusMessage();
    	update.dragon_index = dragon_index;
    	update.dragon_status = dragon_status;
    	update.message_type = UPDATE_MONEY;
        update.post();
    }
    
    public static void updateIslandOwned(String island_owned)
    {
    	UserMessage update = new UserMessage();
    	update.string = island_owned;
    	update.message_type = UPDATE_ISLAND_OWNED;
        update.post();
    }    
    
	
    /**
     * Generic entry for UserMessage: type picks the TableUser call, value feeds the numeric
     * updates, and str is read only for UPDATE_ISLAND_OWNED.
     */
    public static void update(int type, long value, String str)
    {
    	UserMessage update = new UserMessage();
        update.value = value;
        update.message_type = type;
        update.string = str;
        update.post();
    }
}
