// Stand-in for Bmob's SDK (see cn/bmob/v3/Bmob.java): called once, on the caller's thread.
package cn.bmob.v3.listener;

import cn.bmob.v3.exception.BmobException;

public abstract class SaveListener<T> {
	public abstract void done(T result, BmobException e);
}
