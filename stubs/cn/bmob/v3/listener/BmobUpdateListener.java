// Stand-in for the Bmob SDK's BmobUpdateListener: the update check's answer (0 newer version, 1 none).
package cn.bmob.v3.listener;

import cn.bmob.v3.update.UpdateResponse;

public interface BmobUpdateListener {
  void onUpdateReturned(int status, UpdateResponse response);
}
