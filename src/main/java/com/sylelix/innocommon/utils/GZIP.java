/*
 * Wraps the java.util.zip GZIP streams to compress bytes or a string into an in-memory gzip
 * buffer, and to inflate such a buffer back into a string. Both single-argument overloads funnel
 * into compressForGzip(String, byte[]).
 */
package com.sylelix.innocommon.utils;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

public class GZIP {

    //对数据进行压缩的类
    public static byte[] compressForGzip(byte[] data){
        return compressForGzip(null, data);
    }

    public static byte[] compressForGzip(String str){
        return compressForGzip(str, null);
    }

    /**
     * When both inputs are given, the byte array wins. When both are null or empty, it returns
     * null. A string is encoded with the platform default charset, and on a write error the
     * exception is printed and whatever was flushed is still returned.
     */
    public static byte[] compressForGzip(String str, byte[] data) {
        // ------对所有字符进行GZIP压缩
        GZIPOutputStream gos = null;
        if((data == null || data.length == 0) && (str == null || str.length() == 0)){
            return null;
        }

        if(data == null){
            data = str.getBytes();
        }

        ByteArrayOutputStream out = new ByteArrayOutputStream();

        try {
            gos = new GZIPOutputStream(out);
            gos.write(data);
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            // close writes the gzip trailer. toByteArray runs only after it, so the returned
            // buffer holds a complete stream.
            if (gos != null)
                try {
                    gos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
        }

        byte[] compressed = out.toByteArray();

        Tools.logLonge("压缩后:  " + compressed.length);
        return compressed;
    }

    //对数据进行解压的类
    public static String decompressForGzip(byte[] gbyte) {
        if(gbyte == null || gbyte.length == 0)
            return null;

        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ByteArrayInputStream in = new ByteArrayInputStream(gbyte);

        try (GZIPInputStream gunzip = new GZIPInputStream(in)) {
            byte[] buffer = new byte[256];
            int n;
            // read returns -1 at the end of the stream. Data is copied in 256-byte chunks until
            // then.
            while ((n = gunzip.read(buffer)) >= 0) {
                out.write(buffer, 0, n);
            }
        } catch (IOException e) {
            e.printStackTrace();
            // Corrupt or truncated input gives null, not what was inflated before the error.
            return null;
        }

        // Decodes with the platform default charset.
        return out.toString();
    }
}
