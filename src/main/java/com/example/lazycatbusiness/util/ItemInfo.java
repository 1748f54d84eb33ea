/*
 * A plain holder with public string fields that callers set directly.
 */
package com.example.lazycatbusiness.util;

/**
 * 小票上的一行商品：名称、数量、金额（ToolsUtil.printNormal 排版用）
 */
public class ItemInfo {

	public String name;

	public String count;

	public String price;
}
