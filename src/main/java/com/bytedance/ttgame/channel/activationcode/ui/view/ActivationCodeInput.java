/*
 * A five-box code entry. A single edit text receives the characters, and on every change the view
 * updates itself. Its text is mirrored one character per box, the box at the next empty position
 * is highlighted, and the listener is told whether the code is complete. At five characters the
 * view also reports the text and hides the soft keyboard. clearContent empties the field, which
 * runs the same update.
 */
package com.bytedance.ttgame.channel.activationcode.ui.view;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.inputmethod.InputMethodManager;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bytedance.ttgame.account.R;

public class ActivationCodeInput extends RelativeLayout {
    public TextView[] textViews;
    /**
     * MAX must match the five box ids assigned in the constructor.
     */
    public static final int MAX = 5;
    public PasteEditText editText;
    public String inputContent;
    public Listener inputCompleteListener;

    public ActivationCodeInput(Context context) {
        this(context, null);
    }

    public ActivationCodeInput(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ActivationCodeInput(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        inflate(context, R.layout.view_activation_code_account, this);
        textViews = new TextView[MAX];
        textViews[0] = findViewById(R.id.tv_0);
        textViews[1] = findViewById(R.id.tv_1);
        textViews[2] = findViewById(R.id.tv_2);
        textViews[3] = findViewById(R.id.tv_3);
        textViews[4] = findViewById(R.id.tv_4);
        // At the start the first box is highlighted as the entry position.
        textViews[0].setBackgroundResource(R.drawable.shape_verify_code_text_select_bg);

        editText = findViewById(R.id.edit_text_view);
        setEditTextListener();
    }

    private void setEditTextListener() {
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable text) {
                inputContent = editText.getText().toString();
                //回调
                if (inputCompleteListener != null) {
                    // The check is at least MAX, so longer input is still reported in full. For
                    // example, six typed characters are all passed to onComplete, but only the
                    // first five are displayed.
                    if (inputContent.length() >= MAX) {
                        inputCompleteListener.onComplete(inputContent);
                        if (getContext() != null && editText != null) {
                            InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                            imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
                        }
                    } else {
                        // Every shorter text calls invalidContent, including the empty text after
                        // clearing.
                        inputCompleteListener.invalidContent();
                    }
                }
                //没有完成的置为空值
                for (int i = 0; i < MAX; i++) {
                    // For example, the text "AB" puts A and B in boxes 0 and 1 and blanks boxes 2
                    // to 4.
                    if (i < inputContent.length()) {
                        textViews[i].setText(String.valueOf(inputContent.charAt(i)));
                    } else {
                        textViews[i].setText("");
                    }
                }
                //背景变化
                for (int i = 0; i < MAX; i++) {
                    // The highlighted box is the one at the current length. At length 2, box 2 is
                    // highlighted. At five or more characters the index never matches, so no box
                    // is highlighted.
                    if (i == inputContent.length()) {
                        textViews[i].setBackgroundResource(R.drawable.shape_verify_code_text_select_bg);
                    } else {
                        textViews[i].setBackgroundResource(R.drawable.shape_verify_code_text_bg);
                    }
                }
            }
        });
    }

    public interface Listener {
        void onComplete(String content);

        void invalidContent();
    }

    public void setOnCompleteListener(Listener listener) {
        inputCompleteListener = listener;
    }

    public void clearContent() {
        // Setting the empty text runs the watcher, which blanks every box and highlights the first
        // one again.
        editText.setText("");
    }
}
