// Stand-in for the QQ SDK's UiError (com.tencent.tauth): a failed QQ call.
package com.tencent.tauth;

public class UiError {

  public final String errorMessage;

  public UiError(String errorMessage) {
    this.errorMessage = errorMessage;
  }
}
