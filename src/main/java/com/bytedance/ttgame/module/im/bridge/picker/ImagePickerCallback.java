package com.bytedance.ttgame.module.im.bridge.picker;

import java.util.List;

/**
 * Gets the paths of the images the user picked (none when the picker was left).
 */
public interface ImagePickerCallback {
    void onResult(List<String> imagePaths);
}
