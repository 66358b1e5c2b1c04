/*
 * Carries an SDK outcome as a result code and message, plus a secondary code and message and
 * optional extra text. A code of 0 means success and any other value means failure.
 */
package com.bytedance.ttgame.base;

public class GSDKError {
  // 错误码
  public int code;
  // 错误信息
  public String message;

  // 额外 Code( 如: 登录时, 外站返回的错误码 )
  public int extraErrorCode;
  // 额外信息
  public String extraErrorMessage;

  // 附加信息, 可能是一个 JSON
  public String additionalInfo;

  // 是否成功
  public boolean isSuccess() {
    return code == 0;
  }

  public int getCode() {
    return code;
  }

  public String getMessage() {
    return message;
  }

  public int getExtraErrorCode() {
    return extraErrorCode;
  }

  public String getExtraErrorMessage() {
    return extraErrorMessage;
  }

  public String getAdditionalInfo() {
    return additionalInfo;
  }

  /**
   * Sets the extra message and additional info to empty strings, while extraErrorCode keeps its
   * default of 0.
   */
  public GSDKError(int errorCode, String errorMessage) {
    this.code = errorCode;
    this.message = errorMessage;
    this.extraErrorMessage = "";
    this.additionalInfo = "";
  }

  public GSDKError(int errorCode, String errorMessage, int extraErrorCode, String extraErrorMessage) {
    // Chaining keeps additionalInfo as the empty string set by the two-argument constructor.
    this(errorCode, errorMessage);
    this.extraErrorCode = extraErrorCode;
    this.extraErrorMessage = extraErrorMessage;
  }

  /**
   * Unlike the other constructors, this one assigns every field straight from its arguments, so
   * null extras stay null instead of becoming empty strings.
   */
  public GSDKError(int errorCode, String errorMessage, int extraErrorCode, String extraErrorMessage, String additionalInfo) {
    this.code = errorCode;
    this.message = errorMessage;
    this.extraErrorCode = extraErrorCode;
    this.extraErrorMessage = extraErrorMessage;
    this.additionalInfo = additionalInfo;
  }

  @Override
  public String toString() {
    return "GSDKError{" +
            "errorCode=" + code +
            ", errorMessage='" + message + '\'' +
            ", extraError=" + extraErrorCode +
            ", extraMessage='" + extraErrorMessage + '\'' +
            ", additionalInfo='" + additionalInfo + '\'' +
            '}';
  }

}
