/*
 * Writes the packaged wrapper and SDK versions to the debug log after the MAX SDK has started.
 */
package com.melteno.bigmediationcombine

import com.melteno.googlead.common.utils.DGAdLog

object DGBigMediationHelper {

    fun beforeMaxInit() {
    }

    /**
     * Every entry is logged under the one tag "version", so filtering the log by that tag shows
     * all the bundled component versions together.
     */
    fun afterMaxInit() {
        DGAdLog.d("version", "big mediation combine自家封装版本 : 1.0.1.0-batchUpdate_columbus")
        DGAdLog.d("version", "applovin自家封装版本 : 13.0.1.0-batchUpdate")
        DGAdLog.d("version", "applovin版本 : 13.0.1")
        DGAdLog.d("version", "admob自家封装版本 : 23.5.0.0.1-batchUpdate")
        DGAdLog.d("version", "admob版本 : 23.5.0.0")
        DGAdLog.d("version", "googleAdManager自家封装版本 : 23.5.0.0.1-batchUpdate")
        DGAdLog.d("version", "googleAdManager版本 : 23.5.0.0")
        DGAdLog.d("version", "facebook自家封装版本 : 6.17.0.1.0-batchUpdate_columbus")
        DGAdLog.d("version", "facebook版本 : 6.17.0.1")
    }
}
