/*
 * Builds a single Compose screen that gathers ground area, built area, living area, usable area
 * and the Hebesatz as text, then runs them through GrundViewModel to show the property tax and its
 * intermediate figures. ScreenSetup reads the ViewModel's observable result strings and wraps its
 * calc methods as lambdas, so MainScreen holds only the raw input text and never touches the
 * ViewModel type. The button checks that no field is empty, then calls the calc methods in a fixed
 * order: built, living and usable area and the Hebesatz first, then ground area, which reads the
 * values those calls stored, then the Messzahlen, their sum and the tax. New results come back
 * through the ViewModel's mutableStateOf properties, which recomposes the screen. The text field
 * composables keep no state of their own; they show the text passed in and report each edit.
 */
package de.oblelor.grundsteuer

import android.os.Bundle
import android.widget.Toast
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Button
import androidx.compose.material3.CenterAlignedTopAppBar
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalSoftwareKeyboardController
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.lifecycle.viewmodel.compose.viewModel
import de.oblelor.grundsteuer.ui.theme.GrundsteuerTheme
import java.util.Locale

/**
 * The activity only hosts the Compose content; the results live in the ViewModel and the typed
 * input lives in MainScreen's remembered state.
 */
@ExperimentalMaterial3Api
class MainActivity : ComponentActivity() {

	/**
	 * viewModel() inside ScreenSetup ties one GrundViewModel to this activity, so the computed
	 * results survive a configuration change such as a rotation.
	 */
	override fun onCreate(savedInstanceState: Bundle?) {
		super.onCreate(savedInstanceState)
		setContent {
			ScreenSetup()
		}
	}
}

/**
 * Reading the mutableStateOf-backed result properties here subscribes this composable to them, so
 * every calc call that assigns a new string recomposes MainScreen with the new value.
 */
@ExperimentalMaterial3Api
@Composable
fun ScreenSetup(model: GrundViewModel = viewModel()) {
    MainScreen(
        resultaeg = model.resultaeg,
        resultaeb = model.resultaeb,
        resultaew = model.resultaew,
        resultaen = model.resultaen,
        resultmzg = model.resultmzg,
        resultmzw = model.resultmzw,
        resultmzn = model.resultmzn,
        resulth = model.resulth,
        resultmessz = model.resultmessz,
        resultsteuer = model.resultsteuer,
        calcaeboden = { v -> model.calcaeboden(v) },
        calcaebebaut = { v -> model.calcaebebaut(v) },
        calcaewohn = { v -> model.calcaewohn(v) },
        calcaenutz = { v -> model.calcaenutz(v) },
        calchebe = { v -> model.calchebe(v) },
        calcmzg = { model.calcmzg() },
        calcmzw = { model.calcmzw() },
        calcmzn = { model.calcmzn() },
        calcsum = { model.calcsum() },
        calcsteuer = { model.calcsteuer() }
    )
}

/**
 * Takes every result as a ready-made string and every calculation as a callback, so the composable
 * can be rendered from plain values, as DefaultPreview does.
 */
@ExperimentalMaterial3Api
@Composable
fun MainScreen(
    resultaeg: String,
    resultaeb: String,
    resultaew: String,
    resultaen: String,
    resultmzg: String,
    resultmzw: String,
    resultmzn: String,
    resulth: String,
    resultmessz: String,
    resultsteuer: String,
    calcaeboden: (String) -> Unit,
    calcaebebaut: (String) -> Unit,
    calcaewohn: (String) -> Unit,
    calcaenutz: (String) -> Unit,
    calchebe: (String) -> Unit,
    calcmzg: () -> Unit,
    calcmzw: () -> Unit,
    calcmzn: () -> Unit,
    calcsum: () -> Unit,
    calcsteuer: () -> Unit
)
{

    // Ground and living area start empty, so the button refuses to calculate until the user types
    // them; built and usable area default to "0", and the Hebesatz defaults to "310", the same
    // value as the ViewModel's initial resulth. remember keeps these across recompositions but not
    // across a configuration change.
    var textStateg by remember { mutableStateOf("") }
    var textStateb by remember { mutableStateOf("0") }
    var textStatew by remember { mutableStateOf("") }
    var textStaten by remember { mutableStateOf("0") }
    var textStateh by remember { mutableStateOf("310") }

    // Ausblenden der Tastatur
    val keyboardController = LocalSoftwareKeyboardController.current
    // Hides the soft keyboard after a successful calculation; the lambda is rebuilt only when the
    // controller changes, and the safe call skips hiding when no controller is available.
    val onNext: () -> Unit? = remember(keyboardController) {
        { keyboardController?.hide() }
    }
    // Needed only to show the Toast messages for empty fields.
    val context = LocalContext.current

    // Dialog fuer die Hinweise
    val openDialog = remember { mutableStateOf(false) } // initial close dialog

    Column(
        modifier = Modifier.padding(5.dp),
        verticalArrangement = Arrangement.spacedBy(8.dp)
    ) {

        // This Material3 app bar is marked experimental, which is why these composables carry
        // @ExperimentalMaterial3Api.
        CenterAlignedTopAppBar(
            title = {
                Text("Grundsteuer RLP")
            }
        )

        // ---------------------------------------------------------------------------------
        Row(
            modifier = Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.SpaceEvenly,
            verticalAlignment = Alignment.Top
        )
        {

            //----- Grundstueck ------------------------------------------------
            SimpleOutlinedTextFieldBoden(textStateg, onTextChange = { textStateg = it })

            //----- bebaute Flaeche --------------------------------------------
            SimpleOutlinedTextFieldBebaut(textStateb, onTextChangeb = { textStateb = it })

        }

        // ---------------------------------------------------------------------------------
        Row(
            modifier = Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.SpaceEvenly,
            verticalAlignment = Alignment.Top
        )
        {

            //----- Wohnflaeche ---------------------------------------
            SimpleOutlinedTextFieldWohn(textStatew, onTextChangew = { textStatew = it })

            //----- Nutzflaeche ------------------------------------
            SimpleOutlinedTextFieldNutz(textStaten, onTextChangen = { textStaten = it })

        }


        // ---------------------------------------------------------------------------------
        Row(
            modifier = Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.Center,
            verticalAlignment = Alignment.Top
        )
        {

            //----- Hebesatz ------------------------------------
            SimpleOutlinedTextFieldHebesatz(textStateh, onTextChangeh = { textStateh = it })

        }

        Spacer(modifier = Modifier.height(5.dp))


        // ---------------------------------------------------------------------------------
        Row(
            modifier = Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.Center,
            verticalAlignment = Alignment.Top)
        {

            // --------- Button OK / ueberpruefen -----------------------------------------
            Button(

                onClick = {
                    // Abfragen der Werte erfordern dazu dass Wert gar nicht gefuellt ist
                    if (textStateg.isEmpty()) {
                        // Only the first empty field in this order is reported, one message per
                        // click. Text that is present but not a number passes these checks, and
                        // the ViewModel then puts its error text into the matching result string.
                        Toast.makeText(context, "Grundfläche erforderlich", Toast.LENGTH_LONG).show()

                        // Abfragen der Werte erfordern dazu dass Wert gesetzt ist wenn > 10000qm
                    } else if (textStateb.isEmpty()) {
                        // Built area only matters in calcaeboden's branches for ground areas above
                        // 10000, which is why the message names that limit; the field still may
                        // not be empty.
                        Toast.makeText(context, "Bebaut? wenn Grund > 10000qm", Toast.LENGTH_LONG).show()

                    } else if(textStatew.isEmpty()) {
                        Toast.makeText(context, "Wohnfläche?", Toast.LENGTH_LONG).show()

                    } else if(textStaten.isEmpty()) {
                        Toast.makeText(context, "Nutzfläche?", Toast.LENGTH_SHORT).show()

                    } else if(textStateh.isEmpty()) {
                        Toast.makeText(context, "Hebesatz?", Toast.LENGTH_LONG).show()

                    } else {

                        // These four calls must come before calcaeboden, because calcaeboden reads
                        // the built, living and usable areas that they store in the ViewModel
                        // (tempFloatb, tempFloatw, tempFloatn) to choose its reduction branch.
                        calcaebebaut(textStateb)
                        calcaewohn(textStatew)
                        calcaenutz(textStaten)
                        calchebe(textStateh)

                        // Durchreichen der Grundstuecksflaeche
                        calcaeboden(textStateg)

                        // calcsum adds mzg, mzw and mzn, and calcsteuer uses that sum and the
                        // Hebesatz, so this order is needed. Example: ground 500, living 100,
                        // usable 0, Hebesatz 310; living gives 100 × 0.5 = 50; 500 is at most 10 ×
                        // 100, so ground gives 500 × 0.04 = 20; mzw = 50 × 0.7 = 35; the sum is
                        // 55; the tax is 310 × 55 / 100 = 170.5, shown as 170,50.
                        calcmzg()
                        calcmzw()
                        calcmzn()
                        calcsum()
                        calcsteuer()

                        // The keyboard is hidden only on this success path; on a Toast it stays
                        // open so the missing field can be typed.
                        onNext()
                    }
                },
                contentPadding = PaddingValues(start = 40.dp, top = 12.dp, end = 40.dp, bottom = 12.dp),
            )
            {
                // The button label reads "check", but the click also runs the whole calculation.
                Text(
                    text = "überprüfen",
                    fontSize = 16.sp,
                    fontWeight = FontWeight.Bold
                )
            }
        }

        Spacer(modifier = Modifier.height(5.dp))

        // ---------------------------------------------------------------------------------
        Row(
            modifier = Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.Center,
            verticalAlignment = Alignment.Top
        )
        {
            //-------------------------------------------------------------------------
            // Endergebnis der Berechnung Grundsteuer - duerfte die wichtigste Info sein
            Text(
                "Grundsteuer: € $resultsteuer",
                modifier = Modifier
                    .border(1.dp, MaterialTheme.colorScheme.primary)
                    .padding(horizontal = 20.dp, vertical = 5.dp)
            )

        }

        Spacer(modifier = Modifier.height(5.dp))


        //-------------------------------------------------------------------------------
        Column(modifier = Modifier
            .padding(horizontal = 20.dp, vertical = 1.dp)
            .fillMaxWidth() )
        {

            // toFloatOrNull parses with a dot decimal regardless of locale. A plain number such
            // as "1234.5" is shown by Locale.GERMANY as "1.234,50"; any other text, such as the
            // model's error message, is shown as it is.
            val resultaegString = resultaeg.toFloatOrNull()?.let { String.format(Locale.GERMANY, "%,.2f", it) } ?: resultaeg
            Text(
                "Äquivalenzbetrag Grund: $resultaegString",
                modifier = Modifier.padding(horizontal = 5.dp, vertical = 1.dp)
            )

            // The same parsing rule applies here: dot-decimal numeric text is formatted, an error
            // message is shown as it is.
            val resultaewString = resultaew.toFloatOrNull()?.let { String.format(Locale.GERMANY, "%,.2f", it) } ?: resultaew
            Text(
                "Äquivalenzbetrag Wohn: $resultaewString",
                modifier = Modifier.padding(horizontal = 5.dp, vertical = 1.dp)
            )

            // Usable area is halved in the ViewModel just like living area, so an input of 40
            // shows here as 20,00.
            val resultaenString = resultaen.toFloatOrNull()?.let { String.format(Locale.GERMANY, "%,.2f", it) } ?: resultaen
            Text(
                "Äquivalenzbetrag Nutz: $resultaenString",
                modifier = Modifier.padding(horizontal = 5.dp, vertical = 1.dp)
            )

            // The Messzahl strings are already formatted with Locale.GERMANY by the ViewModel, so
            // they are shown as they are. Before the first calculation they show the initial "0".
            Text(
                "MesszahlGrund: $resultmzg",
                modifier = Modifier.padding(horizontal = 5.dp, vertical = 1.dp)
            )

            Text(
                "MesszahlWohn: $resultmzw",
                modifier = Modifier.padding(horizontal = 5.dp, vertical = 1.dp)
            )

            Text(
                "MesszahlNutz: $resultmzn",
                modifier = Modifier.padding(horizontal = 5.dp, vertical = 1.dp)
            )

            // resultmessz and resultsteuer start as empty strings, so until the first successful
            // calculation the labels for the sum and the tax show no value.
            Text(
                "MesszahlSumme: $resultmessz",
                modifier = Modifier.padding(horizontal = 5.dp, vertical = 1.dp)
            )

                // The Hebesatz is formatted with two decimals, so the default 310 shows as
                // "310,00". The same toFloatOrNull rule applies.
                val resulthString = resulth.toFloatOrNull()?.let { String.format(Locale.GERMANY, "%,.2f", it) } ?: resulth
                Text(
                    "Hebesatz vH: $resulthString",
                    modifier = Modifier.padding(horizontal = 5.dp, vertical = 1.dp)
                )

            Spacer(modifier = Modifier.height(20.dp))


            // -------------------------------------------------------------------------
            Row(
                modifier = Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.Center,
                verticalAlignment = Alignment.Top
            )
            {

                //------- Button fuer Hilfeanzeige ------------------------------------
                Button(
                    onClick = { openDialog.value = true },
                )
                {
                    Text(
                        text = "Hinweis",
                        fontSize = 16.sp,
                        fontWeight = FontWeight.Bold
                    )
                }

                // The dialog stays composed only while openDialog is true. Tapping outside, "Ok"
                // and "Abbrechen" all set it back to false, so the two buttons act the same.
                if (openDialog.value) {
                    AlertDialog(
                        title = { Text("Hinweise zur Nutzung") },
                        text = {
                            Text(
                                "Berechnung mit Eingabeflaechen Boden und Wohn/Nutz" +
                                        "\n" +
                                        "Nutzflaeche wird in gleicher Hoehe wie Wohnflaeche berucksichtigt" +
                                        "\n" +
                                        "Grundsteuerhoehe wird errechnet " +
                                        "\n" +
                                        "\n" +
                                        "Rheinland-Pfalz: wg Gemeindegroessen keine Unterscheidung unbebauter Grund > 10000qm" +
                                        "\n"
                            )
                        },
                        onDismissRequest = { openDialog.value = false },
                        confirmButton = {
                            TextButton(
                                onClick = { openDialog.value = false },
                            ) {
                                Text("Ok")
                            }
                        },
                        dismissButton = {
                            TextButton(
                                onClick = { openDialog.value = false },
                            ) {
                                Text("Abbrechen")
                            }
                        }
                    )
                }
            }

            Spacer(modifier = Modifier.height(2.dp))



        // -------------------------------------------------------------------------
        Row(
            modifier = Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.Center,
            verticalAlignment = Alignment.Top
        )
        {
            //-------------------------------------------------------------------------
            // die Programmversion
            Text(
                "2023Jul23_2",
                modifier = Modifier.padding(horizontal = 5.dp, vertical = 1.dp)
                )
            }

        }

    }

}

// ---------------- Textfelder ------------------------------------------------------------
//----- Grundstueck ------------------------------------------------
@ExperimentalMaterial3Api
@Composable
fun SimpleOutlinedTextFieldBoden(textStateg: String, onTextChange: (String) -> Unit) {
    // KeyboardType.Number only picks the on-screen keyboard and does not filter typed characters.
    // The ViewModel's toFloat parsing accepts only a dot decimal, so text such as "12,5" yields
    // the field's error text instead of a value.
    OutlinedTextField(
        value = textStateg,
        onValueChange = { onTextChange(it) },
        modifier = Modifier.padding(5.dp).size(150.dp, 60.dp),
        textStyle = TextStyle(fontWeight = FontWeight.Bold, fontSize = 16.sp),
        label = { Text("Grund qm") },
        keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Number),
        singleLine = true
    )
}

//----- bebaute Flaeche --------------------------------------------
@ExperimentalMaterial3Api
@Composable
fun SimpleOutlinedTextFieldBebaut(textStateb: String, onTextChangeb: (String) -> Unit) {
    // Starts at "0" from MainScreen. Only ground areas above 10000 make its value matter, where it
    // is compared with 10% of the ground area.
    OutlinedTextField(
        value = textStateb,
        onValueChange = { onTextChangeb(it) },
        modifier = Modifier.padding(5.dp).size(150.dp, 60.dp),
        textStyle = TextStyle(fontWeight = FontWeight.Bold, fontSize = 16.sp),
        label = { Text("bebaut qm") },
        keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Number),
        singleLine = true
        )
}

//----- Wohnflaeche ---------------------------------------
@ExperimentalMaterial3Api
@Composable
fun SimpleOutlinedTextFieldWohn(textStatew: String, onTextChangew: (String) -> Unit) {
    // The living area feeds two results: half of it becomes the Wohn Äquivalenzbetrag, and ten
    // times it is the ground-area limit for the full 0.04 rate in calcaeboden.
    OutlinedTextField(
        value = textStatew,
        onValueChange = { onTextChangew(it) },
        modifier = Modifier.padding(5.dp).size(150.dp, 60.dp),
        textStyle = TextStyle(fontWeight = FontWeight.Bold, fontSize = 16.sp),
        label = { Text("Wohn qm") },
        keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Number),
        singleLine = true
        )
}

//----- Nutzflaeche ------------------------------------
@ExperimentalMaterial3Api
@Composable
fun SimpleOutlinedTextFieldNutz(textStaten: String, onTextChangen: (String) -> Unit) {
    // The usable area is halved like the living area. In calcaeboden, the sum of living and usable
    // area decides whether living area is at least 90% of the total.
    OutlinedTextField(
        value = textStaten,
        onValueChange = { onTextChangen(it) },
        modifier = Modifier.padding(5.dp).size(150.dp, 60.dp),
        textStyle = TextStyle(fontWeight = FontWeight.Bold, fontSize = 16.sp),
        label = { Text("Nutz qm") },
        keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Number),
        singleLine = true
        )
}

//----- Hebesatz ------------------------------------
@ExperimentalMaterial3Api
@Composable
    fun SimpleOutlinedTextFieldHebesatz(textStateh: String, onTextChangeh: (String) -> Unit) {
    // The value is a percentage (vH). calcsteuer multiplies it by the Messzahl sum, divides by
    // 100, and cuts the result down to two decimals.
    OutlinedTextField(
        value = textStateh,
        onValueChange = { onTextChangeh(it) },
        modifier = Modifier.padding(5.dp).size(150.dp, 60.dp),
        textStyle = TextStyle(fontWeight = FontWeight.Bold, fontSize = 16.sp),
        label = { Text("Hebesatz vH") },
        keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Number),
        singleLine = true
        )
    }


/**
 * Wraps MainScreen in GrundsteuerTheme and wires it to a ViewModel exactly as ScreenSetup does, so
 * the preview shows the initial result strings and the default input text.
 */
@ExperimentalMaterial3Api
@Preview(showBackground = true)
@Composable
fun DefaultPreview(model: GrundViewModel = viewModel()) {
    GrundsteuerTheme {
        MainScreen(
            resultaeg = model.resultaeg,
            resultaeb = model.resultaeb,
            resultaew = model.resultaew,
            resultaen = model.resultaen,
            resultmzg = model.resultmzg,
            resultmzw = model.resultmzw,
            resultmzn = model.resultmzn,
            resulth = model.resulth,
            resultmessz = model.resultmessz,
            resultsteuer = model.resultsteuer,
            calcaeboden = { v -> model.calcaeboden(v) },
            calcaebebaut = { v -> model.calcaebebaut(v) },
            calcaewohn = { v -> model.calcaewohn(v) },
            calcaenutz = { v -> model.calcaenutz(v) },
            calchebe = { v -> model.calchebe(v) },
            calcmzg = { model.calcmzg() },
            calcmzw = { model.calcmzw() },
            calcmzn = { model.calcmzn() },
            calcsum = { model.calcsum() },
            calcsteuer = { model.calcsteuer() }
        )
    }
}
