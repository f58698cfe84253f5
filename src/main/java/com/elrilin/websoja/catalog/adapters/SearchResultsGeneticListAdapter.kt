/*
 * Shows genetic search results as rows, each with a name and a photo loaded by Picasso, and opens
 * CatalogListActivity for the row that is tapped. The constructor's list becomes the data set in
 * init, and swapData replaces that data set later. onBindViewHolder fills each recycled holder and
 * slides a row in from below only the first time its position passes the furthest position shown
 * so far. The tap handler passes the Genetic and the type "GENETIC" as intent extras.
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
import com.elrilin.websoja.models.Genetic
import com.elrilin.websoja.models.Maturation
import com.squareup.picasso.Picasso

class SearchResultsGeneticListAdapter(
    public val context: Context,
    val list: List<Genetic>
) : RecyclerView.Adapter<SearchResultsGeneticListAdapter.ViewHolder>() {
    private var mItemsOnClickListener: OnItemClickListener? = null
    private var mDataSet: List<Genetic>
    /**
     * Highest position animated so far. The value -1 means none, so position 0 animates on its
     * first bind. swapData does not change this value, so after a swap only positions above the
     * old maximum animate.
     */
    private var mLastAnimatedItemPosition = -1


    /**
     * Replaces the whole list and calls notifyDataSetChanged, so every visible row is rebound
     * without any diffing.
     */
    fun swapData(mNewDataSet: List<Genetic>) {
        mDataSet = mNewDataSet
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
        val genetic = mDataSet[position]
        holder.name.setText(genetic.name)
        Picasso.get().load(Uri.parse(genetic.photo)).placeholder(R.drawable.no_image)
            .into(holder.image)

        // Suppose positions 0 to 5 have been bound. Scrolling back to position 3 finds 5 < 3
        // false, so the row does not animate. Binding position 6 animates it and raises the mark
        // to 6.
        if (mLastAnimatedItemPosition < position) {
            animateItem(holder.itemView)
            mLastAnimatedItemPosition = position
        }
            // A new listener is set on every bind because holders are recycled. The listener
            // captures this bind's genetic, so a reused view opens the item it currently shows.
            holder.itemView.setOnClickListener(object : View.OnClickListener {
                override fun onClick(view: View) {
                    val intent = Intent(context, CatalogListActivity::class.java)
                    intent.putExtra(CatalogListActivity.GENETIC, genetic)
                    intent.putExtra(CatalogListActivity.TYPE, "GENETIC")
                    context.startActivity(intent)
                }
            })
    }

    override fun getItemCount(): Int {
        return mDataSet.size
    }

    // Slides the item in from the bottom of the screen
    private fun animateItem(view: View) {
        // The view's context must be a BaseActivity, otherwise this cast throws
        // ClassCastException.
        val screenHeight = Util.getScreenHeight(view.context as BaseActivity)
        // The row starts one full screen height below its laid-out place and glides back to 0 over
        // 700 ms. The factor 3 makes the slowdown sharp near the end.
        view.translationY = screenHeight.toFloat()
        view.animate()
            .translationY(0f)
            .setInterpolator(DecelerateInterpolator(3f))
            .setDuration(700)
            .start()
    }

    /**
     * Runs after the property initializers and gives mDataSet, which has no initializer, its first
     * value.
     */
    init {
        mDataSet = list
    }
}
