/*
 * Declares three constants, SHOW, DENIED and GRANTED, with no fields or methods.
 */
package com.bytedance.ttgame.module.share.api.entity;

public enum TTSharePermissionType {
    SHOW,
    DENIED,
    GRANTED;
}
