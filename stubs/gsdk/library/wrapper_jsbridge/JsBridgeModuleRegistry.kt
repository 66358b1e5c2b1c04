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
