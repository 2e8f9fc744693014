/*
 * Writes error-level logcat messages, all under the tag "backing".
 */
package top.backing.util;

import android.util.Log;

public class Logger {

    public static void e(String msg) {
        Log.e("backing", msg);
    }
}
