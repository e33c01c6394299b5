package com.sylelix.innocommon.utils;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;

/**
 * Keeps one value in several files of the app's private files dir, so it survives the loss of
 * some of them.
 */
public class FileUtils {

    /**
     * Returns the content of the first of the files that exists and is not empty, or "" when none
     * is.
     */
    public static String readFiles(Context context, String[] names) throws IOException {
        for (String name : names) {
            File file = context.getFileStreamPath(name);
            if (!file.exists())
                continue;
            FileInputStream in = context.openFileInput(name);
            try {
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                byte[] buffer = new byte[256];
                int n;
                while ((n = in.read(buffer)) >= 0) {
                    out.write(buffer, 0, n);
                }
                String value = new String(out.toByteArray(), StandardCharsets.UTF_8);
                if (!value.equals(""))
                    return value;
            } finally {
                in.close();
            }
        }
        return "";
    }

    /**
     * Writes the value into every one of the files, replacing what they held.
     */
    public static void writeFiles(Context context, String[] names, String value) throws IOException {
        for (String name : names) {
            FileOutputStream out = context.openFileOutput(name, Context.MODE_PRIVATE);
            try {
                out.write(value.getBytes(StandardCharsets.UTF_8));
            } finally {
                out.close();
            }
        }
    }
}
