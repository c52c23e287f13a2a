/*
 * Keeps search history in a "records" table in search.db, where each row is tagged by worker
 * number and record type so different workers and kinds of search share one table. Write methods
 * store the writable database in the field db so closeSearchDB can close it, while read methods
 * open their own readable handle, which closeSearchDB does not touch.
 */
package com.bellator.order.util.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class SearchSQLiteOpenHelper extends SQLiteOpenHelper {
    private static String name = "search.db"; // database filename

    private static Integer version = 1; // database version
    private SQLiteDatabase db;

    public SearchSQLiteOpenHelper(Context context) {
        super(context, name, null, version);
    }

    /**
     * 创建数据库表
     */
    @Override
    public void onCreate(SQLiteDatabase db) {
        // _id is the key deleteRecord takes; queryData compares record_time with >, so stored
        // times must sort correctly in the form they are written.
        db.execSQL("create table records(_id integer primary key autoincrement,record_name text,record_type text,worker_num text,record_time DATETIME)");

    }

    /**
     * With version 1 and an empty onUpgrade, raising the version would leave the existing table as
     * it is.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

    }

    /**
     * 添加一条记录
     * @param record_name
     * @param record_type
     * @param record_time
     * @param worker_num
     */
    public void addRecord(String record_name,String record_type,String record_time,String worker_num){
                db = getWritableDatabase();
                // The value array follows the column list, so record_time is bound before
                // worker_num, not in the method's parameter order.
                db.execSQL("insert into records(record_name,record_type,record_time,worker_num) values(?,?,?,?)",
                                new String[] { record_name,record_type,record_time,worker_num });
    }

    /**
     * 删除一条记录
     * @param id
     */
    public void deleteRecord(String id){
        db = getWritableDatabase();
        db.execSQL("delete from records where _id=?",new String[]{id});
    }


    /**
     * 查询一段时间内的数据
     * @param time
     * @param worker_num
     * @param record_type
     * @return
     */
    public Cursor queryData(String time,String worker_num,String record_type){
        SQLiteDatabase db = getReadableDatabase();
        // Only rows strictly newer than time are returned, newest first; the caller owns the
        // cursor and must close it.
        Cursor c = db.rawQuery("select * from records where record_time>? and worker_num=? and record_type=? order by record_time desc "
                ,new String[]{time,worker_num,record_type});//desc降序，asc升序默认
        return c;
    }

    /**
     * 查询是否存在于数据库中
     * @return
     */
    public boolean hasRecord(String recordName,String worker_num,String record_type){
        SQLiteDatabase db = getReadableDatabase();
        Cursor c = db.rawQuery("select _id from records where record_name =? and worker_num=? and record_type=?"
                ,new String[]{recordName,worker_num,record_type});
        // True when at least one row matches, so duplicate rows still give true.
        boolean result = c.moveToNext();
        c.close();
        return result;
    }

    /**
     * 清除当前数据
     * @param worker_num
     * @param record_type
     */
    public void clearRecord(String worker_num, String record_type) {
        db = getWritableDatabase();
        db.execSQL("delete from records where worker_num=? and record_type=?",new String[]{worker_num,record_type});
    }

    /**
     * 关闭数据库
     */
    public void closeSearchDB(){
        // Only the handle stored by the write methods is closed here; it stays null if none of
        // them has run.
        if(db!=null){
            db.close();
        }
    }
}
