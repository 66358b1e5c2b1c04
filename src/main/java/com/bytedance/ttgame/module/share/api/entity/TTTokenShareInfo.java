package com.bytedance.ttgame.module.share.api.entity;

/** The share token (password text) a token share shows and copies. */
public class TTTokenShareInfo {
}
