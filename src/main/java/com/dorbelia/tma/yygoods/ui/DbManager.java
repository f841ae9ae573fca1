/*
 * Keeps a SQLite database file in a folder on external storage. On first use, init_db calls
 * create_db to copy the file there from a raw resource, and then opens it if the caller asks. The
 * folder, file name and full path are static and shared by both methods.
 */
package com.dorbelia.tma.yygoods.ui;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.os.Environment;

import com.dorbelia.tma.yygoods.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;

/**
 * 数据库连接类
 *
 */

public class DbManager {
    public Context context;
    public static String db_name = "place151217.db";
    public static String db_dir = Environment.getExternalStorageDirectory().getAbsolutePath() +
            "/dicitonary";
    public SQLiteDatabase db;
    public static String path_name = db_dir + "/" + db_name;

    /**
     * Returns null when isNormalNeed is false, so a caller can use this only to make sure the file
     * is in place. The existence check runs first so that the open below finds the copied file.
     */
    public static SQLiteDatabase init_db(Context context, boolean isNormalNeed){
        SQLiteDatabase db = null;
        File db_file = new File(db_dir + "/" + db_name);
        if (!db_file.exists()) {
            //如果数据库不存在,则建立
            create_db(context);
        }
        if (isNormalNeed) {
            db = SQLiteDatabase.openOrCreateDatabase(path_name, null); //打开数据库
        }

        return db;
    }

    /**
     * 从/res/raw中导入数据库
     */
    public static void create_db(Context context) {
        try {
            File db_path = new File(db_dir);
            // mkdir creates only the last folder, so the external storage directory above it must
            // already exist.
            if (!new File(db_dir).exists()) {
                db_path.mkdir(); //创建文件夹
            }
            try (InputStream is = context.getResources().openRawResource
                    (R.raw.db_weather); //获得资源文件
                 FileOutputStream fos = new FileOutputStream(path_name)) {
                byte[] buffer = new byte[is.available()];
                int count = 0;
                while ((count = is.read(buffer)) > 0) {
                    fos.write(buffer, 0, count);
                }
            }
            return;
        } catch (Exception e) {
            e.printStackTrace();
            // A partial copy is removed, so the next init_db copies the database again.
            new File(path_name).delete();
        }
    }
}
