// Replacement for Cloud Firestore's DocumentSnapshot, written from its callers in this project: a
// copy of one document's data at one moment (null data: no such document).
package com.google.firebase.firestore;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

public class DocumentSnapshot {

    /** Dates go through as milliseconds, so none of their precision is lost. */
    private static final Gson GSON = new GsonBuilder().registerTypeHierarchyAdapter(Date.class, new TypeAdapter<Date>() {
        @Override
        public void write(JsonWriter out, Date value) throws IOException {
            if (value == null) {
                out.nullValue();
            } else {
                out.value(value.getTime());
            }
        }

        @Override
        public Date read(JsonReader in) throws IOException {
            if (in.peek() == JsonToken.NULL) {
                in.nextNull();
                return null;
            }
            return new Date(in.nextLong());
        }
    }).create();

    final String id;
    final Map<String, Object> data;

    DocumentSnapshot(String id, Map<String, Object> data) {
        this.id = id;
        this.data = data;
    }

    public Map<String, Object> getData() {
        return data == null ? null : new HashMap<>(data);
    }

    public Object get(String field) {
        return data == null ? null : data.get(field);
    }

    /** The document's fields copied by name into a new object of the class. */
    public <T> T toObject(Class<T> valueType) {
        return data == null ? null : GSON.fromJson(GSON.toJsonTree(data), valueType);
    }
}
