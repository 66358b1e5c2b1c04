package com.bytedance.ttgame.wrapper_libvcn;

public final class R {
}
