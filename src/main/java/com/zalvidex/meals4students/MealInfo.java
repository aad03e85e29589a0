package com.zalvidex.meals4students;

import java.util.ArrayList;

/**
 * Holds the meal rows and is left empty when the response contains none.
 */
public class MealInfo {
    ArrayList<Meal> infos = new ArrayList<>();

    /** Each meal's name and dishes, a line each, as they come. */
    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        for(Meal meal : infos){
            if(sb.length()>0)
                sb.append("\n");
            sb.append(meal.MMEAL_SC_NM).append(": ").append(meal.DDISH_NM);
        }
        return sb.toString();
    }
}
