/*
 * Counts login days by checking whether a day boundary lies between the stored last launch time
 * and now. When one does, it increments the stored count and saves now as the new last launch
 * time. For Country.CN the boundary is midnight in the device's default time zone; for any other
 * country it is 16:00 Asia/Shanghai time. The repository holds all state, and any failure in the
 * check makes the call return 1.
 */
package com.melteno.firstpartdata.usecase

import com.melteno.firstpartdata.common.safeCall
import com.melteno.firstpartdata.common.suspendSafeCall
import com.melteno.firstpartdata.data.TimeStatisticsRepository
import com.melteno.firstpartdata.model.Country
import com.melteno.firstpartdata.model.Log
import java.util.Calendar
import java.util.Date
import java.util.TimeZone

/**
 * Retrieves the number of login days for the given country.
 *
 * @return The number of login days.
 */
class GetLoginDaysUsecase(
    private val timeStatisticsRepository: TimeStatisticsRepository
) {

    suspend operator fun invoke(country: Country): Int {
        val result = suspendSafeCall {
            val currentTime = Date().time
            // With no stored launch time, last equals now, so no boundary lies between them and
            // nothing is incremented or saved.
            val lastTime = timeStatisticsRepository.getLastLaunchTime()
                ?: currentTime

            if (!isDomestic(country)) {

                // Example: last 15:30 and now 16:30 on the same Shanghai day puts 16:00 between
                // them, so the count rises by one.
                if (isTimeCrossingBoundary(lastTime, currentTime, 16)) {
                    timeStatisticsRepository.incrementLoginDays()
                    // Saving now after counting makes the next call measure from this launch, so
                    // the same boundary is not counted twice.
                    timeStatisticsRepository.saveLastLaunchTime(currentTime)
                }
                return@suspendSafeCall
            }

            if (!isCrossedMidnight(lastTime, currentTime)) {
                return@suspendSafeCall
            }
            timeStatisticsRepository.incrementLoginDays()
            timeStatisticsRepository.saveLastLaunchTime(currentTime)
            return@suspendSafeCall
        }
        // Only the boundary check is guarded; reading the count below runs outside
        // suspendSafeCall.
        if (!result.isSuccess) {
            Log.error("Failed to get login days. Use default value 1.")
            return 1
        }
        return timeStatisticsRepository.getLoginDays()
    }

    private fun isCrossedMidnight(time1: Long, time2: Long): Boolean {
        return safeCall {
            // Both calendars use the device's default time zone, so the day comparison follows
            // that zone.
            val calendar1 = Calendar.getInstance()
            val calendar2 = Calendar.getInstance()

            calendar1.timeInMillis = time1
            calendar2.timeInMillis = time2

            val year1 = calendar1.get(Calendar.YEAR)
            val year2 = calendar2.get(Calendar.YEAR)
            val dayOfYear1 = calendar1.get(Calendar.DAY_OF_YEAR)
            val dayOfYear2 = calendar2.get(Calendar.DAY_OF_YEAR)
            // A later year also counts, so a Dec 31 -> Jan 1 launch is detected
            year2 > year1 || (year2 == year1 && dayOfYear2 > dayOfYear1)
        } ?: false
    }

    @Suppress("UnusedPrivateMember")
    private fun isCrossed24Hours(time1: Long, time2: Long): Boolean {
        return safeCall {
            val timeDifference = time2 - time1
            val millisecondsInDay = 24 * 60 * 60 * 1000
            timeDifference >= millisecondsInDay
        } ?: false
    }

    private fun isDomestic(country: Country): Boolean {
        return country == Country.CN
    }

    /**
     * Checks whether the time interval between two specified timestamps crosses a specified boundary hour.
     *
     * @param time1 The first timestamp.
     * @param time2 The second timestamp.
     * @param boundaryHour The boundary hour.
     * @return `true` if the time interval crosses the boundary hour, `false` otherwise.
     */
    fun isTimeCrossingBoundary(time1: Long, time2: Long, boundaryHour: Int): Boolean {
        Log.info("last time: $time1, current time: $time2")
        val startCalendar = Calendar.getInstance(TimeZone.getTimeZone("Asia/Shanghai")).apply {
            timeInMillis = time1
        }
        val endCalendar = Calendar.getInstance(TimeZone.getTimeZone("Asia/Shanghai")).apply {
            timeInMillis = time2
        }
        val currentCalendar = Calendar.getInstance(TimeZone.getTimeZone("Asia/Shanghai"))

        // Moves the start forward one hour at a time and tests the boundary on each date it
        // reaches, so the loop runs about once per elapsed hour.
        while (startCalendar.before(endCalendar)) {
            currentCalendar.set(
                startCalendar.get(Calendar.YEAR),
                startCalendar.get(Calendar.MONTH),
                startCalendar.get(Calendar.DATE),
                boundaryHour, 0, 0
            )
            // Both comparisons are strict. Example: last 16:10 on day D and now 15:50 on D+1 gives
            // false, since no 16:00 lies between them.
            if (startCalendar.before(currentCalendar) && endCalendar.after(currentCalendar)) {
                return true
            }
            startCalendar.add(Calendar.HOUR_OF_DAY, 1)
        }
        // Also reached at once when the stored time is not earlier than now.
        return false
    }
}
