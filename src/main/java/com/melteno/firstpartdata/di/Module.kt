/*
 * Declares the Koin dependency graph: lifecycle tracking, login-day and event use cases and the ad
 * trigger in one module, built on named coroutine dispatchers, a shared scope and Room and
 * DataStore storage from the other three. The modules resolve across one another, so all four must
 * be loaded together. androidContext must be set at startup for the database and the preferences
 * file. Singles are shared, and factories build a fresh object on each lookup.
 */
package com.melteno.firstpartdata.di

import android.util.Log
import androidx.datastore.core.DataStore
import androidx.datastore.core.handlers.ReplaceFileCorruptionHandler
import androidx.datastore.dataStoreFile
import androidx.datastore.preferences.core.PreferenceDataStoreFactory
import androidx.datastore.preferences.core.Preferences
import androidx.datastore.preferences.core.emptyPreferences
import androidx.room.Room
import com.melteno.firstpartdata.AdEventTrigger
import com.melteno.firstpartdata.DataStoreFileNames
import com.melteno.firstpartdata.DataStoreKeys
import com.melteno.firstpartdata.data.AdDao
import com.melteno.firstpartdata.data.AdDatabase
import com.melteno.firstpartdata.data.AdRepository
import com.melteno.firstpartdata.data.GameTimeDataSource
import com.melteno.firstpartdata.data.TimeDataSource
import com.melteno.firstpartdata.data.TimeStatisticsRepository
import com.melteno.firstpartdata.data.TimeStatisticsRepositoryImp
import com.melteno.firstpartdata.listener.Trigger
import com.melteno.firstpartdata.model.AppLifecycleTracker
import com.melteno.firstpartdata.usecase.GetLoginDaysUsecase
import com.melteno.firstpartdata.usecase.SendEventUsecase
import com.melteno.firstpartdata.usecase.SetAppLifeCircleUsecase
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import org.koin.android.ext.koin.androidContext
import org.koin.core.qualifier.named
import org.koin.dsl.module

val module = module {
    // Single, so every SetAppLifeCircleUsecase built by the factory below works on the same
    // tracker.
    single<AppLifecycleTracker> { AppLifecycleTracker() }
    factory<SetAppLifeCircleUsecase> {
        SetAppLifeCircleUsecase(
            get<AppLifecycleTracker>(),
            get<CoroutineScope>(),
            get<CoroutineDispatcher>(qualifier = named(DispatcherNames.IO_DISPATCHER))
        )
    }
    factory<GetLoginDaysUsecase> {
        GetLoginDaysUsecase(get<TimeStatisticsRepository>())
    }

    // Callers ask for the Trigger interface and get a new AdEventTrigger on each lookup, all
    // sharing the one scope from scopeModule.
    factory<Trigger> {
        AdEventTrigger(
            get<AdRepository>(),
            get<GetLoginDaysUsecase>(),
            get<CoroutineScope>(),
            get<CoroutineDispatcher>(qualifier = named(DispatcherNames.IO_DISPATCHER))
        )
    }
    factory<SendEventUsecase> {
        SendEventUsecase(
            get<GetLoginDaysUsecase>(),
            get<TimeStatisticsRepository>(),
            get<AdRepository>()
        )
    }
}

val dispatcherModule = module {
    // No unqualified CoroutineDispatcher is declared, so consumers must pass the same named
    // qualifier or resolution fails.
    single<CoroutineDispatcher>(qualifier = named(DispatcherNames.IO_DISPATCHER)) { Dispatchers.IO }
    single<CoroutineDispatcher>(qualifier = named(DispatcherNames.MAIN_DISPATCHER)) { Dispatchers.Main }
    single<CoroutineDispatcher>(qualifier = named(DispatcherNames.DEFAULT_DISPATCHER)) { Dispatchers.Default }
}

val scopeModule = module {
    // SupervisorJob lets one child coroutine fail without cancelling the others launched in this
    // shared scope.
    single<CoroutineScope> { CoroutineScope(SupervisorJob() + Dispatchers.IO) }
}

val dataModule = module {
    single<AdDao> {
        // If the schema version changes and no migration is given, Room drops and recreates the
        // tables, so stored ad data is lost.
        Room.databaseBuilder(androidContext(), AdDatabase::class.java, "ad-database")
            .fallbackToDestructiveMigration()
            .build()
            .adDao()
    }
    // get() resolves the AdDao single above.
    factory<AdRepository> { AdRepository(get()) }

    factory<TimeDataSource> { GameTimeDataSource(get<DataStore<Preferences>>(named(DataStoreKeys.DATA_STORE))) }
    // Kept single because DataStore allows only one active instance per file, and a second one
    // would fail on access.
    single<DataStore<Preferences>>(qualifier = named(DataStoreKeys.DATA_STORE)) {
        // A corrupted preferences file is replaced with empty preferences
        val corruptionHandler = ReplaceFileCorruptionHandler {
            Log.e("FileCorruptionHandler", "emptyPreferences data_store")
            emptyPreferences()
        }
        val ioDispatcher: CoroutineDispatcher = get(qualifier = named(DispatcherNames.IO_DISPATCHER))
        // This DataStore gets its own scope, separate from the shared one in scopeModule.
        val scope: CoroutineScope = CoroutineScope(ioDispatcher + SupervisorJob())
        PreferenceDataStoreFactory.create(
            corruptionHandler = corruptionHandler,
            scope = scope,
            produceFile = {
                androidContext().dataStoreFile(DataStoreFileNames.BASE_PREFERENCES)
            })
    }
    // Each lookup builds a new repository over a new GameTimeDataSource, and both read the same
    // DataStore.
    factory<TimeStatisticsRepository> {
        TimeStatisticsRepositoryImp(
            timeDataSource = get(),
            ioDispatcher = get(qualifier = named(DispatcherNames.IO_DISPATCHER))
        )
    }

}
