/*
 * Checks that CalbankSettingsRepository normalises values when they are written and that a fresh
 * instance reads them back. It also checks that the developer, Health Connect and trends settings
 * repositories keep what they are given. Every repository is built on the Robolectric application
 * context.
 */
package com.cysarel.app.data.settings

import android.content.Context
import androidx.test.core.app.ApplicationProvider
import com.cysarel.app.core.settings.DeveloperSettingsRepository
import com.cysarel.app.domain.trends.TrendCardMode
import com.cysarel.app.domain.trends.TrendsMockDataPreset
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** Each settings store keeps what is set, normalised, in its own file. */
@RunWith(RobolectricTestRunner::class)
class SettingsRepositoriesTest {
    private val context = ApplicationProvider.getApplicationContext<Context>()

    @Test
    fun userSettingsAreStoredNormalised() = runBlocking {
        val repository = CalbankSettingsRepository(context)
        repository.ensureDefaults()
        // Both inputs are out of form: the unit name is stored as kJ and the 9 columns as 5.
        repository.setEnergyDisplayUnit("Kilojoules")
        repository.setWorkspaceColumns(9)
        repository.setTrendCardMode(TrendCardMode.Separate)
        // The values are read through a new instance, so they were persisted and not only held in
        // memory.
        val settings = CalbankSettingsRepository(context).settings.first()
        assertEquals(Triple("kJ", 5, TrendCardMode.Separate), Triple(settings.energyDisplayUnit, settings.workspaceColumns, settings.trendCardMode))
    }

    @Test
    fun developerHealthConnectAndTrendsSettingsAreStored() = runBlocking {
        val developer = DeveloperSettingsRepository(context)
        developer.ensureDefaults()
        developer.toggleMyDayTopBar()
        assertTrue(developer.settings.first().showMyDayTopBar)

        val healthConnect = HealthConnectSettingsRepository(context)
        // The owner written as Owner-1 is read back as owner-1.
        healthConnect.update("Owner-1") { it.copy(syncEnabled = true) }
        assertTrue(healthConnect.settings("owner-1").first().syncEnabled)

        val trends = TrendsMockDataSettingsRepository(context)
        trends.applyPreset(TrendsMockDataPreset.ConsistentLogging)
        // A preset is stored as its parameters in normalized form.
        assertEquals(TrendsMockDataPreset.ConsistentLogging.parameters.normalized(), trends.settings.first().parameters)
    }
}
