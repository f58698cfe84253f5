/*
 * Lets the user type a free-text message and send it from the toolbar's send action. Selecting the
 * action reads the text input and passes it to sendContactMessage. Blank text is refused with an
 * alert. Otherwise the text is wrapped in a ContactMessage, a progress dialog is shown and the
 * message is posted with the user's token. On success the screen shows the response message and
 * closes; on failure it only shows the message, leaving the text in place for another try.
 */
package com.elrilin.websoja.contact

import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import android.widget.Toast
import com.android.volley.Response
import com.google.android.material.textfield.TextInputLayout
import com.elrilin.websoja.R
import com.elrilin.websoja.activities.BaseActivity
import com.elrilin.websoja.api.API
import com.elrilin.websoja.models.ContactMessage

class ContactActivity : BaseActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_contact)
        supportActionBar?.title = getString(R.string.contact)


    }
    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.contact, menu)
        return true
    }
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return when(item.itemId){
            R.id.action_send->{
                val textTextInputLayout = findViewById<TextInputLayout>(R.id.textTextInputLayout)
                // The Boolean from sendContactMessage becomes the menu-handled result, which is
                // false when the text was blank.
                sendContactMessage(textTextInputLayout.editText?.text.toString())
            }else-> super.onOptionsItemSelected(item)
        }
    }

    private fun sendContactMessage(text:String):Boolean{
        var contactMessage = ContactMessage()

        // Whitespace-only text counts as blank, so "   " is refused before any request is made.
        if(text.isBlank()){
            alert("Preencha o campo mensagem antes de enviar!")
            return false
        }else{
            contactMessage.text = text
        }

        showProgressDialog()
        API.ProfileContact(getToken(),this,contactMessage.gson(), Response.Listener {
            hideProgressDialog()
            Toast.makeText(this,it.message,Toast.LENGTH_SHORT).show()
            finish()
        }, Response.ErrorListener {
            hideProgressDialog()
            Toast.makeText(this,it.message,Toast.LENGTH_SHORT).show()

        })

        return true
    }
}
