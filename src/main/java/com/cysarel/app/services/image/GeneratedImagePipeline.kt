/*
 * Longest-side pixel limits for resizing: 1600 for processed images and 512 for thumbnails.
 */
package com.cysarel.app.services.image

internal const val GENERATED_IMAGE_PIPELINE_MAX_IMAGE_DIMENSION = 1600

internal const val GENERATED_IMAGE_PIPELINE_THUMBNAIL_MAX_PIXEL = 512
