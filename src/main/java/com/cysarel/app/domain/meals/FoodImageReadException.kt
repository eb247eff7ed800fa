/*
 * Signals a failed image read and carries a message and an optional cause.
 */
package com.cysarel.app.domain.meals

class FoodImageReadException(message: String, cause: Throwable? = null) : Exception(message, cause)
