// Replacement for awesomevalidation's ValidationStyle, written from its callers in this project:
// they all use BASIC, which shows each error on its EditText (setError).
package com.basgeekball.awesomevalidation

enum class ValidationStyle {
    BASIC
}
