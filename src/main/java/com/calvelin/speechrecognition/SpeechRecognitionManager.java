/*
 * Wraps one speech recognizer behind a process-wide singleton and relays its callbacks to a single
 * app-supplied RecognitionListener. init builds the recognizer for the configured mode,
 * initialises it with the credentials and installs a bridging listener. start, stop and cancel
 * then delegate to that recognizer, and release drops it so the next init builds a fresh one.
 * Calls are expected in the order init, start, then stop or cancel, and finally release. Without a
 * recognizer from init, start, stop, cancel and release only log.
 */
package com.calvelin.speechrecognition;

import android.content.Context;

import com.calvelin.android.framework.log.AppContext;
import com.calvelin.android.framework.log.Logger;
import com.calvelin.speechrecognition.config.AudioPermissionChecker;
import com.calvelin.speechrecognition.exception.SpeechRecognitionException;
import com.calvelin.speechrecognition.exception.SpeechRecognitionExceptionType;

public class SpeechRecognitionManager {
    /**
     * Null until init finds an implementation for the configured mode, and null again after
     * release.
     */
    private ISpeechRecognition recognition;
    /**
     * Read at each callback, so setListener may be called before or after init, and a replacement
     * takes effect immediately.
     */
    private RecognitionListener listener;
    private Context context = AppContext.context;
    /**
     * Set true when start hands off to the recognizer, and cleared when the recognizer reports an
     * error or a result.
     */
    private boolean recognizing = false;



    /**
     * The holder class is initialised only on the first call, so the JVM's class initialisation
     * creates the instance lazily and once.
     */
    public static SpeechRecognitionManager getInstance() {
        return SingletonHolder.INSTANCE;
    }

    /**
     * Returns false when any credential is empty or when no recognizer exists for the configured
     * mode. The arguments must be non-null, because isEmpty is called on each. Calling init again
     * keeps the existing recognizer, re-initialises it and replaces its listener.
     */
    public boolean init(String appId, String secretId, String secretKey, String token) {
        if (appId.isEmpty() || secretId.isEmpty() || secretKey.isEmpty() || token.isEmpty()) {
            Logger.instance.logInfo("SpeechRecognitionManager", "init Params is null...");
            return false;
        }
        Logger.instance.logInfo("SpeechRecognitionManager", "init...");
        // Only REALTIME_SPEECH_RECOGNITION maps to an implementation; any other mode leaves
        // recognition null, and the check below then returns false.
        if (recognition == null) {
            SpeechRecognitionBuildConfig.BuilderConfig.RecognitionMode recognitionMode =
                    SpeechRecognitionBuildConfig.BuilderConfig.getInstance().getRecognitionMode();
            switch (recognitionMode) {
                case REALTIME_SPEECH_RECOGNITION:
                    recognition = new TencentSpeechRecognition();
                    break;
                default:
                    break;
            }
        }
        if(recognition==null){
            Logger.instance.logInfo("SpeechRecognitionManager", "SpeechRecognition is null");
            return false;
        }
        recognition.init(context, appId, secretId, secretKey, token);
        // The bridge looks up the outer listener when each callback fires, so with no listener set
        // the event is dropped after logging.
        recognition.setListener(new ISpeechRecognition.SpeechRecognitionListener() {
            @Override
            public void onProgress(int currentStatus) {
                if (SpeechRecognitionManager.this.listener != null) {
                    SpeechRecognitionManager.this.listener.onStatusChanged(currentStatus);
                }
            }

            @Override
            public void onError(SpeechRecognitionException exception) {
                Logger.instance.logInfo("SpeechRecognitionManager", "SpeechRecognitionException " + exception.toString());
                // An error ends the session, so the flag is cleared before the app is told.
                recognizing = false;
                if (SpeechRecognitionManager.this.listener != null) {
                    SpeechRecognitionManager.this.listener.onError(exception);
                }
            }

            @Override
            public void onResult(int status, String response, String audioFile,
                                 long audioFileSize) {
                Logger.instance.logInfo("SpeechRecognitionManager", "result: " + response);
                Logger.instance.logInfo("SpeechRecognitionManager", "status: "
                        + status + " filepath: " + audioFile + " duration: " + audioFileSize);
                recognizing = false;
                if (SpeechRecognitionManager.this.listener != null) {
                    SpeechRecognitionManager.this.listener.onResult(status, response, audioFile, audioFileSize);
                }
            }
        });
        return true;
    }

    public void start() {
        // A missing record-audio permission is reported as MISS_PERMISSIONS through the listener,
        // and nothing starts. Any exception from the permission check or from recognition.start is
        // reported as START_RECOGNITION_FAILED instead of propagating.
        try {
            //判断一下是否有录音权限
            if (!AudioPermissionChecker.hasRecordAudioPermission(context)) {
                if (listener != null) {
                    listener.onError(new SpeechRecognitionException(SpeechRecognitionExceptionType.MISS_PERMISSIONS));
                }
                return;
            }
            if (recognition != null) {
                recognizing = true;
                recognition.start();
                Logger.instance.logInfo("SpeechRecognitionManager", "start... ");
            } else {
                // Without a successful init there is no listener callback here, only a fatal log.
                Logger.instance.logFatal("SpeechRecognitionManager", "start nothing... ");
            }
        } catch (Exception e) {
            if (listener != null) {
                listener.onError(new SpeechRecognitionException(SpeechRecognitionExceptionType.START_RECOGNITION_FAILED));
            }
            Logger.instance.logFatal("SpeechRecognitionManager", "start Exception... ");
        }
    }


    public void stop() {
        if (recognition != null) {
            Logger.instance.logInfo("SpeechRecognitionManager", "end...");
            recognition.stop();
        } else {
            Logger.instance.logFatal("SpeechRecognitionManager", "end nothing...");
        }
    }

    public void cancel() {
        if (recognition != null) {
            Logger.instance.logInfo("SpeechRecognitionManager", "cancel... ");
            recognition.cancel();
        } else {
            Logger.instance.logFatal("SpeechRecognitionManager", "cancel nothing...");
        }
    }

    /**
     * Returns true only when a recognizer was released. Nulling the field makes the next init
     * construct a new recognizer instead of reusing the released one.
     */
    public boolean release() {
        if (recognition != null) {
            Logger.instance.logInfo("SpeechRecognitionManager", "release... ");
            recognition.release();
            recognition = null;
            return true;
        } else {
            Logger.instance.logFatal("SpeechRecognitionManager", "release nothing...");
            return false;
        }
    }

    public void setListener(RecognitionListener listener) {
        this.listener = listener;
    }

    /**
     * onStatusChanged carries the recognizer's progress status unchanged. onResult and onError are
     * forwarded after the manager logs them and clears its recognizing flag.
     */
    public interface RecognitionListener {
        void onStatusChanged(int status);

        void onResult(int status, String response, String audioFile, long audioFileSize);

        void onError(SpeechRecognitionException exception);
    }

    private static final class SingletonHolder {
        private static final SpeechRecognitionManager INSTANCE = new SpeechRecognitionManager();
    }
}
