/*
 * Receives a loaded question list with its topic, one question, or a load failure.
 */
package com.renlara.earningapp;

import java.util.ArrayList;

public interface LoadCallbackQuestionList {
    void onQuestionListLoaded(ArrayList<Question> questions,String topicName);

    void onQuestionLoaded(Question question);

    void onQuestionError();
}
