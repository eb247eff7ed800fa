package com.cysarel.app.data.remote

/** Thrown when a Food Analysis request fails validation. */
class FoodAnalysisRequestValidationException(message: String) :
    IllegalArgumentException(message)
