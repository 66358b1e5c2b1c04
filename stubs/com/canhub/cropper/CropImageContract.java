// Stand-in for the Android Image Cropper library (com.canhub.cropper.CropImageContract): the
// Activity Result contract that crops an image in CropImageActivity.
package com.canhub.cropper;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import androidx.activity.result.contract.ActivityResultContract;

/**
 * Builds an Intent for CropImageActivity from the crop options, and turns that Activity's answer
 * into the cropped image's Uri, or into an error when the crop is canceled.
 */
public class CropImageContract extends ActivityResultContract<CropImageContractOptions, CropResult> {
    @Override
    public Intent createIntent(Context context, CropImageContractOptions input) {
        CropImageOptions options = input.getCropImageOptions();
        return new Intent(context, CropImageActivity.class)
                .setData(input.getUri())
                .putExtra(CropImageActivity.EXTRA_BACKGROUND_COLOR, options.backgroundColor)
                .putExtra(CropImageActivity.EXTRA_FIX_ASPECT_RATIO, options.fixAspectRatio)
                .putExtra(CropImageActivity.EXTRA_ASPECT_X, options.aspectRatioX)
                .putExtra(CropImageActivity.EXTRA_ASPECT_Y, options.aspectRatioY)
                .putExtra(CropImageActivity.EXTRA_FORMAT, options.outputCompressFormat.name());
    }

    @Override
    public CropResult parseResult(int resultCode, Intent intent) {
        if (resultCode != Activity.RESULT_OK || intent == null) {
            return new CropResult(null, new Exception("crop cancelled"));
        }
        Uri uri = intent.getData();
        return uri == null ? new CropResult(null, new Exception("no cropped image")) : new CropResult(uri, null);
    }
}
