/*
 * Produces one identifier per installation and keeps it stable. getDeviceId first returns the
 * in-memory copy, then the value stored in a file under internal storage, and only then resolves a
 * new raw ID, hashes it with StringUtil.md5, caches it and writes it to that file. Raw IDs are
 * tried in order: telephony device ID and SIM serial (only with READ_PHONE_STATE granted),
 * ANDROID_ID, the advertising ID, and finally a random UUID.
 */
package com.selnevex.pro.util;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.PackageManager;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import androidx.core.content.ContextCompat;

import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.selnevex.pro.app.AppGlobals;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.util.UUID;

public class DeviceIdHelper {

    /**
     * Hashed ID reused by every later call; null or empty means getDeviceId must look further.
     */
    private static String sCachedUdid;

    /**
     * 获取当前手机设备的udid
     */
    @SuppressLint("HardwareIds")
    private static String resolveDeviceId(Context ctx) {
        String udidFromPhone = null;
        // Any failure here, including a null TelephonyManager, is caught and logged, so resolution
        // falls through to ANDROID_ID.
        try {
            TelephonyManager teleManager = (TelephonyManager)
                    ctx.getSystemService(Context.TELEPHONY_SERVICE);
            if (ContextCompat.checkSelfPermission(ctx, Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED) {

                // 先尝试设备ID
                udidFromPhone = teleManager.getDeviceId();
                if (isValidId(udidFromPhone)) {
                    return udidFromPhone;
                }

                // 如果没有获取到，则尝试SIM卡序列号
                udidFromPhone = teleManager.getSimSerialNumber();
                if (isValidId(udidFromPhone)) {
                    return udidFromPhone;
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        // 如果没有，则尝试android_id
        udidFromPhone = Settings.Secure.getString(ctx.getContentResolver(), Settings.Secure.ANDROID_ID);
        if (isValidId(udidFromPhone)) {
            return udidFromPhone;
        }

        // 如果没有，则尝试Google AD ID
        AdvertisingIdClient.Info info = null;
        // Fetching the advertising ID can throw; the exception is logged and info stays null, so
        // the UUID fallback is used.
        try {
            info = AdvertisingIdClient.getAdvertisingIdInfo(AppGlobals.getContext());
        } catch (Exception e) {
            e.printStackTrace();
        }
        String googleADId = null;
        if (info != null) {
            googleADId = info.getId();
        }

        if (isValidId(googleADId)) {
            return googleADId;
        }
        // 最后，随机生成一个唯一码返回
        return UUID.randomUUID().toString();
    }

    private static File getUdidFile(Context ctx) {
        // Creates the backups folder on first use; a failed mkdirs is not reported and later
        // surfaces as writeUdidFile returning false.
        File folder = new File(ctx.getFilesDir(), "backups");
        if (!folder.exists()) {
            folder.mkdirs();
        }

        return new File(folder, ".nabu_udid");
    }

    public static String getDeviceId(Context ctx) {
        //已经获取过，直接返回即可
        if (!TextUtils.isEmpty(sCachedUdid)) {
            return sCachedUdid;
        }

        // 如果已经有保存的文件，则读取返回
        sCachedUdid = readUdidFile(ctx);
        if (!TextUtils.isEmpty(sCachedUdid)) {
            return sCachedUdid;
        }

        String physicalId = resolveDeviceId(ctx);
        if (TextUtils.isEmpty(physicalId)) {
            return null;
        }

        // Only the MD5 of the raw ID is cached and persisted; a failed write is ignored, leaving
        // the value cached only for this process.
        sCachedUdid = StringUtil.md5(physicalId);
        writeUdidFile(ctx, sCachedUdid);

        return sCachedUdid;
    }

    private static String readUdidFile(Context ctx) {
        FileInputStream fileIn = null;
        try {
            String udid = "";
            File file = getUdidFile(ctx);
            // A missing file yields an empty string and a read error yields null; getDeviceId
            // treats both as absent.
            if (file != null && file.exists()) {
                fileIn = new FileInputStream(file);
                InputStreamReader inputReader = new InputStreamReader(fileIn);
                BufferedReader bufReader = new BufferedReader(inputReader);
                String line = "";
                StringBuilder sb = new StringBuilder();
                // Lines are joined without separators, so a trailing newline in the file does not
                // change the ID.
                while ((line = bufReader.readLine()) != null) {
                    sb.append(line);
                }

                udid = sb.toString();
            }
            return udid;

        } catch (Exception e) {
            return null;
        } finally {
            IoUtils.closeQuietly(fileIn);
        }
    }

    /**
     * 判断APP拿到的udid是否合法
     */
    private static boolean isValidId(String udid) {
        // Also rejects the literal text "null" in any letter case, such as "NULL".
        if (TextUtils.isEmpty(udid) || "null".equalsIgnoreCase(udid)) {
            return false;
        }
        return true;
    }

    private static boolean writeUdidFile(Context ctx, String md5Udid) {
        FileOutputStream out = null;
        OutputStreamWriter write = null;
        try {
            File file = getUdidFile(ctx);
            out = new FileOutputStream(file);
            // Written as UTF-8 with no trailing newline.
            write = new OutputStreamWriter(out, "UTF-8");
            write.write(md5Udid);
        } catch (Exception e) {
            return false;
        } finally {
            // 先关闭writer以写出缓冲内容
            IoUtils.closeQuietly(write);
            IoUtils.closeQuietly(out);
        }

        return true;
    }
}
