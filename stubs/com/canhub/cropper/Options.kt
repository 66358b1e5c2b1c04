// Stand-in for the Android Image Cropper library (com.canhub.cropper.options): builds the input
// of CropImageContract for an image, e.g. options(uri) { setAspectRatio(16, 9) }.
package com.canhub.cropper

import android.net.Uri

fun options(uri: Uri? = null, builder: CropImageContractOptions.() -> Unit = {}): CropImageContractOptions {
    val options = CropImageContractOptions(uri, CropImageOptions())
    options.builder()
    return options
}
