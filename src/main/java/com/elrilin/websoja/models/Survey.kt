/*
 * Declares an empty class with no members, state or behavior.
 */
package com.elrilin.websoja.models

class Survey
