/*
 * Plain holder for one coupon's fields, all kept as strings and set one by one through setters. It
 * is Serializable, so it can be written with Java serialization.
 */
package com.example.lazycatbusiness.data;

import java.io.Serializable;

/**
 * No serialVersionUID is declared, so the default is computed from the class shape and changes
 * whenever the fields change.
 */
public class CouponsData implements Serializable {
	
	private String couponxpostrecordid;
	private String title;//标题
	/**
	 * Held as text, so any discount arithmetic needs parsing first.
	 */
	private String strc;//折扣率
	private String min;
	private String hadreceived;//是否已领取
	private String expiredate;
	private String startdate;
	public String getCouponxpostrecordid() {
		return couponxpostrecordid;
	}
	public void setCouponxpostrecordid(String couponxpostrecordid) {
		this.couponxpostrecordid = couponxpostrecordid;
	}
	public String getTitle() {
		return title;
	}
	public void setTitle(String title) {
		this.title = title;
	}
	public String getStrc() {
		return strc;
	}
	public void setStrc(String strc) {
		this.strc = strc;
	}
	public String getMin() {
		return min;
	}
	public void setMin(String min) {
		this.min = min;
	}
	public String getHadreceived() {
		return hadreceived;
	}
	public void setHadreceived(String hadreceived) {
		this.hadreceived = hadreceived;
	}
	public String getExpiredate() {
		return expiredate;
	}
	public void setExpiredate(String expiredate) {
		this.expiredate = expiredate;
	}
	public String getStartdate() {
		return startdate;
	}
	public void setStartdate(String startdate) {
		this.startdate = startdate;
	}
	
	
}
