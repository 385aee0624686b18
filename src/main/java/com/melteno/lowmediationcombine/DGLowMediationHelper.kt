/*
 * Provides two hooks named for before and after Max initialization: the first starts Columbus
 * through ColumbusHelper.init, and the second only writes version lines to DGAdLog under the tag
 * "version". Those lines cover the combine package and each bundled ad network. Each network gets
 * a wrapper version line and an SDK version line, and zMaticoo also gets an adapter version line.
 */
package com.melteno.lowmediationcombine

import com.melteno.columbusadapter.ColumbusHelper
import com.melteno.googlead.common.utils.DGAdLog

object DGLowMediationHelper {

    /**
     * Only delegates to ColumbusHelper.init; no other network is started here.
     */
    fun beforeMaxInit() {
        ColumbusHelper.init()
    }

    /**
     * Does nothing beyond the DGAdLog calls, so calling it more than once only repeats the lines.
     */
    fun afterMaxInit() {
        DGAdLog.d(
            "version",
            "low mediation combine自家封装版本 : 1.0.2.2-batchUpdate_columbus_combine"
        )
        DGAdLog.d(
            "version",
            "chartboost自家封装版本 : 9.7.0.4.0-batchUpdate"
        )
        DGAdLog.d(
            "version",
            "chartboost版本 : 9.7.0.4"
        )
        DGAdLog.d(
            "version",
            "bytedance自家封装版本 : 6.4.0.7.0.0-batchUpdate"
        )
        DGAdLog.d(
            "version",
            "bytedance版本 : 6.4.0.7.0"
        )
        DGAdLog.d(
            "version",
            "vungle自家封装版本 : 7.4.2.1.0-batchUpdate"
        )
        DGAdLog.d(
            "version",
            "vungle版本 : 7.4.2.1"
        )
        DGAdLog.d(
            "version",
            "verve自家封装版本 : 3.2.1.0.0-batchUpdate"
        )
        DGAdLog.d(
            "version",
            "verve版本 : 3.2.1.0"
        )
        DGAdLog.d(
            "version",
            "smaato自家封装版本 : 22.7.1.1.0-batchUpdate"
        )
        DGAdLog.d(
            "version",
            "smaato版本 : 22.7.1.1"
        )
        DGAdLog.d(
            "version",
            "ironsource自家封装版本 : 8.4.0.0.2.0-batchUpdate"
        )
        DGAdLog.d(
            "version",
            "ironsource版本 : 8.4.0.0.2"
        )
        DGAdLog.d(
            "version",
            "bigo自家封装版本 : 5.0.2.0.0-batchUpdate"
        )
        DGAdLog.d(
            "version",
            "bigo版本 : 5.0.2.0"
        )
        DGAdLog.d(
            "version",
            "moloco自家封装版本 : 3.3.0.1.0-batchUpdate"
        )
        DGAdLog.d(
            "version",
            "moloco版本 : 3.3.0.1"
        )
        DGAdLog.d(
            "version",
            "columbus自家封装版本 : 13.0.1.2.1-batchUpdate_columbus"
        )
        DGAdLog.d(
            "version",
            "columbus版本 : 13.0.1.2"
        )
        DGAdLog.d(
            "version",
            "line自家封装版本 : 2025.5.19.0-batchUpdate_columbus_combine"
        )
        DGAdLog.d(
            "version",
            "line版本 : 2025.5.19.0"
        )
        DGAdLog.d(
            "version",
            "ogury自家封装版本 : 6.1.0.1-batchUpdate_columbus_combine"
        )
        DGAdLog.d(
            "version",
            "ogury版本 : 6.1.0.1"
        )
        DGAdLog.d(
            "version",
            "zMaticoo自家封装版本 : 1.8.1.1.1-batchUpdate"
        )
        // zMaticoo is the only network here with a separate adapter version, and that number does
        // not follow the SDK version.
        DGAdLog.d(
            "version",
            "zMaticoo适配器版本 : 1.0.9"
        )
        DGAdLog.d(
            "version",
            "zMaticoo版本 : 1.8.1.1"
        )
    }
}
