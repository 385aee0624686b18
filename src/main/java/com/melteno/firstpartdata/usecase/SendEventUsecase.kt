/*
 * Turns stored per-day ad statistics into analytics events, sending one batch for each completed
 * login day that has not been reported yet. invoke compares the login-day count with the last
 * tracked day kept by TimeStatisticsRepository, then advances and saves that marker and calls
 * sendEvent for each new day. sendEvent reads that day's rows from AdRepository and builds
 * JSONObject parameter sets. These are either plain request and load totals or, when
 * FirstPartyData.isLeopard is true, also per-source, per-level and load-time breakdowns. Each
 * built event is then logged to every AnalyticsService in the given list.
 */
package com.melteno.firstpartdata.usecase

import com.melteno.firstpartdata.FirstPartyData
import com.melteno.firstpartdata.common.prettyPrintString
import com.melteno.firstpartdata.data.AdRepository
import com.melteno.firstpartdata.data.TimeStatisticsRepository
import com.melteno.firstpartdata.isValidAdSource
import com.melteno.firstpartdata.listener.AnalyticsService
import com.melteno.firstpartdata.model.AdAction
import com.melteno.firstpartdata.model.AdInfoCount
import com.melteno.firstpartdata.model.AdLevelSourceCount
import com.melteno.firstpartdata.model.AdLoadTimeAverage
import com.melteno.firstpartdata.model.AdMetric
import com.melteno.firstpartdata.model.Country
import com.melteno.firstpartdata.model.EventName
import com.melteno.firstpartdata.model.FlowSeq
import com.melteno.firstpartdata.model.Log
import com.melteno.firstpartdata.model.convertAdLoadTimeToJson
import com.melteno.firstpartdata.model.convertAdSourceDataToJson
import com.melteno.firstpartdata.model.convertAdSourceLevelDataToJson
import com.melteno.firstpartdata.model.convertToAdSourceCountMaps
import com.melteno.firstpartdata.model.convertToAdSourceLevelCountMap
import com.melteno.firstpartdata.model.convertToAdSourceLoadTimeMap

import org.json.JSONObject

/**
 * Holds no reporting state itself; the reported-day marker lives in timeStatisticsRepository, so a
 * later invocation only sends days beyond the saved marker.
 */
class SendEventUsecase(
    private val getLoginDaysUsecase: GetLoginDaysUsecase,
    private val timeStatisticsRepository: TimeStatisticsRepository,
    private val adRepository: AdRepository
) {
    /**
     * 发送统计事件
     */
    suspend operator fun invoke(country: Country, analyticsServiceList: List<AnalyticsService>) {
        val loginDays = getLoginDaysUsecase(country)
        var lastTrackDay = timeStatisticsRepository.getLastTrackDay()
        Log.important("SendEventUsecase loginDays: $loginDays")
        Log.important("SendEventUsecase getLastTrackDay: lastTrackDay: $lastTrackDay")
        // 快速判断，-- 如果当前登录天数小于2，直接返回
        if (loginDays < 2) return
        // Reports days lastTrackDay+1 up to loginDays-1. Example: with lastTrackDay 1 and
        // loginDays 4, day 2 is skipped, day 3 reports day 2 and day 4 reports day 3, leaving the
        // marker at 3. With lastTrackDay 0 and loginDays 3, days 1 and 2 are reported.
        for (day in 2..loginDays) {
            if (day <= (lastTrackDay + 1)) continue
            // The marker is advanced and saved before the day's events are built and sent, so a
            // later invocation will not send this day again, whether or not sendEvent finishes.
            lastTrackDay++
            timeStatisticsRepository.saveLastTrackDay(lastTrackDay)
            sendEvent(lastTrackDay, analyticsServiceList)
        }
    }

    /**
     * 发送事件
     * @param loginDay 要统计的登录天数
     */
    private suspend fun sendEvent(
        loginDay: Int, analyticsServiceList: List<AnalyticsService>
    ) {
        val isLeopard = FirstPartyData.isLeopard
        Log.important("isLeopard: $isLeopard")

        // 获取广告各行为、格式、平台的次数数据
        val adInfoCountList = adRepository.getCountAdActionFormatSource(loginDay)

        // Without any action rows for the day, nothing is sent at all, not even events holding
        // only the flow-seq key.
        if (adInfoCountList.isEmpty()) {
            Log.important("adInfoCountList is empty， no need report")
            return
        }

        // Only an isLeopard value of exactly true selects the leopard branch; any other value
        // builds just the two plain events.
        if (isLeopard != true) {
            // 处理AD_REQUEST事件
            val requestEventParams = JSONObject()
                .put(AdMetric.FLOW_SEQ.key, FlowSeq.AD_REQUEST.value)
            // 处理AD_LOAD事件
            val loadEventParams = JSONObject()
                .put(AdMetric.FLOW_SEQ.key, FlowSeq.AD_LOAD.value)

            // 组装请求事件参数
            adInfoCountList.forEach { adInfoCount ->
                val key = "daily_request_" + adInfoCount.adFormat
                // Every format seen in the list gets a daily_request key seeded with 0, so formats
                // without REQUEST rows are still reported as 0. Example: rows banner/REQUEST/3,
                // banner/REQUEST/2 and banner/LOAD/4 give daily_request_banner 5 and
                // daily_load_banner 4.
                val oldCount = if (requestEventParams.has(key)) requestEventParams.getInt(key) else 0
                requestEventParams.put(key, oldCount)
                // REQUEST rows of one format are summed over their sources.
                if (adInfoCount.adAction == AdAction.REQUEST.action) {
                    val newCount = oldCount + adInfoCount.count
                    requestEventParams.put(key, newCount)
                    Log.info("getRequestEvent: $key: $newCount")
                }
            }

            // 组装加载事件参数
            adInfoCountList.forEach { adInfoCount ->
                val key = "daily_load_" + adInfoCount.adFormat
                // Same seeding and summing as the request pass, but for LOAD rows.
                val oldCount = if (loadEventParams.has(key)) loadEventParams.getInt(key) else 0
                loadEventParams.put(key, oldCount)
                if (adInfoCount.adAction == AdAction.LOAD.action) {
                    val newCount = oldCount + adInfoCount.count
                    loadEventParams.put(key, newCount)
                    Log.info("getLoadEvent: $key: $newCount")
                }
            }

            Log.important("final requestEventParams: $requestEventParams")
            Log.important("final loadEventParams: ${loadEventParams.prettyPrintString()}")

            // The same JSONObject instances go to each service, with the request event logged
            // before the load event.
            analyticsServiceList.forEach { analyticsService ->
                analyticsService.logEvent(EventName.AD_REQUEST.eventName, requestEventParams)
                analyticsService.logEvent(EventName.AD_LOAD.eventName, loadEventParams)
                Log.important("sendEvent: $analyticsService sent event")
            }
        } else {
            // 处理AD_REQUEST，AD_REQUEST_LEOPARD 事件
            val requestEventParams = JSONObject()
                .put(AdMetric.FLOW_SEQ.key, FlowSeq.AD_REQUEST.value)
            val requestEventParamsLeopard = JSONObject()
                .put(AdMetric.FLOW_SEQ.key, FlowSeq.AD_REQUEST_LEOPART.value)
            // 处理AD_LOAD事件，AD_LOAD_LEOPARD事件
            val loadEventParams = JSONObject()
                .put(AdMetric.FLOW_SEQ.key, FlowSeq.AD_LOAD.value)
            val loadEventParamsLeopard = JSONObject()
                .put(AdMetric.FLOW_SEQ.key, FlowSeq.AD_LOAD_LEOPART.value)

            // 获取当前广告平均加载耗时数据
            val averageLoadTimeByFormatAndSource =
                adRepository.getAverageLoadTimeByFormatAndSource(loginDay)
            // 获取广告加载的平台和层级数据
            val adFormatSourceCount = adRepository.getAdFormatSourceCount(loginDay)

            // 组装请求事件参数
            addLeopardActionEventParams(
                AdAction.REQUEST,
                requestEventParams,
                requestEventParamsLeopard,
                adInfoCountList
            )
            // Load-time averages and per-level counts go only into the leopard load event, under
            // separate daily_loadTime_ and leopard_load_ keys.
            addLeopardLoadTimeParams(loadEventParamsLeopard, averageLoadTimeByFormatAndSource)
            addLeopardLoadParams(loadEventParamsLeopard, adFormatSourceCount)
            // In this branch, the plain load event gets only formats with a nonzero LOAD count
            // from a valid source, not the zero-seeded totals of the other branch.
            addLoadParams(loadEventParams, adInfoCountList)

            Log.important("final requestEventParams: $requestEventParams")
            Log.important("final requestEventParamsLeopard: $requestEventParamsLeopard")
            Log.important("final loadEventParamsLeopard: $loadEventParamsLeopard")
            Log.important("final loadEventParams: ${loadEventParams.prettyPrintString()}")

            // Each service receives four events in the order request, leopard request, leopard
            // load, load, all sharing the same parameter objects.
            analyticsServiceList.forEach { analyticsService ->
                analyticsService.logEvent(EventName.AD_REQUEST.eventName, requestEventParams)
                analyticsService.logEvent(
                    EventName.AD_REQUEST_LEOPARD.eventName,
                    requestEventParamsLeopard
                )
                analyticsService.logEvent(
                    EventName.AD_LOAD_LEOPARD.eventName,
                    loadEventParamsLeopard
                )
                analyticsService.logEvent(EventName.AD_LOAD.eventName, loadEventParams)
                Log.important("sendEvent: $analyticsService sent event")
            }
        }
    }

    /**
     * Adds daily_load_<format> totals to loadEventParams by summing the LOAD rows of one format
     * across valid sources. Example: video rows of 2 and 3 from two valid sources give
     * daily_load_video 5. A row with count 0 adds nothing, so a format whose rows are all 0 gets
     * no key.
     */
    private fun addLoadParams(
        loadEventParams: JSONObject,
        adInfoCountList: List<AdInfoCount>
    ) {
        val filterCounts = adInfoCountList.filter {
            // A null source is excluded, and the source string is checked as stored, without the
            // lowercasing used in addLeopardActionEventParams.
            it.adAction == AdAction.LOAD.action && it.adSource?.isValidAdSource() == true
        }
        filterCounts.forEach { adInfoCount ->
            val key = "daily_load_" + adInfoCount.adFormat
            val count = adInfoCount.count
            if (count == 0) {
                return@forEach
            }

            // Merging is needed because one format has a separate row for each source.
            if (loadEventParams.has(key)) {
                val existingCount = loadEventParams.getInt(key)
                loadEventParams.put(key, count + existingCount)// 与已有次数合并
            } else {
                loadEventParams.put(key, count)
            }
        }
    }

    /**
     * Fills both request events from the rows whose action matches adAction; if none match, both
     * objects keep only their flow-seq key.
     */
    private fun addLeopardActionEventParams(
        adAction: AdAction,
        requestEventParams: JSONObject,
        requestEventParamsLeopard: JSONObject,
        adInfoCountList: List<AdInfoCount>
    ) {
        val matchCountList = adInfoCountList.filter { it.adAction == adAction.action }
        if (matchCountList.isEmpty()) return

        // 组装 leopardEventParams 事件参数
        convertToAdSourceCountMaps(matchCountList).forEach {
            // Each grouped entry from convertToAdSourceCountMaps becomes one
            // leopard_request_<format> value holding its per-source counts as JSON. All matching
            // rows take part here, whatever their source.
            val key = "leopard_request_" + it.adFormat
            val value = convertAdSourceDataToJson(it.adSourceCount)
            requestEventParamsLeopard.put(key, value)
        }

        // Only rows with a non-null source whose lowercased form passes isValidAdSource count
        // toward the plain daily_request totals.
        val validCounts = matchCountList.filter {
            it.adSource?.lowercase()?.isValidAdSource() == true
        }
        // Rows are grouped by format and then summed. For example, banner rows of 3 and 2 from
        // valid sources give daily_request_banner 5, while a format with only invalid sources gets
        // no key.
        val groupByFormat = validCounts.groupBy { it.adFormat }
        val requestCountMap = mutableMapOf<String, Int>()
        // 遍历分组后的数据，并计算每个格式的请求总次数
        groupByFormat.forEach { (format, infoCounts) ->
            val totalCount = infoCounts.sumOf { it.count }
            requestCountMap[format] = totalCount
        }
        // 组装 requestEventParams 事件参数
        if (validCounts.isNotEmpty()) {
            requestCountMap.forEach { (format, count) ->
                requestEventParams.put("daily_request_$format", count)
            }
        }
    }

    /**
     * Adds leopard_load_<format> entries, holding per-source level counts as JSON, to the leopard
     * load event.
     */
    private fun addLeopardLoadParams(
        loadParam: JSONObject,
        adLevelSourceCountList: List<AdLevelSourceCount>
    ) {
        // An empty list also returns here, since all() holds on no elements. Otherwise one row
        // with a nonzero low, middle or high count is enough for the whole list to be converted,
        // all-zero rows included.
        if (adLevelSourceCountList.all { it.lowCount == 0 && it.middleCount == 0 && it.highCount == 0 }) return
        //组装数据
        convertToAdSourceLevelCountMap(adLevelSourceCountList).forEach {
            val key = "leopard_load_" + it.adFormat
            val value = convertAdSourceLevelDataToJson(it.adSourceLevelCount)
            loadParam.put(key, value)
        }
    }

    /**
     * Adds daily_loadTime_<format> entries to the leopard load event, each holding per-source
     * average load times as JSON built by convertAdLoadTimeToJson.
     */
    private fun addLeopardLoadTimeParams(
        loadParam: JSONObject,
        adLoadTimeAverageList: List<AdLoadTimeAverage>
    ) {
        // An empty list leaves loadParam untouched, so no load-time keys appear.
        if (adLoadTimeAverageList.isEmpty()) return

        //组装数据
        convertToAdSourceLoadTimeMap(adLoadTimeAverageList).forEach {
            val key = "daily_loadTime_" + it.adFormat
            val value = convertAdLoadTimeToJson(it.adSourceLoadTime)
            // JSONObject.put replaces any earlier value under the same key, so if the conversion
            // yields one format twice, only the last one remains.
            loadParam.put(key, value)
        }
    }
}
