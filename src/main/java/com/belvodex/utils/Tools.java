/*
 * Starts the given activity from the context with a plain explicit Intent, with no extras or
 * flags.
 */
package com.belvodex.utils;

import android.content.Context;
import android.content.Intent;

/**
 * Screen navigation helpers.
 */
public class Tools {

    public static void toActivity(Context context, Class<?> cls) {
        context.startActivity(new Intent(context, cls));
    }
}
