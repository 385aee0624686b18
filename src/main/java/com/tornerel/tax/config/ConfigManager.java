/*
 * Reads an encrypted JSON configuration file from the app's private files directory, keeps the
 * parsed object in a static cache, and exposes typed getters that each fall back to a built-in
 * default. Every getter goes through getConfigValue, which first calls loadConfig(false), so the
 * file is read lazily on first use and read again while the cache is still null. initialize wires
 * an EventStore with identity fields, an event queue with a dispatcher thread, a database-backed
 * cache and an event uploader, then records a one-time initialization result and may install a
 * crash handler. syncInstalledApps checks which configured package names are installed and stores
 * that list in preferences.
 */
package com.tornerel.tax.config;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.util.Log;

import com.tornerel.tax.cache.CacheManager;
import com.tornerel.tax.analytics.cache.db.CacheComponents;
import com.tornerel.tax.analytics.cache.db.CacheDbHelper;
import com.tornerel.tax.analytics.cache.db.CacheFileStore;
import com.tornerel.tax.analytics.cache.db.CacheSizeCalculator;
import com.tornerel.tax.analytics.cache.db.CacheTable;
import com.tornerel.tax.analytics.queue.EventDispatcher;
import com.tornerel.tax.analytics.queue.EventQueue;
import com.tornerel.tax.store.EventStore;
import com.tornerel.tax.analytics.upload.AppEventManager;
import com.tornerel.tax.analytics.util.PackageChecker;
import com.tornerel.tax.api.TorneRelAds;
import com.tornerel.tax.core.ConfigCipher;
import com.tornerel.tax.core.SdkManager;
import com.tornerel.tax.report.ResultTracker;
import com.tornerel.tax.crypto.Decryptor;
import com.tornerel.tax.device.AppConfig;
import com.tornerel.tax.device.CommonUtils;
import com.tornerel.tax.device.CrashReporter;
import com.tornerel.tax.device.DeviceIdManager;
import com.tornerel.tax.device.PrefsHelper;
import com.tornerel.tax.log.LogUtil;

import java.io.File;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ConfigManager {
   public static final String logTag;
   public static final String configFileName;
   public static final String configDirName;
   /**
    * Parsed configuration shared by all getters; it stays null until a load succeeds, and
    * loadConfig sets it back to null when the file is absent or cannot be decrypted or parsed.
    */
   public static JSONObject cachedConfig;
   /**
    * Key handed to ConfigCipher.decrypt when the file contents are turned back into JSON text.
    */
   public static final String configKey;
   /**
    * Fallbacks used by getServerUrl, getAppId and initialize when the configuration has no usable
    * entry.
    */
   public static final String defaultServerUrl;
   public static final String defaultAppId;
   public static final String defaultChannel;

   public static boolean isAutoInitEnabled() {
      return getConfigValue(Decryptor.decrypt(new byte[0], new byte[0]), true);
   }

   /**
    * The default 5000 is an int, so T is inferred as Integer and getConfigValue reads the entry
    * with optInt; the Integer is then unboxed and widened to long. getInitialDelay,
    * getConnectTimeout, getCacheSize, getWaitTime and getRequestTimeout work the same way.
    */
   public static long getPollInterval() {
      return getConfigValue(Decryptor.decrypt(new byte[0], new byte[0]), 5000);
   }

   public static String getAppId() {
      String key = Decryptor.decrypt(new byte[0], new byte[]{(byte)44, (byte)57});
      String fallbackAppId = defaultAppId;
      String appId = getConfigValue(key, fallbackAppId);
      // Beyond the missing-key fallback inside getConfigValue, a key that is present but holds an
      // empty string also yields the built-in app id.
      return !TextUtils.isEmpty(appId) ? appId : fallbackAppId;
   }

   public static long getInitialDelay() {
      return getConfigValue(Decryptor.decrypt(new byte[0], new byte[0]), 0);
   }

   public static boolean isPreloadEnabled() {
      return getConfigValue(Decryptor.decrypt(new byte[0], new byte[]{(byte)-114, (byte)95}), false);
   }

   public static long getConnectTimeout() {
      return getConfigValue(Decryptor.decrypt(new byte[0], new byte[0]), 10000);
   }

   public static float getScaleFactor() {
      return getConfigValue(Decryptor.decrypt(new byte[0], new byte[0]), 1.0F);
   }

   public static int getRequestLimit() {
      return getConfigValue(Decryptor.decrypt(new byte[0], new byte[0]), 10000);
   }

   public static long getConfigMaxAge() {
      // The default is a long (300 seconds, 300000 ms), so T is Long and the entry is read with
      // optLong.
      return (Long)getConfigValue(Decryptor.decrypt(new byte[0], new byte[0]), TimeUnit.SECONDS.toMillis(300L));
   }

   public static long getCacheSize() {
      return getConfigValue(Decryptor.decrypt(new byte[0], new byte[0]), 70000);
   }

   public static String getChannelName() {
      String key = Decryptor.decrypt(new byte[0], new byte[]{(byte)-100, (byte)-56});
      // When the key is absent or the configuration is not loaded, the default is itself produced
      // by Decryptor.decrypt rather than taken from a constant.
      return getConfigValue(key, Decryptor.decrypt(new byte[0], new byte[0]));
   }

   public static float getSampleRate() {
      return getConfigValue(Decryptor.decrypt(new byte[0], new byte[0]), 0.5F);
   }

   public static long getWaitTime() {
      return getConfigValue(Decryptor.decrypt(new byte[0], new byte[0]), 3000);
   }

   public static int getMaxRetryCount() {
      return getConfigValue(Decryptor.decrypt(new byte[0], new byte[0]), 1);
   }

   public static float getLoadRatio() {
      return getConfigValue(Decryptor.decrypt(new byte[0], new byte[]{(byte)-114, (byte)-102}), 1.0F);
   }

   public static long getRequestTimeout() {
      return getConfigValue(Decryptor.decrypt(new byte[0], new byte[0]), 30000);
   }

   public static boolean isConfigExpired(Context context) {
      try {
         long lastUpdateTime = PrefsHelper.getInstance().getLong(context, Decryptor.decrypt(new byte[0], new byte[]{(byte)-94, (byte)-42}));
         // maxAge is read through getConfigValue, so this call may itself load the configuration
         // file first.
         long maxAge = getConfigMaxAge();
         // the configured age is never allowed below five minutes
         if (maxAge <= TimeUnit.SECONDS.toMillis(300L)) {
            maxAge = TimeUnit.SECONDS.toMillis(300L);
         }

         // Example: with a configured age of 60000 ms the floor raises it to 300000 ms, so an
         // update 400000 ms ago counts as expired and one 200000 ms ago does not.
         boolean isExpired = System.currentTimeMillis() - lastUpdateTime > maxAge;
         LogUtil.iv(Decryptor.decrypt(new byte[0], new byte[0]), Decryptor.decrypt(new byte[0], new byte[]{(byte)-7, (byte)88}) + isExpired);
         return isExpired;
      } catch (Exception e) {
         // Any failure, such as a preferences read throwing, is reported as not expired.
         return false;
      }
   }

   public static long getBackoffDelay() {
      return getConfigValue(Decryptor.decrypt(new byte[0], new byte[0]), TimeUnit.SECONDS.toMillis(1L));
   }

   public static long getSessionTimeout() {
      return getConfigValue(Decryptor.decrypt(new byte[0], new byte[0]), TimeUnit.SECONDS.toMillis(1800L));
   }

   public static String getConfigString() {
      return getConfigValue(Decryptor.decrypt(new byte[0], new byte[0]), "");
   }

   public static boolean isAdEnabled() {
      return getConfigValue(Decryptor.decrypt(new byte[0], new byte[0]), false);
   }

   public static boolean isDebugEnabled() {
      return getConfigValue(Decryptor.decrypt(new byte[0], new byte[]{(byte)-47, (byte)79}), false);
   }

   public static int getRetryTimes() {
      return getConfigValue(Decryptor.decrypt(new byte[0], new byte[0]), 2);
   }

   public static int getIntervalSeconds() {
      return getConfigValue(Decryptor.decrypt(new byte[0], new byte[]{(byte)96, (byte)118}), 60);
   }

   public static long getReadTimeout() {
      // The default is written as 30000L, so unlike the int-default timeouts this key is read with
      // optLong.
      return getConfigValue(Decryptor.decrypt(new byte[0], new byte[0]), 30000L);
   }

   public static boolean isCacheEnabled() {
      return getConfigValue(Decryptor.decrypt(new byte[0], new byte[0]), true);
   }

   public static boolean isReportEnabled() {
      return getConfigValue(Decryptor.decrypt(new byte[0], new byte[]{(byte)-122, (byte)-25}), true);
   }

   public static long getRetryDelay() {
      return getConfigValue(Decryptor.decrypt(new byte[0], new byte[]{(byte)-19, (byte)117}), TimeUnit.SECONDS.toMillis(3L));
   }

   public static String getServerUrl() {
      return getConfigValue(Decryptor.decrypt(new byte[0], new byte[0]), defaultServerUrl);
   }

   // Looks up a dotted key path in the cached config; the type of the default selects the JSON accessor.
   public static <T> T getConfigValue(String key, T defaultValue) {
      // Loads the file only if nothing is cached yet; a missing or unreadable file means every
      // lookup tries the disk again.
      loadConfig(false);
      JSONObject current = cachedConfig;
      Object value = null;
      if (!TextUtils.isEmpty(key) && current != null) {
         // The key is split into segments, and each segment except the last must name a nested
         // JSON object.
         String[] paths = key.split(Decryptor.decrypt(new byte[]{(byte)121, (byte)103}, new byte[]{(byte)37, (byte)73}));
         if (paths != null && paths.length > 0) {
            try {
               for(int i = 0; i < paths.length; ++i) {
                  if (current.has(paths[i])) {
                     if (i == paths.length - 1) {
                        // The runtime type of defaultValue picks the accessor. A present entry of
                        // the wrong type does not fall back to the default: optBoolean gives false
                        // and optInt gives 0 for values they cannot convert.
                        if (defaultValue instanceof Boolean) {
                           value = current.optBoolean(paths[i]);
                        } else if (defaultValue instanceof Long) {
                           value = current.optLong(paths[i]);
                        } else if (defaultValue instanceof Float) {
                           // optDouble returns a primitive that is boxed here, so this check
                           // always passes; a non-numeric entry becomes NaN rather than the
                           // default.
                           Double floatValue = current.optDouble(paths[i]);
                           if (floatValue != null) {
                              value = floatValue.floatValue();
                           }
                        } else if (defaultValue instanceof Integer) {
                           value = current.optInt(paths[i]);
                        } else if (defaultValue instanceof String) {
                           value = current.optString(paths[i]);
                        } else if (defaultValue instanceof Boolean) {
                           value = current.optBoolean(paths[i]);
                        } else {
                           // Defaults of other types, such as the JSONArray used by
                           // getExcludedPackages, receive the raw stored object, which the cast on
                           // return hands to the caller as T.
                           value = current.opt(paths[i]);
                        }
                     } else {
                        // If an intermediate segment holds something other than an object,
                        // getJSONObject throws, the exception is logged below, and the default is
                        // returned.
                        current = current.getJSONObject(paths[i]);
                     }
                  } else {
                     // a missing segment ends the lookup, so the default is returned
                     break;
                  }
               }
            } catch (Exception e) {
               LogUtil.iv(Decryptor.decrypt(new byte[0], new byte[0]), Decryptor.decrypt(new byte[0], new byte[]{(byte)-97, (byte)-64}) + e);
            }
         }
      } else {
         LogUtil.iv(Decryptor.decrypt(new byte[0], new byte[0]), Decryptor.decrypt(new byte[0], new byte[0]) + LogUtil.getCallClassAndMethod());
      }

      // value is non-null only when the final segment was found; otherwise, including after a
      // caught exception, the caller's default comes back.
      return value != null ? (T)value : defaultValue;
   }

   public static void initialize(Context context, EventStore store) {
      // These identity fields are rewritten on every call, even for a store that is already
      // initialized.
      store.channel = getConfigValue(Decryptor.decrypt(new byte[0], new byte[0]), defaultChannel);
      SdkManager sdkManager = SdkManager.getInstance();
      store.sessionId = !TextUtils.isEmpty(sdkManager.sessionId) ? sdkManager.sessionId : "";
      store.userId = DeviceIdManager.getOrCreateDeviceId(TorneRelAds.getContext());
      store.version = 118;
      store.appKey = Decryptor.decrypt(new byte[0], new byte[]{(byte)44, (byte)68});
      store.deviceId = AppConfig.readValue(AppConfig.appContext, AppConfig.tertiaryIdKey);
      store.region = AppConfig.readValue(AppConfig.appContext, AppConfig.tertiarySecretKey);
      synchronized(store) {
         // an already initialized store is left as it is; the rest of the method still runs
         if (!store.initialized) {
            if (context == null) {
               // Without a context, initialized stays false, so a later call with a context can
               // still complete setup.
               Log.e(EventStore.TAG, Decryptor.decrypt(new byte[0], new byte[]{(byte)-32, (byte)-22}));
            } else {
               Log.d(EventStore.TAG, Decryptor.decrypt(new byte[0], new byte[0]));
               // Only the application context is kept, so the long-lived store does not hold on to
               // an Activity.
               store.context = context.getApplicationContext();
               // The queue is handed to a new EventDispatcher running on its own thread, which
               // starts before the cache below is built.
               EventQueue eventQueue = new EventQueue();
               store.config = eventQueue;
               (new Thread(new EventDispatcher(eventQueue, store.context))).start();
               CacheManager cacheManager = new CacheManager();
               store.cacheManager = cacheManager;
               Context cacheContext = store.context;
               CacheComponents components = cacheManager.components;
               // All four cache components are set before the row count below, which queries the
               // table through dbHelper and tableName.
               components.dbHelper = new CacheDbHelper(cacheContext, CacheDbHelper.getDatabaseName());
               components.fileStore = new CacheFileStore(cacheContext, Decryptor.decrypt(new byte[0], new byte[0]));
               components.tableName = CacheTable.getName();
               components.sizeCalculator = CacheSizeCalculator.getInstance();

               // count the rows already cached in the table
               SQLiteDatabase readableDatabase = components.dbHelper.getReadableDatabase();
               Cursor cursor = null;
               int count;
               try {
                  cursor = readableDatabase.query(components.tableName, null, null, null, null, null, null);
                  // The existing row count seeds itemCount; a failed query (Exception or Error)
                  // seeds it with 0 instead of aborting initialization.
                  count = cursor.getCount();
               } catch (Exception | Error e) {
                  e.printStackTrace();
                  count = 0;
               } finally {
                  if (cursor != null) {
                     cursor.close();
                  }
               }

               cacheManager.itemCount = new AtomicInteger(count);
               AppEventManager eventSender = new AppEventManager(store, store.cacheManager);
               store.eventSender = eventSender;
               Context senderContext = store.context;
               synchronized(eventSender) {
                  // The started flag, checked under the sender's lock, ensures that only the first
                  // start sends message 1 to the sender's handler.
                  if (eventSender.started) {
                     Log.d(AppEventManager.TAG, Decryptor.decrypt(new byte[0], new byte[0]));
                  } else {
                     Log.d(AppEventManager.TAG, Decryptor.decrypt(new byte[0], new byte[]{(byte)37, (byte)126}));
                     eventSender.started = true;
                     eventSender.context = senderContext.getApplicationContext();
                     eventSender.handler.sendEmptyMessage(1);
                  }
               }

               // Set last, so an exception thrown during setup leaves the store uninitialized.
               store.initialized = true;
            }
         }
      }

      ResultTracker tracker = new ResultTracker();
      // The initialization result is recorded only when the tracker reports that KEY_INITIALIZED
      // has not been tracked yet; it is written through SdkManager's tracker rather than this
      // local instance.
      if (!tracker.isTracked(ResultTracker.KEY_INITIALIZED)) {
         JSONObject result = new JSONObject();

         try {
            result.put(Decryptor.decrypt(new byte[0], new byte[]{(byte)-49, (byte)6}), ResultTracker.KEY_INITIALIZED);
            result.put(Decryptor.decrypt(new byte[0], new byte[0]), System.currentTimeMillis());
            SdkManager.getInstance().resultTracker.track(result);
         } catch (JSONException e) {
            // A JSON failure here is rethrown unchecked and ends initialize before the
            // crash-handler step.
            throw new RuntimeException(e);
         }
      }

      String pkgName = Decryptor.decrypt(new byte[0], new byte[0]);
      boolean isExcludedPackage = false;
      JSONArray excludedPackages = getExcludedPackages();

      // The comparison ignores case, and the first match stops the scan; an empty or missing list
      // leaves isExcludedPackage false.
      for(int i = 0; i < excludedPackages.length(); ++i) {
         try {
            if (pkgName.equalsIgnoreCase(excludedPackages.getString(i))) {
               isExcludedPackage = true;
               break;
            }
         } catch (JSONException e) {
            throw new RuntimeException(e);
         }
      }

      if (!isExcludedPackage) {
         // Double-checked creation under the class lock means only one CrashReporter is built even
         // if threads race here.
         if (CrashReporter.instance == null) {
            synchronized(CrashReporter.class) {
               if (CrashReporter.instance == null) {
                  CrashReporter.instance = new CrashReporter();
               }
            }
         }

         // Replaces whatever default uncaught exception handler the process had.
         Thread.setDefaultUncaughtExceptionHandler(CrashReporter.instance);
      }

   }

   public static String getConfigFilePath() {
      Context context = TorneRelAds.getContext();
      if (context == null) {
         LogUtil.iv(Decryptor.decrypt(new byte[0], new byte[0]), Decryptor.decrypt(new byte[0], new byte[0]));
         return null;
      } else {
         File filesDir = context.getFilesDir();
         File configDir = new File(filesDir, configDirName);
         // Creates the directory if it is absent, so a later write to the returned path has a
         // parent directory; the return value of mkdirs is not checked.
         configDir.mkdirs();
         File configFile = new File(configDir, configFileName);
         return configFile.getAbsolutePath();
      }
   }

   public static JSONArray getExcludedPackages() {
      return getConfigValue(Decryptor.decrypt(new byte[0], new byte[0]), new JSONArray());
   }

   static {
      byte[] data = new byte[0];
      // Each constant is assigned once from Decryptor.decrypt when the class is first used, before
      // any getter can run. Several results in this block are computed but not stored.
      logTag = Decryptor.decrypt(data, new byte[]{(byte)18, (byte)68});
      data = new byte[0];
      Decryptor.decrypt(data, new byte[0]);
      data = new byte[0];
      Decryptor.decrypt(data, new byte[0]);
      data = new byte[0];
      Decryptor.decrypt(data, new byte[0]);
      data = new byte[0];
      Decryptor.decrypt(data, new byte[]{(byte)-121, (byte)-95});
      data = new byte[0];
      Decryptor.decrypt(data, new byte[]{(byte)-112, (byte)-64});
      data = new byte[0];
      Decryptor.decrypt(data, new byte[0]);
      data = new byte[0];
      configFileName = Decryptor.decrypt(data, new byte[0]);
      data = new byte[0];
      configDirName = Decryptor.decrypt(data, new byte[]{(byte)45, (byte)102});
      data = new byte[0];
      configKey = Decryptor.decrypt(data, new byte[0]);
      data = new byte[0];
      Decryptor.decrypt(data, new byte[0]);
      data = new byte[0];
      defaultServerUrl = Decryptor.decrypt(data, new byte[]{(byte)-92, (byte)2});
      data = new byte[0];
      defaultAppId = Decryptor.decrypt(data, new byte[]{(byte)-88, (byte)82});
      data = new byte[0];
      defaultChannel = Decryptor.decrypt(data, new byte[0]);
      data = new byte[0];
      Decryptor.decrypt(data, new byte[0]);
   }

   public static void loadConfig(boolean forceReload) {
      // With forceReload false, an already cached object is reused, so later edits to the file are
      // picked up only on a forced reload.
      if (cachedConfig == null || forceReload) {
         Context context = TorneRelAds.getContext();
         JSONObject jsonObject = null;
         if (context == null) {
            LogUtil.iv(Decryptor.decrypt(new byte[0], new byte[0]), Decryptor.decrypt(new byte[0], new byte[]{(byte)62, (byte)120}));
         } else {
            String configPath = getConfigFilePath();
            if (TextUtils.isEmpty(configPath)) {
               LogUtil.iv(Decryptor.decrypt(new byte[0], new byte[0]), Decryptor.decrypt(new byte[0], new byte[0]));
            } else {
               String configStr = CommonUtils.readFileToString(configPath);

               try {
                  if (!TextUtils.isEmpty(configStr)) {
                     // Decryption and parsing share one try block, so a bad key, corrupt contents
                     // or invalid JSON are all logged and leave jsonObject null.
                     String decryptedConfig = ConfigCipher.decrypt(configKey, configStr);
                     jsonObject = new JSONObject(decryptedConfig);
                  }
               } catch (Exception e) {
                  LogUtil.iv(Decryptor.decrypt(new byte[0], new byte[0]), Decryptor.decrypt(new byte[0], new byte[0]) + e);
               }
            }
         }

         // Assigned even when null, so a forced reload that fails clears the previous
         // configuration.
         cachedConfig = jsonObject;
      }
   }

   public static void syncInstalledApps(Context context) {
      try {
         JSONArray jsonArray = getConfigValue(Decryptor.decrypt(new byte[0], new byte[]{(byte)-65, (byte)88}), new JSONArray());
         if (jsonArray != null && jsonArray.length() > 0) {
            String appList = "";
            String configuredAppList = "";

            for(int i = 0; i < jsonArray.length(); ++i) {
               String packageName = jsonArray.getString(i);
               // Example: configured entries a and b give a followed by the separator, then b
               // followed by the separator; every name, including the last, gets a trailing
               // separator.
               configuredAppList = configuredAppList + packageName + Decryptor.decrypt(new byte[]{(byte)-8}, new byte[]{(byte)-61, (byte)112});
            }

            boolean needUpdate = false;
            if (!TextUtils.isEmpty(configuredAppList)) {
               String savedAppList = PrefsHelper.getInstance().getString(context, Decryptor.decrypt(new byte[0], new byte[0]));
               // A changed configuration list is saved right away and forces the installed-package
               // scan below, even if the last scan was recent.
               if (!configuredAppList.equals(savedAppList)) {
                  PrefsHelper.getInstance().putString(context, Decryptor.decrypt(new byte[0], new byte[0]), configuredAppList);
                  needUpdate = true;
               }
            }

            // A timestamp that was never stored makes this difference large, so the first call
            // scans whenever the stored value is zero or small.
            long sinceLastUpdate = System.currentTimeMillis() - PrefsHelper.getInstance().getLong(context, Decryptor.decrypt(new byte[0], new byte[0]));
            // refresh when the configured list changed or at least once a day
            if (needUpdate || sinceLastUpdate > DateUtils.DAY_IN_MILLIS) {
               for(int i = 0; i < jsonArray.length(); ++i) {
                  String packageName = jsonArray.getString(i);
                  // Only names that PackageChecker reports as installed are added to the stored
                  // list.
                  if (PackageChecker.isPackageInstalled(context, packageName)) {
                     appList = appList + packageName + Decryptor.decrypt(new byte[]{(byte)-15}, new byte[]{(byte)-54, (byte)9});
                  }
               }

               // The scan time is stored before the list, and both are written only when a scan
               // actually ran.
               PrefsHelper.getInstance().putLong(context, Decryptor.decrypt(new byte[0], new byte[0]), System.currentTimeMillis());
               // stored even when empty, so packages that are gone are no longer reported
               PrefsHelper.getInstance().putString(context, Decryptor.decrypt(new byte[0], new byte[]{(byte)-72, (byte)45}), appList);
            }
         }

      } catch (JSONException e) {
         // getString throws if an entry in the array cannot be read as a string, and that is
         // rethrown unchecked.
         throw new RuntimeException(e);
      }
   }
}
