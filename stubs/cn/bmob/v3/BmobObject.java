// Stand-in for the Bmob SDK's BmobObject: an object of the store's table named after its class (see Bmob).
package cn.bmob.v3;

import cn.bmob.v3.exception.BmobException;
import cn.bmob.v3.listener.SaveListener;
import cn.bmob.v3.listener.UpdateListener;

import com.alibaba.fastjson.JSONObject;

import java.io.Serializable;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

public class BmobObject implements Serializable {
  private String objectId;
  private String createdAt;
  private String updatedAt;
  /** Amounts the next update() adds to the stored values. */
  private final Map<String, Number> increments = new HashMap<>();

  public String getObjectId() {
    return objectId;
  }

  public void setObjectId(String objectId) {
    this.objectId = objectId;
  }

  public String getCreatedAt() {
    return createdAt;
  }

  public void setCreatedAt(String createdAt) {
    this.createdAt = createdAt;
  }

  public String getUpdatedAt() {
    return updatedAt;
  }

  public void setUpdatedAt(String updatedAt) {
    this.updatedAt = updatedAt;
  }

  private String table() {
    return Bmob.tableOf(getClass());
  }

  /** Takes objectId, createdAt and updatedAt from the stored row. */
  void stored(JSONObject row) {
    objectId = row.getString("objectId");
    createdAt = row.getString("createdAt");
    updatedAt = row.getString("updatedAt");
  }

  /** Stores the object as a new row and answers its objectId. */
  public void save(final SaveListener<String> listener) {
    final JSONObject row = Bmob.toRow(this);
    Bmob.post(new Runnable() {
      @Override
      public void run() {
        stored(Bmob.insert(table(), row));
        listener.done(objectId, null);
      }
    });
  }

  public void update(UpdateListener listener) {
    update(objectId, listener);
  }

  /** Writes the object's non-null fields into the row of that objectId, and applies the increments asked for. */
  public void update(final String objectId, final UpdateListener listener) {
    final JSONObject fields = Bmob.toRow(this);
    fields.keySet().removeAll(Arrays.asList("objectId", "createdAt", "updatedAt"));
    fields.keySet().removeAll(increments.keySet());
    final Map<String, Number> by = new HashMap<>(increments);
    increments.clear();
    Bmob.post(new Runnable() {
      @Override
      public void run() {
        JSONObject row = Bmob.update(table(), objectId, fields, by);
        if (row != null) {
          updatedAt = row.getString("updatedAt");
        }
        listener.done(row == null ? new BmobException(101, "object not found for " + objectId) : null);
      }
    });
  }

  public void delete(final UpdateListener listener) {
    Bmob.post(new Runnable() {
      @Override
      public void run() {
        boolean deleted = Bmob.delete(table(), objectId);
        listener.done(deleted ? null : new BmobException(101, "object not found for " + objectId));
      }
    });
  }

  public void increment(String key) {
    increment(key, 1);
  }

  public void increment(String key, Number by) {
    increments.put(key, by);
  }
}
