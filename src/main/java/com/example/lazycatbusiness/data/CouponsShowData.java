package com.example.lazycatbusiness.data;

import java.util.List;

/**
 * Answer of GetCouponXList: one page of coupons and the number of pages.
 */
public class CouponsShowData extends BaseData {

	/**
	 * Changing this id makes earlier serialized CouponsShowData unreadable.
	 */
	private static final long serialVersionUID = 5516603942167720937L;

	private List<CouponsData> coupons;

	private String totalpage;//总页数

	public List<CouponsData> getCoupons() {
		return coupons;
	}

	public String getTotalpage() {
		return totalpage;
	}

}
