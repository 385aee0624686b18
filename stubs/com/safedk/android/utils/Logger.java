// Stand-in for SafeDK: com.safedk.android.utils.Logger. The calls are left behind by SafeDK's bytecode
// instrumentation; the stand-in does nothing with them.
package com.safedk.android.utils;

public class Logger {
    public static void d(String msg) {
    }
}
