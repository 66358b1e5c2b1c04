package gsdk.impl.asr.DEFAULT;

import com.bytedance.ttgame.module.asr.api.voice.VoiceMessageConfig;

/**
 * The service a VoiceMessageManager works for: its configuration, valid while the service is
 * active.
 */
public interface VoiceService {
    VoiceMessageConfig getConfig();

    boolean isActive();
}
