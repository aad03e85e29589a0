/*
 * Lets the user find a school and save it as the app's chosen school. A keyword of at least two
 * characters and a region picked in the spinner are sent through APIInterface.getSchool.
 * SchoolInfoDeserializer turns the reply into School rows, and they are shown through
 * ListViewAdapter1. Tapping a row asks for confirmation, then stores that School as JSON under
 * "SCHOOL" in the "CONFIG" preferences and closes. MainActivity reads that same key on resume.
 */
package com.zalvidex.meals4students;

import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ConfigSchoolActivity extends AppCompatActivity {

    private ListView listView;
    private EditText mTextKeyword;
    private ImageView mBtnImage;
    private Spinner mSpinner;
    private LinearLayout noSearchLayout;

    /**
     * The same ArrayList is handed to adapter1, and adapter1.setItems refills it in place, so this
     * field always mirrors the rows on screen.
     */
    private ArrayList<School> list;
    private ListViewAdapter1 adapter1;
    private APIInterface client;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_config);

        // One Retrofit client is built per activity and reused for every search.
        client = APIClient.getClient().create(APIInterface.class);

        mTextKeyword = findViewById(R.id.keyword);
        mBtnImage = findViewById(R.id.btn_search);
        mSpinner = findViewById(R.id.spinner1);
        listView = findViewById(R.id.listview1);
        noSearchLayout = findViewById(R.id.nosearch_layout);

        list = new ArrayList<School>();
        adapter1 = new ListViewAdapter1(this, R.layout.listview_layout, list);
        listView.setAdapter(adapter1);

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The tapped School is captured as final so the dialog's button listener can
                // serialize it later.
                final School selectedSchool = (School) adapter1.getItem(position);
                new AlertDialog.Builder(ConfigSchoolActivity.this)
                        .setMessage("[" + selectedSchool.SCHUL_NM + "] 로 설정하시겠어요?")
                        .setPositiveButton("네!", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // A plain Gson is enough here because School is a flat object of
                                // string fields. MainActivity parses it back with a plain Gson
                                // too.
                                Gson gson = new Gson();
                                String json = gson.toJson(selectedSchool);
                                SharedPreferences pref = getSharedPreferences("CONFIG",MODE_PRIVATE);
                                SharedPreferences.Editor editor = pref.edit();
                                editor.putString("SCHOOL",json);
                                // commit writes the JSON before returning, so the choice is stored
                                // by the time finish() sends the user back.
                                editor.commit();

                                finish();
                            }
                        })
                        .setNegativeButton("아니요", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                            }
                        })
                        .show();
            }
        });


        mBtnImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Searches are refused below two characters. For example, a one-letter keyword
                // only shows the toast and sends no request.
                if(mTextKeyword.getText().toString().length()<2){
                    Toast.makeText(ConfigSchoolActivity.this,"검색어를 두 글자 이상 적어주세요!",Toast.LENGTH_SHORT).show();
                    return;
                }

                int region = mSpinner.getSelectedItemPosition();
                // The spinner position indexes this 17-entry table, so the spinner's entries must
                // be in the same order and no more than 17. For example, position 0 yields "B" +
                // "10" = "B10", sent as ATPT_OFCDC_SC_CODE.
                String[] atptCode = new String[]{"B","C","D","E","F","G","H","I","J","K","M","N","P","Q","R","S","T"};
                String atptOfcdcScCode = atptCode[region] + "10";

                // The raw keyword text is sent as SCHUL_NM, with 1 and 1000 as pIndex and pSize.
                Call<String> call = client.getSchool("YOUR_API_KEY","json",1,1000,atptOfcdcScCode,mTextKeyword.getText().toString());
                call.enqueue(new Callback<String>() {
                    @Override
                    public void onResponse(Call<String> call, Response<String> response) {
                        // Only an HTTP 200 reply is parsed. Any other status, or a network failure
                        // in onFailure, just shows the same toast and leaves the current list
                        // unchanged.
                        if(response.code()==200){
                            String body = response.body();
                            GsonBuilder gsonBuilder = new GsonBuilder();
                            // The custom deserializer is registered because the rows sit inside
                            // the "schoolInfo" array rather than at the top level of the body.
                            gsonBuilder.registerTypeAdapter(SchoolInfo.class,new SchoolInfoDeserializer());
                            Gson gson = gsonBuilder.create();
                            SchoolInfo si = gson.fromJson(body,SchoolInfo.class);
                            // setItems replaces the whole list, so each search discards the
                            // previous results. notifyDataSetChanged must follow so the ListView
                            // redraws.
                            adapter1.setItems(si.infos);
                            adapter1.notifyDataSetChanged();
                            // Checking list works because setItems filled this same list. An empty
                            // result shows a toast plus the no-result layout.
                            if(list.size()==0) {
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        Toast.makeText(ConfigSchoolActivity.this,"검색조건에 해당하는 학교가 없어요! ",Toast.LENGTH_SHORT).show();
                                    }
                                });

                                noSearchLayout.setVisibility(View.VISIBLE);
                            }
                            else{
                                // 검색 성공.. 키보드 가려주기..
                                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                                // With no focused view there is no window token to pass, so a
                                // throwaway View stands in for it.
                                View view = ConfigSchoolActivity.this.getCurrentFocus();
                                if (view == null) {
                                    view = new View(ConfigSchoolActivity.this);
                                }
                                imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
                                // The no-result layout is hidden again once a later search finds
                                // schools.
                                noSearchLayout.setVisibility(View.GONE);
                            }

                        }
                        else {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    Toast.makeText(ConfigSchoolActivity.this,"정보를 가져오지 못했어요! ",Toast.LENGTH_SHORT).show();
                                }
                            });
                        }
                    }

                    @Override
                    public void onFailure(Call<String> call, Throwable t) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Toast.makeText(ConfigSchoolActivity.this,"정보를 가져오지 못했어요!",Toast.LENGTH_SHORT).show();
                            }
                        });
                    }
                });

            }
        });
    }
}
