// Stands in for the RSDK plugin host's GameUserInfo: the game user the host hands to a user
// plugin (InterfaceUser.setGameUserInfo). No plugin reads any of its members.
package com.peltetra.framework;

public class GameUserInfo {
}
