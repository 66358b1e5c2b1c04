/*
 * Looks up a single user's profile. requestProfile sends the uid and the optional fromSource flag
 * with requestCode. onResult passes the returned Profile to the listener when isSuccess holds, and
 * the response to notifyFailure when it does not.
 */
package gsdk.impl.im.DEFAULT

import com.bytedance.im.core.proto.IMCMD
import com.bytedance.im.core.proto.Profile
import com.bytedance.im.core.proto.ProfileGetInfoRequestBody
import com.bytedance.im.core.proto.RequestBody

class ProfileGetInfoTask(listener: Callback2<Profile>, @JvmField val requestCode: Int) :
    BaseImHandler<Profile>(IMCMD.PROFILE_GET_INFO.value, listener) {

    override fun onResult(item: ImResponse, key: Runnable?) {
        if (isSuccess(item)) {
            val profile = item.getResponse()?.body?.profile_get_info?.profile
            notifySuccess(profile)
        } else {
            notifyFailure(item)
        }
    }

    fun requestProfile(uid: Long, fromSource: Boolean?) {
        val body = ProfileGetInfoRequestBody.Builder().userid(uid).from_source(fromSource).build()
        sendRequest(RequestBody.Builder().profile_get_info(body).build(), requestCode)
    }

    override fun isSuccess(item: ImResponse?): Boolean {
        // Unlike the batch task, success here requires the nested profile itself, so a reply body
        // without a profile goes to notifyFailure.
        return item != null && item.isSuccessful() && item.getResponse()?.body?.profile_get_info?.profile != null
    }


    override fun isCacheable(): Boolean {
        return true
    }
}
