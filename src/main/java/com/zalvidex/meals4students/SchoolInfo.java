/*
 * Holds the school rows parsed by SchoolInfoDeserializer.
 */
package com.zalvidex.meals4students;

import java.util.ArrayList;

public class SchoolInfo {
    ArrayList<School> infos = new ArrayList<>();
}
