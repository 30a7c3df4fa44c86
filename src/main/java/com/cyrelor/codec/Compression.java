package com.cyrelor.codec;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.zip.DataFormatException;
import java.util.zip.Deflater;
import java.util.zip.Inflater;

/**
 * Compresses and decompresses text with the Deflater and Inflater classes.
 */
public final class Compression {
    /**
     * @param data A byte array of compressed data
     * @return The data inflated using the Inflater class and decoded as UTF-8,
     *         or null if the encoding is unsupported.
     */
    public static String decompress(final byte[] data) {
        final Inflater decompresser = new Inflater();
        decompresser.setInput(data);

        final ByteArrayOutputStream bos = new ByteArrayOutputStream(data.length);

        final byte[] buf = new byte[1024];
        while (!decompresser.finished()) {
            int count = 0;
            try {
                count = decompresser.inflate(buf);
            } catch (final DataFormatException e) {
                e.printStackTrace();
                break;
            }
            bos.write(buf, 0, count);
            // truncated data: the input is used up before the end of the stream
            if (count == 0 && decompresser.needsInput()) {
                break;
            }
        }
        decompresser.end();
        try {
            bos.close();
        } catch (final IOException e) {
        }
        String result = null;
        try {
            result = bos.toString("UTF-8");
        } catch (final UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * @param data The string to compress
     * @return The string's bytes compressed using the Deflater class.
     */	
    public static byte[] compress(final String data) {
        final byte[] input = data.getBytes();

        final Deflater compresser = new Deflater();
        compresser.setInput(input);
        compresser.finish();

        final ByteArrayOutputStream bos = new ByteArrayOutputStream(input.length);

        final byte[] buf = new byte[1024];
        while (!compresser.finished()) {
            final int count = compresser.deflate(buf);
            bos.write(buf, 0, count);
        }
        compresser.end();
        try {
            bos.close();
        } catch (IOException e) {
        }
        return bos.toByteArray();
    }
}
