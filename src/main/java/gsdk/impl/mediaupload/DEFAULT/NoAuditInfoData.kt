/*
 * Request body for uploadNoAudit, identifying the app, server and role.
 */
package gsdk.impl.mediaupload.DEFAULT

import com.google.gson.annotations.SerializedName

internal data class NoAuditInfoData(
        @SerializedName("app_id") val appId: Int,

        @SerializedName("server_id") val serverId: String,

        @SerializedName("role_id") val roleId: String
)
