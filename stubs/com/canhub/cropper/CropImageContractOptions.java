// Stand-in for the Android Image Cropper library (com.canhub.cropper.CropImageContractOptions):
// the input of CropImageContract: the image to crop and the options, set through chained setters.
package com.canhub.cropper;

import android.graphics.Bitmap;
import android.net.Uri;

public class CropImageContractOptions {
    private final Uri uri;
    private final CropImageOptions cropImageOptions;

    public CropImageContractOptions(Uri uri, CropImageOptions cropImageOptions) {
        this.uri = uri;
        this.cropImageOptions = cropImageOptions;
    }

    public Uri getUri() {
        return uri;
    }

    public CropImageOptions getCropImageOptions() {
        return cropImageOptions;
    }

    public CropImageContractOptions setBackgroundColor(int color) {
        cropImageOptions.backgroundColor = color;
        return this;
    }

    /** Fixes the output to aspectRatioX : aspectRatioY. */
    public CropImageContractOptions setAspectRatio(int aspectRatioX, int aspectRatioY) {
        cropImageOptions.aspectRatioX = aspectRatioX;
        cropImageOptions.aspectRatioY = aspectRatioY;
        cropImageOptions.fixAspectRatio = true;
        return this;
    }

    public CropImageContractOptions setOutputCompressFormat(Bitmap.CompressFormat format) {
        cropImageOptions.outputCompressFormat = format;
        return this;
    }
}
