/*
 * Lists maturation search results with a name and a Picasso photo per row, and tapping a row
 * launches CatalogListActivity with that Maturation and the type "MATURATION". The data comes from
 * the constructor in init and can be replaced through swapData, which redraws all rows. Rows slide
 * up from the bottom of the screen only when their position exceeds the highest one already
 * animated, so scrolling back up shows them still.
 */
package com.elrilin.websoja.catalog.adapters

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.DecelerateInterpolator
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.arlib.floatingsearchview.util.Util
import com.elrilin.websoja.R
import com.elrilin.websoja.activities.BaseActivity
import com.elrilin.websoja.catalog.activities.CatalogListActivity
import com.elrilin.websoja.models.Maturation
import com.squareup.picasso.Picasso

class SearchResultsListAdapter(
    public val context: Context,
    val list: List<Maturation>
) : RecyclerView.Adapter<SearchResultsListAdapter.ViewHolder>() {
    private var mItemsOnClickListener: OnItemClickListener? = null
    private var mDataSet: List<Maturation>
    /**
     * Starts at -1 so the first row animates. It only grows, and swapData keeps its value.
     */
    private var mLastAnimatedItemPosition = -1


    fun swapData(mNewDataSet: List<Maturation>) {
        mDataSet = mNewDataSet
        // Forces a full rebind of all visible rows for the new list.
        notifyDataSetChanged()
    }

    fun setItemsOnClickListener(onClickListener: OnItemClickListener) {
        mItemsOnClickListener = onClickListener
    }

    interface OnItemClickListener {
        fun onClick(colorWrapper: Maturation?)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        return ViewHolder(
            LayoutInflater.from(parent.context)
                .inflate(R.layout.item_catalog_search_maturation, parent, false)
        )
    }

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val name: TextView
        val image: ImageView

        init {
            name = itemView.findViewById(R.id.title)
            image = itemView.findViewById(R.id.image)
        }
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val maturation = mDataSet[position]
        holder.name.setText(maturation.name)
        Picasso.get().load(Uri.parse(maturation.photo)).placeholder(R.drawable.no_image)
            .into(holder.image)

        // For example, once position 4 has animated, rebinding positions 0 to 4 skips the
        // animation, while position 5 animates and becomes the new mark.
        if (mLastAnimatedItemPosition < position) {
            animateItem(holder.itemView)
            mLastAnimatedItemPosition = position
        }
            // The listener is replaced on each bind so a recycled view opens the maturation it now
            // displays, not the one from an earlier bind.
            holder.itemView.setOnClickListener(object : View.OnClickListener {
                override fun onClick(view: View) {
                    val intent = Intent(context, CatalogListActivity::class.java)
                    intent.putExtra(CatalogListActivity.MATURATION, maturation)
                    intent.putExtra(CatalogListActivity.TYPE, "MATURATION")
                    context.startActivity(intent)
                }
            })
    }

    override fun getItemCount(): Int {
        return mDataSet.size
    }

    // Slides the item in from the bottom of the screen
    private fun animateItem(view: View) {
        // This cast throws ClassCastException unless the row's context is a BaseActivity.
        val screenHeight = Util.getScreenHeight(view.context as BaseActivity)
        // The offset equals the screen height, so the row begins fully off-screen below and
        // decelerates to its place in 700 ms.
        view.translationY = screenHeight.toFloat()
        view.animate()
            .translationY(0f)
            .setInterpolator(DecelerateInterpolator(3f))
            .setDuration(700)
            .start()
    }

    /**
     * Sets the backing list from the constructor argument before any binding can happen.
     */
    init {
        mDataSet = list
    }
}
