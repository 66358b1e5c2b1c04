// Stand-in for the Android Image Cropper library (com.canhub.cropper.CropImageActivity): crops the
// image it is given without asking: the largest centred area of the requested aspect ratio, drawn
// over the background colour, written to the app's cache (cropped/) in the requested format. Its
// result carries the file's Uri.
package com.canhub.cropper;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Bundle;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Unlike the library's activity, which shows a crop window for the user to move and resize, this
 * stub shows nothing and finishes within onCreate, so the crop depends only on the Intent's
 * extras.
 */
public class CropImageActivity extends Activity {
    static final String EXTRA_BACKGROUND_COLOR = "crop_background_color";
    static final String EXTRA_FIX_ASPECT_RATIO = "crop_fix_aspect_ratio";
    static final String EXTRA_ASPECT_X = "crop_aspect_x";
    static final String EXTRA_ASPECT_Y = "crop_aspect_y";
    static final String EXTRA_FORMAT = "crop_format";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Uri output = null;
        try {
            output = crop(getIntent());
        } catch (Exception ignored) {
        }
        if (output == null) {
            setResult(RESULT_CANCELED);
        } else {
            setResult(RESULT_OK, new Intent().setData(output));
        }
        finish();
    }

    private Uri crop(Intent intent) throws Exception {
        Uri source = intent.getData();
        if (source == null) {
            return null;
        }
        Bitmap bitmap;
        try (InputStream in = getContentResolver().openInputStream(source)) {
            bitmap = BitmapFactory.decodeStream(in);
        }
        if (bitmap == null) {
            return null;
        }
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        Rect area = new Rect(0, 0, width, height);
        int ax = intent.getIntExtra(EXTRA_ASPECT_X, 1);
        int ay = intent.getIntExtra(EXTRA_ASPECT_Y, 1);
        if (intent.getBooleanExtra(EXTRA_FIX_ASPECT_RATIO, false) && ax > 0 && ay > 0) {
            if ((long) width * ay > (long) height * ax) {
                int w = (int) ((long) height * ax / ay);
                area = new Rect((width - w) / 2, 0, (width - w) / 2 + w, height);
            } else {
                int h = (int) ((long) width * ay / ax);
                area = new Rect(0, (height - h) / 2, width, (height - h) / 2 + h);
            }
        }
        Bitmap cropped = Bitmap.createBitmap(Math.max(1, area.width()), Math.max(1, area.height()), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(cropped);
        canvas.drawColor(intent.getIntExtra(EXTRA_BACKGROUND_COLOR, 0));
        canvas.drawBitmap(bitmap, area, new Rect(0, 0, cropped.getWidth(), cropped.getHeight()), null);

        String formatName = intent.getStringExtra(EXTRA_FORMAT);
        Bitmap.CompressFormat format = formatName == null ? Bitmap.CompressFormat.JPEG : Bitmap.CompressFormat.valueOf(formatName);
        String extension = format == Bitmap.CompressFormat.PNG ? "png" : format == Bitmap.CompressFormat.JPEG ? "jpg" : "webp";
        File dir = new File(getCacheDir(), "cropped");
        dir.mkdirs();
        File file = new File(dir, "cropped_" + System.currentTimeMillis() + "." + extension);
        try (OutputStream out = new FileOutputStream(file)) {
            if (!cropped.compress(format, 90, out)) {
                return null;
            }
        }
        return Uri.fromFile(file);
    }
}
