/*
 * Binds a list of Advertisement records to item_ad rows: each row shows the first photo through
 * Picasso, a formatted price, a title joined from three name fields, and chips for sieve and
 * germination. Tapping a row opens DetailAdsActivity with the advertisement parcelled into the
 * intent, using a shared-element transition on the photo when there is one. The heart button calls
 * API.AnuncioSaveAsFavorite and, once the request succeeds, flips the model's isFavorite flag and
 * the icon.
 */
package com.elrilin.websoja.adapters

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Parcelable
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
import com.elrilin.websoja.api.ReturnMega
import com.elrilin.websoja.models.Advertisement
import com.elrilin.websoja.search.DetailAdsActivity
import com.squareup.picasso.Picasso

/**
 * Needs a BaseActivity because binding uses its doubleToPrice, alert and progress-dialog helpers,
 * and the click handler casts it to Activity to build the transition.
 */
class ResultAdsAdapter(val context: BaseActivity, val data: List<Advertisement>) : RecyclerView.Adapter<ResultAdsAdapter.ViewHolder>() {

    /**
     * Looks up each child view once per inflated row, so later binds only set their content.
     */
    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
         val photo: ImageView = itemView.findViewById(R.id.photo)
         val bt_action: ImageButton = itemView.findViewById(R.id.bt_action)
         var price: TextView = itemView.findViewById(R.id.price)
         val title: TextView = itemView.findViewById(R.id.title)
         val chip1: TextView = itemView.findViewById(R.id.chip1)
         val chip2: TextView = itemView.findViewById(R.id.chip2)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_ad, parent, false))


    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val advertisement = data[position]
        // Rows are recycled, so the empty branch cancels any Picasso load still aimed at this
        // ImageView; otherwise a late load for the previous advertisement could replace the
        // placeholder.
        if (advertisement.photo.isNotEmpty())
            Picasso.get().load(Uri.parse(advertisement.photo[0])).placeholder(R.drawable.no_image).into(holder.photo)
        else {
            Picasso.get().cancelRequest(holder.photo)
            holder.photo.setImageResource(R.drawable.no_image)
        }
        holder.price.text = context.doubleToPrice(advertisement.price)
        // Names "A", "B" and "C" give the title "A B C".
        holder.title.text = advertisement.geneticName+" "+advertisement.varietyName+" "+advertisement.className
        holder.chip1.text = advertisement.sieve
        holder.chip2.text = "Germinação ${advertisement.germination}%"

        holder.itemView.setOnClickListener {
            val intent = Intent(context, DetailAdsActivity::class.java)
            // The first photo URL serves as the transition name, so the animation matches only a
            // detail view tagged with the same string. With no photo, options stay null and the
            // activity starts without a transition.
            val options = if (advertisement.photo.isNotEmpty()) ActivityOptionsCompat.makeSceneTransitionAnimation(context as Activity, Pair.create<View, String>(holder.photo, advertisement.photo[0])) else null
            intent.putExtra(DetailAdsActivity.ADVERTISEMENT, advertisement as Parcelable)
            // The id is sent both inside the parcelled model and on its own under the "id" key.
            intent.putExtra("id", advertisement.id)
            context.startActivity(intent, options?.toBundle())
        }

        // The icon is set on every bind because a recycled holder may still show another
        // advertisement's state.
        if(advertisement.isFavorite)
            holder.bt_action.setImageResource(R.drawable.favfull)
        else
            holder.bt_action.setImageResource(R.drawable.fav_vazio)

        // Both branches send the same request with the advertisement id. The isFavorite value at
        // tap time decides which state the success callback writes back.
        holder.bt_action.setOnClickListener {
            if(!advertisement.isFavorite){
                context.showProgressDialog()
                API.AnuncioSaveAsFavorite(context, advertisement.id, Response.Listener<ReturnMega> {
                    advertisement.isFavorite = true
                    // The holder may have been rebound to another row before the response arrives.
                    // The icon changes only if the holder still sits at the position captured when
                    // this listener was set. The model flag changes either way, so the next bind
                    // shows the new state.
                    if (holder.adapterPosition == position)
                        holder.bt_action.setImageResource(R.drawable.favfull)
                    context.alert(it.message!!)
                    context.hideProgressDialog()
                }, Response.ErrorListener {
                    // Volley errors can carry a null message, in which case the error's toString
                    // text is shown instead.
                    context.alert(it.message ?: it.toString())
                    context.hideProgressDialog()
                })
            }else{
                API.AnuncioSaveAsFavorite(context, advertisement.id, Response.Listener<ReturnMega> {
                    advertisement.isFavorite = false
                    if (holder.adapterPosition == position)
                        holder.bt_action.setImageResource(R.drawable.fav_vazio)
                    context.alert(it.message!!)
                    context.hideProgressDialog()
                }, Response.ErrorListener {
                    context.alert(it.message ?: it.toString())
                    context.hideProgressDialog()
                })
            }
        }
    }

    override fun getItemCount() = data.size
}
