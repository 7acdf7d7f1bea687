/*
 * Shows a short toast with the given text, printing and swallowing any exception thrown while
 * creating or showing it.
 */
package com.zenmenix.investor.util;

import android.content.Context;
import android.widget.Toast;

public class CXToast {

    public static void showToast(Context context, String message) {
        try {
            Toast toast = Toast.makeText(context, message, Toast.LENGTH_SHORT);
            toast.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
