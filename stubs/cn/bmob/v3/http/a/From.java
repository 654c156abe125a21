// Stand-in for the Bmob SDK's query runner, the base of the first commit's acknowledge, darkness, of and thing.
package cn.bmob.v3.http.a;

import cn.bmob.v3.Bmob;
import cn.bmob.v3.BmobQuery;
import cn.bmob.v3.exception.BmobException;
import cn.bmob.v3.listener.BmobCallback;
import cn.bmob.v3.listener.FindListener;
import cn.bmob.v3.listener.QueryListener;

import com.alibaba.fastjson.JSON;

import java.util.List;

import org.json.JSONObject;

import rx.Observable;
import rx.Subscriber;
import rx.Subscription;
import rx.functions.Func0;

/**
 * Runs a query of the table named query, with the request headers {"c": table, "where", "order", "skip", "limit"}
 * and the include keys modes; each subclass serves one cache policy.
 */
public abstract class From {
  /** Whether the policy asks the network. */
  public abstract boolean Code();

  public abstract BmobQuery.CachePolicy V();

  public abstract Subscription Code(Class clazz, List modes, String query, JSONObject headers, long maxAge,
                                    BmobCallback callback);

  /** The network answer: the store's rows for the query as a JSON array, kept for the cache policies. */
  protected Observable<String> Code(final List modes, final String query, final JSONObject headers,
                                    BmobCallback callback) {
    return later(new Func0<String>() {
      @Override
      public String call() {
        String answer = Bmob.find(query, JSON.parseObject(headers.toString()), modes);
        if (V() != BmobQuery.CachePolicy.IGNORE_CACHE) {
          Bmob.keep(modes + " " + headers, answer);
        }
        return answer;
      }
    });
  }

  /** The cache answer: the network answer to the same query if younger than maxAge, else a 9009 error. */
  protected Observable<String> Code(final List modes, final JSONObject headers, final long maxAge) {
    return later(new Func0<String>() {
      @Override
      public String call() {
        return Bmob.kept(modes + " " + headers, maxAge);
      }
    });
  }

  /** Emits the answer on the main thread, after the caller has returned; a null answer is a missing cache. */
  private static Observable<String> later(final Func0<String> answer) {
    return Observable.create(new Observable.OnSubscribe<String>() {
      @Override
      public void call(final Subscriber<? super String> subscriber) {
        Bmob.post(new Runnable() {
          @Override
          public void run() {
            String value = answer.call();
            if (value == null) {
              subscriber.onError(new BmobException(9009, "No cache data."));
            } else {
              subscriber.onNext(value);
              subscriber.onCompleted();
            }
          }
        });
      }
    });
  }

  /** Hands each answer, or the error, to the listener. */
  protected Subscription Code(Observable<String> answers, final QueryListener<String> listener) {
    return answers.unsafeSubscribe(new Subscriber<String>() {
      @Override
      public void onNext(String answer) {
        listener.done(answer, null);
      }

      @Override
      public void onError(Throwable e) {
        listener.done(null, (BmobException) e);
      }

      @Override
      public void onCompleted() {
      }
    });
  }

  /** Turns a JSON answer into objects of the class and hands them to the FindListener. */
  protected void Code(Class clazz, String result, BmobCallback callback) {
    ((FindListener) callback).done(JSON.parseArray(result, clazz), null);
  }

  protected static void Code(BmobException exception, BmobCallback callback) {
    ((FindListener) callback).done(null, exception);
  }
}
