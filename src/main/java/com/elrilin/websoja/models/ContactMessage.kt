/*
 * GsonModel subclass carrying a contact message's text, empty by default.
 */
package com.elrilin.websoja.models

class ContactMessage : GsonModel() {
    var text: String = ""
}
