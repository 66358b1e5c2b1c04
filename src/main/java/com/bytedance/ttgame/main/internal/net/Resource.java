package com.bytedance.ttgame.main.internal.net;

/**
 * A value with its loading state, as handed to observers of a bound resource. logId is the
 * server's log id of the request behind it (header x-tt-logid), when there was one.
 */
public class Resource<T> {

    public enum Status {
        SUCCESS, ERROR, LOADING
    }

    public final Status status;
    public final T data;
    public final String message;
    public final String logId;

    public Resource(Status status, T data, String message, String logId) {
        this.status = status;
        this.data = data;
        this.message = message;
        this.logId = logId;
    }

    public static <T> Resource<T> success(T data) {
        return new Resource<>(Status.SUCCESS, data, null, null);
    }

    public static <T> Resource<T> loading(T data) {
        return new Resource<>(Status.LOADING, data, null, null);
    }

    @Override
    public String toString() {
        return "Resource{status=" + status + ", data=" + data + ", message='" + message + "', logId='" + logId + "'}";
    }
}
