/*
 * Plays one audio file through MediaPlayer and uses the proximity sensor to move it between
 * loudspeaker and earpiece. startPlayback and stopPlayback check state on the calling thread, then
 * hand the MediaPlayer work to a single-thread executor, so prepare, start, stop and release run
 * one after another in submission order. Sensor events and MediaPlayer error and completion
 * callbacks feed back into startPlayback or stop, sharing audioFile, lastPlayPosition, speakerMode
 * and retryCount with them. Before earpiece routing the current speakerphone state and audio mode
 * are saved so that a switch back or resetPlayback can restore them, and audio focus is requested
 * before each start and given up on reset or release.
 */
package gsdk.impl.voice.DEFAULT;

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

public class AudioPlayerManager implements SensorEventListener, MediaPlayer.OnCompletionListener,
        MediaPlayer.OnErrorListener, AudioPlayerControl {

    public Context context;
    public AudioManager audioManager;
    public Sensor proximitySensor;
    public SensorManager sensorManager;
    public PowerManager powerManager;
    public PowerManager.WakeLock wakeLock;
    public
    MediaPlayer mediaPlayer;
    public File audioFile;
    /**
     * True means loudspeaker routing; false means earpiece routing is active and the system audio
     * settings have been overridden by prepare. It is written from sensor callbacks and read on
     * the executor thread.
     */
    public volatile boolean speakerMode = true;
    public AudioManager.OnAudioFocusChangeListener focusListener;
    /**
     * Tracks whether focus is held, so requestAudioFocus asks only when it is not and
     * abandonAudioFocus gives up only what was granted.
     */
    public boolean audioFocusGranted = false;
    public ExecutorService executor;
    /**
     * Counts MediaPlayer errors for the current file; onError gives up after the sixth, and play,
     * a file change or a route switch set it back to zero.
     */
    public int retryCount;
    /**
     * Position in milliseconds to seek to when playback restarts, so a route switch or error retry
     * resumes where it was; zero means start from the beginning.
     */
    public int lastPlayPosition;
    /**
     * Copied from the config by setPlayerConfig; every callback site checks it for null.
     */
    public AudioPlayListener listener;
    public AudioPlayerManager(Context context) {
        this.context = context;
        // Created here, and liveExecutor builds a new one after a release has shut this one down.
        executor = Executors.newSingleThreadExecutor();
        playerConfig = new AudioPlayerConfig();
        initFocusListener();
    }

    /**
     * The default config has play mode 0, so the proximity sensor is used unless setPlayerConfig
     * supplies another mode.
     */
    public AudioPlayerConfig playerConfig;

    /**
     * Speakerphone state and audio mode captured before switching to the earpiece and put back
     * when returning to the loudspeaker; before any capture they are true and MODE_NORMAL.
     */
    public boolean savedSpeakerphoneOn = true;
    public int savedAudioMode = AudioManager.MODE_NORMAL;

    /**
     * Every kind of focus loss, including the duckable one, stops playback outright; a gain only
     * marks focus as held and does not restart playback.
     */
    private void initFocusListener() {
        focusListener = new AudioManager.OnAudioFocusChangeListener() {
            @Override
            public void onAudioFocusChange(int focusChange) {
                switch (focusChange) {
                    case AudioManager.AUDIOFOCUS_GAIN:
                        audioFocusGranted = true;
                        break;
                    case AudioManager.AUDIOFOCUS_LOSS:
                        audioFocusGranted = false;
                        stop();
                        break;
                    case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT:
                        audioFocusGranted = false;
                        stop();
                        break;
                    case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK:
                        audioFocusGranted = false;
                        stop();
                        break;
                    case AudioManager.AUDIOFOCUS_GAIN_TRANSIENT:
                    case AudioManager.AUDIOFOCUS_GAIN_TRANSIENT_MAY_DUCK:
                        audioFocusGranted = true;
                        break;
                }
            }
        };
    }

    @Override
    public void setPlayerConfig(AudioPlayerConfig config) {
        // The listener is copied rather than read from the config each time, so replacing the
        // config's listener later has no effect until this is called again.
        this.playerConfig = config;
        this.listener = config.getListener();
    }

    /**
     * Restarts the same file from its current position whenever the route changes, because prepare
     * applies routing and stream type only while setting up the player. E.g. at 4200 ms on the
     * speaker, covering the sensor sets speakerMode false, saves 4200 and replays with a seek to
     * 4200 on the earpiece.
     */
    private void switchSpeakerMode(boolean isSpeaker) {
        if (isSpeaker != this.speakerMode) {
            this.speakerMode = isSpeaker;
            retryCount = 0;
            lastPlayPosition = isPlaying() ? mediaPlayer.getCurrentPosition() : 0;
            startPlayback(audioFile, true);
        }
    }

    /**
     * Runs on the executor: looks up system services lazily, registers the proximity listener in
     * mode 0, applies routing, then resets or creates the player and prepares it synchronously. On
     * failure it queues a release, reports error -1 and rethrows, so startPlayback skips the seek
     * and start.
     */
    private void prepare() {
        VoiceLogger.logStartPlay("[AudioPlayerManager] prepare");
        if (audioManager == null) {
            audioManager = (AudioManager) context
                    .getSystemService(Context.AUDIO_SERVICE);
        }
        if (sensorManager == null) {
            sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
        }
        if (sensorManager != null && proximitySensor == null) {
            proximitySensor = sensorManager.getDefaultSensor(Sensor.TYPE_PROXIMITY);
        }
        if (powerManager == null) {
            powerManager = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
        }

        if (powerManager != null && wakeLock == null) {
            // The wake lock is created only on API 21 and later; elsewhere wakeLock stays null and
            // the sensor path skips keeping the screen off.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                wakeLock = powerManager.newWakeLock(
                        PowerManager.PROXIMITY_SCREEN_OFF_WAKE_LOCK,
                        "Aweme-IM:audio_player_lock");
            }
        }
        if (playerConfig.getPlayMode() == 0) {
            if (sensorManager != null && proximitySensor != null) {
                sensorManager.registerListener(this, proximitySensor, SensorManager.SENSOR_DELAY_NORMAL);
            }
        }
        if (audioManager != null) {
            // A wired or Bluetooth headset takes precedence: the speakerphone is turned off and
            // speakerMode is not consulted, so nothing is saved or restored in this branch.
            if (audioManager.isWiredHeadsetOn() || audioManager.isBluetoothScoOn() || audioManager.isBluetoothA2dpOn()) {
                audioManager.setSpeakerphoneOn(false);
            } else {
                if (speakerMode) {
                    audioManager.setSpeakerphoneOn(savedSpeakerphoneOn);
                    audioManager.setMode(savedAudioMode);
                } else {
                    // The current settings are saved before being overridden so they can be put
                    // back later.
                    savedSpeakerphoneOn = audioManager.isSpeakerphoneOn();
                    savedAudioMode = audioManager.getMode();
                    audioManager.setSpeakerphoneOn(false);
                    audioManager.setMode(AudioManager.MODE_IN_COMMUNICATION);
                }
            }
        }
        // The player is reused across plays; reset returns it to the idle state that setDataSource
        // requires.
        if (mediaPlayer == null) {
            mediaPlayer = new MediaPlayer();
            mediaPlayer.setVolume(1, 1);
            mediaPlayer.setLooping(false);
            mediaPlayer.setOnErrorListener(this);
            mediaPlayer.setOnCompletionListener(this);
        } else {
            mediaPlayer.reset();
        }
        try {
            mediaPlayer.setDataSource(audioFile.getAbsolutePath());
            // The stream follows the mode just applied: earpiece routing sets
            // MODE_IN_COMMUNICATION, which selects the voice-call stream, otherwise music.
            int mode = audioManager.getMode();
            if (mode == AudioManager.MODE_IN_CALL || mode == AudioManager.MODE_IN_COMMUNICATION) {
                mediaPlayer.setAudioStreamType(AudioManager.STREAM_VOICE_CALL);
            } else {
                mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            }
            mediaPlayer.prepare();
        } catch (Exception e) {
            VoiceLogger.logStartPlay("[AudioPlayerManager] prepare failed -->" + e.toString());
            // With false only the player and focus are freed; the sensor and executor stay live
            // for a later play.
            releasePlayer(false);
            if (listener != null) {
                listener.onError(-1);
            }
            throw new IllegalStateException(e);
        }
    }

    @Override
    public void play(File file) {
        // A new request starts with a fresh retry budget, and force true restarts even if audio is
        // already playing.
        retryCount = 0;
        startPlayback(file, true);
    }

    private void startPlayback(final File file, final boolean force) {
        // With force false audio already playing is not interrupted; every caller here passes
        // true.
        if (isPlaying() && !force) {
            VoiceLogger.logStartPlay("[AudioPlayManager]already started");
            return;
        }
        // An invalid file is reported as error -1 without touching the player or audioFile.
        if (file == null || !file.exists() || !file.isFile()) {
            if (file == null) {
                VoiceLogger.logStartPlay("[AudioPlayManager] file == null");
            } else if (!file.exists()) {
                VoiceLogger.logStartPlay("[AudioPlayManager] file不存在");
            } else if (!file.isFile()) {
                VoiceLogger.logStartPlay("[AudioPlayManager] file不是文件");
            }
            if (listener != null) {
                listener.onError(-1);
            }
            return;
        }
        // A different file starts at zero with a fresh retry budget; the same file keeps
        // lastPlayPosition so retries and route switches resume.
        if (!file.equals(audioFile)) {
            retryCount = 0;
            lastPlayPosition = 0;
        }
        this.audioFile = file;
        VoiceLogger.logStartPlay("[AudioPlayManager] start");
        // onStart fires on the calling thread before the player is prepared, so it can come before
        // an onError from prepare.
        if (listener != null) {
            listener.onStart();
        }
        // Prepare, focus and start run on the executor after any stop or release already queued.
        liveExecutor().submit(new Runnable() {
            @Override
            public void run() {
                try {
                    prepare();
                    requestAudioFocus();
                    if (lastPlayPosition > 0) {
                        VoiceLogger.logStartPlay("[AudioPlayManager] mLastPlayPosition >0, seekTo: " +
                                lastPlayPosition);
                        mediaPlayer.seekTo(lastPlayPosition);
                    }
                    mediaPlayer.start();
                } catch (Exception e) {
                    VoiceLogger.logStartPlay("[AudioPlayManager] start error --> " + e.toString());
                }
            }
        });

    }

    @Override
    public void stop() {
        stopPlayback(false);
    }

    public void stopPlayback(boolean register) {
        // With register true nothing happens while earpiece routing is active; stop passes false,
        // so it always proceeds.
        if (register && !speakerMode) {
            return;
        }
        if (sensorManager != null) {
            // The sensor is detached at once so no route switch can restart playback while the
            // stop is still queued.
            sensorManager.unregisterListener(this);
        }
        // Only short-cuts when the executor is null; otherwise the stop is queued even when idle,
        // so reset and focus release run in order after pending work.
        if (!isPlaying() && executor == null) {
            VoiceLogger.logStopPlay("[AudioPlayManager]already stopped");
            resetPlayback();
            return;
        }
        VoiceLogger.logStopPlay("[AudioPlayManager]stop");
        liveExecutor().submit(new Runnable() {
            @Override
            public void run() {
                try {
                    // onStop fires only if audio was actually playing when the queued stop ran.
                    if (isPlaying()) {
                        mediaPlayer.stop();
                        if (listener != null) {
                            listener.onStop();
                        }
                    }
                    resetPlayback();
                } catch (Exception e) {
                    VoiceLogger.logStopPlay("[AudioPlayManager] MediaPlayer-Stop-Error --->" + e.toString());
                }
            }
        });

    }

    /**
     * Undoes earpiece routing by restoring the saved speakerphone state and mode and dropping the
     * screen-off wake lock; setReferenceCounted(false) lets one release undo any number of
     * acquires. The position is cleared in every case, so the next play starts at zero.
     */
    private void resetPlayback() {
        if (!speakerMode) {
            speakerMode = true;
            if (audioManager != null) {
                audioManager.setSpeakerphoneOn(savedSpeakerphoneOn);
                audioManager.setMode(savedAudioMode);
            }
            if (wakeLock != null) {
                wakeLock.setReferenceCounted(false);
                wakeLock.release();
            }
        }
        lastPlayPosition = 0;
        abandonAudioFocus();
    }

    @Override
    public void release() {
        releasePlayer(true);
    }

    /**
     * Frees the player on the executor; with unregister true it also detaches the sensor, releases
     * a held wake lock and shuts the executor down, after which liveExecutor builds a new one on
     * the next call.
     */
    private void releasePlayer(final boolean unregister) {
        VoiceLogger.logStartPlay("[AudioPlayManager] release & shutdown = " + unregister);
        liveExecutor().submit(new Runnable() {
            @Override
            public void run() {
                try {
                    if (mediaPlayer != null) {
                        mediaPlayer.reset();
                        mediaPlayer.release();
                        mediaPlayer = null;
                        abandonAudioFocus();
                        // Clearing the focus listener makes requestAudioFocus build a new one next
                        // time.
                        focusListener = null;
                    }
                } catch (Exception e) {
                    VoiceLogger.logStartPlay("[AudioPlayManager] release failed --> " + e.toString());
                    e.printStackTrace();
                }
                if (unregister) {
                    if (sensorManager != null) {
                        sensorManager.unregisterListener(AudioPlayerManager.this);
                    }
                    if (wakeLock != null && wakeLock.isHeld()) {
                        wakeLock.release();
                        wakeLock = null;
                    }
                    if (executor != null) {
                        executor.shutdown();
                        executor = null;
                    }
                }
            }
        });

    }

    /**
     * MediaPlayer.isPlaying throws in invalid player states; any exception is read as not playing.
     */
    private boolean isPlaying() {
        boolean playing = false;
        try {
            if (mediaPlayer != null) {
                playing = mediaPlayer.isPlaying();
            }
        } catch (Exception ignored) {
        }
        return playing;
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {

    }

    /** The executor, created anew when a release has shut it down. */
    private ExecutorService liveExecutor() {
        if (executor == null || executor.isShutdown() || executor.isTerminated()) {
            executor = Executors.newSingleThreadExecutor();
        }
        return executor;
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        Timber.tag("AudioPlayerManager").d("onCompletion");
        stop();
        if (this.listener != null) {
            listener.onComplete();
        }
    }

    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        retryCount++;
        Timber.tag("AudioPlayerManager").e("onError what = " + what + ", extra = " + extra + ", retryCount = " + retryCount);
        if (retryCount > 5) {
            onCompletion(mp);
        } else {
            final MediaPlayer failed = mp;
            // This release is queued ahead of the restart below, so prepare finds mediaPlayer
            // null, builds a new player and seeks to the saved position.
            liveExecutor().submit(new Runnable() {
                @Override
                public void run() {
                    try {
                        lastPlayPosition = failed.getCurrentPosition();
                    } catch (Exception ignored) {
                    }
                    failed.release();
                    mediaPlayer = null;
                }
            });
            startPlayback(audioFile, true);
        }
        return true;
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        // Readings are ignored unless audio is playing, so the sensor only switches routes
        // mid-playback.
        if (!isPlaying()) {
            return;
        }
        // Proximity sensor covered: switch to the earpiece and keep the screen off
        if (0 == event.values[0]) {
            // With a wired headset plugged in, covering the sensor changes nothing.
            if (audioManager != null && audioManager.isWiredHeadsetOn()) {
                return;
            }
            switchSpeakerMode(false);
            if (wakeLock != null && !wakeLock.isHeld()) {
                // The 60000 ms timeout bounds how long the screen stays off if no release follows.
                wakeLock.acquire(60000);
            }
        } else {
            // Any nonzero reading counts as uncovered and returns playback to the loudspeaker.
            switchSpeakerMode(true);
            if (wakeLock != null) {
                wakeLock.setReferenceCounted(false);
                wakeLock.release();
            }
        }
    }

    /**
     * Asks for transient focus on the music stream only when not already held; the flag is set
     * here only on an immediate grant, while later gains arrive through focusListener.
     */
    public void requestAudioFocus() {
        if (audioManager == null) {
            audioManager =
                    (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        }
        if (focusListener == null) {
            initFocusListener();
        }
        if (!audioFocusGranted && audioManager != null) {
            int result = audioManager.requestAudioFocus(focusListener, AudioManager.STREAM_MUSIC,
                    AudioManager.AUDIOFOCUS_GAIN_TRANSIENT);
            if (result == AudioManager.AUDIOFOCUS_REQUEST_GRANTED) {
                audioFocusGranted = true;
            }
        }
    }

    public void abandonAudioFocus() {
        // Does nothing unless focus is recorded as granted, so repeated calls from reset and
        // release abandon it only once.
        if (audioFocusGranted && audioManager != null) {
            audioManager.abandonAudioFocus(focusListener);
            audioFocusGranted = false;
        }
    }
}
