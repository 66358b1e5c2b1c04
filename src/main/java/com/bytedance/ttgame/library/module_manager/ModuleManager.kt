/*
 * Resolves libraries, components and services from key/value metadata. Setting appContext
 * registers an asset-file loader and a manifest loader. getMetaDataMap then fills one shared map
 * from the first loader that returns entries, and every lookup filters that map's keys by a fixed
 * prefix. Libraries and components are parsed on first request and cached in concurrent maps under
 * double-checked locking, so nothing loads until a context is set. Services come from
 * InstanceProvider and are chosen by their @ServiceVariant value; getService also unwraps Proxy__
 * classes through their getProxy method.
 */
package com.bytedance.ttgame.library.module_manager

import android.content.Context

import com.bytedance.ttgame.framework.module.spi.IModuleApi
import com.bytedance.ttgame.library.api_common.annotations.ServiceVariant
import com.bytedance.ttgame.library.module_manager.internal.AndroidManifestMetaDataLoader
import com.bytedance.ttgame.library.module_manager.internal.AssetSingleFileMetaDataLoader
import com.bytedance.ttgame.library.module_manager.internal.InstanceProvider
import com.bytedance.ttgame.library.module_manager.internal.Logger
import com.bytedance.ttgame.library.module_manager.internal.MetaData
import com.bytedance.ttgame.library.module_manager.internal.MetaDataLoader

import java.util.concurrent.ConcurrentHashMap

object ModuleManager {

    /**
     * These caches are keyed by component or library name. An entry is written only after metadata
     * for that name was found, so a miss is looked up again on the next call.
     */
    internal val components = ConcurrentHashMap<String, Component>()
    internal val libraries = ConcurrentHashMap<String, Library>()
    /**
     * The appContext setter fills this list with the asset-file loader before the manifest loader,
     * and that order decides which source getMetaDataMap reads.
     */
    private val metaDataLoaders = ArrayList<MetaDataLoader>()
    private val metaDataMap = LinkedHashMap<String, MetaData>()
    /**
     * Loads lazily under the object's lock. A loader is asked only while the map is still empty,
     * so the first loader that yields any entry supplies all of them and later loaders are
     * skipped. If every loader yields nothing, loading is tried again on each call. Duplicate keys
     * from one loader keep the last value.
     */
    @Synchronized
    private fun getMetaDataMap(): Map<String, MetaData> {
        if (metaDataMap.isEmpty()) {
            metaDataLoaders.forEach {
                if (metaDataMap.isEmpty()) {
                    it.load().forEach { metaData ->
                        metaDataMap[metaData.key] = metaData
                    }
                }
            }
        }
        return metaDataMap
    }

    /**
     * A null assignment is ignored and keeps the previous context. A non-null one stores its
     * application context and appends both loaders.
     */
    var appContext: Context? = null
        set(value) {
            if (value != null) {
                field = value.applicationContext
                metaDataLoaders.add(AssetSingleFileMetaDataLoader(value.applicationContext))
                metaDataLoaders.add(AndroidManifestMetaDataLoader(value.applicationContext))
            }
        }

    /**
     * 是否设置成 debug 状态
     */
    var isDebug = false
        /**
         * 如果是 debug 模式，则打印访问的 api 没定义的信息
         */
        set(value) {
            field = value
            if (value) {
                Logger.level = Logger.LEVEL.VERBOSE
            } else {
                Logger.level = Logger.LEVEL.IMPORTANT
            }
        }


    /**
     * Returns null when no context is set or when the metadata has no key
     * '__gsdk_manifest_library__' plus the name. The containsKey check is repeated inside the lock
     * so that threads racing on the same name parse it once. All later calls return the cached
     * instance.
     */
    fun getLibrary(libraryName: String): Library? {
        if (appContext == null) {
            Logger.logError("没有设置 context，因此无法装载 library $libraryName")
            return null
        }
        if (!this.libraries.containsKey(libraryName)) {
            synchronized(this.libraries) {
                if (!this.libraries.containsKey(libraryName)) {
                    val metaDataKey = "__gsdk_manifest_library__$libraryName"
                    val metaData = getMetaDataMap()[metaDataKey]
                    if (metaData != null) {
                        this.libraries[libraryName] = Library.parse(metaData.value)
                        return this.libraries[libraryName]
                    }
                }
            }
        }
        return this.libraries[libraryName]
    }

    fun hasLibrary(libraryName: String): Boolean {
        return getLibrary(libraryName) != null
    }

    /**
     * Each library key is turned back into a name, e.g. '__gsdk_manifest_library__net' becomes
     * 'net', and resolved through getLibrary. The !! relies on the key having just been read from
     * the same metadata map.
     */
    fun getAllLibraries(): List<Library> {
        if (appContext == null) {
            Logger.logError("没有设置 context，因此无法装载 libraries.")
            return emptyList()
        }
        val libraries = ArrayList<Library>()
        val libraryNames = getMetaDataMap().keys.filter {
            it.startsWith("__gsdk_manifest_library__")
        }.run {
            map {
                it.removePrefix("__gsdk_manifest_library__")
            }
        }
        libraryNames.forEach {
            libraries.add(getLibrary(it)!!)
        }
        return libraries
    }

    fun getComponent(componentName: String): Component? {
        if (appContext == null) {
            Logger.logError("没有设置 context，因此无法装载 component $componentName")
            return null
        }
        if (!this.components.containsKey(componentName)) {
            synchronized(this.components) {
                if (!this.components.containsKey(componentName)) {
                    // LinkedHashMaps keep the modules of each type in the order their metadata
                    // keys appear.
                    val apis = LinkedHashMap<String, ApiModule>()
                    val impls = LinkedHashMap<String, ImplModule>()
                    val bridges = LinkedHashMap<String, BridgeModule>()
                    val demos = LinkedHashMap<String, DemoModule>()
                    // The trailing '__' in the prefix keeps component 'pay' from picking up keys
                    // of a component named 'payment'.
                    val keys = getMetaDataMap().keys.filter {
                        it.startsWith("__gsdk_manifest_component__${componentName}__")
                    }
                    keys.forEach {
                        // Example: '__gsdk_manifest_component__pay__api__core' becomes
                        // 'pay__api__core', which splits to [pay, api, core], giving moduleType
                        // 'api' and moduleName 'core'. A type other than the four below is
                        // skipped.
                        val pass = it.removePrefix("__gsdk_manifest_component__")
                        val item = pass.split("__")
                        val moduleType = item[1]
                        val moduleName = item[2]
                        when (moduleType) {
                            "api" -> apis[moduleName] =
                                ApiModule.parse(getMetaDataMap()[it]!!.value)
                            "impl" -> impls[moduleName] =
                                ImplModule.parse(getMetaDataMap()[it]!!.value)
                            "bridge" -> bridges[moduleName] =
                                BridgeModule.parse(getMetaDataMap()[it]!!.value)
                            "demo" -> demos[moduleName] =
                                DemoModule.parse(getMetaDataMap()[it]!!.value)
                        }
                    }
                    // Cached only when some key matched; an unknown name yields null, so
                    // hasComponent is false for it.
                    if (keys.isNotEmpty()) {
                        this.components[componentName] =
                            Component(componentName, apis, impls, bridges, demos)
                    }
                }
            }
        }
        return this.components[componentName]
    }

    fun hasComponent(componentName: String): Boolean {
        return getComponent(componentName) != null
    }

    /**
     * toSet removes repeated component names, because a component with several modules has one key
     * per module. For example, pay__api__core and pay__impl__core both yield 'pay'.
     */
    fun getAllComponents(): List<Component> {
        if (appContext == null) {
            Logger.logError("没有设置 context，因此无法装载 components.")
            return emptyList()
        }
        val components = ArrayList<Component>()
        getMetaDataMap().keys.filter {
            it.startsWith("__gsdk_manifest_component__")
        }.map {
            it.removePrefix("__gsdk_manifest_component__").split("__")[0]
        }.toSet().forEach {
            components.add(getComponent(it)!!)
        }
        return components
    }

    /**
     * Modules are flattened per component in the order apis, impls, bridges, demos. The result is
     * empty when no context is set, because getAllComponents then returns an empty list.
     */
    fun getAllModules(): List<Module> = ArrayList<Module>().apply {
        getAllComponents().forEach {
            addAll(it.apis.values)
            addAll(it.impls.values)
            addAll(it.bridges.values)
            addAll(it.demos.values)
        }
    }

    /**
     * 取得 Service 类的 service 对象，并指定特定的 variant，适用于一个 Service 接口有多个实现的情况。
     * @param clazz Service 类。
     * @param variant service variant name, 你在实现 Service 的类上用 @ServiceVariant 注解。其中“default” 表示缺省实现。
     * @return (T?) 返回 Service 类的 service 对象。null 表示没有找到。
     */
    @JvmName("getService")
    fun <T : IModuleApi> getService(clazz: Class<T>, variant: String): T? {
        return getService(clazz, false, variant)
    }

    /**
     * 取得 Service 类的 service 对象，并指定特定的 variant，适用于一个 Service 接口有多个实现的情况。
     * @param clazz Service 类。
     * @param forceLoad 是否强制加载。
     * @param variant service variant name, 你在实现 Service 的类上用 @ServiceVariant 注解。其中“default” 表示缺省实现。
     * @return (T?) 返回 Service 类的 service 对象。null 表示没有找到。
     */
    @JvmName("getService")
    @JvmOverloads
    fun <T : IModuleApi> getService(
        clazz: Class<T>, forceLoad: Boolean = false, variant: String = "default"
    ): T? {
        // An instance whose simple class name starts with Proxy__ is replaced by the object its
        // own getProxy returns. The debug log then reports the replacement's class rather than the
        // proxy's.
        val service: T? = findVariantService(clazz, forceLoad, variant)
        if (service != null) {
            var retService: T = service
            if (retService.javaClass.simpleName.startsWith("Proxy__")) {
                retService = getProxy(retService)
            }
            if (isDebug) {
                Logger.logVerbose("Get internal service: ${clazz.name} -> ${retService.javaClass.name}@${retService.hashCode()}")
            }
            return retService
        } else {
            if (isDebug) {
                Logger.logVerbose("Get internal service: ${clazz.name} -> null")
            }
            return null
        }
    }

    /**
     * 取得 full class name 这个 Service 类的 service 对象，并指定特定的 variant，适用于一个 Service 接口有多个实现的情况。
     * @param className Service 类全类名。
     * @param forceLoad 是否强制加载。
     * @param variant service variant name, 你在实现 Service 的类上用 @ServiceVariant 注解。其中“default” 表示缺省实现。
     * @return (IModuleApi?) 返回 Service 类的 service 对象。null 表示没有找到。
     */
    @JvmName("getService")
    @JvmOverloads
    @Throws(ClassNotFoundException::class)
    fun getService(
        className: String, forceLoad: Boolean = false, variant: String = "default"
    ): IModuleApi? {
        // Only Error subclasses, such as NoClassDefFoundError or ExceptionInInitializerError, are
        // caught and logged here. ClassNotFoundException is an Exception, so it reaches the
        // caller, as the @Throws declares.
        try {
            val clazz = Class.forName(className) as Class<IModuleApi>
            return getService(clazz, forceLoad, variant)
        } catch (e: Error) {
            Logger.logError("API 定义类: $className 找不到，error: ${e.message}")
            if (isDebug) {
                e.printStackTrace()
            }
        }
        return null
    }

    /**
     * 取得公开 Service 类的 service 对象，并指定特定的 variant。
     * 与 getService 不同，不会对 Proxy__ 对象取其 proxy。
     * @param clazz Service 类。
     * @param variant service variant name, 你在实现 Service 的类上用 @ServiceVariant 注解。其中“default” 表示缺省实现。
     * @return (T?) 返回 Service 类的 service 对象。null 表示没有找到。
     */
    @JvmName("getPublicService")
    @JvmOverloads
    fun <T : IModuleApi> getPublicService(clazz: Class<T>, variant: String = "default"): T? {
        val retService: T? = findVariantService(clazz, false, variant)
        if (isDebug) {
            Logger.logVerbose(
                "Get public service: ${clazz.name} -> ${
                    if (retService != null) "${retService.javaClass.name}@${retService.hashCode()}"
                    else "null"
                }"
            )
        }
        return retService
    }

    /**
     * Returns the first service in InstanceProvider's list whose variant equals the requested one.
     * If two implementations share a variant, list order decides which one wins.
     */
    private fun <T : IModuleApi> findVariantService(
        clazz: Class<T>,
        forceLoad: Boolean,
        variant: String
    ): T? {
        val services = findServiceList(clazz, forceLoad)
        for (service in services) {
            if (variant == getServiceVariant(service.javaClass)) {
                return service
            }
        }
        if (isDebug) {
            Logger.logVerbose("Service ${clazz.name} 的 variant $variant 没找到！")
        }
        return null
    }

    private fun <T : IModuleApi> findServiceList(clazz: Class<T>, forceLoad: Boolean = false): List<T> =
        InstanceProvider.getService(
            clazz,
            forceLoad
        ) as List<T>

    private fun <T : IModuleApi> getProxy(proxyService: T): T = getProxyByReflect(proxyService)

    /**
     * getDeclaredMethod finds getProxy only when it is declared on the exact runtime class, not
     * inherited, and throws NoSuchMethodException otherwise. The invocation result is cast back to
     * T.
     */
    private fun <T : IModuleApi> getProxyByReflect(proxyService: T): T {
        val method = proxyService.javaClass.getDeclaredMethod("getProxy")
        return method.invoke(proxyService) as T
    }

    private fun <T : IModuleApi> getServiceVariant(serviceClass: Class<T>): String {
        serviceClass.getAnnotation(ServiceVariant::class.java)?.run {
            this.variant?.let { return it }
        }
        return "default"
    }
}
