/*
 * Reads files bundled in the app's assets, either as UTF-8 text or by copying their bytes to a
 * path on disk. Both methods catch errors, print them and return null instead of throwing, and
 * close their streams through IoUtils in finally blocks.
 */
package com.selnevex.pro.util;

import android.content.Context;

import com.selnevex.pro.app.AppGlobals;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;

public class AssetUtils {
    /**
     * 获取asset下的文本文件内容
     */
    public static String readAssetText(Context context, String fileName) {
        // Stays null if opening or reading fails; an empty asset yields "" instead.
        String str = null;
        BufferedReader reader = null;

        try {
            reader = new BufferedReader(
                    new InputStreamReader(context.getAssets().open(fileName), StandardCharsets.UTF_8));
            StringBuilder sb = new StringBuilder();

            String line;
            while ((line = reader.readLine()) != null) {
                // readLine strips line breaks, so each line is followed by "\n" again.
                sb.append(line).append('\n');
            }
            str = sb.toString();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            IoUtils.close(reader);
        }

        return str;
    }

    public static String copyAssetToFile(String fileAssetRelativePath, String destAbsoluteFilePath) {
        InputStream is = null;
        FileOutputStream os = null;
        try {
            File destFile = new File(destAbsoluteFilePath);
            // An existing file is returned as it is, without comparing contents, so a changed
            // asset does not replace an earlier copy.
            if(destFile.exists()){
                return destFile.getAbsolutePath();
            }
            is = AppGlobals.getContext().getResources().getAssets().open(fileAssetRelativePath);
            // The mkdirs result is not checked; if the folder cannot be made, FileOutputStream
            // throws and the catch below handles it.
            destFile.getParentFile().mkdirs();
            os = new FileOutputStream(destFile);
            byte[] buffer = new byte[512];
            int len;
            while ((len = is.read(buffer)) != -1) {
                os.write(buffer, 0, len);
            }
            os.flush();
            return destFile.getAbsolutePath();
        } catch (Exception e) {
            e.printStackTrace();
            IoUtils.close(os);
            // Deleting the partial file keeps the exists() check on a later call from returning a
            // truncated copy.
            new File(destAbsoluteFilePath).delete();
        } finally {
            IoUtils.close(os);
            IoUtils.close(is);
        }

        return null;
    }
}
