/*
 * Fills one pager page with a remote photo loaded by Picasso, taking the address from the fragment
 * arguments.
 */
package com.elrilin.websoja.fragments

import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView

import androidx.fragment.app.Fragment

import com.elrilin.websoja.R
import com.squareup.picasso.Picasso

/**
 * Bundle key shared by newInstance when writing and onViewCreated when reading.
 */
private const val URL = "url"

/**
 * One page of an ad's photo slider: shows the photo at the "url" argument.
 */
class ImageSlideFragment : Fragment() {

    /**
     * Called on an existing instance, it returns a new fragment carrying the url; the receiver
     * itself is left unchanged.
     */
    fun newInstance(url: String): ImageSlideFragment {
        val fragment = ImageSlideFragment()
        fragment.arguments = Bundle().apply { putString(URL, url) }
        return fragment
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_image_slide, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // A null or empty url leaves the image view as inflated; otherwise Picasso shows no_image
        // until the download completes.
        val url = arguments?.getString(URL)
        if (!url.isNullOrEmpty())
            Picasso.get().load(Uri.parse(url)).placeholder(R.drawable.no_image).into(view.findViewById<ImageView>(R.id.image))
    }
}
