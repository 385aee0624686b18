package com.melteno.firstpartdata.data

import androidx.room.Database
import androidx.room.RoomDatabase
import com.melteno.firstpartdata.model.Ad

/**
 * Room 数据库抽象类，用于管理数据库连接和提供 AdDao 实例。
 * 这里假设数据库版本为 1，若数据库结构有变化，需要增加版本号并处理迁移。
 */
@Database(entities = [Ad::class], version = 1, exportSchema = true)
abstract class AdDatabase : RoomDatabase() {
    // 提供 AdDao 实例的抽象方法，Room 会自动生成实现
    abstract fun adDao(): AdDao
}
