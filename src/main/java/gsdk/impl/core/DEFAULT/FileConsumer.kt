package gsdk.impl.core.DEFAULT

import org.json.JSONObject

/**
 * Answers a cloud request for files of a time window (seconds): consume returns the paths to send,
 * getResult tells how that went.
 */
interface FileConsumer {
    fun consume(st: Long, et: Long, extra: JSONObject): List<String>?

    fun getResult(): ConsumerResult
}
