package com.bytedance.ttgame.main.internal.net;

/**
 * API clients bound to one base URL.
 */
public interface IRetrofit {
    <T> T create(Class<T> service);
}
