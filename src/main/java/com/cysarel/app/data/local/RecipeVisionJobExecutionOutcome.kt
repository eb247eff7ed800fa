/*
 * Lists the four results one vision job run can report, each a stateless singleton object.
 */
package com.cysarel.app.data.local

sealed interface RecipeVisionJobExecutionOutcome {
    data object Completed : RecipeVisionJobExecutionOutcome
    data object DeferredForRecovery : RecipeVisionJobExecutionOutcome
    data object Failed : RecipeVisionJobExecutionOutcome
    data object Ignored : RecipeVisionJobExecutionOutcome
}
