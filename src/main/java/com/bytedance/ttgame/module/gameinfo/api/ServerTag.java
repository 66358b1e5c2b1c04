package com.bytedance.ttgame.module.gameinfo.api;

/**
 * A server tag; the game reads 1001 and 1101 as "recommended".
 */
public class ServerTag {
    public int value;

    public int getValue() {
        return value;
    }
}
