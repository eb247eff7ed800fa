/*
 * Identifies which update step, checking, downloading or installing, failed.
 */
package com.cysarel.app.domain.update

enum class AppUpdateFailureStage { Check, Download, Install }
