/*
 * Checks unit conversion and rounding in MeasurementFormatter, MeasurementConverter and
 * EnergyDisplayUnit against fixed inputs and expected strings.
 */
package com.cysarel.app.shared.measurement

import org.junit.Assert.assertEquals
import org.junit.Test

class MeasurementFormatterTest {
    @Test
    fun heightRoundsToWholeCentimetresOrWholeInches() {
        assertEquals("171 cm", MeasurementFormatter.height(170.6, MeasurementDisplaySystem.Metric))
        // 182.9 cm is 72.01 in: 6 ft 0 in, not 5 ft 12 in.
        assertEquals("6 ft 0 in", MeasurementFormatter.height(182.9, MeasurementDisplaySystem.Imperial))
        // A negative length gives zero feet and zero inches, not negative parts.
        assertEquals(FeetAndInches(0, 0), MeasurementConverter.feetAndInchesFromCentimeters(-5.0))
    }

    @Test
    fun weightInPoundsIsWholeAndConvertsBack() {
        assertEquals("154 lb", MeasurementFormatter.weight(70.0, MeasurementDisplaySystem.Imperial))
        val pounds = MeasurementFormatter.displayWeightValue(70.0, MeasurementDisplaySystem.Imperial)
        // 154 lb divided back is about 69.85 kg, so this only holds if the display value keeps the
        // unrounded pounds rather than the 154 shown.
        assertEquals(70.0, MeasurementFormatter.metricWeightFromDisplay(pounds, MeasurementDisplaySystem.Imperial), 1e-9)
    }

    @Test
    fun energyIsShownInKilojoulesAndReadBackFromStorage() {
        // 100 kcal at 4.184 kJ each is 418.4, shown as 418 kJ.
        assertEquals("418 kJ", EnergyDisplayUnit.Kilojoules.format(100.0))
        // Surrounding spaces and upper case still give Kilojoules.
        assertEquals(EnergyDisplayUnit.Kilojoules, EnergyDisplayUnit.fromStorage(" KJ "))
        assertEquals(EnergyDisplayUnit.Kcal, EnergyDisplayUnit.fromStorage("calories"))
    }
}
