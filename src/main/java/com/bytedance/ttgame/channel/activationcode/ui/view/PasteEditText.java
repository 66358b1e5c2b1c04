package com.bytedance.ttgame.channel.activationcode.ui.view;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatEditText;

/** The hidden field under the activation-code boxes: typed or pasted text fills the boxes. */
public class PasteEditText extends AppCompatEditText {

    public PasteEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
