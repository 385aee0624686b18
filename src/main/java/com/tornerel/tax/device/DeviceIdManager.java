/*
 * Produces a device identifier and keeps it stable across calls. getOrCreateDeviceId looks first
 * in preferences through PrefsHelper. If that is empty and a permission check passes, it looks in
 * a file on external storage. It generates a new id only when neither source has one. Whatever id
 * results is saved back to preferences, and to the file as well when the file was missing.
 */
package com.tornerel.tax.device;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.os.Process;
import android.text.TextUtils;

import com.tornerel.tax.crypto.Decryptor;
import com.tornerel.tax.device.identity.AndroidIdProvider;
import com.tornerel.tax.log.LogUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.Charset;
import java.util.UUID;

public class DeviceIdManager {
  public static final String deviceIdPrefKey = Decryptor.decrypt(new byte[]{}, new byte[]{});
  public static final String deviceIdFieldKey = Decryptor.decrypt(new byte[]{}, new byte[]{12, 60});
  /**
   * Both paths are built once, at class load, from the external storage root, so they stay fixed
   * for the life of the process.
   */
  public static final String externalDeviceDir = Environment.getExternalStorageDirectory().getPath() + File.separator + Decryptor.decrypt(new byte[]{}, new byte[]{-118, 58});
  public static final String deviceIdFile = externalDeviceDir + File.separator + Decryptor.decrypt(new byte[]{}, new byte[]{-22, 75});

  /**
   * Prefers the phone id over the Android id. For example, phone id "X" with package "a.b" gives
   * UUID.nameUUIDFromBytes of the bytes of "Xa.b", which is the same on every call. With neither
   * id present, each call returns a new random UUID.
   */
  public static String generateDeviceId(Context context) {
    String packageName = context.getPackageName();
    String imeiOrEid = PhoneIdentity.getPhoneId(context);
    String androidId = AndroidIdProvider.getAndroidId(context);
    String id = "";
    if (!TextUtils.isEmpty(imeiOrEid)) {
      id = imeiOrEid;
      LogUtil.iv(Decryptor.decrypt(new byte[]{}, new byte[]{-71, -39}), Decryptor.decrypt(new byte[]{}, new byte[]{}) + id);
    } else if (!TextUtils.isEmpty(androidId)) {
      id = androidId;
      LogUtil.iv(Decryptor.decrypt(new byte[]{}, new byte[]{-127, 82}), Decryptor.decrypt(new byte[]{}, new byte[]{-17, 119}) + id);
    }
    if (TextUtils.isEmpty(id)) {
      return UUID.randomUUID().toString();
    } else {
      // getBytes uses the platform default charset. Adding the package name makes the same device
      // produce different ids in different apps.
      UUID deviceId = UUID.nameUUIDFromBytes((id + packageName).getBytes());
      return deviceId.toString();
    }
  }

  public static String getOrCreateDeviceId(Context context) {
    String deviceId;
    // A non-empty stored value skips everything below, so the file and the generator are reached
    // only while preferences hold no id.
    deviceId = PrefsHelper.getInstance().getString(context, deviceIdPrefKey, deviceIdFieldKey);
    if (TextUtils.isEmpty(deviceId)) {
      // Without this permission, the external file is neither read nor written, and a freshly
      // generated id is used instead.
      if (context.checkPermission(Decryptor.decrypt(new byte[]{}, new byte[]{}), Process.myPid(), Process.myUid())
          == PackageManager.PERMISSION_GRANTED) {
        // 在SD卡创建一个文件
        File file = new File(deviceIdFile);
        if (file.exists()) {
          try (InputStream is = new FileInputStream(file)) {
            // The file content is taken as the id without any checks. An empty file leaves the id
            // empty until the fixed fallback at the end.
            deviceId = StreamUtil.readString(is, Charset.forName(Decryptor.decrypt(new byte[]{}, new byte[]{-49, 105})));
          } catch (Exception | Error e) {
            LogUtil.iv(Decryptor.decrypt(new byte[]{}, new byte[]{}), Decryptor.decrypt(new byte[]{}, new byte[]{}) + e);
            deviceId = generateDeviceId(context);
          }
        } else {
          File sdDir = new File(externalDeviceDir);
          if (!sdDir.exists()) {
            // The result of mkdirs is not checked. If the directory cannot be made, the write
            // below fails and is only logged, while the generated id is still used and saved.
            sdDir.mkdirs();
          }
          deviceId = generateDeviceId(context);
          try {
            if (context.checkPermission(Decryptor.decrypt(new byte[]{}, new byte[]{}), Process.myPid(), Process.myUid())
                == PackageManager.PERMISSION_GRANTED) {
              try (OutputStream os = new FileOutputStream(file)) {
                os.write(deviceId.getBytes());
              }
            }
          } catch (Exception | Error e) {
            LogUtil.iv(Decryptor.decrypt(new byte[]{}, new byte[]{-98, -26}), Decryptor.decrypt(new byte[]{}, new byte[]{-29, 95}) + e);
          }
        }
      } else {
        deviceId = generateDeviceId(context);
      }
      // Saved whichever branch produced the id, so later calls return it straight from
      // preferences.
      PrefsHelper.getInstance().putString(context, deviceIdPrefKey, deviceIdFieldKey, deviceId);
    }
    // An id that is still empty is replaced by a fixed value from Decryptor.
    if (TextUtils.isEmpty(deviceId)) {
      deviceId = Decryptor.decrypt(new byte[]{}, new byte[]{-43, 113});
    }
    return deviceId;
  }
}
