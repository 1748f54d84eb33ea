/*
 * Holds the figures for a merchant's home summary as strings, each with a getter and a setter.
 * These are the account, the shop name and logo, two balances and several counts. It adds these
 * fields to BaseData and declares its own serialVersionUID.
 */
package com.example.lazycatbusiness.data;

public class HomeData extends BaseData {
	
	/**
	 * Fixed version id for Java serialization. Keeping it unchanged lets data serialized before a
	 * field change still deserialize, with any added fields left null.
	 */
	private static final long serialVersionUID = 7122092994751164346L;
	private String username;//商家账号
	
	private String shopname;//店铺名称
	
	private String shoplogo;
	private String cashbalance;//可提现金额
	
	private String totalincome;//现金余额
	/**
	 * The counts arrive as strings, so a caller that needs a number must parse them and handle
	 * null or non-numeric text.
	 */
	private String todayorderscount;//实时订单数
	private String unfilledorderscount;//：待审核订单数
	private String yesterdaynewuserscount;//：昨天新增会员数
	private String noreadnoticecount;//未读通知数
	
	public String getUsername() {
		return username;
	}
	public void setUsername(String username) {
		this.username = username;
	}
	public String getShopname() {
		return shopname;
	}
	public void setShopname(String shopname) {
		this.shopname = shopname;
	}
	public String getShoplogo() {
		return shoplogo;
	}
	public void setShoplogo(String shoplogo) {
		this.shoplogo = shoplogo;
	}
	public String getCashbalance() {
		return cashbalance;
	}
	public void setCashbalance(String cashbalance) {
		this.cashbalance = cashbalance;
	}
	public String getTotalincome() {
		return totalincome;
	}
	public void setTotalincome(String totalincome) {
		this.totalincome = totalincome;
	}
	public String getTodayorderscount() {
		return todayorderscount;
	}
	public void setTodayorderscount(String todayorderscount) {
		this.todayorderscount = todayorderscount;
	}
	public String getUnfilledorderscount() {
		return unfilledorderscount;
	}
	public void setUnfilledorderscount(String unfilledorderscount) {
		this.unfilledorderscount = unfilledorderscount;
	}
	public String getYesterdaynewuserscount() {
		return yesterdaynewuserscount;
	}
	public void setYesterdaynewuserscount(String yesterdaynewuserscount) {
		this.yesterdaynewuserscount = yesterdaynewuserscount;
	}
	public String getNoreadnoticecount() {
		return noreadnoticecount;
	}
	public void setNoreadnoticecount(String noreadnoticecount) {
		this.noreadnoticecount = noreadnoticecount;
	}
	
	

	

}
