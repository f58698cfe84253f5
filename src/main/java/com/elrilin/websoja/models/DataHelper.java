/*
 * Keeps static caches of maturation and genetic records, loaded from the API on demand, and
 * answers search-as-you-type queries against them through android.widget.Filter. findMaturations
 * and findGenetic each start a load and then filter their cache; findSuggestions filters the
 * maturation suggestion names filled by that same maturation load, and getHistory returns some of
 * them marked as history. Filtering runs on the Filter's worker thread, and each listener gets its
 * list through publishResults on the UI thread. Matching is a case-insensitive prefix test in
 * every search.
 */
package com.elrilin.websoja.models;

import android.content.Context;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.elrilin.websoja.activities.BaseActivity;
import com.elrilin.websoja.api.API;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class DataHelper {

    private static List<Maturation> sMaturations = new ArrayList<>();
    /**
     * Replaced as a whole by the API response callback and read by filter worker threads; volatile
     * makes the new list visible to them.
     */
    private static volatile List<MaturationSuggestion> sMaturationSuggestions = new ArrayList<>();
    private static List<Genetic> sGenetics = new ArrayList<>();
    private static List<GeneticSuggestion> sGeneticSuggestions = new ArrayList<>();

    private static final String COLORS_FILE_NAME = "colors.json";


    /**
     * Walks the suggestions in order, sets each one's history flag and stops once count items are
     * taken, so 3 out of 5 gives the first three. The flags change on the shared cached objects. A
     * count of 0 or less never equals the list size after an add, so then every suggestion is
     * returned.
     */
    public static List<MaturationSuggestion> getHistory(Context context, int count) {
        List<MaturationSuggestion> suggestionList = new ArrayList<>();
        MaturationSuggestion maturationSuggestion;
        for (int i = 0; i < sMaturationSuggestions.size(); i++) {
            maturationSuggestion = sMaturationSuggestions.get(i);
            maturationSuggestion.setIsHistory(true);
            suggestionList.add(maturationSuggestion);
            if (suggestionList.size() == count) {
                break;
            }
        }
        return suggestionList;
    }

    /**
     * Clears, on every cached suggestion, the flag that getHistory sets.
     */
    public static void resetSuggestionsHistory() {
        for (MaturationSuggestion maturationSuggestion : sMaturationSuggestions) {
            maturationSuggestion.setIsHistory(false);
        }
    }

    /**
     * performFiltering runs on the Filter's worker thread, so the sleep of simulatedDelay
     * milliseconds delays only the result, not the caller. A limit of -1 means no cap.
     */
    public static void findSuggestions(Context context, String query, final int limit, final long simulatedDelay, final OnFindSuggestionsListener listener) {
        new android.widget.Filter() {
            @Override
            protected FilterResults performFiltering(final CharSequence constraint) {
                try {
                    Thread.sleep(simulatedDelay);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }

                resetSuggestionsHistory();

                List<MaturationSuggestion> suggestionList = new ArrayList<>();

                // A null or empty query gives an empty list rather than every suggestion. The
                // query "so" matches a body such as "Soft" because both sides are upper-cased.
                if (!(constraint == null || constraint.length() == 0)) {
                    for (MaturationSuggestion maturationSuggestion : sMaturationSuggestions) {
                        if (maturationSuggestion.getBody().toUpperCase().startsWith(constraint.toString().toUpperCase())) {
                            suggestionList.add(maturationSuggestion);
                            if (limit != -1 && suggestionList.size() == limit) {
                                break;
                            }
                        }
                    }
                }

                FilterResults results = new FilterResults();

                // With every flag just cleared, each comparison returns 0, and Collections.sort is
                // stable, so the order found is kept.
                Collections.sort(suggestionList, new Comparator<MaturationSuggestion>() {
                    @Override
                    public int compare(MaturationSuggestion lhs, MaturationSuggestion rhs) {
                        return lhs.getIsHistory() ? -1 : 0;
                    }
                });

                results.values = suggestionList;
                results.count = suggestionList.size();

                return results;
            }

            @Override
            protected void publishResults(CharSequence constraint, FilterResults results) {
                // The listener may be null; the result is then dropped.
                if (listener != null) {
                    listener.onResults((List<MaturationSuggestion>) results.values);
                }
            }
        }.filter(query);
    }

    public static void findMaturations(Context context, String query, final OnFindMaturationsListener listener) {
        // The load is asynchronous: the filter below reads the cache as it stands, so the first
        // query on an empty cache returns nothing and later queries see the loaded data.
        initMaturationList(context);
        new android.widget.Filter() {
            @Override
            protected FilterResults performFiltering(final CharSequence constraint) {

                List<Maturation> colorList = new ArrayList<>();

                if (!(constraint == null || constraint.length() == 0)) {
                    for (Maturation color : sMaturations) {
                        if (color.getName().toUpperCase().startsWith(constraint.toString().toUpperCase())) {
                            colorList.add(color);
                        }
                    }
                }

                FilterResults results = new FilterResults();
                results.values = colorList;
                results.count = colorList.size();
                return results;
            }

            @Override
            protected void publishResults(CharSequence constraint, FilterResults results) {
                if (listener != null) {
                    listener.onResults((List<Maturation>) results.values);
                }
            }
        }.filter(query);
    }

    public static void findGenetic(Context context, String query, final OnFindGeneticListener listener) {
        initGeneticList(context);
        new android.widget.Filter() {
            @Override
            protected FilterResults performFiltering(final CharSequence constraint) {

                List<Genetic> colorList = new ArrayList<>();

                if (!(constraint == null || constraint.length() == 0)) {
                    for (Genetic color : sGenetics) {
                        if (color.getName().toUpperCase().startsWith(constraint.toString().toUpperCase())) {
                            colorList.add(color);
                        }
                    }
                }

                FilterResults results = new FilterResults();
                results.values = colorList;
                results.count = colorList.size();
                return results;
            }

            @Override
            protected void publishResults(CharSequence constraint, FilterResults results) {
                if (listener != null) {
                    listener.onResults((List<Genetic>) results.values);
                }
            }
        }.filter(query);
    }

    private static void initMaturationList(final Context context){
        // The context must be a BaseActivity, or this cast throws ClassCastException.
        API.MaturationGet((BaseActivity) context, "1", new Response.Listener<ReturnMaturation>() {
            @Override
            public void onResponse(ReturnMaturation response) {
                List<MaturationSuggestion> suggestions = new ArrayList<>();
                for (Maturation maturation : response.getData()){
                   suggestions.add(new MaturationSuggestion(maturation.getName()));
                }

                // The lists are replaced only while empty, so once they hold data later responses
                // leave them as they are. Suggestions are swapped in as a new list, never appended.
                if (sMaturations.isEmpty()){
                    sMaturations = response.getData();
                    sMaturationSuggestions = suggestions;
                }
            }
        }, new Response.ErrorListener() {
            // Errors are ignored; the cache stays empty and the next findMaturations call requests
            // it again.
            @Override
            public void onErrorResponse(VolleyError error) {

            }
        });
    }

    private static void initGeneticList(final Context context){
        // Same cast rule as initMaturationList.
        API.GeneticGet((BaseActivity) context, "1", "500", "", new Response.Listener<ReturnGenetic>() {
            @Override
            public void onResponse(ReturnGenetic response) {
                for (Genetic maturation : response.getData()){
                    sGeneticSuggestions.add(new GeneticSuggestion(maturation.getName()));
                }

                // sGenetics follows the same empty-only replacement rule as the maturation cache.
                if (sGenetics.isEmpty()){
                    sGenetics = response.getData();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

            }
        });
    }

    /**
     * Each callback gets a list built fresh for its query, so keeping or changing that list does
     * not touch the caches.
     */
    public interface OnFindSuggestionsListener {
        void onResults(List<MaturationSuggestion> results);
    }

    public interface OnFindMaturationsListener {
        void onResults(List<Maturation> results);
    }

    public interface OnFindGeneticListener {
        void onResults(List<Genetic> results);
    }

}
