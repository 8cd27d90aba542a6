/*
 * Registers itself as its own TextWatcher, so afterTextChanged shows or hides the clear icon and
 * forwards the text to the optional listener. onTouchEvent treats a finger lift over the icon's
 * area as a tap on it and empties the text. Emptying the text runs afterTextChanged again, which
 * hides the icon. The icon always sits in the right compound drawable slot, and the other three
 * slots are left as they were.
 */
package com.sellalin.mylibrary.ui.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.EditText;

import com.sellalin.mylibrary.R;

/**
 * EditText with a clear icon at the right, shown while there is text; tapping the icon empties the
 * field. Every text change is also passed to the HaveTextListener, if set.
 */
public class ClearEditText extends EditText implements TextWatcher {

    private Drawable mClearDrawable;
    private HaveTextListener mHaveTextListener;

    public ClearEditText(Context context) {
        this(context, null);
    }

    public ClearEditText(Context context, AttributeSet attrs) {
        // Passing editTextStyle keeps the platform's EditText styling for views inflated from XML.
        this(context, attrs, android.R.attr.editTextStyle);
    }

    public ClearEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mClearDrawable = getResources().getDrawable(R.drawable.clear_edit_delete);
        // setCompoundDrawables needs bounds set beforehand, unlike the variant that takes
        // intrinsic bounds.
        mClearDrawable.setBounds(0, 0, mClearDrawable.getIntrinsicWidth(), mClearDrawable.getIntrinsicHeight());
        // Covers text set from XML during super's construction, before this watcher is registered.
        setClearIconVisible(length() > 0);
        addTextChangedListener(this);
    }

    public void setHaveTextListener(HaveTextListener listener) {
        mHaveTextListener = listener;
    }

    private void setClearIconVisible(boolean visible) {
        Drawable[] drawables = getCompoundDrawables();
        // Slot 2 is the right drawable; the left, top and bottom drawables are read back and kept.
        setCompoundDrawables(drawables[0], drawables[1], visible ? mClearDrawable : null, drawables[3]);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // A non-null slot 2 means the icon is showing. The x range runs from the start of the
        // total right padding to the view's own right padding: width 600, total right padding 80
        // and right padding 20 give 520 < x < 580.
        if (event.getAction() == MotionEvent.ACTION_UP && getCompoundDrawables()[2] != null
                && event.getX() > getWidth() - getTotalPaddingRight()
                && event.getX() < getWidth() - getPaddingRight()) {
            // setText triggers afterTextChanged, which hides the icon and passes the empty text to
            // the listener.
            setText("");
        }
        // The event still reaches EditText, so the tap also moves focus and the cursor as usual.
        return super.onTouchEvent(event);
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        // Runs after every edit, including a setText made in code.
        setClearIconVisible(s.length() > 0);
        if (mHaveTextListener != null) {
            mHaveTextListener.haveText(s);
        }
    }

    public interface HaveTextListener {
        void haveText(Editable s);
    }
}
