/*
 * Shows a scrollable screen with a title, an explanation and an OK button that closes the
 * activity. It takes the shared runtime from the application object and passes it down through
 * LocalCalbankRuntime. That way the theme and all content below it use the same runtime as the
 * rest of the app, not a new one.
 */
package com.cysarel.app

import android.os.Bundle
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Button
import androidx.compose.material3.Text
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import com.cysarel.app.app.runtime.LocalCalbankRuntime
import com.cysarel.app.core.designsystem.CalbankShapes
import com.cysarel.app.core.designsystem.CalbankTheme
import com.cysarel.app.core.designsystem.CalbankTypeScale

class HealthConnectPermissionsRationaleActivity : ComponentActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The cast throws ClassCastException if the process's Application is not a
        // CalbankApplication. Reading the lazy property returns the instance already built at
        // boot.
        val appRuntime = (application as CalbankApplication).appRuntime
        setContent {
            // The provider wraps CalbankTheme, so the theme and everything inside it can read
            // LocalCalbankRuntime.
            CompositionLocalProvider(LocalCalbankRuntime provides appRuntime) {
                CalbankTheme {
                // verticalScroll comes before padding, so the 24/32 dp insets sit inside the
                // scrolling area and move with the text. The 20 dp spacing separates the title,
                // the body and the button.
                Column(
                    modifier = Modifier
                        .fillMaxSize()
                        .verticalScroll(rememberScrollState())
                        .padding(horizontal = 24.dp, vertical = 32.dp),
                    verticalArrangement = Arrangement.spacedBy(20.dp),
                    horizontalAlignment = Alignment.Start,
                ) {
                    Text(
                        text = stringResource(R.string.health_connect_permissions_title),
                        style = CalbankTypeScale.title2.style,
                    )
                    Text(
                        text = stringResource(R.string.health_connect_permissions_body),
                        style = CalbankTypeScale.body.style,
                    )
                    // The button only calls finish, with no result set. The user simply returns to
                    // whatever launched this screen.
                    Button(
                        onClick = ::finish,
                        shape = CalbankShapes.continuousCapsule,
                    ) {
                        Text(text = stringResource(R.string.ok_action), style = CalbankTypeScale.headline.style)
                    }
                }
                }
            }
        }
    }
}
