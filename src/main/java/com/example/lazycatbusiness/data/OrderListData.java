package com.example.lazycatbusiness.data;

import java.util.List;

/**
 * Answer of GetOrdersBySupplierUser: one page of orders and the number of pages, kept as a string.
 */
public class OrderListData extends BaseData {

	/**
	 * Changing this id makes earlier serialized OrderListData unreadable.
	 */
	private static final long serialVersionUID = -2297385517410378921L;

	private List<OrdersData> orders;

	private String totalpage;//总页数

	public List<OrdersData> getOrders() {
		return orders;
	}

	public String getTotalpage() {
		return totalpage;
	}

}
