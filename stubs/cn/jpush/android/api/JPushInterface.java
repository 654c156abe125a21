// Stand-in for JPush's JPushInterface (cn.jpush.android.api): keeps the alias and tags in the app's preferences.
package cn.jpush.android.api;

import android.content.Context;

import java.util.HashSet;
import java.util.Set;

public class JPushInterface {

  /** The SharedPreferences file that holds "alias" and "tags". */
  private static final String PREFS = "jpush";

  /** Keeps the alias this device is pushed to by. */
  public static void setAlias(Context context, String alias, TagAliasCallback callback) {
    context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().putString("alias", alias).apply();
  }

  /** Keeps the tags this device is pushed to by (a string set). */
  public static void setTags(Context context, Set<String> tags, TagAliasCallback callback) {
    context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit()
        .putStringSet("tags", new HashSet<String>(tags)).apply();
  }
}
