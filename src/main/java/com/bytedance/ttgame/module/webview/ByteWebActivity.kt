package com.bytedance.ttgame.module.webview

import gsdk.impl.webview.DEFAULT.BaseByteWebActivity

/** The web screen of the detached web process (":webview"). */
class ByteWebActivity : BaseByteWebActivity()
