/*
 * Records an uncaught exception as a JSON event in the SDK's event store, then passes the crash on
 * to the handler that was the default before this one. For a non-null throwable it builds one
 * string from the thread name, the message and the stack frames, and stores it with the current
 * time. When storing fails or the throwable is null, nothing is recorded, but the earlier handler
 * still runs.
 */
package com.tornerel.tax.device;

import com.tornerel.tax.core.SdkManager;
import com.tornerel.tax.crypto.Decryptor;
import com.tornerel.tax.log.LogUtil;

import org.json.JSONObject;

public class CrashReporter implements Thread.UncaughtExceptionHandler {

  /**
   * Read once, when the instance is created. Whatever handler was the default at that moment is
   * the one each crash is forwarded to at the end.
   */
  public Thread.UncaughtExceptionHandler defaultHandler = Thread.getDefaultUncaughtExceptionHandler();

  public static CrashReporter instance;

  @Override
  public void uncaughtException(Thread thread, Throwable throwable) {
    LogUtil.d(Decryptor.decrypt(new byte[]{}, new byte[]{50, 76}), Decryptor.decrypt(new byte[]{}, new byte[]{-33, 63}));

    JSONObject jsonObject = new JSONObject();
    if (throwable != null) {
      String msg = throwable.getMessage();
      String exceptionMessage = thread.getName() + Decryptor.decrypt(new byte[]{}, new byte[]{-80, -11});
      exceptionMessage += msg;
      // When a cause exists, only the cause's frames are appended and the outer throwable's own
      // frames are left out. Otherwise the throwable's own frames are used.
      Throwable cause = throwable.getCause();
      if (cause != null) {
        StackTraceElement[] stackTrace = cause.getStackTrace();
        for (StackTraceElement each : stackTrace) {
          exceptionMessage += Decryptor.decrypt(new byte[]{}, new byte[]{}) + each.toString();
        }
      } else {
        StackTraceElement[] stackTrace = throwable.getStackTrace();
        for (StackTraceElement each : stackTrace) {
          exceptionMessage += Decryptor.decrypt(new byte[]{}, new byte[]{}) + each.toString();
        }
      }

      try {
        jsonObject.put(Decryptor.decrypt(new byte[]{}, new byte[]{}), Decryptor.decrypt(new byte[]{}, new byte[]{-12, 18}));
        jsonObject.put(Decryptor.decrypt(new byte[]{}, new byte[]{}), exceptionMessage);
        jsonObject.put(Decryptor.decrypt(new byte[]{}, new byte[]{}), System.currentTimeMillis());
        SdkManager.getInstance().eventStore.appendTimestamps(jsonObject);
      } catch (Exception e) {
        // reporting is best effort; the original handler still runs below
      }
    }
    // A null here means no handler was the default at creation time, so the crash stops after
    // being recorded.
    if (defaultHandler != null) {
      defaultHandler.uncaughtException(thread, throwable);
    }
  }
}
