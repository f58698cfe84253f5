/*
 * Builds the profile screen as a list of row types whose shape depends on the signed-in user's
 * role claim. Each resume refreshes the ID token, reads the "role" claim and fetches that role's
 * records from the API. It then fills a RecyclerView with one leading row, one row per record and
 * one trailing row, and hands the fetched records to MyProfileAdapter. The progress dialog opened
 * at the start is closed on each completion path of the token and API calls. The logout menu item
 * sends the push device id to the API before the stored login is cleared and an anonymous sign-in
 * starts.
 */
package com.elrilin.websoja.myprofile

import android.os.Bundle
import android.util.Log
import android.view.Menu
import android.view.MenuItem
import android.widget.Toast
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.android.volley.Response
import com.google.android.gms.tasks.OnFailureListener
import com.google.firebase.auth.FirebaseAuth
import com.elrilin.websoja.R
import com.elrilin.websoja.activities.BaseActivity
import com.elrilin.websoja.api.API
import com.elrilin.websoja.firebase.firestore
import com.elrilin.websoja.models.Device
import com.onesignal.OneSignal

class MyProfileActivity : BaseActivity() {
    /**
     * Set only inside a successful fetch callback, so reading it before any response has arrived
     * throws.
     */
    lateinit var myAdapter: MyProfileAdapter
    /**
     * Row types in display order, rebuilt from scratch in onResume.
     */
    private lateinit var list: MutableList<MyProfile>

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_my_profile)
        supportActionBar?.title = "Meu Perfil"
    }

    override fun onResume() {
        super.onResume()
        showProgressDialog()
        // A fresh list on each resume keeps rows from piling up when the activity returns to the
        // foreground.
        list = mutableListOf()
        // Requires a signed-in user; with none, the !! throws before any request starts.
        val user = FirebaseAuth.getInstance().currentUser!!
        // Passing true forces a token refresh, so the role claim reflects the server's current
        // value rather than a cached token.
        user.getIdToken(true)
            .addOnCompleteListener { tokenTask ->
                if (!tokenTask.isSuccessful) {
                    // Without this the dialog shown above would stay open after a failed token
                    // fetch; the failure listener below shows the error separately.
                    hideProgressDialog()
                    return@addOnCompleteListener
                }
                val idTokenResult = tokenTask.result!!
                // A missing claim becomes the string "null" and falls to the else branch, as does
                // any unrecognized role.
                when (idTokenResult.claims["role"].toString()) {

                    "reseller" -> {
                        list.add(MyProfile.MY_PROFILE_RESELLER_COMERCIAL)
                        // The response must carry non-null data, or the !! below throws. Example:
                        // a reseller with two headquarters ends with COMERCIAL, HEADQUARTER,
                        // HEADQUARTER, ADD, four rows in total.
                        API.HeadquarterGetByUserId(this, firestore.uid(), "1", "100",
                            Response.Listener { mega ->
                                mega.data!!.forEach { _ ->
                                    list.add(MyProfile.MY_PROFILE_RESELLER_HEADQUARTER)
                                }
                                list.add(MyProfile.MY_PROFILE_RESELLER_ADD)
                                // The role's records go to a fixed argument slot: the fifth here,
                                // the fourth for multipliers, the third for farmers, with the
                                // other slots null.
                                myAdapter = MyProfileAdapter(this, list, null, null, mega.data)
                                // The RecyclerView gets its adapter only once data arrives, so
                                // until then it shows nothing.
                                with(findViewById<RecyclerView>(R.id.recyclerView)) {
                                    setHasFixedSize(false) // alterna√ßao do tamanho com o conteudo
                                    layoutManager = LinearLayoutManager(context)
                                    adapter = myAdapter
                                }
                                hideProgressDialog()
                            }, Response.ErrorListener { error ->
                                alert(error.message ?: error.toString())
                                hideProgressDialog()
                            })
                    }
                    "multiplier" -> {
                        list.add(MyProfile.MY_PROFILE_MULTIPLIER_COMERCIAL)
                        API.UBSGetByUserId(this, firestore.uid(), "1", "100",
                            Response.Listener { mega ->
                                mega.data!!.forEach { _ ->
                                    list.add(MyProfile.MY_PROFILE_MULTIPLIER_UBS)
                                }
                                list.add(MyProfile.MY_PROFILE_MULTIPLIER_ADD)
                                myAdapter = MyProfileAdapter(this, list, null, mega.data, null)
                                with(findViewById<RecyclerView>(R.id.recyclerView)) {
                                    setHasFixedSize(false) // alterna√ßao do tamanho com o conteudo
                                    layoutManager = LinearLayoutManager(context)
                                    adapter = myAdapter
                                }
                                hideProgressDialog()
                            }, Response.ErrorListener { error ->
                                hideProgressDialog()
                                alert(error.message ?: error.toString())
                            })
                    }
                    "farmer" -> {
                        list.add(MyProfile.MY_PROFILE_FARMER_DATA)
                        API.FarmGetByUserId(this, firestore.uid(), "1", "100",
                            Response.Listener { mega ->
                                mega.data!!.forEach { _ ->
                                    list.add(MyProfile.MY_PROFILE_FARMER_FARM)
                                }
                                list.add(MyProfile.MY_PROFILE_FARMER_ADD)
                                myAdapter = MyProfileAdapter(this, list, mega.data, null, null)
                                with(findViewById<RecyclerView>(R.id.recyclerView)) {
                                    setHasFixedSize(false) // alterna√ßao do tamanho com o conteudo
                                    layoutManager = LinearLayoutManager(context)
                                    adapter = myAdapter
                                }
                                hideProgressDialog()
                            }, Response.ErrorListener { error ->
                                hideProgressDialog()
                                alert(error.message ?: error.toString())
                            })
                        // get farms
                    }
                    else -> {
                        // Unrecognized roles get no rows and no adapter; only the dialog is
                        // closed.
                        hideProgressDialog()
                    }
                }
            }.addOnFailureListener(
                OnFailureListener { error -> alert(error.message!!) })

    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.logout, menu)
        return true
    }

    /**
     * Returns true for the exit item as soon as the prompt is shown, whatever the user later
     * chooses.
     */
    override fun onOptionsItemSelected(item: MenuItem) = when (item.itemId) {
        R.id.action_exit -> {
            alertChoice(getString(R.string.logout_prompt)) { choice ->
                if (choice) {
                    Log.i("Logout", "logout")
                    // Passes false as the status carried in the Device payload.
                    checkPush(false)
                }
            }
            true
        }
        else -> super.onOptionsItemSelected(item)
    }

    /**
     * Waits for OneSignal to report its ids, then posts this device's id with the given status;
     * the screen closes only after that call answers, on success or error.
     */
    fun checkPush(status: Boolean) {
        OneSignal.idsAvailable(object : OneSignal.IdsAvailableHandler {
            override fun idsAvailable(userId: String?, registrationId: String?) {
                Log.e("OneSignal.idsAvailable", userId)
                // userId must be non-null here, or the !! throws.
                API.ProfileRegisterUnRegisterDeviceId(
                    this@MyProfileActivity,
                    Device(userId!!, status).gson(), Response.Listener { mega ->
                        Log.e("resp", mega.message!!)
                        // The stored login is cleared only on a successful response; the error
                        // path leaves it in place.
                        prefManager!!.logoutUser()
                        // The anonymous sign-in replaces the user's session, and token(true) runs
                        // only once it succeeds.
                        FirebaseAuth.getInstance()
                            .signInAnonymously()
                            .addOnSuccessListener { authResult ->
                                val user = authResult.user
                                Log.e("addOnSuccessListener: ", user.uid)
                                token(true)
                            }
                            .addOnFailureListener { exception -> Log.e("OnFailureListener: ", exception.message) }
                        // Runs right after the anonymous sign-in starts, without waiting for it,
                        // so its listeners may fire after the activity has finished.
                        finish()
                    },
                    Response.ErrorListener { error ->
                        Log.e("resp", error.message ?: error.toString())
                        // On failure the screen closes without clearing the stored login, and a
                        // toast tells so.
                        Toast.makeText(this@MyProfileActivity, error.message ?: "Algo deu errado, tente novamente!", Toast.LENGTH_SHORT).show()
                        finish()
                    })
            }

        })
    }

}
