/*
 * Response object carrying a ticket and a captcha string alongside the success flag and error code
 * that the ApiResponse2 constructor receives.
 */
package gsdk.library.wrapper_account;

public class CaptchaVerifyRequest extends ApiResponse2 {

  public String ticket;
  public String captcha;

  public CaptchaVerifyRequest(boolean success, int errorCode) {
    super(success, errorCode);
  }

  public String getTicket() {
    return ticket;
  }

  public void setTicket(String ticket) {
    this.ticket = ticket;
  }

  public String getCaptcha() {
    return captcha;
  }

  public void setCaptcha(String captcha) {
    this.captcha = captcha;
  }
}
