/*
 * Flat record of one school, mapped field-by-field from JSON. It is saved to and restored from
 * preferences as a whole, and the app reads only a few of these fields.
 */
package com.zalvidex.meals4students;

public class School {
    public String ATPT_OFCDC_SC_CODE;
    public String ATPT_OFCDC_SC_NM;
    public String SD_SCHUL_CODE;
    public String SCHUL_NM;
    public String ENG_SCHUL_NM;
    public String SCHUL_KND_SC_NM;
    public String LCTN_SC_NM;
    public String JU_ORG_NM;
    public String FOND_SC_NM;
    public String ORG_RDNZC;
    public String ORG_RDNMA;
    public String ORG_RDNDA;
    public String ORG_TELNO;
    public String HMPG_ADRES;
    public String COEDU_SC_NM;
    public String ORG_FAXNO;
    public String HS_SC_NM;
    public String INDST_SPECL_CCCCL_EXST_YN;
    public String HS_GNRL_BUSNS_SC_NM;
    public String SPCLY_PURPS_HS_ORD_NM;
    public String ENE_BFE_SEHF_SC_NM;
    public String DGHT_SC_NM;
    public String FOND_YMD;
    public String FOAS_MEMRD;
    public String LOAD_DTM;
}
