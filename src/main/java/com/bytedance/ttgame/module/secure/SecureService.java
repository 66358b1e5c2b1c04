package com.bytedance.ttgame.module.secure;

import com.bytedance.ttgame.channel.utils.EmulatorDetector;
import com.bytedance.ttgame.module.secure.api.ISecureEmulatorCallback;
import com.bytedance.ttgame.module.secure.api.ISecureService;

import timber.log.Timber;

/**
 * The risk checks without the device-risk SDK (not served): the emulator check reads the build
 * properties, no wait is asked and the guest login is offered; a report names the scene and the
 * user it is about.
 */
public class SecureService implements ISecureService {
    public int userType;
    public String roleId;
    public String serverId;

    @Override
    public void setUserInfo(int userType, String roleId, String serverId) {
        this.userType = userType;
        this.roleId = roleId;
        this.serverId = serverId;
    }

    @Override
    public void reportNow(String scene) {
        Timber.tag("SecureService").i("report %s: user type %d, role %s, server %s", scene, userType, roleId, serverId);
    }

    @Override
    public String getEmulatorType() {
        return EmulatorDetector.getEmulatorTypeFromBuild();
    }

    @Override
    public void isEmulatorBackUp(ISecureEmulatorCallback callback) {
        String type = getEmulatorType();
        callback.OnSuccess(type != null, type == null ? "" : type);
    }

    @Override
    public long emulatorJudgmentWaitTime() {
        return 0;
    }

    @Override
    public boolean canShowVisitor() {
        return true;
    }
}
