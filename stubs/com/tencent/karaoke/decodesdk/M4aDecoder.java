// Stand-in for the maker's audio decode SDK (not served): decodes an m4a/AAC file to 16-bit PCM
// with Android's MediaExtractor and MediaCodec.
package com.tencent.karaoke.decodesdk;

import android.media.MediaCodec;
import android.media.MediaExtractor;
import android.media.MediaFormat;

import java.nio.ByteBuffer;

public class M4aDecoder {
    public static class AudioInformation {
        public final long sampleRate;
        public final int channels;
        public final long durationMs;

        AudioInformation(long sampleRate, int channels, long durationMs) {
            this.sampleRate = sampleRate;
            this.channels = channels;
            this.durationMs = durationMs;
        }

        public long getSampleRate() { return sampleRate; }
        public int getChannels() { return channels; }
    }

    private MediaExtractor extractor;
    private MediaCodec codec;
    private AudioInformation info;
    private byte[] pending = new byte[0];
    private boolean inputDone;
    private boolean outputDone;

    /** Opens the file; 0 on success, a negative value when it has no audio track or fails. */
    public int init(String path) {
        try {
            extractor = new MediaExtractor();
            extractor.setDataSource(path);
            for (int i = 0; i < extractor.getTrackCount(); i++) {
                MediaFormat format = extractor.getTrackFormat(i);
                String mime = format.getString(MediaFormat.KEY_MIME);
                if (mime != null && mime.startsWith("audio/")) {
                    extractor.selectTrack(i);
                    codec = MediaCodec.createDecoderByType(mime);
                    codec.configure(format, null, null, 0);
                    codec.start();
                    long duration = format.containsKey(MediaFormat.KEY_DURATION)
                            ? format.getLong(MediaFormat.KEY_DURATION) / 1000 : 0;
                    info = new AudioInformation(format.getInteger(MediaFormat.KEY_SAMPLE_RATE),
                            format.getInteger(MediaFormat.KEY_CHANNEL_COUNT), duration);
                    return 0;
                }
            }
            return -2;
        } catch (Exception e) {
            release();
            return -1;
        }
    }

    public AudioInformation getAudioInformation() {
        return info;
    }

    /** Moves to a position in milliseconds. */
    public int seekTo(int timeMs) {
        if (extractor == null) {
            return -1;
        }
        extractor.seekTo(timeMs * 1000L, MediaExtractor.SEEK_TO_CLOSEST_SYNC);
        if (codec != null) {
            codec.flush();
        }
        pending = new byte[0];
        inputDone = false;
        outputDone = false;
        return 0;
    }

    /** Fills buf with up to size bytes of PCM; returns the count, or 0 at the end. */
    public int decode(int size, byte[] buf) {
        if (codec == null) {
            return -1;
        }
        int want = Math.min(size, buf.length);
        while (pending.length < want && !outputDone) {
            step();
        }
        int n = Math.min(want, pending.length);
        System.arraycopy(pending, 0, buf, 0, n);
        byte[] rest = new byte[pending.length - n];
        System.arraycopy(pending, n, rest, 0, rest.length);
        pending = rest;
        return n;
    }

    private void step() {
        if (!inputDone) {
            int in = codec.dequeueInputBuffer(10_000);
            if (in >= 0) {
                ByteBuffer input = codec.getInputBuffer(in);
                int read = extractor.readSampleData(input, 0);
                if (read < 0) {
                    codec.queueInputBuffer(in, 0, 0, 0, MediaCodec.BUFFER_FLAG_END_OF_STREAM);
                    inputDone = true;
                } else {
                    codec.queueInputBuffer(in, 0, read, extractor.getSampleTime(), 0);
                    extractor.advance();
                }
            }
        }
        MediaCodec.BufferInfo bufferInfo = new MediaCodec.BufferInfo();
        int out = codec.dequeueOutputBuffer(bufferInfo, 10_000);
        if (out >= 0) {
            ByteBuffer output = codec.getOutputBuffer(out);
            byte[] chunk = new byte[bufferInfo.size];
            output.position(bufferInfo.offset);
            output.get(chunk);
            codec.releaseOutputBuffer(out, false);
            byte[] merged = new byte[pending.length + chunk.length];
            System.arraycopy(pending, 0, merged, 0, pending.length);
            System.arraycopy(chunk, 0, merged, pending.length, chunk.length);
            pending = merged;
            if ((bufferInfo.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0) {
                outputDone = true;
            }
        } else if (inputDone && out == MediaCodec.INFO_TRY_AGAIN_LATER) {
            outputDone = true;
        }
    }

    public void release() {
        if (codec != null) {
            try {
                codec.stop();
            } catch (IllegalStateException ignored) {
                // not started
            }
            codec.release();
            codec = null;
        }
        if (extractor != null) {
            extractor.release();
            extractor = null;
        }
    }
}
