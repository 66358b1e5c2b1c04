package gsdk.impl.core.DEFAULT

import java.util.concurrent.Executor

/**
 * Set-up of a remote config environment (BridgeRule in the main process, Logger3 elsewhere):
 * logger, executor, main storage and fallback storages, the repos to open, and the settings
 * requests to run on update.
 */
class CursorCache {
    var logImpl: LoggerImpl? = null
    var executor: Executor? = null
    var configSource: Storage? = null
    var repoNames: List<String>? = null
    var configSources: List<Storage>? = null
    var requests: List<ISettingsRequest>? = null
}
