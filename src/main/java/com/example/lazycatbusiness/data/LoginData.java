/*
 * Wraps the login result as two nested groups: shopinfo holds the shop's profile, contact and
 * opening-hour fields, and scoreinfo holds two balance amounts. Each group is a plain string
 * holder reached through the outer getters and setters. The outer object adds only these two
 * references to BaseData.
 */
package com.example.lazycatbusiness.data;

import java.io.Serializable;

public class LoginData extends BaseData {

	private static final long serialVersionUID = -5371809113551696823L;

	/**
	 * The field and its type share the name shopinfo. Java tells them apart by context, so in
	 * getShopinfo's return type the name means the nested class.
	 */
	private shopinfo shopinfo;
	
	private scoreinfo scoreinfo;

    /**
     * A non-static inner class: each instance keeps a hidden reference to a LoginData. Creating
     * one therefore needs an outer instance, and serializing one also writes that outer object.
     */
    public class shopinfo implements Serializable {

		private String username;
		
		private String shopname;
		
		private String shoplogo;
		private String mobile;
		private String contacter;
		private String privatekey;
		private String shortintroduce;
		private String shopnote;
		private String openingend;
		private String openingstart;
		private String serveramount;
		private String minSentamount;
		public String getPrivatekey() {
			return privatekey;
		}
		public void setPrivatekey(String privatekey) {
			this.privatekey = privatekey;
		}
		public String getShortintroduce() {
			return shortintroduce;
		}
		public void setShortintroduce(String shortintroduce) {
			this.shortintroduce = shortintroduce;
		}
		public String getShopnote() {
			return shopnote;
		}
		public void setShopnote(String shopnote) {
			this.shopnote = shopnote;
		}
		public String getOpeningend() {
			return openingend;
		}
		public void setOpeningend(String openingend) {
			this.openingend = openingend;
		}
		public String getOpeningstart() {
			return openingstart;
		}
		public void setOpeningstart(String openingstart) {
			this.openingstart = openingstart;
		}
		public String getServeramount() {
			return serveramount;
		}
		public void setServeramount(String serveramount) {
			this.serveramount = serveramount;
		}
		public String getMinSentamount() {
			return minSentamount;
		}
		public void setMinSentamount(String minSentamount) {
			this.minSentamount = minSentamount;
		}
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
		public String getMobile() {
			return mobile;
		}
		public void setMobile(String mobile) {
			this.mobile = mobile;
		}
		public String getContacter() {
			return contacter;
		}
		public void setContacter(String contacter) {
			this.contacter = contacter;
		}
		
		
	}

	/**
	 * Also an inner class, so the same outer-reference rule as shopinfo applies. It declares no
	 * serialVersionUID, so the computed default is used.
	 */
	public class scoreinfo implements Serializable {

		private String cashbalance;//可提现余额
		
		private String totalincome;//现金余额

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
		
		
	}


	public shopinfo getShopinfo() {
		return shopinfo;
	}


	public void setShopinfo(shopinfo shopinfo) {
		this.shopinfo = shopinfo;
	}


	public scoreinfo getScoreinfo() {
		return scoreinfo;
	}


	public void setScoreinfo(scoreinfo scoreinfo) {
		this.scoreinfo = scoreinfo;
	}


	/**
	 * Static accessor for the serialization id constant. It returns the fixed value regardless of
	 * any instance state.
	 */
	public static long getSerialversionuid() {
		return serialVersionUID;
	}



	

}
