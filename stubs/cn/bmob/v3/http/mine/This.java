// Stand-in for the Bmob SDK's joiner of the cache answer and the network answer (CACHE_THEN_NETWORK).
package cn.bmob.v3.http.mine;

import rx.Observable;

public class This {
  private Observable<String> first;
  private Observable<String> second;

  public This Code(Observable<String> first, Observable<String> second) {
    this.first = first;
    this.second = second;
    return this;
  }

  /** A missing cache answer is no error here: the network answer follows. */
  public This C() {
    first = first.onErrorResumeNext(Observable.<String>empty());
    return this;
  }

  /** The cache answer, then the network answer. */
  public Observable<String> Code() {
    return Observable.concat(first, second);
  }
}
