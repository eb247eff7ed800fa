package com.cysarel.app.shared.measurement

/**
 * A height given as whole feet plus remaining whole inches.
 */
data class FeetAndInches(val feet: Int, val inches: Int)
