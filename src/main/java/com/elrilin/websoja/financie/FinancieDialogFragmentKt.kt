/*
 * Holds the Bundle key under which the dialog's advertisement argument is stored.
 */
@file:JvmName("FinancieDialogFragmentKt")

package com.elrilin.websoja.financie

const val ADVERTISEMENT = "ADVERTISEMENT"
