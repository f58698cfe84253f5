/*
 * Builds the rows of a profile screen in a RecyclerView, where each entry of data is a MyProfile
 * value that chooses both the row's layout and its label, icon and click target. RecyclerView asks
 * getItemViewType for the value's itemViewType, onCreateViewHolder inflates the item layout or the
 * add layout for that type, and onBindViewHolder casts the holder back and fills it. Rows for
 * headquarters, UBS and farms read their list at position - 1, so the row at position 1 shows
 * index 0 and position 3 shows index 2. Clicks open detail, register or edit activities, and some
 * of them pass the chosen object as an intent extra.
 */
package com.elrilin.websoja.myprofile

import android.content.Intent
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import androidx.recyclerview.widget.RecyclerView
import com.elrilin.websoja.R
import com.elrilin.websoja.activities.BaseActivity
import com.elrilin.websoja.models.Farm
import com.elrilin.websoja.models.Headquarter
import com.elrilin.websoja.models.Ubs
import com.elrilin.websoja.myprofile.add.multiplier.MyProfileAddUBSActivity
import com.elrilin.websoja.myprofile.add.reseller.MyProfileRegisterHeadquarterActivity
import com.elrilin.websoja.myprofile.details.farmer.MyProfileDetailsFarmActivity
import com.elrilin.websoja.myprofile.details.farmer.MyProfileDetailsFarmerActivity
import com.elrilin.websoja.myprofile.details.multiplier.MyProfileDetailsMultiplierActivity
import com.elrilin.websoja.myprofile.details.multiplier.MyProfileDetailsUBSActivity
import com.elrilin.websoja.myprofile.details.reseller.MyProfileDetailsResellerActivity
import com.elrilin.websoja.myprofile.edit.farmer.MyProfileEditFarmActivity
import com.elrilin.websoja.myprofile.holders.MyProfileAddViewHolder
import com.elrilin.websoja.myprofile.holders.MyProfileItemViewHolder
import org.jetbrains.anko.sdk27.coroutines.onClick
import org.jetbrains.anko.startActivity

/**
 * Holds the host activity, which starts every activity and shows the toast, plus the row list
 * whose order sets the screen order. The three optional lists feed only their matching row kinds.
 * When one of them is null, the safe calls yield null, and concatenating with " - " gives the
 * label "null - null".
 */
class MyProfileAdapter(
    val context: BaseActivity,
    val data: List<MyProfile>,
    val farms: List<Farm>?,
    val ubs: List<Ubs>?,
    val headquarters: List<Headquarter>?
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    /**
     * Matches on the MyProfile value, while onCreateViewHolder matches on its itemViewType. Each
     * cast here has to agree with the holder class built there for the same type, or it throws
     * ClassCastException.
     */
    override fun onBindViewHolder(viewHolder: RecyclerView.ViewHolder, position: Int) {
        when (data[position]) {
            MyProfile.MY_PROFILE_RESELLER_COMERCIAL -> {
                val viewHolder = viewHolder as MyProfileItemViewHolder

                viewHolder.img.setImageResource(R.drawable.perfil_dark)
                viewHolder.label.setText("Comercial")
                // This row reacts to a tap anywhere on the item, while the headquarter, UBS and
                // farm rows react only to their button.
                viewHolder.itemView.setOnClickListener {
                    context.startActivity<MyProfileDetailsResellerActivity>()
                }
            }
            MyProfile.MY_PROFILE_RESELLER_HEADQUARTER -> {
                val viewHolder = viewHolder as MyProfileItemViewHolder
                // The label is district and city joined by a dash, for example "A - B". Any index
                // past the end of headquarters throws here, because this branch has no catch.
                viewHolder.label.setText(
                    headquarters?.get(position - 1)?.district +
                            " - " + headquarters?.get(position - 1)?.city
                )
                viewHolder.img.setImageResource(R.drawable.fazenda)
                // Anko's onClick sets a listener that captures position as it was at bind time.
                // The list entry it sends is the one looked up when the tap happens.
                viewHolder.button.onClick {
                    val intent = Intent(context, MyProfileRegisterHeadquarterActivity::class.java)
                    // Sends the headquarter under the key "objFilial". The add row opens the same
                    // activity with no extra at all.
                    intent.putExtra("objFilial", headquarters?.get(position-1))
                    context.startActivity(intent)
                }
            }
            MyProfile.MY_PROFILE_RESELLER_ADD -> {
                val viewHolder = viewHolder as MyProfileAddViewHolder
                viewHolder.label.setText("Adicionar Filial")
                viewHolder.img.setImageResource(R.drawable.anunciar_gray)
                viewHolder.button.onClick {
                    context.startActivity<MyProfileRegisterHeadquarterActivity>()
                }
            }
            MyProfile.MY_PROFILE_MULTIPLIER_COMERCIAL -> {
                val viewHolder = viewHolder as MyProfileItemViewHolder
                viewHolder.label.setText("Comercial")
                viewHolder.img.setImageResource(R.drawable.perfil_dark)
                viewHolder.button.onClick {
                    context.startActivity<MyProfileDetailsMultiplierActivity>()
                }
            }
            MyProfile.MY_PROFILE_MULTIPLIER_UBS -> {
                // Only this branch catches the IndexOutOfBoundsException from ubs.get(position -
                // 1). The user sees a toast instead of a crash. Because setText throws first, the
                // label, icon and listener are not updated, so a recycled holder keeps what it
                // showed before.
                try {
                    val viewHolder = viewHolder as MyProfileItemViewHolder
                    viewHolder.label.setText(
                        ubs?.get(position - 1)?.district +
                                " - " + ubs?.get(position - 1)?.city
                    )
                    viewHolder.img.setImageResource(R.drawable.fazenda)
                    viewHolder.button.onClick {
                        val intent = Intent(context, MyProfileDetailsUBSActivity::class.java)
                        // Uses the key constant declared by the receiving activity, not a string
                        // literal.
                        intent.putExtra(MyProfileDetailsUBSActivity.UBS, ubs?.get(position - 1))
                        context.startActivity(intent)
                    }
                } catch (e: IndexOutOfBoundsException) {
                    Toast.makeText(context, "Erro ao carregar dados do perfil", Toast.LENGTH_LONG).show()
                }
            }
            // Unlike the reseller add row, this row sets no image, so the icon is whatever the add
            // layout or the recycled holder already shows.
            MyProfile.MY_PROFILE_MULTIPLIER_ADD -> {
                val viewHolder = viewHolder as MyProfileAddViewHolder
                viewHolder.label.setText("Adicionar UBS")
                viewHolder.button.onClick {
                    val intent = Intent(context, MyProfileAddUBSActivity::class.java)
                    context.startActivity(intent)
                }
            }
            MyProfile.MY_PROFILE_FARMER_DATA -> {
                val viewHolder = viewHolder as MyProfileItemViewHolder
                viewHolder.label.setText("Comercial")
                viewHolder.img.setImageResource(R.drawable.perfil_dark)
                // This row listens on the whole item with Anko's onClick, as the reseller
                // commercial row does with a plain listener.
                viewHolder.itemView.onClick {
                    context.startActivity<MyProfileDetailsFarmerActivity>()
                }
            }
            MyProfile.MY_PROFILE_FARMER_FARM -> {
                val viewHolder = viewHolder as MyProfileItemViewHolder
                viewHolder.label.setText(
                    farms?.get(position - 1)?.district +
                            " - " + farms?.get(position - 1)?.city
                )
                viewHolder.img.setImageResource(R.drawable.fazenda)
                // Reads farms at tap time with the position captured at bind time. If the list
                // entry is missing, the extra is null, or get throws.
                viewHolder.button.onClick {
                    val intent = Intent(context, MyProfileDetailsFarmActivity::class.java)
                    intent.putExtra(MyProfileDetailsFarmActivity.FARM, farms?.get(position - 1))
                    // Logs the farm's toString under the tag "farm" before the activity starts.
                    Log.i("farm", farms?.get(position - 1).toString())
                    context.startActivity(intent)
                }
            }
            MyProfile.MY_PROFILE_FARMER_ADD -> {
                val viewHolder = viewHolder as MyProfileAddViewHolder
                viewHolder.label.setText("Adicionar Fazenda")
                // Opens the edit screen with no farm extra, which is how a new farm is added.
                viewHolder.button.onClick {
                    context.startActivity<MyProfileEditFarmActivity>()
                }
            }
            else -> {}
        }
    }

    /**
     * The row count comes from data alone; the sizes of farms, ubs and headquarters are never
     * checked against it.
     */
    override fun getItemCount() = data.count()

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): RecyclerView.ViewHolder {

        // Three types inflate the add layout with MyProfileAddViewHolder. Every other type,
        // including any unknown one through else, inflates the item layout with
        // MyProfileItemViewHolder.
        return when (viewType) {
            MyProfile.MY_PROFILE_RESELLER_COMERCIAL.itemViewType -> {
                val view: View = LayoutInflater.from(parent.context)
                    .inflate(R.layout.activity_my_profile_item, parent, false)
                MyProfileItemViewHolder(view)
            }
            MyProfile.MY_PROFILE_RESELLER_HEADQUARTER.itemViewType -> {
                val view: View = LayoutInflater.from(parent.context)
                    .inflate(R.layout.activity_my_profile_item, parent, false)
                MyProfileItemViewHolder(view)
            }
            MyProfile.MY_PROFILE_RESELLER_ADD.itemViewType -> {
                val view: View = LayoutInflater.from(parent.context)
                    .inflate(R.layout.activity_my_profile_add, parent, false)
                MyProfileAddViewHolder(view)
            }
            MyProfile.MY_PROFILE_MULTIPLIER_COMERCIAL.itemViewType -> {
                val view: View = LayoutInflater.from(parent.context)
                    .inflate(R.layout.activity_my_profile_item, parent, false)
                MyProfileItemViewHolder(view)
            }
            MyProfile.MY_PROFILE_MULTIPLIER_UBS.itemViewType -> {
                val view: View = LayoutInflater.from(parent.context)
                    .inflate(R.layout.activity_my_profile_item, parent, false)
                MyProfileItemViewHolder(view)
            }
            MyProfile.MY_PROFILE_MULTIPLIER_ADD.itemViewType -> {
                val view: View = LayoutInflater.from(parent.context)
                    .inflate(R.layout.activity_my_profile_add, parent, false)
                MyProfileAddViewHolder(view)
            }
            MyProfile.MY_PROFILE_FARMER_DATA.itemViewType -> {
                val view: View = LayoutInflater.from(parent.context)
                    .inflate(R.layout.activity_my_profile_item, parent, false)
                MyProfileItemViewHolder(view)
            }
            MyProfile.MY_PROFILE_FARMER_FARM.itemViewType -> {
                val view: View = LayoutInflater.from(parent.context)
                    .inflate(R.layout.activity_my_profile_item, parent, false)
                MyProfileItemViewHolder(view)
            }
            MyProfile.MY_PROFILE_FARMER_ADD.itemViewType -> {
                val view: View = LayoutInflater.from(parent.context)
                    .inflate(R.layout.activity_my_profile_add, parent, false)
                MyProfileAddViewHolder(view)
            }
            else -> {
                val view: View = LayoutInflater.from(parent.context)
                    .inflate(R.layout.activity_my_profile_item, parent, false)
                MyProfileItemViewHolder(view)
            }
        }
    }

    /**
     * The value returned here is the viewType that RecyclerView passes to onCreateViewHolder.
     * Holders are recycled only among rows that share it.
     */
    override fun getItemViewType(position: Int): Int {
        return data[position].itemViewType
    }
}
