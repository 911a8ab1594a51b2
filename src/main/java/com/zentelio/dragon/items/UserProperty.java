/*
 * Holds one user's id, name, balances and linked account as public fields, with no checks on the
 * values.
 */
package com.zentelio.dragon.items;

public class UserProperty {
	
	public String user_id;
	public String user_name;
	public long experience;
	public long money;
	public long diamond;
	public long food;
	public long reputation;
	public String facebook;
	
	public UserProperty(String user_id, String user_name, long experience, long money, 
			long diamond, long food, long reputation, String facebook) {
		this.user_id = user_id;
		this.user_name = user_name;
		this.experience = experience;
		this.money = money;
		this.diamond = diamond;
		this.food = food;
		this.reputation = reputation;
		this.facebook = facebook;
	}
	
	/**
	 * All strings here are null and all counts are 0.
	 */
	public UserProperty() {
		
	}

}
