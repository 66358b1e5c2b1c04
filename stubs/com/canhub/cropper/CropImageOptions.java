// Stand-in for the Android Image Cropper library (com.canhub.cropper.CropImageOptions): how an
// image is cropped: the output aspect ratio, the colour behind transparent parts, the output format.
package com.canhub.cropper;

import android.graphics.Bitmap;
import android.graphics.Color;

public class CropImageOptions {
    public int backgroundColor = Color.TRANSPARENT;
    public int aspectRatioX = 1;
    public int aspectRatioY = 1;
    public boolean fixAspectRatio;
    public Bitmap.CompressFormat outputCompressFormat = Bitmap.CompressFormat.JPEG;
}
