/*
 * Implements the CACHE_ONLY strategy of From and is the only one of these four strategies whose
 * Code() returns false. Its request uses just the three-argument Code(modes, headers, maxAge)
 * source, so query is unused. Results and errors are routed through the same inherited success and
 * error helpers as the other strategies.
 */
package cn.bmob.v3.http.a;

import cn.bmob.v3.BmobQuery;
import cn.bmob.v3.exception.BmobException;
import cn.bmob.v3.listener.BmobCallback;
import cn.bmob.v3.listener.QueryListener;

import java.util.List;

import org.json.JSONObject;

import rx.Subscription;

public final class thing extends From {

    @Override
    public final boolean Code() {
        return false;
    }

    @Override
    public final BmobQuery.CachePolicy V() {
        return BmobQuery.CachePolicy.CACHE_ONLY;
    }

    @Override
    public final Subscription Code(final Class clazz, List modes, String query, JSONObject headers, long maxAge, final BmobCallback callback) {
        // The callback is still captured by the listener, because both delivery paths need it even
        // though it is not used to build the source.
        return Code(Code(modes, headers, maxAge), new QueryListener<String>() {

            @Override
            public final void done(String result, BmobException exception) {
                this.Code(result, exception);
            }

            private void Code(String result, BmobException exception) {
                if (null == exception) {
                    thing.this.Code(clazz, result, callback);
                } else {
                    thing.Code(exception, callback);
                }
            }
        });
    }
}
