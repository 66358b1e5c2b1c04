package com.bytedance.ttgame.module.share.api.entity;

/** The Douyin mini program a Douyin share links to. */
public class TTDYMicroAppInfo {
}
