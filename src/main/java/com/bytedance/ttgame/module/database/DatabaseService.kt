/*
 * Exposes the SDK database's DAOs through IDatabaseService and sets up the shared
 * SdkDatabaseManager lazily, on first use. Every public entry point calls ensureInit first, so
 * callers may ask for a DAO without calling init beforehand. Each entry point wraps its work in
 * moduleApiMonitor.onApiEnter and onApiExit calls that carry the same strings. The exit call runs
 * inside apply on the returned DAO, so it fires only once the DAO has been obtained.
 * requestCloudDao and loadFusionUserInfoDao take their DAOs from dbManager's database, while the
 * two properties get theirs from DbEncryptionHelper.
 */
package com.bytedance.ttgame.module.database

import com.bytedance.ttgame.library.module_manager.ModuleManager
import com.bytedance.ttgame.main.internal.IMainInternalService
import com.bytedance.ttgame.module.apimonitor.ModuleApiMonitor
import com.bytedance.ttgame.module.database.api.FusionUserInfoDao
import com.bytedance.ttgame.module.database.api.IDatabaseService
import com.bytedance.ttgame.module.database.api.RequestCloudDao
import com.bytedance.ttgame.module.database.api.UserInfoDao
import gsdk.impl.main.DEFAULT.DbEncryptionHelper
import gsdk.impl.main.DEFAULT.SdkDatabaseManager

class DatabaseService : IDatabaseService {

    /**
     * A single monitor instance is shared by all entry points of this service.
     */
    val moduleApiMonitor = ModuleApiMonitor()
    /**
     * Null until ensureInit runs; it then holds the SdkDatabaseManager instance and is never
     * cleared in this class.
     */
    var dbManager: SdkDatabaseManager? = null

    override fun init() {
        // These strings are repeated in the matching onApiExit call below, so keep both in step
        // when renaming a member.
        moduleApiMonitor.onApiEnter(
            "main:impl:DEFAULT",
            "com.bytedance.ttgame.module.database.api.IDatabaseService",
            "com.bytedance.ttgame.module.database.DatabaseService",
            "init",
            arrayOf(),
            "void"
        )
        ensureInit()
        moduleApiMonitor.onApiExit(
            "main:impl:DEFAULT",
            "com.bytedance.ttgame.module.database.api.IDatabaseService",
            "com.bytedance.ttgame.module.database.DatabaseService",
            "init",
            arrayOf(),
            "void"
        )
    }

    /**
     * Does work only while dbManager is null: it fetches the app context, initializes
     * SdkDatabaseManager and caches the instance, so later calls return at once.
     */
    private fun ensureInit() {
        if (dbManager == null) {
            val iMainInternalService: IMainInternalService =
                ModuleManager.getService(IMainInternalService::class.java)!!
            SdkDatabaseManager.init(iMainInternalService.getAppContext())
            dbManager = SdkDatabaseManager.getInstance()
        }
    }

    override fun requestCloudDao(): RequestCloudDao {
        moduleApiMonitor.onApiEnter(
            "main:impl:DEFAULT",
            "com.bytedance.ttgame.module.database.api.IDatabaseService",
            "com.bytedance.ttgame.module.database.DatabaseService",
            "requestCloudDao",
            arrayOf(),
            "com.bytedance.ttgame.module.database.api.RequestCloudDao"
        )
        ensureInit()
        // apply returns the DAO unchanged; the exit event is recorded only if requestCloudDao
        // returns normally.
        return dbManager!!.database.requestCloudDao().apply {
            moduleApiMonitor.onApiExit(
                "main:impl:DEFAULT",
                "com.bytedance.ttgame.module.database.api.IDatabaseService",
                "com.bytedance.ttgame.module.database.DatabaseService",
                "requestCloudDao",
                arrayOf(),
                "com.bytedance.ttgame.module.database.api.RequestCloudDao"
            )
        }
    }

    override val userInfoDao: UserInfoDao
        get() {
            // The method name recorded here is the JVM getter name of the property, not the
            // property name.
            moduleApiMonitor.onApiEnter(
                "main:impl:DEFAULT",
                "com.bytedance.ttgame.module.database.api.IDatabaseService",
                "com.bytedance.ttgame.module.database.DatabaseService",
                "getUserInfoDao",
                arrayOf(),
                "com.bytedance.ttgame.module.database.api.UserInfoDao"
            )
        ensureInit()
        // The DAO comes from DbEncryptionHelper rather than dbManager.database, but ensureInit
        // still runs first so SdkDatabaseManager is initialized before the helper is called.
        return DbEncryptionHelper.getUserInfoDao().apply {
            moduleApiMonitor.onApiExit(
                "main:impl:DEFAULT",
                "com.bytedance.ttgame.module.database.api.IDatabaseService",
                "com.bytedance.ttgame.module.database.DatabaseService",
                "getUserInfoDao",
                arrayOf(),
                "com.bytedance.ttgame.module.database.api.UserInfoDao"
            )
        }
    }

    override val fusionUserInfoDao: FusionUserInfoDao
        get() {
            moduleApiMonitor.onApiEnter(
                "main:impl:DEFAULT",
                "com.bytedance.ttgame.module.database.api.IDatabaseService",
                "com.bytedance.ttgame.module.database.DatabaseService",
                "getFusionUserInfoDao",
                arrayOf(),
                "com.bytedance.ttgame.module.database.api.FusionUserInfoDao"
            )
        ensureInit()
        // Takes the same path as userInfoDao; loadFusionUserInfoDao below instead reads from
        // dbManager.database.
        return DbEncryptionHelper.getFusionUserInfoDao().apply {
            moduleApiMonitor.onApiExit(
                "main:impl:DEFAULT",
                "com.bytedance.ttgame.module.database.api.IDatabaseService",
                "com.bytedance.ttgame.module.database.DatabaseService",
                "getFusionUserInfoDao",
                arrayOf(),
                "com.bytedance.ttgame.module.database.api.FusionUserInfoDao"
            )
        }
    }

    override fun loadFusionUserInfoDao(): FusionUserInfoDao {
        moduleApiMonitor.onApiEnter(
            "main:impl:DEFAULT",
            "com.bytedance.ttgame.module.database.api.IDatabaseService",
            "com.bytedance.ttgame.module.database.DatabaseService",
            "loadFusionUserInfoDao",
            arrayOf(),
            "com.bytedance.ttgame.module.database.api.FusionUserInfoDao"
        )
        ensureInit()
        return dbManager!!.database.loadFusionUserInfoDao().apply {
            moduleApiMonitor.onApiExit(
                "main:impl:DEFAULT",
                "com.bytedance.ttgame.module.database.api.IDatabaseService",
                "com.bytedance.ttgame.module.database.DatabaseService",
                "loadFusionUserInfoDao",
                arrayOf(),
                "com.bytedance.ttgame.module.database.api.FusionUserInfoDao"
            )
        }
    }
}
