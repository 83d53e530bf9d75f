/*
 * Drives MainActivity's Compose screen under Robolectric and finds every node by its visible text.
 * Fields are found by their label, and results by their whole "Label: value" line. The tests cover
 * the defaults, one full calculation, numbers in a rejected format, the toast each empty field
 * raises in turn, the notes dialog and the preview composable.
 */
package de.oblelor.grundsteuer

import androidx.activity.compose.setContent
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.ui.test.assertIsDisplayed
import androidx.compose.ui.test.assertTextEquals
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextClearance
import androidx.compose.ui.test.performTextInput
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowToast

@OptIn(ExperimentalMaterial3Api::class)
@RunWith(RobolectricTestRunner::class)
class MainActivityTest {

    @get:Rule
    val rule = createAndroidComposeRule<MainActivity>()

    /**
     * A text field's label is part of its text semantics, so the label alone finds the field.
     */
    private fun field(label: String) = rule.onNodeWithText(label)

    private fun showsAll(vararg texts: String) = texts.forEach { rule.onNodeWithText(it).assertIsDisplayed() }

    @Test
    fun startShowsTheScreenWithItsDefaults() {
        // assertTextEquals expects the label followed by the current value, and "" means the field
        // is empty.
        field("Grund qm").assertTextEquals("Grund qm", "")
        field("bebaut qm").assertTextEquals("bebaut qm", "0")
        field("Wohn qm").assertTextEquals("Wohn qm", "")
        field("Nutz qm").assertTextEquals("Nutz qm", "0")
        field("Hebesatz vH").assertTextEquals("Hebesatz vH", "310")
        showsAll("Grundsteuer RLP", "überprüfen", "Äquivalenzbetrag Grund: 0,00", "Hebesatz vH: 310,00",
            "Hinweis", "2023Jul23_2")
    }

    @Test
    fun ueberpruefenCalculatesTheTax() {
        field("Grund qm").performTextInput("500")
        field("Wohn qm").performTextInput("100")
        rule.onNodeWithText("überprüfen").performClick()
        // Grund 500 × 0.04 gives 20, and Wohn gives 50 with a Messzahl of 35. That makes a sum of
        // 55, and 55 × 310 / 100 = 170,50.
        showsAll("Äquivalenzbetrag Grund: 20,00", "Äquivalenzbetrag Wohn: 50,00", "Äquivalenzbetrag Nutz: 0,00",
            "MesszahlGrund: 20,00", "MesszahlWohn: 35,00", "MesszahlNutz: 0,00", "MesszahlSumme: 55,00",
            "Grundsteuer: € 170,50")
    }

    @Test
    fun aNonNumericFieldShowsItsMessage() {
        // These fields start with "0" or "310", so they are cleared first; otherwise the typed
        // text would be appended to the default.
        for (label in listOf("bebaut qm", "Nutz qm", "Hebesatz vH")) field(label).performTextClearance()
        // "12,5" has a comma decimal, which each field rejects. The tax then stays at 0,00.
        for (label in listOf("Grund qm", "bebaut qm", "Wohn qm", "Nutz qm", "Hebesatz vH")) field(label).performTextInput("12,5")
        rule.onNodeWithText("überprüfen").performClick()
        showsAll("Äquivalenzbetrag Grund: Eingabe Grund ungültig", "Äquivalenzbetrag Wohn: Eingabe Wohn ungültig",
            "Äquivalenzbetrag Nutz: Eingabe Nutz ungültig", "Hebesatz vH: Eingabe Hebesatz ungültig", "Grundsteuer: € 0,00")
    }

    @Test
    fun anEmptyFieldStopsTheCalculationWithItsToast() {
        fun pressShows(toast: String) {
            rule.onNodeWithText("überprüfen").performClick()
            // ShadowToast records the latest toast, so its text can be compared without a screen.
            assertEquals(toast, ShadowToast.getTextOfLatestToast())
        }
        // A press stops at the first empty field in the order Grund, bebaut, Wohn, Nutz, Hebesatz.
        // Each step fills that field and empties the next.
        pressShows("Grundfläche erforderlich")
        field("Grund qm").performTextInput("500")
        field("bebaut qm").performTextClearance()
        pressShows("Bebaut? wenn Grund > 10000qm")
        field("bebaut qm").performTextInput("0")
        pressShows("Wohnfläche?")
        field("Wohn qm").performTextInput("100")
        field("Nutz qm").performTextClearance()
        pressShows("Nutzfläche?")
        field("Nutz qm").performTextInput("0")
        field("Hebesatz vH").performTextClearance()
        pressShows("Hebesatz?")
        // No press got past the checks, so the tax text still ends after "€ " and Grund keeps its
        // 0,00 default.
        showsAll("Grundsteuer: € ", "Äquivalenzbetrag Grund: 0,00")
    }

    @Test
    fun hinweisOpensTheNotesAndOkClosesThem() {
        rule.onNodeWithText("Hinweis").performClick()
        showsAll("Hinweise zur Nutzung")
        // substring is needed because the note's full text is longer than this phrase.
        rule.onNodeWithText("Berechnung mit Eingabeflaechen Boden und Wohn/Nutz", substring = true).assertExists()
        rule.onNodeWithText("Ok").performClick()
        rule.onNodeWithText("Hinweise zur Nutzung").assertDoesNotExist()
    }

    @Test
    fun previewShowsTheScreenInItsTheme() {
        // setContent must run on the UI thread. It replaces the activity's screen with
        // DefaultPreview, and waitForIdle lets that composition settle before the assertions.
        rule.runOnUiThread { rule.activity.setContent { DefaultPreview() } }
        rule.waitForIdle()
        showsAll("Grundsteuer RLP", "überprüfen", "Hebesatz vH: 310,00")
    }
}
