/*
 * Keeps one TextToSpeech engine per process and queues Chinese phrases on it. Until onInit reports
 * success, requested phrases are stored in mPending. On success the language is set and that
 * backlog is spoken in order. mReady and mPending are guarded by the instance lock.
 */
package com.bellator.order.util.xunfeike;

import android.content.Context;
import android.speech.tts.TextToSpeech;

import com.bellator.order.util.LogUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Speaks the queue calls ("叫号") in Chinese through the platform's text-to-speech engine.
 */
public class XunFeiUtil {
    private static final String TAG = "XunFeiUtil";
    private static XunFeiUtil mInstance;

    private TextToSpeech mTts;
    /**
     * Set only after a successful init; if init fails it stays false, and later words are only
     * added to mPending.
     */
    private boolean mReady;
    // Words asked for before the engine finished starting; spoken once it is ready.
    private final List<String> mPending = new ArrayList<String>();

    public static synchronized XunFeiUtil getInstance(Context context) {
        if (mInstance == null) {
            // The application context is kept so the engine does not hold on to an Activity.
            mInstance = new XunFeiUtil(context.getApplicationContext());
        }
        return mInstance;
    }

    private XunFeiUtil(Context context) {
        mTts = new TextToSpeech(context, new TextToSpeech.OnInitListener() {
            @Override
            public void onInit(int status) {
                if (status == TextToSpeech.SUCCESS) {
                    // The result is only logged; speaking goes ahead whatever it reports.
                    int result = mTts.setLanguage(Locale.CHINA);
                    LogUtil.d(TAG, "setLanguage:" + result);
                    // Same lock as speekWords, so no call can add to mPending while it is being
                    // drained.
                    synchronized (XunFeiUtil.this) {
                        mReady = true;
                        for (String words : mPending) {
                            speak(words);
                        }
                        mPending.clear();
                    }
                } else {
                    LogUtil.d(TAG, "tts init failed:" + status);
                }
            }
        });
    }

    public boolean isSpeakIng() {
        return mTts != null && mTts.isSpeaking();
    }

    /**
     * Queues the words to be spoken the given number of times, one after another.
     */
    public synchronized void speekWords(String words, int times) {
        // A times value of 0 or less queues nothing; times 3 adds the same words three times in a
        // row.
        for (int i = 0; i < times; i++) {
            if (mReady) {
                speak(words);
            } else {
                mPending.add(words);
            }
        }
    }

    private void speak(String words) {
        // QUEUE_ADD plays after whatever is already queued instead of cutting it off; the nanoTime
        // id makes each utterance distinct.
        mTts.speak(words, TextToSpeech.QUEUE_ADD, null, "call_" + System.nanoTime());
    }
}
