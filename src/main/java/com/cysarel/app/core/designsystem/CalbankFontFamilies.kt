package com.cysarel.app.core.designsystem

import androidx.compose.ui.text.font.Font
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontWeight
import com.cysarel.app.R

/**
 * Inter body typeface, registered at fixed weights from Thin to ExtraBold.
 */
val calbankBodyFontFamily: FontFamily = FontFamily(
    interVariableFont(FontWeight.Thin),
    interVariableFont(FontWeight.Normal),
    interVariableFont(FontWeight.Medium),
    interVariableFont(FontWeight.SemiBold),
    interVariableFont(FontWeight.Bold),
    interVariableFont(FontWeight.ExtraBold),
)

/**
 * Sunghyun rounded display family.
 */
val calbankRoundedFontFamily: FontFamily = FontFamily(
    Font(R.font.calbank_sunghyun_sans_regular, FontWeight.Normal),
    Font(R.font.calbank_sunghyun_sans_medium, FontWeight.Medium),
    Font(R.font.calbank_sunghyun_sans_semibold, FontWeight.SemiBold),
    Font(R.font.calbank_sunghyun_sans_bold, FontWeight.Bold),
    Font(R.font.calbank_sunghyun_sans_black, FontWeight.Black),
)

/**
 * Norican family for short brand marks.
 */
val calbankBrandMarksFontFamily: FontFamily = FontFamily(
    Font(R.font.calbank_norican_marks),
)

/**
 * Inclusive bounds: 100 and 900 pass, while 99 or 901 fails the require below with
 * IllegalArgumentException.
 */
internal val calbankVariableWeightRange = 100..900

/**
 * Returns an Inter family at the requested weight, which must lie in [calbankVariableWeightRange].
 */
fun calbankVariableBodyFontFamily(weight: Int): FontFamily {
    // Checked before FontWeight is built, so callers see the allowed range and the rejected value
    // in the message.
    require(weight in calbankVariableWeightRange) {
        "Inter variable weight must be within $calbankVariableWeightRange; received $weight"
    }
    // The family holds a single font, so any weight requested from it resolves to this one entry.
    return FontFamily(interVariableFont(FontWeight(weight)))
}

private fun interVariableFont(weight: FontWeight): Font =
    InterVariableFont(weight = weight)
