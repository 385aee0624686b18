/*
 * Copies up to three id and secret pairs from a stored config into PrefsHelper and serves them
 * back. The config is read with CipherUtils, Base64-decoded and parsed as JSON. Every key name,
 * file name and message comes from a Decryptor.decrypt call. loadConfig stores its Context in
 * appContext, which the getters hand to readValue. readValue re-runs loadConfig whenever a stored
 * value is empty. hexToBytes and hexToBinary are standalone hex parsers.
 */
package com.tornerel.tax.device;

import android.content.Context;
import android.text.TextUtils;
import android.util.Base64;

import com.tornerel.tax.core.CipherUtils;
import com.tornerel.tax.crypto.Decryptor;

import java.io.UnsupportedEncodingException;

import org.json.JSONObject;

public class AppConfig {
  static {
    // Static blocks and field initializers run in textual order, so this call runs before the
    // fields below are set; its result is discarded.
    Decryptor.decrypt(new byte[]{}, new byte[]{});
  }

  public static final String configPrefKey = Decryptor.decrypt(new byte[]{}, new byte[]{-124, 10});
  public static final String primaryIdKey = Decryptor.decrypt(new byte[]{}, new byte[]{});
  public static final String primarySecretKey = Decryptor.decrypt(new byte[]{}, new byte[]{-62, 22});
  public static final String secondaryIdKey = Decryptor.decrypt(new byte[]{}, new byte[]{51, 95});
  public static final String secondarySecretKey = Decryptor.decrypt(new byte[]{}, new byte[]{});
  public static final String tertiaryIdKey = Decryptor.decrypt(new byte[]{}, new byte[]{-23, 75});
  public static final String tertiarySecretKey = Decryptor.decrypt(new byte[]{}, new byte[]{});

  /**
   * The getters pass this to readValue, so before the first loadConfig they pass null.
   */
  public static Context appContext;

  public static void loadConfig(Context context) {
    appContext = context;
    // Flag 0 is Base64.DEFAULT.
    byte[] decode = Base64.decode(CipherUtils.read(context, configPrefKey), 0);
    // Kept only if the charset name in the next step is unsupported.
    String jsonStr = Decryptor.decrypt(new byte[]{}, new byte[]{-63, -2});
    try {
      jsonStr = new String(decode, Decryptor.decrypt(new byte[]{}, new byte[]{-126, -60}));
    } catch (UnsupportedEncodingException e) {
      e.printStackTrace();
    }
    // A JSON parse error is printed and stops the method before anything is stored.
    try {
      JSONObject json = new JSONObject(jsonStr);
      // Missing keys give the empty default, which then fails the non-empty checks below.
      String primaryId = json.optString(primaryIdKey, "");
      String primarySecret = json.optString(primarySecretKey, "");
      String secondaryId = json.optString(secondaryIdKey, "");
      String secondarySecret = json.optString(secondarySecretKey, "");
      String tertiaryId = json.optString(tertiaryIdKey, "");
      String tertiarySecret = json.optString(tertiarySecretKey, "");

      // A pair is stored only when both halves are non-empty, so a lone id or secret never
      // overwrites a stored pair.
      if (!TextUtils.isEmpty(primaryId) && !TextUtils.isEmpty(primarySecret)) {
        PrefsHelper.getInstance().putString(context, Decryptor.decrypt(new byte[]{}, new byte[]{-91, -91}), primaryIdKey, primaryId);
        PrefsHelper.getInstance().putString(context, Decryptor.decrypt(new byte[]{}, new byte[]{}), primarySecretKey, primarySecret);
      }
      if (!TextUtils.isEmpty(secondaryId) && !TextUtils.isEmpty(secondarySecret)) {
        PrefsHelper.getInstance().putString(context, Decryptor.decrypt(new byte[]{}, new byte[]{-109, -53}), secondaryIdKey, secondaryId);
        PrefsHelper.getInstance().putString(context, Decryptor.decrypt(new byte[]{}, new byte[]{-96, 105}), secondarySecretKey, secondarySecret);
      }
      if (!TextUtils.isEmpty(tertiaryId) && !TextUtils.isEmpty(tertiarySecret)) {
        PrefsHelper.getInstance().putString(context, Decryptor.decrypt(new byte[]{}, new byte[]{-91, 53}), tertiaryIdKey, tertiaryId);
        PrefsHelper.getInstance().putString(context, Decryptor.decrypt(new byte[]{}, new byte[]{-120, -58}), tertiarySecretKey, tertiarySecret);
      }
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  /**
   * Reads two hex digits per byte, high nibble first. For "1f", l = 1 << 4 = 16 and r = 15, giving
   * byte 31. Null input returns null.
   */
  public static byte[] hexToBytes(String str) {
    if (str == null) {
      return null;
    }
    // An odd length throws instead of dropping the last digit.
    if (str.length() % 2 != 0) {
      throw new IllegalArgumentException(Decryptor.decrypt(new byte[]{}, new byte[]{}));
    }
    byte[] buffer = new byte[str.length() / 2];
    for (int i = 0; i < buffer.length; i++) {
      int l = hexToBinary(str.charAt(2 * i)) << 4;
      int r = hexToBinary(str.charAt(2 * i + 1));
      // Values above 127 wrap when cast: "ff" gives 255, stored as -1.
      buffer[i] = (byte) (l | r);
    }
    return buffer;
  }

  /**
   * Accepts upper and lower case digits. Any other character, such as 'g', throws
   * IllegalArgumentException.
   */
  public static int hexToBinary(char ch) {
    if (ch >= 'a' && ch <= 'f') {
      return ch - 'a' + 10;
    } else if (ch >= 'A' && ch <= 'F') {
      return ch - 'A' + 10;
    } else if (ch >= '0' && ch <= '9') {
      return ch - '0';
    } else {
      throw new IllegalArgumentException(Decryptor.decrypt(new byte[]{}, new byte[]{18, 71}));
    }
  }

  public static String getPrimaryId() {
    return readValue(appContext, primaryIdKey);
  }

  public static String getPrimarySecret() {
    return readValue(appContext, primarySecretKey);
  }

  public static String getSecondaryId() {
    return readValue(appContext, secondaryIdKey);
  }

  public static String getSecondarySecret() {
    return readValue(appContext, secondarySecretKey);
  }

  /**
   * If the stored value is null or empty, it re-parses the config once and reads again. It can
   * still return an empty value if the config lacks a complete pair.
   */
  public static String readValue(Context context, String key) {
    String value = PrefsHelper.getInstance().getString(context, Decryptor.decrypt(new byte[]{}, new byte[]{}), key);

    if (TextUtils.isEmpty(value)) {
      loadConfig(context);
      value = PrefsHelper.getInstance().getString(context, Decryptor.decrypt(new byte[]{}, new byte[]{47, 109}), key);
    }
    return value;
  }
}
