/*
 * Shows a web page in a titled dialog, hosting AgentWeb inside the fl_webview container. show sets
 * a bold title and shows or hides the back and close icons, both of which only close the dialog.
 * It then loads the URL and displays the dialog. destroyWebView tears down the web view before
 * each new load and again when the window detaches, so each AgentWeb lasts one showing.
 */
package com.bytedance.ttgame.sdk.module.ui

import android.app.Activity
import android.graphics.Paint
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView

import com.bytedance.ttgame.gsdk_base_common_ui.R
import com.just.agentweb.AgentWeb

class BaseDialogWebview : LifecycleDialog {

    constructor(activity: Activity) : this(activity, R.style.gsdk_base_dialog_style)

    constructor(activity: Activity, themeResId: Int) : super(activity, themeResId) {
        val rootView = LayoutInflater.from(mActivity).inflate(R.layout.gsdk_base_dialog_webview, null)
        rootView?.run {
            tvTitle = rootView.findViewById(R.id.tv_title)
            btnBack = rootView.findViewById(R.id.img_back)
            btnClose = rootView.findViewById(R.id.img_close)
            webViewContainer = rootView.findViewById(R.id.fl_webview)
            setContentView(rootView)
            setContextViewForAnimation(rootView)
        }
    }

    override fun getRootResId(): Int{
        return R.id.gsdk_base_dialog_background
    }
    lateinit var tvTitle: TextView
    lateinit var btnBack: ImageView
    lateinit var btnClose: ImageView
    lateinit var webViewContainer: FrameLayout

    fun show(title: String, url: String) {
        // Defaults to both the back and close icons visible.
        show(title, url, true, true)
    }

    fun show(title: String, url: String, returnable: Boolean, closable: Boolean) {
        tvTitle.text = title
        //按钮
        btnBack.visibility = if (returnable) View.VISIBLE else View.GONE
        btnClose.visibility = if (closable) View.VISIBLE else View.GONE
        changeTextBold(tvTitle)
        btnBack.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                dismissLifecycleDialog()
            }
        })
        btnClose.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                dismissLifecycleDialog()
            }
        })

        /**
         * 以下是webview代码
         */
        destroyWebView()
        // The previous AgentWeb was destroyed and the container cleared just above, so repeated
        // calls do not stack web views.
        agentWeb = AgentWeb.with(mActivity)
                .setAgentWebParent(webViewContainer, FrameLayout.LayoutParams(-1, -1))
                .useDefaultIndicator()
                .closeWebViewClientHelper()
                .setSecurityType(AgentWeb.SecurityType.STRICT_CHECK)
                .createAgentWeb()
                .ready()
                .go(url)
        // The page starts loading before the dialog appears. Each call replaces the previous AgentWeb
        // with a new one filling webViewContainer, since LayoutParams(-1, -1) is MATCH_PARENT both ways.
        showLifecycleDialog()
    }

    private var agentWeb: AgentWeb? = null

    private fun destroyWebView() {
        // Runs AgentWeb's destroy lifecycle before dropping the reference; removeAllViews then
        // empties the container for the next page.
        agentWeb?.webLifeCycle?.onDestroy()
        agentWeb = null
        webViewContainer.removeAllViews()
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        // Once the dialog leaves the window the page is gone, so showing it again needs another
        // show call to reload.
        destroyWebView()
    }

    private fun changeTextBold(textview: TextView) {
        val paint = textview.paint
        // Stroking glyph outlines 1 pixel wide over the fill thickens the title, giving a bold
        // look without a bold typeface.
        paint.strokeWidth = 1F
        paint.style = Paint.Style.FILL_AND_STROKE
    }

}
