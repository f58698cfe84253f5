/*
 * Gson model of an account record as the server sends it, with one field per JSON key named in
 * @SerializedName and a plain getter and setter for each. Gson fills the private fields directly,
 * so any key missing from the JSON leaves its field null, including the Boolean and Long ones.
 * toString prints every field for logging.
 */
package com.elrilin.websoja.models;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class Auth {

    /**
     * Boxed Boolean: a null value here throws NullPointerException if a caller unboxes it to
     * boolean, for example in an if test.
     */
    @SerializedName("blocked")
    private Boolean mBlocked;
    @SerializedName("cep")
    private String mCep;
    @SerializedName("city")
    private String mCity;
    @SerializedName("cnpj")
    private String mCnpj;
    @SerializedName("complement")
    private String mComplement;
    /**
     * Gson builds this list from the JSON array; getContacts returns this same list object, so
     * changes made through it change this model.
     */
    @SerializedName("contacts")
    private List<Contact> mContacts;
    /**
     * Typed Object, so Gson picks the Java type from the JSON value: a string stays a String, a
     * number becomes a Double and a nested object becomes a map.
     */
    @SerializedName("cpf")
    private Object mCpf;
    @SerializedName("district")
    private String mDistrict;
    @SerializedName("email")
    private String mEmail;
    @SerializedName("fantasyName")
    private String mFantasyName;
    @SerializedName("firebaseId")
    private String mFirebaseId;
    @SerializedName("fullName")
    private String mFullName;
    @SerializedName("id")
    private String mId;
    @SerializedName("liveInTheFarm")
    private Boolean mLiveInTheFarm;
    @SerializedName("liveInTheUBS")
    private Boolean mLiveInTheUBS;
    /**
     * Object as for cpf; a JSON number such as 123 arrives as the Double 123.0, so printing it
     * adds a decimal part.
     */
    @SerializedName("mobile")
    private Object mMobile;
    @SerializedName("number")
    private String mNumber;
    /**
     * Same Object typing as mobile; callers must check the runtime type before casting.
     */
    @SerializedName("phone")
    private Object mPhone;
    @SerializedName("photo")
    private String mPhoto;
    @SerializedName("reason")
    private String mReason;
    @SerializedName("role")
    private String mRole;
    @SerializedName("state")
    private String mState;
    @SerializedName("street")
    private String mStreet;
    /**
     * Boxed Long, so a missing key gives null rather than zero.
     */
    @SerializedName("totalUnRead")
    private Long mTotalUnRead;

    public Boolean getBlocked() {
        return mBlocked;
    }

    /**
     * Setters store the value as given with no checks; null is accepted.
     */
    public void setBlocked(Boolean blocked) {
        mBlocked = blocked;
    }

    public String getCep() {
        return mCep;
    }

    public void setCep(String cep) {
        mCep = cep;
    }

    public String getCity() {
        return mCity;
    }

    public void setCity(String city) {
        mCity = city;
    }

    public String getCnpj() {
        return mCnpj;
    }

    public void setCnpj(String cnpj) {
        mCnpj = cnpj;
    }

    public String getComplement() {
        return mComplement;
    }

    public void setComplement(String complement) {
        mComplement = complement;
    }

    /**
     * Returns the field itself, not a copy, and may return null.
     */
    public List<Contact> getContacts() {
        return mContacts;
    }

    public void setContacts(List<Contact> contacts) {
        mContacts = contacts;
    }

    public Object getCpf() {
        return mCpf;
    }

    public void setCpf(Object cpf) {
        mCpf = cpf;
    }

    public String getDistrict() {
        return mDistrict;
    }

    public void setDistrict(String district) {
        mDistrict = district;
    }

    public String getEmail() {
        return mEmail;
    }

    public void setEmail(String email) {
        mEmail = email;
    }

    public String getFantasyName() {
        return mFantasyName;
    }

    public void setFantasyName(String fantasyName) {
        mFantasyName = fantasyName;
    }

    public String getFirebaseId() {
        return mFirebaseId;
    }

    public void setFirebaseId(String firebaseId) {
        mFirebaseId = firebaseId;
    }

    public String getFullName() {
        return mFullName;
    }

    public void setFullName(String fullName) {
        mFullName = fullName;
    }

    public String getId() {
        return mId;
    }

    public void setId(String id) {
        mId = id;
    }

    public Boolean getLiveInTheFarm() {
        return mLiveInTheFarm;
    }

    public void setLiveInTheFarm(Boolean liveInTheFarm) {
        mLiveInTheFarm = liveInTheFarm;
    }

    public Boolean getLiveInTheUBS() {
        return mLiveInTheUBS;
    }

    public void setLiveInTheUBS(Boolean liveInTheUBS) {
        mLiveInTheUBS = liveInTheUBS;
    }

    public Object getMobile() {
        return mMobile;
    }

    public void setMobile(Object mobile) {
        mMobile = mobile;
    }

    public String getNumber() {
        return mNumber;
    }

    public void setNumber(String number) {
        mNumber = number;
    }

    public Object getPhone() {
        return mPhone;
    }

    public void setPhone(Object phone) {
        mPhone = phone;
    }

    public String getPhoto() {
        return mPhoto;
    }

    public void setPhoto(String photo) {
        mPhoto = photo;
    }

    public String getReason() {
        return mReason;
    }

    public void setReason(String reason) {
        mReason = reason;
    }

    public String getRole() {
        return mRole;
    }

    public void setRole(String role) {
        mRole = role;
    }

    public String getState() {
        return mState;
    }

    public void setState(String state) {
        mState = state;
    }

    public String getStreet() {
        return mStreet;
    }

    public void setStreet(String street) {
        mStreet = street;
    }

    public Long getTotalUnRead() {
        return mTotalUnRead;
    }

    public void setTotalUnRead(Long totalUnRead) {
        mTotalUnRead = totalUnRead;
    }

    /**
     * String fields are wrapped in single quotes even when null, so a missing city prints as
     * mCity='null'; Object and boxed fields print without quotes.
     */
    @Override
    public String toString() {
        return "Auth{" +
                "mBlocked=" + mBlocked +
                ", mCep='" + mCep + '\'' +
                ", mCity='" + mCity + '\'' +
                ", mCnpj='" + mCnpj + '\'' +
                ", mComplement='" + mComplement + '\'' +
                ", mContacts=" + mContacts +
                ", mCpf=" + mCpf +
                ", mDistrict='" + mDistrict + '\'' +
                ", mEmail='" + mEmail + '\'' +
                ", mFantasyName='" + mFantasyName + '\'' +
                ", mFirebaseId='" + mFirebaseId + '\'' +
                ", mFullName='" + mFullName + '\'' +
                ", mId='" + mId + '\'' +
                ", mLiveInTheFarm=" + mLiveInTheFarm +
                ", mLiveInTheUBS=" + mLiveInTheUBS +
                ", mMobile=" + mMobile +
                ", mNumber='" + mNumber + '\'' +
                ", mPhone=" + mPhone +
                ", mPhoto='" + mPhoto + '\'' +
                ", mReason='" + mReason + '\'' +
                ", mRole='" + mRole + '\'' +
                ", mState='" + mState + '\'' +
                ", mStreet='" + mStreet + '\'' +
                ", mTotalUnRead=" + mTotalUnRead +
                '}';
    }
}
