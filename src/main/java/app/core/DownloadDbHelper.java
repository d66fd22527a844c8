/*
 * Manages an SQLite database named down_list that holds one table of the same name for download
 * records: task id, file name, URL, cookie, size, status and progress. The schema version is 2.
 * Upgrading from an older version drops the table and recreates it empty, so the stored rows are
 * lost.
 */
package app.core;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DownloadDbHelper extends SQLiteOpenHelper {

    public String createTableSql = "CREATE TABLE down_list(" +
            "_id INTEGER PRIMARY KEY," +
            " task_id VARCHAR(40)  NOT NULL," +
            " filename VARCHAR(100)  NOT NULL," +
            " url VARCHAR(150)  NOT NULL," +
            " cookie VARCHAR(20)  NOT NULL," +
            " filesize LONG," +
            " status tinyint," +
            " progress int)";


    public DownloadDbHelper(Context context) {
        super(context, "down_list", null, 2);
    }
    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL(createTableSql);
    }
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        db.execSQL("DROP TABLE IF EXISTS down_list");
        db.execSQL(createTableSql);
    }
}
