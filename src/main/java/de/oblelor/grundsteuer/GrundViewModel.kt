package de.oblelor.grundsteuer

import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.lifecycle.ViewModel
import java.util.Locale
import kotlin.math.floor
import kotlin.math.pow

/**
 * Only the result strings are Compose state, so the UI redraws when they change; the Float fields
 * are not observed.
 */
class GrundViewModel() : ViewModel() {

    var aew:Float = 0.0F
    var aen:Float = 0.0F
    var aeg:Float = 0.0F
    var aeb:Float = 0.0F
    var mzg:Float = 0.0F
    var mzw:Float = 0.0F
    var mzn:Float = 0.0F
    var hebefloat:Float = 0.0F
    var steuerfloat:Float = 0.0F
    var messzsum:Float = 0.0F
    //Hilfsgrößen
    var tempFloat:Float = 0.0F
    var tempFloatw:Float = 0.0F
    var tempFloatn:Float = 0.0F
    var tempFloatb:Float = 0.0F

    var resultaew:String by mutableStateOf("0")
    var resultaen:String by mutableStateOf("0")
    var resultaeg:String by mutableStateOf("0")
    var resultaeb:String by mutableStateOf("0")
    var resultmzg:String by mutableStateOf("0")
    var resultmzw:String by mutableStateOf("0")
    var resultmzn:String by mutableStateOf("0")
    /**
     * Shows 310 at start, but hebefloat stays 0 until calchebe runs.
     */
    var resulth: String by mutableStateOf("310")
    var resultmessz: String by mutableStateOf("")
    var resultsteuer: String by mutableStateOf("")


    // Ermitteln von Wert oder Fehlermeldung
    fun calcaebebaut(tempb: String) {
        var tempString = "Eingabe Bebaut ungültig"
        try {
            tempFloatb = tempb.toFloat()
            tempString = tempFloatb.toString()

        } catch (e: Exception){}
        resultaeb = tempString
        aeb = resultaeb.toFloatOrNull() ?: 0.0F
    }

    // Ermitteln von Wert oder Fehlermeldung
    fun calcaewohn(tempw: String) {
        var tempString = "Eingabe Wohn ungültig"
        try {
            tempFloatw = tempw.toFloat()
            // Only half of the entered living area counts, e.g. 100 becomes 50.
            tempString = (tempFloatw * 0.5f).toString()

        } catch (e: Exception){}
        resultaew = tempString
        aew = resultaew.toFloatOrNull() ?: 0.0F
    }

    // Ermitteln von Wert oder Fehlermeldung
    fun calcaenutz(tempn: String) {
        var tempString = "Eingabe Nutz ungültig"
        try {
            tempFloatn=tempn.toFloat()
            tempString = (tempFloatn*0.5f).toString()
        } catch (e:Exception){}
        resultaen = tempString
        aen = resultaen.toFloatOrNull() ?: 0.0F
    }

    // Ermitteln von Wert oder Fehlermeldung
    fun calchebe(temph: String) {
        var tempString = "Eingabe Hebesatz ungültig"
        try {
            tempString = temph.toFloat().toString()
        } catch (e: Exception){}
        resulth = tempString
        hebefloat = resulth.toFloatOrNull() ?: 0.0F
    }

    // Ermitteln von Wert oder Fehlermeldung
    fun calcaeboden(temp: String) {
        // Uses tempFloatw, tempFloatn and tempFloatb, so calcaewohn, calcaenutz and calcaebebaut
        // must run first.
        tempFloat = temp.toFloatOrNull() ?: run {
            resultaeg = "Eingabe Grund ungültig"
            aeg = 0.0F
            return
        }

        // Fall 1: wenn Gesamtfläche Boden in m2 < oder = 10000; wenn Grundstücksfläche m2 <= 10fache Wohnfläche m2
        if (tempFloat <= 10000.0f && tempFloat <= 10.0f * tempFloatw) {

            // Example: 500 m² with living area 100 gives 500 * 0.04 = 20.
            tempFloat *= 0.04f

        } else if (tempFloat <= 10000.0f && tempFloat > 10.0f * tempFloatw
            && tempFloatw >= 0.9f*(tempFloatw+tempFloatn)
        ) {

            // Example: 2000 m², living area 100: 1000 * 0.04 + 1000 * 0.02 = 60. Returns early
            // with its own truncation.
            tempFloat = 10.0f * tempFloatw * 0.04f + (tempFloat - 10.0f * tempFloatw) * 0.02f
            tempFloat = floor(tempFloat * 100) / 100

            resultaeg = tempFloat.toString()
            aeg = resultaeg.toFloat()
            return
            // Fall 3: wenn Gesamt-Bfl. Boden in m2 > 10000; wenn Wohnfläche m2 <= 90% der Gesamtwohnfläche; wenn Bodenfläche Bebaut m2 <= 10% der Gesamt-Bfl. Boden; wenn Grundstücksfläche m2 >= 10fache Wohnfläche m2
        } else if (tempFloat > 10000.0f && tempFloatw <= 0.9f* (tempFloatw+tempFloatn) && tempFloatb <= 0.1f * tempFloat && tempFloat >= 10.0f * tempFloatw) {

            // Beyond 10000 m² the excess grows only with the power 0.7.
            tempFloat = 400.0f + ((tempFloat - 10000f) * 0.04f).pow(0.7f)
            // Fall 2: + 4: wenn Gesamt-Bfl. Boden in m2 > 10000; wenn 10fache Wohnfläche m2 > 10000
        } else if (tempFloat > 10000.0f && tempFloatw * 10.0f > 10000.0f) {

            tempFloat =  10.0f * tempFloatw * 0.04f + ((tempFloat - 10.0f * tempFloatw) * 0.04f).pow(0.7f)

            // Fall 5: wenn Gesamt-Bfl. Boden in m2 > 10000; wenn 10fache Wohnfläche m2 <= 10000; wenn Bodenfläche Bebaut m2 <= 10% der Gesamt-Bfl. Boden
        } else if (tempFloat > 10000.0f && tempFloatw * 10.0f <= 10000.0f && tempFloatb <= 0.1f * tempFloat) {

            tempFloat = 10.0f * tempFloatw * 0.04f + (10000.0f - 10.0f * tempFloatw) * 0.02f +
                    ((tempFloat - 10000.0f) * 0.04f).pow(0.7f)
            // sonst keine Ermäßigung: 0,04 je m2 wie Fall 1
        } else {
            tempFloat *= 0.04f
        }
        // Wert auf 2 Kommastellen abgeschnitten
        tempFloat = floor(tempFloat * 100) / 100
        // Plain Float text, so calcmzg can parse it back.
        resultaeg = tempFloat.toString()
        aeg = resultaeg.toFloat()
    }

    fun calcmzg() {
    //MesszahlGrundfl in Euro
        mzg = resultaeg.toFloatOrNull() ?: 0.0F //aeg in Euro
        // German grouping, e.g. 1234.5 becomes "1.234,50". This string is for display only and no
        // longer parses with toFloat.
        resultmzg= "%,.2f".format(Locale.GERMANY,mzg)
        }

    /**
     * Example: living input 100 gives aew 50 and mzw 35.
     */
    fun calcmzw() {
    //MesszahlWohnfl in Euro
        mzw = (resultaew.toFloatOrNull() ?: 0.0F)*0.7f //aew
        resultmzw= "%,.2f".format(Locale.GERMANY,mzw)
        }

    fun calcmzn() {
    //MesszahlNutzfl in Euro
        mzn = aen
        resultmzn= "%,.2f".format(Locale.GERMANY,mzn)
    }

    /**
     * Needs calcmzg, calcmzw and calcmzn first.
     */
    fun calcsum() {
    //Messzahlen Summe in Euro
        messzsum= mzg + mzw + mzn
        resultmessz= "%,.2f".format(Locale.GERMANY,messzsum)
    }

    /**
     * The Hebesatz is a percentage: sum 100 with rate 310 gives 310.00. Needs calchebe and calcsum
     * first.
     */
    fun calcsteuer() {
    //SummeGrundsteuer = Gesamtmesszahl * Hebesatz

        steuerfloat = floor((hebefloat*messzsum)/100 * 100) / 100 // Wert auf 2 Kommastellen abgeschnitten

        resultsteuer = "%,.2f".format(Locale.GERMANY,steuerfloat) // Format auf Nachkommastellen fixieren

    }

}
