/*
 * Holds an account's audit state (a flag, the profile under audit and a last-update time) as
 * public fields with plain accessors.
 */
package gsdk.library.wrapper_account;

public class AccountInfo {

    public boolean auditing;
    public UserProfile auditInfo;
    /**
     * Boxed Long, so it is null until set, and unboxing it while unset throws.
     */
    public Long lastUpdateTime;

    public boolean isAuditing() {
        return auditing;
    }

    public void setAuditing(boolean auditing) {
        this.auditing = auditing;
    }

    public UserProfile getAuditInfo() {
        return auditInfo;
    }

    public void setAuditInfo(UserProfile auditInfo) {
        this.auditInfo = auditInfo;
    }

    public Long getLastUpdateTime() {
        return lastUpdateTime;
    }

    public void setLastUpdateTime(Long lastUpdateTime) {
        this.lastUpdateTime = lastUpdateTime;
    }
}
