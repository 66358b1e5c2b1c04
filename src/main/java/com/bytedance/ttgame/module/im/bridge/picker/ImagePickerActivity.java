/*
 * Runs one pick round: onCreate opens the system document picker for openable images, with
 * multi-select only when ImagePicker's count exceeds 1, and onActivityResult hands the uris to
 * ImagePicker and finishes.
 */
package com.bytedance.ttgame.module.im.bridge.picker;

import android.app.Activity;
import android.content.ClipData;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;

/**
 * The picker's screen: asks the system's document picker for up to ImagePicker.imageCount
 * images, hands what was picked to ImagePicker and closes.
 */
public class ImagePickerActivity extends Activity {
    private static final int REQUEST_PICK = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Only on a fresh create, so a recreated activity does not open a second picker.
        if (savedInstanceState == null) {
            Intent pick = new Intent(Intent.ACTION_OPEN_DOCUMENT)
                    .addCategory(Intent.CATEGORY_OPENABLE)
                    .setType("image/*")
                    .putExtra(Intent.EXTRA_ALLOW_MULTIPLE, ImagePicker.Companion.getImageCount() > 1);
            startActivityForResult(pick, REQUEST_PICK);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode != REQUEST_PICK) {
            return;
        }
        List<Uri> uris = new ArrayList<>();
        // On cancel or a null intent the list stays empty, and ImagePicker is still called with
        // it.
        if (resultCode == RESULT_OK && data != null) {
            ClipData clip = data.getClipData();
            if (clip != null) {
                // Keeps at most the image count, but at least 1: with a count of 3 and 5 images
                // picked, the first 3 are kept.
                for (int i = 0; i < clip.getItemCount() && uris.size() < Math.max(1, ImagePicker.Companion.getImageCount()); i++) {
                    uris.add(clip.getItemAt(i).getUri());
                }
            } else if (data.getData() != null) {
                uris.add(data.getData());
            }
        }
        ImagePicker.Companion.getImageUri(uris);
        finish();
    }
}
