// Stand-in for the Bmob SDK's BmobQuery: a query of the store, run by the first commit's cn.bmob.v3.http.a classes.
package cn.bmob.v3;

import cn.bmob.v3.http.a.From;
import cn.bmob.v3.http.a.acknowledge;
import cn.bmob.v3.http.a.darkness;
import cn.bmob.v3.http.a.of;
import cn.bmob.v3.http.a.thing;
import cn.bmob.v3.listener.FindListener;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.lang.reflect.ParameterizedType;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.regex.Pattern;

public class BmobQuery<T> {
  /** Where the answer comes from; each policy is served by one of the classes in cn.bmob.v3.http.a. */
  public enum CachePolicy { IGNORE_CACHE, CACHE_ONLY, NETWORK_ONLY, CACHE_THEN_NETWORK }

  private final JSONObject where = new JSONObject();
  private final List<String> include = new ArrayList<>();
  private final CachePolicy cachePolicy = CachePolicy.IGNORE_CACHE;
  private final long maxCacheAge = TimeUnit.DAYS.toMillis(1);
  private String order;
  private int skip;
  private int limit = 10;

  /** Rows whose value is this one; a BmobObject matches a pointer to it, null matches a missing value. */
  public void addWhereEqualTo(String key, Object value) {
    where.put(key, value == null ? new JSONObject().fluentPut("$exists", false)
            : value instanceof BmobObject ? Bmob.pointer((BmobObject) value) : value);
  }

  public void addWhereEndsWith(String key, String suffix) {
    where.put(key, new JSONObject().fluentPut("$regex", Pattern.quote(suffix) + "$"));
  }

  /** Rows that meet every one of the queries. */
  public void and(List<BmobQuery<T>> queries) {
    JSONArray wheres = new JSONArray();
    for (BmobQuery<T> query : queries) {
      wheres.add(query.where);
    }
    where.put("$and", wheres);
  }

  /** Fills this pointer field with the object it points to. */
  public void include(String key) {
    include.add(key);
  }

  /** "createdAt" or "updatedAt", with "-" for newest first. */
  public void order(String order) {
    this.order = order;
  }

  public void setSkip(int skip) {
    this.skip = skip;
  }

  public void setLimit(int limit) {
    this.limit = limit;
  }

  /** Finds the rows of the table named by the listener's type argument (new FindListener&lt;MovieModel&gt;() {...}). */
  public void findObjects(FindListener<T> listener) {
    Class<?> type = (Class<?>) ((ParameterizedType) listener.getClass().getGenericSuperclass())
            .getActualTypeArguments()[0];
    String table = Bmob.tableOf(type);
    JSONObject request = new JSONObject().fluentPut("c", table).fluentPut("where", where)
            .fluentPut("order", order).fluentPut("skip", skip).fluentPut("limit", limit);
    for (From from : new From[] {new acknowledge(), new darkness(), new of(), new thing()}) {
      if (from.V() == cachePolicy) {
        from.Code(type, include, table, new org.json.JSONObject(request), maxCacheAge, listener);
      }
    }
  }
}
