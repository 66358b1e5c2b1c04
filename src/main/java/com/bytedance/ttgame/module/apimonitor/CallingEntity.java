/*
 * Marker type with no members for a parsed API caller. Handler.parseEntity returns one of its two
 * implementations.
 */
package com.bytedance.ttgame.module.apimonitor;

public interface CallingEntity {
}
