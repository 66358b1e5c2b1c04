/*
 * Plays one audio file at a time through MediaPlayer. Preparing, seeking and starting run on a
 * single-thread executor, so start, stop and release requests run in the order they were queued.
 * When the options' mode is 0, the proximity sensor is watched while playing. A reading of 0 moves
 * output to the earpiece in communication mode and restarts from the current position; any other
 * reading moves it back to the loudspeaker. Audio focus is requested before each start and given
 * up on stop or release. After a playback error the same file is prepared again and resumed from
 * where it was, up to five times, and the next error counts as completion.
 */
package gsdk.impl.asr.DEFAULT;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.PowerManager;

import java.io.File;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import timber.log.Timber;

public class AudioPlayerManager implements SensorEventListener, MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener, AudioPlayerControl {
    public Context audioPlayerContext;
    public PlaybackListener listener;
    public PlayRequest playerOptions;

    /**
     * Single worker for all player work; release2 shuts it down and sets it to null, and
     * liveExecutor builds a new one on the next submit.
     */
    public ExecutorService executor;
    public MediaPlayer mediaPlayer;
    /**
     * File last accepted by startPlayback; route switches and error retries play it again.
     */
    public File audioFile;
    /**
     * Errors counted since the last play(), file change or route switch; once it passes 5 the
     * error is handled as completion.
     */
    public int retryCount;
    /**
     * Millisecond offset the next start seeks to; 0 starts from the beginning, and resetPlayback
     * clears it.
     */
    public int lastPlayPosition;

    /**
     * True for loudspeaker, false for earpiece; only switchAudioRoute and resetPlayback change it.
     */
    public volatile boolean speakerMode = true;
    public PowerManager.WakeLock wakeLock;
    public SensorManager sensorManager;
    public PowerManager powerManager;
    public Sensor proximitySensor;

    public AudioManager.OnAudioFocusChangeListener focusChangeListener;
    public boolean audioFocusHeld = false;
    public AudioManager audioManager;
    /**
     * Saved before switching to the earpiece and restored on a loudspeaker prepare or a reset.
     * Until the first earpiece switch, these defaults make a loudspeaker prepare turn the
     * speakerphone on and set MODE_NORMAL.
     */
    public boolean speakerphoneWasOn = true;
    public int audioModeWas = AudioManager.MODE_NORMAL;

    public AudioPlayerManager(Context context) {
        this.audioPlayerContext = context;
        this.executor = Executors.newSingleThreadExecutor();
        this.playerOptions = new PlayRequest();
        initFocusListener();
    }

    private void initFocusListener() {
        // Every loss of focus, including a duckable one, clears the flag and stops playback. Every
        // gain case ends with the flag true, because the gain cases fall through to the same
        // assignment.
        focusChangeListener = new AudioManager.OnAudioFocusChangeListener() {
            @Override
            public void onAudioFocusChange(int i) {
                switch (i) {
                    case AudioManager.AUDIOFOCUS_LOSS:
                        audioFocusHeld = false;
                        stop2();
                        break;
                    case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT://短暂的丢失焦点 比如来了电话
                        audioFocusHeld = false;
                        stop2();
                        break;
                    case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK:
                        audioFocusHeld = false;
                        stop2();
                        break;
                    case AudioManager.AUDIOFOCUS_GAIN:
                        audioFocusHeld = true;
                    case AudioManager.AUDIOFOCUS_GAIN_TRANSIENT://短暂性获得焦点
                        audioFocusHeld = true;
                    case AudioManager.AUDIOFOCUS_GAIN_TRANSIENT_MAY_DUCK: //短暂性获得焦点
                        audioFocusHeld = true;
                        break;
                }
            }
        };
    }

    @Override
    public void setPlayerOptions(PlayRequest options) {
        // Playback callbacks go to the listener read here; the mode is read again from these
        // options on every prepare.
        this.playerOptions = options;
        this.listener = options.getListener();
    }

    /**
     * 声音控制
     *
     * @param speakerMode true使用扬声器播放，false使用听筒进行播放
     */
    private void switchAudioRoute(boolean speakerMode) {
        // Returns when the route already matches, so repeated sensor readings of the same value do
        // not restart playback.
        if (speakerMode == this.speakerMode) return;
        this.speakerMode = speakerMode;
        retryCount = 0;
        // Keeps the current position so the restart resumes there; for example, at 4200 ms into
        // the clip the new player seeks to 4200.
        lastPlayPosition = isPlaying() ? this.mediaPlayer.getCurrentPosition() : 0;
        // isMainTask true lets the restart go ahead even though the player is still playing.
        startPlayback(audioFile, true);
    }

    /**
     * Runs on the worker thread. It looks up system services lazily, registers the proximity
     * listener for mode 0 and applies the audio route. It then resets or creates the MediaPlayer
     * and prepares it synchronously with audioFile. Any failure queues a partial release and is
     * rethrown as IllegalStateException, which the start task reports as error -1.
     */
    private void prepare() {
        VoiceLogger.logStartPlay("[AudioPlayerManager] prepare");
        if (audioManager == null) {
            audioManager = (AudioManager) this.audioPlayerContext.getSystemService(Context.AUDIO_SERVICE);
        }
        if (sensorManager == null) {
            sensorManager = (SensorManager) this.audioPlayerContext.getSystemService(Context.SENSOR_SERVICE);
        }
        if (sensorManager != null && proximitySensor == null) {
            proximitySensor = sensorManager.getDefaultSensor(Sensor.TYPE_PROXIMITY);
        }
        if (powerManager == null) {
            powerManager = (PowerManager) this.audioPlayerContext.getSystemService(Context.POWER_SERVICE);
        }
        // PROXIMITY_SCREEN_OFF_WAKE_LOCK turns the screen off while it is held; onSensorChanged
        // takes it while the earpiece is in use.
        if (powerManager != null && wakeLock == null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            wakeLock = powerManager.newWakeLock(PowerManager.PROXIMITY_SCREEN_OFF_WAKE_LOCK, "SampleApp-IM:audio_player_lock");
        }
        // The listener is registered on each prepare; stopPlayback unregisters it.
        boolean needProximity = playerOptions.getMode() == 0;
        if (needProximity && sensorManager != null && proximitySensor != null) {
            sensorManager.registerListener(this, proximitySensor, SensorManager.SENSOR_DELAY_NORMAL);
        }
        if (audioManager != null) {
            // With a wired headset or Bluetooth output active, the speakerphone is turned off and
            // speakerMode is not applied.
            if (audioManager.isWiredHeadsetOn() || audioManager.isBluetoothScoOn() || audioManager.isBluetoothA2dpOn()) {
                audioManager.setSpeakerphoneOn(false);
            } else {
                if (speakerMode) {
                    audioManager.setSpeakerphoneOn(speakerphoneWasOn);
                    audioManager.setMode(audioModeWas);
                } else {
                    // The previous speakerphone state and mode are saved only when moving to the
                    // earpiece, and they are restored on the next loudspeaker prepare or when
                    // playback is reset.
                    speakerphoneWasOn = audioManager.isSpeakerphoneOn();
                    audioModeWas = audioManager.getMode();
                    audioManager.setSpeakerphoneOn(false);
                    audioManager.setMode(AudioManager.MODE_IN_COMMUNICATION);
                }
            }
        }
        if (mediaPlayer == null) {
            mediaPlayer = new MediaPlayer();
            mediaPlayer.setVolume(1.0f, 1.0f);
            mediaPlayer.setLooping(false);
            mediaPlayer.setOnErrorListener(this);
            mediaPlayer.setOnCompletionListener(this);
        } else {
            mediaPlayer.reset();
        }
        try {
            mediaPlayer.setDataSource(audioFile.getAbsolutePath());
            // The stream follows the mode set above: earpiece mode sets MODE_IN_COMMUNICATION and
            // so selects the voice-call stream, otherwise the music stream.
            int mode = audioManager.getMode();
            if (mode == AudioManager.MODE_IN_CALL || mode == AudioManager.MODE_IN_COMMUNICATION) {
                this.mediaPlayer.setAudioStreamType(AudioManager.STREAM_VOICE_CALL);
            } else {
                this.mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            }
            // Blocks the worker thread until the data source is ready.
            mediaPlayer.prepare();
        } catch (Exception e) {
            VoiceLogger.logStartPlay("[AudioPlayerManager] prepare failed -->" + e.toString());
            // Queued behind the running start task, so the player is freed after this start
            // attempt has finished.
            releaseInternal(false);
            throw new IllegalStateException(e);
        }
    }

    @Override
    public void play(File file) {
        // A fresh request gets the full retry budget.
        retryCount = 0;
        startPlayback(file, true);
    }

    private void startPlayback(File file, boolean isMainTask) {
        // Only calls with isMainTask false are refused while playing; every caller in this class
        // passes true, so a new request replaces the current one.
        if (isPlaying() && !isMainTask) {
            VoiceLogger.logStartPlay("[AudioPlayManager]already started");
            return;
        }
        // A null, missing or non-regular file falls through to onPlayError(-1) below.
        if (file == null) {
            VoiceLogger.logStartPlay("[AudioPlayManager] file == null");
        } else if (!file.exists()) {
            VoiceLogger.logStartPlay("[AudioPlayManager] file不存在");
        } else if (!file.isFile()) {
            VoiceLogger.logStartPlay("[AudioPlayManager] file不是文件");
        } else {
            // A different file clears the retry count and resume position. The same file keeps
            // lastPlayPosition, so a route switch or retry resumes where it was.
            if (!file.equals(this.audioFile)) {
                retryCount = 0;
                lastPlayPosition = 0;
            }

            audioFile = file;
            VoiceLogger.logStartPlay("[AudioPlayManager] start");
            // Called on the caller's thread before preparation, so it fires even when prepare
            // later fails.
            if (null != listener) {
                listener.onPlayStart();
            }
            liveExecutor().submit(new Runnable() {
                @Override
                public void run() {
                    try {
                        // Prepare comes first because seekTo and start need a prepared player;
                        // focus is requested just before sound begins.
                        prepare();
                        requestAudioFocus();
                        if (lastPlayPosition > 0) {
                            VoiceLogger.logStartPlay("[AudioPlayManager] mLastPlayPosition >0, seekTo: " + lastPlayPosition);
                            mediaPlayer.seekTo(lastPlayPosition);
                        }
                        mediaPlayer.start();
                    } catch (Exception e) {
                        VoiceLogger.logStartPlay("[AudioPlayManager] start error --> " + e.toString());
                        if (listener != null) listener.onPlayError(-1);
                    }
                }
            });
            return;
        }
        // Reached only for a null, missing or non-regular file.
        if (listener != null) listener.onPlayError(-1);
    }

    @Override
    public void stop2() {
        stopPlayback(false);
    }

    /**
     * With onProximitySensor true, the call is ignored while on the earpiece. The sensor is
     * unregistered at once. If nothing plays and no live executor exists, the state is reset
     * immediately. Otherwise a stop is queued that calls onPlayStop only if the player is still
     * playing when it runs.
     */
    public void stopPlayback(boolean onProximitySensor) {
        if (onProximitySensor && !speakerMode) return;
        if (sensorManager != null) {
            sensorManager.unregisterListener(this);
        }
        if (!isPlaying() && (executor == null || executor.isShutdown())) {
            VoiceLogger.logStopPlay("[AudioPlayManager]already stopped");
            resetPlayback();
            return;
        }
        VoiceLogger.logStopPlay("[AudioPlayManager]stop");
        liveExecutor().submit(new Runnable() {
            @Override
            public void run() {
                try {
                    if (isPlaying()) {
                        mediaPlayer.stop();
                        if (listener != null) {
                            listener.onPlayStop();
                        }
                    }
                    // Runs whether or not anything was playing, so route, resume position and
                    // focus are always put back.
                    resetPlayback();
                } catch (Exception e) {
                    VoiceLogger.logStopPlay("[AudioPlayManager] MediaPlayer-Stop-Error --->" + e.toString());
                }
            }
        });
    }

    /**
     * The saved speakerphone state and mode are restored, and the wake lock released, only when
     * leaving earpiece mode. The resume position is cleared and focus given up in every case.
     */
    private void resetPlayback() {
        if (!speakerMode) {
            this.speakerMode = true;
            if (audioManager != null) {
                audioManager.setSpeakerphoneOn(speakerphoneWasOn);
                audioManager.setMode(audioModeWas);
            }
            if (wakeLock != null) {
                // With reference counting off, one release() frees the lock however many times it
                // was acquired.
                wakeLock.setReferenceCounted(false);
                wakeLock.release();
            }
        }
        lastPlayPosition = 0;
        abandonAudioFocus();
    }

    @Override
    public void release2() {
        releaseInternal(true);
    }

    /**
     * With shutdown false only the MediaPlayer is freed and audio focus given up. With true it also
     * resets the audio route, unregisters the sensor, drops the wake lock and shuts the executor
     * down. It is queued behind any pending start or
     * stop.
     */
    private void releaseInternal(final boolean shutdown) {
        VoiceLogger.logStartPlay("[AudioPlayManager] release & shutdown = " + shutdown);
        liveExecutor().submit(new Runnable() {
            @Override
            public void run() {
                try {
                    if (mediaPlayer != null) {
                        mediaPlayer.reset();
                        mediaPlayer.release();
                        mediaPlayer = null;
                        // Focus is given up, and the listener set to null, only when a player
                        // existed; requestAudioFocus builds a new listener later.
                        abandonAudioFocus();
                        focusChangeListener = null;
                    }
                } catch (Exception e) {
                    VoiceLogger.logStartPlay("[AudioPlayManager] release failed --> " + e.toString());
                    e.printStackTrace();
                }
                if (shutdown) {
                    resetPlayback();
                    if (sensorManager != null) {
                        sensorManager.unregisterListener(AudioPlayerManager.this);
                    }
                    if (wakeLock != null && wakeLock.isHeld()) {
                        wakeLock.release();
                        wakeLock = null;
                    }
                    if (executor != null) {
                        // The running task still finishes after shutdown; the next submit through
                        // liveExecutor creates a fresh executor.
                        executor.shutdown();
                        executor = null;
                    }
                }
            }
        });
    }

    /**
     * Exceptions from the player, such as IllegalStateException in an invalid state, count as not
     * playing.
     */
    private boolean isPlaying() {
        try {
            return this.mediaPlayer != null && this.mediaPlayer.isPlaying();
        } catch (Exception e) {
            return false;
        }
    }

    /** The executor, created anew when a release has shut it down. */
    private ExecutorService liveExecutor() {
        if (executor == null || executor.isShutdown() || executor.isTerminated()) {
            executor = Executors.newSingleThreadExecutor();
        }
        return executor;
    }

    /**
     * Queues a stop that resets route and focus, then reports completion at once, so
     * onPlayComplete can arrive before the stop has run. Because the player has already finished,
     * that stop sees it not playing and does not call onPlayStop.
     */
    @Override
    public void onCompletion(MediaPlayer mediaPlayer) {
        Timber.tag("AudioPlayerManager").d("onCompletion");
        stop2();
        if (null != listener) {
            listener.onPlayComplete();
        }
    }

    /**
     * Returning true marks the error as handled, so MediaPlayer does not also call onCompletion.
     * For example, while retryCount is 1 to 5 the file is replayed; the error that makes it 6 goes
     * to onCompletion instead.
     */
    @Override
    public boolean onError(MediaPlayer mediaPlayer, int what, int extra) {
        retryCount++;
        Timber.tag("AudioPlayerManager").e("onError what = " + what + ", extra = " + extra + ", retryCount = " + retryCount);
        if (retryCount > 5) {
            onCompletion(mediaPlayer);
        } else {
            // The release is queued first and the restart after it, so the start task finds
            // mediaPlayer null and creates a fresh player. The identity check leaves the field
            // alone if another player has already replaced it.
            final MediaPlayer failedPlayer = mediaPlayer;
            liveExecutor().submit(new Runnable() {
                @Override
                public void run() {
                    try {
                        // Reading the position of a failed player may throw; the earlier
                        // lastPlayPosition then stands.
                        lastPlayPosition = failedPlayer.getCurrentPosition();
                    } catch (Exception ignored) {
                    }
                    failedPlayer.release();
                    if (AudioPlayerManager.this.mediaPlayer == failedPlayer) {
                        AudioPlayerManager.this.mediaPlayer = null;
                    }
                }
            });
            startPlayback(this.audioFile, true);
        }
        return true;
    }

    /**
     * Acts only while playing. A reading of exactly 0 counts as near: unless a wired headset is
     * in, playback moves to the earpiece and the screen-off lock is taken. Any other reading moves
     * playback back to the loudspeaker and releases the lock.
     */
    @Override
    public void onSensorChanged(SensorEvent sensorEvent) {
        if (!isPlaying()) {
            return;
        }
        if (0.0F == sensorEvent.values[0]) {// 检测到有物体靠近
            if (audioManager != null && audioManager.isWiredHeadsetOn()) {
                return;
            } else {
                switchAudioRoute(false);// 扬声器变听筒
            }
            if (wakeLock != null && !wakeLock.isHeld()) {
                // Timed acquire: the lock frees itself after 60000 ms if nothing releases it
                // first.
                wakeLock.acquire(60 * 1000L);
            }
        } else {
            switchAudioRoute(true);
            if (wakeLock != null) {
                wakeLock.setReferenceCounted(false);
                wakeLock.release();
            }
        }
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int i) {

    }

    /**
     * Asks for transient focus on the music stream only when focus is not held. A refused request
     * leaves the flag false, and the start task still starts playback.
     */
    public void requestAudioFocus() {
        if (audioManager == null) {
            audioManager = (AudioManager) this.audioPlayerContext.getSystemService(Context.AUDIO_SERVICE);
        }
        if (focusChangeListener == null) {
            initFocusListener();
        }
        if (!audioFocusHeld && audioManager != null) {//申请音频焦点
            int result = audioManager.requestAudioFocus(focusChangeListener, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN_TRANSIENT);
            if (result == AudioManager.AUDIOFOCUS_REQUEST_GRANTED) {
                audioFocusHeld = true;
            }
        }
    }

    /**
     * Does nothing unless focus is held, so it can be called on every reset and release.
     */
    public void abandonAudioFocus() {
        if (audioFocusHeld && audioManager != null) {//释放音频焦点
            audioManager.abandonAudioFocus(focusChangeListener);
            audioFocusHeld = false;
        }
    }
}
