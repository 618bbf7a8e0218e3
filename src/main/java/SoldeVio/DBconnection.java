/*
 * Stores chat messages in one local SQLite table. The constructor only keeps the Context, and
 * open() must run first, because it builds the helper and the writable sqlDB that every insert,
 * read, delete and drop uses. close() releases the helper's database afterward. Messages between
 * two users are read back in both directions. The inner helper creates the table when the database
 * file is new, and on a version change it drops and recreates the table, which loses all stored
 * chat.
 */
package SoldeVio;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;
import java.util.List;

public class DBconnection {

	private Context context;
	/**
	 * Instance fields read by the inner helper's constructor; raising DATABASE_VERSION makes
	 * onUpgrade wipe the chat table.
	 */
	private String DATABASE_NAME = "ExchangeAbroad";
	private int DATABASE_VERSION = 1;

	private DBConnectionHelper DBHelper;

	private static String DB_TABLENAME_CHAT = "ChatHistory";

	private static String CHAT_ID = "chat_id";
	private static String CHAT_MESSAGE = "chat_Message";
	private static String CHAT_NAME_FROM = "chat_from";
	private static String CHAT_NAME_TO = "chat_to";
	private static String CHAT_TIME = "chat_time";
	private static String CHAT_IMG_STRING = "chat_img_str";

	/**
	 * CHAT_ID is INTEGER PRIMARY KEY, so SQLite fills it with the rowid when an insert leaves it
	 * out, as insertchatdata does; every other column is text.
	 */
	private static String CREATE_TABLE_CHAT = "create table "
			+ DB_TABLENAME_CHAT + " (" + CHAT_ID + " INTEGER Primary key, "
			+ CHAT_MESSAGE + " text, " + CHAT_NAME_FROM + " text, "
			+ CHAT_NAME_TO + " text, " + CHAT_TIME + " text, "
			+ CHAT_IMG_STRING + " TEXT" + ");";
	private SQLiteDatabase sqlDB;

public DBconnection(Context c) {
		context = c;
	}
	///..................opening database............................
	public DBconnection open() {
		DBHelper = new DBConnectionHelper(context);
		// getWritableDatabase runs onCreate the first time the file is made, or onUpgrade when
		// DATABASE_VERSION has risen.
		sqlDB = DBHelper.getWritableDatabase();
		return this;
	}
    /// .............closing database.................................
	public void close() {
		DBHelper.close();
	}
	// ......................dropping table...........................
	public void dropTable() {
		// The table stays gone until the helper recreates it, which happens only on a fresh
		// database file or a version change.
		sqlDB.execSQL("DROP TABLE IF EXISTS " + DB_TABLENAME_CHAT);

	}
	// ..................delete all data....................................
	public void deleteAllRow() {
		// A null where clause deletes every row but keeps the table.
		sqlDB.delete(DB_TABLENAME_CHAT, null, null);
	}

	// .........................inserting data................................
	public long insertchatdata(String chat_message, String chat_from,
			String chat_to, String chat_time, String chat_img) {
		// Starts at -2 so that a thrown exception can be told apart from the -1 that
		// SQLiteDatabase.insert returns on its own failure.
		long rowId = -2;
		ContentValues cv = new ContentValues();
		cv.put(CHAT_MESSAGE, chat_message);
		cv.put(CHAT_NAME_FROM, chat_from);
		cv.put(CHAT_NAME_TO, chat_to);
		cv.put(CHAT_TIME, chat_time);
		cv.put(CHAT_IMG_STRING, chat_img);
		try {
			rowId = sqlDB.insert(DB_TABLENAME_CHAT, null, cv);
		} catch (Exception e) {
			e.printStackTrace();
		}

		return rowId;
	}
	// .................reading all chat history on the basis of
	// SENDER and RECIEVER...............................................
	public List<Chat_DB_data> read_all_history(String to, String from) {

		List<Chat_DB_data> list = new ArrayList<Chat_DB_data>();
		String[] columns = { CHAT_ID, CHAT_MESSAGE, CHAT_TIME, CHAT_IMG_STRING,
				CHAT_NAME_FROM, CHAT_NAME_TO };
		// The selection matches both directions of a conversation. With to="a" and from="b", the
		// arguments give (to=a AND from=b) OR (to=b AND from=a). No ORDER BY is given, so row
		// order is left to SQLite.
		Cursor cursor = sqlDB.query(DB_TABLENAME_CHAT, columns, "(" + CHAT_NAME_TO + "=?"
						+ " AND " + CHAT_NAME_FROM + "=?" + ")"
						+ "OR" + "(" + CHAT_NAME_TO + "=?" + " AND "
						+ CHAT_NAME_FROM + "=?" + ")",
				new String[] { String.valueOf(to), String.valueOf(from),
						String.valueOf(from), String.valueOf(to) }, null, null,
				null);
		
		int chat_id = cursor.getColumnIndex(CHAT_ID);
		int chat_mesage = cursor.getColumnIndex(CHAT_MESSAGE);
		int chat_to = cursor.getColumnIndex(CHAT_NAME_TO);
		int chat_from = cursor.getColumnIndex(CHAT_NAME_FROM);
		int chat_time = cursor.getColumnIndex(CHAT_TIME);
		int chat_img = cursor.getColumnIndex(CHAT_IMG_STRING);
		
		// The loop runs cursor.getCount() times, so no rows gives an empty list.
		cursor.moveToFirst();
		if (cursor != null) {
			for (int i = 0; i < cursor.getCount(); i++) {
				list.add(new Chat_DB_data(cursor.getInt(chat_id),cursor
						.getString(chat_mesage), cursor.getString(chat_from),
						cursor.getString(chat_to), cursor.getString(chat_time),
						cursor.getString(chat_img)));
				cursor.moveToNext();
			}
			cursor.close();
		} else {

			return list;
		}
		return list;

	}
	
	
	// ...............creating database...........................	
	private class DBConnectionHelper extends SQLiteOpenHelper {

		public DBConnectionHelper(Context context) {
			super(context, DATABASE_NAME, null, DATABASE_VERSION);

		}

		@Override
		public void onCreate(SQLiteDatabase db) {
			db.execSQL(CREATE_TABLE_CHAT);
			System.out.print("chal");

		}

		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

			// Any version change drops the table with all messages and rebuilds it empty.
			db.execSQL("DROP TABLE IF EXISTS " + DB_TABLENAME_CHAT);
			onCreate(db);

		}

	}
}
