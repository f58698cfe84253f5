/*
 * Bundle key that newInstance and onViewCreated share for the advertisement.
 */
package com.elrilin.websoja.myads

const val ADVERTISEMENT = "ADVERTISEMENT"
