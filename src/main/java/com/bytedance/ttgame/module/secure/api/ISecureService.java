package com.bytedance.ttgame.module.secure.api;

import com.bytedance.ttgame.framework.module.spi.IModuleApi;

/**
 * Device and account risk checks: emulator detection, visitor-login gate, and the user the
 * checks are reported for.
 */
public interface ISecureService extends IModuleApi {
    /** The user the reports are about: login user type, game role and server. */
    void setUserInfo(int userType, String roleId, String serverId);

    /** Reports the device state now, for the given scene (e.g. "pay"). */
    void reportNow(String scene);

    /** The emulator's name when the device is one, else null. */
    String getEmulatorType();

    /** Runs the emulator check and reports the result to the callback. */
    void isEmulatorBackUp(ISecureEmulatorCallback callback);

    /** How long (ms) login waits for the emulator check. */
    long emulatorJudgmentWaitTime();

    /** Whether the visitor (guest) login may be offered on this device. */
    boolean canShowVisitor();
}
