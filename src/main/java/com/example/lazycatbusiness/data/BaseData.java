package com.example.lazycatbusiness.data;

import java.io.Serializable;

/**
 * The part every server answer shares: success says whether the call worked and m carries the
 * message shown when it did not. maxrefundamount is only filled by CalcaluteRefundAmount.
 */
public class BaseData implements Serializable {

	/**
	 * Changing this id makes earlier serialized answers unreadable.
	 */
	private static final long serialVersionUID = 3618270423195526112L;

	private boolean success;

	private String m;//失败时的提示信息

	private String maxrefundamount;//最多可退金额

	public boolean isSuccess() {
		return success;
	}

	public String getM() {
		return m;
	}

	public String getMaxrefundamount() {
		return maxrefundamount;
	}

}
