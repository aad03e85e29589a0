package com.zalvidex.meals4students;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

public class MainActivityTest extends StandInTest {
    @Test
    public void startWithoutSchoolOpensThePicker() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertEquals("선택하신 학교가 없습니다. 학교를 먼저 선택해주세요.", ShadowToast.getTextOfLatestToast());
        assertEquals(ConfigSchoolActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());

        main.findViewById(R.id.config_sc).performClick();
        assertEquals(ConfigSchoolActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }
}
