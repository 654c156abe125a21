// Stand-in for the Bmob SDK's QueryListener: an answer of one value (the query runner hands on its JSON text).
package cn.bmob.v3.listener;

import cn.bmob.v3.exception.BmobException;

public abstract class QueryListener<T> {
  public abstract void done(T result, BmobException e);
}
