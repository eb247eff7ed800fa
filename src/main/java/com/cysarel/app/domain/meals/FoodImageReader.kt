/*
 * Contract for loading an image's bytes and MIME type from a picture URL string, suspending while
 * it reads.
 */
package com.cysarel.app.domain.meals

interface FoodImageReader {
    suspend fun read(pictureUrl: String): FoodImageBytes
}
