package gsdk.impl.asr.DEFAULT;

/**
 * The name SpeechRecognitionService makes its errors under; they are the voice messages' errors.
 */
public class ErrorFactory extends VoiceErrorFactory {
}
