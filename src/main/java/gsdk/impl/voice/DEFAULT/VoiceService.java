package gsdk.impl.voice.DEFAULT;

import com.bytedance.ttgame.module.voice.api.VoiceMessageConfig;

/**
 * The service a VoiceMessageManager works for: its configuration, valid while the service is
 * active.
 */
public interface VoiceService {
    VoiceMessageConfig getConfig();

    boolean isActive();
}
