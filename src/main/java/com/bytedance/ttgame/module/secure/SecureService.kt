package com.bytedance.ttgame.module.secure

import com.bytedance.ttgame.channel.utils.EmulatorDetector
import com.bytedance.ttgame.module.secure.api.ISecureEmulatorCallback
import com.bytedance.ttgame.module.secure.api.ISecureService
import security.SecuritySdk

/**
 * Device risk checks over the security SDK: the game user it reports about, reports on demand
 * (e.g. at pay), and the emulator check from the device's build properties, which answers at once.
 * The visitor (guest) login is not offered on an emulator.
 */
class SecureService : ISecureService {

    override fun setUserInfo(userType: Int, roleId: String?, serverId: String?) {
        SecuritySdk.setUserInfo(userType, roleId ?: "", serverId ?: "")
    }

    override fun reportNow(scene: String?) {
        SecuritySdk.reportNow(scene ?: "")
    }

    override fun getEmulatorType(): String? = EmulatorDetector.getEmulatorTypeFromBuild()

    override fun isEmulatorBackUp(callback: ISecureEmulatorCallback) {
        val type = getEmulatorType()
        callback.OnSuccess(type != null, type ?: "")
    }

    override fun emulatorJudgmentWaitTime(): Long = 0

    override fun canShowVisitor(): Boolean = getEmulatorType() == null
}
