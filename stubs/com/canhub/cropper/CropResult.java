// Stand-in for the Android Image Cropper library (com.canhub.cropper.CropResult): the outcome of a
// crop: the cropped image (a file Uri) or the error.
package com.canhub.cropper;

import android.net.Uri;

public class CropResult {
    private final Uri uriContent;
    private final Exception error;

    public CropResult(Uri uriContent, Exception error) {
        this.uriContent = uriContent;
        this.error = error;
    }

    public boolean isSuccessful() {
        return error == null && uriContent != null;
    }

    public Uri getUriContent() {
        return uriContent;
    }

    public Exception getError() {
        return error;
    }
}
