/*
 * Exception that carries an HTTP status code alongside its message.
 */
package com.cysarel.app.data.remote

class MealCanonicalHttpException(
    val statusCode: Int,
    message: String
) : Exception(message)
