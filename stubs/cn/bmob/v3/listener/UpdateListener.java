// Stand-in for the Bmob SDK's UpdateListener: the answer to update() and delete().
package cn.bmob.v3.listener;

import cn.bmob.v3.exception.BmobException;

public abstract class UpdateListener {
  public abstract void done(BmobException e);
}
