/*
 * Keeps quiz notification data in shared preferences: a JSON list of quiz messages and a history
 * of recently picked quiz ids, both stored encrypted through AESEncrypt, plus a plain counter of
 * received quiz notifications. getQuizMessage reads both encrypted values, picks a random quiz
 * while trying to avoid the last three ids, and saves the updated history, so each call changes
 * stored state.
 */
package com.pridatra.unity.notification.extension;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.pridatra.unity.notification.utils.AESEncrypt;
import com.pridatra.unity.notification.utils.SharedPreferencesUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class QuizNotification {
    private static class QuizNotificationFactory {
        private static QuizNotification quiz = new QuizNotification();
    }

    public static QuizNotification getInstance() {
        return QuizNotificationFactory.quiz;
    }

    private static final String KEY_SDK_NOTIFICATION_QUIZ_SEND_COUNT = "sdk_notification_quiz_send_count";
    private static final String KEY_SDK_NOTIFICATION_QUIZ_CONTENTS = "sdk_notification_quiz_contents";
    private static final String KEY_SDK_NOTIFICATION_QUIZ_IDS = "sdk_notification_quiz_ids";

    // AES key for the stored quiz values
    private static final String AES_KEY = "YOUR_AES_KEY";

    /**
     * An empty stored value, including a missing key read with the "" default, is returned without
     * decrypting.
     */
    private static String getString(Context ctx, String name) {
        String string = SharedPreferencesUtils.getInstance(ctx).get(name, "");
        if (TextUtils.isEmpty(string)) {
            return string;
        }
        return AESEncrypt.decrypt(string, AES_KEY);
    }

    private static void saveString(Context ctx, String name, String value) {
        String valEnc = AESEncrypt.encrypt(value, AES_KEY);
        SharedPreferencesUtils.getInstance(ctx).save(name, valEnc);
    }

    /**
     * Stores the string encrypted under the contents key; getQuizMessage parses it as a JSON array
     * of QuizMsg.
     */
    public void addQuizContent(Context context, String quizContents) {
        saveString(context, KEY_SDK_NOTIFICATION_QUIZ_CONTENTS, quizContents);
    }

    public void addQuizNotificationReceiveCount(Context ctx) {
        int count = SharedPreferencesUtils.getInstance(ctx).get(KEY_SDK_NOTIFICATION_QUIZ_SEND_COUNT, 0);
        SharedPreferencesUtils.getInstance(ctx).save(KEY_SDK_NOTIFICATION_QUIZ_SEND_COUNT, (count + 1));
    }

    public QuizMsg getQuizMessage(Context ctx) {
        String quizContents = QuizNotification.getString(ctx, KEY_SDK_NOTIFICATION_QUIZ_CONTENTS);
        String quizIds = QuizNotification.getString(ctx, KEY_SDK_NOTIFICATION_QUIZ_IDS);
        List<Integer> quizIdsList = new ArrayList<>();
        // The history is stored as ids joined by '-', so "4-7-9" becomes [4, 7, 9].
        if (!TextUtils.isEmpty(quizIds) && quizIds.length() > 0) {
            String[] split = quizIds.split("-");
            for (String id : split) {
                quizIdsList.add(Integer.parseInt(id));
            }
        }

        Gson gson = new Gson();
        List<QuizMsg> msgInfoList = gson.fromJson(quizContents, new TypeToken<List<QuizMsg>>() {
        }.getType());
        // If nothing is stored or the list is empty, returns null and leaves the history
        // unchanged.
        if (msgInfoList == null || msgInfoList.size() == 0) {
            return null;
        }
        QuizMsg quizMsg = null;
        Random random = new Random();
        // pick a random quiz, avoiding recently shown ids for a limited number of tries
        int retryCount = 20;
        // Draws at most 20 times; --retryCount makes the twentieth draw final even if its id is
        // recent, for example when every quiz id is already in the history.
        do {
            quizMsg = msgInfoList.get(random.nextInt(msgInfoList.size()));
        } while (quizIdsList.contains(quizMsg.id) && --retryCount > 0);

        // The pick is appended even if it was a repeat, and the oldest id is dropped past three:
        // [4, 7, 9] plus 2 gives [7, 9, 2].
        quizIdsList.add(quizMsg.id);
        if (quizIdsList.size() > 3) {
            quizIdsList.remove(0);
        }
        // Rebuilds the '-' form read above, such as "7-9-2", with no trailing separator.
        StringBuffer idBuffer = new StringBuffer();
        for (int i = 0; i < quizIdsList.size(); i++) {
            idBuffer.append(quizIdsList.get(i));
            if ((i + 1) < quizIdsList.size()) {
                idBuffer.append('-');
            }
        }
        saveString(ctx, KEY_SDK_NOTIFICATION_QUIZ_IDS, idBuffer.toString());
        return quizMsg;
    }

    public int getQuizNotificationReceiveCount(Context ctx) {
        int count = SharedPreferencesUtils.getInstance(ctx).get(KEY_SDK_NOTIFICATION_QUIZ_SEND_COUNT, 0);
        return count;
    }
}
