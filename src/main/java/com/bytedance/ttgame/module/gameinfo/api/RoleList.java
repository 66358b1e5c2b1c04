package com.bytedance.ttgame.module.gameinfo.api;

/**
 * The user's roles, as the game info server returns them (sent to the game as JSON).
 */
public class RoleList {
}
