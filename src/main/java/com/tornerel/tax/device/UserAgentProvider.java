/*
 * Returns the WebView default user agent, computed once and cached for the process. If WebSettings
 * throws, a value read from a system property is used instead.
 */
package com.tornerel.tax.device;

import android.content.Context;
import android.webkit.WebSettings;

import com.tornerel.tax.crypto.Decryptor;

public class UserAgentProvider {
  public static String cachedUserAgent;

  /**
   * The outer null test avoids taking the lock once a value is cached. The inner test, inside the
   * lock, stops two threads from both computing it.
   */
  public static String getUserAgent(Context context) {
    if (cachedUserAgent == null) {
      // 做一层同步
      synchronized (UserAgentProvider.class) {
        if (cachedUserAgent == null) {
          String userAgent;
          try {
            userAgent = WebSettings.getDefaultUserAgent(context);
          } catch (Exception e) {
            userAgent = defaultUserAgent;
          }
          cachedUserAgent = userAgent;
        }
      }
    }
    return cachedUserAgent;
  }

  /**
   * Static initializers run at class initialization, so this is set before getUserAgent can fall
   * back to it.
   */
  public static String defaultUserAgent = System.getProperty(Decryptor.decrypt(new byte[]{}, new byte[]{-100, 60}));
}
