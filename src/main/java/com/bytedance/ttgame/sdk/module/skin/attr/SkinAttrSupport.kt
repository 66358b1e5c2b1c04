/*
 * Walks a view tree from the view with a given id and collects each view whose tag names skin
 * attributes, so each SkinView can later apply its skin resources. The entry points differ only in
 * where the id is looked up.
 */
package com.bytedance.ttgame.sdk.module.skin.attr

import android.app.Activity
import android.view.View
import android.view.ViewGroup

import com.bytedance.ttgame.sdk.module.skin.constants.SkinConfig

/** Finds the skinned views (see SkinConfig.ATTR_PREFIX) under the view with id viewTag. */
object SkinAttrSupport {

    fun getSkinViews(activity: Activity?, viewTag: Int): List<SkinView> {
        val skinViews = mutableListOf<SkinView>()
        // A null activity, or an id with no view, gives an empty list rather than an error.
        addSkinViews(activity?.findViewById(viewTag), skinViews)
        return skinViews
    }

    fun getSkinViewsFromDialog(dialogView: View?, viewTag: Int): List<SkinView> {
        val skinViews = mutableListOf<SkinView>()
        addSkinViews(dialogView?.findViewById(viewTag), skinViews)
        return skinViews
    }

    fun getSkinViewsFromPopupWindow(popupView: View?, viewTag: Int): List<SkinView> =
        getSkinViewsFromDialog(popupView, viewTag)

    fun addSkinViews(view: View?, skinViews: MutableList<SkinView>) {
        if (view == null) return
        val tag = view.tag
        if (tag is String && tag.startsWith(SkinConfig.ATTR_PREFIX + ":")) {
            val attrs = tag.split('|').mapNotNull {
                val parts = it.split(':')
                // A segment needs exactly three ':' parts with the prefix first. For example,
                // "skin:bg_main:background|oops" gives one SkinAttr with resName bg_main and type
                // background, and the second segment is dropped.
                if (parts.size == 3 && parts[0] == SkinConfig.ATTR_PREFIX) SkinAttr(parts[1], parts[2]) else null
            }
            if (attrs.isNotEmpty()) skinViews.add(SkinView(view, attrs))
        }
        // Children are visited even when this view's own tag is not a skin tag.
        if (view is ViewGroup) {
            for (i in 0 until view.childCount) {
                addSkinViews(view.getChildAt(i), skinViews)
            }
        }
    }
}
