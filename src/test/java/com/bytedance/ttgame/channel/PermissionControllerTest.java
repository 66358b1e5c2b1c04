/*
 * Checks that a permission request made through Rocket answers its listener only after the user's
 * answer comes back through the game Activity. Each listener call is recorded as one string: the
 * success flag followed by every grant code. The first test lets the main looper settle so the
 * request completes, then expects a second ask for the same permission to be answered at once. The
 * second test feeds one mixed result through the Activity twice and expects a single answer.
 */
package com.bytedance.ttgame.channel;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;

import com.bytedance.ttgame.rocketapi.Rocket;
import com.bytedance.ttgame.rocketapi.privacy.IPermissionReqListener;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import example.GameActivity;
import example.HostRun;

/** The game asks for permissions through Rocket; the user's answer reaches it through the game Activity. */
@RunWith(RobolectricTestRunner.class)
public class PermissionControllerTest {

    /** Each answer as "success results". */
    private static class Answers implements IPermissionReqListener {
        /**
         * One entry per listener call, in call order, so a duplicate answer shows up as a second
         * entry.
         */
        final List<String> answers = new ArrayList<>();

        @Override
        public void onPermissionRequest(boolean success, String[] permissions, int[] grantResults) {
            // For example, success true with grant results {0} gives "true 0", and an empty grant
            // array gives just "true".
            StringBuilder answer = new StringBuilder(String.valueOf(success));
            for (int result : grantResults) {
                answer.append(' ').append(result);
            }
            answers.add(answer.toString());
        }
    }

    @Test
    public void aGrantedRequestAnswersOnceAndAGrantedPermissionAtOnce() throws Exception {
        GameActivity activity = HostRun.startGame();
        HostRun.settle(200);
        Answers camera = new Answers();
        Rocket.getInstance().checkPermission(activity, new String[]{Manifest.permission.CAMERA}, camera);
        // Nothing is answered while the request is being made; the answer needs the main looper to
        // run.
        assertEquals(List.of(), camera.answers);
        HostRun.settle(100);
        assertEquals(List.of("true 0"), camera.answers);

        Answers again = new Answers();
        Rocket.getInstance().checkPermission(activity, new String[]{Manifest.permission.CAMERA}, again);
        // The permission is already granted, so this answer arrives with no settling.
        assertEquals(List.of("true 0"), again.answers);
    }

    @Test
    public void aDenialWithNoRationaleToShowIsDeniedForGood() throws Exception {
        GameActivity activity = HostRun.startGame();
        HostRun.settle(200);
        Answers answers = new Answers();
        String[] asked = {Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO};
        Rocket.getInstance().checkPermission(activity, asked, answers);
        // Robolectric's shadow keeps the last permission request, and its request code routes the
        // fed result to this request.
        int requestCode = shadowOf(activity).getLastRequestedPermission().requestCode;
        // The user grants the camera and denies the microphone.
        activity.onRequestPermissionsResult(requestCode, asked, new int[]{0, -1});
        // One denial makes the overall answer false, and the denied entry is expected as -2
        // although -1 was fed in.
        assertEquals(List.of("false 0 -2"), answers.answers);
        // The answer is handed on once.
        activity.onRequestPermissionsResult(requestCode, asked, new int[]{0, -1});
        assertEquals(List.of("false 0 -2"), answers.answers);
    }
}
