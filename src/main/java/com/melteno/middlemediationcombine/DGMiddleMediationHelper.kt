/*
 * Offers hooks named for before and after Max initialization. The second hook starts Amazon only
 * when an app key is given, then logs version lines for the middle-mediation networks under the
 * tag "version".
 */
package com.melteno.middlemediationcombine

import android.content.Context
import android.text.TextUtils
import com.melteno.amazonadapter.AmazonHelper
import com.melteno.googlead.common.utils.DGAdLog

 object DGMiddleMediationHelper {

     /**
      * Has an empty body, so calling it does nothing.
      */
     fun beforeMaxInit() {
     }

    fun afterMaxInit(context: Context, amazonAppKey: String?) {
        // TextUtils.isEmpty is true for both null and "", so the non-null assertion below is
        // reached only with a non-empty key.
        if (!TextUtils.isEmpty(amazonAppKey)) {
            // 亚马逊需要初始化
            AmazonHelper.initAmazon(context, amazonAppKey!!)
        }
        DGAdLog.d("version", "middle mediation combine自家封装版本 : 1.0.2.1-batchUpdate_columbus")
        DGAdLog.d("version", "amazon自家封装版本 : 9.10.2.0.0-batchUpdate")
        DGAdLog.d("version", "amazon adapter版本 : 9.10.2.0")
        DGAdLog.d("version", "amazon aps版本 : 9.10.2")
        DGAdLog.d("version", "fyber自家封装版本 : 8.3.5.0.0-batchUpdate")
        DGAdLog.d("version", "fyber版本 : 8.3.5.0")
        DGAdLog.d("version", "mintegral自家封装版本 : 16.9.71.0.0-batchUpdate_columbus")
        DGAdLog.d("version", "mintegral版本 : 16.9.71.0")
        DGAdLog.d("version", "unityads自家封装版本 : 4.12.4.0.0-batchUpdate")
        DGAdLog.d("version", "unityads版本 : 4.12.4.0")
        DGAdLog.d("version", "pubmatic自家封装版本 : 4.0.1.0.0-batchUpdate")
        DGAdLog.d("version", "pubmatic版本 : 4.0.1.0")
        DGAdLog.d("version", "bidmachine自家封装版本 : 3.1.1.0.0-batchUpdate")
        DGAdLog.d("version", "bidmachine版本 : 3.1.1.0")
    }
}
