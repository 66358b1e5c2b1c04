/*
 * Response type holding profile data on top of ApiResponse2's success flag and error code: a
 * token, cancel-related fields, tickets, a conflict user, a UserInfo2 and tip strings. All fields
 * are public and start null or zero. Only profileKey has accessors.
 */
package gsdk.library.wrapper_account;

public class ProfileResponse extends ApiResponse2{
    public String authToken;

    public String mCancelToken;

    public String mCancelAvatarUrl;

    public String mCancelNickName;

    public long mCancelTime;

    public long mCancelApplyTime;

    public String mSharkTicket;

    public String profileKey;

    public String verifyTicket;

    public ConflictUser mConflictUser;

    public UserInfo2 userInfo;

    public String errorTip;

    public String confirmTip;

    public String notLoginTicket;


    public ProfileResponse(boolean success, int platformErrorCode) {
        super(success, platformErrorCode);
    }

    public String getProfileKey() {
        return profileKey;
    }

    public void setProfileKey(String profileKey) {
        this.profileKey = profileKey;
    }
}
