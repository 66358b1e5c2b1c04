/*
 * Drives a resend-code button from a CountDownTimer. While counting, it disables clicks and shows
 * the remaining whole seconds. At the end it shows the get-captcha-again string and enables clicks
 * again.
 */
package gsdk.library.tt_sdk_account_impl;

import android.widget.TextView;

import com.bytedance.ttgame.framework.module.util.CountDownTimer;
import com.bytedance.ttgame.library.module_manager.ModuleManager;
import com.bytedance.ttgame.main.internal.IMainInternalService;
import com.bytedance.ttgame.module.account.impl.R;

/**
 * Description: 验证码过期重新发送定时器
 *
 */
public class CaptchaCountDownTimer extends CountDownTimer {

    public TextView button;

    public CaptchaCountDownTimer(TextView button, long millisInFuture, long countDownInterval) {
        super(millisInFuture, countDownInterval);
        this.button = button;
    }

    @Override
    public void onTick(long millisUntilFinished) {
        button.setClickable(false);
        // Rounds to the nearest second: 2499 ms shows 2s and 2500 ms shows 3s.
        button.setText(Math.round((double) millisUntilFinished / 1000) + "s");
    }

    @Override
    public void onFinish() {
        // The string comes from the application context held by the main internal service, not
        // from the button's context.
        String getCaptchaAgain = ModuleManager.INSTANCE.getService(IMainInternalService.class).getAppContext()
                .getString(R.string.gsdk_account_get_captcha_again);
        button.setText(getCaptchaAgain);
        button.setClickable(true);
    }
}
