/*
 * Lets the user edit an advertisement passed in the launching intent and send it back to the API.
 * Filter rows are bound to the current advertisement, and a horizontal strip shows its photos;
 * picked images are uploaded to storage and stored ones can be deleted. Dialog callbacks and a
 * result with request code 200 replace the advertisement through reload, which rebuilds the filter
 * adapter. The `list` field is shared by the photo adapter, the upload and delete paths and save,
 * so its first entry must stay the "ADD" placeholder.
 */
package com.elrilin.websoja.adsnew

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.util.Log
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import com.android.volley.Response
import com.android.volley.VolleyError
import com.google.android.gms.tasks.OnFailureListener
import com.google.android.gms.tasks.OnSuccessListener
import com.google.gson.Gson
import com.elrilin.websoja.R
import com.elrilin.websoja.activities.BaseActivity
import com.elrilin.websoja.adapters.ItemTableFilterAdapter
import com.elrilin.websoja.api.API
import com.elrilin.websoja.firebase.firestore
import com.elrilin.websoja.firebase.storage
import com.elrilin.websoja.models.Advertisement
import com.elrilin.websoja.models.ReturnAdvertisementSingle
import com.elrilin.websoja.models.TableFilterItem
import com.elrilin.websoja.models.TypeFilter
import kotlinx.android.synthetic.main.activity_new_ad.*

class EditAdActivity : BaseActivity(), ItemTableFilterAdapter.Listener,
    AdsItemListDialogFragment.Listener, AdsItemPhotoListAdapter.Listener {
    // Row positions reported by the filter adapter index into this array, so its order defines
    // which filter each row opens.
    private lateinit var filters: Array<TableFilterItem>
    // Replaced with a new instance on every reload rather than updated in place.
    private lateinit var ItemTableFilterAdapter: ItemTableFilterAdapter
    companion object{
        /**
         * Used both to launch the image picker and to recognise its result in onActivityResult.
         */
        private var REQUEST_SELECT_IMAGE_IN_ALBUM = 1
        /**
         * Used as the key for the Parcelable advertisement in the launching intent and for the
         * JSON advertisement in a result with request code 200.
         */
        var ADVERTISEMENT: String = "ADVERTISEMENT"
    }

    lateinit var photosAdapter: AdsItemPhotoListAdapter
    private lateinit var advertisement:Advertisement
    // Index 0 holds "ADD" and the rest hold photo URLs; the photo adapter gets this same instance,
    // so changes here plus a notify call update the strip.
    var list = mutableListOf<String>()
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_new_ad)
        supportActionBar?.setTitle("Editar anúncio")
        // The non-null assertion throws if the activity is started without this extra.
        advertisement = intent.getParcelableExtra(ADVERTISEMENT)!!
        Log.e("advertisement", advertisement.gson())
        filters = arrayOf(
            TableFilterItem("Genética (obtentora)", null , false, TypeFilter.GENETICS_BREEDER),
            TableFilterItem("Variedade (cultivar)" , null , false, TypeFilter.VARIETY_CULTIVA),
            TableFilterItem("Classe (categoria)", null , false, TypeFilter.CLASS_CATEGORY),
            TableFilterItem("Quantidade", null, false, TypeFilter.QUANTITY),
            TableFilterItem("Modalidade de entrega", null, false, TypeFilter.DELIVERY_MODE),
            TableFilterItem("UF (local de produção)", null, false, TypeFilter.PRODUCTION_SITE),
            TableFilterItem("Condições de pagamento", null, false, TypeFilter.PAYMENT_CONDITIONS),
            TableFilterItem("Revenda", null, false, TypeFilter.RESALE),
            TableFilterItem("Germinação mínima (%)", null , false, TypeFilter.GERMINATION_PERCENTAGE),
            TableFilterItem("Preço", null, false, TypeFilter.PRICE),
            TableFilterItem("Serviço de acompanhamento agronômico", null , false, TypeFilter.AGRONOMIC_SERVICE),
            TableFilterItem("Safra de produção", null, false, TypeFilter.PRODUCTION_HARVEST),
            TableFilterItem("Peneira", null , false, TypeFilter.SIEVE),
            TableFilterItem("Unidade de comercialização", null, false, TypeFilter.COMMERCIALIZATION_UNIT),
            TableFilterItem("Tecnologia", null, false, TypeFilter.TECHNOLOGY),
            TableFilterItem("Região de atuação (Zoneamento agrícola)", null, false, TypeFilter.AGRICULTURAL_ZONING),
            TableFilterItem("Grupo de maturação", null , false, TypeFilter.MATURATION),
            TableFilterItem("Tipos de resistências", null , false, TypeFilter.TYPES_OF_RESISTANCE)
        )
        // The advertisement is passed so each row can show its current value.
        ItemTableFilterAdapter = ItemTableFilterAdapter(this, filters, this, advertisement)

        recyclerView.apply {
            setHasFixedSize(false)
            addItemDecoration(DividerItemDecoration(recyclerView.context, DividerItemDecoration.VERTICAL))
            layoutManager = LinearLayoutManager(recyclerView.context)
            adapter = ItemTableFilterAdapter
        }

        // The placeholder goes in first, so the photo at advertisement.photo[i] sits at list[i +
        // 1].
        list.add("ADD")
        for( item in advertisement.photo) list.add(item)
        photosAdapter = AdsItemPhotoListAdapter(this,list, this)
        photos.apply {
            setHasFixedSize(false)

            layoutManager = LinearLayoutManager(photos.context, LinearLayoutManager.HORIZONTAL, false )
            adapter = photosAdapter

        }
        bt_validate.setOnClickListener {
            this.save()
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Only successful results that carry data are handled; anything else is ignored.
        if (data != null && resultCode == Activity.RESULT_OK){
            if (requestCode == REQUEST_SELECT_IMAGE_IN_ALBUM) {
                this.showProgressDialog()
                // The same reference is reused after the upload to ask for the file's download
                // URL.
                val reference = storage.upload()
                reference
                    .putFile(data.data!!)
                    .addOnFailureListener{err-> this.hideProgressDialog(); alert(err.localizedMessage)}
                    .addOnSuccessListener{
                        // The download URL is requested only once the upload has succeeded; the
                        // progress dialog is hidden whether or not that request succeeds.
                        reference.downloadUrl
                            .addOnCompleteListener {
                                this.hideProgressDialog()
                                if (it.isSuccessful) {
                                    // New photos are appended after the existing ones, so the
                                    // placeholder stays at index 0.
                                    list.add(it.result.toString())
                                    photosAdapter.notifyDataSetChanged()
                                } else {
                                    alert(it.exception.toString())
                                }
                            }
                    }
            }else if (requestCode == 200){
                // A result with code 200 carries the edited advertisement as a JSON string under
                // the ADVERTISEMENT key.
                val o = Gson().fromJson(data.getStringExtra(ADVERTISEMENT), Advertisement::class.java)
                reload(o)
                Log.e("price",this.advertisement.price.toString())
            }
        }
    }


    // Shows the picker for the tapped filter with the current advertisement; the dialog reports
    // changes back through onItemClicked or clear.
    override fun AdsItemListDialogFragment(position: Int) {
        val item = filters[position]
        val dialog = AdsItemListDialogFragment.newInstance(item, this.advertisement)
        dialog.show(supportFragmentManager, "dialog")
    }

    override fun onItemClicked(advertisement: Advertisement) {
        reload(advertisement)
    }

    override fun add() {
        this.selectImageInAlbum()
    }


    // Deletes the stored file by its URL; the list entry at position is removed only after storage
    // answers.
    override fun delete(position: Int) {
        this.showProgressDialog()
        storage.root().getReferenceFromUrl(list[position]).delete()
            .addOnSuccessListener(object: OnSuccessListener<Void> {
                override fun onSuccess(v: Void?) {
                    list.removeAt(position)
                    photosAdapter.notifyDataSetChanged()
                    hideProgressDialog()
                }
            })
            .addOnFailureListener(object: OnFailureListener {
                override fun onFailure(error: Exception) {
                    // The failure is matched on its message text; a missing object counts as
                    // already deleted, so its entry is still removed from the list.
                    if (error.localizedMessage == "Object does not exist at location."){
                        list.removeAt(position)
                        photosAdapter.notifyDataSetChanged()
                    }else{
                        alert(error.localizedMessage)
                    }
                    hideProgressDialog()
                }
            })
    }


    override fun clear(advertisement: Advertisement) {
        reload(advertisement)
    }


    private fun selectImageInAlbum() {
        val intent = Intent(Intent.ACTION_GET_CONTENT)
        intent.type = "image/*"
        // Starts the picker only if some app can handle the intent; otherwise nothing happens and
        // no message is shown.
        if (intent.resolveActivity(packageManager) != null) {
            startActivityForResult(intent, REQUEST_SELECT_IMAGE_IN_ALBUM)
        }
    }

    // Swapping in a new adapter, instead of notifying the old one, makes every row re-read its
    // value from the new advertisement.
    private fun reload(advertisement: Advertisement){
        this.advertisement = advertisement
        ItemTableFilterAdapter = ItemTableFilterAdapter(this, this.filters, this, advertisement)
        recyclerView.apply {
            setAdapter(ItemTableFilterAdapter)
        }
    }

    fun save(){
        // userId and date are set before validation, so they stay changed on the in-memory
        // advertisement even when a check fails. The date is in whole seconds: 12_345 ms becomes
        // 12.
        this.advertisement.userId =  firestore.uid()
        this.advertisement.date =  System.currentTimeMillis() / 1000

        // The checks run in this order and stop at the first blank field, so only one alert is
        // shown per attempt.
        if (advertisement.paymentConditions.isEmpty()){ alert("Condições de pagamento em branco.");return}
        if (advertisement.sieve.isEmpty()){ alert("Peneira em branco.");return}
        if (advertisement.geneticName.isEmpty()){ alert("Genética (obtentora) em branco.");return}
        if (advertisement.varietyName.isEmpty()){ alert("Variedade em branco.");return}
        if (advertisement.className.isEmpty()){ alert("Classe em branco.");return}
        if (advertisement.uf.isEmpty()){ alert("uf em branco.");return}
        if (advertisement.delivery.isEmpty()){ alert("Entraga em branco.");return}
        // The service item sets the list of chosen services; an empty one counts as not chosen.
        if (advertisement.agronomistTrackingService.isEmpty()){ alert("Serviço de acompanhamento agronômico em branco.");return}
        // The non-null assertion throws if agriculturalZoning is null rather than empty.
        if (advertisement.agriculturalZoning!!.isEmpty()){ alert("Zoneamento agrícola em branco.");return}
        if (advertisement.productionCrop.isEmpty()){ alert("Safra de produção em branco.");return}
        if (advertisement.commercialUnit.isEmpty()){ alert("Unidade de comercialização em branco.");return}
        if (advertisement.typesOfResistance!!.isEmpty()){ alert("Tipos de resistências em branco.");return}
        if (advertisement.technologyName.isEmpty()){ alert("Tecnologia em branco.");return}
        if (advertisement.measure.isEmpty()){ alert("Medida em branco.");return}
        // the first entry is the "ADD" placeholder, so a single entry means no photos
        if (list.size <= 1){ alert("Adicione pelo menos uma foto.");return}
        // Drops the "ADD" placeholder so only photo URLs reach the advertisement. A copy of the
        // list is then assigned to photo.
        val selected = list.toMutableList()
        // For example, ["ADD", "u1", "u2"] becomes ["u1", "u2"], while `list` keeps its
        // placeholder for the adapter.
        selected.removeAt(0)
        this.advertisement.photo = selected// add available photos

        // Shown before the request and hidden in both the success and the error callback.
        this.showProgressDialog()
        API.AdvertisementSave(this, this.advertisement.gson(),
            object : Response.Listener<ReturnAdvertisementSingle> {
                override fun  onResponse(single:ReturnAdvertisementSingle){
                    // Closes the screen on success without setting a result.
                    finish()
                    this@EditAdActivity.hideProgressDialog()
                }
            }, object : Response.ErrorListener {
                override fun onErrorResponse(e: VolleyError) {
                    this@EditAdActivity.alert(e.message ?: e.toString())
                    this@EditAdActivity.hideProgressDialog()
                }
            })
    }
}
