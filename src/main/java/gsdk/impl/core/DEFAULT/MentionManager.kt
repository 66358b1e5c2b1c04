package gsdk.impl.core.DEFAULT

import java.util.concurrent.CopyOnWriteArrayList

/**
 * Cloud file collection: the consumers asked for files when the monitor's cloud command requests
 * the files of a time window.
 */
object MentionManager {
    private val consumers = CopyOnWriteArrayList<FileConsumer>()

    @JvmStatic
    fun registerConsumer(consumer: FileConsumer) {
        consumers.addIfAbsent(consumer)
    }
}
