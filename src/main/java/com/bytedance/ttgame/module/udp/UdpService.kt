/*
 * Runs periodic UDP speed tests against servers listed in a remotely fetched configuration,
 * alongside a once-per-second sampler of CPU, signal, traffic and frame data. onInit runs once in
 * the main process: it registers a listener for remote feature switches, initialises CPU and GPU
 * info, then fetches the "common" config on a Main-dispatcher coroutine, starts the monitor and,
 * on each refresh tick inside the config's validity window, launches one tester per server.
 * startManually does the same with a "game" config tied to a caller address and tag, in its own
 * job that endManually cancels. The enable flags and the two interval fields are shared mutable
 * state that every loop reads on each tick.
 */
package com.bytedance.ttgame.module.udp

import android.content.Context
import android.os.Build

import com.bytedance.ttgame.core.SdkConfig
import com.bytedance.ttgame.framework.module.util.isCnFlavor
import com.bytedance.ttgame.library.module_manager.ModuleManager
import com.bytedance.ttgame.main.internal.cache.ICacheService
import com.bytedance.ttgame.main.internal.cache.IRemoteConfigListener
import com.bytedance.ttgame.main.internal.net.IRetrofitService
import com.bytedance.ttgame.module.apimonitor.ModuleApiMonitor
import com.bytedance.ttgame.module.udp.api.IUdpService
import com.bytedance.ttgame.sdk.module.utils.I18nUtils
import com.bytedance.ttgame.sdk.module.utils.ProcessUtils

import gsdk.impl.udp.DEFAULT.CpuInfo
import gsdk.impl.udp.DEFAULT.DebugLog
import gsdk.impl.udp.DEFAULT.GpuInfo
import gsdk.impl.udp.DEFAULT.ServerConfig
import gsdk.impl.udp.DEFAULT.SpeedSvr
import gsdk.impl.udp.DEFAULT.SpeedStrategy
import gsdk.impl.udp.DEFAULT.SystemMetricsSampler
import gsdk.impl.udp.DEFAULT.UdpApi
import gsdk.impl.udp.DEFAULT.UdpSpeedTester

import kotlin.time.ExperimentalTime

import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.ExperimentalCoroutinesApi
import kotlinx.coroutines.Job
import kotlinx.coroutines.ObsoleteCoroutinesApi
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.channels.ticker

import org.json.JSONObject

import timber.log.Timber

class UdpService : IUdpService {
    @JvmField
    val moduleApiMonitor = ModuleApiMonitor()
    /**
     * Job of the automatic "common" loop; the monitor and all of its sender coroutines are its
     * children.
     */
    var mJobAuto: Job? = null
    /**
     * Job of the caller-driven "game" loop; startManually cancels it before relaunching, and
     * endManually cancels it.
     */
    var mJobManually: Job? = null
    /**
     * Whole seconds between system samples, from sysInfoIntervalMs by integer division, so 2500 ms
     * gives 2. Any value under 1000 ms gives 0, which turns sampling off in startMonitor. The
     * config fetched last sets it.
     */
    var systemInfoInterval = 0
    /**
     * Whole seconds between frame commits, derived like systemInfoInterval; 0 turns commits off.
     */
    var fpsInterval = 0
    /**
     * Makes onInit run its body only on the first call in the main process.
     */
    var initialized = false
    /**
     * Remote switches for the two test loops; each defaults to true until the settings listener
     * sets it.
     */
    var enableCommon = true
    var enableScene = true
    /**
     * Extra parameters given to every tester, read at each round, so setExtraParams affects later
     * rounds only.
     */
    var extraInfo: Map<String, Any>? = null

    /**
     * Remote sys_info switches; each defaults to true until a settings update arrives.
     */
    var enableCpuUsage = true
    var enableDbm = true
    var enableFps = true
    var enableNetPackets = true
    var enableGPUMode = true

    @ExperimentalTime
    @ExperimentalCoroutinesApi
    @ObsoleteCoroutinesApi
    fun onInit(context: Context?, sdkConfig: SdkConfig?) {
        if (ProcessUtils.isInMainProcess(context) && !initialized) {
            initialized = true
            Timber.tag("{gsdk_udp}").i("onInit")
            fetchSettings(context)
            CpuInfo.init()
            // The GPU switch is read only here, once. Its value is whatever it holds at this
            // moment, because fetchSettings only registers a listener. GPU info needs API 20 or
            // higher.
            if (enableGPUMode && Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT_WATCH) {
                GpuInfo.init()
            }
            if (mJobAuto?.isActive == true) mJobAuto?.cancel()
            mJobAuto = CoroutineScope(Dispatchers.Main).launch(AutoExceptionHandler(CoroutineExceptionHandler.Key)) {
                Timber.tag("{gsdk_udp}").i("start common fetchConfig")
                DebugLog.log("start common fetchConfig")
                // A null config ends the job quietly and nothing retries it. A failed request
                // throws into AutoExceptionHandler instead.
                val config = fetchConfig(0) ?: return@launch
                systemInfoInterval = config.strategy.sysInfoIntervalMs / 1000
                fpsInterval = config.strategy.fpsIntervalMs / 1000
                if (config.strategy.sysInfoIntervalMs != 0) {
                    // Caps sample history at about one minute: a sysInfoIntervalMs of 5000 gives
                    // 60000 / 5000 = 12 samples. The zero check avoids dividing by zero.
                    SystemMetricsSampler.setMaxSampleCount(60 * 1000 / config.strategy.sysInfoIntervalMs)
                }
                if (config.strategy.fpsIntervalMs != 0) {
                    // The signal sample cap is sized from the fps interval; for example, an
                    // fpsIntervalMs of 1000 gives 60.
                    SystemMetricsSampler.setMaxSignalSampleCount(60 * 1000 / config.strategy.fpsIntervalMs)
                }
                Timber.tag("{gsdk_udp}").i("strategyData:$config")
                DebugLog.log("strategyData:$config")
                // The monitor runs as a child of this job, so cancelling mJobAuto stops it too.
                startMonitor(this, config.strategy)
                // An initial delay of 0 starts the first round at once, then one round every
                // refreshIntervalMs.
                val ticker = ticker(config.strategy.refreshIntervalMs, 0)
                // Ended by break or by cancelling the job (a new init): either way the ticker stops.
                try {
                    while (!ticker.isClosedForReceive) {
                        ticker.receive()
                        // Validity is checked on every tick. Once the clock leaves the window, the
                        // loop ends and is not restarted.
                        if (!validConfig(config.strategy)) {
                            Timber.tag("{gsdk_udp}").i("Config is not valid")
                            DebugLog.log("Config is not valid")
                            ticker.cancel()
                            break
                        }
                        if (enableCommon) {
                            // New testers launch on every tick whether or not earlier ones have
                            // finished, so rounds can overlap when sending plus waitMs takes
                            // longer than the refresh interval.
                            repeat(config.servers.size) {
                                start(this, config.strategy, config.servers[it], "", extraInfo = extraInfo)
                            }
                        } else {
                            // Turning common off ends this loop for good; turning it back on later
                            // does not restart it.
                            break
                        }
                    }
                } finally {
                    ticker.cancel()
                }
            }
        }
    }

    @ExperimentalCoroutinesApi
    @ObsoleteCoroutinesApi
    private fun startMonitor(scope: CoroutineScope, strategyConf: SpeedStrategy) {

        // Counts elapsed seconds on the IO dispatcher until the parent scope is cancelled.
        scope.launch(Dispatchers.IO) {
            val ticker = ticker(1000, 0)
            var duration = 0
            while (!ticker.isClosedForReceive) {
                ticker.receive()
                duration++
                if (systemInfoInterval != 0 && duration % systemInfoInterval == 0) {
                    if (enableCpuUsage) {
                        SystemMetricsSampler.recordCpuUsage()
                    } else {
                        // A disabled metric has its stored values cleared each time a sample is
                        // due, rather than being left stale.
                        SystemMetricsSampler.clearCpuUsages()
                    }
                    if (enableDbm) {
                        SystemMetricsSampler.recordSignalLevel()
                    } else {
                        SystemMetricsSampler.clearSignalLevels()
                    }
                    if (enableNetPackets) {
                        // Passes the configured interval in milliseconds to the traffic sampler.
                        SystemMetricsSampler.recordTraffic(strategyConf.sysInfoIntervalMs.toLong())
                    } else {
                        SystemMetricsSampler.clearTraffic()
                    }

                }
                if (fpsInterval != 0 && duration % fpsInterval == 0) {
                    if (enableFps) {
                        // Commits the current sample when frame sampling is on; otherwise the
                        // whole sample history is cleared.
                        SystemMetricsSampler.commitCurrentSample()
                    } else {
                        SystemMetricsSampler.clearSampleHistory()
                    }
                }
            }
        }
    }

    /**
     * 手动开始
     */
    @ExperimentalCoroutinesApi
    @ObsoleteCoroutinesApi
    override fun startManually(address: String, tag: String) {
        // The enter and exit calls bracket only the launch, because launch returns at once and the
        // session runs on.
        moduleApiMonitor.onApiEnter("udp:impl:DEFAULT", "com.bytedance.ttgame.module.udp.api.IUdpService", "com.bytedance.ttgame.module.udp.UdpService", "startManually", arrayOf("java.lang.String", "java.lang.String"), "void")
        mJobManually?.cancel()
        mJobManually = CoroutineScope(Dispatchers.Main).launch(ManualExceptionHandler(CoroutineExceptionHandler.Key)) {

            Timber.tag("{gsdk_udp}").i("start game fetchConfig")
            DebugLog.log("start game fetchConfig")

            // One millisecond timestamp shared by every tester in this manual session.
            val eid = System.currentTimeMillis()
            // The blank checks run inside the coroutine, so a bad argument still cancels any
            // previous manual session first.
            if (address.isBlank()) {
                Timber.tag("{gsdk_udp}").e("address is null or tag is null")
                return@launch
            }
            if (tag.isBlank()) {
                Timber.tag("{gsdk_udp}").e("address is null or tag is null")
                return@launch
            }
            // Type 1 selects the "game" config for this address.
            val config = fetchConfig(1, address) ?: return@launch
            systemInfoInterval = config.strategy.sysInfoIntervalMs / 1000
            fpsInterval = config.strategy.fpsIntervalMs / 1000
            if (config.strategy.sysInfoIntervalMs != 0) {
                SystemMetricsSampler.setMaxSampleCount(60 * 1000 / config.strategy.sysInfoIntervalMs)
            }
            if (config.strategy.fpsIntervalMs != 0) {
                SystemMetricsSampler.setMaxSignalSampleCount(60 * 1000 / config.strategy.fpsIntervalMs)
            }
            Timber.tag("{gsdk_udp}").i("strategyData:$config")
            DebugLog.log("strategyData:$config")
            // No monitor is started here. Sampling relies on the one started by onInit, which now
            // reads intervals from this config.
            val ticker = ticker(config.strategy.refreshIntervalMs, 0)
            try {
                while (!ticker.isClosedForReceive) {
                    ticker.receive()
                    if (!validConfig(config.strategy)) {
                        Timber.tag("{gsdk_udp}").i("Config is not valid")
                        DebugLog.log("Config is not valid")
                        ticker.cancel()
                        break;
                    }
                    // Like enableCommon above: once scene is off, this session's loop ends and is
                    // not resumed.
                    if (enableScene) {
                        repeat(config.servers.size) {
                            start(this, config.strategy, config.servers[it], tag, address, eid, extraInfo)
                        }
                    } else {
                        break;
                    }
                }
            } finally {
                ticker.cancel()
            }
        }
        moduleApiMonitor.onApiExit("udp:impl:DEFAULT", "com.bytedance.ttgame.module.udp.api.IUdpService", "com.bytedance.ttgame.module.udp.UdpService", "startManually", arrayOf("java.lang.String", "java.lang.String"), "void")
    }

    /**
     * Only records entry and exit; all setup happens in onInit.
     */
    override fun init() {
        moduleApiMonitor.onApiEnter("udp:impl:DEFAULT", "com.bytedance.ttgame.module.udp.api.IUdpService", "com.bytedance.ttgame.module.udp.UdpService", "init", arrayOf(), "void")
        moduleApiMonitor.onApiExit("udp:impl:DEFAULT", "com.bytedance.ttgame.module.udp.api.IUdpService", "com.bytedance.ttgame.module.udp.UdpService", "init", arrayOf(), "void")
    }

    /**
     * 设置设置公参
     * @param map 公参
     */
    override fun setExtraParams(map: Map<String, Any>) {
        moduleApiMonitor.onApiEnter("udp:impl:DEFAULT", "com.bytedance.ttgame.module.udp.api.IUdpService", "com.bytedance.ttgame.module.udp.UdpService", "setExtraParams", arrayOf("java.util.Map"), "void")
        // Stores the map reference. Running rounds keep the map they were given, and the next tick
        // picks up the new one.
        extraInfo = map
        moduleApiMonitor.onApiExit("udp:impl:DEFAULT", "com.bytedance.ttgame.module.udp.api.IUdpService", "com.bytedance.ttgame.module.udp.UdpService", "setExtraParams", arrayOf("java.util.Map"), "void")

    }

    /**
     * 手动结束
     */
    override fun endManually() {
        moduleApiMonitor.onApiEnter("udp:impl:DEFAULT", "com.bytedance.ttgame.module.udp.api.IUdpService", "com.bytedance.ttgame.module.udp.UdpService", "endManually", arrayOf(), "void")
        // Cancellation reaches the ticker loop's finally block and every child sender, which
        // closes their testers.
        mJobManually?.cancel()
        moduleApiMonitor.onApiExit("udp:impl:DEFAULT", "com.bytedance.ttgame.module.udp.api.IUdpService", "com.bytedance.ttgame.module.udp.UdpService", "endManually", arrayOf(), "void")
    }

    @ObsoleteCoroutinesApi
    private fun start(
        scope: CoroutineScope,
        cmdStrategy: SpeedStrategy,
        addr: SpeedSvr,
        battle: String = "",
        gameSvr: String = "",
        eid: Long = 0,
        extraInfo: Map<String, Any>?
    ) {
        // Each server gets a fresh tester every round.
        val tester = UdpSpeedTester(cmdStrategy, addr, battle, gameSvr, eid, extraInfo)
        Timber.tag("{gsdk_udp}").i("${tester.label}:startReceive")
        DebugLog.log("${tester.label}:startReceive")
        // The receive loop starts before any packet is sent, so the receiving side is already
        // running when the first send goes out.
        tester.startReceiveLoop()
        Timber.tag("{gsdk_udp}").i("${tester.label}:startSend")
        DebugLog.log("${tester.label}:startSend")
        // Launched in the caller's scope, so cancelling the session cancels pending sends.
        scope.launch {
            // With sendCount 10 and sendInterval 100, packets 0 to 9 go out over about 900 ms,
            // starting at once, and then the coroutine waits waitMs. A null sendLabel is sent as
            // an empty string.
            val ticker = ticker(cmdStrategy.sendInterval, 0)
            try {
                for (i in 0 until cmdStrategy.sendCount) {
                    ticker.receive()
                    Timber.tag("{gsdk_udp}").d("${tester.label}:send---> $i")
                    DebugLog.log("${tester.label}:send---> $i")
                    tester.sendPacket(addr.ip, addr.port, cmdStrategy.sendLabel ?: "", i)
                }
                ticker.cancel()
                delay(cmdStrategy.waitMs)
                Timber.tag("{gsdk_udp}").i("${tester.label} endSend")
                DebugLog.log("${tester.label} endSend")
            } finally {
                ticker.cancel()
                // Runs on normal completion and on cancellation alike, so every tester is closed.
                tester.close()
            }
        }
    }

    private fun validConfig(strategy: SpeedStrategy): Boolean {
        // An inclusive window in epoch milliseconds, with both bounds converted to Long first.
        return System.currentTimeMillis() >= strategy.validFrom.toLong() && System.currentTimeMillis() <= strategy.validTo.toLong()
    }

    /**
     * Chosen on first use and kept: CN flavor first, otherwise the America region, otherwise the
     * remaining host.
     */
    private val baseUrl: String by lazy {
        if (isCnFlavor()) {
            "https://api-cn.example/"
        } else {
            if (I18nUtils.isAmerica()) {
                "https://api-va.example/"
            } else {
                "https://api-sg.example/"
            }
        }
    }

    /**
     * Makes a blocking Retrofit call on the IO dispatcher. Type 0 asks for "common" and any other
     * value for "game", with the address passed through. A null body throws to the caller's
     * handler, so this returns null only when the response's data is null.
     */
    suspend fun fetchConfig(type: Int, address: String = ""): ServerConfig? =
        withContext(Dispatchers.IO) {
            (ModuleManager.getService(IRetrofitService::class.java) as IRetrofitService).createNewRetrofit(
                baseUrl
            ).create(UdpApi::class.java).run {
                val conf = if (type == 0) getConfig("common", address).execute().body()!!
                else getConfig("game", address).execute().body()!!
                DebugLog.log("getConfig: code is ${conf.getCode()},message is ${conf.getMessage()}")
                return@withContext conf.data
            }
        }

    /**
     * Only registers a listener, so the flags change only when an update fires. A null context or
     * a missing cache service skips registration.
     */
    private fun fetchSettings(context: Context?) {
        context ?: return
        ModuleManager.getService(ICacheService::class.java)?.run {
            addRemoteUpdateListener("gsdk_diagnosis_setting", object : IRemoteConfigListener {
                override fun onUpdate() {
                    ModuleManager.getService(ICacheService::class.java)?.run {
                        optJsonObject("gsdk_diagnosis_setting")?.run {
                            try {
                                // An empty object leaves every flag unchanged. Keys absent from a
                                // non-empty object reset to true.
                                if (length() > 0) {
                                    enableCommon = optBoolean("common", true)
                                    enableScene = optBoolean("scene", true)
                                    // When sys_info is absent, the five sys flags keep their
                                    // current values instead of resetting.
                                    optJSONObject("sys_info")?.run {
                                        enableCpuUsage = optBoolean("cpu_usage", true)
                                        enableDbm = optBoolean("dbm", true)
                                        enableFps = optBoolean("fps", true)
                                        enableNetPackets = optBoolean("net_packets", true)
                                        enableGPUMode = optBoolean("gpu_mode", true)

                                    }
                                }
                            } catch (e: Throwable) {
                                // Any failure while reading keeps the flags already assigned and
                                // logs only a warning.
                                Timber.tag("{gsdk_udp}").w(e.localizedMessage)
                            }
                        }
                    }
                }
            })
        }
    }
}
