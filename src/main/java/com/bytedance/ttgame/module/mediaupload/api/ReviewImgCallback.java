/*
 * Two outcomes: onReviewSuccess carries a ReviewImageResult, whose value may be null, and
 * onReviewFailed carries a GSDKError.
 */
package com.bytedance.ttgame.module.mediaupload.api;

import com.bytedance.ttgame.base.GSDKError;

/**
 * Result of IMediaUploadService.fastRequestReview.
 */
public interface ReviewImgCallback {
    void onReviewSuccess(ReviewImageResult result);

    void onReviewFailed(GSDKError error);
}
