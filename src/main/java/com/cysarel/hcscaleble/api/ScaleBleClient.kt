package com.cysarel.hcscaleble.api

/**
 * The value is in milliseconds, so 250L is a quarter second.
 */
private const val UNIQUE_DEVICE_CONNECT_DELAY_MILLIS = 250L
