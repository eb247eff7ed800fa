/*
 * Plain Exception subclass that carries a required message and an optional cause.
 */
package com.cysarel.app.data.remote

class SupabaseRecipeCoverStorageException(
  message: String,
  cause: Throwable? = null,
) : Exception(message, cause)
