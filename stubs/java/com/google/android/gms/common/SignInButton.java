// Stand-in for Google Play services' SignInButton (sign-in service, not rebuilt): a layout view holding one
// TextView with its label, as the app looks for one among its children. Clicks go to the button itself.
package com.google.android.gms.common;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.TextView;

public class SignInButton extends FrameLayout {

    public SignInButton(Context context) {
        this(context, null);
    }

    public SignInButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        setClickable(true);
        TextView label = new TextView(context);
        label.setText("Sign in with Google");
        addView(label);
    }
}
