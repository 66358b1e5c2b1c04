package com.bytedance.ttgame.module.webview.gallery.widget

/** The gallery screen of the main process (GalleryViewPagerActivity runs in the detached web process). */
class MainGalleryViewPagerActivity : GalleryViewPagerActivity()
