/*
 * Holds a single constant naming the data store used elsewhere.
 */
package com.melteno.firstpartdata

object DataStoreKeys {
    // 定义存储库名称
    const val DATA_STORE = "data_store"
}
