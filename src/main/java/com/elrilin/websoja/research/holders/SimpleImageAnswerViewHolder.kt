/*
 * Does the same lookup as the text-answer holder plus an ImageView, caching a row's image,
 * question label and answer field once at construction for reuse across binds.
 */
package com.elrilin.websoja.research.holders

import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.google.android.material.textfield.TextInputLayout
import com.elrilin.websoja.R

class SimpleImageAnswerViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
    var image = itemView.findViewById<ImageView>(R.id.image)
    var question = itemView.findViewById<TextView>(R.id.questionTextView)
    var answer = itemView.findViewById<TextInputLayout>(R.id.answerTextInputLayout)
}
