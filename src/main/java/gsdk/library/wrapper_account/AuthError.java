/*
 * Describes a failed platform sign-in: a user-cancel flag, the platform's error code and message
 * as strings, and optional extras.
 */
package gsdk.library.wrapper_account;

import android.os.Bundle;

/** Why a platform's sign-in did not give a token: cancelled by the user, or the platform's error. */
public class AuthError {
    public boolean isCancel;
    public String platformErrorCode;
    public String platformErrorMsg;
    public Bundle extras;

    public AuthError() {
    }

    public AuthError(boolean isCancel) {
        this.isCancel = isCancel;
    }

    public AuthError(String platformErrorMsg) {
        this.platformErrorMsg = platformErrorMsg;
    }

    public AuthError(String platformErrorCode, String platformErrorMsg) {
        this.platformErrorCode = platformErrorCode;
        this.platformErrorMsg = platformErrorMsg;
    }

    /**
     * Stores the int code as its decimal string, so -1 becomes "-1".
     */
    public AuthError(int platformErrorCode, String platformErrorMsg) {
        this(String.valueOf(platformErrorCode), platformErrorMsg);
    }

    @Override
    public String toString() {
        // Unset fields print as null, e.g. AuthError{isCancel=true, code=null, msg=null}.
        return "AuthError{isCancel=" + isCancel + ", code=" + platformErrorCode + ", msg=" + platformErrorMsg + '}';
    }
}
