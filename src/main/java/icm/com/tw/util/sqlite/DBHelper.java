/*
 * Gives the sedan and truck database helpers one base and places their database file in external
 * storage instead of the app's private folder. The public constructor wraps the caller's context
 * in a StoreContext and gives that wrapper a reference back to the helper. When SQLiteOpenHelper
 * opens the database, it asks the wrapper for the file location, and the wrapper reads the
 * helper's fields at that moment. onCreate then builds the user, setting and result tables through
 * the subclass's builders; every other member is left for the subclasses to fill in.
 */
package icm.com.tw.util.sqlite;

import android.content.Context;
import android.content.ContextWrapper;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.os.Environment;

import icm.com.tw.util.sqlite.values.UserValue;
import icm.com.tw.util.sqlite.values.Value;

import java.io.File;

/**
 * Base of the sedan and truck database helpers. The database file lives at
 * &lt;external storage&gt;/&lt;dirName&gt;/DB/&lt;_DBName&gt;, the directory that createStoreDirPath
 * makes. The subclasses set dirName after this constructor, so the path is worked out when the
 * database is opened. dirName defaults to the database name without its extension.
 */
public abstract class DBHelper extends SQLiteOpenHelper {
    protected String dirName;
    protected int _DBVersion;
    protected String _DBName;
    protected File dbDirFile;

    public DBHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
        // The wrapper is created here and handed through this(...) so that one instance reaches
        // both super and the back-reference assignment; a constructor cannot name a local before
        // calling super.
        this(new StoreContext(context), name, factory, version);
    }

    private DBHelper(StoreContext context, String name, SQLiteDatabase.CursorFactory factory, int version) {
        super(context, name, factory, version);
        // Set right after super returns. SQLiteOpenHelper's constructor does not open the
        // database, so getDatabasePath cannot run before helper is set.
        context.helper = this;
        _DBName = name;
        _DBVersion = version;
        // The $ anchors the match, so only a trailing ".db" is cut: "VcTruck.db" gives "VcTruck",
        // and a name without that ending stays whole. A null name throws here.
        dirName = name.replaceFirst("\\.db$", "");
    }

    /** Opens the helper's database in its external storage directory. */
    private static class StoreContext extends ContextWrapper {
        DBHelper helper;

        StoreContext(Context base) {
            super(base);
        }

        @Override
        public File getDatabasePath(String name) {
            // Both fields are read on each call, so a dirName the subclass sets after construction
            // is the one used. This only builds the path and does not create the folder.
            return new File(Environment.getExternalStorageDirectory() + File.separator + helper.dirName
                    + File.separator + "DB", helper._DBName);
        }
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // The three builders run in this order on first creation; their boolean results are
        // ignored here.
        buildUserTable(db);
        buildSettingTable(db);
        buildResultTable(db);
    }

    protected abstract void initDirs();

    protected abstract void createStoreDirPath();

    public abstract void add(String Title, String Content, String Kind);

    public abstract void addUserValue(String user_id, String user_name, String vehicle_number, String setting_table_ref);

    public abstract void addUserValue(UserValue userVal);

    protected abstract boolean buildUserTable(SQLiteDatabase db);

    protected abstract boolean buildSettingTable(SQLiteDatabase db);

    protected abstract boolean buildResultTable(SQLiteDatabase db);

    public abstract boolean addSettingTableValue(String setting_table_id, Integer VG, Integer VC, Integer NG1,
            Integer NG2, Integer VA, Integer NC, Integer AG, Integer IC, Boolean BZ, Integer BZC, Double Kf3,
            Boolean CO2, String VID);

    public abstract String getSettingTableValue(Cursor cursor);

    protected abstract String getMD5String(String text);

    public abstract String getAllCursorDataString(Cursor cursor);

    public abstract Cursor query(String tableName, String selectedColName, String[] values);

    public abstract Cursor query(String querySqlStr);

    public abstract void closeCursor();

    public abstract String getUserIdFormatStr(Integer userId);

    public abstract String getSettingTableIdFormatStr(Integer setting_table_id);

    public abstract String getResultTableIdFormatStr(Integer result_table_id);

    abstract String getFormatStr(String headerStr, Integer id);

    public abstract <T extends Value> void addValue(T t);

    public abstract String getDate();
}
