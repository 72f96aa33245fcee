/*
 * SQLite helper holding two tables keyed by team name: one for team calendar events and one for
 * created teams. SQLiteOpenHelper calls onCreate on first open to build both tables, and onUpgrade
 * when DATABASE_VERSION rises. insertfinalData writes an event row and createTeam writes a team
 * row; each replaces any existing row with the same team name.
 */
package com.cydarix.ip;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class TeamCalendarDB extends SQLiteOpenHelper {

    public static final String DATABASE_NAME = "SQLiteTeamCal.db";
    /**
     * Raising this number makes SQLiteOpenHelper run onUpgrade the next time the database is
     * opened.
     */
    public static final int DATABASE_VERSION = 1;

    /**
     * Integer primary key column name used by both tables.
     */
    public static final String COLUMN_ID = "_id";
    //Team calendar table columns
    public static final String TEAM_CALENDAR = "teamcalendar";
    public static final String TEAM_NAME = "teamname";
    public static final String TEAM_DEPARTMENT = "teamdepartment";
    public static final String TEAM_MEMBERS = "teammembers";
    public static final String EVENT_NAME = "eventname";
    public static final String EVENT_STARTTIME = "eventStime";
    public static final String EVENT_ENDTIME = "eventEtime";
    public static final String CREATED_BY = "createdby";
    public static final String EVENT_DATE = "eventdate";

    //Team create table column name
    public static final String TEAM_CREATE = "teamcreate";

    public TeamCalendarDB(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

     @Override
    public void onCreate(SQLiteDatabase db) {

        // UNIQUE(teamname) allows one event row per team name; together with the CONFLICT_REPLACE
        // inserts below, a newer event for a team replaces the older one.
        String createTEAMTable = "CREATE TABLE " + TEAM_CALENDAR + "("
                + COLUMN_ID + " INTEGER PRIMARY KEY, " + TEAM_NAME+ " TEXT ," + TEAM_DEPARTMENT+ " TEXT , "
                + TEAM_MEMBERS + " TEXT," + EVENT_NAME + " TEXT," + EVENT_STARTTIME + " TEXT," + EVENT_ENDTIME + " TEXT,"
                + CREATED_BY + " TEXT," + EVENT_DATE + " TEXT," + "UNIQUE(" + TEAM_NAME + "))";

             String createTEAMCreateTable = "CREATE TABLE " + TEAM_CREATE + "("
                 + COLUMN_ID + " INTEGER PRIMARY KEY, " + TEAM_NAME+ " TEXT ," + TEAM_DEPARTMENT+ " TEXT , "
                 + TEAM_MEMBERS + " TEXT," + "UNIQUE(" + TEAM_NAME + "))";


        db.execSQL(createTEAMTable);
         db.execSQL(createTEAMCreateTable);
     }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

        // Drops only the event table, losing its rows, and then onCreate runs both CREATE
        // statements again.
        db.execSQL("DROP TABLE IF EXISTS " + TEAM_CALENDAR);
        onCreate(db);

    }

    /**
     * Opens the writable database, puts each argument into its column and inserts into
     * teamcalendar. Returns false only when the insert returns -1. Example: inserting team "Alpha"
     * twice leaves one row, holding the second call's values under a new _id.
     */
    public boolean insertfinalData(String teamname,String teamdepartment,String teammembers,String eventname,String eventstime,
                                   String eventetime,String createdby,String dateevent){

        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues contentValues = new ContentValues();

        contentValues.put(TEAM_NAME,teamname);
        contentValues.put(TEAM_DEPARTMENT,teamdepartment);
        contentValues.put(TEAM_MEMBERS,teammembers);
        contentValues.put(EVENT_NAME,eventname);
        contentValues.put(EVENT_STARTTIME,eventstime);
        contentValues.put(EVENT_ENDTIME,eventetime);
        contentValues.put(CREATED_BY,createdby);
        contentValues.put(EVENT_DATE,dateevent);

         long result = db.insertWithOnConflict(TEAM_CALENDAR, null,
                 contentValues, SQLiteDatabase.CONFLICT_REPLACE);
        return result != -1;
     }

    /**
     * Same replace-on-conflict insert into teamcreate, with only name, department and members; a
     * repeated team name overwrites the earlier department and members.
     */
    public boolean createTeam(String teamname,String teamdepartment,String teammembers){

        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues contentValues = new ContentValues();

        contentValues.put(TEAM_NAME,teamname);
        contentValues.put(TEAM_DEPARTMENT,teamdepartment);
        contentValues.put(TEAM_MEMBERS,teammembers);

        long createteamresult = db.insertWithOnConflict(TEAM_CREATE, null,
                contentValues, SQLiteDatabase.CONFLICT_REPLACE);

        return createteamresult != -1;

    }

}
