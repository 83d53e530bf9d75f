/*
 * An empty compose rule attaches to whatever activity ActivityScenario starts. A recursive walk
 * over its semantics tree then prints each node's texts.
 */
package de.oblelor.grundsteuer

import android.app.Activity
import android.content.Context
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onRoot
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/**
 * The start, no test: Robolectric is the Android host. It resolves the manifest's LAUNCHER
 * activity as a launcher does, starts it and prints the screen's texts top to bottom
 * (a field's value in brackets). Run: mvn -q test -Dtest=StartApp
 */
@RunWith(RobolectricTestRunner::class)
class StartApp {

    /**
     * The rule is empty because the scenario launches the activity, not the rule.
     */
    @get:Rule
    val compose = createEmptyComposeRule()

    @Test
    fun start() {
        val context = ApplicationProvider.getApplicationContext<Context>()
        // The !! throws if the manifest declares no launcher activity.
        val launch = context.packageManager.getLaunchIntentForPackage(context.packageName)!!
        // use closes the scenario once the texts are printed.
        ActivityScenario.launch<Activity>(launch).use {
            // The unmerged tree keeps child nodes apart, so each text is visited at its own node
            // instead of being merged into a parent.
            printTexts(compose.onRoot(useUnmergedTree = true).fetchSemanticsNode())
        }
    }

    private fun printTexts(node: SemanticsNode) {
        node.config.getOrNull(SemanticsProperties.Text)?.forEach { println(it) }
        node.children.forEach { printTexts(it) }
        // Editable text is printed after the children's texts, so a field's value follows them in
        // brackets.
        node.config.getOrNull(SemanticsProperties.EditableText)?.let { println("[$it]") }
    }
}
