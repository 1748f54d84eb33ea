package com.example.lazycatbusiness.data;

import java.io.Serializable;

/**
 * One product line of an order. Serializable because OrdersData, which holds a list of these, is
 * serialized as a whole.
 */
public class ProductsData implements Serializable {

	/**
	 * Changing this id makes earlier serialized products unreadable.
	 */
	private static final long serialVersionUID = 6021748453310972264L;

	private String productname;//商品名称

	private String numbuy;//购买数量

	private String price;//价格

	private String img;//商品图片地址

	public String getProductname() {
		return productname;
	}

	public String getNumbuy() {
		return numbuy;
	}

	public String getPrice() {
		return price;
	}

	public String getImg() {
		return img;
	}

}
