package com.bytedance.ttgame.sdk.module.skin.attr

import android.view.View
import android.widget.ImageView
import android.widget.TextView

import com.bytedance.ttgame.sdk.module.skin.SkinManager

/** A skinned view and the attributes its tag names, each set from the skin's resource of that name. */
class SkinView(val view: View, val attrs: List<SkinAttr>) {

    fun apply() {
        val resourceManager = SkinManager.getResourceManager()
        for (attr in attrs) {
            when (attr.type) {
                "background" -> resourceManager.getDrawableByName(attr.resName)?.let { view.background = it }
                "src" -> resourceManager.getDrawableByName(attr.resName)?.let { (view as? ImageView)?.setImageDrawable(it) }
                "textColor" -> resourceManager.getColorStateList(attr.resName)?.let { (view as? TextView)?.setTextColor(it) }
            }
        }
    }
}

class SkinAttr(val resName: String, val type: String)
