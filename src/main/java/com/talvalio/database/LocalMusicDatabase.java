/*
 * Keeps records of locally downloaded music in one SQLite table whose name comes from the app
 * config, and finds them per user by a tag of the form name, hyphen, current user id. Every
 * operation first makes a new DatabaseHelper and re-initialises DatabaseManager with it. It then
 * checks through tableExists that the table is present, and only after that opens the database;
 * each open is matched by closeDatabase in a finally block. createTable has to run before the
 * other operations do any work, because each of them logs and skips when the table is missing. The
 * read methods copy only rows whose load status is "1".
 */
package com.talvalio.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.dorlelor.config.ConfigManager;
import com.dorlelor.database.DatabaseHelper;
import com.dorlelor.database.DatabaseManager;
import com.dorlelor.models.LocalNBMusicModel;
import com.dorlelor.utils.CommonUtils;
import com.dorlelor.utils.UserPrefs;
import com.dorlelor.utils.file.LogUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 类描述：本地音乐数据库类
 */
public class LocalMusicDatabase {
    private DatabaseHelper dbHelper;
    private Context context;
    /**
     * Read once, when the field initialiser runs inside the private constructor, so the singleton
     * keeps this name even if the config changes later.
     */
    String tableName = ConfigManager.getInstance().getConfig().getTableName();
    private static LocalMusicDatabase instance;

    private LocalMusicDatabase(Context context) {
        this.context = context;
    }

    /**
     * Lazy singleton with no locking. Only the context from the first call is kept, and contexts
     * passed on later calls are ignored.
     */
    public static LocalMusicDatabase getInstance(Context context) {
        if (instance == null) {
            instance = new LocalMusicDatabase(context);
        }
        return instance;
    }

    /**
     * 数据库表创建
     */
    public void createTable() {

        // The helper and manager are set up here so the open below has something to open.
        // tableExists repeats the same setup on its own.
        dbHelper = new DatabaseHelper(context);
        DatabaseManager.init(dbHelper);
        if (!tableExists(tableName)) {
            LogUtil.log("数据库表创建1");
            SQLiteDatabase db = null;
            try {
                db = DatabaseManager.getInstance().openDatabase();
                // The statement still says "if not exists", so it does not fail if the table
                // appears between the check and this call. Besides _id, json_tag is the column the
                // other methods look rows up by.
                db.execSQL("create table if not exists " + tableName + " (_id integer PRIMARY KEY AUTOINCREMENT,json_name varchar(100),json_data text,origin_path varchar(130),ap_path varchar(130),json_albumId varchar(100),json_mid varchar(100),json_user varchar(100),json_load_status varchar(100),json_category varchar(100),json_author varchar(100),json_update_status varchar(100),json_tag varchar(100))");
                LogUtil.log("数据库表创建2");
            } catch (Exception e) {
                e.printStackTrace();
                LogUtil.log("数据库表创建错误");
            } finally {
                if (db != null)
                    DatabaseManager.getInstance().closeDatabase();
            }
        } else {
            LogUtil.log("数据库表 已存在");
        }
    }

    /**
     * 数据库表检查
     */
    public boolean tableExists(String tableName) {
        boolean isExists = false;
        // A null or empty name returns false without touching the database.
        if (TextUtils.isEmpty(tableName)) {
            LogUtil.log("数据库表 is null");
            return isExists;
        }
        dbHelper = new DatabaseHelper(context);
        DatabaseManager.init(dbHelper);
        SQLiteDatabase db = null;
        Cursor cr = null;
        try {
            db = DatabaseManager.getInstance().openDatabase();
            // Counts the sqlite_master rows that describe a table with exactly this name. The name
            // is trimmed and bound as an argument, so for example " music " is checked as "music".
            String sql = "select count(*) as c from sqlite_master where type ='table' and name = ?";
            cr = db.rawQuery(sql, new String[]{tableName.trim()});
            if (cr.moveToNext()) {
                int count = cr.getInt(0);
                if (count > 0) {
                    isExists = true;
                }
            }
        } catch (Exception e) {
            LogUtil.log("数据库表检查错误");
            e.printStackTrace();
            return false;
        } finally {
            if (cr != null) {
                cr.close();
            }
            if (db != null)
                DatabaseManager.getInstance().closeDatabase();
        }
        return isExists;
    }

    /**
     * 数据库表查询
     */
    public synchronized List<LocalNBMusicModel> queryByUser() {
        // The user id is read once, so every row returned belongs to the user who was current at
        // the time of the call.
        String userId = UserPrefs.getInstance().getUserId();
        List<LocalNBMusicModel> list = new ArrayList<LocalNBMusicModel>();
        dbHelper = new DatabaseHelper(context);
        DatabaseManager.init(dbHelper);
        SQLiteDatabase db = null;
        Cursor cr = null;
        try {
            // tableExists opens and closes the database by itself before this method opens it
            // again below.
            if (tableExists(tableName)) {
                LogUtil.log("数据库表查询1");
                db = DatabaseManager.getInstance().openDatabase();
                // This inner try closes the cursor even if reading a row throws. In that case the
                // rows already added are still returned.
                try {
                    String selection = "json_user = ?";
                    cr = db.query(tableName, null, selection, new String[]{String.valueOf(userId)}, null, null, null);
                    if (cr != null) {
                        while (cr.moveToNext()) {
                            LocalNBMusicModel model = null;
                            // Columns are looked up by name on every row, so they must match the
                            // names used in createTable.
                            String json_name = cr.getString(cr.getColumnIndex("json_name"));
                            String json_albumId = cr.getString(cr.getColumnIndex("json_albumId"));
                            String json_mid = cr.getString(cr.getColumnIndex("json_mid"));
                            String json_user = cr.getString(cr.getColumnIndex("json_user"));
                            String json_load_status = cr.getString(cr.getColumnIndex("json_load_status"));
                            String json_data = cr.getString(cr.getColumnIndex("json_data"));
                            String origin_path = cr.getString(cr.getColumnIndex("origin_path"));
                            String ap_path = cr.getString(cr.getColumnIndex("ap_path"));
                            String json_category = cr.getString(cr.getColumnIndex("json_category"));
                            String json_author = cr.getString(cr.getColumnIndex("json_author"));

                            // A row is kept only when both paths are non-empty and the load status
                            // equals "1". For example, a row with status "0", or one with an empty
                            // ap_path, is skipped. json_update_status and json_tag are not copied
                            // into these models.
                            if (!TextUtils.isEmpty(origin_path) && !TextUtils.isEmpty(ap_path) && CommonUtils.isSameString(json_load_status, "1")) {
                                model = new LocalNBMusicModel();
                                model.setJson_albumId(json_albumId);
                                model.setJson_name(json_name);
                                model.setJson_mid(json_mid);
                                model.setJson_user(json_user);
                                model.setJson_load_status(json_load_status);
                                model.setJson_data(json_data);
                                model.setOrigin_path(origin_path);
                                model.setAp_path(ap_path);
                                model.setJson_category(json_category);
                                model.setJson_author(json_author);
                                list.add(model);
                            }

                        }
                    }
                    LogUtil.log("数据库表查询2");
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    if (cr != null) {
                        cr.close();
                    }
                }
            } else {
                LogUtil.log("数据库表不存在");
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (db != null)
                DatabaseManager.getInstance().closeDatabase();
        }
        // The list is created up front and never replaced, so an empty list, not null, comes back
        // when the table is missing or an error occurs.
        return list;
    }

    /**
     * 查询本地下载的音乐
     */
    public synchronized LocalNBMusicModel findByTag(String name) {
        // For name "song" and user id "42" the tag is "song-42", and this is compared for equality
        // with the json_tag column.
        String tag = name + "-" + UserPrefs.getInstance().getUserId();
        dbHelper = new DatabaseHelper(context);
        DatabaseManager.init(dbHelper);
        SQLiteDatabase db = null;
        Cursor cr = null;

        LocalNBMusicModel localNBMusicModel = null;
        try {
            if (tableExists(tableName)) {
                LogUtil.log("数据库表查询1");
                db = DatabaseManager.getInstance().openDatabase();
                try {
                    String selection = "json_tag = ?";
                    // This overload also takes a limit, which is passed as null, so every matching
                    // row is read.
                    cr = db.query(tableName, null, selection, new String[]{tag}, null, null, null, null);
                    if (cr != null) {
                        // 游标有效时总返回一个模型，即使没有匹配的记录
                        localNBMusicModel = new LocalNBMusicModel();
                        // With several matches, each row whose status is "1" overwrites the
                        // fields, so the last such row wins. Rows with another status leave the
                        // model as it is.
                        while (cr.moveToNext()) {
                            String json_name = cr.getString(cr.getColumnIndex("json_name"));
                            String json_albumId = cr.getString(cr.getColumnIndex("json_albumId"));
                            String json_mid = cr.getString(cr.getColumnIndex("json_mid"));
                            String json_user = cr.getString(cr.getColumnIndex("json_user"));
                            String json_load_status = cr.getString(cr.getColumnIndex("json_load_status"));
                            String json_data = cr.getString(cr.getColumnIndex("json_data"));
                            String origin_path = cr.getString(cr.getColumnIndex("origin_path"));
                            String ap_path = cr.getString(cr.getColumnIndex("ap_path"));
                            String json_category = cr.getString(cr.getColumnIndex("json_category"));
                            String json_author = cr.getString(cr.getColumnIndex("json_author"));
                            String json_update_status = cr.getString(cr.getColumnIndex("json_update_status"));
                            String json_tag = cr.getString(cr.getColumnIndex("json_tag"));

                            if (CommonUtils.isSameString(json_load_status, "1")) {
                                localNBMusicModel.setJson_albumId(json_albumId);
                                localNBMusicModel.setJson_name(json_name);
                                localNBMusicModel.setJson_mid(json_mid);
                                localNBMusicModel.setJson_user(json_user);
                                localNBMusicModel.setJson_load_status(json_load_status);
                                localNBMusicModel.setJson_data(json_data);
                                localNBMusicModel.setOrigin_path(origin_path);
                                localNBMusicModel.setAp_path(ap_path);
                                localNBMusicModel.setJson_category(json_category);
                                localNBMusicModel.setJson_author(json_author);
                                localNBMusicModel.setJson_update_status(json_update_status);
                                localNBMusicModel.setJson_tag(json_tag);
                            }

                        }
                    }
                    LogUtil.log("数据库表查询2");
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    if (cr != null) {
                        cr.close();
                    }
                }
            } else {
                LogUtil.log("数据库表不存在");
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (db != null)
                DatabaseManager.getInstance().closeDatabase();
        }
        // Null only when the table is missing, the cursor is null, or an error happens before the
        // model is built. An error after that returns the model as far as it was filled.
        return localNBMusicModel;
    }

    /**
     * 保存下载数据，已存在则更新
     */
    public void saveDownloadData(String json_name, String json_data, String origin_path, String ap_path,
                                 String json_albumId, String json_mid, String json_user, String json_load_status,
                                 String json_category, String json_author, String json_update_status, String json_tag) {
        // This tag is used only to decide between update and insert. The stored json_tag comes
        // from the json_tag argument, so findByTag, updateUpdateStatus and deleteByTag reach this
        // row only when that argument equals name-userId.
        String Tag = json_name + "-" + UserPrefs.getInstance().getUserId();
        dbHelper = new DatabaseHelper(context);
        DatabaseManager.init(dbHelper);
        SQLiteDatabase db = null;
        try {
            if (tableExists(tableName)) {
                LogUtil.log("数据库表insertDownloadData");
                db = DatabaseManager.getInstance().openDatabase();
                String selection = "json_tag = ?";
                String[] selectionArgs = new String[]{Tag};
                // The cursor is used only for its row count and is closed straight away.
                Cursor cursor = db.query(tableName, null, selection, selectionArgs, null, null, null);
                int count = cursor.getCount();
                LogUtil.log("数据库表更新下载数据=count：" + count);
                cursor.close();
                ContentValues values = new ContentValues();
                values.put("json_name", json_name);
                values.put("json_data", json_data);
                values.put("origin_path", origin_path);
                values.put("ap_path", ap_path);
                values.put("json_albumId", json_albumId);
                values.put("json_mid", json_mid);
                values.put("json_user", json_user);
                values.put("json_load_status", json_load_status);
                values.put("json_category", json_category);
                values.put("json_author", json_author);
                values.put("json_update_status", json_update_status);
                values.put("json_tag", json_tag);
                // When rows match, every one of them gets all twelve values overwritten. Otherwise
                // a new row is inserted with an auto-incremented _id. The logged insert result is
                // -1 if the insert fails.
                if (count > 0) {
                    long update = db.update(tableName, values, selection, selectionArgs);
                    LogUtil.log("数据库表更新数据=" + update);
                } else {
                    long insert = db.insert(tableName, null, values);
                    LogUtil.log("数据库表插入数据=" + insert);
                }
            } else {
                LogUtil.log("数据库表不存在");
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (db != null)
                DatabaseManager.getInstance().closeDatabase();
        }
    }

    /**
     * 更新更新状态
     */
    public void updateUpdateStatus(String json_name, String json_update_status) {
        // Only json_update_status changes. If no row carries this tag, zero rows are updated and
        // nothing is inserted.
        String Tag = json_name + "-" + UserPrefs.getInstance().getUserId();
        dbHelper = new DatabaseHelper(context);
        DatabaseManager.init(dbHelper);
        SQLiteDatabase db = null;
        try {
            if (tableExists(tableName)) {
                db = DatabaseManager.getInstance().openDatabase();
                ContentValues values = new ContentValues();
                values.put("json_update_status", json_update_status);
                String selection = "json_tag = ?";
                db.update(tableName, values, selection, new String[]{Tag});
            } else {
                LogUtil.log("数据库表不存在");
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (db != null)
                DatabaseManager.getInstance().closeDatabase();
        }
    }

    /**
     * 删除指定标签的数据
     */
    public void deleteByTag(String json_name) {
        // Removes every row whose json_tag equals name-userId. The logged count is 0 when none
        // match.
        String Tag = json_name + "-" + UserPrefs.getInstance().getUserId();
        dbHelper = new DatabaseHelper(context);
        DatabaseManager.init(dbHelper);
        SQLiteDatabase db = null;
        try {
            if (tableExists(tableName)) {
                LogUtil.log("数据库表删除1");
                db = DatabaseManager.getInstance().openDatabase();
                String selection = "json_tag = ?";
                int delete = db.delete(tableName, selection, new String[]{Tag});
                LogUtil.log("数据库表删除2=" + delete);
            } else {
                LogUtil.log("数据库表不存在");
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (db != null)
                DatabaseManager.getInstance().closeDatabase();
        }
    }

}
