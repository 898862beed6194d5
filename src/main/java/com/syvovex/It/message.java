/*
 * Row of the message table: one text column, plus the inherited id and creation time.
 */
package com.syvovex.It;

import cn.bmob.v3.BmobObject;

/**
 * 留言表 message 的一行
 */
public class message extends BmobObject {
	private String message;

	public String getmessage() {
		return message;
	}

	public void setmessage(String message) {
		this.message = message;
	}
}
