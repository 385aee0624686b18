/*
 * Fetches an advertising identifier and its limit flag by binding to a service and calling it
 * through AdIdService. fetchInfo returns null on the main thread or when isServiceAvailable finds
 * no matching service. Otherwise it binds, and onServiceConnected hands the binder to the waiting
 * thread through binderQueue. That thread reads both values and unbinds, then returns an AdIdInfo
 * only for a non-empty id, else null.
 */
package com.tornerel.tax.device.adid.service;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.IBinder;
import android.os.Looper;
import android.text.TextUtils;

import com.tornerel.tax.Decryptor;
import com.tornerel.tax.device.adid.AdIdInfo;
import com.tornerel.tax.device.adid.AdIdProvider;
import com.tornerel.tax.log.LogUtil;

import java.util.List;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

public class ServiceIdProvider extends AdIdProvider {

  /**
   * Capacity 1 makes offer in the callback drop an extra binder instead of blocking, while the
   * fetching thread takes the binder with poll.
   */
  public final LinkedBlockingQueue<IBinder> binderQueue = new LinkedBlockingQueue<>(1);

  public ServiceIdProvider(Context context) {
    super(context);
  }

  @Override
  public AdIdInfo fetchInfo() {
    LogUtil.d(Decryptor.decrypt(new byte[]{}, new byte[]{}), Decryptor.decrypt(new byte[]{}, new byte[]{}));
    // Blocking this thread in poll could stall the connection callback it waits for, so the main
    // thread gets null at once.
    if (Looper.myLooper() == Looper.getMainLooper()) {
      LogUtil.d(Decryptor.decrypt(new byte[]{}, new byte[]{}), Decryptor.decrypt(new byte[]{}, new byte[]{}));
      return null;
    }
    if (!isServiceAvailable()) {
      LogUtil.d(Decryptor.decrypt(new byte[]{}, new byte[]{}), Decryptor.decrypt(new byte[]{}, new byte[]{}));
      return null;
    }
    String id = null;
    boolean limitAdEnabled = false;
    try {
      // The result is discarded and a failure only prints a stack trace, so this call never stops
      // the fetch.
      context.getPackageManager().getPackageInfo(Decryptor.decrypt(new byte[]{}, new byte[]{}), 0);
    } catch (Exception e) {
      e.printStackTrace();
    }
    ServiceConnection serviceConnection = new ServiceConnection() {
      @Override
      public void onServiceConnected(ComponentName componentName, IBinder iBinder) {
        LogUtil.d(Decryptor.Cipher.decrypt(new byte[]{}, new byte[]{1, 8}),
            Decryptor.Cipher.decrypt(new byte[]{}, new byte[]{-126, 26}));
        try {
          binderQueue.offer(iBinder);
        } catch (Exception e) {
          e.printStackTrace();
        }
      }

      @Override
      public void onServiceDisconnected(ComponentName componentName) {
        LogUtil.d(Decryptor.Cipher.decrypt(new byte[]{}, new byte[]{-20, 71}),
            Decryptor.Cipher.decrypt(new byte[]{}, new byte[]{-46, 69}));
      }
    };
    boolean isBind = false;
    try {
      Intent intent =
          new Intent(Decryptor.decrypt(new byte[]{}, new byte[]{}));
      intent.setPackage(
          Decryptor.decrypt(new byte[]{}, new byte[]{}));
      // a binder that arrived after an earlier call timed out belongs to its unbound connection
      binderQueue.clear();
      isBind = context.bindService(intent, serviceConnection, Context.BIND_AUTO_CREATE);
      LogUtil.d(Decryptor.decrypt(new byte[]{}, new byte[]{}),
          Decryptor.decrypt(new byte[]{}, new byte[]{}) + isBind);
      // When bindService returns false no callback is expected, so the wait is skipped and id
      // stays null.
      if (isBind) {
        // Wait up to 5 seconds for the service to deliver its binder
        IBinder binder = binderQueue.poll(5, TimeUnit.SECONDS);
        if (binder != null) {
          AdIdService service = AdIdService.Stub.asInterface(binder);
          if (service != null) {
            id = service.getId();
            limitAdEnabled = service.isLimitEnabled();
          }
        }
      }
    } catch (Exception e) {
      e.printStackTrace();
      LogUtil.d(Decryptor.decrypt(new byte[]{}, new byte[]{}),
          Decryptor.decrypt(new byte[]{}, new byte[]{}) + e);
    }
    // Unbinding sits after the try block, so the connection is released even when getId or
    // isLimitEnabled throws.
    if (isBind) {
      try {
        context.unbindService(serviceConnection);
      } catch (Exception ignored) {
      }
    }
    // If getId succeeds but isLimitEnabled throws, id is set while limitAdEnabled stays false, so
    // an AdIdInfo with a false flag is still returned.
    if (!TextUtils.isEmpty(id)) {
      LogUtil.d(Decryptor.decrypt(new byte[]{}, new byte[]{}),
          Decryptor.decrypt(new byte[]{}, new byte[]{}) +
              id +
              Decryptor.decrypt(new byte[]{}, new byte[]{}) +
              limitAdEnabled);
      return new AdIdInfo(id, limitAdEnabled);
    } else {
      LogUtil.d(Decryptor.decrypt(new byte[]{}, new byte[]{}), Decryptor.decrypt(new byte[]{}, new byte[]{}));
    }
    return null;

  }

  /**
   * Returns true only if getPackageInfo finds the package and queryIntentServices resolves at
   * least one service for the intent. A missing package throws, and the catch turns that into
   * false.
   */
  public boolean isServiceAvailable() {
    try {
      PackageManager packageManager = context.getPackageManager();
      packageManager.getPackageInfo(
          Decryptor.Cipher.decrypt(new byte[]{}, new byte[]{}),
          0);
      Intent intent =
          new Intent(
              Decryptor.Cipher.decrypt(new byte[]{}, new byte[]{25, 28}));
      intent.setPackage(
          Decryptor.Cipher.decrypt(new byte[]{}, new byte[]{-29, 29}));
      List<ResolveInfo> resolveInfoList = packageManager.queryIntentServices(intent, 0);
      return resolveInfoList != null && !resolveInfoList.isEmpty();

    } catch (Exception e) {
      e.printStackTrace();
    }
    return false;
  }
}
