// Stand-in for kosalgeek's JsonConverter (not served): turns a JSON array into a list of objects, through Gson.
package com.kosalgeek.android.json;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import java.util.ArrayList;

public class JsonConverter<T> {

    public ArrayList<T> toArrayList(String jsonString, Class<T> tClass) {
        Gson gson = new Gson();
        ArrayList<T> list = new ArrayList<T>();
        for (JsonElement element : JsonParser.parseString(jsonString).getAsJsonArray()) {
            list.add(gson.fromJson(element, tClass));
        }
        return list;
    }
}
