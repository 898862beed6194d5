/*
 * Row of the bin table, giving read-only access to its bulletin text.
 */
package com.syvovex;

import cn.bmob.v3.BmobObject;

/**
 * 公告表 bin 的一行
 */
public class bin extends BmobObject {
	private String bulletin;

	public String getbulletin() {
		return bulletin;
	}
}
