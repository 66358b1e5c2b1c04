/*
 * Holds the upload token answer that TokenRequest's handleResponse builds from upload_token_body:
 * the upload domains, the authorization value and the user key. The getters return the stored
 * references, including the list itself.
 */
package gsdk.impl.im.DEFAULT;

import java.util.List;

/**
 * Where and with what the attachments of messages are uploaded.
 */
public class UploadTokenInfo {
    private List<String> uploadDomains;
    private String authorization;
    private String userKey;

    public UploadTokenInfo(List<String> uploadDomains, String authorization, String userKey) {
        this.uploadDomains = uploadDomains;
        this.authorization = authorization;
        this.userKey = userKey;
    }

    public List<String> getUploadDomains() {
        return uploadDomains;
    }

    public String getAuthorization() {
        return authorization;
    }

    public String getUserKey() {
        return userKey;
    }
}
