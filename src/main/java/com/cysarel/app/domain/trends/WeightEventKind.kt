package com.cysarel.app.domain.trends

/**
 * Internal to the module; WeightEvent and TrendsMockDataGenerator use these kinds.
 */
internal enum class WeightEventKind { Plateau, Rebound }
