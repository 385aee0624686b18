/*
 * Offers hooks named for before and after Max initialization; the first has an empty body and the
 * second only logs version lines under the tag "version".
 */
package com.melteno.russiamediationcombine

import com.melteno.googlead.common.utils.DGAdLog

object DGRussiaMediationHelper {

    fun beforeMaxInit() {

    }

    /**
     * Only logs versions. tornerel logs its wrapper, adapter and SDK versions.
     */
    fun afterMaxInit() {
        DGAdLog.d("version", "russia mediation combine自家封装版本 : 1.0.1.4-batchUpdate_columbus_combine")
        DGAdLog.d("version", "yandex自家封装版本 : 7.6.0.1.1-batchUpdate_columbus_combine")
        DGAdLog.d("version", "yandex版本 : 7.6.0.1")
        // The taurusx entry logs three lines, and its adapter line is labelled tornerel.
        DGAdLog.d("version", "taurusx自家封装版本 : 1.1.8.1.0-batchUpdate")
        DGAdLog.d("version", "tornerel adapter版本 : 1.1.8.1")
        DGAdLog.d("version", "taurusx版本 : 1.1.8")
        DGAdLog.d("version", "vk自家封装版本 : 5.23.0.0.0-batchUpdate")
        DGAdLog.d("version", "vk版本 : 5.23.0.0")
    }
}
