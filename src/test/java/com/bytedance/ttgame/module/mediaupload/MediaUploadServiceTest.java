/*
 * Walks one image through the media upload service: the test writes a 64x48 PNG, picks it through
 * the album screen and the system document picker, uploads it with a review token, fetches its URL
 * by the uuid the server stored it under, and finally asks for a fast review of an image that was
 * never uploaded. All callbacks append to the one answers list, so each step waits for the list to
 * reach a given size and reads its own entries by index. The steps must run in this order, because
 * each index assumes the earlier steps added exactly their count.
 */
package com.bytedance.ttgame.module.mediaupload;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;

import com.bytedance.ttgame.base.GSDKError;
import com.bytedance.ttgame.library.module_manager.ModuleManager;
import com.bytedance.ttgame.main.internal.IGameSdkConfigService;
import com.bytedance.ttgame.module.mediaupload.api.AccessImageResult;
import com.bytedance.ttgame.module.mediaupload.api.AccessImgCallback;
import com.bytedance.ttgame.module.mediaupload.api.DownLoadImageResult;
import com.bytedance.ttgame.module.mediaupload.api.DownloadImgCallback;
import com.bytedance.ttgame.module.mediaupload.api.IMediaUploadService;
import com.bytedance.ttgame.module.mediaupload.api.ReviewImageResult;
import com.bytedance.ttgame.module.mediaupload.api.ReviewImgCallback;
import com.bytedance.ttgame.module.mediaupload.api.UploadImageResult;
import com.bytedance.ttgame.module.mediaupload.api.UploadImgCallback;
import com.bytedance.ttgame.rocketapi.Rocket;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import example.GameActivity;
import example.HostRun;
import standin.WithStandInServer;

/** Media upload: an image picked from the album, uploaded for review, and fetched back by its uuid. */
public class MediaUploadServiceTest extends WithStandInServer {

    @Test
    public void aPickedImageIsUploadedReviewedAndItsUrlFetchedAndAReviewOfAnUnknownImageIsRejected() throws Exception {
        GameActivity activity = HostRun.startGame();
        IMediaUploadService media = Rocket.getInstance().getComponent(IMediaUploadService.class);
        // The player is logged in.
        ModuleManager.INSTANCE.getService(IGameSdkConfigService.class).setUniqueId("player-1");
        File image = new File(activity.getExternalFilesDir(null), "shot.png");
        try (FileOutputStream out = new FileOutputStream(image)) {
            // The width 64 is what the picked result is checked against below.
            Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }

        List<Object> answers = new CopyOnWriteArrayList<>();
        // The success path adds one AccessImageResult at index 0; a failure adds an error code
        // instead, which would fail the cast below.
        media.accessLocalImage(activity, 1, false, new HashMap<>(), new AccessImgCallback() {
            public void onAccessSuccess(AccessImageResult result) { answers.add(result); }
            public void onAccessFailed(GSDKError error) { answers.add(error.getCode()); }
        });
        // The album screen opens the system's document picker, where the player picks the image.
        Activity access = Robolectric.buildActivity(MediaAccessActivity.class, shadowOf(activity).getNextStartedActivity()).setup().get();
        Intent picker = shadowOf(access).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_OPEN_DOCUMENT, picker.getAction());
        // Returning RESULT_OK with the image's file Uri stands for the player's choice in the
        // picker.
        shadowOf(access).receiveResult(picker, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(image)));
        await(answers, () -> answers.size() == 1);
        AccessImageResult picked = (AccessImageResult) answers.get(0);
        assertEquals(image.getPath(), picked.getImagePath());
        assertEquals(64, picked.getImageWidth());

        Map<String, String> params = new HashMap<>();
        params.put("file_path", picked.getImagePath());
        params.put("image_token", "review-token-1");
        params.put("extra", "chat-7");
        // Success adds two entries, the result and then the extra, so after this step index 1 is
        // the result and index 2 is "chat-7"; a failure adds one and the size-3 wait times out.
        media.uploadGameImage(activity, params, new UploadImgCallback() {
            public void onUploadSuccess(UploadImageResult result, String extra) { answers.add(result); answers.add(extra); }
            public void onUploadFailed(GSDKError error, String extra) { answers.add(error.getCode()); }
            public void onUploading(long percent, String extra) { }
        });
        await(answers, () -> answers.size() == 3);
        UploadImageResult uploaded = (UploadImageResult) answers.get(1);
        assertTrue(uploaded.reviewResult);
        assertEquals(image.getPath(), uploaded.getImagePath());
        assertEquals("chat-7", answers.get(2));
        // Only one upload has happened, so the server's first key is this image's uuid, and its
        // stored bytes must equal the file's.
        String uuid = server.services().uploads().keySet().iterator().next();
        assertArrayEquals(Files.readAllBytes(image.toPath()), server.services().uploads().get(uuid));

        // Only the URL is recorded, at index 3; the extra is passed through but not checked here.
        media.fetchGameImage(activity, uuid, "chat-7", new DownloadImgCallback() {
            public void onDownloadSuccess(DownLoadImageResult result, String extra) { answers.add(result.url); }
            public void onDownloadFailed(GSDKError error, String extra) { answers.add(error.getCode()); }
        });
        await(answers, () -> answers.size() == 4);
        // The server builds the URL from its CDN base and the uuid.
        assertEquals("https://cdn.standin.local/" + uuid, answers.get(3));

        Map<String, String> unknown = new HashMap<>();
        unknown.put("image_token", "review-token-2");
        // This uri was never uploaded, so the review is expected to succeed with a false result; a
        // failure callback would add an Integer and break the Boolean cast at index 4.
        unknown.put("image_uri", "image/never-uploaded");
        media.fastRequestReview(activity, unknown, new ReviewImgCallback() {
            public void onReviewSuccess(ReviewImageResult result) { answers.add(result.reviewResult); }
            public void onReviewFailed(GSDKError error) { answers.add(error.getCode()); }
        });
        await(answers, () -> answers.size() == 5);
        assertFalse((Boolean) answers.get(4));
    }
}
