// Stand-in for com.libizo.CustomEditText (a styled EditText library that no registry serves): the
// app uses it only as an EditText, so it is the AppCompat EditText.
package com.libizo;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatEditText;

public class CustomEditText extends AppCompatEditText {

    public CustomEditText(Context context) {
        super(context);
    }

    public CustomEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
