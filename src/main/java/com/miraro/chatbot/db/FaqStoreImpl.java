package com.miraro.chatbot.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.miraro.chatbot.db.model.FaqCategory;
import com.miraro.chatbot.db.model.FaqItem;
import com.miraro.chatbot.view.ChatActivityTracker;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/** The offline FAQ store: one SQLite table of FAQ items with their category, tags and flag. */
public class FaqStoreImpl implements OfflineFaqStore, FaqRepository {

    private static SQLiteOpenHelper helper;
    private static Context helperContext;
    private final String table;

    public FaqStoreImpl() {
        this("faq");
    }

    protected FaqStoreImpl(String table) {
        this.table = table;
        Context context = ChatActivityTracker.getTopActivity().getApplicationContext();
        synchronized (FaqStoreImpl.class) {
            if (helperContext != context) {
                helperContext = context;
                helper = new SQLiteOpenHelper(context, "elva_faq.db", null, 1) {
                    @Override
                    public void onCreate(SQLiteDatabase db) {
                    }

                    @Override
                    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
                    }
                };
            }
        }
        db().execSQL("CREATE TABLE IF NOT EXISTS " + table + " (faq_id TEXT PRIMARY KEY, category_id TEXT,"
                + " category_name TEXT, title TEXT, content TEXT, tags TEXT, flag INTEGER DEFAULT 0)");
    }

    private SQLiteDatabase db() {
        return helper.getWritableDatabase();
    }

    /** Replaces the table's items with the array's ({faqId, categoryId, categoryName, title, content, tags}). */
    @Override
    public boolean importFaqs(JSONArray array) {
        SQLiteDatabase db = db();
        db.beginTransaction();
        try {
            db.delete(table, null, null);
            for (int i = 0; i < array.length(); i++) {
                JSONObject faq = array.getJSONObject(i);
                JSONArray tags = faq.optJSONArray("tags");
                ContentValues values = new ContentValues();
                values.put("faq_id", faq.getString("faqId"));
                values.put("category_id", faq.optString("categoryId"));
                values.put("category_name", faq.optString("categoryName"));
                values.put("title", faq.optString("title"));
                values.put("content", faq.optString("content"));
                values.put("tags", "," + (tags == null ? "" : tags.join(",").replace("\"", "")) + ",");
                db.insertOrThrow(table, null, values);
            }
            db.setTransactionSuccessful();
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        } finally {
            db.endTransaction();
        }
    }

    @Override
    public List<FaqCategory> getCategories() {
        return categories(null, null);
    }

    @Override
    public FaqCategory findCategory(String categoryId) {
        List<FaqCategory> list = categories("category_id = ?", categoryId);
        return list.isEmpty() ? null : list.get(0);
    }

    @Override
    public List<FaqCategory> searchCategories(String name) {
        return categories("category_name LIKE ?", "%" + name + "%");
    }

    @Override
    public void clear() {
        db().delete(table, null, null);
    }

    @Override
    public List<FaqItem> findByCategory(String categoryId) {
        return items("category_id = ?", categoryId);
    }

    @Override
    public FaqItem getFaq(String faqId) {
        List<FaqItem> list = items("faq_id = ?", faqId);
        return list.isEmpty() ? null : list.get(0);
    }

    @Override
    public List<FaqItem> searchByKeyword(String keywords) {
        String like = "%" + keywords + "%";
        return items("title LIKE ? OR content LIKE ? OR tags LIKE ?", like, like, like);
    }

    @Override
    public List<FaqItem> findByTag(String tag) {
        return items("tags LIKE ?", "%," + tag + ",%");
    }

    @Override
    public FaqItem getFaqByTitle(String title) {
        List<FaqItem> list = items("title = ?", title);
        return list.isEmpty() ? null : list.get(0);
    }

    @Override
    public void setFlag(boolean flag, String faqId) {
        ContentValues values = new ContentValues();
        values.put("flag", flag ? 1 : 0);
        db().update(table, values, "faq_id = ?", new String[]{faqId});
    }

    private List<FaqCategory> categories(String where, String arg) {
        List<FaqCategory> list = new ArrayList<>();
        try (Cursor c = db().query(table, new String[]{"category_id", "category_name"}, where,
                arg == null ? null : new String[]{arg}, "category_id", null, "MIN(rowid)")) {
            while (c.moveToNext()) {
                list.add(new FaqCategory(c.getString(0), c.getString(1)));
            }
        }
        return list;
    }

    private List<FaqItem> items(String where, String... args) {
        List<FaqItem> list = new ArrayList<>();
        try (Cursor c = db().query(table, new String[]{"faq_id", "category_id", "title", "content"}, where,
                args, null, null, "rowid")) {
            while (c.moveToNext()) {
                list.add(new FaqItem(c.getString(0), c.getString(1), c.getString(2), c.getString(3)));
            }
        }
        return list;
    }
}
