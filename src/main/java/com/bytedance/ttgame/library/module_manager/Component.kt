package com.bytedance.ttgame.library.module_manager

/**
 * A component declared by the `__gsdk_manifest_component__<component>__<type>__<name>` metadata
 * entries, with its modules keyed by module name.
 */
class Component(
    val name: String,
    val apis: Map<String, ApiModule>,
    val impls: Map<String, ImplModule>,
    val bridges: Map<String, BridgeModule>,
    val demos: Map<String, DemoModule>,
) {
    override fun toString() = "Component(name=$name, apis=${apis.keys}, impls=${impls.keys}, " +
            "bridges=${bridges.keys}, demos=${demos.keys})"
}

/**
 * Something shipped as its own package: an implementation module or a library.
 */
interface GSDKArtifact {
    val name: String
}

/**
 * One module of a component.
 */
abstract class Module {
    abstract val name: String

    override fun toString() = "${javaClass.simpleName}(name=$name)"
}

class ApiModule(override val name: String) : Module() {
    companion object {
        @JvmStatic
        fun parse(value: String): ApiModule = ApiModule(parseName(value))
    }
}

class ImplModule(override val name: String) : Module(), GSDKArtifact {
    companion object {
        @JvmStatic
        fun parse(value: String): ImplModule = ImplModule(parseName(value))
    }
}

class BridgeModule(override val name: String) : Module() {
    companion object {
        @JvmStatic
        fun parse(value: String): BridgeModule = BridgeModule(parseName(value))
    }
}

class DemoModule(override val name: String) : Module() {
    companion object {
        @JvmStatic
        fun parse(value: String): DemoModule = DemoModule(parseName(value))
    }
}

/**
 * A library declared by a `__gsdk_manifest_library__<library>` metadata entry.
 */
class Library(override val name: String) : GSDKArtifact {
    override fun toString() = "Library(name=$name)"

    companion object {
        @JvmStatic
        fun parse(value: String): Library = Library(parseName(value))
    }
}

/**
 * A metadata value is one `key=value` pair per line, e.g. `name=im`. The `name` entry is the
 * artifact name; a value without one is taken as the name itself.
 */
private fun parseName(value: String): String {
    value.lineSequence().forEach { line ->
        val index = line.indexOf('=')
        if (index > 0 && line.substring(0, index).trim() == "name") {
            return line.substring(index + 1).trim()
        }
    }
    return value.trim()
}
