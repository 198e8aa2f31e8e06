// Stand-in for the Google+ +1 button of Google Play services: a blank view.
package com.google.android.gms.plus;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class PlusOneButton extends View {

    public PlusOneButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Ignores both arguments, unlike Play services.
     */
    public void initialize(String url, int activityRequestCode) {
    }
}
