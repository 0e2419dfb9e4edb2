/*
 * Records a voice clip of up to two minutes into the app's audio directory, lets the user replay
 * it, and hands its file name back to the host activity as the result. One state field moves from
 * IDLE to RECORDING to RECORDED and then between RECORDED and PLAYING as the record button is
 * pressed; pausing the fragment or an incoming call pushes an active session back to RECORDED. A
 * Handler ticks every 100 ms. Record ticks count elapsed time and stop at the cap, and play ticks
 * mirror the player position; each loop ends when recordedMillis goes negative or the player is
 * gone. The music stream is muted while recording and restored on stop or abort, and audio focus
 * is held only while a player exists.
 */
package com.telvetia.mt.ui.mediabox;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.telvetia.mt.R;
import com.telvetia.mt.constants.AppConfig;
import com.telvetia.mt.core.utils.AppLogger;
import com.telvetia.mt.core.utils.DateUtils;
import com.telvetia.mt.core.utils.DeviceUtil;
import com.telvetia.mt.core.utils.FileUtils2;
import com.telvetia.mt.core.utils.StringUtils3;
import com.telvetia.mt.dto.database.TalkRoom;
import com.telvetia.mt.ui.BaseFragment;

import java.io.IOException;

/**
 * One instance serves as the listener for the buttons, the root view's keys, player completion and
 * the audio focus request.
 */
public class AudioRecorderFragment extends BaseFragment implements View.OnClickListener, View.OnKeyListener,
        MediaPlayer.OnCompletionListener, AudioManager.OnAudioFocusChangeListener {

    /**
     * The record button cycles through these states, and refreshControls maps each one to a button
     * drawable and a label and seek bar reset.
     */
    private final static int STATE_IDLE = 0;
    private final static int STATE_RECORDING = 1;
    private final static int STATE_RECORDED = 2;
    private final static int STATE_PLAYING = 3;

    /**
     * Handler message codes; each tick posts the next one 100 ms later until its stop condition is
     * met.
     */
    private final static int MSG_RECORD_TICK = 0;
    private final static int MSG_PLAY_TICK = 1;

    private int state = STATE_IDLE;
    private ImageButton sendButton=null;
    private ImageButton recordButton=null;

    private TextView elapsedText=null;
    private TextView durationText=null;

    private SeekBar seekBar=null;
    /**
     * Name only, relative to the audio directory; it is built when recording starts, read by
     * playback and returned on send.
     */
    private String fileName=null;
    private MediaRecorder recorder=null;
    private MediaPlayer player=null;
    /**
     * Milliseconds recorded so far, advanced by the record tick; -999 acts as a stop marker,
     * because the next tick leaves it negative and does not reschedule.
     */
    private int recordedMillis=0;
    /**
     * Moves in step with recordedMillis during recording to drive the seek bar and elapsed label,
     * but is never set to the stop marker.
     */
    private int playbackPosition=0;
    private static final String TAG20 = AudioRecorderActivity.class.getSimpleName();
    /**
     * Music stream volume from before recording muted it; stopRecording and abortRecording put it
     * back.
     */
    private int savedVolume = 0;

    private TalkRoom roomInfo;

    @Override
    protected void initViews() {
        // 녹음된 파일을 저장해야 하는 오디오 디렉토리를 생성한다.
        FileUtils2.makeDirectories(AppConfig.Config.StorageConfig.audioDir);

        // Without arguments roomInfo stays null, and onUpdate checks for that before comparing
        // IDs.
        if(getArguments() != null) {
            roomInfo = getArguments().getParcelable("ROOM_INFO");
        }
    }

    @Override
    public void onUpdate(int eventID, int roomID, int eventType, Object resultOBJ1, Object resultOBJ2) {
        super.onUpdate(eventID, roomID, eventType, resultOBJ1, resultOBJ2);

        switch (eventID) {
            // Either event ID closes the screen, but only when roomInfo is set and its messageId
            // equals the reported roomID; finish is posted through runOnUiThread.
            case 1049873:
            case 1049888:
                if (roomInfo != null && roomInfo.messageId == roomID) {
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            AppLogger.debug(TAG20, "****** TALK_ROOM_INFO_DELETE *****");
                            getActivity().finish();
                        }
                    });
                }
                break;
        }
    }

    /**
     * The no-argument Handler binds to the Looper of the thread that builds the fragment, so tick
     * work and view updates share that thread.
     */
    Handler handler=new Handler() {
        public void handleMessage(Message msg) {
            if (msg.what == MSG_RECORD_TICK) {
                // The increment comes before the checks, so the marker -999 becomes -899 and ends
                // the loop, while a live recording reaches 120000 on its 1200th tick.
                recordedMillis += 100;
                playbackPosition += 100;

                // Once stopRecording has nulled the recorder, a call in progress no longer
                // triggers a second stop, and the negative branch ends the loop instead.
                if (recorder != null && DeviceUtil.isInCall(context)) {
                    state = STATE_RECORDED;
                    stopRecording();

                    refreshControls();

                } else if (recordedMillis < 0) {

                    AppLogger.debug(TAG20, "Recording Stop!!!");

                } else if (recordedMillis < 120000) {

                    // Still under the two-minute cap, so update progress and queue the next tick.
                    seekBar.setProgress(playbackPosition);
                    showElapsed(playbackPosition);
                    handler.sendEmptyMessageDelayed(MSG_RECORD_TICK, 100);

                } else {

                    // Cap reached: the stop shows the total as 02:00 and leaves the clip ready to
                    // send or replay.
                    state = STATE_RECORDED;
                    stopRecording();
                    refreshControls();
                }
            } else if (msg.what == MSG_PLAY_TICK) {

                try {

                    // A null player means stopPlayback or an earlier tick already released it, so
                    // leftover play ticks do nothing.
                    if (player != null) {
                        if (player.isPlaying()) {
                            // A call during playback releases the player and focus at once and
                            // returns to RECORDED without scheduling another tick.
                            if (DeviceUtil.isInCall(context)) {
                                player.release();
                                player = null;
                                releaseAudioFocus();
                                state = STATE_RECORDED;

                                refreshControls();
                            } else {
                                showElapsed(player.getCurrentPosition());
                                seekBar.setProgress(player.getCurrentPosition());
                                handler.sendEmptyMessageDelayed(MSG_PLAY_TICK, 100);
                            }
                        } else {
                            // Not playing means playback ended (onCompletion posts this tick), so
                            // the player is released and controls redrawn for the state
                            // onCompletion set.
                            player.release();
                            player = null;
                            releaseAudioFocus();

                            refreshControls();
                        }
                    }
                } catch (IllegalStateException e) {
                    if (AppLogger.isLogcatEnabled())
                        e.printStackTrace();
                    else
                        AppLogger.error(TAG20, e.getMessage());
                } catch (Exception e) {
                    if (AppLogger.isLogcatEnabled())
                        e.printStackTrace();
                    else
                        AppLogger.error(TAG20, e.getMessage());
                }
            }
        }
    };

    /**
     * Formats milliseconds as zero-padded mm:ss, for example 75500 gives 75 s, so min 1 and sec
     * 15, shown as "01:15"; 600000 gives "10:00". It also sets the seek bar max so progress is
     * scaled to the clip length.
     */
    private void showDuration(int duration) {
        String tmp = null;
        int seconds = duration / 1000;
        int min = seconds / 60;
        seconds = seconds % 60;

        if (min < 10) {
            tmp = "0" + min + ":";
        } else {
            tmp = String.valueOf(min) + ":";
        }

        if (seconds < 10) {
            tmp += "0" + seconds;
        } else {
            tmp += String.valueOf(seconds);
        }

        durationText.setText(tmp);
        seekBar.setMax(duration);
    }

    /**
     * Same mm:ss formatting as showDuration, but it leaves the seek bar max alone.
     */
    private void showElapsed(int duration) {
        String tmp = null;
        int seconds = duration / 1000;
        int min = seconds / 60;
        seconds = seconds % 60;

        if (min < 10) {
            tmp = "0" + min + ":";
        } else {
            tmp = String.valueOf(min) + ":";
        }

        if (seconds < 10) {
            tmp += "0" + seconds;
        } else {
            tmp += String.valueOf(seconds);
        }

        elapsedText.setText(tmp);
    }

    /**
     * Callers must set state to STATE_PLAYING first; otherwise the player is prepared but never
     * started.
     */
    private void startPlayback() {

        String recordFile = AppConfig.Config.StorageConfig.audioDir + fileName;
        AppLogger.debug(TAG20, "record file ==> " + recordFile);
        // An empty name resets state to IDLE, so the STATE_PLAYING check below skips starting
        // playback.
        if (StringUtils3.isEmpty(fileName)) {
            Toast.makeText(context, R.string.toast_message_server_error1, Toast.LENGTH_SHORT).show();
            state = STATE_IDLE;
            refreshControls();
        }

        // An existing player is reset so it can take a new data source instead of being rebuilt.
        if (player == null) {
            player = new MediaPlayer();
        } else {
            player.reset();
        }

        AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        // Focus is requested on the music stream with AUDIOFOCUS_GAIN and given up in
        // releaseAudioFocus once the player is released.
        audioManager.requestAudioFocus(this, AudioManager.STREAM_MUSIC,
                AudioManager.AUDIOFOCUS_GAIN);
        player.setOnCompletionListener(this);
        try {

            player.setDataSource(recordFile);
            // prepare is synchronous, so getDuration is valid right after it and replaces the seek
            // bar max with the real clip length; on failure the error is only logged.
            player.prepare();
            showDuration(player.getDuration());

        } catch (Exception e) {
            if (AppLogger.isLogcatEnabled())
                e.printStackTrace();
            else
                AppLogger.error(TAG20, e.getMessage());
        }

        if (state == STATE_PLAYING) {
            elapsedText.setText(R.string.txt_recorder_timer);
            seekBar.setProgress(0);

            try {
                // The tick is queued before start, so the first position update lands about 100 ms
                // into playback.
                handler.sendEmptyMessageDelayed(MSG_PLAY_TICK, 100);
                player.start();
            } catch (Exception e) {
                Toast.makeText(context, R.string.toast_message_server_error, Toast.LENGTH_SHORT).show();
                if (AppLogger.isLogcatEnabled())
                    e.printStackTrace();
                else
                    AppLogger.error(TAG20, e.getMessage());
            }
        }
    }

    /**
     * Counters are reset and the first tick is queued before the recorder is set up; if setup
     * fails, abortRecording sets the stop marker so that tick ends the loop.
     */
    private void startRecording() {
        recordedMillis = 0;
        playbackPosition = 0;
        handler.sendEmptyMessageDelayed(MSG_RECORD_TICK, 100);

        if (recorder == null) {
            recorder = new MediaRecorder();
        }
        // reset puts a new or reused recorder back into its initial state before it is configured.
        recorder.reset();

        AudioManager mAudioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        // The music stream is muted with flags 0, so no volume UI appears; the saved level is
        // restored later.
        savedVolume = mAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
        int volumeIdx = 0;
        mAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC, volumeIdx, 0);

        try {
            // The name is a 17-digit timestamp down to milliseconds plus ".mp4", which matches the
            // MPEG_4 container set below.
            fileName = DateUtils.getNowFormatted("yyyyMMddHHmmssSSS") + ".mp4";

            // MediaRecorder needs this order: source, then output format, then encoder and output
            // file, then prepare and start.
            recorder.setAudioSource(MediaRecorder.AudioSource.DEFAULT);
            recorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
            recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
            recorder.setOutputFile(AppConfig.Config.StorageConfig.audioDir + fileName);

            recorder.prepare();
            recorder.start();

        } catch (IllegalStateException e) {
            Toast.makeText(context, R.string.toast_message_general_error, Toast.LENGTH_SHORT).show();
            abortRecording();
            if (AppLogger.isLogcatEnabled())
                e.printStackTrace();
            else
                AppLogger.error(TAG20, e.getMessage());
        } catch (IOException e) {
            Toast.makeText(context, R.string.toast_message_general_error, Toast.LENGTH_SHORT).show();
            abortRecording();
            if (AppLogger.isLogcatEnabled())
                e.printStackTrace();
            else
                AppLogger.error(TAG20, e.getMessage());
        } catch (Exception e) {
            Toast.makeText(context, R.string.toast_message_general_error, Toast.LENGTH_SHORT).show();
            if (AppLogger.isLogcatEnabled())
                e.printStackTrace();
            else
                AppLogger.error(TAG20, e.getMessage());
            abortRecording();
        }
    }

    /**
     * Undoes a failed start: restores volume, drops the recorder, sets the stop marker and returns
     * to IDLE; the caller redraws the controls.
     */
    private void abortRecording() {
        AudioManager mAudioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        mAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC, savedVolume, 0);
        recorder.release();
        recorder = null;
        recordedMillis = -999;
        state = STATE_IDLE;
    }

    /**
     * Gives up the focus taken in startPlayback; called wherever the player is released.
     */
    private void releaseAudioFocus() {
        AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        audioManager.abandonAudioFocus(this);
    }

    /**
     * This is the user-driven stop: it resets the labels and posts an immediate play tick, which
     * finds the player null and does nothing.
     */
    private void stopPlayback() {
        if (player == null) {
            return;
        }

        player.stop();
        player.release();
        player = null;
        releaseAudioFocus();

        elapsedText.setText(R.string.txt_recorder_timer);
        seekBar.setProgress(0);
        handler.sendEmptyMessageDelayed(MSG_PLAY_TICK, 0);
    }

    /**
     * Volume is restored before stop. stop runs inside the try because MediaRecorder.stop throws a
     * RuntimeException when no valid audio was captured, and finally releases the recorder either
     * way.
     */
    private void stopRecording() {
        if (recorder == null) {
            return;
        }

        try {
            AudioManager mAudioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
            mAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC, savedVolume, 0);

            recorder.stop();
        } catch (Exception e) {
            Toast.makeText(context, R.string.toast_message_general_error, Toast.LENGTH_SHORT).show();
            if (AppLogger.isLogcatEnabled())
                e.printStackTrace();
            else
                AppLogger.error(TAG20, e.getMessage());
        } finally {
            recorder.release();
            recorder = null;
        }

        // The total label and seek max come from the counted ticks, not from the file; then the
        // stop marker and an immediate tick end the record loop.
        showDuration(recordedMillis);
        recordedMillis = -999;
        handler.sendEmptyMessageDelayed(MSG_RECORD_TICK, 0);
    }

    /**
     * Only updates views; callers set state first. Send is enabled in RECORDED and PLAYING and is
     * not disabled again here.
     */
    private void refreshControls() {
        switch (state) {
            case STATE_IDLE:
                recordButton.setBackgroundResource(R.drawable.bg_micbutton_default);
                elapsedText.setText(R.string.txt_recorder_timer);
                seekBar.setProgress(0);

                // 총 음성 파일 길이, 초를 나타내는 텍스트
                durationText.setText(R.string.txt_recorder_timer_total);
                break;

            case STATE_RECORDING:
                recordButton.setBackgroundResource(R.drawable.bg_pausebutton_active);
                break;

            case STATE_RECORDED:
                recordButton.setBackgroundResource(R.drawable.bg_ic_outline_replay_24px);
                elapsedText.setText(R.string.txt_recorder_timer);
                seekBar.setProgress(0);

                sendButton.setEnabled(true);
                break;

            case STATE_PLAYING:
                recordButton.setBackgroundResource(R.drawable.bg_pausebutton_active);
                sendButton.setEnabled(true);
                break;
        }
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.btnBack) {
            getActivity().finish();
        }
        // 녹음 시작 버튼
        else if (view.getId() == R.id.btnRecord) {
            if (state == STATE_IDLE) {

                String[] permissions;
                // Below Android 11 (API 30) storage write permission is requested along with
                // microphone access.
                if(Build.VERSION.SDK_INT < Build.VERSION_CODES.R) {
                    permissions = new String[] {Manifest.permission.RECORD_AUDIO, Manifest.permission.WRITE_EXTERNAL_STORAGE};

                } else {
                    permissions = new String[] {Manifest.permission.RECORD_AUDIO};
                }

                requestMissingPermissions(permissions, new PermissionCallback() {
                    @Override
                    public void onGranted() {
                        // During a call nothing starts and state stays IDLE.
                        if (DeviceUtil.isInCall(context)) {
                            // TODO - 음성 녹음을 할 수 없는 경우, 별도의 토스트 팝업 보여줄 필요성 판단해야 함.
                        } else {
                            state = STATE_RECORDING;
                            startRecording();
                            refreshControls();
                        }
                    }

                    @Override
                    public void onDenied() {
                        // TODO - 녹음/녹화 권한이 없기 때문에 녹음 시작을 할 수 없음
                    }
                });

            } else if (state == STATE_RECORDING) {
                // refreshControls after this chain redraws the button for RECORDED.
                state = STATE_RECORDED;

                stopRecording();
            } else if (state == STATE_RECORDED) {
                // A call in progress blocks replay, and the early return also skips the
                // refreshControls call below.
                if (DeviceUtil.isInCall(context)) {
                    // TODO - 음성 녹음/녹화재생을 할 수 없는 경우, 별도의 토스트 팝업 보여줄 필요성 판단해야 함.
                    return;
                } else {
                    state = STATE_PLAYING;

                    startPlayback();
                }
            } else if (state == STATE_PLAYING) {
                state = STATE_RECORDED;

                stopPlayback();
            }

            // Runs after every branch, including right after the permission request while state is
            // still IDLE; onGranted redraws again once recording starts.
            refreshControls();
        }
        // 녹음 종료 버튼
        else if (view.getId() == R.id.btnSend) {
            // The result reuses the activity's own launching intent with the file name added; send
            // is only enabled once a recording has finished.
            Intent data = getActivity().getIntent();
            data.putExtra("AUDIO_RECORD_FILE_NAME", fileName);

            getActivity().setResult(Activity.RESULT_OK, data);
            getActivity().finish();
        }
    }

    /**
     * Only sets the state; the posted play tick releases the player and redraws the controls.
     */
    @Override
    public void onCompletion(MediaPlayer mp) {
        state = STATE_RECORDED;
        handler.sendEmptyMessageDelayed(MSG_PLAY_TICK, 0);
    }

    @Override
    public void onAudioFocusChange(int focusChange) {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        // initViews runs before any view exists; it only creates the audio directory and reads the
        // arguments.
        initViews();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_audio_recorder, container, false);
        // Focusable in touch mode and focused so the root view receives the key events handled in
        // onKey.
        view.setFocusableInTouchMode(true);
        view.requestFocus();
        view.setOnKeyListener(this);

        // 녹음 start/stop을 담당하는 ImageButton
        recordButton = (ImageButton) view.findViewById(R.id.btnRecord);

        // 전송 버튼
        sendButton = (ImageButton) view.findViewById(R.id.btnSend);
        // Stays disabled until a recording finishes.
        sendButton.setEnabled(false);

        // 뒤로가기 버튼
        view.findViewById(R.id.btnBack).setOnClickListener(this);

        // 녹음 start/stop을 담당하는 ImageButton
        recordButton.setOnClickListener(this);

        // 전송 버튼
        sendButton.setOnClickListener(this);

        // 재생 경과 시간을 나타내는 TextView
        elapsedText = (TextView) view.findViewById(R.id.elapsedText);

        // 음성 파일 총 길이를 나타내는 TextView
        durationText = (TextView) view.findViewById(R.id.durationText);

        // The first max matches the two-minute record cap; showDuration later replaces it with the
        // clip length.
        seekBar = (SeekBar) view.findViewById(R.id.seekBar);

        // 녹음 시간은 2분으로 제한
        seekBar.setMax(120000);

        return view;
    }

    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {
        AudioManager mAudioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        // On key down, the volume keys adjust the music stream with the system volume UI and are
        // consumed. Key-up events and all other keys return false.
        if (event.getAction() == KeyEvent.ACTION_DOWN) {//KeyEvent.ACTION_DOWN is int = 0;

            if (keyCode == KeyEvent.KEYCODE_VOLUME_UP) {
                mAudioManager.adjustStreamVolume(AudioManager.STREAM_MUSIC,
                        AudioManager.ADJUST_RAISE, AudioManager.FLAG_SHOW_UI);

                return true;
            } else if (keyCode == KeyEvent.KEYCODE_VOLUME_DOWN) {
                mAudioManager.adjustStreamVolume(AudioManager.STREAM_MUSIC,
                        AudioManager.ADJUST_LOWER, AudioManager.FLAG_SHOW_UI);

                return true;
            }
        }

        return false;
    }

    @Override
    public void onPause() {

        super.onPause();

        // Leaving the screen stops an active recording or playback and lands in RECORDED, so the
        // clip made so far can still be replayed or sent.
        if (state == STATE_RECORDING) {
            state = STATE_RECORDED;
            stopRecording();
            refreshControls();
        } else if (state == STATE_PLAYING) {
            state = STATE_RECORDED;
            stopPlayback();
            refreshControls();
        }
    }
}
