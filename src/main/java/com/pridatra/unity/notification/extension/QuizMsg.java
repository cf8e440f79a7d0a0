package com.pridatra.unity.notification.extension;

/**
 * One quiz of the stored contents; only its id is read here.
 */
public class QuizMsg {
    public int id;
}
