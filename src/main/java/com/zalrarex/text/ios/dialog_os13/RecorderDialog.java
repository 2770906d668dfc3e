/*
 * Records microphone audio into one fixed file and reports its path to a VoiceResultListener. A
 * tap on the center image starts recording and keeps the dialog open. The next tap stops the
 * recording, reports the path if stopping worked, and closes the dialog. Cancel, Back or an
 * outside touch stop a running recording without reporting. The MediaRecorder is built on demand
 * and released after each stop or failed start, and isRecording carries the state between clicks
 * and onStop.
 */
package com.zalrarex.text.ios.dialog_os13;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.media.MediaRecorder;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalrarex.text.ios.widget.view.RippleBackground;
import com.wiser.up.smartsms.R;

import java.io.File;

public class RecorderDialog extends Dialog implements View.OnClickListener {
    private RippleBackground rippleBackground;
    private ImageView centerImageView;
    private MediaRecorder recorder;
    private String outputPath;
    /**
     * True only between a successful start() and the next stopRecording; onClick and onStop branch
     * on it.
     */
    private boolean isRecording;
    private VoiceResultListener callback;

    Handler handler = new Handler();

    public RecorderDialog(Context context, VoiceResultListener callback) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_recorder);
        this.callback = callback;

        // Every recording goes to the same file under external storage, so each new one replaces
        // the last.
        String path = Environment.getExternalStorageDirectory() + "/Android/data/recorder";
        File file = new File(path);
        if (!file.exists()) {
            file.mkdirs();
        }

        outputPath = path + "/iMessage.mp3";
    }

    private void setupRecorder() {
        try {
            recorder = new MediaRecorder();
            // MediaRecorder needs the audio source, then the output format, then the encoder and
            // output file, all before prepare().
            recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
            recorder.setOutputFormat(MediaRecorder.OutputFormat.THREE_GPP);
            recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
            recorder.setOutputFile(outputPath);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    private void bindViews() {
        rippleBackground = findViewById(R.id.content);
        centerImageView = findViewById(R.id.centerImage);
        // The center image and the Cancel text share onClick, which tells them apart by id.
        centerImageView.setOnClickListener(this);
        TextView txtCancel = findViewById(R.id.tv_dialog_cancel);
        txtCancel.setOnClickListener(this);

    }

    private void startRecording() {
        // A recorder is reused only if one is still held; after every stop or failure it is null
        // and gets rebuilt here.
        if (recorder == null) {
            setupRecorder();
        }
        try {
            recorder.prepare();
            recorder.start();
            isRecording = true;
            centerImageView.setImageResource(R.drawable.ic_stop);
            rippleBackground.startRippleAnimation();
        } catch (Exception e) {
            e.printStackTrace();
            // A recorder that failed to prepare or start cannot be reused, so the next start
            // builds a new one.
            if (recorder != null) recorder.release();
            recorder = null;
        }
    }

    private void finishRecording() {
        // The path is passed only if stopping succeeded, since otherwise the file is missing or
        // broken.
        if (stopRecording()) callback.resultVoice(outputPath);
    }

    /**
     * Returns false when stop() throws (e.g. nothing was recorded yet); the recorder is released
     * either way.
     */
    private boolean stopRecording() {
        boolean stopped = true;
        try{
            isRecording = false;
            // With no recorder, the method only clears isRecording and returns true.
            if (recorder != null) {
                try {
                    recorder.stop();
                } catch (RuntimeException e) {
                    e.printStackTrace();
                    stopped = false;
                }
                // reset and release run even after a failed stop, so the microphone is freed and
                // the next start builds a new recorder.
                recorder.reset();
                recorder.release();
                recorder = null;
                centerImageView.setImageResource(R.drawable.ic_voice);
                rippleBackground.stopRippleAnimation();
            }
        }catch (Exception e){
            e.printStackTrace();
        }
        return stopped;
    }


    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_dialog_cancel:
                // Cancel only stops the recording and passes no path; the dialog closes either
                // way.
                if (isRecording) {
                    stopRecording();
                }
                break;
            default:
                if (!isRecording) {
                    // Keep the dialog open while recording
                    startRecording();
                    return;
                } else {
                    finishRecording();
                }
                break;
        }
        // Reached by Cancel and by the stop tap; cancel() leads to onStop, where isRecording is
        // already false.
        cancel();
    }

    public interface VoiceResultListener {
        void resultVoice(String path);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Transparent frame at full width and content height; bindViews runs here, once, when the
        // dialog is first shown.
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        bindViews();
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Back or a touch outside closes the dialog without a click, so a running recording is
        // stopped here, as Cancel does.
        if (isRecording) {
            stopRecording();
        }
    }
}
