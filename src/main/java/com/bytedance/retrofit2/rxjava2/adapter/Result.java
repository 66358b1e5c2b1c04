package com.bytedance.retrofit2.rxjava2.adapter;

import com.bytedance.retrofit2.SsResponse;

import javax.annotation.Nullable;

/**
 * Holds either a response or an error. The factories require their argument to be non-null and
 * leave the other field null, but the public constructor accepts any pair, including both null.
 */
public final class Result<T> {

    @Nullable
    public final Throwable error;
    @Nullable
    public final SsResponse<T> response;

    public static <T> Result<T> error(Throwable error) {
        if (error == null) {
            throw new NullPointerException("error == null");
        }
        return new Result<>(null, error);
    }

    public static <T> Result<T> response(SsResponse<T> response) {
        if (response == null) {
            throw new NullPointerException("response == null");
        }
        return new Result<>(response, null);
    }

    public Result(@Nullable SsResponse<T> response, @Nullable Throwable error) {
        this.response = response;
        this.error = error;
    }

    /**
     * The response received from executing an HTTP request. Only present when {@link #isError()} is
     * false, {@code null} otherwise.
     */
    @Nullable
    public SsResponse<T> response() {
        return response;
    }

    /**
     * The error from attempting to execute an HTTP request. Only present when {@link #isError()}
     * is true, {@code null} otherwise.
     */
    @Nullable
    public Throwable error() {
        return error;
    }

    /**
     * Indicates whether executing the HTTP request failed, i.e. whether {@link #error()} is present.
     */
    public boolean isError() {
        // Only the error field is checked, so a Result holding both a response and an error counts
        // as an error.
        return error != null;
    }
}
