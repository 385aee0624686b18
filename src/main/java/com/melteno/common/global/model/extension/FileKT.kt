package com.melteno.common.global.model.extension

import com.google.gson.Gson

/**
 * 解析json 为对应泛型数据
 * @param jsonData 字符串
 */
inline fun <reified T> parseJsonToObject(jsonData: String): T? = try {
    // Any parse error gives null instead of throwing. T::class.java drops type arguments.
    Gson().fromJson(jsonData, T::class.java)
} catch (e: Exception) {
    null
}

/**
 * 转Json
 * @param obj 任意对象
 */
inline fun <reified T> convertObjectToJson(obj: T): String? = try {
    // Any serialization error gives null.
    Gson().toJson(obj)
} catch (e: Exception) {
    null
}
