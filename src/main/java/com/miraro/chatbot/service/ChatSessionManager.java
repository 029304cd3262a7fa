/*
 * Keeps per-install chat state for the SDK: a device UUID, app id, chat timestamp, FAQ database
 * keys and the effective language, mostly held in SharedPrefs. initialize must run first, because
 * it binds SharedPrefs to the current activity and derives the external data directory. Without an
 * activity that directory stays null and file persistence is skipped. The UUID is also mirrored
 * into a serialized HashMap file named elva_data, so getUuid can recover it when the preference is
 * empty. getLanguage resolves the language from settings, the saved user choice or the device
 * locale, and clears the stored FAQ keys when the locale-derived language changes.
 */
package com.miraro.chatbot.service;

import android.app.Activity;
import android.text.TextUtils;

import com.miraro.chatbot.event.message.TimeStampMessage;
import com.miraro.chatbot.core.ChatSdkConfig;
import com.miraro.chatbot.core.EventBus;
import com.miraro.chatbot.utils.SharedPrefs;
import com.miraro.chatbot.utils.LocaleUtils;
import com.miraro.chatbot.utils.StringUtils;
import com.miraro.chatbot.view.ChatActivityTracker;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InvalidClassException;
import java.io.ObjectInputStream;
import java.io.ObjectStreamClass;
import java.io.ObjectOutputStream;
import java.util.HashMap;
import java.util.Locale;
import java.util.UUID;

public class ChatSessionManager {
    /**
     * Created lazily by getInstance; holds dataDir and the in-memory elvaData cache for the life
     * of the process.
     */
    private static ChatSessionManager instance;
    /**
     * Set by initialize; it ends with a slash, or is null when there is no activity or no external
     * files directory.
     */
    private String                    dataDir;
    /**
     * Cache of the elva_data file contents; null until the file is loaded or first written.
     */
    private HashMap<String, String>   elvaData;
    /**
     * Reset to false by initialize.
     */
    public static boolean               needsRefresh = false;


    private ChatSessionManager() {}

    private String getLocalLanguage() {
        return SharedPrefs.get("localLanguage");
    }

    /**
     * Returns null when dataDir is unset, the directory is unreadable, the file is absent or
     * reading fails; exceptions are printed, not thrown.
     */
    private HashMap<String, String> loadElvaData() {
        if (StringUtils.isEmpty(this.dataDir)) {
            return null;
        }

        File dir = new File(dataDir);

        // 如果目录不可读,则返回null
        if (!dir.canRead()) {
            return null;
        }

        File file = new File(dir, "elva_data");
        if (!file.exists()) {
            return null;
        }

        HashMap<String, String> map         = null;
        ObjectInputStream       inputStream = null;
        try {
            // Deserialization is limited to HashMap and String: any other class named in the
            // stream raises InvalidClassException, which the catch below turns into a null result.
            inputStream = new ObjectInputStream(new FileInputStream(file)) {
                @Override
                protected Class<?> resolveClass(ObjectStreamClass desc) throws IOException, ClassNotFoundException {
                    String name = desc.getName();
                    if (!HashMap.class.getName().equals(name) && !String.class.getName().equals(name)) {
                        throw new InvalidClassException(name, "Unexpected class in elva_data");
                    }
                    return super.resolveClass(desc);
                }
            };
            // Unchecked cast; the entries are assumed to be String pairs as written by
            // saveElvaData.
            map = (HashMap<String, String>) inputStream.readObject();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        return map;
    }

    /**
     * For an external files directory D, returns "D/AIHlepSDK/data/"; returns null when
     * getExternalFilesDir gives null.
     */
    private String buildDataDir(Activity activity) {
        File file = activity.getExternalFilesDir(null);
        if (file == null) {
            return null;
        }
        return file.toString() + '/'+"AIHlepSDK" + "/data" + '/';
    }

    /**
     * Not synchronized; the first caller creates the instance.
     */
    public static ChatSessionManager getInstance() {
        if (instance == null) {
            instance = new ChatSessionManager();
        }

        return instance;
    }

    /**
     * Writes the UUID to both stores, so either one alone can supply it to a later getUuid.
     */
    private void saveUuid(String uuid) {
        SharedPrefs.put("suuid", uuid);

        // 同时保存到elva_data文件中
        if (this.elvaData == null) {
            this.elvaData = new HashMap<String, String>();
        }

        this.elvaData.put("ELVA_UUID", uuid);
        this.saveElvaData();
    }

    /**
     * A random UUID string has 36 characters; removing its four hyphens leaves 32 hex digits.
     */
    private String generateUuid() {
        String uuid = UUID.randomUUID().toString();
        uuid = uuid.replaceAll("-", "");
        return uuid;
    }

    // 判断字符串是否不为null,既不为null,也不是''字符串
    private boolean hasText(String str) {
        return !TextUtils.isEmpty(str);
    }

    /**
     * Overwrites elva_data with the whole elvaData map; does nothing when dataDir is unset or the
     * directory cannot be created or written, and only prints write errors.
     */
    private void saveElvaData() {
        if (StringUtils.isEmpty(this.dataDir)) {
            return;
        }

        File dir = new File(this.dataDir);

        // 如果目录不存在,并且创建失败,则返回
        if (!dir.exists()) {
            if (!dir.mkdirs()) {
                return;
            }
        }

        if (!dir.canWrite()) {
            return;
        }

        File file = new File(dir, "elva_data");

        ObjectOutputStream outputStream = null;
        try {
            outputStream = new ObjectOutputStream(new FileOutputStream(file));
            outputStream.writeObject(this.elvaData);
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        } finally {
            if (outputStream != null) {
                try {
                    outputStream.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Without a current activity neither SharedPrefs nor dataDir is set, so later calls that rely
     * on them see empty values.
     */
    public void initialize() {
        needsRefresh = false;

        Activity activity = ChatActivityTracker.getCurrentActivity();
        if (activity != null) {
            // 初始化sharedPreferences
            SharedPrefs.init(activity);

            // 构建datadir
            this.dataDir = this.buildDataDir(activity);

        }
    }

    /**
     获取uuid
     先从sharedPreferences中取已缓存的uuid
     再从localStore中取
     最后再新生成一个uuid
     */
    public String getUuid() {
        // 从sharedPrefs 中获取uuid
        String uuid = SharedPrefs.get("suuid");
        // SharedPrefs takes precedence; the file is consulted only when the preference is null or
        // empty.
        if (hasText(uuid)) {
            // 返回uuid
            return uuid;
        }

        // 从localStore中获取uuid
        if (this.elvaData == null) { // elvaData 记录了elva的数据 ,其中包括了 "ELVA_UUID"  数据
            // A null result leaves elvaData null, so the file is read again on the next call.
            this.elvaData = this.loadElvaData();
        }

        if (this.elvaData != null) {
            // A UUID found here is returned without being written back to SharedPrefs.
            uuid = this.elvaData.get("ELVA_UUID");
            if (hasText(uuid)) {
                // 返回uuid
                return uuid;
            }
        }

        // 生成新的uuid
        uuid = this.generateUuid();
        // Reached on first run or when both stores are empty; the new value is persisted before it
        // is returned.
        this.saveUuid(uuid);

        return uuid;
    }

    public void setAppId(String appId) {
        SharedPrefs.put("appId", appId);
    }

    public String getAppId() {
        return SharedPrefs.get("appId");
    }

    public void setChatTimeStamp(String timeStamp) {

        String oldTimeStamp = SharedPrefs.get("gm_chat_time_stamp");

        // Stores the value and posts a TimeStampMessage only when it differs from the saved one,
        // so repeated identical calls post nothing.
        if (TextUtils.isEmpty(oldTimeStamp) || !oldTimeStamp.equals(timeStamp)) {
            SharedPrefs.put("gm_chat_time_stamp", timeStamp);
            TimeStampMessage message = new TimeStampMessage(timeStamp);
            EventBus.getInstance().post(message);
        }
    }

    /**
     * Returns 0 when nothing is saved; a non-numeric saved value makes Long.parseLong throw
     * NumberFormatException.
     */
    public long getChatTimeStamp() {
        String timeStamp =  SharedPrefs.get("gm_chat_time_stamp");
        if (!TextUtils.isEmpty(timeStamp)) {
            return Long.parseLong(timeStamp);
        } else {
            return 0;
        }
    }

    public void setFaqDbKey(String key) {
        SharedPrefs.put("faqDbKey", key);
    }

    public void resetFaqDbKey() {
        // "0" is the value every reset method writes in place of a key.
        SharedPrefs.put("faqDbKey", "0");
    }

    public void setFaqDbKeyForm(String key) {
        SharedPrefs.put("faqDbKeyForm", key);
    }

    public void resetFaqDbKeyForm() {
        SharedPrefs.put("faqDbKeyForm", "0");
    }

    public void setFaqYYDbKey(String key) {
        SharedPrefs.put("faqYYDbKey", key);
    }

    public void resetFaqYYDbKey() {
        SharedPrefs.put("faqYYDbKey", "0");
    }

    public String getFaqDbKeyForm() {
        return SharedPrefs.getString("faqDbKeyForm");
    }

    public String getFaqYYDbKey() {
      return SharedPrefs.getString("faqYYDbKey");
    }

    public String getUserLanguage() {
        return SharedPrefs.get("userLanguage");
    }

    /**
     * Priority order: the language in the ChatSdkConfig settings, then the saved userLanguage,
     * then the device default locale; each candidate is passed through
     * LocaleUtils.normalizeLanguage before it is returned.
     */
    public String getLanguage() {
        String lang = ChatSdkConfig.getInstance().getSettings().getLanguage();

        if (TextUtils.isEmpty(lang)) {
            lang = getUserLanguage();

            if (TextUtils.isEmpty(lang)) {
                // Locale.toString gives forms such as "en_US", which are normalized on the next
                // step.
                lang = Locale.getDefault().toString();

                // 规范化语言代码
                lang = LocaleUtils.normalizeLanguage(lang);

                // Caching the result in the settings makes later calls take the first branch and
                // skip these lookups.
                ChatSdkConfig.getInstance().getSettings().setLanguage(lang);

                // 如果当前的语言与本地保存的语言不同,需要重置本地的FAQ DB key记录
                if (!StringUtils.isEqual(lang, getLocalLanguage())) {
                    // Only this device-locale branch compares with localLanguage, so the three FAQ
                    // keys are reset only when the locale-derived language differs from the last
                    // one stored.
                    this.setLocalLanguage(lang);
                    this.resetFaqDbKey();
                    this.resetFaqYYDbKey();
                    this.resetFaqDbKeyForm();
                }
            } else {
                lang = LocaleUtils.normalizeLanguage(lang);

                // 设置全局的语言
                ChatSdkConfig.getInstance().getSettings().setLanguage(lang);
            }
        } else {
            lang = LocaleUtils.normalizeLanguage(lang);
        }

        return lang;
    }


    private void setLocalLanguage(String lang) {
        SharedPrefs.put("localLanguage", lang);
    }
}
