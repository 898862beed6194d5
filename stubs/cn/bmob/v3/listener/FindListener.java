// Stand-in for Bmob's SDK (see cn/bmob/v3/Bmob.java): called once, on the caller's thread.
package cn.bmob.v3.listener;

import cn.bmob.v3.exception.BmobException;

import java.util.List;

public abstract class FindListener<T> {
	public abstract void done(List<T> list, BmobException e);
}
