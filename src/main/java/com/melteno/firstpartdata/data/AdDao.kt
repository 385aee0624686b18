/*
 * Declares the Room data-access interface for the ads table: single-row insert (replacing on
 * conflict), update and delete, lookups by action, format, source or id, and aggregate queries
 * that group rows by ad format and source, mostly for one login day. Aggregate rows map into
 * projection classes by column name, so every SELECT alias must match a field of the returned
 * type. The day filter reads currentLoginDay in some queries and adInLoginDay in others. Most
 * methods are suspend functions; getCountAdActionFormatSource and both
 * getAdFormatSourceLevelConcat overloads are blocking, and Room rejects blocking queries on the
 * main thread unless main-thread queries are allowed.
 */
package com.melteno.firstpartdata.data

import androidx.room.Dao
import androidx.room.Delete
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import androidx.room.Update
import com.melteno.firstpartdata.model.Ad
import com.melteno.firstpartdata.model.AdAction
import com.melteno.firstpartdata.model.AdInfoCount
import com.melteno.firstpartdata.model.AdLevelSourceCount
import com.melteno.firstpartdata.model.AdLoadTimeAverage

/**
 * Room 数据库访问对象接口，用于操作 Ad 实体类。
 * 包含增删改查方法的声明，以及一些特定的查询方法。
 */
@Dao
interface AdDao {
    // 定义插入操作并指定冲突策略为替换，即若插入数据存在冲突则替换原有数据
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insert(ad: Ad)

    // 定义更新操作，用于更新 Ad 实体类中的数据
    @Update
    suspend fun updateAd(ad: Ad)

    // 定义删除操作，用于删除 Ad 实体类中的数据
    @Delete
    suspend fun deleteAd(ad: Ad)

    // 定义查询语句，根据当前登录天数查询展示过的广告，按广告格式、广告源和广告层级分组统计数量
    @Query("SELECT adFormat, COUNT(*) AS total, COUNT(DISTINCT isReward) AS distinctRewardCount, adLevel, adSource FROM ads WHERE adAction = 'onAdDisplay' AND currentLoginDay = :adInLoginDay GROUP BY adFormat, adSource, adLevel")
    suspend fun getAdFormatSourceCount(adInLoginDay: Int): List<AdLevelSourceCount>

    // 定义查询语句，根据当前登录天数查询广告的成功率，按广告格式、广告源和广告单元分组
    @Query("SELECT adAction, ROUND(AVG(CASE WHEN adAction = 'onAdDisplay' THEN 1 ELSE 0 END) * 100, 1) AS suc_ratio, adFormat, adSource, adUnitId FROM ads WHERE currentLoginDay = :adInLoginDay AND adSource <> '' AND adUnitId <> '' AND coreLabel <> '' AND network <> '' AND networkPlacement <> '' AND countryCode <> '' GROUP BY adFormat, adSource, adUnitId ORDER BY adFormat, adSource, adUnitId")
    fun getCountAdActionFormatSource(adInLoginDay: Int): List<AdInfoCount>

    // 按登录天数统计各行为、格式、广告源的行数，广告源为空的行自成一组
    @Query("SELECT adAction, adFormat, adSource, COUNT(*) AS count FROM ads WHERE adInLoginDay = :adInLoginDay GROUP BY adAction, adFormat, adSource")
    suspend fun countByActionFormatSource(adInLoginDay: Int): List<AdInfoCount>

    // 按登录天数统计各格式、广告源加载行的 Low/Middle/High 等级次数，只计有广告源的行
    @Query("SELECT adFormat AS format, adSource AS source, SUM(CASE WHEN adLevel = :lowLevel THEN 1 ELSE 0 END) AS lowCount, SUM(CASE WHEN adLevel = :middleLevel THEN 1 ELSE 0 END) AS middleCount, SUM(CASE WHEN adLevel = :highLevel THEN 1 ELSE 0 END) AS highCount FROM ads WHERE adInLoginDay = :adInLoginDay AND adAction = :loadAction AND adSource IS NOT NULL GROUP BY adFormat, adSource")
    suspend fun countLoadLevelsByFormatSource(adInLoginDay: Int, loadAction: String, lowLevel: String, middleLevel: String, highLevel: String): List<AdLevelSourceCount>

    // 按登录天数计算各格式、广告源每个等级的平均加载耗时，没有该等级的行时为 0.0
    @Query("SELECT adFormat AS format, adSource AS source, IFNULL(AVG(CASE WHEN adLevel = :lowLevel THEN adLoadTime END), 0.0) AS averageLoadTimeLow, IFNULL(AVG(CASE WHEN adLevel = :middleLevel THEN adLoadTime END), 0.0) AS averageLoadTimeMiddle, IFNULL(AVG(CASE WHEN adLevel = :highLevel THEN adLoadTime END), 0.0) AS averageLoadTimeHigh FROM ads WHERE adInLoginDay = :adInLoginDay AND adAction = :loadAction AND adSource IS NOT NULL AND adLoadTime IS NOT NULL GROUP BY adFormat, adSource")
    suspend fun averageLoadTimeByLevel(adInLoginDay: Int, loadAction: String, lowLevel: String, middleLevel: String, highLevel: String): List<AdLoadTimeAverage>


    // 查询所有广告实体类数据并以列表形式返回
    @Query("SELECT * FROM ads")
    suspend fun getAllAds(): List<Ad>

    // 根据广告的 adAction 和 adFormat 属性查找广告
    @Query("SELECT * FROM ads WHERE adAction = :action AND adFormat = :format")
    suspend fun getAdsByActionAndFormat(action: AdAction, format: String): List<Ad>

    // 根据广告的 adAction 和 adFormat 属性查找 loadTime 不为空的广告
    @Query("SELECT * FROM ads WHERE adAction = :action AND adFormat = :format and loadTime is not NULL")
    suspend fun getAdsByActionAndFormatAndLoadTime(action: AdAction, format: String): List<Ad>


    // 根据广告的 adAction、adFormat 和 adSource 属性查找广告
    @Query("SELECT * FROM ads WHERE adAction = :action AND adFormat = :format AND adSource = :source")
    suspend fun getAdsByActionFormatAndSource(action: AdAction, format: String, source: String): List<Ad>


    // 根据广告的 adAction、adFormat 和 adSource 属性查找 loadTime 不为空的广告
    @Query("SELECT * FROM ads WHERE adAction = :action AND adFormat = :format AND adSource = :source AND loadTime is not NULL")
    suspend fun getAdsByActionFormatSourceAndLoadTime(action: AdAction, format: String, source: String): List<Ad>

    // 定义查询语句，根据广告的主键 ID 查询广告实体类数据
    @Query("SELECT * FROM ads WHERE id = :adId")
    suspend fun getAdById(adId: Int): Ad?

    // 根据广告的 ID 删除广告实体类数据
    @Query("DELETE FROM ads WHERE adId = :adId")
    suspend fun deleteAdById(adId: Int)

    // 判断 ads 表中是否存在 adLoadTimes 或 adShowTimes 字段不为 null 的记录
    @Query("SELECT EXISTS(SELECT 1 FROM ads WHERE adLoadTimes IS NOT NULL OR adShowTimes IS NOT NULL)")
    suspend fun isAnyAdSourceNonNull(): Boolean

    /**
     * Averages loadTime per (adFormat, adSource) for one currentLoginDay, ignoring rows whose
     * loadTime is NULL. For example, banner rows from one source with times 100 and 300 give
     * 200.0. A pair that has no non-null loadTime on that day produces no row at all rather than a
     * zero. The alias average_load_time must match the name Room expects in AdLoadTimeAverage.
     */
    @Query(
        """
            SELECT 
                adFormat,
                adSource,
                AVG(loadTime) as average_load_time
            FROM 
                ads 
            WHERE 
                loadTime IS NOT NULL AND currentLoginDay = :adInLoginDay
            GROUP BY 
                adFormat, 
                adSource
    """
    )
    /**
     * Suspends, so it can be called from a coroutine on any thread.
     */
    suspend fun getAverageLoadTimeByFormatAndSource(adInLoginDay: Int): List<AdLoadTimeAverage>

    /**
     * Builds, across all days, a comma-joined list of distinct levels for each (adFormat,
     * adSource). Rows with a non-empty source contribute adLevel, and rows with an empty source
     * contribute networkPlacement instead. UNION drops duplicate triples before grouping. Rows
     * whose adSource is NULL match neither branch and are left out. For example, levels Low, High,
     * Low for one source give "Low,High", though SQLite does not guarantee the order.
     */
    @Query(
        """
            SELECT 
            adFormat,
            adSource,
            GROUP_CONCAT(DISTINCT level) AS levelsConcatenated
        FROM (
            SELECT 
                adFormat,
                adSource,
                adLevel AS level
            FROM 
                ads 
            WHERE 
                adSource <> ''
            UNION
            SELECT 
                adFormat,
                adSource,
                networkPlacement AS level
            FROM 
                ads 
            WHERE 
                adSource = ''
        ) 
        GROUP BY 
            adFormat, 
            adSource
    """
    )
    /**
     * Blocking call; it must run off the main thread.
     */
    fun getAdFormatSourceLevelConcat(): MutableList<AdFormatSourceLevelConcat>

    /**
     * Works like the overload above but only for rows with the given currentLoginDay. It also
     * emits adSource||'_'||adFormat as adFormatSource, so source "x" with format "banner" gives
     * "x_banner", and empty-source rows give "_banner".
     */
    @Query(
        """
            SELECT 
            adFormat,
            adSource||'_'||adFormat AS adFormatSource,
            GROUP_CONCAT(DISTINCT level) AS levelsConcatenated
        FROM (
            SELECT 
                adFormat,
                adSource,
                adLevel AS level
            FROM 
                ads 
            WHERE 
                adSource <> '' AND currentLoginDay = :adInLoginDay
            UNION
            SELECT 
                adFormat,
                adSource,
                networkPlacement AS level
            FROM 
                ads 
            WHERE 
                adSource = ''AND currentLoginDay = :adInLoginDay
        ) 
        GROUP BY 
            adFormat, 
            adSource
    """
    )
    /**
     * Blocking overload that takes the login day; it must run off the main thread.
     */
    fun getAdFormatSourceLevelConcat(adInLoginDay: Int): MutableList<AdFormatSourceLevelConcat>

}
