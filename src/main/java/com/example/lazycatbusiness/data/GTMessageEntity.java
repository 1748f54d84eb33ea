package com.example.lazycatbusiness.data;

import com.google.gson.Gson;

/**
 * A push message passed through by the push service: its type says which screen it concerns,
 * title and content fill the notification.
 */
public class GTMessageEntity {

	private String type;//消息类型

	private String title;

	private String content;

	/**
	 * Reads a message from the push payload's JSON text.
	 */
	public GTMessageEntity getResult(String json) {
		return new Gson().fromJson(json, GTMessageEntity.class);
	}

	public String getType() {
		return type;
	}

	public String getTitle() {
		return title;
	}

	public String getContent() {
		return content;
	}

}
