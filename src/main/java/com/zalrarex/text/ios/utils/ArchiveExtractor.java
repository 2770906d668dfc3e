/*
 * Three independent file helpers. extract unpacks a zip entry by entry, and resolveFilePath maps a
 * uri to a filesystem path through the media store. convertToWav decodes the first audio track
 * with MediaCodec and puts a WAV header before the PCM. Only extract needs an instance;
 * resolveFilePath uses AppController's context.
 */
package com.zalrarex.text.ios.utils;

import android.database.Cursor;
import android.media.MediaCodec;
import android.media.MediaExtractor;
import android.media.MediaFormat;
import android.net.Uri;
import android.provider.MediaStore;

import com.zalrarex.text.ios.AppController;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * File helpers: unzip an archive, find the file behind a uri, decode audio into a WAV file.
 */
public class ArchiveExtractor {

    /**
     * Unpacks the zip into destDir, keeping its folders.
     */
    public void extract(String zipPath, String destDir) throws IOException {
        File dest = new File(destDir);
        ZipInputStream zip = new ZipInputStream(new FileInputStream(zipPath));
        try {
            byte[] buffer = new byte[8192];
            ZipEntry entry;
            // getNextEntry moves to the next entry's data, and read then returns -1 at the end of
            // that entry, not at the end of the whole archive.
            while ((entry = zip.getNextEntry()) != null) {
                // Entry names keep their slashes, so "fonts/a.ttf" becomes destDir/fonts/a.ttf.
                File file = new File(dest, entry.getName());
                if (entry.isDirectory()) {
                    file.mkdirs();
                    continue;
                }
                // Parents are created here too, because an archive may list a file before its
                // folder entry or without one.
                file.getParentFile().mkdirs();
                FileOutputStream out = new FileOutputStream(file);
                int n;
                while ((n = zip.read(buffer)) != -1) out.write(buffer, 0, n);
                out.close();
            }
        } finally {
            zip.close();
        }
    }

    /**
     * The file path of a file: uri, or of a content: uri from the media store; null when unknown.
     */
    public static String resolveFilePath(Uri uri) {
        if ("file".equals(uri.getScheme())) return uri.getPath();
        Cursor cursor = AppController.getAppContext().getContentResolver()
                .query(uri, new String[]{MediaStore.MediaColumns.DATA}, null, null, null);
        if (cursor == null) return null;
        String path = cursor.moveToFirst() ? cursor.getString(0) : null;
        cursor.close();
        return path;
    }

    /**
     * Decodes the first audio track of src to 16-bit PCM and writes it to dest as a WAV file.
     */
    public static boolean convertToWav(String src, String dest) throws IOException {
        MediaExtractor extractor = new MediaExtractor();
        extractor.setDataSource(src);
        MediaFormat format = null;
        // Selects the first track whose MIME type starts with audio/. In a video file with video
        // on track 0 and audio on track 1, track 1 is used.
        for (int i = 0; i < extractor.getTrackCount(); i++) {
            if (extractor.getTrackFormat(i).getString(MediaFormat.KEY_MIME).startsWith("audio/")) {
                extractor.selectTrack(i);
                format = extractor.getTrackFormat(i);
                break;
            }
        }
        if (format == null) {
            extractor.release();
            return false;
        }
        int sampleRate = format.getInteger(MediaFormat.KEY_SAMPLE_RATE);
        int channels = format.getInteger(MediaFormat.KEY_CHANNEL_COUNT);
        MediaCodec codec = MediaCodec.createDecoderByType(format.getString(MediaFormat.KEY_MIME));
        codec.configure(format, null, null, 0);
        codec.start();
        // The file is truncated, then 44 zero bytes hold the header's place until the data length
        // is known.
        RandomAccessFile out = new RandomAccessFile(dest, "rw");
        out.setLength(0);
        out.write(new byte[44]);
        MediaCodec.BufferInfo info = new MediaCodec.BufferInfo();
        boolean inputDone = false;
        boolean outputDone = false;
        while (!outputDone) {
            if (!inputDone) {
                // Input and output are serviced in turn with 10 ms timeouts (10000 microseconds),
                // so a busy decoder just means another pass.
                int in = codec.dequeueInputBuffer(10000);
                if (in >= 0) {
                    int size = extractor.readSampleData(codec.getInputBuffers()[in], 0);
                    // readSampleData gives a negative size past the last sample; an empty buffer
                    // flagged END_OF_STREAM tells the decoder to flush.
                    if (size < 0) {
                        codec.queueInputBuffer(in, 0, 0, 0, MediaCodec.BUFFER_FLAG_END_OF_STREAM);
                        inputDone = true;
                    } else {
                        codec.queueInputBuffer(in, 0, size, extractor.getSampleTime(), 0);
                        extractor.advance();
                    }
                }
            }
            int outIndex = codec.dequeueOutputBuffer(info, 10000);
            if (outIndex >= 0) {
                ByteBuffer buffer = codec.getOutputBuffers()[outIndex];
                byte[] pcm = new byte[info.size];
                buffer.position(info.offset);
                buffer.get(pcm);
                out.write(pcm);
                codec.releaseOutputBuffer(outIndex, false);
                // The loop ends only on the output buffer carrying END_OF_STREAM, after every
                // decoded byte has been written.
                outputDone = (info.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0;
            }
        }
        codec.stop();
        codec.release();
        extractor.release();
        // Everything after the placeholder is PCM: one second of 44100 Hz stereo 16-bit audio is
        // 176400 bytes.
        int dataSize = (int) out.length() - 44;
        out.seek(0);
        out.write(wavHeader(dataSize, sampleRate, channels));
        out.close();
        return true;
    }

    /**
     * Little-endian 44-byte PCM WAV header: RIFF size is 36 + dataSize, fmt size is 16, format is
     * 1, and samples are 16 bits. For 44100 Hz stereo the byte rate is 176400 and the block align
     * is 4.
     */
    private static byte[] wavHeader(int dataSize, int sampleRate, int channels) {
        ByteBuffer header = ByteBuffer.allocate(44).order(ByteOrder.LITTLE_ENDIAN);
        header.put("RIFF".getBytes()).putInt(36 + dataSize).put("WAVE".getBytes())
                .put("fmt ".getBytes()).putInt(16).putShort((short) 1).putShort((short) channels)
                .putInt(sampleRate).putInt(sampleRate * channels * 2).putShort((short) (channels * 2))
                .putShort((short) 16).put("data".getBytes()).putInt(dataSize);
        return header.array();
    }
}
