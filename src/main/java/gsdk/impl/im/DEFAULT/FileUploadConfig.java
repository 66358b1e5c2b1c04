package gsdk.impl.im.DEFAULT;

/**
 * How the files of messages are uploaded (files are not uploaded yet).
 */
public class FileUploadConfig {
}
