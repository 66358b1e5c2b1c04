package com.bytedance.ttgame.module.mediaupload.api;

/**
 * Outcome of an image review: true passed, false rejected, null unknown.
 */
public class ReviewImageResult {
    public final Boolean reviewResult;

    public ReviewImageResult(Boolean reviewResult) {
        this.reviewResult = reviewResult;
    }
}
