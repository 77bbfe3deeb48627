/*
 * Creates the app's SQLite database and reads the animal hospital rows back as AnimalHospitalVo
 * objects. createDatabase opens it through SQLiteOpenHelper, which calls onCreate only when the
 * database does not exist yet. The open database is kept in a static field that selectItems reads,
 * so createDatabase must have run before any selectItems call.
 */
package com.dranerel.maskstore.helper;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.dranerel.maskstore.vo.AnimalHospitalVo;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;

/**
 * The app's SQLite database. The animal hospital table is made and filled from
 * assets/animal_hospital.csv the first time the database is opened.
 */
public class DatabaseHelper extends SQLiteOpenHelper {

    static final String DATABASE_NAME = "maskstore.db";
    static final String DATA_FILE = "animal_hospital.csv";

    /**
     * Shared by every caller of selectItems; null until createDatabase has run.
     */
    private static SQLiteDatabase database;
    private final Context context;

    private DatabaseHelper(Context context) {
        super(context, DATABASE_NAME, null, 1);
        this.context = context;
    }

    /**
     * The application context keeps the helper from holding on to the calling Activity.
     * getWritableDatabase is the call that triggers onCreate on the first open.
     */
    public static void createDatabase(Context context) {
        database = new DatabaseHelper(context.getApplicationContext()).getWritableDatabase();
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE animal_hospital (number TEXT, type TEXT, permissionDate TEXT, tel TEXT,"
                + " addrJibun TEXT, addrDoro TEXT, name TEXT, lat REAL, lng REAL)");
        // The data file's columns are in the table's order; its first line names them.
        try (BufferedReader reader = new BufferedReader(new InputStreamReader(context.getAssets().open(DATA_FILE), StandardCharsets.UTF_8))) {
            // Skips the header line.
            reader.readLine();
            String line;
            while ((line = reader.readLine()) != null) {
                // The limit -1 keeps trailing empty fields, so "a,b,," gives four values, not two,
                // and the values stay in step with the nine columns. lat and lng arrive as text;
                // the REAL columns make SQLite store numeric text as numbers.
                db.execSQL("INSERT INTO animal_hospital VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?)", line.split(",", -1));
            }
        } catch (IOException e) {
            // SQLiteOpenHelper runs onCreate inside a transaction, so throwing rolls back the
            // half-filled table and the next open tries again.
            throw new RuntimeException(e);
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    public static ArrayList<AnimalHospitalVo> selectItems() {
        ArrayList<AnimalHospitalVo> list = new ArrayList<AnimalHospitalVo>();
        // The SELECT's column order fixes the indexes read below.
        try (Cursor cursor = database.rawQuery("SELECT number, type, permissionDate, tel, addrJibun, addrDoro, name, lat, lng FROM animal_hospital", null)) {
            while (cursor.moveToNext()) {
                AnimalHospitalVo vo = new AnimalHospitalVo();
                vo.number = cursor.getString(0);
                vo.type = cursor.getString(1);
                vo.permissionDate = cursor.getString(2);
                vo.tel = cursor.getString(3);
                vo.addrJibun = cursor.getString(4);
                vo.addrDoro = cursor.getString(5);
                vo.name = cursor.getString(6);
                vo.lat = cursor.getDouble(7);
                vo.lng = cursor.getDouble(8);
                list.add(vo);
            }
        }
        // An empty table gives an empty list.
        return list;
    }
}
