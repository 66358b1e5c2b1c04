/*
 * A passport user with display fields added; UserParser.Default fills all three from the server's
 * answer.
 */
package gsdk.library.wrapper_account;

public class DetailedUserInfo extends UserInfo2 {
    public String screenName;
    public String userName;
    public String avatarUrl;

    public String getUserName() {
        return userName;
    }

    public String getAvatarUrl() {
        return avatarUrl;
    }
}
