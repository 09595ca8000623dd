/*
 * The hidden EditText holds the real password: getPassWord, setPassword and clearPassword all act
 * on it. Its TextWatcher redraws the cells through showPassword and reports to the listener after
 * every change. The cell count must be known before init(context) builds the arrays, so the
 * attribute constructors read it first. mPasswordVisible only decides what showPassword writes
 * into the cells, never what the field contains.
 */
package cn.belvivo.taxidriver.widget.GridPasswordView;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.belvivo.taxidriver.R;

/**
 * A row of password cells (six unless the layout says). The typed characters go into a hidden EditText (which takes the
 * focus and the keyboard); each cell shows one of them, or a dot while the password is hidden.
 */
public class GridPasswordView extends LinearLayout implements PasswordView {

    /**
     * Drawn in each filled cell while the password is hidden.
     */
    private static final String PASSWORD_MASK = "●";

    /** Cells of the row: the layout's gpvPasswordLength, 6 if not given (an SMS code grid takes 4). */
    private int mPasswordLength = 6;
    /**
     * One TextView per position, filled in order from the left.
     */
    private TextView[] mCells;
    private EditText mInputView;
    /**
     * False at start, so typed characters show as dots until visibility is switched on.
     */
    private boolean mPasswordVisible;
    private OnPasswordChangedListener mListener;

    public GridPasswordView(Context context) {
        super(context);
        init(context);
    }

    public GridPasswordView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public GridPasswordView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.GridPasswordView);
        // Falls back to the current 6 when the attribute is absent; the TypedArray is recycled
        // before the cells are built.
        mPasswordLength = a.getInt(R.styleable.GridPasswordView_gpvPasswordLength, mPasswordLength);
        a.recycle();
        init(context);
    }

    private void init(Context context) {
        setOrientation(HORIZONTAL);
        mCells = new TextView[mPasswordLength];

        mInputView = new EditText(context);
        // The length filter stops the field at one character per cell.
        mInputView.setFilters(new InputFilter[]{new InputFilter.LengthFilter(mPasswordLength)});
        mInputView.setCursorVisible(false);
        mInputView.setBackgroundColor(Color.TRANSPARENT);
        mInputView.setTextColor(Color.TRANSPARENT);
        // The field is one pixel wide, with transparent text and background, so it stays in the
        // layout to hold the focus and take key input while remaining out of sight.
        addView(mInputView, new LayoutParams(1, LayoutParams.MATCH_PARENT));
        // Called only now, because it sets the input type on mInputView; the field starts numeric.
        setPasswordType(PasswordType.NUMBER);

        for (int i = 0; i < mPasswordLength; i++) {
            TextView cell = new TextView(context);
            cell.setGravity(Gravity.CENTER);
            cell.setTextSize(20);
            cell.setTextColor(Color.BLACK);
            GradientDrawable border = new GradientDrawable();
            border.setColor(Color.WHITE);
            border.setStroke(1, Color.LTGRAY);
            cell.setBackground(border);
            // Width 0 with weight 1 gives each cell an equal share of the row beside the 1 px
            // field.
            addView(cell, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
            mCells[i] = cell;
        }

        mInputView.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // The cells are redrawn before the listener runs, so the listener sees them
                // already updated.
                showPassword();
                String password = s.toString();
                if (mListener != null) {
                    mListener.onTextChanged(password);
                    // Fires whenever the text reaches the full length, including through
                    // setPassword, and again if a character is deleted and retyped.
                    if (password.length() == mPasswordLength) {
                        mListener.onInputFinish(password);
                    }
                }
            }
        });

        // A tap anywhere on the row brings up the keyboard for the hidden field.
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                mInputView.requestFocus();
                InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.showSoftInput(mInputView, InputMethodManager.SHOW_IMPLICIT);
            }
        });
    }

    private void showPassword() {
        String password = getPassWord();
        for (int i = 0; i < mPasswordLength; i++) {
            // With 6 cells and the text "12" hidden, cells 0 and 1 show the mask and cells 2 to 5
            // are cleared.
            if (i < password.length()) {
                mCells[i].setText(mPasswordVisible ? String.valueOf(password.charAt(i)) : PASSWORD_MASK);
            } else {
                mCells[i].setText("");
            }
        }
    }

    @Override
    public void setPasswordType(PasswordType type) {
        switch (type) {
            case NUMBER:
                mInputView.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_VARIATION_PASSWORD);
                break;
            case TEXT:
                mInputView.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                break;
            case TEXTVISIBLE:
                mInputView.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                break;
            case TEXTWEB:
                mInputView.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_WEB_PASSWORD);
                break;
        }
    }

    @Override
    public void setPasswordVisibility(boolean flag) {
        mPasswordVisible = flag;
        // Redrawn at once, since the watcher only runs when the text changes.
        showPassword();
    }

    @Override
    public void togglePasswordVisibility() {
        setPasswordVisibility(!mPasswordVisible);
    }

    public void setPasswordBold(boolean bold) {
        for (TextView cell : mCells) {
            // Changes the cells only; the typeface of the hidden field is left alone.
            cell.setTypeface(bold ? Typeface.DEFAULT_BOLD : Typeface.DEFAULT);
        }
    }

    @Override
    public void clearPassword() {
        // Goes through the watcher like typing does: the cells empty and the listener gets
        // onTextChanged with "".
        mInputView.setText("");
    }

    /**
     * Gives the hidden field the focus, so typing goes into the cells.
     */
    public void requestInputFocus() {
        mInputView.requestFocus();
    }

    @Override
    public String getPassWord() {
        return mInputView.getText().toString();
    }

    @Override
    public void setPassword(String password) {
        mInputView.setText(password);
    }

    @Override
    public void setOnPasswordChangedListener(OnPasswordChangedListener listener) {
        mListener = listener;
    }

    public interface OnPasswordChangedListener {
        /**
         * After every change of the typed text.
         */
        void onTextChanged(String psw);

        /**
         * When all cells are filled.
         */
        void onInputFinish(String psw);
    }
}
