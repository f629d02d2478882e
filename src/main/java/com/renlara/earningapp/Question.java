/*
 * Holds one quiz question. The constructor takes the question text first, then four options and
 * the answer. A fifth option and an explanation can be set later and stay null until then.
 */
package com.renlara.earningapp;

public class Question {
    String option_1;
    String option_2;
    String option_3;
    String option_4;
    String option_5;
    String question_value;
    String answer;
    String explanation;

    public Question(String question_value, String option_1, String option_2, String option_3, String option_4, String answer){
        this.option_1 = option_1;
        this.option_2 = option_2;
        this.option_3 = option_3;
        this.option_4 = option_4;
        this.question_value = question_value;
        this.answer = answer;

    }
    public void setOption_5(String option_5) {
        this.option_5 = option_5;
    }

    public void setExplanation(String explanation) {
        this.explanation = explanation;
    }
}
