package com.bytedance.ttgame.sdk.module.core.internal;

/**
 * Base of the host constants classes; ChannelConstants holds the hosts of this build.
 */
public class RocketConstants {
}
