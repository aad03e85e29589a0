/*
 * Main screen that keeps the chosen school and fetches that school's meals for the current day.
 * The school is read as JSON from the "CONFIG" preferences that ConfigSchoolActivity writes. On
 * first launch with nothing stored, it opens that activity. Every onResume re-reads the stored
 * school and calls getMeals. getMeals sends a request only when no meals are held yet, or the day
 * or school code differs from the last successful fetch.
 */
package com.zalvidex.meals4students;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.text.SimpleDateFormat;
import java.util.Calendar;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class MainActivity extends AppCompatActivity {
    private ImageView btnConfig;

    /**
     * Stays null until onResume finds a stored school. While it is null, getMeals does nothing.
     */
    private School school = null;
    private MealInfo mealInfo;

    private APIInterface client;
    /**
     * date and schoolCode record the day and school of the last successful fetch. Their empty
     * initial values force the first fetch.
     */
    private String date = "";
    private String schoolCode = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        btnConfig = findViewById(R.id.config_sc);
        btnConfig.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent schoolConfig = new Intent(MainActivity.this,ConfigSchoolActivity.class);
                startActivity(schoolConfig);
            }
        });

        // 사용자 선택학교 조회
        SharedPreferences pref = getSharedPreferences("CONFIG",MODE_PRIVATE);
        String jsonSchool = pref.getString("SCHOOL","");

        client = APIClient.getClient().create(APIInterface.class);

        // An empty string is the default when "SCHOOL" was never saved, so the picker opens.
        // onResume still runs afterwards and shows its no-school toast.
        if(jsonSchool.equals(""))
            startActivity(new Intent(MainActivity.this,ConfigSchoolActivity.class));
    }

    /**
     * Fetches meals only when none are cached, or the school or the day has changed since the last
     * successful fetch. Does nothing while no school is set.
     */
    public void getMeals(){
        Calendar calendar = Calendar.getInstance();
        // Formats the device's current time as yyyyMMdd. That string is both sent as MLSV_YMD and
        // compared with date.
        String today = new SimpleDateFormat("yyyyMMdd").format(calendar.getTime());
        if(school==null)
            return;

        // Any one condition triggers a fetch. For example, choosing a different school on the same
        // day changes SD_SCHUL_CODE, so the mismatch with schoolCode forces a new request.
        if(mealInfo==null || date.equals("") || !today.equals(date) || !school.SD_SCHUL_CODE.equals(schoolCode)){ // 급식정보 업데이트
            Call<String> call = client.getMeals("YOUR_API_KEY","json",1,1000,school.ATPT_OFCDC_SC_CODE,school.SD_SCHUL_CODE,today);
            call.enqueue(new Callback<String>() {
                @Override
                public void onResponse(Call<String> call, Response<String> response) {
                    if(response.code()==200){
                        String body = response.body();
                        GsonBuilder gsonBuilder = new GsonBuilder();
                        gsonBuilder.registerTypeAdapter(MealInfo.class,new MealsDeserializer());
                        Gson gson = gsonBuilder.create();
                        mealInfo = gson.fromJson(body,MealInfo.class);

                        // date and schoolCode are set only after a 200 response, so a failed fetch
                        // is retried on the next call.
                        date = today;
                        // The code is taken from the request that was actually sent rather than
                        // from school. A school changed while the call was in flight therefore
                        // still mismatches and is fetched next time.
                        schoolCode = call.request().url().queryParameter("SD_SCHUL_CODE");
                        // Prints one line per meal, using MealInfo.toString.
                        System.out.println(mealInfo.toString());
                    }
                    else {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Toast.makeText(MainActivity.this,"정보를 가져오지 못했어요! ",Toast.LENGTH_SHORT).show();
                            }
                        });
                    }
                }

                @Override
                public void onFailure(Call<String> call, Throwable t) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(MainActivity.this,"정보를 가져오지 못했어요!",Toast.LENGTH_SHORT).show();
                        }
                    });
                }
            });
        }
    }


    @Override
    protected void onResume() {
        super.onResume();
        //데이터 갱신해주기..

        SharedPreferences pref = getSharedPreferences("CONFIG",MODE_PRIVATE);
        String jsonSchool = pref.getString("SCHOOL","");

        if(jsonSchool.equals("")){
            Toast.makeText(this,"선택하신 학교가 없습니다. 학교를 먼저 선택해주세요.",Toast.LENGTH_SHORT).show();
        }
        else{// 학교 변경 확인
            Gson gson = new Gson();
            // The school is re-read on every resume. When ConfigSchoolActivity finishes, this
            // activity resumes with the newly chosen school.
            school = gson.fromJson(jsonSchool,School.class);
        }
        // Runs even when nothing is stored. getMeals then returns at once unless a school was
        // loaded on an earlier resume.
        getMeals();
    }
}
