package com.cysarel.app.data.local.dao

/**
 * How many rows [AccountDeletionLocalDataDao.clearOwnerData] deleted from each table for one owner.
 */
data class AccountDeletionLocalDataClearResult(
    val profilesDeleted: Int,
    val foodImageSyncOutboxDeleted: Int,
    val mealSyncOutboxDeleted: Int,
    val mealSyncCursorsDeleted: Int,
    val foodLocalizationsDeleted: Int,
    val mealFoodRelationsDeleted: Int,
    val foodsDeleted: Int,
    val mealsDeleted: Int,
    val recipeMutationOutboxDeleted: Int,
    val recipeCanonicalSnapshotsDeleted: Int,
    val recipeCanonicalCursorsDeleted: Int,
    val favoriteMutationOutboxDeleted: Int,
    val favoriteLocalProjectionsDeleted: Int,
    val favoriteCanonicalSnapshotsDeleted: Int,
    val favoriteCanonicalCursorsDeleted: Int,
    val recipesDeleted: Int,
    val analysisJobsDeleted: Int,
    val recipeVisionJobsDeleted: Int,
)
