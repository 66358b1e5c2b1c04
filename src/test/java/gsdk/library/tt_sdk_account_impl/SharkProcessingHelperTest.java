package gsdk.library.tt_sdk_account_impl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

import example.GameActivity;
import example.HostRun;
import gsdk.library.wrapper_account.SettingsFacade;
import standin.WithStandInServer;

/** The risk verification a server's shark code asks for: passed, it goes on; closed, it fails as a verify failure. */
public class SharkProcessingHelperTest extends WithStandInServer {

    @Test
    public void theChallengeIsPassedOrClosed() throws Exception {
        GameActivity game = HostRun.startGame();
        List<String> outcomes = new ArrayList<>();
        SharkProcessingHelper.SharkCallback callback = new SharkProcessingHelper.SharkCallback() {
            public void onFail(int code, JSONObject json, SharkProcessingHelper.SharkCallback c) {
                outcomes.add("fail " + code + " " + json.optInt("challenge_code"));
            }

            public void onSuccess() {
                outcomes.add("success");
            }
        };
        SharkProcessingHelper.showSharkProcessingDialog(game, -30001, callback);
        // Gives the dialog time to appear before ShadowDialog.getLatestDialog is read. Otherwise
        // the lookup could return null or an older dialog.
        HostRun.settle(300);
        button(ShadowDialog.getLatestDialog(), "Verify").performClick();
        await("verified", () -> outcomes.size() == 1);
        assertEquals("success", outcomes.get(0));
        // The verification's settings came from the settings server.
        await("settings", () -> SettingsFacade.getHost(2) != null);

        SharkProcessingHelper.showSharkProcessingDialog(game, -30002, callback);
        HostRun.settle(300);
        button(ShadowDialog.getLatestDialog(), "Close").performClick();
        await("closed", () -> outcomes.size() == 2);
        // The failure is recorded as "fail", then the callback's code, then the JSON's
        // challenge_code, so the test expects code 2 with challenge_code 1104.
        assertEquals("fail 2 1104", outcomes.get(1));
    }

    private static Button button(Dialog dialog, String text) {
        assertNotNull(dialog);
        // The search starts from the decor view, so it covers the whole window. A missing dialog
        // or button fails the assertion with the text as its message.
        Button found = find(dialog.getWindow().getDecorView(), text);
        assertNotNull(text, found);
        return found;
    }

    private static Button find(View view, String text) {
        // contentEquals compares the button's CharSequence text without converting it to a String.
        // The search runs depth-first and returns the first match, or null when no view matches.
        if (view instanceof Button && text.contentEquals(((Button) view).getText())) {
            return (Button) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                Button found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
