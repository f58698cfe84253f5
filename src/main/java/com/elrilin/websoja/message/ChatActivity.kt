/*
 * Runs one chat conversation between the client and the seller of a proposal, passed in as a
 * Message extra. onCreate reads that Message, sets the title and proposal controls by whether the
 * signed-in user is the client, and registers a keyboard listener that writes this user's typing
 * flag. onResume attaches two Firestore snapshot listeners: one on the presence document for
 * status, proposal figures and the other party's typing and away flags, and one on the ordered
 * chat collection that fills the shared chat list. onPause detaches them. onDestroy marks this
 * user away and not typing. send, closeAction, doCancel and insertNewValue write to Firestore or
 * call API endpoints.
 */
package com.elrilin.websoja.message

import android.app.AlertDialog
import android.graphics.Color
import android.graphics.Paint
import android.os.Bundle
import android.os.Parcelable
import android.text.InputType
import android.text.method.DigitsKeyListener
import android.util.Log
import android.view.View
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import com.afollestad.materialdialogs.MaterialDialog
import com.afollestad.materialdialogs.input.getInputField
import com.afollestad.materialdialogs.input.input
import com.android.volley.Response
import com.google.firebase.firestore.DocumentChange
import com.google.firebase.firestore.ListenerRegistration
import com.google.firebase.firestore.Query
import com.google.gson.JsonObject
import com.elrilin.websoja.R
import com.elrilin.websoja.activities.BaseActivity
import com.elrilin.websoja.api.API
import com.elrilin.websoja.firebase.firestore
import com.elrilin.websoja.models.Chat
import com.elrilin.websoja.models.Message
import com.elrilin.websoja.models.MessageChangeValue
import com.elrilin.websoja.ui.MoneyTextWatcher
import kotlinx.android.synthetic.main.activity_chat.*
import net.yslibrary.android.keyboardvisibilityevent.KeyboardVisibilityEvent
import net.yslibrary.android.keyboardvisibilityevent.Unregistrar
import org.jetbrains.anko.alert
import org.jetbrains.anko.noButton
import org.jetbrains.anko.sdk27.coroutines.onClick
import org.jetbrains.anko.textColor
import org.jetbrains.anko.yesButton
import java.util.Date
import java.util.HashMap

class ChatActivity : BaseActivity() {
    companion object {
        /**
         * Intent extra key under which callers must put the Parcelable Message; onCreate reads it
         * with this key.
         */
        var MESSAGE = "MESSAGE"
    }

    /**
     * Set once in onCreate; every other method reads it, and the client-or-seller branches all
     * compare its clientId with firestore.uid().
     */
    private lateinit var message: Message
    /**
     * The same list instance is handed to ChatAdapter, so changes here must be followed by a
     * notify call on the adapter.
     */
    private var chat: MutableList<Chat> = mutableListOf()
    /**
     * Holds whether the other party is marked away in the presence document. The online listener
     * refreshes it, and send() forwards it in the notification payload.
     */
    private var sendPush = false
    /**
     * Registered in onCreate and unregistered in onDestroy, so it spans the whole activity
     * lifetime rather than the resume/pause window.
     */
    private lateinit var keyboardListener: Unregistrar
    /**
     * Both registrations exist only between onResume and onPause; onPause removes and nulls them.
     */
    private var onlineListener: ListenerRegistration? = null
    private var chatListener: ListenerRegistration? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_chat)

        // Throws if the extra is absent or is not a Message.
        message = intent.getParcelableExtra<Parcelable>(MESSAGE) as Message

        Log.e("tag", message.gson())

        // hasProposal must be non-null or this throws. The client gets the seller's name and the
        // edit icon. The seller gets the client's name and a gray proposed value.
        if (message.hasProposal!!) {
            setSupportActionBar(toolbar)
            supportActionBar?.setDisplayHomeAsUpEnabled(true)
            if (message.clientId == firestore.uid()) {
                supportActionBar?.setTitle(message.sellerName)
                close.visibility = View.GONE
                statusLayout.visibility = View.VISIBLE
                ivEditValue.visibility = View.VISIBLE
            } else {
                supportActionBar?.setTitle(message.clientName)
                proposeValue.isClickable = false
                proposeValue.textColor = ContextCompat.getColor(this, R.color.gray)
                ivEditValue.visibility = View.GONE
            }
        } else {
            // Without a proposal the toolbar is not installed as the action bar; only the activity
            // title is set.
            title = if (message.clientId == firestore.uid()) message.sellerName else message.clientName
        }

        recyclerView.apply {
            setHasFixedSize(false)
            val manager = LinearLayoutManager(context)
            manager.reverseLayout = false
            // stackFromEnd keeps the newest messages pinned to the bottom when the list is shorter
            // than the screen.
            manager.stackFromEnd = true
            layoutManager = manager
            adapter = ChatAdapter(this@ChatActivity, chat)
        }

        send.onClick {
            send()
        }

        proposeValue.setOnClickListener { checkForValueDialog() }
        // Routes the edit icon through proposeValue's click listener, so both end up in
        // checkForValueDialog.
        ivEditValue.setOnClickListener { proposeValue.performClick() }
        tvUserProposalTitle.setOnClickListener { checkForValueDialog() }

        close.onClick {
            closeAction()
        }

        details.visibility = View.VISIBLE
        // hides the proposal details and flags typing while the keyboard is open
        keyboardListener = KeyboardVisibilityEvent.registerEventListener(this) { isOpen ->
            if (isOpen) {
                details.visibility = View.GONE
                if (message.clientId == firestore.uid()) {
                    // The field written depends on the user's role, so each side only ever sets
                    // its own typing flag.
                    firestore.online(message.id).update("clientTyping", true)
                } else {
                    firestore.online(message.id).update("sellerTyping", true)
                }
            } else {
                details.visibility = View.VISIBLE
                if (message.clientId == firestore.uid()) {
                    firestore.online(message.id).update("clientTyping", false)
                } else {
                    firestore.online(message.id).update("sellerTyping", false)
                }
            }
        }
    }

    /**
     * Opens the value dialog only for the client and only while the Message's status equals
     * Accepted; in every other case the click does nothing.
     */
    private fun checkForValueDialog() {
        if (message.clientId == firestore.uid()) {
            if (message.status != null && message.status == ProposalStatus.Accepted.value) {
                insertNewValue()
            }
        }
    }

    override fun onResume() {
        super.onResume()
        hideButtons()
        // The chat listener registered below delivers every existing message as ADDED on its first
        // snapshot, so the list is emptied first to avoid duplicates after each pause and resume.
        chat.clear()
        recyclerView.adapter!!.notifyDataSetChanged()

        btRecusarAnunciante.setOnClickListener {
            doCancel()
        }

        // verifica se o outro usuario saiu do chat
        onlineListener = firestore.online(message.id).addSnapshotListener { doc, e ->
            if (e != null) {
                alert(e.message!!)
                return@addSnapshotListener
            }

            // The client reads isSellerAway with non-null assertions, so a missing document or
            // field throws. The seller reads isClientAway and falls back to false when the
            // document has no data.
            sendPush = if (message.clientId == firestore.uid()) {
                doc!!.data!!["isSellerAway"] as Boolean
            } else {
                doc?.data?.let { it["isClientAway"] as Boolean } ?: false
            }

            if (message.hasProposal!!) {
                adNameLabel.text = (doc!!.data!!["adName"] as? String)
                // Going through toString() accepts a number stored as either Long or Double; a
                // missing field becomes the text "null", which fails to parse.
                quantityLabel.text = milhar(doc.data!!["proposedQuantity"].toString().toDouble())
                initialValueAdLabel.text = doubleToPrice(doc.data!!["price"].toString().toDouble())

                proposeValue.text = doubleToPrice(doc.data!!["proposedPrice"].toString().toDouble())

                Log.i("status", message.status.toString())
                close.visibility = View.GONE
                statusLayout.visibility = View.VISIBLE
                // The branch is chosen from the status carried in the intent's Message, not from
                // this snapshot, so the status label keeps the value the screen was opened with.
                when (message.status) {
                    ProposalStatus.Accepted.value -> {
                        statusLabel.text = "Em negociação"
                        statusLabel.textColor = ContextCompat.getColor(this, R.color.colorAccent)
                        if (message.clientId == firestore.uid()) {
                            // These writes target the same document this listener watches, so they
                            // can trigger the listener again.
                            firestore.online(message.id).update("isClientAway", false)
                            firestore.online(message.id).update("clientTyping", false)
                            close.visibility = View.GONE
                            btRecusarAnunciante.visibility = View.VISIBLE
                        } else {
                            firestore.online(message.id).update("isSellerAway", false)
                            firestore.online(message.id).update("sellerTyping", false)
                            // Only the seller sees the accept button while negotiating; both sides
                            // see the refuse button.
                            close.visibility = View.VISIBLE
                            btRecusarAnunciante.visibility = View.VISIBLE
                        }
                    }
                    ProposalStatus.Refused.value -> {
                        statusLabel.text = "Recusado"
                        statusLabel.textColor = ContextCompat.getColor(this, R.color.red)
                        close.visibility = View.GONE
                        btRecusarAnunciante.visibility = View.GONE
                    }
                    ProposalStatus.Cancel.value -> {
                        statusLabel.text = "Proposta recusada"
                        statusLabel.textColor = ContextCompat.getColor(this, R.color.red)
                        hideButtons()
                    }
                    ProposalStatus.Completed.value -> {
                        statusLabel.textColor = ContextCompat.getColor(this, R.color.colorAccent)
                        statusLabel.text = "Aprovado"
                        editText.isEnabled = false
                        hideButtons()
                    }
                    else -> {
                        statusLabel.text = "Aguardando resposta"
                        statusLabel.textColor = ContextCompat.getColor(this, R.color.gray)
                        hideButtons()
                        if (message.clientId == firestore.uid()) {
                            btRecusarAnunciante.visibility = View.GONE
                            // While awaiting a reply, the client's proposed value is drawn
                            // underlined in blue.
                            proposeValue.paintFlags = Paint.UNDERLINE_TEXT_FLAG
                            proposeValue.setTextColor(Color.parseColor("#3949ab"))
                        } else {
                            btRecusarAnunciante.visibility = View.GONE
                        }
                    }
                }
            }
            if (message.clientId == firestore.uid()) {
                // The cast requires the other party's typing field to exist as a Boolean.
                // INVISIBLE rather than GONE keeps the label's space, so the layout does not jump.
                if (doc!!.get("sellerTyping") as Boolean) {
                    typingLabel.visibility = View.VISIBLE
                    typingLabel.text = "${message.sellerName} está digitando…"
                } else {
                    typingLabel.visibility = View.INVISIBLE
                }
            } else {
                if (doc!!.get("clientTyping") as Boolean) {
                    typingLabel.visibility = View.VISIBLE
                    typingLabel.text = "${message.clientName} está digitando…"
                } else {
                    typingLabel.visibility = View.INVISIBLE
                }
            }
        }

        // Only ADDED changes are handled; modified or removed messages never reach the list.
        // Because the list starts empty and only grows in query order, dc.newIndex matches the
        // list position: a first snapshot of three messages adds them at 0, 1 and 2.
        chatListener = firestore.chat(message.id).orderBy("date", Query.Direction.ASCENDING).addSnapshotListener { query, e ->
            if (e != null) {
                Log.w("ChatActivity", "listen:error", e)
                return@addSnapshotListener
            }

            for (dc in query!!.documentChanges) {
                when (dc.type) {
                    DocumentChange.Type.ADDED -> {
                        chat.add(dc.document.toObject(Chat::class.java))
                        recyclerView.adapter!!.notifyItemInserted(dc.newIndex)
                        // Scrolls to the last item after each insert, so the newest message stays
                        // visible.
                        recyclerView.scrollToPosition(chat.size - 1)
                    }
                    else -> {
                    }
                }
            }
        }
    }

    private fun hideButtons() {
        close.visibility = View.GONE
        btRecusarAnunciante.visibility = View.GONE
    }

    override fun onPause() {
        super.onPause()
        // Detaches both listeners so no snapshot updates the views while the activity is paused;
        // onResume attaches fresh ones.
        onlineListener?.remove()
        onlineListener = null
        chatListener?.remove()
        chatListener = null
    }

    /**
     * Asks for confirmation, then calls API.MessageCancel with the message id. On success the
     * activity finishes; on error the message is shown and the progress dialog closed.
     */
    fun doCancel() {
        alert("Gostaria de recusar a proposta? Fazendo isso a negociação será cancelada.", "Atenção") {
            yesButton {
                title = "Recusar"
                showProgressDialog()
                API.MessageCancel(this@ChatActivity, message.id!!, Response.Listener {
                    finish()
                    hideProgressDialog()
                },
                        Response.ErrorListener {
                            alert(it.message!!);hideProgressDialog()
                        })
            }
            noButton { title = "Cancelar" }
        }.show()
    }

    override fun onDestroy() {
        super.onDestroy()
        // The away flag is set here on destroy, not in onPause, so a paused screen still counts as
        // present.
        if (message.clientId == firestore.uid()) {
            firestore.online(message.id).update("isClientAway", true)
            firestore.online(message.id).update("clientTyping", false)
        } else {
            firestore.online(message.id).update("isSellerAway", true)
            firestore.online(message.id).update("sellerTyping", false)
        }
        keyboardListener.unregister()
    }

    /**
     * Built as a non-cancelable dialog, so only its buttons close it. On success the status views
     * are updated locally; message.status itself is not changed.
     */
    private fun closeAction() {
        val dialog = alert("Aceitar proposta?", "Atenção") {
            yesButton {
                title = "Aceitar"
                API.MessageFinishProposal(this@ChatActivity, message.id, Response.Listener {
                    statusLayout.visibility = View.VISIBLE
                    close.visibility = View.GONE
                    statusLabel.textColor = ContextCompat.getColor(this@ChatActivity, R.color.colorAccent)
                    statusLabel.text = "Aprovado"
                    hideProgressDialog()
                    alert(it.message!!)
                },
                        Response.ErrorListener {
                            hideProgressDialog()
                            alert(it.message!!)
                        })
            }
            noButton {
                title = "Cancelar"
            }
        }.build() as AlertDialog
        dialog.setCancelable(false)
        dialog.setCanceledOnTouchOutside(false)
        dialog.show()
    }

    private fun send() {
        Log.i("Send", "${message.status} ${ProposalStatus.Completed.value}")
        // Once the proposal is Completed, sending does nothing.
        if (message.status != ProposalStatus.Completed.value) {
            // Blank or whitespace-only text is rejected with an alert and the field is left as it
            // is.
            if (editText.text.toString().isNotBlank()) {
                if (message.clientId == firestore.uid()) {
                    Log.i("1", "1")

                    val map: HashMap<String, Any?> = HashMap()
                    map["text"] = editText.text.toString()
                    map["date"] = Date()
                    // The sender marks the message as seen on their own side: clientSee true and
                    // sellerSee false here, the reverse in the seller branch.
                    map["userId"] = message.clientId!!
                    map["userName"] = message.clientName!!
                    map["clientSee"] = true
                    map["sellerSee"] = false
                    firestore.chat(message.id).document().set(map)

                    message.isSeller = false
                    message.sendPush = sendPush

                    val json = JsonObject()
                    json.addProperty("message", editText.text.toString())
                    json.addProperty("isSeller", false)
                    json.addProperty("sendPush", sendPush)
                    json.addProperty("proposedPrice", message.proposedPrice)
                    json.addProperty("proposedQuantity", message.proposedQuantity)
                    json.addProperty("id", message.id)

                    // The notification result is only logged, so a failed request does not stop
                    // the chat message already written above.
                    API.MessageSendNotification(this, message.id!!, json.toString(), Response.Listener { Log.e("AppLog", it.message!!) },
                            Response.ErrorListener { Log.e("AppLog", it.message.toString()) })
                } else {
                    Log.i("2", "$message")
                    val map: HashMap<String, Any?> = HashMap()
                    map["text"] = editText.text.toString()
                    map["date"] = Date()
                    map["userId"] = message.sellerId!!
                    map["userName"] = message.sellerName!!
                    map["clientSee"] = false
                    map["sellerSee"] = true
                    firestore.chat(message.id).document().set(map)

                    message.isSeller = true
                    message.sendPush = sendPush

                    val json = JsonObject()
                    json.addProperty("message", editText.text.toString())
                    json.addProperty("isSeller", true)
                    json.addProperty("sendPush", sendPush)
                    json.addProperty("proposedPrice", message.proposedPrice)
                    json.addProperty("proposedQuantity", message.proposedQuantity)
                    json.addProperty("id", message.id)
                    API.MessageSendNotification(this, message.id!!, json.toString(), Response.Listener { Log.e("AppLog", it.message!!) },
                            Response.ErrorListener { Log.e("AppLog", it.message.toString()) })
                }
                // Cleared after both branches have read the text for the document and the payload.
                editText.setText("")
            } else {
                alert("Mensagem em branco.")
            }
        }
    }

    /**
     * Builds the new-value dialog while AppTheme_Chat is set and restores AppTheme right after, so
     * the chat theme is meant only for this dialog.
     */
    fun insertNewValue() {
        setTheme(R.style.AppTheme_Chat)
        val dialog = MaterialDialog(this).show {
            title(text = "Novo valor")
            // With waitForPositiveButton false, the save handler below reads the field itself; a
            // blank field makes save do nothing.
            input(hint = "Novo valor", inputType = InputType.TYPE_CLASS_NUMBER or InputType.TYPE_NUMBER_FLAG_DECIMAL or InputType.TYPE_NUMBER_FLAG_SIGNED, waitForPositiveButton = false)
            positiveButton(R.string.save)
            positiveButton {
                if (getInputField().text.toString().isNotBlank()) {
                    // The unmasked text is parsed as a number and divided by 100; for example,
                    // "12345" becomes 123.45. Text that does not parse throws.
                    val value = MessageChangeValue(message.id!!, unmask(getInputField().text.toString()).toDouble().div(100))
                    showProgressDialog()
                    Log.e("propose: ", value.gson())
                    API.MessageChangeValue(this@ChatActivity, value.gson(),
                        Response.Listener {
                            // Both outcomes show the server's message, close the progress dialog
                            // and dismiss the input dialog.
                            alert(it.message!!); hideProgressDialog(); dismiss()
                        },
                        Response.ErrorListener {
                            alert(it.message!!); hideProgressDialog(); dismiss()
                        })
                }
            }
            negativeButton(R.string.cancel)
            negativeButton {
                dismiss()
            }
        }
        setTheme(R.style.AppTheme)
        val inputField = dialog.getInputField()
        // The money watcher and the digit filter are attached after the dialog is shown, to the
        // same input field the save handler reads.
        inputField.addTextChangedListener(MoneyTextWatcher(inputField))
        // Limits typed characters to digits, '.' and '-'.
        inputField.keyListener = DigitsKeyListener.getInstance("0123456789.-")
    }
}
