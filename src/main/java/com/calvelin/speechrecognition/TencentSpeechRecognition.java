/*
 * Drives the AAIClient real-time recognizer behind ISpeechRecognition. start, stop and cancel only
 * post messages 1, 2 and 3 to a private handler thread, which then calls the client. init builds
 * the client once and installs three listeners, whose callbacks arrive on other threads and update
 * shared flags. Recorded samples go through a single-thread executor, which also closes the file
 * and converts it to mp3 when recording stops. notifyResultIfReady combines the flags to report at
 * most one result per session, and two-second timers stand in for callbacks that never come.
 * release waits to shut down the client and executor until no recording is active.
 */
package com.calvelin.speechrecognition;

import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;

import com.tencent.aai.AAIClient;
import com.tencent.aai.audio.utils.AudioFileUtils;
import com.tencent.aai.config.ClientConfiguration;
import com.tencent.aai.exception.ClientException;
import com.tencent.aai.exception.ServerException;
import com.tencent.aai.listener.AudioRecognizeResultListener;
import com.tencent.aai.listener.AudioRecognizeStateListener;
import com.tencent.aai.listener.AudioRecognizeTimeoutListener;
import com.tencent.aai.model.AudioRecognizeRequest;
import com.tencent.aai.model.AudioRecognizeResult;
import com.tencent.aai.signing.HmacSigner;
import com.calvelin.android.framework.log.Logger;
import com.calvelin.nativecode.NativeMediaSDK;
import com.calvelin.speechrecognition.config.AudioPermissionChecker;

import io.reactivex.Observable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

import java.io.DataOutputStream;
import java.text.DateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import org.jcodec.common.tools.MD5;

import xhey.com.common.utils.CommonUtils;

public class TencentSpeechRecognition implements ISpeechRecognition {
    /**
     * Null until init succeeds and again after shutdownResources; processMessage drops every
     * message while it is null.
     */
    private AAIClient aaiClient;
    private Context appContext;
    /**
     * Stream for the current session's raw samples: onStartRecord opens it, the executor writes to
     * it, and processRecordFile closes it.
     */
    private DataOutputStream pcmOutput;
    /**
     * Single-thread executor created lazily in onStartRecord; because sample writes and stop
     * handling share one thread, they run in the order they were submitted.
     */
    private ExecutorService executor;

    private ISpeechRecognition.SpeechRecognitionListener listener;
    /**
     * Id of the request reported by the last onStartRecord. Stop and cancel act on it, and start
     * cancels it before starting a new request.
     */
    private int requestId = 0;

    private AudioRecognizeResultListener recognitionCallback;
    private AudioRecognizeStateListener recordListener;
    private AudioRecognizeTimeoutListener flowTimeoutListener;


    private String recordDir = "";
    private String recordFileName = "";
    private String resultText = "";

    /**
     * Two-second fallback timers started on record stop and on failure; both are disposed once a
     * result is reported.
     */
    private Disposable successTimeout;
    private Disposable failureTimeout;

    /**
     * Per-session flags read by notifyResultIfReady. A result is reported only when recordStopped
     * is true together with a failure, a cancel or a success.
     */
    private Boolean recognitionSucceeded = false;
    private Boolean recordStopped = false;
    private Boolean failed = false;
    private int pendingAction = 0; //1 开始录制 2 停止录制 3 取消录制
    /**
     * Count of successful slices; the reported duration is this value times 40.
     */
    private long segmentCount = 0;
    /**
     * Number of recordings started but not yet finished by onStopRecord; release waits for it to
     * reach zero.
     */
    private int recordingCount = 0;
    /**
     * Set by release so that the last finishing recording shuts resources down; cleared when a new
     * executor is created.
     */
    private boolean releaseRequested = false;
    private int resultCode = 0; // 0 无结果 1 取消录音 2 结果 3 请求失败
    private boolean finished = false; //表示结果已回调过。

    protected Handler handler;

    /**
     * Started in the constructor; its handler processes messages one at a time, in the order they
     * were sent.
     */
    private final HandlerThread handlerThread = new HandlerThread("RtSpeechRecognitionTX");

    public TencentSpeechRecognition() {
        handlerThread.start();
        handler = new Handler(handlerThread.getLooper()){

            @Override
            public void handleMessage(Message msg) {
                processMessage(msg);
            }
        };
    }

    private void processMessage(Message msg) {

        // Before init, after a failed init, or after release, every message is dropped.
        if (aaiClient == null) return;
        try {
            switch (msg.what) {
                case 1:
                    // Resets all per-session state so that leftovers from the previous session
                    // cannot trigger a result, and cancels any earlier request so that only one
                    // runs.
                    pendingAction = 1;
                    recognitionSucceeded = false;
                    recordStopped = false;
                    failed = false;
                    finished = false;
                    segmentCount = 0;
                    resultText = "";
                    recordDir = "";
                    recordFileName = "";
                    Logger.instance.logInfo("RtSpeechRecognitionTX", "startAudioRecognize...");
                    aaiClient.cancelAudioRecognize(requestId);
                    aaiClient.startAudioRecognize(AudioPermissionChecker.RecognizerConfigFactory.createRecognizerConfig()
                            , recognitionCallback, recordListener
                            , flowTimeoutListener, AudioPermissionChecker.RecognizerConfigFactory.createAudioConfig());
                    break;
                case 2:
                    // pendingAction 2 marks a normal stop, which lets code 2 be reported once both
                    // success and record stop have been seen.
                    pendingAction = 2;
                    Logger.instance.logInfo("RtSpeechRecognitionTX", "stopAudioRecognize...");
                    aaiClient.stopAudioRecognize(requestId);
                    break;
                case 3:
                    // pendingAction 3 makes the stopped session report code 1 whatever recognition
                    // returns, unless a failure was seen first.
                    pendingAction = 3;
                    Logger.instance.logInfo("RtSpeechRecognitionTX", "cancelAudioRecognize...");
                    aaiClient.stopAudioRecognize(requestId);
                    aaiClient.cancelAudioRecognize(requestId);
                    break;
            }
        } catch (Exception e) {
            // Exceptions from the client are only logged, and the pendingAction already set stays
            // in place.
            Logger.instance.logFatal("RtSpeechRecognitionTX", "init Exception... " + msg.what);

        }
    }

    @Override
    public void init(Context context, String appid, String secretid, String secretkey, String token) {
        Logger.instance.logInfo("RtSpeechRecognitionTX", "init...");
        // The client is built only once; later calls skip this block but still replace the three
        // listeners below.
        if (aaiClient == null) {
            try {
                HmacSigner signer = new HmacSigner(secretkey);
                // Limits the library to one recognition and one slice at a time.
                ClientConfiguration.setMaxConcurrentRecognitions(1);
                ClientConfiguration.setMaxConcurrentSlices(1);
                resultCode = 0;
                appContext = context;
                finished = false;

                // appid must parse as an int, because only ClientException is caught here. A
                // ClientException leaves aaiClient null, so every later message is dropped.
                aaiClient = new AAIClient(appContext
                        , Integer.parseInt(appid), 0, secretid
                        , secretkey, token, signer);
            } catch (ClientException clientException) {
                Logger.instance.logFatal("RtSpeechRecognitionTX", "init ClientException...");
            }

        }

        // Result listener: slices and segments add to the count and the text, and success or
        // failure feeds notifyResultIfReady.
        recognitionCallback = new AudioRecognizeResultListener() {
            @Override
            public void onSliceSuccess(AudioRecognizeRequest request, AudioRecognizeResult result, int seq) {
                // Each slice adds to the duration in the result; for example, 25 slices give 25 *
                // 40 = 1000.
                segmentCount += 1;
            }

            /**
             * 语音识别过程中的增量返回
             *
             * @param request  请求
             * @param result   结果
             * @param seq      语音包的索引
             */
            @Override
            public void onSegmentSuccess(AudioRecognizeRequest request, AudioRecognizeResult result, int seq) {
                // Non-empty segment texts are joined in arrival order to form the text passed to
                // onResult.
                if(!result.getText().isEmpty()) {
                    resultText += result.getText();

                }


            }

            @Override
            public void onSuccess(AudioRecognizeRequest request, String result) {
                Logger.instance.logInfo("RtSpeechRecognitionTX", "onSuccess... " + result);
                // This alone does not report a result; the recording must also have stopped with
                // pendingAction 2.
                recognitionSucceeded = true;
                notifyResultIfReady();
            }

            @Override
            public void onFailure(AudioRecognizeRequest request, ClientException clientException, ServerException serverException) {

                // Errors go to the listener only when one is set; if both exceptions are present,
                // onError is called twice.
                if (listener != null) {
                    if (clientException != null) {
                        failed = true;
                        listener.onError(AudioPermissionChecker.RecognizerConfigFactory.parseException(clientException.toString()));
                        notifyResultIfReady();
                    }
                    if (serverException != null) {
                        failed = true;
                        listener.onError(AudioPermissionChecker.RecognizerConfigFactory.parseException(serverException.toString()));
                        notifyResultIfReady();
                    }
                }

                // If recording never stops after a failure, this timer marks it stopped after two
                // seconds so that the failure result can still be delivered.
                failureTimeout = Observable.timer(2, TimeUnit.SECONDS)
                        .subscribe(new Consumer<Long>() {
                            @Override
                            public void accept(Long tick) throws Exception {
                                if(!finished && !recordStopped) {
                                    recordStopped = true;
                                    Logger.instance.logInfo("RtSpeechRecognitionTX", "Failure时StopRecord超时触发回调...");
                                    notifyResultIfReady();
                                }
                            }
                        });
            }
        };

        // Recording listener: sets up the per-session file, streams samples to it through the
        // executor, and finalises it when recording stops.
        recordListener = new AudioRecognizeStateListener() {
            /**
             * 开始录音回调
             */
            @Override
            public void onStartRecord(AudioRecognizeRequest request) {
                // Clears the previous session's code so that notifyResultIfReady starts from 0.
                resultCode = 0;
                recordingCount += 1;
                // Stored so that later stop and cancel messages target this request.
                requestId = request.getRequestId();
                recordDir = SpeechRecognitionBuildConfig.BuilderConfig.getInstance().getCacheDirectory(appContext);
                // The name is the MD5 of the current date and time text with -Android.pcm
                // appended; processRecordFile later cuts it at the first dot to build the mp3
                // name.
                recordFileName = MD5.md5sumBytes((DateFormat.getDateInstance(DateFormat.SHORT, Locale.CHINESE).format(new Date()).replaceAll("/", "-") + "-" + DateFormat.getTimeInstance(DateFormat.MEDIUM, Locale.CHINA).format(new Date())).getBytes()) + "-Android.pcm";
                // A new executor is made after release has shut the old one down, and
                // releaseRequested is cleared with it.
                if (executor == null) {
                    executor = Executors.newSingleThreadExecutor();
                    releaseRequested = false;
                }

                pcmOutput = AudioFileUtils.openTempPcm(recordDir, recordFileName);
                Logger.instance.logInfo("RtSpeechRecognitionTX", "onStartRecord... " + requestId);

            }

            @Override
            public void onNextAudioData(short[] samples, int length) {
                // Writes run on the executor in arrival order, not on the callback thread.
                executor.execute(() -> writeSamples(samples, length));

            }

            private void writeSamples(short[] pcm, int length) {
                AudioFileUtils.writeSamples(pcmOutput, pcm, length);
            }

            @Override
            public void onVoiceFlowStart(AudioRecognizeRequest request, int value) {

            }

            @Override
            public void onVoiceFlowFinish(AudioRecognizeRequest request, int value) {
            }

            @Override
            public void onVoiceFlowStartRecognize(AudioRecognizeRequest request, int index) {
                Logger.instance.logInfo("RtSpeechRecognitionTX", "onVoiceFlowStartRecognize... requestID = " + request.getRequestId() + " index = " + index);
            }

            @Override
            public void onVoiceFlowFinishRecognize(AudioRecognizeRequest request, int index) {
                Logger.instance.logInfo("RtSpeechRecognitionTX", "onVoiceFlowFinishRecognize... requestID = " + request.getRequestId() + " index = " + index);
            }

            @Override
            public void onVoiceVolume(AudioRecognizeRequest request, int volume) {
                if (listener != null) {
                    // Scales volume so that 40 maps to 100, using integer division: 20 gives 50
                    // and 30 gives 75.
                    listener.onProgress(volume * 100/40);
                }
            }

            /**
             * 停止录音回调
             */
            @Override
            public void onStopRecord(AudioRecognizeRequest request) {
                // Calls the private no-argument onStopRecord on the executor, so file handling
                // starts only after every queued sample write has finished.
                executor.execute(this::onStopRecord);
                // If onSuccess has not arrived within two seconds, recognition is treated as
                // succeeded so that a stopped session can still report.
                successTimeout = Observable.timer(2, TimeUnit.SECONDS)
                        .subscribe(new Consumer<Long>() {
                            @Override
                            public void accept(Long tick) throws Exception {
                                if(!recognitionSucceeded) {
                                    recognitionSucceeded = true;
                                    Logger.instance.logInfo("RtSpeechRecognitionTX", " 超时触发onSuccess回调...");
                                    notifyResultIfReady();
                                }
                            }
                        });

            }

            private void onStopRecord(){
                Logger.instance.logInfo("RtSpeechRecognitionTX", "onStopRecord...");
                // recordStopped is set only after the file is processed, so the result carries the
                // final mp3 path.
                processRecordFile();
                recordStopped = true;
                notifyResultIfReady();
                synchronized (TencentSpeechRecognition.this) {
                    // A session that ended by itself, without stop or cancel, lets start run again.
                    if (pendingAction == 1) {
                        pendingAction = 0;
                    }
                    // The decrement and the release check hold the same lock as release, so a
                    // release requested during recording is carried out here by the last session
                    // to finish.
                    recordingCount -= 1;
                    if (recordingCount == 0 && releaseRequested) {
                        shutdownResources();
                    }
                }

            }

        };
        // Timeout callbacks are only logged.
        flowTimeoutListener = new AudioRecognizeTimeoutListener() {
            @Override
            public void onFirstVoiceFlowTimeout(AudioRecognizeRequest request) {
                Logger.instance.logInfo("RtSpeechRecognitionTX", "onFirstVoiceFlowTimeout... " + request.getRequestId());
            }

            @Override
            public void onNextVoiceFlowTimeout(AudioRecognizeRequest request) {
                Logger.instance.logInfo("RtSpeechRecognitionTX", "onNextVoiceFlowTimeout... " + request.getRequestId());
            }
        };

    }

    private void processRecordFile(){
        try {
            // Closes the stream first so that the converters see every written sample.
            AudioFileUtils.close(pcmOutput);
            //pcm 合成 wav
            AudioFileUtils.pcmToWav(recordDir, recordFileName);

            // The raw samples are read from this temp-prefixed file, for example recordDir + temp
            // + abc-Android.pcm.
            String pcmfile = recordDir + "temp" + recordFileName;

            // Drops everything from the first dot, so abc-Android.pcm becomes abc-Android. A
            // non-empty name without a dot makes substring throw; the catch below logs it and the
            // remaining steps are skipped.
            if (!recordFileName.isEmpty()){
                recordFileName = recordFileName.substring(0,recordFileName.indexOf("."));
            }
            //临时 pcm 转换为 mp3，并删除临时 pcm 与 wav

            NativeMediaSDK.pcmToMp3(pcmfile, recordDir + recordFileName + ".mp3", 8000, 1, 16);
            // Removes the temporary pcm and the wav, leaving only the mp3.
            CommonUtils.StoragePaths.deleteFile(pcmfile);
            CommonUtils.StoragePaths.deleteFile(recordDir + recordFileName + ".wav");
            // recordFileName now names the mp3, so recordDir + recordFileName is the path passed
            // to onResult.
            recordFileName = recordFileName + ".mp3";
            Logger.instance.logInfo("RtSpeechRecognitionTX", "RecordFileProcessing... " + recordDir + recordFileName);
        }catch (StringIndexOutOfBoundsException exception){
            Logger.instance.logInfo("RtSpeechRecognitionTX", "RecordFileProcessing filename is null...");
        }

    }

    /**
     * Synchronized because the executor, the timer threads and library callbacks all call it.
     * Failure wins over cancel, cancel wins over success, and every outcome needs recordStopped.
     * For example, after a stop, onSuccess alone leaves resultCode at 0, and the later
     * onStopRecord then yields 2.
     */
    private synchronized void notifyResultIfReady() {
        // Nothing is reported without a listener, and nothing is reported twice for one session.
        if (listener == null || finished) {
            return;
        }
        if (recordStopped && failed) {
            resultCode = 3;
        } else if (recordStopped && pendingAction == 3) {
            resultCode = 1;
        } else if (recordStopped && recognitionSucceeded && pendingAction == 2) {
            resultCode = 2;
        }
        if (resultCode == 0) {
            return;
        }
        // Duration is segmentCount * 40, so 10 slices give 400.
        listener.onResult(resultCode, resultText, recordDir + recordFileName, segmentCount * 40);
        // Marks the session done and disposes both fallback timers so that they cannot fire into
        // the next session.
        recordStopped = false;
        finished = true;
        pendingAction = 0;
        if (successTimeout != null){
            successTimeout.dispose();
        }
        if (failureTimeout != null){
            failureTimeout.dispose();
        }

    }

    @Override
    public void setListener(SpeechRecognitionListener listener) {
        this.listener = listener;
    }

    /**
     * 开始识别语音
     */
    @Override
    public void start() {
        // pendingAction changes only when the handler runs the message or a result is reported,
        // so two quick calls can both be queued.
        if (pendingAction != 1) {
            handler.sendMessage(handler.obtainMessage(1));
        }
    }

    /**
     * 停止实时识别
     */
    @Override
    public void stop() {

        // Unlike start, stop is always queued, and it runs after any start queued earlier.
        handler.sendMessage(handler.obtainMessage(2));
    }

    /**
     * 取消实时识别
     */
    @Override
    public void cancel() {

        // Queued like stop; the handler stops the current request and then cancels it.
        handler.sendMessage(handler.obtainMessage(3));
    }


    @Override
    public synchronized void release() {
        if (recordingCount == 0) {
            shutdownResources();
        }
        releaseRequested = true;
    }

    /**
     * After this, messages are dropped until init builds a new client, and the next onStartRecord
     * creates a new executor.
     */
    private void shutdownResources() {
        if (aaiClient != null) {
            aaiClient.release();
            aaiClient = null;
        }
        if (executor != null) {
            executor.shutdown();
            Logger.instance.logInfo("RtSpeechRecognitionTX","shutdownService ... ");
            executor = null;
        }
    }
}
