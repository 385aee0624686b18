/*
 * Makes subclasses resolve injections from FirstPartyDataKoinContext's Koin instead of the global
 * Koin.
 */
package com.melteno.firstpartdata.di

import org.koin.core.Koin
import org.koin.core.component.KoinComponent

abstract class FirstPartyKoinComponent :KoinComponent  {
    override fun getKoin(): Koin = FirstPartyDataKoinContext.koinApplication.koin
}
