/*
 * Loads a question list from the server and reports the result to a LoadCallbackQuestionList. The
 * background step only clears the list and queues a Volley request. The outcome arrives later
 * through Volley's listeners. On success they call onQuestionListLoaded with every parsed question
 * and the topic name. On a network failure, unreadable JSON or an empty list they call
 * onQuestionError. isMath chooses between the math URL and the general question URL.
 */
package com.renlara.earningapp;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.util.Log;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LoadQuestionListAysnc extends AsyncTask<Void, Void, Void> {
    Context context;
    ArrayList<Question> questionArrayList;
    String topic_Name;
    LoadCallbackQuestionList loadCallbackQuestionList;
    SharedPreferences sharedPreferences;
    SharedPreferences.Editor editor;
    int position = 0;
    boolean isFirst = true;
    boolean isMath=false;

    public LoadQuestionListAysnc(Context context, String topic_Name, LoadCallbackQuestionList loadCallbackQuestionList,boolean isMath) {
        this.context = context;
        this.loadCallbackQuestionList = loadCallbackQuestionList;
        this.topic_Name = topic_Name;
        questionArrayList = new ArrayList<>();
        sharedPreferences = context.getSharedPreferences("question_number", Activity.MODE_PRIVATE);
        editor = sharedPreferences.edit();
        // The saved "position" is read from the same preferences file that HomeActivity uses.
        position = sharedPreferences.getInt("position", 0);
        this.isMath = isMath;
    }

    @Override
    protected Void doInBackground(Void... voids) {
        questionArrayList.clear();
        makeJsonArrayRequest();
        return null;
    }


    /**
     * Expects a "question" array whose objects carry question_value, option_1 to option_4 and
     * answer. Each object becomes one Question, added in array order.
     */
    private void makeJsonArrayRequest() {
        RequestQueue requestQueue = Volley.newRequestQueue(context);
        String url;
        if(isMath ){
            url=context.getResources().getString(R.string.math_url);
        }else{
            url= context.getResources().getString(R.string.question_url);
        }

        JsonObjectRequest json = new JsonObjectRequest(url, null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                // The queue serves only this one request, so it is stopped as soon as an answer
                // arrives.
                requestQueue.stop();
                try {
                    JSONArray jsonArray = response.getJSONArray("question");
                    // An empty list has no question to show, like unreadable data.
                    if (jsonArray.length() == 0) {
                        throw new JSONException("No question");
                    }
                    // A missing key in any entry throws, which leads to onQuestionError. The
                    // questions parsed before it are never handed over, because the list is passed
                    // on only after the loop ends.
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject jsonObject = jsonArray.getJSONObject(i);
                        Question question = new Question(
                                jsonObject.getString("question_value"),
                                jsonObject.getString("option_1"),
                                jsonObject.getString("option_2"),
                                jsonObject.getString("option_3"),
                                jsonObject.getString("option_4"),
                                jsonObject.getString("answer")
                        );
                        questionArrayList.add(question);

                        Log.d("TAG", "Question data " + i + question.question_value);
                        if(isFirst) {
                            isFirst=false;
                        }
                    }
                    loadCallbackQuestionList.onQuestionListLoaded(questionArrayList,topic_Name);
                } catch (JSONException e) {
                    loadCallbackQuestionList.onQuestionError();
                }
            }
        }, new Response.ErrorListener() {
            // A failed request has no question to show either.
            @Override
            public void onErrorResponse(VolleyError error) {
                requestQueue.stop();
                loadCallbackQuestionList.onQuestionError();
            }
        });

        requestQueue.add(json);
    }


}
