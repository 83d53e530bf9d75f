/*
 * Wraps the given content in Material 3's default theme, with no overrides.
 */
package de.oblelor.grundsteuer.ui.theme

import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable

@Composable
fun GrundsteuerTheme(content: @Composable () -> Unit) {
    MaterialTheme(content = content)
}
