/*
 * Dims a view's system bars with the API 14 low-profile flag, printing rather than rethrowing any
 * exception.
 */
package com.talmezo.common;

import android.annotation.TargetApi;
import android.view.View;

/**
 * TargetApi only quiets lint; callers must check the device API level before calling.
 */
@TargetApi(14)
public class MinLevel14 {
    public static void setUIFlagLowProfile(View view) {
        try {
            view.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LOW_PROFILE);            
        } catch (Exception e) {
        	e.printStackTrace();
        }
    }
}
