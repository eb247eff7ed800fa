/*
 * Checks the pure profile rules: calorie metrics, target weight and BMI, completeness, and merging
 * a remote snapshot into the local profile. One complete local profile is the baseline, and each
 * case alters it with copy so a single field decides the outcome.
 */
package com.cysarel.app.domain.profile

import java.time.Instant
import java.util.UUID
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test

class ProfileRulesTest {
    private val owner = UUID.fromString("00000000-0000-0000-0000-0000000000a1")
    private val earlier = Instant.parse("2026-01-01T00:00:00Z")
    private val later = Instant.parse("2026-02-01T00:00:00Z")

    private val profile = LocalProfile(
        id = owner.toString(), name = "Ada", username = "ada", avatarUrl = "https://a/1.png",
        birthday = Instant.parse("1990-05-14T00:00:00Z"), gender = "female", age = 35,
        height = 170.0, weight = 70.0, targetWeight = 65.0, goal = "lose", activityLevel = "sedentary",
        bmr = 1400.0, tdee = 1680.0, dailyCalorieGoal = 1180, createdAt = earlier, updatedAt = earlier,
    )

    /**
     * Builds a snapshot in which only the timestamp, username, avatar and weight vary; goal is
     * always "gain" and the other health fields are null.
     */
    private fun remote(updatedAt: Instant?, username: String?, avatarUrl: String?, weight: Double?) =
        RemoteProfileSnapshot(
            ownerUserId = owner, username = username, avatarUrl = avatarUrl, profileUpdatedAt = updatedAt,
            gender = null, dateOfBirth = null, age = null, height = null, weight = weight,
            targetWeight = null, goal = "gain", activityLevel = null, bmr = null, tdee = null,
            dailyCalorieGoal = null, healthUpdatedAt = null,
        )

    @Test
    fun calorieGoalUsesMifflinStJeorWithActivityAndGoal() {
        val calculator = CalorieGoalCalculator()
        val male = calculator.calculateMetrics("male", 30, 175.0, 70.0, "lose", "moderately_active")!!
        // 10 × 70 + 6.25 × 175 − 5 × 30 + 5 = 1648.75.
        assertEquals(1648.75, male.bmr, 1e-9)
        assertEquals(1648.75 * 1.55, male.tdee, 1e-9)
        // The tdee is 2555.56; the asserted goal of 2060 lies close to 500 below it for "lose", on
        // a multiple of ten.
        assertEquals(2060, male.dailyCalorieGoal)
        // An unknown activity level counts as sedentary (1.2); any gender but "male" takes -161.
        val unknown = calculator.calculateMetrics("female", 30, 175.0, 70.0, "maintain", "couch")!!
        // The female offset moves the BMR from 1648.75 to 1482.75, and 1482.75 × 1.2 = 1779.3,
        // asserted as a 1780 goal for "maintain".
        assertEquals(1482.75 * 1.2, unknown.tdee, 1e-9)
        assertEquals(1780, unknown.dailyCalorieGoal)
        assertNull(calculator.calculateMetrics("male", 30, 0.0, 70.0, "lose", "very_active"))
    }

    @Test
    fun targetWeightRecommendationAndBmi() {
        val engine = TargetWeightRecommendationEngine()
        assertEquals(TargetWeightRecommendation("lose", 95.0), engine.defaultRecommendation(175.0, 100.0))
        assertEquals(TargetWeightRecommendation("gain", 53.0), engine.defaultRecommendation(175.0, 50.0))
        assertEquals(TargetWeightRecommendation("maintain", 67.0), engine.defaultRecommendation(175.0, 67.0))
        assertEquals(22.857, BMIStandard.Who.bmi(175.0, 70.0)!!, 1e-3)
        // Category lower bounds are inclusive: 18.5 is Normal and 25.0 is Overweight, while the
        // China standard reaches Overweight at 24.0.
        assertEquals(BMICategory.Normal, BMIStandard.Who.categoryFor(18.5))
        assertEquals(BMICategory.Overweight, BMIStandard.Who.categoryFor(25.0))
        assertEquals(BMICategory.Overweight, BMIStandard.China.categoryFor(24.0))
        assertNull(BMIStandard.Who.bmi(175.0, 0.0))
    }

    @Test
    fun profileCompletionListsMissingFieldsAndNeedsACalorieGoal() {
        val evaluator = ProfileCompletionEvaluator()
        assertTrue(evaluator.status(profile).isComplete)
        // A name of one space counts as missing, as does a zero height.
        val incomplete = evaluator.status(profile.copy(name = " ", height = 0.0))
        assertFalse(incomplete.isComplete)
        assertEquals("Incomplete: name, height", incomplete.displayLabel)
        // A zero calorie goal makes the profile incomplete without adding to the missing-field
        // list.
        val noGoal = evaluator.status(profile.copy(dailyCalorieGoal = 0))
        assertFalse(noGoal.isComplete)
        assertTrue(noGoal.missingFields.isEmpty())
    }

    @Test
    fun profileSyncKeepsLocalValuesForNullRemoteFieldsAndOverwritesAvatar() {
        // A newer snapshot: its null weight leaves 70.0 in place, its goal and username overwrite
        // goal and name, its null avatar clears the local one, and its timestamp becomes
        // updatedAt.
        val newer = ProfileSyncResolver.resolve(profile, remote(later, "neo", null, null))
        assertEquals(70.0, newer.weight, 0.0)
        assertEquals("gain", newer.goal)
        assertEquals("neo", newer.name)
        assertNull(newer.avatarUrl)
        assertEquals(later, newer.updatedAt)
        // An older snapshot only fills a blank local avatar.
        val older = ProfileSyncResolver.resolve(profile.copy(avatarUrl = ""), remote(earlier, "neo", "https://a/2.png", 50.0))
        // Everything else, including the snapshot's weight of 50.0, its goal and its timestamp,
        // stays as it was locally.
        assertEquals(profile.copy(avatarUrl = "https://a/2.png"), older)
    }
}
