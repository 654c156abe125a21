// Stand-in for the Bmob SDK's entry point and for Bmob's server: a store of tables kept in one file of the app.
package cn.bmob.v3;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.serializer.ValueFilter;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.regex.Pattern;

/**
 * The store: {"seq": n, "user": objectId of the logged-in user, "tables": {name: [row, ...]}} in files/bmob.json.
 * A row holds the object's fields, a BmobObject field as {"__type":"Pointer","className","objectId"}, objectId,
 * createdAt and updatedAt ("yyyy-MM-dd HH:mm:ss"), and the sequence numbers _created and _updated that order rows
 * within one second. Everything runs on the main thread, where answers are posted.
 */
public class Bmob {
  private static final SimpleDateFormat DATE = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
  private static final Map<String, Object[]> kept = new HashMap<>();
  private static File file;
  private static JSONObject db;

  /** Opens the store in the app's files folder, as a restarted app finds it. */
  public static void initialize(Context context, String appKey) {
    file = new File(context.getFilesDir(), "bmob.json");
    kept.clear();
    try (InputStream in = new FileInputStream(file)) {
      db = JSON.parseObject(in, JSONObject.class);
    } catch (FileNotFoundException e) {
      db = JSON.parseObject("{\"seq\":0,\"tables\":{}}");
    } catch (IOException e) {
      throw new IllegalStateException(e);
    }
  }

  /** Hands an answer to the main thread, after the call that asked for it has returned. */
  public static void post(Runnable answer) {
    new Handler(Looper.getMainLooper()).post(answer);
  }

  /** The table of a class: its simple name, or _User for users. */
  public static String tableOf(Class<?> type) {
    return BmobUser.class.isAssignableFrom(type) ? "_User" : type.getSimpleName();
  }

  /** The rows of a table, oldest first. */
  public static JSONArray rows(String table) {
    JSONObject tables = db.getJSONObject("tables");
    if (!tables.containsKey(table)) {
      tables.put(table, new JSONArray());
    }
    return tables.getJSONArray(table);
  }

  static JSONObject get(String table, String objectId) {
    for (Object row : rows(table)) {
      if (((JSONObject) row).getString("objectId").equals(objectId)) {
        return (JSONObject) row;
      }
    }
    return null;
  }

  static String user() {
    return db.getString("user");
  }

  static void setUser(String objectId) {
    db.put("user", objectId);
    write();
  }

  static JSONObject pointer(BmobObject object) {
    JSONObject pointer = new JSONObject();
    pointer.put("__type", "Pointer");
    pointer.put("className", tableOf(object.getClass()));
    pointer.put("objectId", object.getObjectId());
    return pointer;
  }

  /** An object's non-null fields as a row, its BmobObject fields as pointers. */
  static JSONObject toRow(BmobObject object) {
    return JSON.parseObject(JSON.toJSONString(object, new ValueFilter() {
      @Override
      public Object process(Object owner, String name, Object value) {
        return value instanceof BmobObject ? pointer((BmobObject) value) : value;
      }
    }));
  }

  static <T> T toObject(JSONObject row, Class<T> type) {
    return answer(row, Collections.<String>emptyList()).toJavaObject(type);
  }

  static JSONObject insert(String table, JSONObject row) {
    row.put("objectId", UUID.randomUUID().toString().replace("-", "").substring(0, 10));
    row.put("createdAt", DATE.format(new Date()));
    row.put("_created", db.getLongValue("seq") + 1);
    rows(table).add(row);
    return touch(row);
  }

  /** Writes the fields into the row and adds the increments to the values it holds; null if there is no such row. */
  static JSONObject update(String table, String objectId, JSONObject fields, Map<String, Number> increments) {
    JSONObject row = get(table, objectId);
    if (row == null) {
      return null;
    }
    row.putAll(fields);
    for (Map.Entry<String, Number> increment : increments.entrySet()) {
      row.put(increment.getKey(), row.getLongValue(increment.getKey()) + increment.getValue().longValue());
    }
    return touch(row);
  }

  static boolean delete(String table, String objectId) {
    boolean deleted = rows(table).remove(get(table, objectId));
    write();
    return deleted;
  }

  private static JSONObject touch(JSONObject row) {
    long seq = db.getLongValue("seq") + 1;
    db.put("seq", seq);
    row.put("updatedAt", DATE.format(new Date()));
    row.put("_updated", seq);
    write();
    return row;
  }

  /**
   * The store's answer to a query: the rows of the table that meet the request's where, in its order ("createdAt"
   * or "updatedAt", "-" for newest first), from skip on, at most limit of them, as a JSON array.
   */
  public static String find(String table, JSONObject request, List<String> include) {
    List<JSONObject> found = new ArrayList<>();
    for (Object row : rows(table)) {
      if (matches((JSONObject) row, request.getJSONObject("where"))) {
        found.add((JSONObject) row);
      }
    }
    final String order = request.getString("order");
    if (order != null) {
      Collections.sort(found, new Comparator<JSONObject>() {
        @Override
        public int compare(JSONObject a, JSONObject b) {
          String seq = order.endsWith("createdAt") ? "_created" : "_updated";
          int c = Long.compare(a.getLongValue(seq), b.getLongValue(seq));
          return order.startsWith("-") ? -c : c;
        }
      });
    }
    int from = Math.min(request.getIntValue("skip"), found.size());
    JSONArray answer = new JSONArray();
    for (JSONObject row : found.subList(from, Math.min(from + request.getIntValue("limit"), found.size()))) {
      answer.add(answer(row, include));
    }
    return answer.toJSONString();
  }

  /** A row as the server hands it out: no password, pointers filled when included, else just their objectId. */
  private static JSONObject answer(JSONObject row, List<String> include) {
    JSONObject answer = row.clone();
    answer.remove("password");
    answer.remove("_created");
    answer.remove("_updated");
    for (Map.Entry<String, Object> field : answer.entrySet()) {
      if (field.getValue() instanceof JSONObject && "Pointer".equals(((JSONObject) field.getValue()).get("__type"))) {
        JSONObject pointer = (JSONObject) field.getValue();
        JSONObject target = get(pointer.getString("className"), pointer.getString("objectId"));
        if (include.contains(field.getKey()) && target != null) {
          field.setValue(answer(target, Collections.<String>emptyList()));
        } else {
          field.setValue(new JSONObject().fluentPut("objectId", pointer.getString("objectId")));
        }
      }
    }
    return answer;
  }

  /** Whether a row meets a where: values, pointers (by objectId), {"$exists"}, {"$regex"} and {"$and": [where...]}. */
  private static boolean matches(JSONObject row, JSONObject where) {
    for (Map.Entry<String, Object> condition : where.entrySet()) {
      Object want = condition.getValue();
      Object have = row.get(condition.getKey());
      boolean met;
      if (condition.getKey().equals("$and")) {
        met = true;
        for (Object part : (JSONArray) want) {
          met &= matches(row, (JSONObject) part);
        }
      } else if (want instanceof JSONObject && ((JSONObject) want).containsKey("$exists")) {
        met = (have != null) == ((JSONObject) want).getBooleanValue("$exists");
      } else if (want instanceof JSONObject && ((JSONObject) want).containsKey("$regex")) {
        met = have instanceof String
                && Pattern.compile(((JSONObject) want).getString("$regex")).matcher((String) have).find();
      } else if (want instanceof JSONObject) {
        met = have instanceof JSONObject && ((JSONObject) want).getString("objectId")
                .equals(((JSONObject) have).getString("objectId"));
      } else if (want instanceof Number && have instanceof Number) {
        met = ((Number) want).doubleValue() == ((Number) have).doubleValue();
      } else {
        met = want.equals(have);
      }
      if (!met) {
        return false;
      }
    }
    return true;
  }

  /** Keeps a network answer for the cache policies. */
  public static void keep(String key, String answer) {
    kept.put(key, new Object[] {System.currentTimeMillis(), answer});
  }

  /** The answer kept under the key if it is younger than maxAge milliseconds, else null. */
  public static String kept(String key, long maxAge) {
    Object[] answer = kept.get(key);
    return answer != null && System.currentTimeMillis() - (Long) answer[0] < maxAge ? (String) answer[1] : null;
  }

  private static void write() {
    try (OutputStream out = new FileOutputStream(file)) {
      JSON.writeJSONString(out, db);
    } catch (IOException e) {
      throw new IllegalStateException(e);
    }
  }
}
