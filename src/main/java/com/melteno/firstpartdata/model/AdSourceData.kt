/*
 * Serializes the ad source models to JSON with Gson and regroups flat per-source rows into one
 * entry per ad format. Each convertTo...Map function keeps a map keyed by format and creates a
 * zero-filled entry the first time a format appears. A private update helper then writes the row's
 * source into that entry, and the map is finally flattened into format/entry pairs. Source names
 * are lowercased first, and only admob, facebook and max are stored. convertToAdSourceLoadTime
 * ignores format and collects rows into three flat lists.
 */
package com.melteno.firstpartdata.model

import com.google.gson.Gson
import java.util.ArrayList

// 将 AdSourceLevelCount 转换为 JSON
fun convertAdSourceLevelDataToJson(adSourceData: AdSourceLevelCount): String {
    return Gson().toJson(adSourceData)
}

fun convertAdSourceDataToJson(adSourceData: AdSourceCount): String {
    return Gson().toJson(adSourceData)
}

fun convertAdLoadTimeToJson(adLoadTime: AdSourceLoadTime): String {
    return Gson().toJson(adLoadTime)
}

// 将 AdInfoCount 列表转换为 AdSourceCountMap 列表
fun convertToAdSourceCountMaps(adInfoCounts: List<AdInfoCount>): List<AdSourceCountMap> {
    // mutableMapOf keeps insertion order, so the result lists formats in the order they first
    // appear in the input.
    val adFormatMap = mutableMapOf<String, AdSourceCount>()

    for (adInfoCount in adInfoCounts) {
        val adFormat = adInfoCount.adFormat
        // Lowercasing puts "AdMob" and "admob" into the same counter; a null source still creates
        // the format's zero entry but adds nothing to it.
        val adSource = adInfoCount.adSource?.lowercase()
        val count = adInfoCount.count

        val adSourceData = adFormatMap.getOrPut(adFormat) {
            AdSourceCount(admob = 0, facebook = 0, max = 0)
        }

        // 更新相应的广告源计数
        adSource?.let {
            // Counts are added, so repeated rows are summed: (banner, AdMob, 3) and (banner,
            // admob, 2) give banner admob = 5.
            adSourceData.updateCount(it, count)
        }
    }

    return adFormatMap.map { (adFormat, adSourceData) ->
        AdSourceCountMap(adFormat, adSourceData)
    }
}
fun convertToAdSourceLevelCountMap(adLevelSourceCounts: List<AdLevelSourceCount>): List<AdSourceLevelCountMap> {
    // 使用 Map 来临时存储每个格式对应的广告源数据
    val adFormatMap = mutableMapOf<String, AdSourceLevelCount>()

    // 遍历列表中的每个广告请求数据
    for (adLevelSourceCount in adLevelSourceCounts) {
        val format = adLevelSourceCount.format
        val source = adLevelSourceCount.source.lowercase()
        val lowCount = adLevelSourceCount.lowCount
        val middleCount = adLevelSourceCount.middleCount
        val highCount = adLevelSourceCount.highCount

        // 获取或创建对应广告格式的 AdSourceLevelCount
        val adSourceData = adFormatMap.getOrPut(format) {
            // These lists must be mutable because updateCount casts them to MutableList and writes
            // slots 0, 1 and 2, which hold low, middle and high.
            AdSourceLevelCount(
                admob = mutableListOf(0, 0, 0),
                facebook = mutableListOf(0, 0, 0),
                max = mutableListOf(0, 0, 0)
            )
        }

        // 更新相应的广告源计数
        adSourceData.updateCount(source, lowCount, middleCount, highCount)
    }

    // 将结果转换为更易于解析的列表形式
    return adFormatMap.map { (format, adSourceData) ->
        AdSourceLevelCountMap(format, adSourceData)
    }
}

fun convertToAdSourceLoadTimeMap(adLoadTimeAverageList: List<AdLoadTimeAverage>): List<AdSourceLoadTimeMap> {
    val adSourceDataMap = mutableMapOf<String, AdSourceLoadTime>()

    for (adLoadTimeAverage in adLoadTimeAverageList) {
        val format = adLoadTimeAverage.format
        val source = adLoadTimeAverage.source.lowercase()
        val lowAverageTime = adLoadTimeAverage.averageLoadTimeLow
        val middleAverageTime = adLoadTimeAverage.averageLoadTimeMiddle
        val highAverageTime = adLoadTimeAverage.averageLoadTimeHigh

        val adSourceData = adSourceDataMap.getOrPut(format) {
            AdSourceLoadTime(
                admob = mutableListOf(0.0, 0.0, 0.0),
                facebook = mutableListOf(0.0, 0.0, 0.0),
                max = mutableListOf(0.0, 0.0, 0.0)
            )
        }

        // Values overwrite rather than add, so if one format and source appear twice, the later
        // row's averages win.
        adSourceData.updateLoadTime(source, lowAverageTime, middleAverageTime, highAverageTime)
    }

    return adSourceDataMap.map { (adFormat, adSourceData) ->
        AdSourceLoadTimeMap(adFormat, adSourceData)
    }
}

/**
 * Writes the three averages into slots 0 to 2 of the chosen source's list; any other source name
 * leaves the entry unchanged.
 */
private fun AdSourceLoadTime.updateLoadTime(
    adSource: String,
    lowAverageTime: Double,
    middleAverageTime: Double,
    highAverageTime: Double
) {
    when (adSource) {
        "admob" -> {
            val admobList = admob as MutableList<Double>
            admobList[0] = lowAverageTime
            admobList[1] = middleAverageTime
            admobList[2] = highAverageTime
        }
        "facebook" -> {
            val facebookList = facebook as MutableList<Double>
            facebookList[0] = lowAverageTime
            facebookList[1] = middleAverageTime
            facebookList[2] = highAverageTime
        }
        "max" -> {
            val maxList = max as MutableList<Double>
            maxList[0] = lowAverageTime
            maxList[1] = middleAverageTime
            maxList[2] = highAverageTime
        }
    }
}

// 辅助函数：更新广告源计数
private fun AdSourceCount.updateCount(adSource: String, count: Int) {
    // Source names other than these three fall through the when and are ignored.
    when (adSource) {
        "admob" -> admob += count
        "facebook" -> facebook += count
        "max" -> max += count
    }
}

// 辅助函数：更新广告源计数
private fun AdSourceLevelCount.updateCount(adSource: String, lowCount: Int, middleCount: Int, highCount: Int) {
    // Assigns rather than adds, so a repeated format and source keeps only the last row's low,
    // middle and high counts.
    when (adSource) {
        "admob" -> {
            val admobList = admob as MutableList<Int>
            admobList[0] = lowCount
            admobList[1] = middleCount
            admobList[2] = highCount
        }
        "facebook" -> {
            val facebookList = facebook as MutableList<Int>
            facebookList[0] = lowCount
            facebookList[1] = middleCount
            facebookList[2] = highCount
        }
        "max" -> {
            val maxList = max as MutableList<Int>
            maxList[0] = lowCount
            maxList[1] = middleCount
            maxList[2] = highCount
        }
    }
}


/**
 * Rows for all formats are merged, and each matching row appends three values in input order. For
 * example, admob rows (1,2,3) and (4,5,6) give admob = [1.0, 2.0, 3.0, 4.0, 5.0, 6.0], while a
 * source with no rows gets an empty list.
 */
fun convertToAdSourceLoadTime(adLevelSourceCounts: List<AdLevelSourceCount>): AdSourceLoadTime {
    val admobList = ArrayList<Double>()
    val facebookList = ArrayList<Double>()
    val maxList = ArrayList<Double>()

    for (adLevelSource in adLevelSourceCounts) {
        val source = adLevelSource.source.lowercase()
        when (source) {
            "admob" -> {
                admobList.add(adLevelSource.lowCount.toDouble())
                admobList.add(adLevelSource.middleCount.toDouble())
                admobList.add(adLevelSource.highCount.toDouble())
            }
            "facebook" -> {
                facebookList.add(adLevelSource.lowCount.toDouble())
                facebookList.add(adLevelSource.middleCount.toDouble())
                facebookList.add(adLevelSource.highCount.toDouble())
            }
            "max" -> {
                maxList.add(adLevelSource.lowCount.toDouble())
                maxList.add(adLevelSource.middleCount.toDouble())
                maxList.add(adLevelSource.highCount.toDouble())
            }
        }
    }

    return AdSourceLoadTime(
        admob = admobList,
        facebook = facebookList,
        max = maxList
    )
}
