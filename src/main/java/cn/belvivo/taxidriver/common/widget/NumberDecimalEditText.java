/*
 * Restricts an edit field to a non-negative decimal amount as the user types. A TextWatcher
 * rewrites the text in onTextChanged: it clamps values above 9999.99, cuts decimals to two places,
 * turns a lone "." into "0." and keeps only "0" when a leading zero is followed by a digit. Each
 * setText re-enters the same watcher with the corrected text, which then passes the checks, so the
 * rewriting stops there. The cursor is moved to the end or to a fixed index after each rewrite.
 */
package cn.belvivo.taxidriver.common.widget;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;

import cn.belvivo.taxidriver.widget.RightCursorEditText;

import com.belvivo.rxretrofit.util.LogUtil;

public class NumberDecimalEditText extends RightCursorEditText {

    public NumberDecimalEditText(Context context) {
        super(context);
        setupTextWatcher(context, null);
    }

    public NumberDecimalEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        setupTextWatcher(context, attrs);
    }

    public NumberDecimalEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setupTextWatcher(context, attrs);
    }

    private void setupTextWatcher(Context context, AttributeSet attrs) {
        addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                String text = s.toString();
                LogUtil.log("onTextChanged", "onTextChanged:" + s + "," + start + "," + before + "," + count);

                // 如果大于9999.99 则变成9999.99
                try {
                    // Text that does not parse, such as empty text or a lone ".", throws here. The
                    // exception is swallowed so the later checks still run.
                    double numberValue = Double.parseDouble(text);
                    // Example: "10000" parses above the limit and becomes "9999.99". The return
                    // skips the other checks, which the re-entered call then applies to the
                    // clamped text.
                    if (numberValue > 9999.99) {
                        setText("9999.99");
                        setSelection("9999.99".length());
                        return;
                    }
                } catch (Exception e) {
                }

                // 保留两位小数
                if (text.contains(".")) {
                    // Example: "12.345" has its dot at index 2 and length 6, and 6-1-2=3 > 2, so
                    // it is cut to subSequence(0, 5), giving "12.34". The checks below still test
                    // the old text.
                    if (s.length() - 1 - text.indexOf(".") > 2) {
                        s = text.subSequence(0,
                                text.indexOf(".") + 2 + 1);
                        setText(s);
                        setSelection(s.length());
                    }
                }
                // 内容只有一个小数点
                if (text.trim().substring(0).equals(".")) {
                    // "." becomes "0." and the cursor goes to index 2, after the dot.
                    s = "0" + s;
                    setText(s);
                    setSelection(2);
                }

                // 第一个字符为0
                if (text.startsWith("0")
                        && text.trim().length() > 1) {
                    // Example: "05" starts with "0", is longer than one character and has "5" at
                    // index 1, so it is reduced to "0". Text like "0.5" keeps its dot and stays
                    // unchanged.
                    if (!text.substring(1, 2).equals(".")) {
                        setText(s.subSequence(0, 1));
                        setSelection(1);
                        return;
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }
}
