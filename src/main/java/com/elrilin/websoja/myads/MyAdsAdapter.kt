/*
 * Binds each Advertisement to an item_my_ad row showing its first photo, price, names, sieve,
 * germination and a status label. The row's action button opens a list dialog that launches
 * EditAdActivity or AdsIndicatorsActivity with the ad as extra, or asks to confirm deletion;
 * tapping the row opens MyAdsDetailsActivity with a shared photo transition. A confirmed delete
 * runs removeMyAd, whose success calls Listener.reload so the host refetches the list.
 */
package com.elrilin.websoja.myads

import android.content.Intent
import android.net.Uri
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast
import androidx.core.app.ActivityOptionsCompat
import androidx.core.util.Pair
import androidx.recyclerview.widget.RecyclerView
import com.afollestad.materialdialogs.MaterialDialog
import com.afollestad.materialdialogs.list.listItems
import com.android.volley.Response
import com.elrilin.websoja.R
import com.elrilin.websoja.activities.BaseActivity
import com.elrilin.websoja.adsnew.EditAdActivity
import com.elrilin.websoja.api.API
import com.elrilin.websoja.api.ReturnMega
import com.elrilin.websoja.models.Advertisement
import com.elrilin.websoja.models.TypePaymentAdvertisement
import com.elrilin.websoja.myads.indicators.AdsIndicatorsActivity
import com.squareup.picasso.Picasso

/**
 * data is read by position and its size is the item count; listener is told to reload after a
 * successful delete.
 */
class MyAdsAdapter(
    val context: BaseActivity,
    val data: List<Advertisement>,
    val listener: Listener) : RecyclerView.Adapter<MyAdsAdapter.ViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        var view = LayoutInflater.from(context)
            .inflate(R.layout.item_my_ad, parent, false)

        return ViewHolder(view)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        var item = data[position]

        if(item.photo.size != 0) {
            Picasso.get()
                .load(Uri.parse(item.photo[0]))
                .placeholder(R.drawable.no_image).into(holder.photo)
        } else {
            // Rows are recycled, so a pending Picasso load from an earlier item must be cancelled
            // before the placeholder is set, or it could overwrite it later.
            Picasso.get().cancelRequest(holder.photo)
            holder.photo.setImageResource(R.drawable.no_image)
        }

        holder.price.setText(context.doubleToPrice(item.price))
        holder.title.setText("${item.geneticName} ${item.varietyName} ${item.className}")

        holder.chip1.setText(item.sieve)
        holder.chip2.setText("Germinação ${item.germination}%")

        // Status label from the admin validation code
        var status = when(item.adminValidationAd) {
            0 -> "Aguardando aprovação"
            // Code 1 shows the first label when item.status equals the PrePaid ordinal and the
            // second otherwise; codes 3, 4 and all others show " - ".
            1 -> (
                if(item.status == TypePaymentAdvertisement.PrePaid.ordinal) "Aguardando pagamento"
                else "Aprovado"
            )
            2 -> "Recusado"
            5 -> "Publicado"
            6 -> "Em negociação"
            7 -> "Finalizado"
            else -> " - "
        }

        holder.status.setText(status)

        holder.bt_action.setOnClickListener {
            var dialog = MaterialDialog(context)
            // Branches match the displayed text of R.array.items, so these labels must equal that
            // array's entries; any unmatched entry does nothing.
            dialog.listItems(R.array.items){ _, index, text -> when(text) {
                        "Editar anúncio" -> {var i = Intent(dialog.context, EditAdActivity::class.java); i.putExtra(EditAdActivity.ADVERTISEMENT, item); dialog.context.startActivity(i)}
                        "Deletar anúncio" -> {holder.itemView.context.setTheme(R.style.AppTheme_Chat); MaterialDialog(holder.itemView.context).apply {
                                title(text = "WebSoja"); message(text = "Deseja remover este anúncio.")
                                // OK hands this confirmation dialog to removeMyAd, whose context
                                // later shows the success toast.
                                positiveButton(text = "OK") {removeMyAd(this, holder, item)}
                                negativeButton(text = "Cancelar") {dialog.dismiss()}; show()
                            }; holder.itemView.context.setTheme(R.style.AppTheme)}
                        "Ver indicadores" -> {var i = Intent(dialog.context, AdsIndicatorsActivity::class.java); i.putExtra(AdsIndicatorsActivity.ADVERTISEMENT, item); dialog.context.startActivity(i)}
                        "Cancelar" -> System.out.print("cancelar")
                    }
                }

                dialog.show()
        }

        holder.itemView.setOnClickListener {
            var i = Intent(context, MyAdsDetailsActivity::class.java)
                // The photo view is paired with the image_transition string as its shared-element
                // name for the animation into the details screen.
                var pair = Pair.create<View, String>(holder.photo, context.getString(R.string.image_transition))
                var options = ActivityOptionsCompat.makeSceneTransitionAnimation(context, pair)
                i.putExtra(MyAdsDetailsActivity.ADVERTISEMENT, item)
                context.startActivity(i, options.toBundle())
        }
    }

    fun removeMyAd(dialog: MaterialDialog, holder: ViewHolder, advertisement: Advertisement) {
        // Deletes by advertisement.id; on success the listener refetches and a toast appears,
        // while failures are only logged and the list stays as it was.
        API.AdvertisementDelete(holder.itemView.context, advertisement.id,
            Response.Listener<ReturnMega> { mega -> listener.reload(); Toast.makeText(dialog.context, "Anúncio removido!", Toast.LENGTH_SHORT).show() },
            Response.ErrorListener { e -> Log.e("websoja", "error while removing ads: $e") })
    }

    override fun getItemCount(): Int { return data.size }

    interface Listener { fun reload() }

    /**
     * Looks up the row's child views once per inflated view so binding reuses them.
     */
    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val photo: ImageView
        val bt_action: ImageButton
        var price: TextView
        val title: TextView
        val chip1: TextView
        val chip2: TextView
        val status: TextView

        init {
            photo = itemView.findViewById(R.id.photo)
            bt_action = itemView.findViewById(R.id.bt_action)
            price = itemView.findViewById(R.id.price)
            title = itemView.findViewById(R.id.title)
            chip1 = itemView.findViewById(R.id.chip1)
            chip2 = itemView.findViewById(R.id.chip2)
            status = itemView.findViewById(R.id.status)
        }
    }

}
