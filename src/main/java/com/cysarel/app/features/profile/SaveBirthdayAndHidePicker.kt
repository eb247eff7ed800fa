/*
 * Saves a birthday through the profile store and hides the picker only when the save reports
 * success, so a failed save leaves it open.
 */
package com.cysarel.app.features.profile

import androidx.compose.runtime.MutableState
import java.time.Instant

internal suspend fun saveBirthdayAndHidePicker(
    store: AuthenticatedProfileStore,
    birthday: Instant,
    isBirthdayPickerVisible: MutableState<Boolean>,
) {
    if (store.saveBirthday(birthday)) {
        isBirthdayPickerVisible.value = false
    }
}
