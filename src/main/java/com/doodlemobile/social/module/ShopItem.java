package com.doodlemobile.social.module;

import org.json.simple.JSONAware;
import org.json.simple.JSONObject;

/**
 * A dragon offered in a player's shop. The keys are those Utils.convertJSONObjectToShopItem reads,
 * so an item sent as "sellitem" comes back from the server in the same form; numbers travel as
 * JSON integers.
 */
public class ShopItem implements JSONAware {
	
	public static final String ID = "id";
	public static final String INDEX = "index";
	public static final String NAME = "name";
	public static final String TYPE = "type";
	public static final String IS_MONEY = "isMoney";
	public static final String PRICE = "price";
	public static final String STATUS = "status";
	public static final String COUNT = "count";
	public static final String ON_SALE = "onsale";
	public static final String LEVEL = "level";
	public static final String VERSION = "version";
	
	private Long id;
	private Long index;
	private String name;
	private Long type;
	private Boolean isMoney;
	private Long price;
	private Long status;
	private Long count;
	private Boolean onSale;
	private Long level;
	private Long version;
	
	public Long getId() {
		return id;
	}
	public void setId(Long id) {
		this.id = id;
	}
	/**
	 * The shop slot, 0 to 8.
	 */
	public int getIndex() {
		return index.intValue();
	}
	public void setIndex(Long index) {
		this.index = index;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public void setType(Long type) {
		this.type = type;
	}
	public Boolean getIsMoney() {
		return isMoney;
	}
	public void setIsMoney(Boolean isMoney) {
		this.isMoney = isMoney;
	}
	public Long getPrice() {
		return price;
	}
	public void setPrice(Long price) {
		this.price = price;
	}
	/**
	 * The server's sale state; DragonShopScene adds one to it for the slot state.
	 */
	public int getStatus() {
		return status.intValue();
	}
	public void setStatus(Long status) {
		this.status = status;
	}
	public void setCount(Long count) {
		this.count = count;
	}
	public Boolean getOnSale() {
		return onSale;
	}
	public void setOnSale(Boolean onSale) {
		this.onSale = onSale;
	}
	public Long getLevel() {
		return level;
	}
	public void setLevel(Long level) {
		this.level = level;
	}
	public void setVersion(Long version) {
		this.version = version;
	}
	
	@Override
	public String toJSONString() {
		JSONObject obj = new JSONObject();
		
		// Unset fields come out as JSON null, which the parser in Utils skips.
		obj.put(ID, id);
		obj.put(INDEX, index);
		obj.put(NAME, name);
		obj.put(TYPE, type);
		obj.put(IS_MONEY, isMoney);
		obj.put(PRICE, price);
		obj.put(STATUS, status);
		obj.put(COUNT, count);
		obj.put(ON_SALE, onSale);
		obj.put(LEVEL, level);
		obj.put(VERSION, version);
		
		return obj.toJSONString();
	}

}
