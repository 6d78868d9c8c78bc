/*
 * Stores and reads per-user download records for audio in one SQLite table whose name comes from
 * the app configuration. Every public operation builds a new DatabaseHelper, passes it to
 * DatabaseManager.init, then opens the database through DatabaseManager and closes it in a finally
 * block. The read and write methods call tableExists first and only log when the table is missing,
 * so they do nothing until createTable has run. Single rows are found by the json_tag column,
 * matched against a key built as "<name or bookId>-<current user id>", while the list query
 * filters on json_user. Failures are caught and printed, so callers get an empty list, null or
 * false instead of an exception.
 */
package com.talvalio.database;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.dorlelor.config.ConfigManager;
import com.dorlelor.database.DatabaseHelper;
import com.dorlelor.database.DatabaseManager;
import com.dorlelor.utils.CommonUtils;
import com.dorlelor.utils.UserPrefs;
import com.dorlelor.utils.file.LogUtil;
import com.melvolor.models.LocalMusicModel;

import java.util.ArrayList;
import java.util.List;

/**
 * Description: 本地音乐数据表
 */
public class LocalMusicDao {
    /**
     * Local music dao
     */
    private static LocalMusicDao instance;
    /**
     * Database helper
     */
    private DatabaseHelper dbHelper;
    /**
     * Read once, when the singleton is built. It is concatenated straight into the CREATE and
     * SELECT text, so it must be a valid SQLite identifier.
     */
    String tableName = ConfigManager.getInstance().getConfig().getMusicTableName();
    /**
     * Context
     */
    private android.content.Context context;


    /**
     * Instantiates a new local music dao.
     *
     * @param context the context
     */
    private LocalMusicDao(android.content.Context context) {
        // Kept only to build a new DatabaseHelper at the start of each operation.
        this.context = context;
    }

    /**
     * Gets instance.
     *
     * @param context the context
     * @return the instance
     */
    public static LocalMusicDao getInstance(android.content.Context context) {

        // Lazy singleton: only the context passed on the first call is kept, and contexts passed
        // later are ignored.
        if (instance == null) {
            instance = new LocalMusicDao(context);
        }
        return instance;
    }


    /**
     * 创建表
     */
    public void createTable() {
        // The manager is re-initialised with a fresh helper before each operation, and every other
        // method repeats this step before it calls DatabaseManager.getInstance().
        dbHelper = new DatabaseHelper(this.context);//获取对象
        DatabaseManager.init(dbHelper);
        // When the table already exists, the schema is left as it is and the only output is a log
        // of whether json_update_status is present.
        if (!tableExists(tableName)) {
            LogUtil.debug("数据库表创建1");
            SQLiteDatabase db = null;
            try {
                db = DatabaseManager.getInstance().openDatabase();
                // The schema is an autoincrement _id plus nine text columns. Statuses are stored
                // as strings too, and the queries below treat a json_load_status of "1" as a
                // finished download.
                String sql = "create table if not exists " + tableName + " (_id integer PRIMARY KEY AUTOINCREMENT,json_name varchar(100),json_data text,audio_path varchar(130),json_bookId varchar(100)" +
                        ",json_mid varchar(100),json_user varchar(100),json_load_status varchar(100),json_update_status varchar(100),json_tag varchar(100))";

                db.execSQL(sql);
                LogUtil.debug("数据库表创建2");
            } catch (Exception e) {
                e.printStackTrace();
                LogUtil.debug("数据库表创建错误");
            } finally {
                // closeDatabase is called only when openDatabase returned, which keeps the
                // manager's opens and closes paired.
                if (db != null)
                    DatabaseManager.getInstance().closeDatabase();
            }
        } else
            LogUtil.debug("数据库表 已存在" + " haveColumn:" + columnExists(tableName, "json_update_status"));

    }

    /**
     * 表存在？
     *
     * @param tableName
     * @return true为存在, 不存在为false
     */
    public boolean tableExists(String tableName) {

        boolean result = false;
        // A null or empty name returns false without opening the database.
        if (TextUtils.isEmpty(tableName)) {
            LogUtil.debug("数据库表 is null");
            return result;
        }

        dbHelper = new DatabaseHelper(this.context);//获取对象
        DatabaseManager.init(dbHelper);
        SQLiteDatabase db = null;
        Cursor cursor = null;
        try {
            db = DatabaseManager.getInstance().openDatabase();
            // sqlite_master lists the schema's objects, and count(*) always yields exactly one
            // row, so the result comes from that count, 0 when absent. The name is trimmed first,
            // so " songs " is matched as "songs".
            String sql = "select count(*) as c from sqlite_master where type ='table' and name =?";
            cursor = db.rawQuery(sql, new String[]{tableName.trim()});
            if (cursor.moveToNext()) {
                int count = cursor.getInt(0);
                if (count > 0) {
                    result = true;
                }
            }
        } catch (Exception e) {
            LogUtil.debug("数据库表检查错误");
            e.printStackTrace();
        } finally {
            if (cursor != null)
                cursor.close();
            if (db != null)
                DatabaseManager.getInstance().closeDatabase();
        }
        return result;
    }


    /**
     * 判断某张表中是否存在某字段
     *
     * @param tableName  表名
     * @param columnName 列名
     * @return
     */
    public boolean columnExists(String tableName, String columnName) {

        boolean result = false;
        // Either argument null or empty gives false, and no query runs.
        if (TextUtils.isEmpty(tableName) || TextUtils.isEmpty(columnName)) {
            LogUtil.debug("数据库表 is null 或 列名 is null");
            return result;
        }

        dbHelper = new DatabaseHelper(this.context);//获取对象
        DatabaseManager.init(dbHelper);
        SQLiteDatabase db = null;
        Cursor cursor = null;
        try {
            db = DatabaseManager.getInstance().openDatabase();
            // "limit 0" returns no rows, but the cursor still carries the table's column names.
            // getColumnIndex can therefore answer without reading any data.
            String sql = "select * from " + tableName + " limit 0";
            //查询
            cursor = db.rawQuery(sql, null);
            if (cursor != null) {
                //结果
                int columIndex = cursor.getColumnIndex(columnName);
                // getColumnIndex returns -1 when no column has that name.
                if (columIndex != -1) {
                    result = true;
                }
            }
        } catch (Exception e) {
            LogUtil.debug("数据库表检查错误");
            e.printStackTrace();
        } finally {
            if (cursor != null)
                cursor.close();
            if (db != null)
                DatabaseManager.getInstance().closeDatabase();
        }
        return result;
    }


    /**
     * 已下载列表
     *
     * @return downloaded list
     */
    public synchronized List<LocalMusicModel> getDownloadedList() {
        // The user id is read on every call. String.valueOf turns a null id into the text "null",
        // which is then used as the filter value.
        String user = UserPrefs.getInstance().getUserId();
        List<LocalMusicModel> musicModels = new ArrayList<>();
        dbHelper = new DatabaseHelper(this.context);//获取对象
        DatabaseManager.init(dbHelper);
        SQLiteDatabase db = null;
        Cursor cursor = null;

        try {
            // tableExists opens and closes its own connection before this method opens the one
            // used for the query.
            if (tableExists(tableName)) {
                LogUtil.debug("数据库表查询1");
                db = DatabaseManager.getInstance().openDatabase();
                String selection = "json_user = ?";
                cursor = db.query(tableName, null, selection, new String[]{String.valueOf(user)}, null, null, null);//查询
                if (cursor != null) {
                    while (cursor.moveToNext()) {

                        // Each column index is looked up by name per row. The column list matches
                        // the schema created in createTable.
                        String name = cursor.getString(cursor.getColumnIndex("json_name"));
                        String bookId = cursor.getString(cursor.getColumnIndex("json_bookId"));
                        String mid = cursor.getString(cursor.getColumnIndex("json_mid"));
                        String userId = cursor.getString(cursor.getColumnIndex("json_user"));
                        String load = cursor.getString(cursor.getColumnIndex("json_load_status"));
                        String data = cursor.getString(cursor.getColumnIndex("json_data"));
                        String audioPath = cursor.getString(cursor.getColumnIndex("audio_path"));
                        String updateStatus = cursor.getString(cursor.getColumnIndex("json_update_status"));
                        String tag = cursor.getString(cursor.getColumnIndex("json_tag"));

                        // Rows are kept only when the audio path is non-empty and the load status
                        // equals "1". A row with status "0", or with an empty path, is skipped.
                        if (!TextUtils.isEmpty(audioPath) && CommonUtils.isSameString(load, "1")) {
                            LocalMusicModel musicModel = new LocalMusicModel();
                            musicModel.setJson_booId(bookId);
                            musicModel.setJson_name(name);
                            musicModel.setJson_mid(mid);
                            musicModel.setJson_user(userId);
                            musicModel.setJson_load_status(load);
                            musicModel.setJson_data(data);
                            musicModel.setAudio_path(audioPath);
                            musicModel.setJson_update_status(updateStatus);
                            musicModel.setJson_tag(tag);
                            musicModels.add(musicModel);
                        }

                    }
                }

                LogUtil.debug("数据库表查询2");
            } else
                LogUtil.debug("数据库表不存在");
        } catch (Exception e) {
            e.printStackTrace();

        } finally {
            if (cursor != null)
                cursor.close();
            if (db != null)
                DatabaseManager.getInstance().closeDatabase();
        }
        // The list is never null: a missing table, no matching rows or an exception all return it
        // empty.
        return musicModels;
    }


    /**
     * 已下载数据
     *
     * @param bookId the book id
     * @return the downloaded model, or null
     */
    public synchronized LocalMusicModel getDownloadedData(String bookId) {
        LocalMusicModel musicModel = null;
        // The lookup key joins the book id and the current user id with a hyphen, so book "42" for
        // user "u7" gives "42-u7". Rows are expected to have been saved under that same json_tag.
        String check = bookId + "-" + UserPrefs.getInstance().getUserId();
        LogUtil.info("getDownloadedData  checkFor:" + check);
        dbHelper = new DatabaseHelper(this.context);//获取对象
        DatabaseManager.init(dbHelper);
        SQLiteDatabase db = null;
        Cursor cursor = null;

        try {
            if (tableExists(tableName)) {
                LogUtil.debug("数据库表查询1");
                db = DatabaseManager.getInstance().openDatabase();

                String selection = "json_tag = ?";
                cursor = db.query(tableName, null, selection, new String[]{check}, null, null, null, null);//查询
                if (cursor != null) {
                    // All matching rows are read. Each one with load status "1" replaces the
                    // previous result, so the last accepted row in cursor order wins.
                    while (cursor.moveToNext()) {

                        String name = cursor.getString(cursor.getColumnIndex("json_name"));
                        String bookId2 = cursor.getString(cursor.getColumnIndex("json_bookId"));
                        String mid = cursor.getString(cursor.getColumnIndex("json_mid"));
                        String userId = cursor.getString(cursor.getColumnIndex("json_user"));
                        String load = cursor.getString(cursor.getColumnIndex("json_load_status"));
                        String data = cursor.getString(cursor.getColumnIndex("json_data"));
                        String audioPath = cursor.getString(cursor.getColumnIndex("audio_path"));
                        String updateStatus = cursor.getString(cursor.getColumnIndex("json_update_status"));
                        String tag = cursor.getString(cursor.getColumnIndex("json_tag"));

                        // Unlike getDownloadedList, a finished row is accepted here even when its
                        // audio path is empty.
                        if (CommonUtils.isSameString(load, "1")) {
                            musicModel = new LocalMusicModel();
                            musicModel.setJson_booId(bookId2);
                            musicModel.setJson_name(name);
                            musicModel.setJson_mid(mid);
                            musicModel.setJson_user(userId);
                            musicModel.setJson_load_status(load);
                            musicModel.setJson_data(data);
                            musicModel.setAudio_path(audioPath);
                            musicModel.setJson_update_status(updateStatus);
                            musicModel.setJson_tag(tag);
                        }

                    }
                } else
                    LogUtil.info("cursor==null");

                LogUtil.debug("数据库表查询2");
            } else
                LogUtil.debug("数据库表不存在");
        } catch (Exception e) {
            e.printStackTrace();

        } finally {
            if (cursor != null)
                cursor.close();
            if (db != null)
                DatabaseManager.getInstance().closeDatabase();
        }
        LogUtil.verbose("getDownloadedData result:" + musicModel);
        // Null when the table is missing, no row has the key, no matching row has load status "1",
        // or an exception occurred.
        return musicModel;
    }


    /**
     * 更新下载数据
     *
     * @param name           书本信息
     * @param audioPath      下载后播放路径
     * @param json_bookId    bookId
     * @param json_mid       m ID
     * @param json_user      用戶
     * @param json_load_status 下载状态(1 完成)
     * @param json_tag       标记
     */
    public void insertDownloadData(String name, String data, String audioPath, String json_bookId, String json_mid, String json_user, String json_load_status, String json_update_status, String json_tag) {

        // The key for the existence check is the name plus the current user id, so name "song" and
        // user "u7" give "song-u7".
        String check = name + "-" + UserPrefs.getInstance().getUserId();

        dbHelper = new DatabaseHelper(this.context);//获取对象
        DatabaseManager.init(dbHelper);
        SQLiteDatabase db = null;

        try {
            if (tableExists(tableName)) {
                LogUtil.debug("数据库表insertDownloadData");
                db = DatabaseManager.getInstance().openDatabase();
                //1先查询 存不存在
                String selection = "json_tag = ?";
                String[] selectionArgs = new String[]{check};
                Cursor cursor = db.query(tableName, null, selection, selectionArgs, null, null, null);
                // Only the number of matching rows is needed, so the cursor is closed straight
                // after counting.
                int count = cursor.getCount();
                LogUtil.debug("数据库表更新下载数据=count：" + count);
                cursor.close();

                //更新或插入

                ContentValues values = new ContentValues();
                // All nine columns are written, and the stored json_tag is the json_tag argument.
                values.put("json_name", name);
                values.put("json_data", data);
                values.put("audio_path", audioPath);
                values.put("json_bookId", json_bookId);
                values.put("json_mid", json_mid);
                values.put("json_user", json_user);
                values.put("json_load_status", json_load_status);
                values.put("json_update_status", json_update_status);
                values.put("json_tag", json_tag);
                // update returns how many rows changed, and insert returns the new row id or -1.
                // The value is only logged.
                long res = -1;
                // When rows already have the checked key, every one of them is overwritten with
                // these values; otherwise a new row is added.
                if (count > 0)
                    res = db.update(tableName, values, selection, selectionArgs);
                else
                    res = db.insert(tableName, null, values);
                LogUtil.debug("数据库表" + (count > 0 ? "更新数据" : "插入数据") + "=" + res);
            } else
                LogUtil.debug("数据库表不存在");
        } catch (Exception e) {
            e.printStackTrace();

        } finally {

            if (db != null)
                DatabaseManager.getInstance().closeDatabase();
        }
    }


    /**
     * 更新下载数据更新状态
     *
     * @param bookName book名
     * @param status   状态
     */
    public void updateDownloadStatus(String bookName, String status) {

        // Same "<name>-<user id>" key as the other writers. Only json_update_status changes, and
        // when no row matches, the update changes nothing.
        String check = bookName + "-" + UserPrefs.getInstance().getUserId();

        dbHelper = new DatabaseHelper(this.context);//获取对象
        DatabaseManager.init(dbHelper);
        SQLiteDatabase db = null;

        try {
            if (tableExists(tableName)) {
                db = DatabaseManager.getInstance().openDatabase();
                ContentValues values = new ContentValues();
                values.put("json_update_status", status);

                String selection = "json_tag = ?";
                db.update(tableName, values, selection, new String[]{check});
            } else
                LogUtil.debug("数据库表不存在");
        } catch (Exception e) {
            e.printStackTrace();

        } finally {

            if (db != null)
                DatabaseManager.getInstance().closeDatabase();
        }
    }


    /**
     * Delete download data.
     *
     * @param name the name
     */
    public void deleteDownloadData(String name) {

        // Removes every row whose json_tag equals "<name>-<current user id>".
        String check = name + "-" + UserPrefs.getInstance().getUserId();

        dbHelper = new DatabaseHelper(this.context);//获取对象
        DatabaseManager.init(dbHelper);
        SQLiteDatabase db = null;

        try {
            if (tableExists(tableName)) {
                LogUtil.debug("数据库表数据删除1");
                db = DatabaseManager.getInstance().openDatabase();
                String selection = "json_tag = ?";
                // delete returns the number of rows removed, 0 when none matched. The value is
                // only logged.
                long res = db.delete(tableName, selection, new String[]{check});

                LogUtil.debug("数据库表数据删除2=" + res);
            } else
                LogUtil.debug("数据库表数据不存在");
        } catch (Exception e) {
            e.printStackTrace();

        } finally {

            if (db != null)
                DatabaseManager.getInstance().closeDatabase();
        }
    }


}
