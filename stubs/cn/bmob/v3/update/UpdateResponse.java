// Stand-in for the Bmob SDK's UpdateResponse: what the update check found.
package cn.bmob.v3.update;

import cn.bmob.v3.exception.BmobException;

public class UpdateResponse {
  private final BmobException exception;

  UpdateResponse(BmobException exception) {
    this.exception = exception;
  }

  /** Why the check found no version, or null. */
  public BmobException getException() {
    return exception;
  }
}
