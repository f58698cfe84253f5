/*
 * Shows the user's saved advertisements as RecyclerView rows, each with a photo, price, title and
 * two chips. The host BaseActivity supplies inflation, price formatting, dialogs and navigation.
 * Tapping a row opens DetailAdsActivity with the advertisement as an extra, animating the photo as
 * a shared element when one exists. The heart button asks for confirmation, then calls
 * API.AdvertisementRemoveFavorite and, on success, tells the Listener; the adapter never removes
 * the item from data itself.
 */
package com.elrilin.websoja.savedads

import android.content.Intent
import android.net.Uri
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.TextView
import androidx.core.app.ActivityOptionsCompat
import androidx.core.util.Pair
import androidx.recyclerview.widget.RecyclerView
import com.android.volley.Response
import com.elrilin.websoja.R
import com.elrilin.websoja.activities.BaseActivity
import com.elrilin.websoja.api.API
import com.elrilin.websoja.models.Advertisement
import com.elrilin.websoja.search.DetailAdsActivity
import com.squareup.picasso.Picasso
import org.jetbrains.anko.alert
import org.jetbrains.anko.noButton
import org.jetbrains.anko.yesButton

class SavedAdsAdapter(
    val context: BaseActivity,
    val data: List<Advertisement>,
    val listener: Listener
) : RecyclerView.Adapter<SavedAdsAdapter.ViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        return ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_ad, parent, false))
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val advertisement = data[position]

        // Rows are recycled, so any pending load for the previous item is cancelled and the
        // default image set first; otherwise a late load could show another ad's photo, and an ad
        // without photos would keep the old one.
        Picasso.get().cancelRequest(holder.photo)
        holder.photo.setImageResource(R.drawable.no_image)
        advertisement.photo?.let {
            if (it.isNotEmpty())
                Picasso.get().load(Uri.parse(it[0]))
                    .placeholder(R.drawable.no_image).into(holder.photo)
        }

        // Every row here is a saved favourite, so the button always shows the full icon.
        holder.bt_action.setImageResource(R.drawable.favfull)

        holder.price.text = context.doubleToPrice(advertisement.price)

        holder.title.text =
            "${advertisement.geneticName} ${advertisement.varietyName} ${advertisement.className}"

        holder.chip1.text = advertisement.sieve

        holder.chip2.text = "Germinação ${advertisement.germination}%"
        holder.itemView.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View?) {
                val intent = Intent(context, DetailAdsActivity::class.java)
                // Without a photo there is no shared element to animate
                if (advertisement.photo.isNullOrEmpty()) {
                    intent.putExtra(DetailAdsActivity.ADVERTISEMENT, advertisement)
                    context.startActivity(intent)
                    return
                }
                // The first photo URL serves as the shared-element name that pairs this image with
                // the matching view on the detail screen.
                val pair = Pair<View, String>(holder.photo, advertisement.photo!![0])
                val options = ActivityOptionsCompat.makeSceneTransitionAnimation(context, pair)
                intent.putExtra(DetailAdsActivity.ADVERTISEMENT, advertisement)
                context.startActivity(intent, options.toBundle())
            }

        })

        holder.bt_action.setOnClickListener {
            context.alert("Deseja remover este anúncio?") {
                yesButton {
                    title = "Sim"
                    context.showProgressDialog()
                    API.AdvertisementRemoveFavorite(context, advertisement.id, Response.Listener {
                        // Only the listener is notified; data is left unchanged, so the owner has
                        // to reload or replace the list to drop the row.
                        listener.delete()
                        context.hideProgressDialog()
                    }, Response.ErrorListener {
                        // Shows the error's message, or its string form when the message is null;
                        // the progress dialog is closed on both success and failure.
                        context.alert(it.message ?: it.toString())
                        context.hideProgressDialog()
                    })
                }

                noButton {
                    title = "Não"
                }
            }.show()
        }

    }

    override fun getItemCount(): Int = data.size


    /**
     * Implemented by the owner to react once a favourite has been removed on the server.
     */
    interface Listener {
        fun delete()
    }

    class ViewHolder(v: View) : RecyclerView.ViewHolder(v) {
        val photo: ImageView = v.findViewById(R.id.photo)
        val bt_action: ImageButton = v.findViewById(R.id.bt_action)
        var price: TextView = v.findViewById(R.id.price)
        val title: TextView = v.findViewById(R.id.title)
        val chip1: TextView = v.findViewById(R.id.chip1)
        val chip2: TextView = v.findViewById(R.id.chip2)
    }
}
