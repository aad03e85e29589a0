package com.zalvidex.meals4students;

import static android.content.Context.MODE_PRIVATE;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

public class ConfigSchoolActivityTest extends StandInTest {
    // Region 8 of the spinner is 경기 (J10).
    private static final String SCHOOLS = "{\"mealServiceDietInfo\":[],\"schoolInfo\":["
            + "{\"ATPT_OFCDC_SC_CODE\":\"J10\",\"SD_SCHUL_CODE\":\"7530001\",\"SCHUL_NM\":\"한빛초등학교\",\"ORG_RDNZC\":\"16001\",\"ORG_RDNMA\":\"경기도 수원시 1\"},"
            + "{\"ATPT_OFCDC_SC_CODE\":\"J10\",\"SD_SCHUL_CODE\":\"7530002\",\"SCHUL_NM\":\"한빛중학교\",\"ORG_RDNZC\":\"16002\",\"ORG_RDNMA\":\"경기도 수원시 2\"},"
            + "{\"ATPT_OFCDC_SC_CODE\":\"J10\",\"SD_SCHUL_CODE\":\"7530003\",\"SCHUL_NM\":\"한빛고등학교\",\"ORG_RDNZC\":\"16003\",\"ORG_RDNMA\":\"경기도 수원시 3\"},"
            + "{\"ATPT_OFCDC_SC_CODE\":\"J10\",\"SD_SCHUL_CODE\":\"7530004\",\"SCHUL_NM\":\"새봄중학교\",\"ORG_RDNZC\":\"16004\",\"ORG_RDNMA\":\"경기도 수원시 4\"},"
            + "{\"ATPT_OFCDC_SC_CODE\":\"B10\",\"SD_SCHUL_CODE\":\"7010001\",\"SCHUL_NM\":\"한빛중학교\",\"ORG_RDNZC\":\"04524\",\"ORG_RDNMA\":\"서울특별시 중구\"}]}";

    /**
     * Picks spinner index 8 and asserts it reads 경기, so a change to the spinner's entries fails
     * here rather than as a wrong count later. Then it types the keyword and clicks search. The
     * returned list fills only once the answer's callback runs on the main looper, so callers
     * still have to await it.
     */
    private static ListView search(ConfigSchoolActivity config, String keyword) {
        Spinner region = config.findViewById(R.id.spinner1);
        region.setSelection(8);
        assertEquals("경기", region.getSelectedItem());
        ((EditText) config.findViewById(R.id.keyword)).setText(keyword);
        config.findViewById(R.id.btn_search).performClick();
        return config.findViewById(R.id.listview1);
    }

    /**
     * Builds row i straight from the adapter with no view to reuse, so it does not rely on the
     * ListView having laid out its children. It checks the name, the location as zip code, a space
     * and the address, and which drawable the tag background came from.
     */
    private static void assertRow(ListView list, int i, String name, String location, int background) {
        View row = list.getAdapter().getView(i, null, list);
        assertEquals(name, ((TextView) row.findViewById(R.id.school_nm)).getText().toString());
        assertEquals(location, ((TextView) row.findViewById(R.id.school_loc)).getText().toString());
        // getCreatedFromResId gives the resource id the background drawable was loaded from, which
        // is how the school kind shows in a row.
        assertEquals(background, shadowOf(row.findViewById(R.id.layout_tag).getBackground()).getCreatedFromResId());
    }

    @Test
    public void searchShowsTheRegionsSchoolsByKind() throws Exception {
        serve(SCHOOLS, 0);
        ConfigSchoolActivity config = Robolectric.buildActivity(ConfigSchoolActivity.class).setup().get();
        ListView list = search(config, "한빛");
        await(() -> list.getCount() > 0);

        // Of the five served rows only three match "한빛" in J10. 새봄중학교 lacks the keyword, and the
        // B10 한빛중학교 is dropped by the region code. They keep the served order: elementary, middle,
        // high, on rect11, rect12 and rect13.
        assertEquals(3, list.getCount());
        assertRow(list, 0, "한빛초등학교", "16001 경기도 수원시 1", R.drawable.rect11);
        assertRow(list, 1, "한빛중학교", "16002 경기도 수원시 2", R.drawable.rect12);
        assertRow(list, 2, "한빛고등학교", "16003 경기도 수원시 3", R.drawable.rect13);
    }

    @Test
    public void shortKeywordSendsNothingAndNoMatchShowsTheNoticeUntilRowsCome() throws Exception {
        serve(SCHOOLS, 0);
        ConfigSchoolActivity config = Robolectric.buildActivity(ConfigSchoolActivity.class).setup().get();
        // "한" is a single character, so the activity only toasts and sends no request, as the
        // request count of 1 further down shows.
        search(config, "한");
        assertEquals("검색어를 두 글자 이상 적어주세요!", ShadowToast.getTextOfLatestToast());

        ListView list = search(config, "없는학교");
        // The wait is on the notice's visibility, since the list count is 0 both before and after
        // an empty answer.
        await(() -> config.findViewById(R.id.nosearch_layout).getVisibility() == View.VISIBLE);
        assertEquals("검색조건에 해당하는 학교가 없어요! ", ShadowToast.getTextOfLatestToast());
        assertEquals(0, list.getCount());
        assertEquals(1, neis.requests);

        search(config, "한빛");
        // A later search with matches must hide the notice again and fill the list.
        await(() -> config.findViewById(R.id.nosearch_layout).getVisibility() == View.GONE);
        assertEquals(3, list.getCount());
    }

    @Test
    public void failedSearchToasts() throws Exception {
        serve(SCHOOLS, 0);
        // The server is stopped before the search, so the call cannot connect and the activity's
        // failure path shows the toast.
        neis.stop();
        ConfigSchoolActivity config = Robolectric.buildActivity(ConfigSchoolActivity.class).setup().get();
        search(config, "한빛");
        await(() -> "정보를 가져오지 못했어요!".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void pickingASchoolAsksThenSavesItAndCloses() throws Exception {
        serve(SCHOOLS, 0);
        ConfigSchoolActivity config = Robolectric.buildActivity(ConfigSchoolActivity.class).setup().get();
        // "한빛중" matches only the J10 한빛중학교, so position 0 is school 7530002.
        ListView list = search(config, "한빛중");
        await(() -> list.getCount() > 0);
        SharedPreferences pref = config.getSharedPreferences("CONFIG", MODE_PRIVATE);

        list.performItemClick(null, 0, 0);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("[한빛중학교] 로 설정하시겠어요?", ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        // Cancelling must neither write SCHOOL nor finish. idleMainLooper runs the posted dialog
        // handling before the checks.
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertFalse(pref.contains("SCHOOL"));
        assertFalse(config.isFinishing());

        list.performItemClick(null, 0, 0);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        // The school is stored as Gson JSON under SCHOOL, so decoding it back checks both codes
        // that later meal requests need.
        School saved = new com.google.gson.Gson().fromJson(pref.getString("SCHOOL", ""), School.class);
        assertEquals("7530002", saved.SD_SCHUL_CODE);
        assertEquals("J10", saved.ATPT_OFCDC_SC_CODE);
        assertTrue(config.isFinishing());
    }
}
