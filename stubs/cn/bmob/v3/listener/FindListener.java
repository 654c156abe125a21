// Stand-in for the Bmob SDK's FindListener: a query's answer; its type argument names the table.
package cn.bmob.v3.listener;

import cn.bmob.v3.exception.BmobException;

import java.util.List;

public abstract class FindListener<T> extends BmobCallback {
  public abstract void done(List<T> list, BmobException e);
}
