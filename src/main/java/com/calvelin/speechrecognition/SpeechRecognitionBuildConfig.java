/*
 * Holds fixed speech recognition settings in static fields and exposes them through a lazily
 * created shared BuilderConfig. Only the cache directory is computed at run time:
 * getCacheDirectory builds it from the app's files directory on first use, creates it on disk, and
 * returns the same string afterwards.
 */
package com.calvelin.speechrecognition;

import android.content.Context;
import android.text.TextUtils;

import java.io.File;

import xhey.com.common.utils.FileProxy;

public class SpeechRecognitionBuildConfig {

   public static class BuilderConfig {

        enum RecognitionMode {
            RECORDING_FILE_FLASH_RECOGNITION,
            REALTIME_SPEECH_RECOGNITION,
            UNKNOW
        }

        /**
         * These fields are static, so every instance reads the same values; only cacheDirectory is
         * ever reassigned in this class.
         */
        private static int channelCount = 1;
        private static int sampleRateIndex = 1;
        private static int filterLevel = 0;
        private static int retryCount = 0;
        private static String cacheDirectory = "";

        //默认开启实时语音识别
        private static RecognitionMode recognitionMode = RecognitionMode.REALTIME_SPEECH_RECOGNITION;

        public int getFilterLevel() {
            return filterLevel;
        }

        public int getRetryCount() {
            return retryCount;
        }

        public int getChannelCount() {
            return channelCount;
        }

        public int getSampleRateIndex() {
            return sampleRateIndex;
        }

        public RecognitionMode getRecognitionMode() {
            return recognitionMode;
        }

        private static void ensureDirectory(String dir) {
            FileProxy dirFile = new FileProxy(dir);
            if (!dirFile.exists()) {
                dirFile.mkdirs();

            }
        }

        public String getCacheDirectory(Context context) {

            // Computed once, so later calls return the first result even when they pass another
            // Context. For example, a files dir of /x/files gives /x/files/SpeechRecognition/, and
            // the trailing separator lets callers append a file name directly.
            if (TextUtils.isEmpty(cacheDirectory)) {
                cacheDirectory = context.getFilesDir().getAbsolutePath().concat(File.separator).concat("SpeechRecognition").concat(File.separator);
                ensureDirectory(cacheDirectory);
            }

            return cacheDirectory;
        }

        private static BuilderConfig instance;

        /**
         * Creates the shared instance on the first call.
         */
        public static BuilderConfig getInstance() {
            if (instance == null) {
                instance = new BuilderConfig();
            }

            return instance;
        }
    }


}
