/*
 * Looks up several user profiles in one request. requestProfiles puts the uid list into a batch
 * body and sends it with requestCode. onResult then gives the listener the returned profiles on
 * success, or the response on failure.
 */
package gsdk.impl.im.DEFAULT

import com.bytedance.im.core.proto.IMCMD
import com.bytedance.im.core.proto.Profile
import com.bytedance.im.core.proto.ProfileBatchGetInfoRequestBody
import com.bytedance.im.core.proto.RequestBody

class ProfileBatchGetInfoTask(listener: Callback2<List<Profile>>, @JvmField val requestCode: Int) :
    BaseImHandler<List<Profile>>(IMCMD.PROFILE_BATCH_GET_INFO.value, listener) {
    override fun onResult(item: ImResponse, key: Runnable?) {
        if (isSuccess(item)) {
            // isSuccess only requires the batch body, so a body whose profiles field is null
            // yields an empty list instead of a failure.
            val profiles = item.getResponse()?.body?.profile_batch_get_info_body?.profiles ?: emptyList()
            notifySuccess(profiles)
        } else {
            notifyFailure(item)
        }
    }

    fun requestProfiles(uids: List<Long>) {
        val body = ProfileBatchGetInfoRequestBody.Builder().userids(uids).build()
        val requestBody = RequestBody.Builder().profile_batch_get_info_body(body).build()
        sendRequest(requestBody, requestCode)
    }

    override fun isSuccess(item: ImResponse?): Boolean {
        return item != null && item.isSuccessful() && item.getResponse()?.body?.profile_batch_get_info_body != null
    }


    override fun isCacheable(): Boolean {
        return true
    }
}
