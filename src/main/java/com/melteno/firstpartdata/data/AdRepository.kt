/*
 * Wraps each AdDao call in a try/catch so database errors never reach callers: failed writes are
 * dropped silently, and failed reads come back as an empty list, null or false. Callers therefore
 * cannot tell a failed query from one that found nothing. The load-level queries pass the LOAD
 * action's string value and the three grade names to the DAO as arguments.
 */
package com.melteno.firstpartdata.data

import com.melteno.firstpartdata.model.Ad
import com.melteno.firstpartdata.model.AdAction
import com.melteno.firstpartdata.model.AdInfoCount
import com.melteno.firstpartdata.model.AdLevelSourceCount
import com.melteno.firstpartdata.model.AdLoadTimeAverage

/**
 * Holds no state of its own beyond the DAO, so every call goes straight to the database layer.
 */
class AdRepository(private val adDao: AdDao) {

    suspend fun insert(ad: Ad) {
        // Any exception is caught and ignored, so a failed insert looks the same to the caller as
        // one that succeeded.
        try {
            adDao.insert(ad)
        } catch (e: Exception) {
            // 可选: 添加日志
        }
    }

    suspend fun getAllAds(): List<Ad> {
        return try {
            adDao.getAllAds()
        } catch (e: Exception) {
            // An empty list means either that there are no rows or that the query threw.
            emptyList()
        }
    }

    suspend fun getAdById(adId: Int): Ad? {
        return try {
            adDao.getAdById(adId)
        } catch (e: Exception) {
            // null covers both a missing id and a query error.
            null
        }
    }

    suspend fun updateAd(ad: Ad) {
        try {
            adDao.updateAd(ad)
        } catch (e: Exception) {
            // 可选:日志
        }
    }

    suspend fun deleteAd(ad: Ad) {
        try {
            adDao.deleteAd(ad)
        } catch (e: Exception) {
            // 可选:日志
        }
    }

    suspend fun deleteAdById(adId: Int) {
        try {
            adDao.deleteAdById(adId)
        } catch (e: Exception) {
            // 可选:日志
        }
    }

    suspend fun getAdsByActionFormatAndSource(action: AdAction, format: String, source:String): List<Ad> {
        return try {
            adDao.getAdsByActionFormatAndSource(action,format,source)
        } catch (e: Exception) {
            emptyList()
        }
    }

    suspend fun getAdsByActionFormatAndSource(action: AdAction, format: String): List<Ad> {
        return try {
            // This overload drops the source filter and matches on action and format only, through
            // a different DAO query.
            adDao.getAdsByActionAndFormat(action,format)
        } catch (e: Exception) {
            emptyList()
        }
    }

    suspend fun getAdsByActionAndFormatAndLoadTime(action: AdAction, format: String): List<Ad>{
        return try {
            adDao.getAdsByActionAndFormatAndLoadTime(action, format)
        } catch (e: Exception) {
            emptyList()
        }
    }

    // Load rows store the ad grade name (Low, Middle or High) as adLevel.
    suspend fun getAverageLoadTimeByFormatAndSource(loginDay: Int): List<AdLoadTimeAverage>{
        return try {
            // Passes AdAction.LOAD.action, the string value rather than the enum, together with
            // the three grade names as separate arguments.
            adDao.averageLoadTimeByLevel(loginDay, AdAction.LOAD.action, "Low", "Middle", "High")
        } catch (e: Exception) {
            emptyList()
        }
    }

    suspend fun getAdFormatSourceLevelConcat(loginDay: Int): List<AdFormatSourceLevelConcat> {
        return try {
            adDao.getAdFormatSourceLevelConcat(loginDay)
        } catch (e: Exception) {
            emptyList()
        }
    }

    suspend fun isAnyAdSourceNonNull(): Boolean {
        return try {
            adDao.isAnyAdSourceNonNull()
        } catch (e: Exception) {
            // A thrown error also yields false, so a database failure reads as "no ad has a
            // source".
            false
        }
    }

    suspend fun getAdFormatSourceCount(adInLoginDay:Int): List<AdLevelSourceCount> {
        return try {
            // Takes the same LOAD action string and grade-name arguments as the load-time average
            // above, but calls the counting query.
            adDao.countLoadLevelsByFormatSource(adInLoginDay, AdAction.LOAD.action, "Low", "Middle", "High")
        } catch (e: Exception) {
            emptyList()
        }
    }

    suspend fun getCountAdActionFormatSource(loginDay: Int): List<AdInfoCount> {
        return try {
            // Only the login day is passed here; the action is not fixed to LOAD, unlike the two
            // level queries.
            adDao.countByActionFormatSource(loginDay)
        } catch (e: Exception) {
            emptyList()
        }
    }
}
