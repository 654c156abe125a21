// Stand-in for JPush's TagAliasCallback (cn.jpush.android.api); the app passes none, so it is never called here.
package cn.jpush.android.api;

import java.util.Set;

public interface TagAliasCallback {

  /** The outcome of setting an alias or tags (0 = ok). */
  void gotResult(int code, String alias, Set<String> tags);
}
