/*
 * Counts login days. For Country.CN a new day counts once a local calendar day has passed since
 * the stored last launch time; elsewhere it counts once 24 hours have passed. A counted day
 * increments the stored count and saves now as the last launch time, and the stored count is
 * returned either way.
 */
package com.melteno.statistics.usecase.reyun.game

import com.melteno.common.model.statistics.Country
import com.melteno.data.statistics.repository.TimeStatisticsRepository
import java.util.Calendar
import java.util.Date

class GetLoginDaysUsecase(
    private val timeStatisticsRepository: TimeStatisticsRepository
) {
    companion object {
        const val TAG = "GetLoginDayUsecase"
    }

    suspend operator fun invoke(
        country: Country
    ): Int {
        val now = Date().time
        val lastLaunchTime = timeStatisticsRepository.getLastLaunchTime()
        val isDomestic = isDomestic(country)
        if (isDomestic) {
            // 国内是自然天数的判断
            val isCrossedMidnight = isCrossedMidnight(lastLaunchTime, now)
            if (isCrossedMidnight) {
                // 更新登陆天数
                timeStatisticsRepository.incrementLoginDays()

                // 更新最后启动时间
                timeStatisticsRepository.saveLastLaunchTime(now)
            }
        } else {
            // 国外是距上次记录的启动时间间隔满24小时的判断
            val isCrossed24Hours = isCrossed24Hours(lastLaunchTime, now)
            // Saving only on a count means the window runs from the last counted launch: if a
            // launch is counted at 10:00, launches at 20:00 and at 09:00 the next day don't count,
            // but 10:00 the next day does.
            if (isCrossed24Hours) {
                // 更新登陆天数
                timeStatisticsRepository.incrementLoginDays()

                // 更新最后启动时间
                timeStatisticsRepository.saveLastLaunchTime(now)
            }
        }
        return timeStatisticsRepository.getLoginDays()
    }

    private fun isCrossed24Hours(
        launchTime: Long,
        now: Long
    ): Boolean {
        val interval = now - launchTime
        // The threshold is 86,400,000 ms; a clock set back gives a negative interval and therefore
        // false.
        return interval >= 24 * 60 * 60 * 1000
    }

    private fun isCrossedMidnight(
        launchTime: Long,
        now: Long
    ): Boolean {
        // Calendar.getInstance uses the device's default time zone, so the day boundary is local
        // midnight.
        val calendarLaunchTime = Calendar.getInstance().apply {
            timeInMillis = launchTime
        }
        val calendarNow = Calendar.getInstance().apply {
            timeInMillis = now
        }
        val nowYear = calendarNow.get(Calendar.YEAR)
        val launchTimeYear = calendarLaunchTime.get(Calendar.YEAR)
        // 跨年时直接视为已过零点
        if (nowYear != launchTimeYear) {
            // Across years only a later year counts; for example, a launch on 31 Dec with now on 1
            // Jan gives true.
            return nowYear > launchTimeYear
        }
        val nowByYearOfDay = calendarNow.get(Calendar.DAY_OF_YEAR)
        val launchTimeByYearOfDay = calendarLaunchTime.get(Calendar.DAY_OF_YEAR)

        return nowByYearOfDay > launchTimeByYearOfDay
    }

    private fun isDomestic(
        country: Country
    ): Boolean {
        return country == Country.CN
    }
}
