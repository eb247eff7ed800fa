package com.cysarel.app.app.navigation

/**
 * Each variant fixes its own id and title, and only Settings and ReauthenticationRequired carry
 * data, which their ids do not reflect.
 */
sealed interface RootModalRoute {
    /**
     * Ids are kebab-case and distinct across the variants here, but two Settings routes with
     * different sections share the id "settings".
     */
    val id: String
    /**
     * Titles are not unique: both paywalls read "Billing Paywall" and both auth prompts read "Auth
     * prompt".
     */
    val title: String

    data object ProfileSheet : RootModalRoute {
        override val id: String = "profile-sheet"
        override val title: String = "Profile sheet"
    }

    data object BodyHealth : RootModalRoute {
        override val id: String = "body-health"
        override val title: String = "Body & Health"
    }

    /**
     * As a data class, Settings equality includes initialSection, so Settings() and Settings(other
     * section) are unequal despite sharing an id.
     */
    data class Settings(
        val initialSection: SettingsInitialSection = SettingsInitialSection.Top
    ) : RootModalRoute {
        override val id: String = "settings"
        override val title: String = "Settings"
    }

    data object Membership : RootModalRoute {
        override val id: String = "membership"
        override val title: String = "Membership"
    }

    data object BillingPaywallStandard : RootModalRoute {
        override val id: String = "billing-paywall-standard"
        override val title: String = "Billing Paywall"
    }

    /**
     * Differs from BillingPaywallStandard only by id.
     */
    data object BillingPaywallProMax : RootModalRoute {
        override val id: String = "billing-paywall-pro-max"
        override val title: String = "Billing Paywall"
    }

    data object AuthPromptProfile : RootModalRoute {
        override val id: String = "auth-prompt-profile"
        override val title: String = "Auth prompt"
    }

    data object AuthPromptFeature : RootModalRoute {
        override val id: String = "auth-prompt-feature"
        override val title: String = "Auth prompt"
    }

    data object AppEntrySetup : RootModalRoute {
        override val id: String = "app-entry-setup"
        override val title: String = "Profile setup"
    }

    /**
     * reason takes part in equality and copy but not in id.
     */
    data class ReauthenticationRequired(val reason: String) : RootModalRoute {
        override val id: String = "reauthentication-required"
        override val title: String = "Sign in again"
    }

    data object RuntimeBoundary : RootModalRoute {
        override val id: String = "runtime-boundary"
        override val title: String = "Runtime boundary"
    }

    data object DeveloperSettings : RootModalRoute {
        override val id: String = "developer-settings"
        override val title: String = "Developer Settings"
    }
}
