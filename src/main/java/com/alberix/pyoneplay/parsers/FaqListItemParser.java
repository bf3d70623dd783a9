package com.alberix.pyoneplay.parsers;

/**
 * One FAQ entry: its numeric id, the question and the answer as HTML.
 */
public class FaqListItemParser {

    private int id;
    private String question;
    private String answer;

    public int getId() {
        return id;
    }

    public String getQuestion() {
        return question;
    }

    public String getAnswer() {
        return answer;
    }
}
