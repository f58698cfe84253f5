/*
 * Wraps one name for the floating search view, which displays getBody and keeps suggestions as
 * Parcelables. The parcel holds only that name: writeToParcel writes it and CREATOR reads it back
 * into a new suggestion.
 */
package com.elrilin.websoja.models;

import android.os.Parcel;

import com.arlib.floatingsearchview.suggestions.model.SearchSuggestion;

/**
 * A genetic name offered as a suggestion by the floating search view (see DataHelper).
 */
public class GeneticSuggestion implements SearchSuggestion {

    private final String name;

    public GeneticSuggestion(String name) {
        this.name = name;
    }

    @Override
    public String getBody() {
        return name;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(name);
    }

    /**
     * Reads the single string that writeToParcel wrote; a null name comes back null.
     */
    public static final Creator<GeneticSuggestion> CREATOR = new Creator<GeneticSuggestion>() {
        @Override
        public GeneticSuggestion createFromParcel(Parcel in) {
            return new GeneticSuggestion(in.readString());
        }

        @Override
        public GeneticSuggestion[] newArray(int size) {
            return new GeneticSuggestion[size];
        }
    };
}
