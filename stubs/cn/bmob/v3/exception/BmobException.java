// Stand-in for Bmob's SDK (see cn/bmob/v3/Bmob.java): the error a failed call reports.
package cn.bmob.v3.exception;

public class BmobException extends Exception {
	public BmobException(String message) {
		super(message);
	}
}
