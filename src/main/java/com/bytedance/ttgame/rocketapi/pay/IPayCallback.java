package com.bytedance.ttgame.rocketapi.pay;

/** The game's callback for pay calls: both outcomes carry the same result type. */
public interface IPayCallback<T> {
    void onSuccess(T result);

    void onFailed(T result);
}
