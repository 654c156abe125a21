// Stand-in for the Bmob SDK's LogInListener: the answer to BmobUser.loginWithAuthData().
package cn.bmob.v3.listener;

import cn.bmob.v3.exception.BmobException;

public abstract class LogInListener<T> {
  public abstract void done(T result, BmobException e);
}
