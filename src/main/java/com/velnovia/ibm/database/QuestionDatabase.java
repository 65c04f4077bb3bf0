/*
 * Sets up a SQLite file with three tables: a question bank, a per-test list of questions that also
 * holds the user's answer, and one row per mock test with status, score and times. The platform
 * calls onCreate once for a new file and onUpgrade when the stored version is lower than dver;
 * onUpgrade drops and rebuilds all three tables.
 */
package com.velnovia.ibm.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class QuestionDatabase extends SQLiteOpenHelper {

	public static final String Dbname = "Question.db", Dbtable = "Quen",
			DbtableBkp = "Quenbkp", Tablerandomfree = "Tablerandomfree",
			favorites = "favorites", puzzle = "puzzle", topic = "topic",
			answer = "answer", ppid = "ppid", totalOption = "totalOption",
			correctAns = "correctAns", level = "level", company = "company",
			Qid = "Qid", myAnswer = "myAnswer",
			Strcheck = "Strcheck", Testid = "Testid", Status = "Status",
			Strdate = "Strdate", Totalqn = "Totalqn",
			Mocktesttabfree = "Mocktesttabfree", Score = "Score",
			StartTime = "StartTime", Endtime = "Endtime", maintopic = "maintopic";

	public final static String str = "create table Quen("
			+ "_id integer primary key autoincrement," + ppid
			+ " integer, " + puzzle + " text," + totalOption
			+ " integer, " + correctAns + " integer, " + answer
			+ " text," + company + " text," + topic
			+ " text," + maintopic + " text,"
			+ favorites + " text," + level + " text);";

	/**
	 * Raising this number makes the next open run onUpgrade, which deletes every stored row,
	 * including answers and scores.
	 */
	public static int dver = 23;

	public final static String tablefree = "create table "
			+ "Tablerandomfree(_id integer primary key autoincrement,"
			+ Testid + " integer," + Qid + " integer," + ppid
			+ " integer, " + puzzle + " text," + totalOption
			+ " integer," + correctAns + " integer," + answer
			+ " text," +myAnswer+" integer, " + Strcheck + " text);";

	public final static String mocktestfree = "create table "
			+ "Mocktesttabfree(_id integer primary key autoincrement,"
			+ Testid + " integer," + Status + " text," + Strdate
			+ " text," + Totalqn + " integer," + Score + " integer,"
			+ StartTime + " integer," + Endtime + " text" + ");";

	public QuestionDatabase(Context context) {
		super(context, Dbname, null, dver);
	}

	@Override
	public void onCreate(SQLiteDatabase sqlite) {
		sqlite.execSQL(str);
		sqlite.execSQL(tablefree);
		sqlite.execSQL(mocktestfree);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// The drops must come before onCreate, since a plain create table fails when the table
		// already exists.
		db.execSQL("DROP TABLE IF EXISTS Quen");
		db.execSQL("DROP TABLE IF EXISTS Tablerandomfree");
		db.execSQL("DROP TABLE IF EXISTS Mocktesttabfree");
		onCreate(db);

	}

}
