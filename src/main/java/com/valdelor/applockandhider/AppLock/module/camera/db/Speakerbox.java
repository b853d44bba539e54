/*
 * Wraps one TextToSpeech engine built on the Application. Each spoken text gets a unique utterance
 * id, and its three callbacks are stored under that id. The engine's progress listener looks the
 * id up and posts onStart, onDone or onError through runOnUi; done and error also drop the entry
 * and give up audio focus. Before onInit, play keeps a single waiting text, which onInit then
 * speaks or fails; stop clears the waiting text, the stored callbacks and the focus.
 */
package com.valdelor.applockandhider.AppLock.module.camera.db;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.media.AudioManager;
import android.os.Handler;
import android.os.Looper;
import android.speech.tts.TextToSpeech;
import android.speech.tts.UtteranceProgressListener;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Speaks a text with TextToSpeech and runs the caller's callbacks on the UI thread when the
 * utterance starts, ends or fails. A text played before the engine is ready is spoken once it is.
 */
public class Speakerbox implements TextToSpeech.OnInitListener {

    private final TextToSpeech tts;
    private final AudioManager audioManager;
    private Activity activity;
    /**
     * QUEUE_FLUSH drops whatever is being spoken when a new text is played; setQueueMode can
     * change this, for example to QUEUE_ADD.
     */
    private int queueMode = TextToSpeech.QUEUE_FLUSH;
    /**
     * Set only by a successful onInit; until then play only stores the text.
     */
    private boolean initialised = false;
    /**
     * Remembered so that speak asks for focus again before each utterance, after an earlier one
     * gave it back.
     */
    private boolean wantAudioFocus = false;
    /**
     * Volatile because the progress callbacks clear it through abandonAudioFocus while play reads
     * it on the caller's thread.
     */
    private volatile boolean hasAudioFocus = false;
    /**
     * Produces the ids speakerbox_0, speakerbox_1 and so on, unique within this instance.
     */
    private int nextId = 0;

    // Callbacks of each utterance in progress: {onStart, onDone, onError}.
    private final Map<String, Runnable[]> callbacks = new ConcurrentHashMap<>();

    // A play that arrived before onInit.
    private String pendingText;
    /**
     * Set together with pendingText; a second play before onInit replaces both, so only the latest
     * text is spoken.
     */
    private Runnable[] pendingCallbacks;

    /**
     * Focus changes are ignored; the request and the abandon must pass this same listener object.
     */
    private final AudioManager.OnAudioFocusChangeListener focusListener =
            new AudioManager.OnAudioFocusChangeListener() {
                @Override
                public void onAudioFocusChange(int focusChange) {
                }
            };

    public Speakerbox(Application application) {
        audioManager = (AudioManager) application.getSystemService(Context.AUDIO_SERVICE);
        tts = new TextToSpeech(application, this);
        tts.setOnUtteranceProgressListener(new UtteranceProgressListener() {
            @Override
            public void onStart(String utteranceId) {
                // Uses get, not remove, because the entry must still be there for onDone or
                // onError.
                Runnable[] r = callbacks.get(utteranceId);
                if (r != null) {
                    runOnUi(r[0]);
                }
            }

            @Override
            public void onDone(String utteranceId) {
                // Removing the entry here frees it once the utterance has ended.
                Runnable[] r = callbacks.remove(utteranceId);
                if (r != null) {
                    runOnUi(r[1]);
                }
                abandonAudioFocus();
            }

            @Override
            public void onError(String utteranceId) {
                Runnable[] r = callbacks.remove(utteranceId);
                if (r != null) {
                    runOnUi(r[2]);
                }
                abandonAudioFocus();
            }
        });
    }

    public void setActivity(Activity activity) {
        this.activity = activity;
    }

    public void setQueueMode(int queueMode) {
        this.queueMode = queueMode;
    }

    /**
     * Asks for transient, duckable music focus now and again before each later play; it is given
     * back when an utterance ends or speaking is stopped.
     */
    public void requestAudioFocus() {
        wantAudioFocus = true;
        // Skips the request while focus is already held; a refused request leaves hasAudioFocus
        // false, so the next speak tries again.
        if (!hasAudioFocus && audioManager != null) {
            hasAudioFocus = audioManager.requestAudioFocus(focusListener, AudioManager.STREAM_MUSIC,
                    AudioManager.AUDIOFOCUS_GAIN_TRANSIENT_MAY_DUCK) == AudioManager.AUDIOFOCUS_REQUEST_GRANTED;
        }
    }

    private void abandonAudioFocus() {
        if (hasAudioFocus && audioManager != null) {
            audioManager.abandonAudioFocus(focusListener);
        }
        // Cleared even when no focus was held, so the flag is false after any end.
        hasAudioFocus = false;
    }

    public void play(String text, Runnable onStart, Runnable onDone, Runnable onError) {
        Runnable[] r = new Runnable[]{onStart, onDone, onError};
        // Before onInit, only the newest text is kept; onInit later speaks it or fires its
        // onError.
        if (!initialised) {
            pendingText = text;
            pendingCallbacks = r;
            return;
        }
        speak(text, r);
    }

    private void speak(String text, Runnable[] r) {
        if (wantAudioFocus) {
            requestAudioFocus();
        }
        // For example, the third call to speak uses the id "speakerbox_2".
        String utteranceId = "speakerbox_" + (nextId++);
        // Stored before speak is called, so an early onStart from the engine already finds the
        // callbacks.
        callbacks.put(utteranceId, r);
        HashMap<String, String> params = new HashMap<>();
        params.put(TextToSpeech.Engine.KEY_PARAM_UTTERANCE_ID, utteranceId);
        // When speak returns ERROR at once, the entry is removed and onError is posted here.
        if (tts.speak(text, queueMode, params) == TextToSpeech.ERROR) {
            callbacks.remove(utteranceId);
            runOnUi(r[2]);
            abandonAudioFocus();
        }
    }

    public void stop() {
        pendingText = null;
        pendingCallbacks = null;
        // Once the map is cleared, callbacks of flushed utterances do not run, even if the engine
        // still reports them.
        callbacks.clear();
        tts.stop();
        abandonAudioFocus();
    }

    @Override
    public void onInit(int status) {
        if (status == TextToSpeech.SUCCESS) {
            initialised = true;
            if (pendingText != null) {
                String text = pendingText;
                Runnable[] r = pendingCallbacks;
                pendingText = null;
                pendingCallbacks = null;
                speak(text, r);
            }
        } else if (pendingText != null) {
            Runnable[] r = pendingCallbacks;
            pendingText = null;
            pendingCallbacks = null;
            runOnUi(r[2]);
        }
    }

    private void runOnUi(Runnable runnable) {
        // Null callbacks, such as those UnlockActivity passes, are skipped; without an activity
        // the runnable is posted to the main looper.
        if (runnable == null) {
            return;
        }
        if (activity != null) {
            activity.runOnUiThread(runnable);
        } else {
            new Handler(Looper.getMainLooper()).post(runnable);
        }
    }
}
