package com.cysarel.app.domain.trends

/**
 * Private to this file; no other file can reference these kinds.
 */
private enum class WeightEventKind { Plateau, Rebound }
