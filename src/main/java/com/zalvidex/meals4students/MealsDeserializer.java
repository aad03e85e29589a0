/*
 * Turns a meal reply into a MealInfo. Rows are read from element 1 of the "mealServiceDietInfo"
 * array, and the list is empty otherwise.
 */
package com.zalvidex.meals4students;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class MealsDeserializer implements JsonDeserializer<MealInfo> {
    @Override
    public MealInfo deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
        MealInfo mi = new MealInfo();
        // The list starts empty, so a reply without usable rows still gives callers a non-null
        // list.
        mi.infos = new ArrayList<>();

        JsonObject jsonObject = json.getAsJsonObject();
        JsonArray jsonArray = (JsonArray)jsonObject.get("mealServiceDietInfo");

        // At least two elements are required because only the second one, at index 1, is read. A
        // missing key yields null here and also leaves the list empty.
        if(jsonArray!=null && jsonArray.size()>1){
            Gson gson = new Gson();
            JsonObject jo = (JsonObject) jsonArray.get(1);

            Type listType = new TypeToken<List<Meal>>(){}.getType();
            // A plain Gson parses the "row" array straight into Meal objects by field name.
            mi.infos = gson.fromJson(jo.get("row"),listType);
        }

        return mi;
    }
}
