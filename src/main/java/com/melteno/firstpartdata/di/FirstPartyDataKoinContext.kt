/*
 * Holds a non-global Koin application built from four modules; the var is replaceable.
 */
package com.melteno.firstpartdata.di

import org.koin.core.KoinApplication
import org.koin.dsl.koinApplication

object FirstPartyDataKoinContext {
    var koinApplication: KoinApplication = koinApplication {
        modules(module, dispatcherModule, scopeModule, dataModule)
    }
}
