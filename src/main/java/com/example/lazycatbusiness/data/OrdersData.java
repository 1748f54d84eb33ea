/*
 * Holds one order as shown to the merchant. This covers the status code and text, payment and
 * cash-on-delivery flags, delivery address and contact, times, money amounts, counts and the list
 * of products. Nearly all fields are strings, and position is the only int. The getters and
 * setters pass values straight through, with no checks or conversion.
 */
package com.example.lazycatbusiness.data;

import java.io.Serializable;
import java.util.List;

public class OrdersData implements Serializable {
	
	private static final long serialVersionUID = -1159210465725872148L;
	/**
	 * Compare this as text with equals, since == on strings tests identity and not content.
	 */
	private String paytypestr;//0-FALSE未在线支付，1-TRUE在线支付
	private String orderstatustext;
	/**
	 * A string code that can be negative, so parse it with Integer.parseInt or compare it as text,
	 * and expect null when the field was never set.
	 */
	private String orderstatus;//：-1，待确认，0，待发货，1，已发货，2，已收货，3，订单完成，-2，已取消，-3，已拒单，-4，已删除，-5，已结束
	private String address;
	private String mobile;
	private String createtime;
	/**
	 * Button visibility flags kept as strings. Their values are not interpreted in this class.
	 */
	private String isdisplaycancelorderbutton;
	private String isdisplayfahuobutton;
	private String orderno;
	private String supplieruser;
	private String sendtime;
	private String sendtimerang;
	private String totalmoney;
	private String addservicefee;
	private String linkman;
	/**
	 * Defaults to 0, not null, when never set, since it is the only primitive field.
	 */
	private int position;
	private String productsnum;
	private String itemsnum;
	private String iscod;
	/**
	 * Java serialization of an order also serializes this list. It throws NotSerializableException
	 * if the list or any of its elements is not serializable.
	 */
	private List<ProductsData> products;
	
	
	public String getOrderstatustext() {
		return orderstatustext;
	}
	public void setOrderstatustext(String orderstatustext) {
		this.orderstatustext = orderstatustext;
	}
	public String getOrderstatus() {
		return orderstatus;
	}
	public void setOrderstatus(String orderstatus) {
		this.orderstatus = orderstatus;
	}
	public String getIscod() {
		return iscod;
	}
	public void setIscod(String iscod) {
		this.iscod = iscod;
	}
	public String getPaytypestr() {
		return paytypestr;
	}
	public void setPaytypestr(String paytypestr) {
		this.paytypestr = paytypestr;
	}
	public String getAddress() {
		return address;
	}
	public void setAddress(String address) {
		this.address = address;
	}
	public String getMobile() {
		return mobile;
	}
	public void setMobile(String mobile) {
		this.mobile = mobile;
	}
	
	
	
	
	public String getCreatetime() {
		return createtime;
	}
	public void setCreatetime(String createtime) {
		this.createtime = createtime;
	}
	public String getIsdisplaycancelorderbutton() {
		return isdisplaycancelorderbutton;
	}
	public void setIsdisplaycancelorderbutton(String isdisplaycancelorderbutton) {
		this.isdisplaycancelorderbutton = isdisplaycancelorderbutton;
	}
	public String getIsdisplayfahuobutton() {
		return isdisplayfahuobutton;
	}
	public void setIsdisplayfahuobutton(String isdisplayfahuobutton) {
		this.isdisplayfahuobutton = isdisplayfahuobutton;
	}
	public String getOrderno() {
		return orderno;
	}
	public void setOrderno(String orderno) {
		this.orderno = orderno;
	}
	public String getSendtime() {
		return sendtime;
	}
	public void setSendtime(String sendtime) {
		this.sendtime = sendtime;
	}
	public String getSendtimerang() {
		return sendtimerang;
	}
	public void setSendtimerang(String sendtimerang) {
		this.sendtimerang = sendtimerang;
	}
	public String getTotalmoney() {
		return totalmoney;
	}
	public void setTotalmoney(String totalmoney) {
		this.totalmoney = totalmoney;
	}
	public String getAddservicefee() {
		return addservicefee;
	}
	public void setAddservicefee(String addservicefee) {
		this.addservicefee = addservicefee;
	}
	public List<ProductsData> getProducts() {
		return products;
	}
	/**
	 * Stores the caller's list reference itself, so later changes to that list are seen through
	 * getProducts. The getter hands out that same list.
	 */
	public void setProducts(List<ProductsData> products) {
		this.products = products;
	}
	public String getProductsnum() {
		return productsnum;
	}
	public void setProductsnum(String productsnum) {
		this.productsnum = productsnum;
	}
	public String getItemsnum() {
		return itemsnum;
	}
	public void setItemsnum(String itemsnum) {
		this.itemsnum = itemsnum;
	}
	public String getSupplieruser() {
		return supplieruser;
	}
	public void setSupplieruser(String supplieruser) {
		this.supplieruser = supplieruser;
	}
	public int getPosition() {
		return position;
	}
	public void setPosition(int position) {
		this.position = position;
	}
	public String getLinkman() {
		return linkman;
	}
	public void setLinkman(String linkman) {
		this.linkman = linkman;
	}
	

}
