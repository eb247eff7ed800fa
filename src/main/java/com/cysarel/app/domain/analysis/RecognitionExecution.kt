/*
 * Returns only the message part of FoodErrorTranslator's translation of the error.
 */
package com.cysarel.app.domain.analysis

fun RecognitionError.userFacingMessage(): String =
    FoodErrorTranslator.translate(this).message
