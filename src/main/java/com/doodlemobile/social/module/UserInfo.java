package com.doodlemobile.social.module;

/**
 * A player's money and experience, read from the "user_id", "money" and "exprience" keys by
 * Utils.convertJSONObjectToUserInfo.
 */
public class UserInfo {
	
	private String doodleId;
	private Long money;
	private Long exp;
	
	public String getDoodleId() {
		return doodleId;
	}
	public void setDoodleId(String doodleId) {
		this.doodleId = doodleId;
	}
	public Long getMoney() {
		return money;
	}
	public void setMoney(Long money) {
		this.money = money;
	}
	public Long getExp() {
		return exp;
	}
	public void setExp(Long exp) {
		this.exp = exp;
	}

}
