// Stand-in for the IM SDK's protocol type com.bytedance.im.core.proto.ProfileBatchGetInfoRequestBody (Wire-style: public fields,
// a Builder with one setter a field); its messages travel as JSON in the long connection's frames.
package com.bytedance.im.core.proto;

import java.util.List;

public final class ProfileBatchGetInfoRequestBody {
    public List<Long> userids;

    public static final class Builder {
        private final ProfileBatchGetInfoRequestBody value = new ProfileBatchGetInfoRequestBody();

        public Builder userids(List<Long> userids) {
            value.userids = userids;
            return this;
        }

        public ProfileBatchGetInfoRequestBody build() {
            return value;
        }
    }
}
