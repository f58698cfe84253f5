/*
 * Wraps a maturation name for the floating search view together with a flag that tells whether it
 * came from history. writeToParcel writes the name and then the flag as an int, and CREATOR reads
 * them back in that order and sets the flag directly on the new object, so the two must stay in
 * step.
 */
package com.elrilin.websoja.models;

import android.os.Parcel;

import com.arlib.floatingsearchview.suggestions.model.SearchSuggestion;

/**
 * A maturation name offered as a suggestion by the floating search view (see DataHelper).
 */
public class MaturationSuggestion implements SearchSuggestion {

    private final String name;
    /**
     * False unless setIsHistory sets it or a parcel carries a nonzero flag.
     */
    private boolean isHistory = false;

    public MaturationSuggestion(String name) {
        this.name = name;
    }

    public void setIsHistory(boolean isHistory) {
        this.isHistory = isHistory;
    }

    public boolean getIsHistory() {
        return isHistory;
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
        // The flag is kept as an int, 1 for true and 0 for false; CREATOR reads any nonzero value
        // as true.
        dest.writeInt(isHistory ? 1 : 0);
    }

    public static final Creator<MaturationSuggestion> CREATOR = new Creator<MaturationSuggestion>() {
        @Override
        public MaturationSuggestion createFromParcel(Parcel in) {
            // The name is read first because it was written first, and the flag int follows it.
            MaturationSuggestion suggestion = new MaturationSuggestion(in.readString());
            suggestion.isHistory = in.readInt() != 0;
            return suggestion;
        }

        @Override
        public MaturationSuggestion[] newArray(int size) {
            return new MaturationSuggestion[size];
        }
    };
}
