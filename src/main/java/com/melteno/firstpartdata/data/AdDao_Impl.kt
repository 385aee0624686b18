/*
 * Implements AdDao on a RoomDatabase. The four writes use adapters or a shared statement, all
 * built once in init, and each write runs in its own transaction through CoroutinesRoom.execute.
 * Every read acquires a RoomSQLiteQuery and binds arguments in the order of its ? placeholders. A
 * suspending read then goes through __queryList, and a plain read calls __read directly on the
 * caller's thread. __read turns each cursor row into a value with a row-mapper function, which
 * looks up columns by name.
 */
package com.melteno.firstpartdata.data

import android.database.Cursor
import android.os.CancellationSignal
import androidx.room.CoroutinesRoom
import androidx.room.EntityDeletionOrUpdateAdapter
import androidx.room.EntityInsertionAdapter
import androidx.room.RoomDatabase
import androidx.room.RoomSQLiteQuery
import androidx.room.RoomSQLiteQuery.Companion.acquire
import androidx.room.SharedSQLiteStatement
import androidx.room.util.createCancellationSignal
import androidx.room.util.getColumnIndexOrThrow
import androidx.room.util.query
import androidx.sqlite.db.SupportSQLiteStatement
import com.melteno.firstpartdata.model.Ad
import com.melteno.firstpartdata.model.AdAction
import com.melteno.firstpartdata.model.AdInfoCount
import com.melteno.firstpartdata.model.AdLevelSourceCount
import com.melteno.firstpartdata.model.AdLoadTimeAverage
import java.util.concurrent.Callable

/**
 * Written by hand in the shape Room's processor generates for AdDao, against the `ads` table that
 * AdDatabase_Impl creates. Each query runs the SQL of its @Query; insert binds an adId of 0 as
 * NULL, so AUTOINCREMENT gives every row its own id.
 */
@Suppress(names = ["UNCHECKED_CAST", "DEPRECATION"])
public class AdDao_Impl(
  __db: RoomDatabase,
) : AdDao {
  private val __db: RoomDatabase

  /**
   * Each adapter compiles its SQL once and reuses it for every entity that passes through.
   */
  private val __insertionAdapterOfAd: EntityInsertionAdapter<Ad>

  private val __deletionAdapterOfAd: EntityDeletionOrUpdateAdapter<Ad>

  private val __updateAdapterOfAd: EntityDeletionOrUpdateAdapter<Ad>

  private val __preparedStmtOfDeleteAdById: SharedSQLiteStatement
  init {
    this.__db = __db
    this.__insertionAdapterOfAd = object : EntityInsertionAdapter<Ad>(__db) {
      // OR REPLACE means that inserting an Ad whose adId already exists overwrites that row. For
      // example, an Ad with adId 7 rewrites row 7, while one with adId 0 gets a new row.
      protected override fun createQuery(): String =
          "INSERT OR REPLACE INTO `ads` (`adId`,`adFormat`,`adSource`,`adLevel`,`adAction`,`adLoadTime`,`adInLoginDay`) VALUES (nullif(?, 0),?,?,?,?,?,?)"

      protected override fun bind(statement: SupportSQLiteStatement, entity: Ad) {
        __bindAd(statement, entity)
      }
    }
    this.__deletionAdapterOfAd = object : EntityDeletionOrUpdateAdapter<Ad>(__db) {
      // Only adId is matched; the entity's other fields play no part in the delete.
      protected override fun createQuery(): String = "DELETE FROM `ads` WHERE `adId` = ?"

      protected override fun bind(statement: SupportSQLiteStatement, entity: Ad) {
        statement.bindLong(1, entity.adId.toLong())
      }
    }
    this.__updateAdapterOfAd = object : EntityDeletionOrUpdateAdapter<Ad>(__db) {
      // Binds the seven columns, then the key as the eighth argument. When no row has that adId,
      // nothing changes and no error is raised.
      protected override fun createQuery(): String =
          "UPDATE OR ABORT `ads` SET `adId` = ?,`adFormat` = ?,`adSource` = ?,`adLevel` = ?,`adAction` = ?,`adLoadTime` = ?,`adInLoginDay` = ? WHERE `adId` = ?"

      protected override fun bind(statement: SupportSQLiteStatement, entity: Ad) {
        __bindAd(statement, entity)
        // The eighth argument is the same adId bound at position 1, so the row keeps its id.
        statement.bindLong(8, entity.adId.toLong())
      }
    }
    // A single compiled statement is shared between calls; deleteAdById takes it with acquire and
    // returns it with release on each use.
    this.__preparedStmtOfDeleteAdById = object : SharedSQLiteStatement(__db) {
      public override fun createQuery(): String {
        val _query: String = "DELETE FROM ads WHERE adId = ?"
        return _query
      }
    }
  }

  public override suspend fun insert(ad: Ad): Unit = CoroutinesRoom.execute(__db, true, object :
      Callable<Unit> {
    public override fun call() {
      // endTransaction commits only if setTransactionSuccessful was reached, so an exception from
      // the insert rolls the write back. The other writes follow the same pattern.
      __db.beginTransaction()
      try {
        __insertionAdapterOfAd.insert(ad)
        __db.setTransactionSuccessful()
      } finally {
        __db.endTransaction()
      }
    }
  })

  public override suspend fun updateAd(ad: Ad): Unit = CoroutinesRoom.execute(__db, true, object :
      Callable<Unit> {
    public override fun call() {
      __db.beginTransaction()
      try {
        // handle returns the number of rows changed, and that number is dropped here.
        __updateAdapterOfAd.handle(ad)
        __db.setTransactionSuccessful()
      } finally {
        __db.endTransaction()
      }
    }
  })

  public override suspend fun deleteAd(ad: Ad): Unit = CoroutinesRoom.execute(__db, true, object :
      Callable<Unit> {
    public override fun call() {
      __db.beginTransaction()
      try {
        __deletionAdapterOfAd.handle(ad)
        __db.setTransactionSuccessful()
      } finally {
        __db.endTransaction()
      }
    }
  })

  public override suspend fun deleteAdById(adId: Int): Unit = CoroutinesRoom.execute(__db, true,
      object : Callable<Unit> {
    public override fun call() {
      // The statement is acquired and bound before the transaction opens. The outer finally
      // returns it even if the transaction fails.
      val _statement: SupportSQLiteStatement = __preparedStmtOfDeleteAdById.acquire()
      var _argIndex: Int = 1
      _statement.bindLong(_argIndex, adId.toLong())
      try {
        __db.beginTransaction()
        try {
          _statement.executeUpdateDelete()
          __db.setTransactionSuccessful()
        } finally {
          __db.endTransaction()
        }
      } finally {
        __preparedStmtOfDeleteAdById.release(_statement)
      }
    }
  })

  public override suspend fun getAdFormatSourceCount(adInLoginDay: Int): List<AdLevelSourceCount> {
    // Counts the rows whose adAction is 'onAdDisplay' for the given day in currentLoginDay, one
    // group for each format, source and level.
    val _sql: String = "SELECT adFormat, COUNT(*) AS total, COUNT(DISTINCT isReward) AS distinctRewardCount, adLevel, adSource FROM ads WHERE adAction = 'onAdDisplay' AND currentLoginDay = ? GROUP BY adFormat, adSource, adLevel"
    val _statement: RoomSQLiteQuery = acquire(_sql, 1)
    var _argIndex: Int = 1
    _statement.bindLong(_argIndex, adInLoginDay.toLong())
    return __queryList(_statement, ::__levelSourceCount)
  }

  public override fun getCountAdActionFormatSource(adInLoginDay: Int): List<AdInfoCount> {
    // suc_ratio averages 1 for display rows and 0 for all others, then scales by 100 and rounds to
    // one decimal. For example, 3 displays among 4 rows give 75.0. Only rows whose listed text
    // columns are all non-empty are counted.
    val _sql: String = "SELECT adAction, ROUND(AVG(CASE WHEN adAction = 'onAdDisplay' THEN 1 ELSE 0 END) * 100, 1) AS suc_ratio, adFormat, adSource, adUnitId FROM ads WHERE currentLoginDay = ? AND adSource <> '' AND adUnitId <> '' AND coreLabel <> '' AND network <> '' AND networkPlacement <> '' AND countryCode <> '' GROUP BY adFormat, adSource, adUnitId ORDER BY adFormat, adSource, adUnitId"
    val _statement: RoomSQLiteQuery = acquire(_sql, 1)
    var _argIndex: Int = 1
    _statement.bindLong(_argIndex, adInLoginDay.toLong())
    // Not a suspend function: it runs and blocks on the caller's thread, and must not be called
    // inside a suspending transaction.
    __db.assertNotSuspendingTransaction()
    return __read(_statement, null, ::__infoCount)
  }

  public override suspend fun countByActionFormatSource(adInLoginDay: Int): List<AdInfoCount> {
    // Counts the rows of the given day, grouped by action, format and source.
    val _sql: String = "SELECT adAction, adFormat, adSource, COUNT(*) AS count FROM ads WHERE adInLoginDay = ? GROUP BY adAction, adFormat, adSource"
    val _statement: RoomSQLiteQuery = acquire(_sql, 1)
    var _argIndex: Int = 1
    _statement.bindLong(_argIndex, adInLoginDay.toLong())
    return __queryList(_statement, ::__infoCount)
  }

  public override suspend fun countLoadLevelsByFormatSource(
    adInLoginDay: Int,
    loadAction: String,
    lowLevel: String,
    middleLevel: String,
    highLevel: String,
  ): List<AdLevelSourceCount> {
    // Each SUM(CASE ...) counts the rows of one level in a single pass. For example, levels low,
    // low and high give 2, 0 and 1. Rows of any other level still form their group but add 0 to
    // each count.
    val _sql: String = "SELECT adFormat AS format, adSource AS source, SUM(CASE WHEN adLevel = ? THEN 1 ELSE 0 END) AS lowCount, SUM(CASE WHEN adLevel = ? THEN 1 ELSE 0 END) AS middleCount, SUM(CASE WHEN adLevel = ? THEN 1 ELSE 0 END) AS highCount FROM ads WHERE adInLoginDay = ? AND adAction = ? AND adSource IS NOT NULL GROUP BY adFormat, adSource"
    val _statement: RoomSQLiteQuery = acquire(_sql, 5)
    var _argIndex: Int = 1
    // The arguments follow the order of the placeholders in the SQL: the three levels first, then
    // the day, then the action.
    _statement.bindString(_argIndex, lowLevel)
    _argIndex = 2
    _statement.bindString(_argIndex, middleLevel)
    _argIndex = 3
    _statement.bindString(_argIndex, highLevel)
    _argIndex = 4
    _statement.bindLong(_argIndex, adInLoginDay.toLong())
    _argIndex = 5
    _statement.bindString(_argIndex, loadAction)
    return __queryList(_statement, ::__levelSourceCount)
  }

  public override suspend fun averageLoadTimeByLevel(
    adInLoginDay: Int,
    loadAction: String,
    lowLevel: String,
    middleLevel: String,
    highLevel: String,
  ): List<AdLoadTimeAverage> {
    // A CASE with no ELSE gives NULL for rows of other levels, and AVG skips NULLs. A level with
    // no rows averages to NULL, which IFNULL turns into 0.0. For example, low load times of 100
    // and 300 give 200.0, and no middle rows give 0.0.
    val _sql: String = "SELECT adFormat AS format, adSource AS source, IFNULL(AVG(CASE WHEN adLevel = ? THEN adLoadTime END), 0.0) AS averageLoadTimeLow, IFNULL(AVG(CASE WHEN adLevel = ? THEN adLoadTime END), 0.0) AS averageLoadTimeMiddle, IFNULL(AVG(CASE WHEN adLevel = ? THEN adLoadTime END), 0.0) AS averageLoadTimeHigh FROM ads WHERE adInLoginDay = ? AND adAction = ? AND adSource IS NOT NULL AND adLoadTime IS NOT NULL GROUP BY adFormat, adSource"
    val _statement: RoomSQLiteQuery = acquire(_sql, 5)
    var _argIndex: Int = 1
    _statement.bindString(_argIndex, lowLevel)
    _argIndex = 2
    _statement.bindString(_argIndex, middleLevel)
    _argIndex = 3
    _statement.bindString(_argIndex, highLevel)
    _argIndex = 4
    _statement.bindLong(_argIndex, adInLoginDay.toLong())
    _argIndex = 5
    _statement.bindString(_argIndex, loadAction)
    return __queryList(_statement, ::__loadTimeAverage)
  }

  public override suspend fun getAllAds(): List<Ad> {
    // Returns the whole table, in no defined order.
    val _sql: String = "SELECT * FROM ads"
    val _statement: RoomSQLiteQuery = acquire(_sql, 0)
    return __queryList(_statement, ::__entityCursorConverter_comMeltenoFirstpartdataModelAd)
  }

  public override suspend fun getAdsByActionAndFormat(action: AdAction, format: String): List<Ad> {
    val _sql: String = "SELECT * FROM ads WHERE adAction = ? AND adFormat = ?"
    val _statement: RoomSQLiteQuery = acquire(_sql, 2)
    var _argIndex: Int = 1
    // The enum is stored by its constant name, so REQUEST is bound as "REQUEST".
    _statement.bindString(_argIndex, __AdAction_enumToString(action))
    _argIndex = 2
    _statement.bindString(_argIndex, format)
    return __queryList(_statement, ::__entityCursorConverter_comMeltenoFirstpartdataModelAd)
  }

  public override suspend fun getAdsByActionAndFormatAndLoadTime(action: AdAction, format: String):
      List<Ad> {
    // This is the same filter as getAdsByActionAndFormat, plus a condition that loadTime is not
    // NULL.
    val _sql: String = "SELECT * FROM ads WHERE adAction = ? AND adFormat = ? and loadTime is not NULL"
    val _statement: RoomSQLiteQuery = acquire(_sql, 2)
    var _argIndex: Int = 1
    _statement.bindString(_argIndex, __AdAction_enumToString(action))
    _argIndex = 2
    _statement.bindString(_argIndex, format)
    return __queryList(_statement, ::__entityCursorConverter_comMeltenoFirstpartdataModelAd)
  }

  public override suspend fun getAdsByActionFormatAndSource(
    action: AdAction,
    format: String,
    source: String,
  ): List<Ad> {
    val _sql: String = "SELECT * FROM ads WHERE adAction = ? AND adFormat = ? AND adSource = ?"
    val _statement: RoomSQLiteQuery = acquire(_sql, 3)
    var _argIndex: Int = 1
    _statement.bindString(_argIndex, __AdAction_enumToString(action))
    _argIndex = 2
    _statement.bindString(_argIndex, format)
    _argIndex = 3
    _statement.bindString(_argIndex, source)
    return __queryList(_statement, ::__entityCursorConverter_comMeltenoFirstpartdataModelAd)
  }

  public override suspend fun getAdsByActionFormatSourceAndLoadTime(
    action: AdAction,
    format: String,
    source: String,
  ): List<Ad> {
    // This is the same filter as getAdsByActionFormatAndSource, plus a condition that loadTime is
    // not NULL.
    val _sql: String = "SELECT * FROM ads WHERE adAction = ? AND adFormat = ? AND adSource = ? AND loadTime is not NULL"
    val _statement: RoomSQLiteQuery = acquire(_sql, 3)
    var _argIndex: Int = 1
    _statement.bindString(_argIndex, __AdAction_enumToString(action))
    _argIndex = 2
    _statement.bindString(_argIndex, format)
    _argIndex = 3
    _statement.bindString(_argIndex, source)
    return __queryList(_statement, ::__entityCursorConverter_comMeltenoFirstpartdataModelAd)
  }

  public override suspend fun getAdById(adId: Int): Ad? {
    val _sql: String = "SELECT * FROM ads WHERE id = ?"
    val _statement: RoomSQLiteQuery = acquire(_sql, 1)
    var _argIndex: Int = 1
    _statement.bindLong(_argIndex, adId.toLong())
    // Returns the first matching row, or null when none matches.
    return __queryList(_statement, ::__entityCursorConverter_comMeltenoFirstpartdataModelAd).firstOrNull()
  }

  public override suspend fun isAnyAdSourceNonNull(): Boolean {
    val _sql: String = "SELECT EXISTS(SELECT 1 FROM ads WHERE adLoadTimes IS NOT NULL OR adShowTimes IS NOT NULL)"
    val _statement: RoomSQLiteQuery = acquire(_sql, 0)
    // EXISTS always yields one row holding 0 or 1. The ?: false only covers a result with no rows
    // at all.
    return __queryList(_statement) { it.getInt(0) != 0 }.firstOrNull() ?: false
  }

  public override suspend fun getAverageLoadTimeByFormatAndSource(adInLoginDay: Int):
      List<AdLoadTimeAverage> {
    // Averages loadTime for each format and source on the given day; rows with a NULL loadTime are
    // filtered out first.
    val _sql: String = "\n            SELECT \n                adFormat,\n                adSource,\n                AVG(loadTime) as average_load_time\n            FROM \n                ads \n            WHERE \n                loadTime IS NOT NULL AND currentLoginDay = ?\n            GROUP BY \n                adFormat, \n                adSource\n    "
    val _statement: RoomSQLiteQuery = acquire(_sql, 1)
    var _argIndex: Int = 1
    _statement.bindLong(_argIndex, adInLoginDay.toLong())
    return __queryList(_statement, ::__loadTimeAverage)
  }

  public override fun getAdFormatSourceLevelConcat(): MutableList<AdFormatSourceLevelConcat> {
    // The first branch of the UNION gives the level of rows that have a source, and the second
    // gives the networkPlacement of rows with an empty source. UNION drops repeated triples, and
    // GROUP_CONCAT(DISTINCT) joins each group's values with commas, such as "low,high", in no
    // defined order.
    val _sql: String = "\n            SELECT \n            adFormat,\n            adSource,\n            GROUP_CONCAT(DISTINCT level) AS levelsConcatenated\n        FROM (\n            SELECT \n                adFormat,\n                adSource,\n                adLevel AS level\n            FROM \n                ads \n            WHERE \n                adSource <> ''\n            UNION\n            SELECT \n                adFormat,\n                adSource,\n                networkPlacement AS level\n            FROM \n                ads \n            WHERE \n                adSource = ''\n        ) \n        GROUP BY \n            adFormat, \n            adSource\n    "
    val _statement: RoomSQLiteQuery = acquire(_sql, 0)
    __db.assertNotSuspendingTransaction()
    return __read(_statement, null, ::__levelConcat)
  }

  public override fun getAdFormatSourceLevelConcat(adInLoginDay: Int):
      MutableList<AdFormatSourceLevelConcat> {
    // Same as the overload above, but limited to one day, and it also returns source and format
    // joined by an underscore. For example, source "a" with format "banner" gives "a_banner".
    val _sql: String = "\n            SELECT \n            adFormat,\n            adSource||'_'||adFormat AS adFormatSource,\n            GROUP_CONCAT(DISTINCT level) AS levelsConcatenated\n        FROM (\n            SELECT \n                adFormat,\n                adSource,\n                adLevel AS level\n            FROM \n                ads \n            WHERE \n                adSource <> '' AND currentLoginDay = ?\n            UNION\n            SELECT \n                adFormat,\n                adSource,\n                networkPlacement AS level\n            FROM \n                ads \n            WHERE \n                adSource = ''AND currentLoginDay = ?\n        ) \n        GROUP BY \n            adFormat, \n            adSource\n    "
    val _statement: RoomSQLiteQuery = acquire(_sql, 2)
    var _argIndex: Int = 1
    // Each branch of the UNION has its own placeholder, so the same day is bound twice.
    _statement.bindLong(_argIndex, adInLoginDay.toLong())
    _argIndex = 2
    _statement.bindLong(_argIndex, adInLoginDay.toLong())
    __db.assertNotSuspendingTransaction()
    return __read(_statement, null, ::__levelConcat)
  }

  /**
   * Positions 1 to 7 follow the column order of both the INSERT column list and the UPDATE SET
   * list. Source, level and load time are bound as SQL NULL when they are absent.
   */
  private fun __bindAd(statement: SupportSQLiteStatement, entity: Ad) {
    // An adId of 0 becomes NULL only through nullif in the insert; in the update it is bound as a
    // plain value.
    statement.bindLong(1, entity.adId.toLong())
    statement.bindString(2, entity.adFormat)
    val _tmpAdSource: String? = entity.adSource
    if (_tmpAdSource == null) {
      statement.bindNull(3)
    } else {
      statement.bindString(3, _tmpAdSource)
    }
    val _tmpAdLevel: String? = entity.adLevel
    if (_tmpAdLevel == null) {
      statement.bindNull(4)
    } else {
      statement.bindString(4, _tmpAdLevel)
    }
    statement.bindString(5, entity.adAction)
    val _tmpAdLoadTime: Double? = entity.adLoadTime
    if (_tmpAdLoadTime == null) {
      statement.bindNull(6)
    } else {
      statement.bindDouble(6, _tmpAdLoadTime)
    }
    statement.bindLong(7, entity.adInLoginDay.toLong())
  }

  /**
   * Runs the read outside a transaction through CoroutinesRoom. The cancellation signal lets a
   * cancelled coroutine stop the running query.
   */
  private suspend fun <T> __queryList(_statement: RoomSQLiteQuery, _row: (Cursor) -> T):
      MutableList<T> {
    val _cancellationSignal: CancellationSignal? = createCancellationSignal()
    return CoroutinesRoom.execute(__db, false, _cancellationSignal, object :
        Callable<MutableList<T>> {
      public override fun call(): MutableList<T> = __read(_statement, _cancellationSignal, _row)
    })
  }

  private fun <T> __read(
    _statement: RoomSQLiteQuery,
    _cancellationSignal: CancellationSignal?,
    _row: (Cursor) -> T,
  ): MutableList<T> {
    val _cursor: Cursor = query(__db, _statement, false, _cancellationSignal)
    try {
      // The list is sized to the cursor's row count, so adding rows does not resize it.
      val _result: MutableList<T> = ArrayList<T>(_cursor.getCount())
      while (_cursor.moveToNext()) {
        _result.add(_row(_cursor))
      }
      return _result
    } finally {
      // The finally closes the cursor and releases the query even when a row mapper throws. A
      // released query must not be used again.
      _cursor.close()
      _statement.release()
    }
  }

  /**
   * Column indexes are looked up by name for each row, and getColumnIndexOrThrow throws if a
   * column is missing from the result.
   */
  private fun __entityCursorConverter_comMeltenoFirstpartdataModelAd(cursor: Cursor): Ad {
    val _cursorIndexOfAdId: Int = getColumnIndexOrThrow(cursor, "adId")
    val _cursorIndexOfAdFormat: Int = getColumnIndexOrThrow(cursor, "adFormat")
    val _cursorIndexOfAdSource: Int = getColumnIndexOrThrow(cursor, "adSource")
    val _cursorIndexOfAdLevel: Int = getColumnIndexOrThrow(cursor, "adLevel")
    val _cursorIndexOfAdAction: Int = getColumnIndexOrThrow(cursor, "adAction")
    val _cursorIndexOfAdLoadTime: Int = getColumnIndexOrThrow(cursor, "adLoadTime")
    val _cursorIndexOfAdInLoginDay: Int = getColumnIndexOrThrow(cursor, "adInLoginDay")
    // The arguments follow the order of Ad's constructor. Only source, level and load time may be
    // read as null.
    return Ad(
      cursor.getInt(_cursorIndexOfAdId),
      cursor.getString(_cursorIndexOfAdFormat),
      if (cursor.isNull(_cursorIndexOfAdSource)) null else cursor.getString(_cursorIndexOfAdSource),
      if (cursor.isNull(_cursorIndexOfAdLevel)) null else cursor.getString(_cursorIndexOfAdLevel),
      cursor.getString(_cursorIndexOfAdAction),
      if (cursor.isNull(_cursorIndexOfAdLoadTime)) null else cursor.getDouble(_cursorIndexOfAdLoadTime),
      cursor.getInt(_cursorIndexOfAdInLoginDay),
    )
  }

  /**
   * Only the source may be null; the action, format and count are read as they are.
   */
  private fun __infoCount(cursor: Cursor): AdInfoCount {
    val _cursorIndexOfAdSource: Int = getColumnIndexOrThrow(cursor, "adSource")
    return AdInfoCount(
      cursor.getString(getColumnIndexOrThrow(cursor, "adAction")),
      cursor.getString(getColumnIndexOrThrow(cursor, "adFormat")),
      if (cursor.isNull(_cursorIndexOfAdSource)) null else cursor.getString(_cursorIndexOfAdSource),
      cursor.getInt(getColumnIndexOrThrow(cursor, "count")),
    )
  }

  /**
   * Reads the aliased columns format, source, lowCount, middleCount and highCount.
   */
  private fun __levelSourceCount(cursor: Cursor): AdLevelSourceCount = AdLevelSourceCount(
    cursor.getString(getColumnIndexOrThrow(cursor, "format")),
    cursor.getString(getColumnIndexOrThrow(cursor, "source")),
    cursor.getInt(getColumnIndexOrThrow(cursor, "lowCount")),
    cursor.getInt(getColumnIndexOrThrow(cursor, "middleCount")),
    cursor.getInt(getColumnIndexOrThrow(cursor, "highCount")),
  )

  /**
   * Reads the three averages as doubles; IFNULL in the SQL keeps them from being NULL.
   */
  private fun __loadTimeAverage(cursor: Cursor): AdLoadTimeAverage = AdLoadTimeAverage(
    cursor.getString(getColumnIndexOrThrow(cursor, "format")),
    cursor.getString(getColumnIndexOrThrow(cursor, "source")),
    cursor.getDouble(getColumnIndexOrThrow(cursor, "averageLoadTimeLow")),
    cursor.getDouble(getColumnIndexOrThrow(cursor, "averageLoadTimeMiddle")),
    cursor.getDouble(getColumnIndexOrThrow(cursor, "averageLoadTimeHigh")),
  )

  private fun __levelConcat(cursor: Cursor): AdFormatSourceLevelConcat {
    // levelsConcatenated may be NULL, because GROUP_CONCAT over only NULL values gives NULL.
    val _cursorIndexOfLevelsConcatenated: Int = getColumnIndexOrThrow(cursor, "levelsConcatenated")
    return AdFormatSourceLevelConcat(
      cursor.getString(getColumnIndexOrThrow(cursor, "adFormatSource")),
      if (cursor.isNull(_cursorIndexOfLevelsConcatenated)) null else
          cursor.getString(_cursorIndexOfLevelsConcatenated),
    )
  }

  /**
   * The when must cover every AdAction constant, so adding a new constant will not compile until
   * it is mapped here.
   */
  private fun __AdAction_enumToString(_value: AdAction): String = when (_value) {
    AdAction.REQUEST -> "REQUEST"
    AdAction.LOAD -> "LOAD"
  }

  public companion object {
    /**
     * No type converters are needed, since the enum is mapped to text by hand above.
     */
    @JvmStatic
    public fun getRequiredConverters(): List<Class<*>> = emptyList()
  }
}
