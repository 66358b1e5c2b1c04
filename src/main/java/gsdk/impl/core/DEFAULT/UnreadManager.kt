package gsdk.impl.core.DEFAULT

/**
 * The SDK's hook object handed to the APM config (ApmConfig.setUnreadManager).
 */
class UnreadManager
