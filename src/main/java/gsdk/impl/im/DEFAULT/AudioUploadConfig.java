package gsdk.impl.im.DEFAULT;

/**
 * How the voices of messages are uploaded: as images are (they go through the image uploader).
 */
public class AudioUploadConfig extends ImageUploadConfig {
}
