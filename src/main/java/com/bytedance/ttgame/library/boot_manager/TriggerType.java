package com.bytedance.ttgame.library.boot_manager;

import androidx.annotation.IntDef;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Boot triggers: 1 SDK init, 2 device id ready, 4 main activity created (after 2),
 * 8 attachBaseContext, 16 device id and install id ready, 32 modules initialised.
 * A task's triggerOn() may combine several as a bit mask.
 */
@IntDef({1, 2, 4, 8, 16, 32})
@Retention(RetentionPolicy.SOURCE)
@Target({ElementType.METHOD, ElementType.PARAMETER, ElementType.FIELD, ElementType.LOCAL_VARIABLE})
public @interface TriggerType {
}
