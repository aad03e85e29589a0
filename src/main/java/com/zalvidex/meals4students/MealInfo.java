package com.zalvidex.meals4students;

import java.util.ArrayList;

/**
 * Holds the meal rows and is left empty when the response contains none.
 */
public class MealInfo {
    ArrayList<Meal> infos = new ArrayList<>();
}
