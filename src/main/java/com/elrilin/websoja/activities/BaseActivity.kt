/*
 * Base activity that screens can extend for shared start-up work and helpers. On creation it
 * initializes Fresco, sets the base layout and makes sure a Firebase user exists, signing in
 * anonymously when there is none, then stores that user's ID token through PrefManager; onResume
 * refreshes the token whenever a user is present. The token lives in two separate places:
 * PrefManager, written by token() and read by getToken(), and a SharedPreferences file used by
 * storeTokenLocally, clearToken and getTokenFromStorage. Subclasses also get a shared progress
 * dialog, keyboard control, themed MaterialDialog alerts, Brazilian number formatting, CNPJ
 * validation and date helpers.
 */
package com.elrilin.websoja.activities

import android.app.Activity
import android.app.ProgressDialog
import android.content.Context
import android.os.Bundle
import android.util.Log
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import androidx.appcompat.app.AppCompatActivity
import com.afollestad.materialdialogs.MaterialDialog
import com.facebook.drawee.backends.pipeline.Fresco
import com.google.firebase.auth.FirebaseAuth
import com.elrilin.websoja.R
import com.elrilin.websoja.ui.PrefManager
import com.elrilin.websoja.utilities.ContantsUtils
import java.text.DecimalFormat
import java.text.DecimalFormatSymbols
import java.text.NumberFormat
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale
import java.util.concurrent.TimeUnit

open class BaseActivity : AppCompatActivity() {

    /**
     * Created by the first showProgressDialog call and reused afterwards; it stays null until
     * then.
     */
    private var mProgressDialog: ProgressDialog? = null
    /**
     * Set in onCreate; getToken and token() dereference it with !!, so neither may run before
     * onCreate.
     */
    var prefManager: PrefManager? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        Fresco.initialize(this)
        setContentView(R.layout.activity_base)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)

        prefManager = PrefManager(this)

        val auth = FirebaseAuth.getInstance()
        if (auth.currentUser != null){
            token(true)
        }else{
            // With no current user, the token is fetched only after anonymous sign-in succeeds; on
            // failure the error is only logged and no token is requested.
            FirebaseAuth.getInstance().signInAnonymously()
                    .addOnSuccessListener { authResult ->
                        val user = authResult.user!!
                        Log.e("addOnSuccessListener: ", user.uid)
                        token(true)
                    }
                    .addOnFailureListener { exception ->
                        Log.e("OnFailureListener: ", exception.message)
                    }
        }

    }

    override fun onResume() {
        super.onResume()
        val auth = FirebaseAuth.getInstance()
        // On a first start, both onCreate and this check request a forced refresh, so the token is
        // fetched twice.
        if (auth.currentUser != null){
            token(true)
        }
    }


    override fun onSupportNavigateUp(): Boolean {
        hideKeyboard()
        onBackPressed()
        return super.onSupportNavigateUp()
    }

    /**
     * Hides the soft keyboard
     */
    fun Activity.hideKeyboard() {
        // Falls back to a new View when nothing has focus, so there is still a view to take a
        // window token from.
        val view = currentFocus ?: View(this)
        hideKeyboard(view)
    }

    /**
     * Hides the soft keyboard
     */
    fun Context.hideKeyboard(view: View) {
        val imm = getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        imm.hideSoftInputFromWindow(view.windowToken, 0)
    }

    fun getToken() : String{
        return prefManager!!.getToken()
    }


    fun storeTokenLocally(token:String, context: Context){
        // Writes to the same file and key that getTokenFromStorage reads, not to PrefManager.
        val share = context.getSharedPreferences(getString(R.string.user_pref), Context.MODE_PRIVATE)
        val editor = share.edit()
        editor.putString(getString(R.string.user_token), token)
        editor.apply()
    }

    fun clearToken(context: Context){
        val share = context.getSharedPreferences(getString(R.string.user_pref), Context.MODE_PRIVATE)
        val editor = share.edit()
        // Stores an empty string instead of removing the key, so getTokenFromStorage returns ""
        // afterwards.
        editor.putString(getString(R.string.user_token), "")
        editor.apply()
    }


    fun money(d: Double): String {
        val otherSymbols = DecimalFormatSymbols()
        otherSymbols.groupingSeparator = '.'
        otherSymbols.decimalSeparator = ','

        // The pattern allows at most two fraction digits and sets no minimum, so 1234.5 gives "R$
        // 1.234,5".
        val formatter = DecimalFormat("R\$ #,###.##", otherSymbols)
        return formatter.format(d)
    }

    fun milhar(value: Int): String {
        // Uses the default locale's separators, unlike money, so 1234 gives "1,234" under an
        // English locale.
        val df = DecimalFormat("#,###.##")
        return df.format(value)
    }

    fun milhar(value: Double): String {
        val df = DecimalFormat("#,###.##")
        return df.format(value)
    }

    fun doubleToPrice(dbl: Double) : String {
         // Unlike money, this always prints two fraction digits, so 1234.5 gives "R$ 1.234,50"
         // with pt-BR separators.
         return NumberFormat.getCurrencyInstance(Locale("pt", "BR")).format(dbl)
    }

    fun formatDecimal(value: String): String {
        val df = DecimalFormat("#.##")
        return df.format(value.toDouble())
    }

    fun token(refresh : Boolean){
        val auth = FirebaseAuth.getInstance()

        // currentUser!! throws when no one is signed in, so callers check currentUser first; the
        // token is stored only when the task succeeds.
        auth.currentUser!!.getIdToken(refresh).addOnCompleteListener { resultToken ->
            if (resultToken.isSuccessful) {
                prefManager!!.setToken(resultToken.result!!.token)
            }
        }.addOnFailureListener{  }
    }

    fun firebaseId() : String{
        return FirebaseAuth.getInstance().currentUser!!.uid
    }

    fun showProgressDialog(progress : Double) {
        if (mProgressDialog == null) {
            mProgressDialog = ProgressDialog(this)
            mProgressDialog!!.setCancelable(false)
            // The message is set on every call, so it always shows the latest progress.
        }
        // If the no-argument overload created the dialog, this replaces its message, and that
        // overload does not restore it later.
        mProgressDialog!!.setMessage(progress.toString() + getString(R.string.loaded))
        mProgressDialog!!.show()
    }

    fun showProgressDialog() {
        if (mProgressDialog == null) {
            mProgressDialog = ProgressDialog(this)
            mProgressDialog!!.setCancelable(false)
            mProgressDialog!!.setMessage(getString(R.string.loaded))
        }
        mProgressDialog!!.show()
    }

    fun hideProgressDialog() {
        // Does nothing when no dialog has been created or it is already hidden.
        if (mProgressDialog != null) {
            if (mProgressDialog!!.isShowing)
                mProgressDialog!!.dismiss()
        }
    }

    fun showKeyboard(ettext: EditText) {
        ettext.requestFocus()
        // showSoftInput runs 200 ms later on the view's queue, after requestFocus has been called.
        ettext.postDelayed({
            val keyboard = getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
            keyboard.showSoftInput(ettext, 0)
        }, 200)
    }

    fun alert(message: String) {
        // The dialog is built while the theme is AppTheme_Chat, and the activity theme is set back
        // to AppTheme once it is shown.
        setTheme(R.style.AppTheme_Chat)
        val dialog = MaterialDialog(this)
        dialog.title(text = "WebSoja")
        dialog.message(text = message)
        dialog.positiveButton(text = "OK")
        dialog.show()
        setTheme(R.style.AppTheme)
    }

    fun alertConfirm(message: String, callback: () -> Unit) {
        setTheme(R.style.AppTheme_Chat)
        val dialog = MaterialDialog(this)
        dialog.title(text = "WebSoja")
        dialog.message(text = message)
        // The callback runs only when OK is pressed; closing the dialog any other way does not
        // call it.
        dialog.positiveButton(text = "OK") { _ ->
            callback()
        }
        dialog.show()
        setTheme(R.style.AppTheme)
    }

    fun alertChoice(message: String, callback: (Boolean) -> Unit) {
        setTheme(R.style.AppTheme_Chat)
        val dialog = MaterialDialog(this)
        dialog.title(text = "WebSoja")
        dialog.message(text = message)
        // OK passes true and Cancelar passes false; closing the dialog any other way calls
        // neither.
        dialog.positiveButton(text = "OK") { _ ->
            callback(true)
        }.negativeButton(text = "Cancelar") { _ ->
            callback(false)
        }
        dialog.show()
        setTheme(R.style.AppTheme)
    }

    fun alert(title: String, message: String) {
        setTheme(R.style.AppTheme_Chat)
        val dialog = MaterialDialog(this)
        dialog.title(text = title)
        dialog.message(text = message)
        dialog.positiveButton(text = "OK")
        dialog.show()
        setTheme(R.style.AppTheme)
    }

    fun isCNPJ(document: String): Boolean {
        val cnpj = unmask(document)

        // The digit checks index up to position 13, so they rely on the && short-circuit running
        // the length check first.
        return validateCNPJLength(cnpj)
                && validateCNPJRepeatedNumbers(cnpj)
                && validateCNPJVerificationDigit(true, cnpj)
                && validateCNPJVerificationDigit(false, cnpj)
    }

    private fun validateCNPJLength(cnpj: String): Boolean {
        return cnpj.length == ContantsUtils.minCNPJLenght
    }

    private fun validateCNPJRepeatedNumbers(cnpj: String): Boolean {
        // Rejects 14 copies of one digit, such as "00000000000000".
        return !(0..9)
                .map { it.toString().repeat(14) }
                .map { cnpj == it }
                .any { it }
    }

    private fun validateCNPJVerificationDigit(firstDigit: Boolean, cnpj: String): Boolean {
        // The first check covers positions 0..11 and compares with position 12; the second covers
        // 0..12 and compares with position 13.
        val targetLength = if (firstDigit) 11 else 12
        val offset = if (firstDigit) 0 else 1

        var sum = 0
        (targetLength downTo 0).forEach {
            val digit = offset + 11 - it
            // For the first digit, positions 0..11 get weights 5,4,3,2,9,8,7,6,5,4,3,2; with
            // offset 1, positions 0..12 get 6,5,4,3,2,9,8,7,6,5,4,3,2.
            val multiplier = (digit % 8) + 2
            sum += Integer.parseInt(cnpj[it].toString()) * multiplier
        }

        // A remainder of 0 or 1 gives digit 0, otherwise 11 minus the remainder; for example, a
        // sum of 200 leaves 2 and gives 9.
        val resto = sum % 11
        val verificationDigit: Int = if (resto == 0 || resto == 1) {
            0
        } else {
            11 - resto
        }

        return verificationDigit == Integer.parseInt(cnpj[targetLength + 1].toString())
    }

    fun unmask(s: String): String {
        // Strips every non-digit, so "12.345.678/0001-95" becomes "12345678000195".
        return s.replace("[^0-9]*".toRegex(), "")
    }

    fun getCurrentDate() : String{
        // Uses the default locale and time zone, giving day/month/year such as "05/03/2024".
        val formartter= SimpleDateFormat("dd/MM/yyyy")
        return formartter.format(Date()).toString()
    }

    fun getTimeStamp() : Long {
        // Whole seconds since the epoch; the leftover milliseconds are truncated.
        return TimeUnit.MILLISECONDS.toSeconds(System.currentTimeMillis())
    }

    fun getThisYear() : Int{
        val rightCurrent = Calendar.getInstance()
        return rightCurrent.get(Calendar.YEAR)
    }

    fun getYearInMillis() : Long{
        val calendar = Calendar.getInstance()
        // Rebuilds the current local date and time from Date's fields; the year is offset from
        // 1900, and the milliseconds keep their getInstance value.
        calendar.set(
                Date().year + 1900,
                Date().month,
                Date().date,
                Date().hours,
                Date().minutes,
                Date().seconds)
        return calendar.timeInMillis
    }

    fun getYearInMillis(years : Int) : Long{
        val calendar = Calendar.getInstance()
        // Moves back by the given number of years and keeps the other fields, so 18 gives the
        // current moment 18 years ago.
        calendar.set(Calendar.YEAR, calendar.get(Calendar.YEAR)-years)
        return calendar.timeInMillis
    }

    companion object {
        @JvmStatic
        fun getTokenFromStorage(context: Context) : String{
            // Reads the file and key that storeTokenLocally writes; returns "" when no token was
            // stored.
            val pref =  context.getSharedPreferences(context.resources.getString(R.string.user_pref), Context.MODE_PRIVATE)
            return pref.getString(context.resources.getString(R.string.user_token), "")!!
        }
    }
}
