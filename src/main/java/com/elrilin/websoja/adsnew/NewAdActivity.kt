/*
 * Builds the screen for creating a seed advertisement: a table of attribute rows, a horizontal
 * photo strip and a validate button, with payment handling after creation. Picking a table row
 * opens a picker dialog, and each value chosen comes back through reload, which rebuilds the table
 * adapter around the updated Advertisement. Photos go through EasyImage, then the cropper, then
 * downscaling, then upload, and two parallel lists hold their local paths and server file names.
 * save checks the fields in a fixed order, then posts the ad with the uploaded names. Card and
 * boleto payments run through PaymentsMethodsDialogFragment and end on MyAdsActivity.
 */
package com.elrilin.websoja.adsnew

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.drawable.BitmapDrawable
import android.net.Uri
import android.os.Bundle
import android.os.Parcelable
import android.util.Log
import android.widget.Button
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.afollestad.materialdialogs.MaterialDialog
import com.android.volley.Response
import com.google.gson.Gson
import com.google.gson.JsonObject
import com.elrilin.websoja.R
import com.elrilin.websoja.activities.BaseActivity
import com.elrilin.websoja.adapters.ItemTableFilterAdapter
import com.elrilin.websoja.api.API
import com.elrilin.websoja.firebase.firestore
import com.elrilin.websoja.models.Advertisement
import com.elrilin.websoja.models.CreditCard
import com.elrilin.websoja.models.Payment
import com.elrilin.websoja.models.TableFilterItem
import com.elrilin.websoja.models.TypeFilter
import com.elrilin.websoja.myads.MyAdsActivity
import com.elrilin.websoja.myads.PaymentsBoletoDetailsActivity
import com.elrilin.websoja.myads.PaymentsMethodsDialogFragment
import com.elrilin.websoja.mycards.MyCardsAddActivity
import com.elrilin.websoja.utilities.isBlank
import com.theartofdev.edmodo.cropper.CropImage
import com.theartofdev.edmodo.cropper.CropImageView
import java.io.ByteArrayOutputStream
import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream
import org.jetbrains.anko.alert
import org.jetbrains.anko.startActivity
import pl.aprilapps.easyphotopicker.ChooserType
import pl.aprilapps.easyphotopicker.DefaultCallback
import pl.aprilapps.easyphotopicker.EasyImage
import pl.aprilapps.easyphotopicker.MediaFile
import pl.aprilapps.easyphotopicker.MediaSource

class NewAdActivity : BaseActivity(), ItemTableFilterAdapter.Listener,
        AdsItemListDialogFragment.Listener, AdsItemPhotoListAdapter.Listener,
        PaymentsMethodsDialogFragment.Listener {

    companion object {
        /**
         * Intent extra key under which an Advertisement travels as a Gson JSON string, read back
         * in onActivityResult for request code 200.
         */
        var ADVERTISEMENT = "ADVERTISEMENT"

        private val REQUEST_SELECT_IMAGE_IN_ALBUM = 1
    }

    private lateinit var itemTableFilterAdapter: ItemTableFilterAdapter
    private var easyImage: EasyImage? = null
    private lateinit var filters: Array<TableFilterItem>
    private lateinit var photosAdapter: AdsItemPhotoListAdapter
    /**
     * Current draft being edited; reload replaces the whole object, and the table adapter is
     * rebuilt around each new instance.
     */
    var advertisement = Advertisement()
    /**
     * Local paths of cropped photos shown in the strip. Index 0 is always the "ADD" entry seeded
     * in onCreate, so a photo at strip position i matches listImgUpada[i - 1].
     */
    private var list = mutableListOf<String>()
    /**
     * Server file names returned by each upload, in the same order as the photos in list. These
     * names, not the local paths, are sent as advertisement.photo.
     */
    private var listImgUpada = mutableListOf<String>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_new_ad)
        supportActionBar?.title = "Criar novo anúncio"


        setTheme(R.style.AppTheme_Chat);


        // Row order in this array is the table order, and a row's position is what
        // AdsItemListDialogFragment(position) uses to index back into it.
        filters = arrayOf(TableFilterItem("Genética (obtentora)", type = TypeFilter.GENETICS_BREEDER),
                TableFilterItem("Variedade (cultivar)", type = TypeFilter.VARIETY_CULTIVA),
                TableFilterItem("Classe (categoria)", type = TypeFilter.CLASS_CATEGORY),
                TableFilterItem("Quantidade", type = TypeFilter.QUANTITY),
                TableFilterItem("Modalidade de entrega", type = TypeFilter.DELIVERY_MODE),
                TableFilterItem("UF (local de produção)", type = TypeFilter.PRODUCTION_SITE),
                TableFilterItem("Condições de pagamento", type = TypeFilter.PAYMENT_CONDITIONS),
                TableFilterItem("PMS peso de mil sementes (gramas)", type = TypeFilter.PMS),
                TableFilterItem("Revenda para Distribuidor", type = TypeFilter.RESALE),
                TableFilterItem("Germinação mínima (%)", type = TypeFilter.GERMINATION_PERCENTAGE),
                TableFilterItem("Preço", type = TypeFilter.PRICE),
                TableFilterItem("Serviço de acompanhamento agronômico", type = TypeFilter.AGRONOMIC_SERVICE),
                TableFilterItem("Safra de produção", type = TypeFilter.PRODUCTION_HARVEST),
                TableFilterItem("Peneira", type = TypeFilter.SIEVE),
                TableFilterItem("Unidade de comercialização", type = TypeFilter.COMMERCIALIZATION_UNIT),
                TableFilterItem("Região de atuação (Zoneamento agrícola)", type = TypeFilter.AGRICULTURAL_ZONING),
                TableFilterItem("Grupo de maturação", type = TypeFilter.MATURATION),
                TableFilterItem("Tipos de resistências", type = TypeFilter.TYPES_OF_RESISTANCE),
                TableFilterItem("Tipo de Anúncio", type = TypeFilter.TYPES_OF_ADS))
        itemTableFilterAdapter = ItemTableFilterAdapter(this, filters, this, advertisement)


        findViewById<RecyclerView>(R.id.recyclerView)?.apply {
            setHasFixedSize(false)
            addItemDecoration(DividerItemDecoration(context, DividerItemDecoration.VERTICAL))
            layoutManager = LinearLayoutManager(context)
            adapter = itemTableFilterAdapter
        }


        // Seeds the placeholder tile before any photo exists; delete relies on this offset of one
        // between list and listImgUpada.
        list.add("ADD")
        photosAdapter = AdsItemPhotoListAdapter(this, list, this)
        findViewById<RecyclerView>(R.id.photos)?.apply {
            setHasFixedSize(false)
            layoutManager = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
            adapter = photosAdapter
        }


        findViewById<Button>(R.id.bt_validate)?.setOnClickListener {
            save()
        }


        this.easyImage = EasyImage.Builder(this)
                .setChooserTitle("Pick media")
                .setCopyImagesToPublicGalleryFolder(false)
                .setChooserType(ChooserType.CAMERA_AND_DOCUMENTS)
                .setChooserType(ChooserType.CAMERA_AND_GALLERY)
                .setFolderName("EasyImage sample")
                .build()

        val drawable = this.resources.getDrawable(R.drawable.ic_add_attachment)
        if (drawable != null) {
            val bitmap = (drawable as BitmapDrawable).bitmap
            val baos = ByteArrayOutputStream()
            bitmap.compress(Bitmap.CompressFormat.JPEG, 50, baos)
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        Log.i("requestcode", requestCode.toString())
        // Every result is passed to EasyImage first, so gallery and camera results reach
        // onMediaFilesPicked whatever the request code. The branches below then handle this
        // screen's own codes.
        easyImage?.handleActivityResult(requestCode, resultCode, data, this, object : DefaultCallback() {
            override fun onMediaFilesPicked(imageFiles: Array<MediaFile>, source: MediaSource) {
                imageFiles.forEach {

                }

                // Only the first picked file goes on to the cropper; any others are dropped.
                Log.d("EasyImage", "Image file returned: ${imageFiles[0]}")
                CropImage.activity(Uri.fromFile(imageFiles[0].file))
                        .setGuidelines(CropImageView.Guidelines.ON)
                        .start(this@NewAdActivity)
            }

            override fun onImagePickerError(error: Throwable, source: MediaSource) {
                //Some error handling
                error.printStackTrace()
            }

            override fun onCanceled(source: MediaSource) {
            }
        })



        // A result with no data stops here, so a canceled card addition or crop has no effect.
        if (data == null) {

        } else if (requestCode == 200) {
            // Rebuilds the Advertisement from the JSON in the ADVERTISEMENT extra and shows it in
            // the table.
            val advertisement = Gson().fromJson(data.getStringExtra(ADVERTISEMENT), Advertisement::class.java)
            reload(advertisement)
        } else if (requestCode == 300) {
            // Request 300 is the card-add screen started by addCard. On success, the card list is
            // fetched again so the payment dialog offers the new card.
            if (resultCode == Activity.RESULT_OK) {
                showProgressDialog()
                API.CreditCard(this, Response.Listener {
                    val (cards) = it
                    hideProgressDialog()
                    PaymentsMethodsDialogFragment.newInstance(advertisement, cards as ArrayList<CreditCard>, this).show(supportFragmentManager, "dialog")
                }, Response.ErrorListener {
                    alert(it.message ?: it.toString())
                    hideProgressDialog()
                })
            }
        } else if (requestCode == CropImage.CROP_IMAGE_ACTIVITY_REQUEST_CODE) {

            Log.e("resultCode", resultCode.toString())
            Log.e("activit resultt", Activity.RESULT_OK.toString() + "")
            val result = CropImage.getActivityResult(data)
            if (resultCode == Activity.RESULT_OK) {
                val resultUri = result.uri
                // The cropped file's path is taken from the result Uri, then downscaled, uploaded
                // and added to the strip by doUpdate.
                doUpdate(File(resultUri.path))
            } else if (resultCode == CropImage.CROP_IMAGE_ACTIVITY_RESULT_ERROR_CODE) {
                Log.i("error", result.error.toString())
            }
        }
    }


    /**
     * Uploads a cropped photo after saveBitmapToFile has downscaled it. Only after the server
     * confirms does the photo enter both lists, so list and listImgUpada stay in step: one local
     * path and one server name for each upload.
     */
    fun doUpdate(file: File) {


        Log.i("file", file.toString())

        showProgressDialog()
        API.upload(this, saveBitmapToFile(file), Response.Listener<JsonObject>
        {

            Log.i("response", it.toString())

            // The upload response is expected to hold a "data" object whose "fileName" is the name
            // the server stored the image under.
            val data = it["data"].asJsonObject


            list.add(file.toString())

            listImgUpada.add(data["fileName"].asString)

            photosAdapter.notifyDataSetChanged()

            Log.i("list", list.toString())

            hideProgressDialog()

        }, Response.ErrorListener {
            hideProgressDialog()
            alert(it.message ?: it.toString())
        }
        )

    }


    /**
     * Downscales an image in place and returns the same File, or null if any step throws. The
     * first decode reads only the bounds, and no pixels. The loop halves the size while both
     * halves stay at least REQUIRED_SIZE. For example, 1000x800 goes to 500x400 (scale 2), then
     * 250x200 (4), then 125x100 (8). The next halves would be 62 and 50, both below 75, so the
     * scale stays 8 and the image decodes at about 125x100.
     */
    fun saveBitmapToFile(file: File): File? {
        try {

            // BitmapFactory options to downsize the image
            val o = BitmapFactory.Options()
            o.inJustDecodeBounds = true
            o.inSampleSize = 6
            var inputStream = FileInputStream(file)

            BitmapFactory.decodeStream(inputStream, null, o)
            inputStream.close()

            // The new size we want to scale to
            val REQUIRED_SIZE = 75

            // Find the correct scale value. It should be the power of 2.
            var widthTmp = o.outWidth
            var heightTmp = o.outHeight
            var scale = 1
            while (true) {
                if (widthTmp / 2 < REQUIRED_SIZE || heightTmp / 2 < REQUIRED_SIZE) {
                    break
                }
                widthTmp /= 2
                heightTmp /= 2
                scale *= 2
            }

            // Decode with inSampleSize
            val o2 = BitmapFactory.Options()
            // Only powers of two come out of the loop, so the sample size is applied exactly.
            o2.inSampleSize = scale
            inputStream = FileInputStream(file)

            val selectedBitmap = BitmapFactory.decodeStream(inputStream, null, o2)
            inputStream.close()

            // here i override the original image file
            file.createNewFile()
            var fileOutputStream = FileOutputStream(file)

            // The decoded bitmap overwrites the original file as a JPEG at quality 100, so the
            // caller's File now holds the smaller image.
            selectedBitmap!!.compress(Bitmap.CompressFormat.JPEG, 100, fileOutputStream)
            fileOutputStream.flush()
            fileOutputStream.close()

            return file
        } catch (e: Exception) {
            return null
        }

    }

    /**
     * Opens the value picker for the table row at this position. The chosen value returns through
     * onItemClicked, and a cleared one through clear.
     */
    override fun AdsItemListDialogFragment(position: Int) {
        AdsItemListDialogFragment.newInstance(filters[position], advertisement).show(supportFragmentManager, "dialog")
    }

    override fun onItemClicked(advertisement: Advertisement) {
        reload(advertisement)
    }

    override fun clear(advertisement: Advertisement) {
        reload(advertisement)
    }

    override fun add() {
        selectImageInAlbum()
    }

    /**
     * Result code 300 sends the flow back to onActivityResult, which reopens the payment dialog
     * with the card list fetched again.
     */
    override fun addCard() {
        intent = Intent(this, MyCardsAddActivity::class.java)
        startActivityForResult(intent, 300)
    }

    /**
     * The strip position includes the "ADD" tile at index 0, so the matching server name sits one
     * index lower. Deleting strip position 2 removes list[2] and listImgUpada[1].
     */
    override fun delete(position: Int) {
        showProgressDialog()
        list.removeAt(position)
        listImgUpada.removeAt(position - 1)
        photosAdapter.notifyDataSetChanged()
        hideProgressDialog()
    }

    /**
     * Asks whether the photo comes from the gallery or the camera. Either way the result returns
     * through onActivityResult and EasyImage.
     */
    private fun selectImageInAlbum() {

        setTheme(R.style.AppTheme_Chat);
        val dialog = MaterialDialog(this)
        dialog.title(text = "WebSoja")
        dialog.message(text = "Escolha uma opção ")
        dialog.positiveButton(text = "Galeria") {
            easyImage?.openGallery(this)

        }
        dialog.negativeButton(text = "Câmera") {
            easyImage?.openCameraForImage(this@NewAdActivity);

        }
        dialog.show()
    }


    /**
     * The adapter is rebuilt instead of notified, because each adapter holds the Advertisement it
     * was created with.
     */
    private fun reload(advertisement: Advertisement) {
        this.advertisement = advertisement
        this.itemTableFilterAdapter = ItemTableFilterAdapter(this, filters, this, advertisement)
        findViewById<RecyclerView>(R.id.recyclerView)?.apply {
            adapter = itemTableFilterAdapter
        }
    }


    /**
     * Pays for the current ad with the chosen card and needs advertisement.id to be set. Payment
     * gets false here where boleto passes true. The server's message is shown whether the call
     * succeeds or fails. The alert can't be dismissed except by its button, which closes this
     * screen and opens MyAdsActivity.
     */
    override fun card(creditCard: CreditCard) {
        Log.e("card", "${creditCard.id}")
        showProgressDialog()
        API.AdvertisementPayment(this, Payment(creditCard.id, false, advertisement.id!!).gson(), Response.Listener {
            hideProgressDialog()
            val dialog = alert(it.message!!) {
                positiveButton(android.R.string.yes) {
                    title = "OK"
                    this@NewAdActivity.finish()
                    startActivity<MyAdsActivity>()

                }
            }.build()
            dialog.setCancelable(false)
            dialog.setCanceledOnTouchOutside(false)
            dialog.show()
        }, Response.ErrorListener {
            hideProgressDialog()
            val dialog = alert(it.message!!) {
                positiveButton(android.R.string.yes) {
                    title = "OK"
                    this@NewAdActivity.finish()
                    startActivity<MyAdsActivity>()
                }
            }.build()
            dialog.setCancelable(false)
            dialog.setCanceledOnTouchOutside(false)
            dialog.show()
        })
    }


    /**
     * On success, the response's first component is the boleto. This screen closes, MyAdsActivity
     * starts, and PaymentsBoletoDetailsActivity opens on top of it with the boleto as a Parcelable
     * extra. On error, an alert shows and the user stays here.
     */
    override fun boleto() {
        showProgressDialog()
        API.AdvertisementPayment(this, Payment(null, true, advertisement.id!!).gson(), Response.Listener {
            val (boleto) = it
            this.finish()
            startActivity<MyAdsActivity>()
            val intent = Intent(this, PaymentsBoletoDetailsActivity::class.java)
            intent.putExtra(PaymentsBoletoDetailsActivity.BOLETO, boleto as Parcelable)
            startActivity(intent)
            hideProgressDialog()
        }, Response.ErrorListener {
            alert(it.message!!)
            hideProgressDialog()
        })
    }


    /**
     * Validates and submits the draft. userId, date and datePayment are set before the checks, so
     * they are set even when a check fails.
     */
    fun save() {

        Log.i("obj", advertisement.toString())


        advertisement.userId = firestore.uid()
        // The creation date is stored in whole seconds since the epoch, not milliseconds.
        advertisement.date = System.currentTimeMillis() / 1000
        advertisement.datePayment = null


        // PMS needs the object, its value and non-blank text, so a null at any level fails here.
        if (advertisement.pms == null || advertisement.pms!!.pmsValue == null || advertisement.pms!!.pmsValue!!.isBlank()) {

            alert("Pms em branco.")
            return
        }
        // The checks run in this fixed order, and only the first missing field is reported before
        // returning.
        if (advertisement.paymentConditions.isEmpty()) {
            alert("Condições de pagamento em branco.")
            return
        }
        if (advertisement.sieve.isEmpty()) {
            alert("Peneira em branco.")
            return
        }

        if (advertisement.geneticName.isEmpty()) {
            alert("Gen\u00e9tica (obtentora) em branco.")
            return
        }

        if (advertisement.varietyName.isEmpty()) {
            alert("Variedade em branco.")
            return
        }
        if (advertisement.className.isEmpty()) {
            alert("Classe em branco.")
            return

        }
        if (advertisement.uf.isEmpty()) {

            alert("UF em branco.")
            return

        }
        if (advertisement.delivery.isEmpty()) {
            alert("Entrega em branco.")
            return

        }
        if (advertisement.agriculturalZonings.isEmpty()) {

            alert(getString(R.string.texto_zoneamento))

            return

        }
        if (advertisement.productionCrop.isEmpty()) {

            alert("Safra de produção em branco.")

            return

        }
        if (advertisement.commercialUnit.isEmpty()) {

            alert("Unidade de comercialização em branco.")

            return

        }
        if (advertisement.technologyName.isEmpty()) {

            alert("Tecnologia em branco.")

            return

        }
        if (advertisement.measure.isEmpty()) {

            alert("Medida em branco.")

            return

        }
        // The check uses listImgUpada because list always holds the "ADD" entry and is never
        // empty.
        if (listImgUpada.isEmpty()) {
            alert("Adicione pelo menos uma foto.")
            return

        }

        // A value of -1 means no ad type has been chosen in the "Tipo de Anúncio" row.
        if (advertisement.typePaymentAdvertisement == -1) {

            alert("Tipo de Anúncio está em branco.")
            return

        }

        // The server file names become the ad's photos; the local paths are never sent.
        advertisement.photo = listImgUpada
        showProgressDialog()
        val bt = findViewById<Button>(R.id.bt_validate);
        // The button stays disabled while the request runs, so repeated taps can't submit the ad
        // twice. Both callbacks enable it again.
        bt.setEnabled(false)

        API.AdvertisementSave(this, advertisement.gson(), Response.Listener {
            val bt = findViewById<Button>(R.id.bt_validate);
            bt.setEnabled(true)
            hideProgressDialog()

            // Ad type 2 shows a fixed approval-pending message; every other type shows the
            // server's message. In both cases confirming the dialog closes the screen.
            if (advertisement.typePaymentAdvertisement!! == 2) {


                alertConfirm("Aguardando aprovação") {
                    finish();
                }

            } else {

                alertConfirm(it.message!!) {

                    finish();
                }
            }


        }, Response.ErrorListener {
            val bt = findViewById<Button>(R.id.bt_validate);
            bt.setEnabled(true)

            alert(it.message ?: it.toString())
            hideProgressDialog()
        })
    }
}
