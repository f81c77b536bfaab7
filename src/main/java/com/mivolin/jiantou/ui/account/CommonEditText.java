/*
 * A compound input field that inflates common_edittext into this LinearLayout and wraps its icon
 * and EditText. The cetIcon, cetHint and cetMaxLength XML attributes configure it. Callers change
 * the input type and colour, and read the text, through setters and a getter that forward to the
 * inner EditText.
 */
package com.mivolin.jiantou.ui.account;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.InputFilter;
import android.util.AttributeSet;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.mivolin.jiantou.R;

public class CommonEditText extends LinearLayout {

    private EditText mEditText;
    private ImageView mLeftIcon;

    public CommonEditText(Context context) {
        this(context, null);
    }

    public CommonEditText(Context context, AttributeSet attrs) {
        super(context, attrs);

        // Inflating with this as root attaches the layout's children here, which is why the
        // findViewById lookups below must come after it.
        View.inflate(context, R.layout.common_edittext, this);

        mLeftIcon = findViewById(R.id.icon);
        mEditText = findViewById(R.id.input);

        final TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.CommonEditText);
        int iconResId = a.getResourceId(R.styleable.CommonEditText_cetIcon, 0);
        String hint = a.getString(R.styleable.CommonEditText_cetHint);
        // Without cetMaxLength the limit is Integer.MAX_VALUE, in effect no limit; through the
        // one-argument constructor attrs is null, so all three attributes take these defaults.
        int maxLength = a.getInteger(R.styleable.CommonEditText_cetMaxLength, Integer.MAX_VALUE);

        mLeftIcon.setImageResource(iconResId);
        mEditText.setHint(hint);
        // setFilters replaces any filters the inner EditText got from its layout, leaving only
        // this length filter.
        mEditText.setFilters(new InputFilter[] { new InputFilter.LengthFilter(maxLength) });

        // Recycled only after every attribute has been read, since the TypedArray must not be used
        // afterwards.
        a.recycle();
    }

    public void setInputType(int type) {
        mEditText.setInputType(type);
    }

    public void setTextColor(int color) {
        mEditText.setTextColor(color);
    }

    public String getText() {
        return mEditText.getText().toString();
    }

}
