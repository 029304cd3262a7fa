/*
 * Static helpers for image files: one checks whether a path names an existing file, the other
 * writes a Bitmap to disk as PNG and reports success as a boolean instead of throwing.
 */
package com.selnevex.pro.module.chat.helper.image;

import android.graphics.Bitmap;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;

public final class ImageFileUtils {

    /**
     * Returns null if the path contains any whitespace character, so fileExists reports such paths
     * as absent instead of looking them up.
     */
    private static File toSafeFile(String path) {
        if (path != null) {
            for (int i = 0; i < path.length(); i++) {
                if (Character.isWhitespace(path.charAt(i))) return null;
            }
        }
        return new File(path);
    }

    public static boolean fileExists(String path) {
        File file = toSafeFile(path);
        return file != null && file.exists();
    }

    public static boolean saveBitmap(Bitmap bitmap, File imgFile) {
        if (bitmap == null) return false;
        try {
            // An existing file counts as success and is left untouched, so this method does not
            // overwrite an image it finds already on disk.
            if (imgFile.exists()) return true;
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            // The whole PNG is encoded into memory first, then copied to the file in 1024-byte
            // chunks.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, baos);
            InputStream is = new ByteArrayInputStream(baos.toByteArray());
            FileOutputStream fos = new FileOutputStream(imgFile);
            try {
                byte[] temp = new byte[1024];
                int i;
                while ((i = is.read(temp, 0, temp.length)) != -1) {
                    fos.write(temp, 0, i);
                }
                is.close();
                fos.flush();
            } finally {
                fos.close();
            }
            return true;
        } catch (Throwable throwable) {
            return false;
        }
    }
}
