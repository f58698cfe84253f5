/*
 * Shows saved search filters in a RecyclerView, one card per Filter, with only its name and two
 * buttons visible. onCreateViewHolder inflates the row layout, and ViewHolder looks up its views
 * once. onBindViewHolder sets the title, hides every attribute row, and wires the buttons. The
 * delete button asks for confirmation, calls API.FiltersDelete while a progress dialog is shown,
 * and on success tells the Listener. The search button opens ResultSearchAcitivity with the row's
 * Filter attached.
 */
package com.elrilin.websoja.searchSaved

import android.content.Context
import android.content.Intent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageButton
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.android.volley.Response
import com.elrilin.websoja.R
import com.elrilin.websoja.activities.BaseActivity
import com.elrilin.websoja.api.API
import com.elrilin.websoja.models.Filter
import com.elrilin.websoja.search.ResultSearchAcitivity

import org.jetbrains.anko.alert
import org.jetbrains.anko.noButton
import org.jetbrains.anko.yesButton

/**
 * The context must be a BaseActivity because the delete path casts it to show and hide the
 * progress dialog. The data list is only read by index and never changed here, so a removed filter
 * disappears only after the list given to the adapter changes.
 */
class SavedSearchAdapter(val context: Context, val data: List<Filter>, val listener: Listener): RecyclerView.Adapter<SavedSearchAdapter.ViewHolder>() {

    /**
     * Each child view is looked up once per inflated row, so later binds reuse the references
     * instead of searching the view tree again. Each title and label pair belongs to one filter
     * attribute.
     */
    class ViewHolder(itemView: View): RecyclerView.ViewHolder(itemView) {

        val title: TextView = itemView.findViewById(R.id.title)
        val chip: TextView = itemView.findViewById(R.id.chip)
        val bt_excluir: ImageButton = itemView.findViewById(R.id.bt_excluir)
        val bt_search: Button = itemView.findViewById(R.id.bt_search)

        val priceTitle: TextView = itemView.findViewById(R.id.priceTitle)
        val priceLabel: TextView = itemView.findViewById(R.id.priceLabel)

        val ufTitle: TextView = itemView.findViewById(R.id.ufTitle)
        val ufLabel: TextView = itemView.findViewById(R.id.ufLabel)


        val germinationTitle: TextView = itemView.findViewById(R.id.germinationTitle)
        val germinationLabel: TextView = itemView.findViewById(R.id.germinationLabel)


        val sieveTitle: TextView = itemView.findViewById(R.id.sieveTitle)
        val sieveLabel: TextView = itemView.findViewById(R.id.sieveLabel)

        val deliveryTitle: TextView = itemView.findViewById(R.id.deliveryModeTitle)
        val deliveryLabel: TextView = itemView.findViewById(R.id.deliveryModeLabel)

        val agroServiceTitle: TextView = itemView.findViewById(R.id.agroServiceTitle)
        val agroServiceLabel: TextView = itemView.findViewById(R.id.agroServiceLabel)

        val agroTitle: TextView = itemView.findViewById(R.id.agroTitle)
        val agroLabel: TextView = itemView.findViewById(R.id.agroLabel)

        val safraTitle: TextView = itemView.findViewById(R.id.safraTitle)
        val safraLabel: TextView = itemView.findViewById(R.id.safraLabel)

        val unitCommercialTitle: TextView = itemView.findViewById(R.id.unitCommercialTitle)
        val unitCommercialLabel: TextView = itemView.findViewById(R.id.unitCommercialLabel)

        val maturationTitle: TextView = itemView.findViewById(R.id.priceTitle)
        val maturationLabel: TextView = itemView.findViewById(R.id.priceLabel)

        val geneticTitle: TextView = itemView.findViewById(R.id.geneticTitle)
        val geneticLabel: TextView = itemView.findViewById(R.id.geneticLabel)

        val varietyTitle: TextView = itemView.findViewById(R.id.varietyTitle)
        val varietyLabel: TextView = itemView.findViewById(R.id.varietyLabel)

        val classTitle: TextView = itemView.findViewById(R.id.classTitle)
        val classLabel: TextView = itemView.findViewById(R.id.classLabel)

        val resistenceTitle: TextView = itemView.findViewById(R.id.resistenceTitle)
        val resistenceLabel: TextView = itemView.findViewById(R.id.resistenceLabel)


    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        // attachToRoot is false because the RecyclerView attaches the row itself. The parent is
        // still passed so the layout params from the item XML are applied.
        val view: View = LayoutInflater.from(context).inflate(R.layout.item_saved_search, parent, false)

        val holder = ViewHolder(view)

        return holder
    }

    override fun getItemCount(): Int {
        // There is one row per saved filter, and an empty list shows no rows.
        return data.size
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {

        val item = data[position]

        holder.title.text = item.name
        // Rows are recycled, so every optional view is set to GONE on each bind. Only the title
        // and the two buttons stay visible, whatever the Filter holds.
        holder.chip.visibility = View.GONE
        holder.priceTitle.visibility = View.GONE
        holder.priceLabel.visibility = View.GONE
        holder.ufTitle.visibility = View.GONE
        holder.ufLabel.visibility = View.GONE

        holder.germinationTitle.visibility = View.GONE
        holder.germinationLabel.visibility = View.GONE

        holder.sieveTitle.visibility = View.GONE
        holder.sieveLabel.visibility = View.GONE

        holder.deliveryTitle.visibility = View.GONE
        holder.deliveryLabel.visibility = View.GONE

        holder.agroServiceTitle.visibility = View.GONE
        holder.agroServiceLabel.visibility = View.GONE

        holder.agroTitle.visibility = View.GONE
        holder.agroLabel.visibility = View.GONE

        holder.safraTitle.visibility = View.GONE
        holder.safraLabel.visibility = View.GONE

        holder.unitCommercialTitle.visibility = View.GONE
        holder.unitCommercialLabel.visibility = View.GONE

        holder.priceTitle.visibility = View.GONE
        holder.priceLabel.visibility = View.GONE

        holder.maturationTitle.visibility = View.GONE
        holder.maturationLabel.visibility = View.GONE

        holder.geneticTitle.visibility = View.GONE
        holder.geneticLabel.visibility = View.GONE

        holder.varietyTitle.visibility = View.GONE
        holder.varietyLabel.visibility = View.GONE

        holder.classTitle.visibility = View.GONE
        holder.classLabel.visibility = View.GONE

        holder.resistenceTitle.visibility = View.GONE
        holder.resistenceLabel.visibility = View.GONE

        holder.resistenceTitle.visibility = View.GONE
        holder.resistenceLabel.visibility = View.GONE



        // Ask for confirmation, then delete the saved search on the server
        holder.bt_excluir.setOnClickListener {
            // This Anko alert builds a yes/no dialog, and nothing is sent to the server unless the
            // user picks yes.
            context.alert ("Deseja excluir esta busca?") {
                yesButton {
                    setTitle("Sim")
                    (context as BaseActivity).showProgressDialog()
                    // The id comes from data at the position captured when the row was bound. On
                    // success, listener.delete is called before the progress dialog is hidden. On
                    // error, a generic alert is shown and the dialog is hidden, so it is dismissed
                    // either way.
                    API.FiltersDelete(context as BaseActivity, data[position].id, Response.Listener {

                        listener.delete()

                        (context as BaseActivity).hideProgressDialog()

                    }, Response.ErrorListener {

                        (context as BaseActivity).alert ("Ocorreu um erro!")
                        (context as BaseActivity).hideProgressDialog()

                    })

                }
                // Choosing no only closes the dialog, and no request is made.
                noButton {
                    setTitle("Não")
                }
            }.show()
        }

        holder.bt_search.setOnClickListener {
            val intent = Intent(context, ResultSearchAcitivity::class.java)
            // The whole Filter is stored under the ResultSearchAcitivity.FILTER key. The Filter
            // type must therefore match an Intent.putExtra overload, such as Serializable or
            // Parcelable, for this call to compile.
            intent.putExtra(ResultSearchAcitivity.FILTER, item)
            context.startActivity(intent)
        }

    }

    /**
     * This is implemented by whoever owns the list. delete is called only from the success
     * callback of the server request, never when the user declines or the request fails.
     */
    interface Listener {

        fun delete()

    }

}
