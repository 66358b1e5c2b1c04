// Stand-in for the JS-bridge library's call result (gsdk.library.wrapper_jsbridge.JsBridgeResult):
// a status code (1 success, 0 error, -1 no privilege, -2 warning, -3 failure), a message and data,
// as the page receives them.
package gsdk.library.wrapper_jsbridge

import org.json.JSONObject

open class JsBridgeResult(
    @JvmField val code: Int,
    @JvmField val message: String?,
    @JvmField val data: JSONObject?
) {
    /** The answer as the page reads it: {code, msg, data}. */
    fun toJson(): JSONObject = JSONObject().put("code", code).put("msg", message).put("data", data ?: JSONObject())

    companion object {
        fun createSuccessResult(data: JSONObject?, message: String?) = JsBridgeResult(1, message, data)
        fun createErrorResult(message: String?, data: JSONObject?) = JsBridgeResult(0, message, data)
        fun createNoPrivilegeResult(message: String?, data: JSONObject?) = JsBridgeResult(-1, message, data)
        fun createWarningResult(message: String?, data: JSONObject?) = JsBridgeResult(-2, message, data)
        fun createFailureResult(message: String?, data: JSONObject?) = JsBridgeResult(-3, message, data)
    }

    /** Results as the share module builds them: data first is a success, a message first an error. */
    object Builder {
        @JvmStatic fun create(data: JSONObject?, message: String?) = createSuccessResult(data, message)
        @JvmStatic fun create(message: String?, data: JSONObject?) = createErrorResult(message, data)
        @JvmStatic fun create(message: String?) = createErrorResult(message, null)
    }
}
