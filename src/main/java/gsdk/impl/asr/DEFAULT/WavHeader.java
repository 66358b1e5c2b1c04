package gsdk.impl.asr.DEFAULT;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/**
 * The 44-byte header of a PCM WAV file: the RIFF chunk, the "fmt " chunk and the start of the
 * "data" chunk, every number little-endian.
 */
public class WavHeader {
    public int riffChunkSize;
    public int fmtChunkSize;
    public short audioFormat;
    public short channelCount;
    public int sampleRate;
    public int byteRate;
    public short blockAlign;
    public short bitsPerSample;
    public int dataSize;

    public byte[] toBytes() {
        ByteBuffer buffer = ByteBuffer.allocate(44).order(ByteOrder.LITTLE_ENDIAN);
        buffer.put(new byte[]{'R', 'I', 'F', 'F'});
        buffer.putInt(riffChunkSize);
        buffer.put(new byte[]{'W', 'A', 'V', 'E'});
        buffer.put(new byte[]{'f', 'm', 't', ' '});
        buffer.putInt(fmtChunkSize);
        buffer.putShort(audioFormat);
        buffer.putShort(channelCount);
        buffer.putInt(sampleRate);
        buffer.putInt(byteRate);
        buffer.putShort(blockAlign);
        buffer.putShort(bitsPerSample);
        buffer.put(new byte[]{'d', 'a', 't', 'a'});
        buffer.putInt(dataSize);
        return buffer.array();
    }
}
