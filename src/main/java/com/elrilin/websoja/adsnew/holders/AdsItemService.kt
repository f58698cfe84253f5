/*
 * Holder that keeps only its item view and looks up no child views.
 */
package com.elrilin.websoja.adsnew.holders

import android.view.View
import androidx.recyclerview.widget.RecyclerView

class AdsItemService(itemView: View) : RecyclerView.ViewHolder(itemView)
