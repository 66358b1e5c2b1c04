// Stand-in for the JS-bridge library's module registry: holds the bridge modules whose
// @BridgeMethod methods web pages may call.
package gsdk.library.wrapper_jsbridge

class JsBridgeModuleRegistry {
    companion object {
        val modules = mutableListOf<Any>()

        fun registerModule(module: Any) {
            modules.add(module)
        }
    }
}

/** The same registry under the name the share module uses (JsBridgeManager.instance.registerModule). */
class JsBridgeManager {
    companion object {
        val instance = JsBridgeModuleRegistry
    }
}
