/*
 * An Exception subclass that carries a message and an optional cause, which defaults to null.
 */
package com.cysarel.app.data.remote

class MealCanonicalProtocolException(
    message: String,
    cause: Throwable? = null,
) : Exception(message, cause)
