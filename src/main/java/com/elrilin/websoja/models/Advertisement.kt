/*
 * Holds one advertisement record as a Parcelable data class whose many defaulted constructor
 * properties cover listing, pricing, view counts, proposal and payment details. Its toString,
 * equals and hashCode are written by hand and replace the ones a data class would otherwise
 * generate. equals and hashCode read the same constructor properties, so two instances that
 * compare equal also produce the same hash. None of the three calls into GsonModel, so whatever
 * that base class holds has no effect on printing, equality or hashing.
 */
package com.elrilin.websoja.models

import android.os.Parcelable
import kotlinx.android.parcel.Parcelize

/**
 * Parcelize writes and restores only the primary-constructor properties, so any state held in
 * GsonModel is not carried through a Parcel. All properties are var and the lists are mutable.
 * Changing one after the object is used as a HashMap key or HashSet element changes its hash, and
 * the entry can no longer be found.
 */
@Parcelize
data class Advertisement(
  var userId:String="",

  var photo: List<String> = ArrayList(),

  var date:Long = 0,
  var quantity:Double = 0.0,

  var paymentConditions:String = "",

  var interestRate:Double = 0.0,

  var service:Long = 0,
  var sieve:String = "",
  var geneticId:String = "",

  var geneticName:String="",
  var varietyName:String="",
  var varietyId:String="",
  var className:String="",
  var classId:String="",
  var price:Double = 0.0,
  var uf:String="",
  var germination:Long = 0,
  var delivery:String="",
  var agroService:Double = 0.0,

  var myProperty: String = "",
  var agriculturalZoning: String? = "",
  var productionCrop: String="",
  var commercialUnit:String="",
  var maturationName:String="",
  var maturationId:String="",

  var typesOfResistance:String? = "",
  var multiplierOrReseller:String="",
  var isResale:Boolean = false,

  var technologyId:String="",
  var technologyName:String="",
  var pmsId:String="",
  var pmsValue:String="",

  var viewsOnStates: MutableList<ViewsOnState> = ArrayList(),

  var cash:Boolean = false,
  var contact:Long = 0,
  var measure:String="",
  var microRegionId:String="",
  var stateId:String="",
  var countryId:String="5af4b42b630dabd8fd6d4a4a",

  var id:String?=null,

  var quantitySold:Double = 0.0,
  var totalValueSold:Double = 0.0,

  var typesOfResistances: List<Resistence> = ArrayList(),
  var favId : String? = "",

  var amountCharged: Long? = 0L,
  var quantityProposed: Long? = 0L,
  var typePaymentAdvertisement: Int? = -1,
  var expireDate : Long? = 0L,
  var hasMaxProposal : Boolean? = false,
  var quantityProposal: Long? = 0L,
  var totalQuantityProposal: Double = 0.0,
  var totalPriceProposal: Double = 0.0,

  var datePayment: Long? = 0L,
  var viewResgistred: Long? = 0L,
  var viewUnRegistred: Long? = 0L,
  var totalViews: Long? = 0L,
  var totalProposals: Long? = 0L,

  var agriculturalZonings: List<AgriculturaZoning> = ArrayList(),

  var observation: String? = "",

  var pms: Pms? = Pms(),
  //Preco Medio
  var averangePrice: Double? = 0.0,
  var agronomistTrackingService: MutableList<AgronomistTrackingService> = ArrayList(),
  var agronomistTrackingServiceList: MutableList<AgroService> = ArrayList(),

  var payWithBankSlip:Boolean? = false,
  var responsePayment:String? = "",
  var dateConfirmPayment:Long? = 0L,
  var bankSlipDateExpire: Long? = 0L,
  var bankSlipUrl: String? = "",
  var creditCardId: String? = "",
  var advertisementName:String? = "",
  var bankSlipBarCode: String? = "",
  var isFavorite: Boolean= false,
  var adId: String? = "",
  var adTax: Double? = 0.0,
  var status: Int = 0,
  var adminValidationAd: Int = 0,
  var hasProposal: Boolean=false

  ):GsonModel(), Parcelable{

  // Builds one long line naming every listed property with its current value, for logging or
  // debugging. Most non-null String properties are wrapped in single quotes, while nullable ones
  // are printed bare, so a null shows up as the word null rather than as a quoted empty string.
  override fun toString(): String {
    // Lists and nested objects such as photo, viewsOnStates and pms print through their own
    // toString. The result therefore grows with the size of those lists and depends on how the
    // nested types render themselves.
    return "Advertisement(userId='$userId', photo=$photo, date=$date, quantity=$quantity, paymentConditions='$paymentConditions', interestRate=$interestRate, service=$service, sieve='$sieve', geneticId='$geneticId', geneticName='$geneticName', varietyName='$varietyName', varietyId='$varietyId', className='$className', classId='$classId', price=$price, uf='$uf', germination=$germination, delivery='$delivery', agroService=$agroService, myProperty='$myProperty', agriculturalZoning=$agriculturalZoning, productionCrop='$productionCrop', commercialUnit='$commercialUnit', maturationName='$maturationName', maturationId='$maturationId', typesOfResistance=$typesOfResistance, multiplierOrReseller='$multiplierOrReseller', isResale=$isResale, technologyId='$technologyId', technologyName='$technologyName', pmsId='$pmsId', pmsValue='$pmsValue', viewsOnStates=$viewsOnStates, cash=$cash, contact=$contact, measure='$measure', microRegionId='$microRegionId', stateId='$stateId', countryId='$countryId', id=$id, typesOfResistances=$typesOfResistances, favId=$favId, amountCharged=$amountCharged, quantityProposed=$quantityProposed, typePaymentAdvertisement=$typePaymentAdvertisement, expireDate=$expireDate, hasMaxProposal=$hasMaxProposal, quantityProposal=$quantityProposal, totalQuantityProposal=$totalQuantityProposal, totalPriceProposal=$totalPriceProposal, datePayment=$datePayment, viewResgistred=$viewResgistred, viewUnRegistred=$viewUnRegistred, totalViews=$totalViews, totalProposals=$totalProposals, agriculturalZonings=$agriculturalZonings, observation=$observation, pms=$pms, averangePrice=$averangePrice, agronomistTrackingService=$agronomistTrackingService, agronomistTrackingServiceList=$agronomistTrackingServiceList, payWithBankSlip=$payWithBankSlip, responsePayment=$responsePayment, dateConfirmPayment=$dateConfirmPayment, bankSlipDateExpire=$bankSlipDateExpire, bankSlipUrl=$bankSlipUrl, creditCardId=$creditCardId, advertisementName=$advertisementName, bankSlipBarCode=$bankSlipBarCode, isFavorite=$isFavorite, adId=$adId, adTax=$adTax, status=$status, AdminValidationAd=$adminValidationAd, hasProposal=$hasProposal)"
  }


  // Checks identity first, then requires the other object to be an Advertisement, which
  // smart-casts it so its fields can be read. It then compares each property in turn with
  // short-circuit &&, so it stops at the first mismatch. Non-null Doubles are compared with
  // compareTo == 0 rather than ==, which treats NaN as equal to NaN and 0.0 as different from
  // -0.0. That matches what Double.hashCode gives for the same values. List properties compare
  // element by element and in order, so two lists with the same items in a different order make
  // the objects unequal.
  override fun equals(other: Any?): Boolean = this === other ||
      other is Advertisement &&
      userId == other.userId &&
      photo == other.photo &&
      date == other.date &&
      quantity.compareTo(other.quantity) == 0 &&
      paymentConditions == other.paymentConditions &&
      interestRate.compareTo(other.interestRate) == 0 &&
      service == other.service &&
      sieve == other.sieve &&
      geneticId == other.geneticId &&
      geneticName == other.geneticName &&
      varietyName == other.varietyName &&
      varietyId == other.varietyId &&
      className == other.className &&
      classId == other.classId &&
      price.compareTo(other.price) == 0 &&
      uf == other.uf &&
      germination == other.germination &&
      delivery == other.delivery &&
      agroService.compareTo(other.agroService) == 0 &&
      myProperty == other.myProperty &&
      agriculturalZoning == other.agriculturalZoning &&
      productionCrop == other.productionCrop &&
      commercialUnit == other.commercialUnit &&
      maturationName == other.maturationName &&
      maturationId == other.maturationId &&
      typesOfResistance == other.typesOfResistance &&
      multiplierOrReseller == other.multiplierOrReseller &&
      isResale == other.isResale &&
      technologyId == other.technologyId &&
      technologyName == other.technologyName &&
      pmsId == other.pmsId &&
      pmsValue == other.pmsValue &&
      viewsOnStates == other.viewsOnStates &&
      cash == other.cash &&
      contact == other.contact &&
      measure == other.measure &&
      microRegionId == other.microRegionId &&
      stateId == other.stateId &&
      countryId == other.countryId &&
      id == other.id &&
      quantitySold.compareTo(other.quantitySold) == 0 &&
      totalValueSold.compareTo(other.totalValueSold) == 0 &&
      typesOfResistances == other.typesOfResistances &&
      favId == other.favId &&
      amountCharged == other.amountCharged &&
      quantityProposed == other.quantityProposed &&
      typePaymentAdvertisement == other.typePaymentAdvertisement &&
      expireDate == other.expireDate &&
      hasMaxProposal == other.hasMaxProposal &&
      quantityProposal == other.quantityProposal &&
      totalQuantityProposal.compareTo(other.totalQuantityProposal) == 0 &&
      totalPriceProposal.compareTo(other.totalPriceProposal) == 0 &&
      datePayment == other.datePayment &&
      viewResgistred == other.viewResgistred &&
      viewUnRegistred == other.viewUnRegistred &&
      totalViews == other.totalViews &&
      totalProposals == other.totalProposals &&
      agriculturalZonings == other.agriculturalZonings &&
      observation == other.observation &&
      pms == other.pms &&
      (averangePrice as Any?) == (other.averangePrice as Any?) &&
      agronomistTrackingService == other.agronomistTrackingService &&
      agronomistTrackingServiceList == other.agronomistTrackingServiceList &&
      payWithBankSlip == other.payWithBankSlip &&
      responsePayment == other.responsePayment &&
      dateConfirmPayment == other.dateConfirmPayment &&
      bankSlipDateExpire == other.bankSlipDateExpire &&
      bankSlipUrl == other.bankSlipUrl &&
      creditCardId == other.creditCardId &&
      advertisementName == other.advertisementName &&
      bankSlipBarCode == other.bankSlipBarCode &&
      isFavorite == other.isFavorite &&
      adId == other.adId &&
      (adTax as Any?) == (other.adTax as Any?) &&
      status == other.status &&
      adminValidationAd == other.adminValidationAd &&
      hasProposal == other.hasProposal


  // Folds each property's hash into a running Int using the usual multiply-by-31-then-add pattern.
  // The properties are taken in the same set that equals compares, so equal objects hash alike.
  // Int arithmetic wraps silently on overflow, so a negative result is normal and not an error.
  override fun hashCode(): Int {
    // Worked start with all defaults: userId "" hashes to 0. The empty photo list hashes to 1, so
    // the running value becomes 31*0+1 = 1. date 0L hashes to 0, giving 31*1+0 = 31. quantity 0.0
    // also hashes to 0, giving 31*31 = 961.
    var result = userId.hashCode()
    result = 31 * result + photo.hashCode()
    result = 31 * result + date.hashCode()
    // Double.hashCode is taken from the value's bit pattern. So 0.0 and -0.0 hash differently, in
    // line with the compareTo check in equals.
    result = 31 * result + quantity.hashCode()
    result = 31 * result + paymentConditions.hashCode()
    result = 31 * result + interestRate.hashCode()
    result = 31 * result + service.hashCode()
    result = 31 * result + sieve.hashCode()
    result = 31 * result + geneticId.hashCode()
    result = 31 * result + geneticName.hashCode()
    result = 31 * result + varietyName.hashCode()
    result = 31 * result + varietyId.hashCode()
    result = 31 * result + className.hashCode()
    result = 31 * result + classId.hashCode()
    result = 31 * result + price.hashCode()
    result = 31 * result + uf.hashCode()
    result = 31 * result + germination.hashCode()
    result = 31 * result + delivery.hashCode()
    result = 31 * result + agroService.hashCode()
    result = 31 * result + myProperty.hashCode()
    // Nullable properties contribute 0 when null. A null and a non-null value therefore still
    // differ in the hash, though not necessarily in every case.
    result = 31 * result + (agriculturalZoning?.hashCode() ?: 0)
    result = 31 * result + productionCrop.hashCode()
    result = 31 * result + commercialUnit.hashCode()
    result = 31 * result + maturationName.hashCode()
    result = 31 * result + maturationId.hashCode()
    result = 31 * result + (typesOfResistance?.hashCode() ?: 0)
    result = 31 * result + multiplierOrReseller.hashCode()
    // Non-null Booleans are folded in as 1 or 0 directly instead of calling hashCode.
    result = 31 * result + (if (isResale) 1 else 0)
    result = 31 * result + technologyId.hashCode()
    result = 31 * result + technologyName.hashCode()
    result = 31 * result + pmsId.hashCode()
    result = 31 * result + pmsValue.hashCode()
    result = 31 * result + viewsOnStates.hashCode()
    result = 31 * result + (if (cash) 1 else 0)
    result = 31 * result + contact.hashCode()
    result = 31 * result + measure.hashCode()
    result = 31 * result + microRegionId.hashCode()
    result = 31 * result + stateId.hashCode()
    result = 31 * result + countryId.hashCode()
    // id is a nullable String, and calling hashCode on it uses Kotlin's nullable extension, which
    // yields 0 for null. The same holds for favId, observation, responsePayment and the other
    // nullable Strings hashed without ?. below.
    result = 31 * result + id.hashCode()
    result = 31 * result + quantitySold.hashCode()
    result = 31 * result + totalValueSold.hashCode()
    // List hashes are computed from each element's hashCode in order. So changing an element
    // inside typesOfResistances or any other list changes this result even though the list
    // reference stays the same.
    result = 31 * result + typesOfResistances.hashCode()
    result = 31 * result + favId.hashCode()
    result = 31 * result + (amountCharged?.hashCode() ?: 0)
    result = 31 * result + (quantityProposed?.hashCode() ?: 0)
    result = 31 * result + (typePaymentAdvertisement?.hashCode() ?: 0)
    result = 31 * result + (expireDate?.hashCode() ?: 0)
    result = 31 * result + (hasMaxProposal?.hashCode() ?: 0)
    result = 31 * result + (quantityProposal?.hashCode() ?: 0)
    result = 31 * result + totalQuantityProposal.hashCode()
    result = 31 * result + totalPriceProposal.hashCode()
    result = 31 * result + (datePayment?.hashCode() ?: 0)
    result = 31 * result + (viewResgistred?.hashCode() ?: 0)
    result = 31 * result + (viewUnRegistred?.hashCode() ?: 0)
    result = 31 * result + (totalViews?.hashCode() ?: 0)
    result = 31 * result + (totalProposals?.hashCode() ?: 0)
    result = 31 * result + agriculturalZonings.hashCode()
    result = 31 * result + observation.hashCode()
    result = 31 * result + (pms?.hashCode() ?: 0)
    result = 31 * result + (averangePrice?.hashCode() ?: 0)
    result = 31 * result + agronomistTrackingService.hashCode()
    result = 31 * result + agronomistTrackingServiceList.hashCode()
    // payWithBankSlip is a nullable Boolean, so it goes through the nullable hashCode extension
    // instead of the 1/0 form above. A null gives 0, and true and false give the boxed Boolean
    // hash codes.
    result = 31 * result + payWithBankSlip.hashCode()
    result = 31 * result + responsePayment.hashCode()
    result = 31 * result + (dateConfirmPayment?.hashCode() ?: 0)
    result = 31 * result + (bankSlipDateExpire?.hashCode() ?: 0)
    result = 31 * result + bankSlipUrl.hashCode()
    result = 31 * result + creditCardId.hashCode()
    result = 31 * result + advertisementName.hashCode()
    result = 31 * result + bankSlipBarCode.hashCode()
    result = 31 * result + (if (isFavorite) 1 else 0)
    result = 31 * result + adId.hashCode()
    result = 31 * result + (adTax?.hashCode() ?: 0)
    // status and adminValidationAd are plain Ints, so their value is added as is, without a
    // hashCode call.
    result = 31 * result + status
    result = 31 * result + adminValidationAd
    result = 31 * result + (if (hasProposal) 1 else 0)
    // Every property in the equals chain has a matching line here. If a property is added to or
    // removed from the constructor, both methods and toString need the same change to stay in
    // step.
    return result
  }


}
