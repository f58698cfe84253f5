package com.elrilin.websoja.models

class ContactMessage : berolo() {
    /**
     * The text starts empty rather than null.
     */
    var text: String = ""
}
