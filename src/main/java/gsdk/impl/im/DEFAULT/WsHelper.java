/*
 * Keeps the IM WebSocket alive and falls back to polling while it is down. A single handler thread
 * runs two message kinds. What 1 is a poll tick that syncs messages and reschedules itself while
 * the socket stays down. What 2 is a delayed reconnect that asks the IM service to open the
 * socket. Connection events from the channel listener drive the state: during a connect period,
 * reaching CONNECTED stops polling and syncs, and leaving CONNECTED restarts polling and notifies
 * listeners. Lifecycle callbacks disconnect on background and resync and reconnect on foreground.
 * init must run before connect so the listener is installed.
 */
package gsdk.impl.im.DEFAULT;

import android.app.Application;
import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;

import com.bytedance.common.wschannel.model.WsChannelMsg;
import com.bytedance.ttgame.library.module_manager.ModuleManager;
import com.bytedance.ttgame.main.internal.IMainInternalService;
import com.bytedance.ttgame.module.im.api.IIMService;
import com.bytedance.ttgame.module.im.api.listener.IMBehavior;
import com.bytedance.ttgame.module.im.api.listener.SdkListener;

import java.util.Set;

import org.json.JSONObject;

import gsdk.library.wrapper_net.ConnectEvent;
import gsdk.library.wrapper_net.ConnectionState;
import gsdk.library.wrapper_net.WsChannelListener;
import gsdk.library.wrapper_net.WsChannelProxy;
import gsdk.library.wrapper_net.NetworkUtils;

public class WsHelper implements Handler.Callback {
    /**
     * Set by the constructor, so release stops work only on an instance that already exists
     * instead of creating one.
     */
    private static boolean initialized = false;
    private static volatile WsHelper instance;
    private int channelId;
    private WsClientInfo clientInfo;
    private long connectStartTime;
    /**
     * currentState follows connection events only after connect has been called at least once.
     */
    private boolean connectRequested = false;
    private ConnectionState currentState = ConnectionState.CONNECTION_UNKNOWN;
    private boolean firstConnected = true;
    private Handler handler;
    /**
     * True from connect or innerConnect until disconnect. Outside this period, connection events
     * are not acted on and reconnect checks do nothing.
     */
    private boolean inConnectPeriod = false;
    private long lastCheckTime = 0;
    /**
     * Poll period in milliseconds. Zero or less turns polling off.
     */
    private long pollingInterval = 10000;

    public WsHelper() {
        // Poll ticks and reconnects all run on this one thread, so they never run at the same time
        // as each other.
        HandlerThread st = new HandlerThread("WSHelper-Thread");
        st.start();
        this.handler = new Handler(st.getLooper(), this);
        initialized = true;
    }

    public static WsHelper getInstance() {
        if (instance == null) {
            synchronized (WsHelper.class) {
                if (instance == null) {
                    instance = new WsHelper();
                }
            }
        }
        return instance;
    }

    @Override
    public boolean handleMessage(Message msg) {
        if (msg == null) {
            return true;
        }
        if (msg.what == 1) {
            ImLogger.info("WSHelper handleMessage:MSG_POLLING, has same msg:" + this.handler.hasMessages(1));
            syncMsg(4);
            // A new tick is queued only while polling is on, the app is in the foreground and the
            // socket is still down. In that case connectIfNeeded(false) also starts a reconnect
            // check, without the shorter first tick that startPolling would queue.
            if (this.pollingInterval > 0 && !LifecycleHelper.isBackground() && !connectIfNeeded(false)) {
                synchronized (this) {
                    // Checking hasMessages under the lock keeps this reschedule and the
                    // synchronized startPolling from queueing two ticks.
                    if (!this.handler.hasMessages(1)) {
                        this.handler.sendEmptyMessageDelayed(1, this.pollingInterval);
                    }
                }
            }
        } else if (msg.what == 2) {
            ImLogger.info("WSHelper handleMessage:MSG_CONNECT");
            innerConnect();
        }
        return true;
    }

    /**
     * from is passed through as the sync reason, and every caller here uses 4. Nothing is synced
     * without a network.
     */
    public void syncMsg(int from) {
        boolean networkAvailable = NetworkUtils.isNetworkAvailable(getContext());
        ImLogger.info("WSHelper syncMsg, reason:" + from + ", netAvailable:" + networkAvailable);
        if (networkAvailable) {
            ImEnvironment.getInstance().syncMessages(from);
        }
    }

    public void setPollingIntervalSeconds(double intervalSeconds) {
        // For example, 2.5 seconds gives 2500 ms, while 0.0004 seconds truncates to 0 and stops
        // polling.
        this.pollingInterval = (long) (1000.0d * intervalSeconds);
        ImLogger.info("WSHelper setPollingIntervalSeconds, seconds:" + intervalSeconds + ", interval:" + this.pollingInterval);
        if (this.pollingInterval <= 0) {
            stopPollingWithLog();
        } else if (connectIfNeeded(false)) {
        } else {
            if (this.inConnectPeriod) {
                startPolling();
            }
        }
    }

    public void init(Application application) {
        ImLogger.info("WSHelper init, application:" + application);
        // On a detected socket failure, polling starts and a reconnect is scheduled.
        ImEnvironment.getInstance().setWsFailListener(new WsFailListener() {
            @Override
            public boolean onWsFailDetected() {
                ImLogger.info("WSHelper onWsFailDetected");
                WsHelper.this.startPolling();
                WsHelper.this.refreshConnection();
                return false;
            }
        });
        LifecycleHelper.registerLifecycle(application);
        WsConnectionManager.getInstance().init(application, new WsChannelListener() {
            @Override
            public void onReceiveMsg(WsChannelMsg msg) {
                if (msg != null) {
                    ImEnvironment.getInstance().onReceivePayload(msg.getPayloadEncoding(), msg.getPayload());
                    // Any received message shows the socket works, so pending poll ticks are
                    // cancelled without a log line.
                    WsHelper.this.stopPolling(false);
                }
            }

            @Override
            public void onReceiveConnectEvent(ConnectEvent connectEvent, JSONObject connectJson) {
                ImLogger.info("WSHelper onReceiveConnectEvent, connectEvent:" + connectEvent + ", connectJson:" + connectJson + ", sCurrentState:" + WsHelper.this.currentState + ", sInConnectPeriod:" + WsHelper.this.inConnectPeriod);
                if (connectEvent == null) {
                    return;
                }
                // Events outside a connect period only update the stored state, so a deliberate
                // disconnect is not reported as a break.
                if (WsHelper.this.inConnectPeriod) {
                    // connectStartTime is taken on entering CONNECTING, so the reported cost spans
                    // from there to CONNECTED. For example, CONNECTING at 1000 ms and CONNECTED at
                    // 1800 ms reports 800.
                    if (WsHelper.this.currentState != ConnectionState.CONNECTING && connectEvent.state == ConnectionState.CONNECTING) {
                        WsHelper.this.connectStartTime = System.currentTimeMillis();
                        ConversationOpReporter.reportEvent("connectWS", null);
                    }
                    if (WsHelper.this.currentState != ConnectionState.CONNECTED) {
                        if (connectEvent.state == ConnectionState.CONNECTED) {
                            ImLogger.info("WSHelper ws connected, mFirstConnected:" + WsHelper.this.firstConnected);
                            WsHelper.this.stopPollingWithLog();
                            if (WsHelper.this.firstConnected) {
                                WsHelper.this.firstConnected = false;
                            }
                            WsHelper.this.syncMsg(4);
                            ConversationOpReporter.reportEvent("connectWSSuccess", ConversationOpReporter.buildCommonParams());
                            if (WsHelper.this.connectStartTime > 0) {
                                ConversationOpReporter.reportDuration("connectWSCost", System.currentTimeMillis() - WsHelper.this.connectStartTime, null);
                            }
                        } else if (connectEvent.state == ConnectionState.CONNECT_FAILED && WsHelper.this.currentState == ConnectionState.CONNECTING) {
                            ConversationOpReporter.reportEvent("connectWSFail", ConversationOpReporter.buildCommonParams());
                        }
                    } else if (connectEvent.state != ConnectionState.CONNECTED) {
                        ImLogger.info("WSHelper ws closed abnormally");
                        WsHelper.this.startPolling();
                        WsHelper.this.notifyWsClosedAbnormally();
                        ConversationOpReporter.reportEvent("connectionBreak", ConversationOpReporter.buildCommonParams());
                    }
                }
                // Stored after the checks above, because they compare the new event with the
                // previous state.
                if (WsHelper.this.connectRequested) {
                    WsHelper.this.currentState = connectEvent.state;
                }
            }
        });
    }

    private void notifyWsClosedAbnormally() {
        IMBehavior imBehavior = ConversationFlags.getBehaviorListener();
        if (imBehavior != null) {
            imBehavior.onWSClosedAbnormally();
        }
        Set<SdkListener> set = ConversationFlags.getSdkListeners();
        if (set != null && !set.isEmpty()) {
            for (SdkListener listener : set) {
                if (listener != null) {
                    listener.onWSClosedAbnormally();
                }
            }
        }
    }

    /**
     * This form passes true, so polling also starts along with the reconnect check.
     */
    public static boolean connectIfNeeded() {
        return connectIfNeeded(true);
    }

    /**
     * Returns whether the socket was already connected. When it was not, a reconnect check runs
     * and false is returned, even if that check later connects. Any error also gives false.
     */
    public static boolean connectIfNeeded(boolean forceRefresh) {
        try {
            boolean isWsConnected = WsConnectionManager.getInstance().isConnected();
            if (!isWsConnected) {
                getInstance().connectByCheck(forceRefresh);
            }
            return isWsConnected;
        } catch (Throwable e) {
            return false;
        }
    }

    private void connectByCheck(boolean forceRefresh) {
        if (this.inConnectPeriod) {
            long curTime = System.currentTimeMillis();
            // Throttle reconnect checks to at most one per 500 ms
            if (curTime - this.lastCheckTime > 500) {
                ImLogger.info("WSHelper connectByCheck");
                // The timestamp is updated only when the check goes ahead, so calls inside the
                // window do not extend it.
                this.lastCheckTime = curTime;
                if (forceRefresh) {
                    startPolling();
                }
                refreshConnection();
            }
        }
    }

    /**
     * Must follow init. It records the channel id and client info, which innerConnect logs, and
     * opens the connect period before registering the channel.
     */
    public boolean connect(int channelId2, WsClientInfo clientInfo2) {
        this.connectRequested = true;
        this.inConnectPeriod = true;
        this.channelId = channelId2;
        this.clientInfo = clientInfo2;
        Context context = getContext();
        ImLogger.info("WSHelper connect, context:" + context + ", mChannelId:" + this.channelId);
        return WsConnectionManager.getInstance().connect(context, this.channelId, this.clientInfo);
    }

    /**
     * Runs on the handler thread for a what 2 message. It reopens the connect period and asks the
     * IM service to connect rather than calling connect directly.
     */
    private void innerConnect() {
        if (WsConnectionManager.getInstance().isConnected()) {
            ImLogger.info("WSHelper innerConnect, already connected, abort");
            return;
        }
        ImLogger.info("WSHelper innerConnect, mChannelId:" + this.channelId + ", mClientInfo:" + this.clientInfo);
        this.inConnectPeriod = true;
        try {
            IIMService service = ModuleManager.INSTANCE.getService(IIMService.class);
            if (service != null) {
                service.connectWebSocket();
            }
        } catch (Throwable th) {
            ImLogger.logThrowable(th);
        }
    }

    /**
     * Prefers the proxy's context and falls back to the main service's app context. The result can
     * still be null.
     */
    private Context getContext() {
        Context context = WsChannelProxy.getContext();
        if (context == null) {
            try {
                context = ModuleManager.INSTANCE.getService(IMainInternalService.class).getAppContext();
            } catch (Throwable th) {
                ImLogger.logThrowable(th);
            }
        }
        return context;
    }

    public static void sendMessage(WsMessage msg) {
        WsConnectionManager.getInstance().sendMessage(msg);
    }

    public void disconnect() {
        ImLogger.info("WSHelper disconnect");
        this.inConnectPeriod = false;
        WsConnectionManager.getInstance().close();
    }

    /**
     * The first tick comes after half the interval, for example 5000 ms with the default 10000.
     * Nothing is scheduled while in the background or when polling is off.
     */
    public synchronized void startPolling() {
        if (this.pollingInterval > 0 && !LifecycleHelper.isBackground()) {
            ImLogger.info("WSHelper try startPolling, sPollingInterval:" + this.pollingInterval);
            if (!this.handler.hasMessages(1)) {
                ImLogger.info("WSHelper startPolling, sendEmptyMessageDelayed");
                this.handler.sendEmptyMessageDelayed(1, this.pollingInterval / 2);
            }
            BroadcastReceiveManager.useSlowPolling();
        }
    }

    private void stopPollingWithLog() {
        stopPolling(true);
    }

    private void stopPolling(boolean withLog) {
        if (withLog) {
            ImLogger.info("WSHelper stopPolling");
        }
        // Removes only pending poll ticks. A scheduled reconnect stays queued.
        this.handler.removeMessages(1);
        BroadcastReceiveManager.useNormalPolling();
    }

    /**
     * Also drops a pending reconnect and resets firstConnected, but does not close the socket.
     */
    private void stopAll() {
        ImLogger.info("WSHelper stopAll");
        stopPolling(false);
        this.handler.removeMessages(2);
        this.firstConnected = true;
    }

    public static void release() {
        ImLogger.info("WSHelper release");
        if (initialized) {
            getInstance().stopAll();
        }
    }

    /**
     * A socket that is still CONNECTING is left alone. Otherwise it is closed, which ends the
     * connect period until innerConnect reopens it. Removing any pending what 2 before queueing a
     * new one 1000 ms later means rapid calls collapse into one reconnect.
     */
    public void refreshConnection() {
        ImLogger.info("WSHelper refreshConnection, mCurrentState:" + this.currentState);
        if (this.currentState != ConnectionState.CONNECTING) {
            disconnect();
        }
        this.handler.removeMessages(2);
        this.handler.sendEmptyMessageDelayed(2, 1000);
    }

    /**
     * Acts only once the IM environment is initialised. A tick already queued still runs once but
     * does not reschedule, because the background flag is already set.
     */
    public void onGoBackground() {
        if (ImEnvironment.getInstance().isInitialized()) {
            disconnect();
            this.handler.removeMessages(2);
        }
    }

    /**
     * Syncs first, then starts polling and schedules a reconnect, so messages missed in the
     * background are fetched without waiting for the socket.
     */
    public void onBackForeground() {
        if (ImEnvironment.getInstance().isInitialized()) {
            syncMsg(4);
            startPolling();
            refreshConnection();
        }
    }
}
