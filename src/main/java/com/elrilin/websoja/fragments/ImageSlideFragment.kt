package com.elrilin.websoja.fragments

/**
 * Bundle argument key "url"; private, so visible only within this file.
 */
private const val URL = "url"
