package com.example.lazycatbusiness.data;

import java.util.List;

/**
 * Answer of GetRefundOrders: one page of refund orders and the number of pages.
 */
public class RefundOrdersData extends BaseData {

	/**
	 * Changing this id makes earlier serialized RefundOrdersData unreadable.
	 */
	private static final long serialVersionUID = 1873920465518342270L;

	private List<orders> orders;

	private String totalpage;//总页数

	/**
	 * One refund order. Lowercase non-static inner class, named like the server's list.
	 */
	public class orders {

		private String refundorderno;//退货单号

		private String orderno;//订单号

		private String productname;

		private String createtime;

		private String refundamount;//退款金额

		private String orderstatusstr;//状态文字，如"申请退货"

		public String getRefundorderno() {
			return refundorderno;
		}

		public String getOrderno() {
			return orderno;
		}

		public String getProductname() {
			return productname;
		}

		public String getCreatetime() {
			return createtime;
		}

		public String getRefundamount() {
			return refundamount;
		}

		public String getOrderstatusstr() {
			return orderstatusstr;
		}

	}

	public List<orders> getOrders() {
		return orders;
	}

	public String getTotalpage() {
		return totalpage;
	}

}
