/*
 * Shows a web page inside a fragment with a collapsible title bar and a bottom bar for back,
 * forward, refresh and close, using AgentWeb to drive a nested-scroll WebView. onViewCreated
 * builds the WebView, stores it in the shared companion field, wires the page and chrome clients,
 * the keyboard watcher and the bottom-bar scroll listener, and then applies the start URL's query
 * flags through handleUrl. The flags titleBarVisible and bottomBarVisible hold what the page asked
 * for, and the keyboard and configuration handlers check them so they do not bring back a bar the
 * page hid. Bridges are registered on every resume and unregistered in onDestroyView, and each
 * resume and pause sends a visibility event to the page. The overridden interface methods let
 * page-side code open URLs, change orientation and show or hide the bars.
 */
package com.bytedance.ttgame.module.webview

import android.annotation.SuppressLint
import android.annotation.TargetApi
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.res.Configuration
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.util.Pair
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.view.inputmethod.InputMethodManager
import android.webkit.WebSettings
import android.webkit.WebView
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast

import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.fragment.app.Fragment

import com.bytedance.ttgame.framework.module.spi.IModuleApi
import com.bytedance.ttgame.library.module_manager.ModuleManager
import com.bytedance.ttgame.main.internal.ICoreInternalService
import com.bytedance.ttgame.module.webview.api.IWebViewService
import com.google.android.material.appbar.AppBarLayout
import com.just.agentweb.AgentWeb
import com.just.agentweb.NestedScrollAgentWebView

import gsdk.impl.webview.DEFAULT.AgeConfirmDialog
import gsdk.impl.webview.DEFAULT.AgeGateLocalStore
import gsdk.impl.webview.DEFAULT.ActivityStack
import gsdk.impl.webview.DEFAULT.BaseTitleBridge
import gsdk.impl.webview.DEFAULT.ChooseFilePresenter
import gsdk.impl.webview.DEFAULT.CursorCache
import gsdk.impl.webview.DEFAULT.KeyboardWatcher
import gsdk.impl.webview.DEFAULT.LifecycleBridge
import gsdk.impl.webview.DEFAULT.NavWebViewClient
import gsdk.impl.webview.DEFAULT.ScreenUtils
import gsdk.impl.webview.DEFAULT.SafeUrlValidator
import gsdk.impl.webview.DEFAULT.StorageUtils
import gsdk.impl.webview.DEFAULT.TitleBridgeHandler
import gsdk.impl.webview.DEFAULT.TitleHandler
import gsdk.impl.webview.DEFAULT.UnreadManager
import gsdk.impl.webview.DEFAULT.WebPageActions
import gsdk.impl.webview.DEFAULT.WebSettingsProvider
import gsdk.library.wrapper_jsbridge.JsBridge
import gsdk.library.wrapper_jsbridge.MentionManager
import gsdk.library.wrapper_jsbridge.NativeEventDispatcher
import gsdk.library.wrapper_utility.NetworkUtils

import org.json.JSONObject

import timber.log.Timber

/**
 * Besides being the click listener, the fragment passes itself as the listener to its chrome
 * client and page client through the interfaces it implements.
 */
class ByteWebFragment : Fragment(), View.OnClickListener, AgeConfirmDialog, CursorCache, WebPageActions {
    private var agentWeb: AgentWeb? = null
    private lateinit var chromeClient: GChromeClient
    private var  backButton : ImageView? = null
    private var  secondBackButton : ImageView? = null
    private var  forwardButton : ImageView? = null
    private var jsBridge : JsBridge? = null
    private var titleBridge : TitleBridgeHandler? = null
    private var lifecycleBridge : LifecycleBridge? = null
    private var pageWebView: WebView? = null
    private var keyboardHelper: KeyboardWatcher? = null
    /**
     * Natural height of the title bar, measured once in onViewCreated; setTitleBarVisible and the
     * portrait branch of onConfigurationChanged use it to restore the bar after its height was set
     * to 0.
     */
    private var titleBarHeight = 0
    private val landscapeValue = "landscape"
    private val portraitValue = "portrait"
    /**
     * Query flag values: "1" hides a bar, "0" shows it, and any other value or a missing parameter
     * leaves the bar as it is.
     */
    private val showFlagOn = "1"
    private val showFlagOff = "0"
    /**
     * In landscape, used as the WebView parent's bottom padding in place of the measured inset,
     * only on the one device model that isPixel3XlDevice matches.
     */
    private val keyboardPadding = 171 // DEVICE PIXEL SIZE

    /**
     * Starts at -1 so the first configuration change always counts as an orientation change and
     * resets the bottom bar.
     */
    private var lastOrientation = -1
    private var titleBarVisible = true
    private var bottomBarVisible = true

    companion object {
        /**
         * Shared by every instance: it holds the WebView of the most recently resumed fragment,
         * and getWebView, the bridges and the page events all go through it.
         */
        private var webView: WebView? = null
        fun newInstance(bundle: Bundle?): ByteWebFragment {
            val byteWebFragment = ByteWebFragment()
            byteWebFragment.arguments = bundle
            return byteWebFragment
        }

        fun getWebView():WebView? {
            return webView
        }
    }

    /**
     * After each page load, enables back and forward from the WebView's history; a null view
     * disables both.
     */
    private val webViewClient: NavWebViewClient = object : NavWebViewClient() {

        override fun onPageFinished(
            view: WebView?,
            url: String?
        ) {
            super.onPageFinished(view, url)
            backButton?.isEnabled = view?.canGoBack() ?: false
            forwardButton?.isEnabled = view?.canGoForward() ?: false
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater!!.inflate(R.layout.gsdk_webview_byte_fragment, container, false);
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Must be set up before setupAgentWeb, which passes it to the builder; being lateinit, it
        // cannot be read before this line runs.
        chromeClient = GChromeClient().apply {
            chooseFilePresenter = ChooseFilePresenter(activity)
            chromeListener = this@ByteWebFragment
        }
        webViewClient.setListener(this)

        backButton = view?.findViewById(R.id.btn_back)
        secondBackButton = view?.findViewById(R.id.btn_second_back)
        // The second back button appears only when the caller sets this flag to true, as openUrl
        // always does, so pages opened from another page can close just their own activity.
        if (arguments?.getBoolean(WebViewService.BYTE_OPEN_BRIDGE_INTERNAL) == true) {
            secondBackButton?.visibility = View.VISIBLE
        }
        forwardButton = view?.findViewById(R.id.btn_forward)
        val title = arguments?.getString(WebViewService.BYTE_TITLE)
        view?.findViewById<TextView>(R.id.tv_title)?.text = title
        view?.findViewById<ImageView>(R.id.btn_back)?.setOnClickListener(this)
        view?.findViewById<ImageView>(R.id.btn_second_back)?.setOnClickListener(this)
        // Back and forward start disabled until the first onPageFinished updates them from
        // history.
        view?.findViewById<ImageView>(R.id.btn_back)?.isEnabled = false
        view?.findViewById<ImageView>(R.id.btn_forward)?.setOnClickListener(this)
        view?.findViewById<ImageView>(R.id.btn_forward)?.isEnabled = false
        view?.findViewById<ImageView>(R.id.btn_refresh)?.setOnClickListener(this)
        view?.findViewById<TextView>(R.id.btn_close)?.setOnClickListener(this)

        ScreenUtils.setupWindow(activity)
        updateStatusBarHeight()

        val drawable = resources.getDrawable(R.drawable.gsdk_icon_web_rollback)
        val padding = resources.getDimensionPixelSize(R.dimen.gsdk_webview_icon_padding)
        val size = resources.getDimensionPixelSize(R.dimen.gsdk_webview_icon_size)
        // setCompoundDrawables draws the drawable at its current bounds, so the bounds have to be
        // set first or the icon would not appear at the intended size.
        drawable.setBounds(0, 0, size, size)
        view?.findViewById<TextView>(R.id.btn_close)?.setCompoundDrawables(drawable, null, null, null)
        view?.findViewById<TextView>(R.id.btn_close)?.compoundDrawablePadding = padding

        // A new WebView is made for each view. It goes into the companion field first, because
        // setupAgentWeb hands that field to the builder, and into pageWebView so this instance can
        // find its own view again after another instance has taken the shared field.
        webView = NestedScrollAgentWebView(activity)
        pageWebView = webView
        MentionManager.attachWebView(webView!!)

        if (WebViewService.is_detached_process) {
            UnreadManager.getInstance().init(context)
        }

        setupAgentWeb(view)
        setupKeyboardListener()


        // Measuring with UNSPECIFIED gives the title bar's natural height before any layout pass,
        // so the height can be kept before landscape mode shrinks the bar to 0.
        view?.findViewById<RelativeLayout>(R.id.web_title)?.measure(
            View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
            View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED)
        )
        view?.findViewById<RelativeLayout>(R.id.web_title)?.run {
            titleBarHeight = measuredHeight
        }

        // When the fragment starts in landscape, the title bar collapses to height 0 and the
        // window goes fullscreen. titleBarVisible stays true, so turning to portrait later
        // restores the measured height.
        resources?.configuration?.also {
            if (Configuration.ORIENTATION_LANDSCAPE == it.orientation) {
                view?.findViewById<RelativeLayout>(R.id.web_title)?.apply {
                    layoutParams = view.findViewById<RelativeLayout>(R.id.web_title)?.layoutParams?.apply {
                        height = 0
                    }
                }
                setFullscreenMode()
            }
        }
        val webBottom = view?.findViewById<RelativeLayout>(R.id.web_bottom)
        // Assumes web_bottom sits in a CoordinatorLayout and uses BottomNavigationViewBehavior;
        // any other layout setup throws ClassCastException here.
        val params = webBottom?.layoutParams as CoordinatorLayout.LayoutParams
        val behavior = params.behavior as BottomNavigationViewBehavior
        behavior.setScrollListener(object: BottomNavigationViewBehavior.ScrollListener {
            override fun onScroll(child: View, dependency: View?) {
                // Reports only the end positions. With a bar 120 px tall, a translationY of 120 or
                // more sends visible=false, a translationY of 0 or less sends visible=true, and
                // values in between send nothing.
                if (child.translationY >= child.height) {
                    postNavBarVisible(false, dependency as WebView)
                } else if (child.translationY <= 0) {
                    postNavBarVisible(true, dependency as WebView)
                }
            }
        })

        initWebEditor()

        // Reads the same URL that setupAgentWeb already started loading and applies its query
        // flags to the bars and the orientation.
        handleUrl(webView!!, arguments?.getString(WebViewService.BYTE_URL))
    }

    private fun updateStatusBarHeight() {
        // Sizes the stub to the status bar height so the title content sits below the status bar.
        val lp = view?.findViewById<View>(R.id.status_bar_stub)?.layoutParams as RelativeLayout.LayoutParams
        lp.height = ScreenUtils.getStatusBarHeight(activity).toInt()
        view?.findViewById<View>(R.id.status_bar_stub)?.layoutParams = lp
    }

    override fun handleUrl(view:WebView, url: String?) {
        WebViewService.logUtil?.i("handleUrl", url)
        val uri = Uri.parse(url)
        if (uri.isOpaque || url?.startsWith("/data/data") == true || url?.startsWith("file:") == true) {
            val webView = agentWeb?.webCreator?.webView
            if (webView?.canGoBack() == true) {
                agentWeb?.back()
            } else {
                ActivityStack.instance.finishAll()
            }
            Toast.makeText(activity, getString(R.string.gsdk_webview_invalid_url), Toast.LENGTH_SHORT).show()
        } else {
            var hideTitle = uri.getQueryParameter("hide_title_bar")
            if (showFlagOn == hideTitle) {
                setTitleBarVisible(false)
            } else if (showFlagOff == hideTitle) {
                setTitleBarVisible(true)
            }
            val hideNav = uri.getQueryParameter("hide_nav_bar")
            if (showFlagOn == hideNav) {
                setBottomBarVisible(false)
            } else if (showFlagOff == hideNav) {
                setBottomBarVisible(true)
            }
            setOrientation(uri.getQueryParameter("orientation"))
        }
    }

    /**
     * Finds the editor service by class name through reflection and calls its init with the
     * activity. Any failure, such as the class being absent, is only logged, so the page works
     * without the editor.
     */
    private fun initWebEditor() {
        try {
            var webeditorClazz = Class.forName("com.bytedance.ttgame.module.editor.api.IWebEditorService") as Class<IModuleApi>
            val instance = ModuleManager.getService(webeditorClazz)
            val initMethod = webeditorClazz.getDeclaredMethod("init", Context::class.java)
            initMethod.invoke(instance, activity)
        } catch (e: Exception) {
            Timber.e("load webeditor error %s", e.toString())
        }
    }

    /**
     * Tells the page through a native event when the bottom bar has fully left or fully returned;
     * JSON or dispatch failures are printed and ignored.
     */
    private fun postNavBarVisible(visible: Boolean, webView:WebView) {
        try {
            val jsonObject = JSONObject()
            jsonObject.put("visible", visible)
            NativeEventDispatcher.sendEvent("view.onNavBarVisible", jsonObject, webView)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * When the keyboard rises in landscape, the bars are set to GONE and the WebView's parent gets
     * bottom padding so the input stays above the keyboard; in portrait the bars stay visible.
     * Only bars whose visible flag is true are changed, so a bar the page hid stays hidden. When
     * the keyboard goes down, those bars are shown again and the padding is cleared.
     */
    private fun setupKeyboardListener() {
        keyboardHelper = KeyboardWatcher()
        keyboardHelper!!.attach(activity?.window?.decorView, activity?.resources?.configuration?.orientation, object : AgeGateLocalStore {
            override fun onKeyboardUp() {
                Timber.d("keyboard up")
                if (titleBarVisible) {
                    view?.findViewById<RelativeLayout>(R.id.web_title)?.apply {
                        visibility = if (activity?.resources?.configuration?.orientation == Configuration.ORIENTATION_LANDSCAPE) View.GONE else View.VISIBLE
                    }
                }
                if (bottomBarVisible) {
                    view?.findViewById<RelativeLayout>(R.id.web_bottom)?.apply {
                        visibility = if (activity?.resources?.configuration?.orientation == Configuration.ORIENTATION_LANDSCAPE) View.GONE else View.VISIBLE
                    }
                }
                if (activity?.resources?.configuration?.orientation == Configuration.ORIENTATION_LANDSCAPE) {
                    // The bottom inset from ScreenUtils is the padding used on every device except
                    // the one matched by isPixel3XlDevice.
                    var keyboardHeight = ScreenUtils.getBottomInset(context)
                    if (isPixel3XlDevice()) {
                        keyboardHeight = keyboardPadding
                    }
                    (webView?.parent as ViewGroup).setPadding(0,0,0,keyboardHeight)
                }
            }

            override fun onKeyboardDown() {
                Timber.d("keyboard down")
                if (titleBarVisible) {
                    view?.findViewById<RelativeLayout>(R.id.web_title)?.apply {
                        visibility = View.VISIBLE
                    }
                }
                if (bottomBarVisible) {
                    view?.findViewById<RelativeLayout>(R.id.web_bottom)?.apply {
                        visibility = View.VISIBLE
                    }
                }
                (webView?.parent as ViewGroup).setPadding(0, 0, 0, 0)
            }
        })
    }

    override fun onDetach() {
        super.onDetach()
        // Detaches the watcher that setupKeyboardListener attached to the activity's decor view.
        keyboardHelper?.detach()
    }

    private fun isPixel3XlDevice(): Boolean {
        return (Build.BRAND == "google" && Build.MODEL == "Pixel 3 XL")
    }

    /**
     * In landscape the title bar collapses to 0 and the window goes fullscreen. In portrait
     * fullscreen is cleared, the measured title height comes back if the page has not hidden the
     * bar, and any keyboard padding is dropped. After a real change of orientation, the app bar is
     * expanded and the bottom bar's offset and behavior are reset so it is not left half scrolled.
     */
    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        // Passes the new orientation to the watcher, which got the starting orientation in attach.
        keyboardHelper?.updateState(newConfig.orientation)
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            view?.findViewById<RelativeLayout>(R.id.web_title)?.apply {
                layoutParams = view?.findViewById<RelativeLayout>(R.id.web_title)?.layoutParams?.apply {
                    height = 0
                }
            }
            setFullscreenMode()
        } else {
            exitFullscreenMode()
            if (titleBarVisible) {
                view?.findViewById<RelativeLayout>(R.id.web_title)?.apply {
                    layoutParams = view?.findViewById<RelativeLayout>(R.id.web_title)?.layoutParams?.apply {
                        height = titleBarHeight
                    }
                }
            }
            (webView?.parent as ViewGroup).setPadding(0, 0, 0, 0)
        }
        if (bottomBarVisible && newConfig.orientation != lastOrientation) {
            view?.findViewById<AppBarLayout>(R.id.web_title_container)?.setExpanded(true, false)
            view?.findViewById<RelativeLayout>(R.id.web_bottom)?.translationY = 0f
            val params = view?.findViewById<RelativeLayout>(R.id.web_bottom)?.layoutParams as CoordinatorLayout.LayoutParams
            val behavior = params.behavior as BottomNavigationViewBehavior
            behavior.reset()
        }
        lastOrientation = newConfig.orientation
    }

    private fun setFullscreenMode() {
        val act = activity ?: return
        // The attributes object is written back to the window because changing the flags on it
        // does not apply them by itself.
        var attrs = act.window.attributes
        attrs.flags = attrs.flags or WindowManager.LayoutParams.FLAG_FULLSCREEN
        act.window.attributes = attrs
        act.window.let { ScreenUtils.applyFullscreen(it) }
        // From API 28, lets the content extend into the display cutout along the short edges so
        // fullscreen has no bands.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            act.window.attributes = act.window.attributes.apply {
                layoutInDisplayCutoutMode =
                    WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES
            }
        }
    }

    private fun exitFullscreenMode() {
        val act = activity ?: return
        act.window?.clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
    }

    override fun onResume() {
        // Points the shared field back at this instance's WebView, because another fragment may
        // have taken it. This has to happen before attachWebBridges and notifyPageVisible, which
        // both use the shared field.
        webView = pageWebView
        agentWeb?.webLifeCycle?.onResume()
        super.onResume()
        attachWebBridges()
        notifyPageVisible(true)
    }

    override fun onPause() {
        // Pauses the WebView in the shared field, tells the page it is no longer visible and
        // closes any open keyboard.
        webView?.onPause()
        super.onPause()
        notifyPageVisible(false)
        hideKeyboard(activity)
    }

    override fun onDestroy() {
        super.onDestroy()
        // Clears the title handler, which refers to this fragment's views, so the bridge no longer
        // keeps hold of them.
        titleBridge?.setHandler(null)
    }

    override fun onActivityResult(
        requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Hands results from the file picker to the presenter so a file choice started by the page
        // can finish.
        chromeClient.chooseFilePresenter?.handleResult(requestCode, resultCode, data)
    }

    @SuppressLint("SetJavaScriptEnabled")
    private fun setupAgentWeb(view: View) {
        val url = arguments?.getString(WebViewService.BYTE_URL)
        agentWeb = AgentWeb.with(this)
            .setAgentWebParent(view?.findViewById<CoordinatorLayout>(R.id.web_root) as ViewGroup, 1, CoordinatorLayout.LayoutParams(CoordinatorLayout.LayoutParams.MATCH_PARENT, CoordinatorLayout.LayoutParams.MATCH_PARENT).apply { behavior = AppBarLayout.ScrollingViewBehavior() })
            .useDefaultIndicator()
            .setWebView(webView)
            .setWebViewClient(webViewClient)
            .setAgentWebWebSettings(WebSettingsProvider.getSettings())
            .setWebChromeClient(chromeClient)
            .closeWebViewClientHelper()
            .createAgentWeb()
            .ready()
            .go(url)
        initDebugMode()
        enableMixedContent()
    }

    /**
     * 开启web debug模式
     */

    @TargetApi(value = Build.VERSION_CODES.KITKAT)
    private fun initDebugMode() {
        // The !! throws if the core service is not registered, so that service must be available
        // before the view is created.
        val app= ModuleManager.getService(ICoreInternalService::class.java)!!
        // Remote WebView debugging is turned on only when the core service reports a debug build
        // and the API level is at least 19.
        if (app.isDebug && Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            WebView.setWebContentsDebuggingEnabled(true)
        }
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    private fun enableMixedContent() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // Compatibility mode lets the WebView load some insecure sub-resources on secure pages
            // instead of blocking all of them.
            agentWeb?.webCreator?.webView?.settings?.mixedContentMode = WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE
        }
    }

    /**
     * Matches the clicked view by comparing it with the views found by id. Close finishes every
     * activity in ActivityStack, while the second back button finishes only the host activity.
     */
    override fun onClick(view: View) {
        if (view == this.view?.findViewById<ImageView>(R.id.btn_back)) {
            val webView = agentWeb?.webCreator?.webView
            if (webView?.canGoBack() == true) {
                agentWeb?.back()
            }
        } else if (view == this.view?.findViewById<ImageView>(R.id.btn_forward)) {
            val webView = agentWeb?.webCreator?.webView
            if (webView?.canGoForward() == true) {
                agentWeb?.webCreator?.webView?.goForward()
            }
        } else if (view == this.view?.findViewById<ImageView>(R.id.btn_refresh)) {
            agentWeb?.webCreator?.webView?.reload()
        } else if (view == this.view?.findViewById<TextView>(R.id.btn_close)) {
            ActivityStack.instance.finishAll()
        } else if (view == this.view?.findViewById<ImageView>(R.id.btn_second_back)) {
            activity?.finish()
        }
    }

    /**
     * Unregisters the bridges from this instance's own WebView and destroys AgentWeb. The shared
     * field is cleared only if it still holds this instance's view, so another live fragment keeps
     * its reference.
     */
    override fun onDestroyView() {
        val pageView = pageWebView
        if (pageView != null) {
            if (jsBridge != null) {
                MentionManager.unregisterModule(jsBridge!!, pageView)
            }
            if (titleBridge != null) {
                MentionManager.unregisterModule(titleBridge!!, pageView)
            }
            if (lifecycleBridge != null) {
                MentionManager.unregisterModule(lifecycleBridge!!, pageView)
            }
        }
        agentWeb?.webLifeCycle?.onDestroy()
        if (webView === pageView) {
            webView = null
        }
        pageWebView = null
        super.onDestroyView()
    }

    /**
     * Each bridge is created once per fragment and then registered on every resume with whichever
     * WebView the shared field holds. onDestroyView removes them from pageWebView.
     */
    private fun attachWebBridges() {
        if (jsBridge == null) {
            jsBridge = JsBridge()
        }
        webView?.run {
            MentionManager.registerModule(jsBridge!!, this)
        }
        if (titleBridge == null) {
            titleBridge = TitleBridge().apply {
                // Title changes coming from the page update the same title TextView that
                // onReceivedTitle updates.
                setHandler(object: TitleHandler {
                    override fun onTitleChanged(title: String?) {
                        view?.findViewById<TextView>(R.id.tv_title)?.text = title
                    }
                })
            }
        }
        webView?.run {
            MentionManager.registerModule(titleBridge!!, this)
        }

        if (lifecycleBridge == null) {
            lifecycleBridge = LifecycleBridge(this)
        }
        webView?.run {
            MentionManager.registerModule(lifecycleBridge!!, this)
        }
    }

    class TitleBridge: BaseTitleBridge()

    /**
     * Returns true only when the activity was not already finishing before ActivityStack was asked
     * to finish it. With no activity attached, it returns false.
     */
    override fun handleBack(): Boolean {
        activity?.also { act ->
            val finishing = act.isFinishing
            ActivityStack.instance.finishActivity(act)
            return !finishing
        }
        return false
    }

    override fun openUrl(url: String?, title: String?) {
        WebViewService.logUtil?.d("openUrl", "is detached process " + WebViewService.is_detached_process)
        // Picks the activity class and intent action from the process flag, so the new page opens
        // in the same process mode as this one.
        val intent = if (WebViewService.is_detached_process)
            Intent(activity, ByteWebActivity::class.java).also { it.action = "webview_detached_process" }
        else
            Intent(activity, MainByteWebActivity::class.java).also { it.action = "webview_main_process" }
        var url = url
        try {
            // Common parameters are added only to URLs that SafeUrlValidator accepts. Any failure
            // while adding them is logged, and the original URL is used.
            if (SafeUrlValidator.isSafe(url)) {
                var newUrl: String? = null
                val mWebViewService = ModuleManager.getService(IWebViewService::class.java)
                var params: MutableMap<Any, Any>? = null
                if (mWebViewService != null) {
                    params = mWebViewService.handleWebSyncAction(activity, 1, "getUrlCommonParams", null)
                }

                // A parameter map with an error_msg entry counts as failed, and the URL is left
                // unchanged.
                if (params != null && params["error_msg"] == null) {
                    val from_source = arguments?.getString(WebViewService.BYTE_FROM_SOURCE) ?: ""
                    params["from_source"] = from_source
                    var builder = if (url == null) StringBuilder("") else StringBuilder(url)
                    val urlLocal = builder.toString()
                    if (urlLocal.indexOf('?') < 0) {
                        builder.append("?")
                    } else {
                        builder.append("&")
                    }

                    val locaUri = Uri.parse(urlLocal)
                    val commonParams : MutableList<Pair<String, String>> = ArrayList<Pair<String,String>>()
                    for (i in params.entries) {
                        commonParams.add(Pair(i.key.toString(),(i.value.toString())))
                        builder = StorageUtils.removeQueryParams(locaUri ,builder, i.key.toString())
                    }
                    builder.append(NetworkUtils.encodeParams(commonParams,"UTF-8"))

                    WebViewService.logUtil?.i("addCommonParams", builder.toString())
                    newUrl = builder.toString()
                } else {
                    WebViewService.logUtil?.e("addCommonParams", params?.get("error_msg") as String? ?: "null")
                }
                // An empty or missing result keeps the caller's URL.
                if (newUrl != null && !newUrl.isEmpty()) {
                    url = newUrl
                }
            }
        } catch (e: Exception) {
            WebViewService.logUtil?.e("addCommonParams", e.toString())
        }
        intent.putExtra(WebViewService.BYTE_URL, url)
        intent.putExtra(WebViewService.BYTE_TITLE, title)
        // Always true here, so the opened page shows the second back button, which closes only
        // that page's activity.
        intent.putExtra(WebViewService.BYTE_OPEN_BRIDGE_INTERNAL, true)
        activity?.startActivity(intent)
    }

    override fun openUrlScheme(url: String?): String {
        var result = "wrong parameter"
        // Only non-http URLs are launched, as an intent whose data is the URL and whose action
        // follows the process flag. It returns "success" once startActivity is called, and "wrong
        // parameter" for null input, http URLs or a launch that throws.
        if (url != null && !url.startsWith("http") && !url.startsWith("https")) {
            WebViewService.logUtil?.d("openUrlScheme", "处理自定义scheme-->$url")
            try {
                val launch = Intent()
                WebViewService.logUtil?.d("openUrlScheme", "is detached process " + WebViewService.is_detached_process)
                if (WebViewService.is_detached_process) {
                    launch.action = "webview_detached_process"
                } else {
                    launch.action = "webview_main_process"
                }
                launch.data = Uri.parse(url)
                // NEW_TASK together with SINGLE_TOP reuses an activity that is already on top
                // instead of stacking a copy.
                launch.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_SINGLE_TOP
                activity?.startActivity(launch)
                result = "success"
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
        return result
    }

    override fun setBottomBarVisible(visible: Boolean) {
        // Stored so the keyboard handlers leave the bar hidden. Unlike the title bar, this bar is
        // hidden with GONE rather than by setting its height to 0.
        bottomBarVisible = visible
        view?.findViewById<RelativeLayout>(R.id.web_bottom)?.apply {
            visibility = if (visible) View.VISIBLE else View.GONE
        }
    }

    override fun setTitleBarVisible(visible: Boolean) {
        // Stored so the keyboard and portrait configuration handlers do not bring back a title bar
        // the page hid. Hiding sets the height to 0, and showing restores the measured
        // titleBarHeight.
        titleBarVisible = visible
        view?.findViewById<RelativeLayout>(R.id.web_title)?.apply {
            layoutParams = view?.findViewById<RelativeLayout>(R.id.web_title)?.layoutParams?.apply {
                height = if (visible) titleBarHeight else 0
            }
        }
    }

    override fun setOrientation(orientation: String?) {
        // A null or empty value leaves the orientation unchanged. Any value other than "portrait"
        // or "landscape" requests full sensor rotation.
        if (orientation == null || orientation.isNullOrEmpty()) {
            return
        }
        activity?.requestedOrientation = when (orientation) {
            portraitValue -> ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT
            landscapeValue -> ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE
            else -> ActivityInfo.SCREEN_ORIENTATION_SENSOR
        }
    }

    override fun openInBrowser(url: String?) {
        val uri = Uri.parse(url)
        val intent = Intent(Intent.ACTION_VIEW, uri)
        // Hands the URL to the system as an ACTION_VIEW intent so another app, usually the
        // browser, opens it outside this page.
        startActivity(intent)
    }

    override fun showBottomBar() {
        // Clears the translation so the bottom bar returns fully into view.
        view?.findViewById<RelativeLayout>(R.id.web_bottom)?.translationY = 0f
    }

    override fun hideBottomBar() {
        view?.findViewById<RelativeLayout>(R.id.web_bottom)?.apply {
            // Moves the bar down by its own measured height so it sits fully off its resting
            // position.
            val height = measuredHeight
            view?.findViewById<RelativeLayout>(R.id.web_bottom)?.translationY = height.toFloat()
        }
    }

    override fun showWebEditor(url: String?) {
        try {
            // Finds the editor service through reflection in the same way as initWebEditor and
            // passes it the URL; any failure is only logged.
            var webeditorClazz = Class.forName("com.bytedance.ttgame.module.editor.api.IWebEditorService") as Class<IModuleApi>
            val instance = ModuleManager.getService(webeditorClazz)
            val showMethod = webeditorClazz.getDeclaredMethod("showWebEditor", String::class.java)
            showMethod.invoke(instance, url)
        } catch (e: Exception) {
            Timber.e("load webeditor error %s", e.toString())
        }
    }

    override fun onReceivedTitle(view: WebView?, title: String?) {
        // Called through the chrome client with each page title, replacing the title taken from
        // the arguments.
        this.view?.findViewById<TextView>(R.id.tv_title)?.text = title
    }

    /**
     * Sends an event named after the visibility to the WebView in the shared field with code "1".
     * It does nothing when no WebView is set, and dispatch errors are ignored.
     */
    fun notifyPageVisible(pageVisible: Boolean) {
        webView?.also {
            try {
                val ret = JSONObject()
                ret.put("code", "1")
                NativeEventDispatcher.sendEvent(if (pageVisible) "view.onPageVisible" else "view.onPageInvisible", ret, webView!!)
            } catch (e: Exception) {

            }
        }
    }

    private fun hideKeyboard(activity: Activity?) {
        // Runs only when something in the activity has focus, and closes the keyboard using the
        // fragment view's window token.
        if (activity != null && activity.getCurrentFocus() != null) {
            var inputMethodManager: InputMethodManager = activity.getSystemService(Activity.INPUT_METHOD_SERVICE) as InputMethodManager
            inputMethodManager.hideSoftInputFromWindow(view?.getWindowToken(),
                InputMethodManager.HIDE_NOT_ALWAYS)
        }
    }
}
