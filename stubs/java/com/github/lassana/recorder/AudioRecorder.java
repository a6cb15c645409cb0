/* Replacement for the lassana continuous-audiorecorder library (not served by any registry):
 * records with android.media.MediaRecorder, AAC in MPEG-4 for .m4a files. pause() ends the
 * recording and hands back its file name. */
package com.github.lassana.recorder;

import android.media.MediaRecorder;
import android.util.Log;

import java.io.File;

public class AudioRecorder {
    private final String fileName;
    private final MediaRecorderConfig config;
    private final boolean loggable;
    private MediaRecorder mediaRecorder;

    AudioRecorder(String fileName, MediaRecorderConfig config, boolean loggable) {
        this.fileName = fileName;
        this.config = config;
        this.loggable = loggable;
    }

    public void start(OnStartListener listener) {
        try {
            mediaRecorder = new MediaRecorder();
            mediaRecorder.setAudioSource(config.audioSource);
            mediaRecorder.setOutputFormat(config.outputFormat);
            mediaRecorder.setAudioEncoder(config.audioEncoder);
            mediaRecorder.setOutputFile(fileName);
            mediaRecorder.prepare();
            mediaRecorder.start();
            log("started " + fileName);
            listener.onStarted();
        } catch (Exception e) {
            release();
            listener.onException(e);
        }
    }

    public void pause(OnPauseListener listener) {
        try {
            mediaRecorder.stop();
            release();
            log("stopped " + fileName);
            listener.onPaused(fileName);
        } catch (Exception e) {
            release();
            listener.onException(e);
        }
    }

    /** Stops recording and deletes the partial file. */
    public void cancel() {
        try {
            mediaRecorder.stop();
        } catch (Exception e) {
            log("cancel: " + e.getMessage());
        }
        release();
        new File(fileName).delete();
    }

    public boolean isRecording() {
        return mediaRecorder != null;
    }

    private void release() {
        if (mediaRecorder != null) {
            mediaRecorder.release();
            mediaRecorder = null;
        }
    }

    private void log(String message) {
        if (loggable) {
            Log.d("AudioRecorder", message);
        }
    }

    public interface OnStartListener {
        void onStarted();

        void onException(Exception e);
    }

    public interface OnPauseListener {
        void onPaused(String activeRecordFileName);

        void onException(Exception e);
    }

    public static class MediaRecorderConfig {
        public static final MediaRecorderConfig DEFAULT = new MediaRecorderConfig(
                MediaRecorder.AudioSource.MIC, MediaRecorder.OutputFormat.MPEG_4, MediaRecorder.AudioEncoder.AAC);

        final int audioSource;
        final int outputFormat;
        final int audioEncoder;

        public MediaRecorderConfig(int audioSource, int outputFormat, int audioEncoder) {
            this.audioSource = audioSource;
            this.outputFormat = outputFormat;
            this.audioEncoder = audioEncoder;
        }
    }
}
