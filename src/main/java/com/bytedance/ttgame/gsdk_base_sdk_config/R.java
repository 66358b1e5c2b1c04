package com.bytedance.ttgame.gsdk_base_sdk_config;

public final class R {
}
