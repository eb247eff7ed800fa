/*
 * Builds the app's full set of remote gateways from one environment, one persisted auth session
 * and one HTTP call factory, and hands them out as a single immutable graph. The create factory
 * derives one suspend token lambda from the session runtime. It then wraps that lambda in a small
 * anonymous adapter per gateway, so each gateway receives the token-provider interface it
 * declares. Gateways that talk to the Supabase project get its base URI and publishable key, while
 * those that talk to the app backend get only the backend base URI. Shared pieces are built once
 * and passed to several gateways: the call factory, the recipe sync configuration, the local food
 * image store and the avatar loader.
 */
package com.cysarel.app.app.runtime

import android.content.Context

import com.cysarel.app.core.logging.AppLogger
import com.cysarel.app.data.auth.AuthenticatedSessionAccessTokenProvider
import com.cysarel.app.data.auth.SupabaseAuthSessionGateway
import com.cysarel.app.data.auth.SupabaseOAuthTokenExchangeConfiguration
import com.cysarel.app.data.auth.SupabaseOAuthTokenExchangeGateway
import com.cysarel.app.data.files.AppPrivateImageReader
import com.cysarel.app.data.files.AvatarImageCacheWriter
import com.cysarel.app.data.files.AvatarImageLoader
import com.cysarel.app.data.files.AwxkeeAvifImageCodec
import com.cysarel.app.data.files.FoodImageLocalAssetStore
import com.cysarel.app.data.files.RemoteAvatarImageLoader
import com.cysarel.app.data.remote.AccessSnapshotRequestConfiguration
import com.cysarel.app.data.remote.AccessSnapshotTokenProvider
import com.cysarel.app.data.remote.AccountDeletionAccessTokenProvider
import com.cysarel.app.data.remote.AccountDeletionRequestConfiguration
import com.cysarel.app.data.remote.DeviceActivityRequestConfiguration
import com.cysarel.app.data.remote.DeviceActivityTokenProvider
import com.cysarel.app.data.remote.FoodAnalysisJobRemoteAdapter
import com.cysarel.app.data.remote.FoodAnalysisRequestConfiguration
import com.cysarel.app.data.remote.FoodAnalysisTokenProvider
import com.cysarel.app.data.remote.LinkedEmailRequestConfiguration
import com.cysarel.app.data.remote.LinkedEmailTokenProvider
import com.cysarel.app.data.remote.RecipeVisionJobRemoteAdapter
import com.cysarel.app.data.remote.ServerAccountDeletionRemoteGateway
import com.cysarel.app.data.remote.ServerLinkedEmailRemoteGateway
import com.cysarel.app.data.remote.SupabaseAccessSnapshotGateway
import com.cysarel.app.data.remote.SupabaseAvatarUploadGateway
import com.cysarel.app.data.remote.SupabaseDeviceActivityGateway
import com.cysarel.app.data.remote.SupabaseFavoriteCanonicalGateway
import com.cysarel.app.data.remote.SupabaseFavoriteSyncAccessTokenProvider
import com.cysarel.app.data.remote.SupabaseFavoriteSyncConfiguration
import com.cysarel.app.data.remote.SupabaseFoodAnalysisImageStorageGateway
import com.cysarel.app.data.remote.SupabaseFoodImageReader
import com.cysarel.app.data.remote.SupabaseLastLoggedFoodGateway
import com.cysarel.app.data.remote.SupabaseMealAccessTokenProvider
import com.cysarel.app.data.remote.SupabaseMealCanonicalDownloadGateway
import com.cysarel.app.data.remote.SupabaseMealMutationGateway
import com.cysarel.app.data.remote.SupabaseMealRequestConfiguration
import com.cysarel.app.data.remote.SupabaseProfileAccessTokenProvider
import com.cysarel.app.data.remote.SupabaseProfileRemoteGateway
import com.cysarel.app.data.remote.SupabaseProfileRequestConfiguration
import com.cysarel.app.data.remote.SupabaseRecipeCanonicalGateway
import com.cysarel.app.data.remote.SupabaseRecipeCoverStorageGateway
import com.cysarel.app.data.remote.SupabaseRecipeSyncAccessTokenProvider
import com.cysarel.app.data.remote.SupabaseRecipeSyncConfiguration
import com.cysarel.app.domain.auth.PersistedAuthSessionRuntime
import com.cysarel.app.domain.meals.FoodImageReader
import com.cysarel.app.domain.meals.LastLoggedFoodGateway

import java.io.File

import okhttp3.Call
import okhttp3.OkHttpClient

/**
 * Holds one gateway per remote concern. The internal constructor leaves create as the way to build
 * the graph outside this module, and mealMutation and favoriteCanonical can be read only inside
 * the module. lastLoggedFood and foodImageReader are exposed through domain interfaces rather than
 * their Supabase classes.
 */
data class CalbankRemoteGatewayGraph internal constructor(
    val authSession: SupabaseAuthSessionGateway,
    val oauthTokenExchange: SupabaseOAuthTokenExchangeGateway,
    val accessSnapshot: SupabaseAccessSnapshotGateway,
    val profile: SupabaseProfileRemoteGateway,
    val lastLoggedFood: LastLoggedFoodGateway,
    internal val mealMutation: SupabaseMealMutationGateway,
    val mealCanonicalRead: SupabaseMealCanonicalDownloadGateway,
    val recipeCanonical: SupabaseRecipeCanonicalGateway,
    val recipeCoverStorage: SupabaseRecipeCoverStorageGateway,
    val foodAnalysisImageStorage: SupabaseFoodAnalysisImageStorageGateway,
    val foodImageReader: FoodImageReader,
    val avatarImageLoader: AvatarImageLoader,
    val avatarImageCacheWriter: AvatarImageCacheWriter,
    val avatarUploadGateway: SupabaseAvatarUploadGateway,
    internal val favoriteCanonical: SupabaseFavoriteCanonicalGateway,
    val deviceActivity: SupabaseDeviceActivityGateway,
    val linkedEmail: ServerLinkedEmailRemoteGateway,
    val accountDeletion: ServerAccountDeletionRemoteGateway,
    val foodAnalysisJobs: FoodAnalysisJobRemoteAdapter,
    val recipeVisionJobs: RecipeVisionJobRemoteAdapter,
) {
    companion object {
        /**
         * create itself never invokes the token lambda; a token is read only when a gateway calls
         * its provider. Kotlin evaluates the default argument on each call, so every call that
         * omits callFactory builds a fresh OkHttpClient. Callers that want a shared connection
         * pool or interceptors must pass their own. avatarCacheDirectory is passed straight
         * through as the avatar loader's diskCacheDirectory.
         */
        fun create(
            context: Context,
            environment: CalbankRemoteEnvironment,
            sessionRuntime: PersistedAuthSessionRuntime,
            callFactory: Call.Factory = OkHttpClient(),
            avatarCacheDirectory: File? = null,
        ): CalbankRemoteGatewayGraph {
            // Every gateway below that needs a token reads it through this single provider, so all
            // of them use whichever session the runtime holds when they ask.
            val tokenProvider = AuthenticatedSessionAccessTokenProvider(sessionRuntime)
            // Wrapping the call in a suspend lambda defers it: nothing is read here, and each
            // invocation calls accessToken() again rather than reusing a value from graph
            // creation. RecipeVisionJobRemoteAdapter takes this lambda directly; the others
            // receive it through an interface adapter.
            val token = suspend { tokenProvider.accessToken() }
            // Using the application context keeps the local store, image readers and logger from
            // holding on to whatever shorter-lived context the caller passed.
            val applicationContext = context.applicationContext
            // Built once and shared by five gateways: recipe canonical, recipe cover storage, food
            // analysis image storage, food image reader and avatar upload. Changing it changes the
            // base URI and key for all of them.
            val recipeSyncConfiguration = SupabaseRecipeSyncConfiguration(
                projectBaseUri = environment.supabaseProjectBaseUri,
                publishableKey = environment.supabasePublishableKey,
            )
            // A single store instance is handed to both the food analysis image storage gateway
            // and the food image reader, so both work against the same store object.
            val foodImageAssetStore = FoodImageLocalAssetStore(applicationContext)
            // One loader instance serves both as avatar image loader and as its cache writer.
            val avatarImageLoader = RemoteAvatarImageLoader(
                callFactory = callFactory,
                currentProjectBaseUri = environment.supabaseProjectBaseUri,
                avifCodec = AwxkeeAvifImageCodec(),
                diskCacheDirectory = avatarCacheDirectory,
            )
        // Built ahead of the return so the constructor receives a finished gateway, which the
        // graph exposes only as the domain LastLoggedFoodGateway type. Its configuration carries
        // the same project URI and key as the other meal gateways but is a separate instance.
        val lastLoggedFood = SupabaseLastLoggedFoodGateway(
            configuration = SupabaseMealRequestConfiguration(
                projectBaseUri = environment.supabaseProjectBaseUri,
                publishableKey = environment.supabasePublishableKey,
            ),
            accessTokenProvider = object : SupabaseMealAccessTokenProvider {
                // Every adapter in this graph forwards token() without checking it; a missing
                // session fails inside the session token provider.
                override suspend fun accessToken(): String = token()
            },
            callFactory = callFactory,
        )
        // Apart from the avatar loader, authSession and oauthTokenExchange are the only gateways
        // here built without a token provider. Each gets its own
        // SupabaseOAuthTokenExchangeConfiguration with identical values.
        return CalbankRemoteGatewayGraph(
            authSession = SupabaseAuthSessionGateway(
                configuration = SupabaseOAuthTokenExchangeConfiguration(
                    projectBaseUri = environment.supabaseProjectBaseUri,
                    publishableKey = environment.supabasePublishableKey,
                ),
                callFactory = callFactory,
            ),
            oauthTokenExchange = SupabaseOAuthTokenExchangeGateway(
                configuration = SupabaseOAuthTokenExchangeConfiguration(
                    projectBaseUri = environment.supabaseProjectBaseUri,
                    publishableKey = environment.supabasePublishableKey,
                ),
                callFactory = callFactory,
            ),
            accessSnapshot = SupabaseAccessSnapshotGateway(
                configuration = AccessSnapshotRequestConfiguration(
                    serverBaseUri = environment.backendBaseUri,
                ),
                tokenProvider = object : AccessSnapshotTokenProvider {
                    // Uses the backend base URI rather than the Supabase project, but still
                    // authenticates with the same session token.
                    override suspend fun accessToken(): String = token()
                },
                callFactory = callFactory,
            ),
            profile = SupabaseProfileRemoteGateway(
                configuration = SupabaseProfileRequestConfiguration(
                    projectBaseUri = environment.supabaseProjectBaseUri,
                    publishableKey = environment.supabasePublishableKey,
                ),
                accessTokenProvider = object : SupabaseProfileAccessTokenProvider {
                    // Profile requests go to the Supabase project with the publishable key plus
                    // the token this adapter fetches on each call.
                    override suspend fun accessToken(): String = token()
                },
                callFactory = callFactory,
            ),
            lastLoggedFood = lastLoggedFood,
            mealMutation = SupabaseMealMutationGateway(
                configuration = SupabaseMealRequestConfiguration(
                    projectBaseUri = environment.supabaseProjectBaseUri,
                    publishableKey = environment.supabasePublishableKey,
                ),
                accessTokenProvider = object : SupabaseMealAccessTokenProvider {
                    // The mutation and canonical download gateways each get their own meal
                    // configuration and adapter object, though both adapters implement
                    // SupabaseMealAccessTokenProvider.
                    override suspend fun accessToken(): String = token()
                },
                callFactory = callFactory,
            ),
            mealCanonicalRead = SupabaseMealCanonicalDownloadGateway(
                configuration = SupabaseMealRequestConfiguration(
                    projectBaseUri = environment.supabaseProjectBaseUri,
                    publishableKey = environment.supabasePublishableKey,
                ),
                tokenProvider = object : SupabaseMealAccessTokenProvider {
                    // Here the constructor parameter is named tokenProvider rather than
                    // accessTokenProvider, but the adapter type matches the mutation gateway's.
                    override suspend fun accessToken(): String = token()
                },
                callFactory = callFactory,
            ),
            recipeCanonical = SupabaseRecipeCanonicalGateway(
                configuration = recipeSyncConfiguration,
                accessTokenProvider = object : SupabaseRecipeSyncAccessTokenProvider {
                    // The recipe-configured gateways share one configuration object, yet each
                    // receives its own adapter object; all of these adapters delegate to the same
                    // lambda.
                    override suspend fun accessToken(): String = token()
                },
                callFactory = callFactory,
            ),
            recipeCoverStorage = SupabaseRecipeCoverStorageGateway(
                configuration = recipeSyncConfiguration,
                accessTokenProvider = object : SupabaseRecipeSyncAccessTokenProvider {
                    // Cover storage gets its own AppPrivateImageReader; the food analysis gateway
                    // below builds a second one from the same application context.
                    override suspend fun accessToken(): String = token()
                },
                imageReader = AppPrivateImageReader(applicationContext),
                callFactory = callFactory,
            ),
            foodAnalysisImageStorage = SupabaseFoodAnalysisImageStorageGateway(
                configuration = recipeSyncConfiguration,
                accessTokenProvider = object : SupabaseRecipeSyncAccessTokenProvider {
                    // Besides the shared recipe configuration and the local asset store, this is
                    // the only gateway given a diagnostics logger.
                    override suspend fun accessToken(): String = token()
                },
                imageReader = AppPrivateImageReader(applicationContext),
                localAssetStore = foodImageAssetStore,
                callFactory = callFactory,
                diagnosticsLogger = AppLogger(applicationContext),
            ),
            foodImageReader = SupabaseFoodImageReader(
                configuration = recipeSyncConfiguration,
                accessTokenProvider = object : SupabaseRecipeSyncAccessTokenProvider {
                    // Receives the same foodImageAssetStore instance as the analysis storage
                    // gateway above.
                    override suspend fun accessToken(): String = token()
                },
                callFactory = callFactory,
                localAssetStore = foodImageAssetStore,
            ),
            avatarImageLoader = avatarImageLoader,
            avatarImageCacheWriter = avatarImageLoader,
            avatarUploadGateway = SupabaseAvatarUploadGateway(
                configuration = recipeSyncConfiguration,
                accessTokenProvider = object : SupabaseRecipeSyncAccessTokenProvider {
                    // Avatar uploads use the recipe sync configuration, not the profile
                    // configuration, so they follow the same project URI and key as recipe
                    // storage.
                    override suspend fun accessToken(): String = token()
                },
                callFactory = callFactory,
            ),
            favoriteCanonical = SupabaseFavoriteCanonicalGateway(
                configuration = SupabaseFavoriteSyncConfiguration(
                    projectBaseUri = environment.supabaseProjectBaseUri,
                    publishableKey = environment.supabasePublishableKey,
                ),
                accessTokenProvider = object : SupabaseFavoriteSyncAccessTokenProvider {
                    // Favorites have their own configuration and token-provider types, even though
                    // the values passed match the other project-based gateways.
                    override suspend fun accessToken(): String = token()
                },
                callFactory = callFactory,
            ),
            deviceActivity = SupabaseDeviceActivityGateway(
                configuration = DeviceActivityRequestConfiguration(
                    projectBaseUri = environment.supabaseProjectBaseUri,
                    publishableKey = environment.supabasePublishableKey,
                ),
                tokenProvider = object : DeviceActivityTokenProvider {
                    // Device activity goes to the Supabase project, unlike the backend-bound
                    // gateways that follow.
                    override suspend fun accessToken(): String = token()
                },
                callFactory = callFactory,
            ),
            linkedEmail = ServerLinkedEmailRemoteGateway(
                configuration = LinkedEmailRequestConfiguration(
                    serverBaseUri = environment.backendBaseUri,
                ),
                tokenProvider = object : LinkedEmailTokenProvider {
                    // Linked email and account deletion requests carry only the backend base URI;
                    // no publishable key is passed to them.
                    override suspend fun accessToken(): String = token()
                },
                callFactory = callFactory,
            ),
            accountDeletion = ServerAccountDeletionRemoteGateway(
                configuration = AccountDeletionRequestConfiguration(
                    serverBaseUri = environment.backendBaseUri,
                ),
                tokenProvider = object : AccountDeletionAccessTokenProvider {
                    override suspend fun accessToken(): String = token()
                },
                callFactory = callFactory,
            ),
            foodAnalysisJobs = FoodAnalysisJobRemoteAdapter.create(
                configuration = FoodAnalysisRequestConfiguration(
                    serverBaseUri = environment.backendBaseUri,
                ),
                tokenProvider = object : FoodAnalysisTokenProvider {
                    // Built through the adapter's create factory rather than a constructor, with
                    // the same call factory and backend base URI as the recipe vision job adapter
                    // below.
                    override suspend fun accessToken(): String = token()
                },
                callFactory = callFactory,
            ),
            recipeVisionJobs = RecipeVisionJobRemoteAdapter.create(
                serverBaseUri = environment.backendBaseUri,
                accessToken = token,
                callFactory = callFactory,
            ),
        )
    }
    }
}
