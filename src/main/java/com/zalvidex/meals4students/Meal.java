/*
 * One meal row from the meal reply. Gson fills each public field from the JSON key with the same
 * name.
 */
package com.zalvidex.meals4students;

public class Meal {
    public String ATPT_OFCDC_SC_CODE;
    public String ATPT_OFCDC_SC_NM;
    public String SD_SCHUL_CODE;
    public String SCHUL_NM;
    public String MMEAL_SC_CODE;
    public String MMEAL_SC_NM;
    public String MLSV_YMD;
    public String MLSV_FGR;
    public String DDISH_NM;
    public String ORPLC_INFO;
    public String CAL_INFO;
    public String NTR_INFO;
    public String MLSV_FROM_YMD;
    public String MLSV_TO_YMD;


}
