package com.zalvidex.meals4students;

import static android.content.Context.MODE_PRIVATE;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.text.SimpleDateFormat;
import java.util.Date;

public class MainActivityTest extends StandInTest {
    private static final String TODAY = new SimpleDateFormat("yyyyMMdd").format(new Date());
    /**
     * There is one row per school, so a fetch for 7530001 yields only 중식 and one for 7530002 only
     * 석식.
     */
    private static final String MEALS = "{\"schoolInfo\":[],\"mealServiceDietInfo\":["
            + "{\"ATPT_OFCDC_SC_CODE\":\"J10\",\"SD_SCHUL_CODE\":\"7530001\",\"MLSV_YMD\":\""
            + TODAY + "\",\"MMEAL_SC_NM\":\"중식\",\"DDISH_NM\":\"쌀밥<br/>김치\"},"
            + "{\"ATPT_OFCDC_SC_CODE\":\"J10\",\"SD_SCHUL_CODE\":\"7530002\",\"MLSV_YMD\":\""
            + TODAY + "\",\"MMEAL_SC_NM\":\"석식\",\"DDISH_NM\":\"국수\"}]}";

    private static ActivityController<MainActivity> launchWithSchool() {
        // commit stores the school synchronously, so it is in place before setup reads it.
        RuntimeEnvironment.getApplication().getSharedPreferences("CONFIG", MODE_PRIVATE).edit()
                .putString("SCHOOL", "{\"ATPT_OFCDC_SC_CODE\":\"J10\",\"SD_SCHUL_CODE\":\"7530001\",\"SCHUL_NM\":\"한빛고등학교\"}").commit();
        return Robolectric.buildActivity(MainActivity.class).setup();
    }

    @Test
    public void startWithoutSchoolOpensThePicker() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertEquals("선택하신 학교가 없습니다. 학교를 먼저 선택해주세요.", ShadowToast.getTextOfLatestToast());
        assertEquals(ConfigSchoolActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());

        // The config_sc button opens the picker too.
        main.findViewById(R.id.config_sc).performClick();
        assertEquals(ConfigSchoolActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void resumePrintsTodaysMealsOnceADayPerSchool() throws Exception {
        serve(MEALS, 0);
        PrintStream stdout = System.out;
        ByteArrayOutputStream printed = new ByteArrayOutputStream();
        // UTF-8 is used so the Korean text in the captured output compares equal. The finally
        // block restores System.out.
        System.setOut(new PrintStream(printed, true, "UTF-8"));
        try {
            ActivityController<MainActivity> main = launchWithSchool();
            // DDISH_NM is printed as served, with <br/> still in it.
            await(() -> printed.toString().contains("중식: 쌀밥<br/>김치"));

            main.pause().resume();
            Thread.sleep(300);
            ShadowLooper.idleMainLooper();
            assertEquals(1, neis.requests);

            // Another school picked on the same day is fetched on return.
            RuntimeEnvironment.getApplication().getSharedPreferences("CONFIG", MODE_PRIVATE).edit()
                    .putString("SCHOOL", "{\"ATPT_OFCDC_SC_CODE\":\"J10\",\"SD_SCHUL_CODE\":\"7530002\"}").commit();
            main.pause().resume();
            await(() -> printed.toString().contains("석식: 국수"));
        } finally {
            System.setOut(stdout);
        }
    }

    @Test
    public void failedFetchToastsAndIsAskedAgainOnResume() throws Exception {
        serve(MEALS, 0);
        int port = neis.port();
        neis.stop();
        ActivityController<MainActivity> main = launchWithSchool();
        await(() -> "정보를 가져오지 못했어요!".equals(ShadowToast.getTextOfLatestToast()));

        serve(MEALS, port);
        main.pause().resume();
        // A new NeisServer starts counting at 0, so one request means the resume retried after the
        // failure.
        await(() -> neis.requests == 1);
    }

    @Test
    public void mealsWithoutRowsAreEmpty() {
        Gson gson = new GsonBuilder().registerTypeAdapter(MealInfo.class, new MealsDeserializer()).create();
        // NEIS's INFO-200 no-data answer and a list holding only a head both decode to an empty
        // infos list.
        assertTrue(gson.fromJson("{\"RESULT\":{\"CODE\":\"INFO-200\"}}", MealInfo.class).infos.isEmpty());
        assertTrue(gson.fromJson("{\"mealServiceDietInfo\":[{\"head\":[]}]}", MealInfo.class).infos.isEmpty());
    }
}
