/*
 * Caches the question label and the TextInputLayout for a free-text answer, looked up once when
 * the row view is created, so binding avoids repeated findViewById calls.
 */
package com.elrilin.websoja.research.holders

import android.view.View
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.google.android.material.textfield.TextInputLayout
import com.elrilin.websoja.R

class SimpleAnswerViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
    var question = itemView.findViewById<TextView>(R.id.questionTextView)
    var answer = itemView.findViewById<TextInputLayout>(R.id.answerTextInputLayout)
}
