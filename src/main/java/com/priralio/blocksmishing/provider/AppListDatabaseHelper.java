/*
 * Creates, migrates and seeds a seven-table SQLite database stored in the file "applist.db".
 * SQLiteOpenHelper calls onCreate when the file has no version yet and onUpgrade when the stored
 * version is below DATABASE_VERSION. Both callbacks put the handle they receive into the static
 * sharedDatabase field. Both then do their work in a nested transaction that runs on the calling
 * thread. onCreate and the catch-all upgrade branch go through createTables, which builds every
 * table and then calls the seed methods in a fixed order. The version-specific upgrade branches
 * change only some tables and then refill spamcop with type 4 rows whose app_name and package_name
 * hold HexAesCipher.encrypt output.
 */
package com.priralio.blocksmishing.provider;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import com.priralio.blocksmishing.AESCipher.HexAesCipher;
import com.priralio.blocksmishing.util.FlkLogger;

/**
 * SQLiteOpenHelper decides which callback runs by comparing DATABASE_VERSION with the version
 * stored in the file. It does that comparison only when a database is first requested from the
 * helper, so nothing in this class runs at construction time.
 */
public class AppListDatabaseHelper extends SQLiteOpenHelper {
	
	/**
	 * File name given to SQLiteOpenHelper. Every helper built by the constructor opens this same
	 * file, so two instances share one set of tables.
	 */
	static final String DATABASE_NAME = "applist.db";
	/**
	 * Target schema version. A file stored at 70 triggers onUpgrade(db, 70, 75). A brand-new file
	 * has version 0 and triggers onCreate instead. After a callback finishes normally, the helper
	 * writes 75 into the file, so later opens skip both callbacks.
	 */
	static final int DATABASE_VERSION = 75;
	/**
	 * Lazily filled by getInstance and kept in a static field. Once set, it is never cleared here.
	 */
	private static AppListDatabaseHelper instance = null;
	/**
	 * Handle that the anonymous run() bodies read instead of capturing the callback parameter.
	 * Each callback assigns it before calling run(), so the statements go to the database
	 * currently being created or upgraded. The field still holds the last handle after the
	 * callback returns.
	 */
	private static SQLiteDatabase sharedDatabase = null;
	
	/**
	 * Passes a null CursorFactory, so queries get the platform's default cursors. The constructor
	 * is public, so callers can build extra helpers on the same file besides the one cached by
	 * getInstance.
	 */
	public AppListDatabaseHelper(Context context) {
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
	}
	
	/**
	 * synchronized on the class, so two threads racing on the first call cannot each build a
	 * helper. Only the Context from the first call is used; a later call with a different Context
	 * gets back the helper built from the first one.
	 */
	static synchronized AppListDatabaseHelper getInstance(Context context) {
		
		// A null check alone decides creation. After the first successful call, every call returns
		// the same object without touching the context argument.
		if (instance == null) {
			
			instance = new AppListDatabaseHelper(context);
		}
		
		return instance;
	}
	
	/**
	 * Creates all seven current tables, then fills spamcop through the seed methods. It opens no
	 * transaction of its own and relies on its callers to wrap it: onCreate and the default
	 * upgrade branch do so. A failure part-way is undone only by that wrapping transaction.
	 */
	private void createTables(SQLiteDatabase db)
	{
		FlkLogger.logTrace("CALL");
		
		// _id is INTEGER PRIMARY KEY, so it aliases the rowid and is filled in automatically when
		// an insert leaves it out. priority is declared LONG. Under SQLite's affinity rules that
		// name contains none of INT, CHAR, CLOB, TEXT, BLOB, REAL, FLOA or DOUB, so the column
		// gets NUMERIC affinity; whole numbers are still stored as integers. An insert that names
		// only app_name and package_name yields type, black_list, priority, permission and intent
		// all equal to 0.
		db.execSQL("CREATE TABLE app_list (_id INTEGER PRIMARY KEY,type INTEGER DEFAULT 0,app_name TEXT,package_name TEXT, black_list INTEGER DEFAULT 0, priority LONG DEFAULT 0, permission INTEGER DEFAULT 0, intent INTEGER DEFAULT 0 );");
		// spamcop receives every seeded row. Each seed insert supplies type, app_name and
		// package_name but never act, so act is 0 on every seeded row and _id comes from the
		// rowid. The table has no UNIQUE constraint, so inserting the same pair twice gives two
		// rows.
		db.execSQL("CREATE TABLE spamcop (_id INTEGER PRIMARY KEY,type INTEGER DEFAULT 0,app_name TEXT,package_name TEXT, act INTEGER DEFAULT 0 );");
		// oem_msg and oem_calllog share contact_id, contact_name and dual_check, each number
		// defaulting to 0. Their dates are INTEGER columns while msg_type and clog_type are TEXT,
		// so a type value is stored as a string even if it looks numeric.
		db.execSQL("CREATE TABLE oem_msg (_id INTEGER PRIMARY KEY,msg_date INTEGER,msg_type TEXT,callback TEXT,body TEXT, contact_id INTEGER DEFAULT 0, contact_name TEXT, dual_check INTEGER DEFAULT 0 );");
		// This statement matches the oem_calllog statement in the version 60 upgrade branch
		// character for character. Keeping the two in step means a migrated database and a fresh
		// one end up with the same columns.
		db.execSQL("CREATE TABLE oem_calllog (_id INTEGER PRIMARY KEY,clog_date INTEGER,clog_type TEXT,callback TEXT,contact_id INTEGER DEFAULT 0, contact_name TEXT, dual_check INTEGER DEFAULT 0 );");
		
		// infection_list has no type column, unlike the app tables. event_id is TEXT, and act
		// defaults to 0 as in spamcop.
		db.execSQL("CREATE TABLE infection_list (_id INTEGER PRIMARY KEY,app_name TEXT,package_name TEXT, event_id TEXT,act INTEGER DEFAULT 0 );");
		// black_list and push_list repeat app_list's column list exactly, including a column
		// called black_list inside the table of the same name. Code that moves rows between these
		// three tables can use one column list for all of them.
		db.execSQL("CREATE TABLE black_list (_id INTEGER PRIMARY KEY,type INTEGER DEFAULT 0,app_name TEXT,package_name TEXT, black_list INTEGER DEFAULT 0, priority LONG DEFAULT 0, permission INTEGER DEFAULT 0, intent INTEGER DEFAULT 0 );");
		db.execSQL("CREATE TABLE push_list (_id INTEGER PRIMARY KEY,type INTEGER DEFAULT 0,app_name TEXT,package_name TEXT, black_list INTEGER DEFAULT 0, priority LONG DEFAULT 0, permission INTEGER DEFAULT 0, intent INTEGER DEFAULT 0 );");
		
		// Assigning the field here as well as in the callers means the seed calls below and any
		// run() body see this handle, whichever path reached createTables.
		sharedDatabase = db;
		// Order matters for _id values. seedAppList runs first on the fresh, empty spamcop, so its
		// first row gets _id 1 and all of its rows come before those from seedOemList.
		seedAppList(db);
		// sharedDatabase was set to db two lines above, so this call and the next use the same
		// handle as seedAppList and the same open transaction.
		seedOemList(sharedDatabase);
		// seedBlockList inserts nothing, so black_list, like every table except spamcop, is empty
		// when createTables returns.
		seedBlockList(sharedDatabase);
	}
	
	/**
	 * Drops exactly the seven tables that createTables creates. IF EXISTS lets it run on a file
	 * where some of them are missing without throwing. No foreign keys are declared, so the drop
	 * order has no effect.
	 */
	private void dropTables(SQLiteDatabase db)
	{
		// Only the default upgrade branch calls this, right before rebuilding. All rows in these
		// tables are lost: for example, user-added app_list or black_list entries do not survive
		// an upgrade from version 72.
		db.execSQL("DROP TABLE IF EXISTS app_list");
		db.execSQL("DROP TABLE IF EXISTS spamcop");
		db.execSQL("DROP TABLE IF EXISTS oem_msg");
		db.execSQL("DROP TABLE IF EXISTS oem_calllog");
		db.execSQL("DROP TABLE IF EXISTS push_list");
		db.execSQL("DROP TABLE IF EXISTS black_list");
		db.execSQL("DROP TABLE IF EXISTS infection_list");
	}
	
	/**
	 * Called by SQLiteOpenHelper inside its own transaction. The db parameter is final, but the
	 * run() body reads sharedDatabase instead of db.
	 */
	@Override
	public void onCreate(final SQLiteDatabase db)
	{
		FlkLogger.logTrace("CALL");
		// Must be assigned before run() is called, because the anonymous class reads only the
		// static field. Skipping this line would leave run() with whatever handle an earlier
		// callback stored, or with null.
		sharedDatabase = db;
		// Runs on the calling thread, so the tables exist before the helper hands out the database.
		new Thread()
		{
			@Override
			public void run()
			{
				// Start and End bracket the whole create-and-seed step in the trace log, which
				// helps tell a slow seed apart from a failed one.
				FlkLogger.logTrace("Start");
				
				// The transaction wraps every CREATE and seed step, so a failure anywhere rolls
				// back all tables and rows together; the exception is only logged, and the failed
				// inner transaction also rolls back the helper's own, so the version is not
				// recorded and onCreate runs again on the next open.
				sharedDatabase.beginTransaction();
				try
				{
					// createTables builds the tables and then runs every seed insert, including
					// one HexAesCipher.encrypt call per stored value. A throw from any of these
					// skips setTransactionSuccessful, so none of the tables or rows survive.
					createTables(sharedDatabase);
					// This line is reached only if createTables returned without throwing. Marking
					// the nested transaction successful here lets endTransaction commit it into
					// the helper's outer transaction.
					sharedDatabase.setTransactionSuccessful();
				}
				catch (Throwable e)
				{
					// Catching Throwable keeps even Errors from leaving onCreate. The method
					// returns normally, and the failure is visible only in this trace line and in
					// the rolled-back state.
					FlkLogger.logTrace("Exception=>" + e);
				}
				finally
				{
					sharedDatabase.endTransaction();
					FlkLogger.logTrace("End");
				}
			}
		}.run();
	}
	
	/**
	 * Receives the version stored in the file as oldVersion and DATABASE_VERSION as newVersion.
	 * The work is chosen by the exact oldVersion value, not by a range.
	 */
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion)
	{
		FlkLogger.logTrace("oldVersion=>" + oldVersion + ", newVersion=>" + newVersion);
		
		// Set once before the switch, so every branch can use it. This includes the default
		// branch, which never reassigns the field and whose run() body depends on this assignment.
		sharedDatabase = db;
			
		// Each case ends in break or return, so no branch falls into the next. A file at 60 runs
		// only the 60 block, not the 65 or 70 blocks after it. For a file at 70 with target 75,
		// spamcop is emptied and reseeded and the other tables keep their rows. For a file at 72,
		// the default branch drops and rebuilds all seven tables.
		switch (oldVersion)
		{
			case 60:
				// Leaves the file untouched when the target is not above 60. The return skips the
				// whole migration, including the reseed.
				if (newVersion <= 60)
					return;

				// Reassigns the handle already stored before the switch. It sets the same value
				// again, so the run() body reads the handle passed to this call.
				sharedDatabase = db;
				// The migration runs on the calling thread, like onCreate, so the new tables exist
				// and are seeded before the version is recorded and the database handed out.
				new Thread()
				{
					@Override
					public void run()
					{
						// This nested transaction wraps every drop, create, ALTER and insert in
						// this branch. A throw anywhere leaves it unmarked, so endTransaction
						// rolls all of them back together rather than leaving a half-migrated
						// schema.
						sharedDatabase.beginTransaction();
						try
						{
							// SMS, 통화기록
							sharedDatabase.execSQL("DROP TABLE IF EXISTS oem_msg");
							// oem_msg is dropped first and recreated after this line, so its old
							// rows and old columns are discarded. oem_calllog is only created
							// here, with the same columns createTables gives it.
							sharedDatabase.execSQL("CREATE TABLE oem_calllog (_id INTEGER PRIMARY KEY,clog_date INTEGER,clog_type TEXT,callback TEXT,contact_id INTEGER DEFAULT 0, contact_name TEXT, dual_check INTEGER DEFAULT 0 );");
							sharedDatabase.execSQL("CREATE TABLE oem_msg (_id INTEGER PRIMARY KEY,msg_date INTEGER,msg_type TEXT,callback TEXT,body TEXT, contact_id INTEGER DEFAULT 0, contact_name TEXT, dual_check INTEGER DEFAULT 0 );");

							// These five tables are not created by createTables. IF EXISTS lets
							// the drops succeed whether or not the file still has them.
							sharedDatabase.execSQL("DROP TABLE IF EXISTS spam_msg");
							sharedDatabase.execSQL("DROP TABLE IF EXISTS search_msg");
							sharedDatabase.execSQL("DROP TABLE IF EXISTS block_list");
							sharedDatabase.execSQL("DROP TABLE IF EXISTS allow_list");
							sharedDatabase.execSQL("DROP TABLE IF EXISTS spam_notice");
							
							// None of these three statements uses IF NOT EXISTS. If one of the
							// tables is already present, SQLite raises an error, the catch logs
							// it, and the whole branch rolls back.
							sharedDatabase.execSQL("CREATE TABLE infection_list (_id INTEGER PRIMARY KEY,app_name TEXT,package_name TEXT, event_id TEXT,act INTEGER DEFAULT 0 );");
							sharedDatabase.execSQL("CREATE TABLE black_list (_id INTEGER PRIMARY KEY,type INTEGER DEFAULT 0,app_name TEXT,package_name TEXT, black_list INTEGER DEFAULT 0, priority LONG DEFAULT 0, permission INTEGER DEFAULT 0, intent INTEGER DEFAULT 0 );");
							sharedDatabase.execSQL("CREATE TABLE push_list (_id INTEGER PRIMARY KEY,type INTEGER DEFAULT 0,app_name TEXT,package_name TEXT, black_list INTEGER DEFAULT 0, priority LONG DEFAULT 0, permission INTEGER DEFAULT 0, intent INTEGER DEFAULT 0 );");
							
							// Adds the column that createTables declares for spamcop, with the
							// same default, so existing rows read act as 0. SQLite rejects the
							// statement if spamcop already has act; that error ends this branch
							// through the catch.
							sharedDatabase.execSQL("ALTER TABLE spamcop ADD act INTEGER DEFAULT 0 ");
							
							// spamcop has no UNIQUE constraint, so reseeding without emptying it
							// first would give every entry a second row. Every row is deleted,
							// whatever its type, not only the type 4 rows that the seeds put back.
							sharedDatabase.execSQL("DELETE FROM spamcop");
							
							// After the DELETE the table is empty, and SQLite picks a new rowid as
							// the largest existing one plus 1. The first reseeded row therefore
							// gets _id 1 again, as in a fresh database.
							seedAppList(sharedDatabase);
							seedOemList(sharedDatabase);
							seedBlockList(sharedDatabase);

							// Reached only when every statement above succeeded. Without this
							// line, endTransaction would roll back the whole migration even though
							// nothing threw.
							sharedDatabase.setTransactionSuccessful();
						}
						catch (Throwable e)
						{
							// The exception stops here. onUpgrade returns normally, and the
							// rollback is the only effect the caller is left with.
							FlkLogger.logTrace("Exception=>" + e);
						}
						finally
						{
							sharedDatabase.endTransaction();
						}
					}
				}.run();
				
				// Leaves the switch once the 60 migration is done. The 65 and 70 blocks below do
				// not run for this file.
				break;
				
			// Same steps as the 60 branch except the oem_msg and oem_calllog statements. A file at
			// 65 keeps those two tables and their rows untouched.
			case 65:
				if (newVersion <= 65)
					return;

				// Assigns the same handle that was stored before the switch, so the run() body
				// below works on the file being upgraded.
				sharedDatabase = db;
				new Thread()
				{
					@Override
					public void run()
					{
						// The nested transaction gives this branch the same all-or-nothing
						// behaviour: a failure undoes the drops, creates and ALTER along with the
						// reseed.
						sharedDatabase.beginTransaction();
						try
						{
							// IF EXISTS makes each of these drops succeed even if the table is
							// already gone. None of them touches a table that createTables builds.
							sharedDatabase.execSQL("DROP TABLE IF EXISTS spam_msg");
							sharedDatabase.execSQL("DROP TABLE IF EXISTS search_msg");
							sharedDatabase.execSQL("DROP TABLE IF EXISTS block_list");
							sharedDatabase.execSQL("DROP TABLE IF EXISTS allow_list");
							sharedDatabase.execSQL("DROP TABLE IF EXISTS spam_notice");
							
							// These creates run without IF NOT EXISTS, as in the 60 branch. An
							// existing table of the same name makes the branch fail and roll back.
							sharedDatabase.execSQL("CREATE TABLE infection_list (_id INTEGER PRIMARY KEY,app_name TEXT,package_name TEXT, event_id TEXT,act INTEGER DEFAULT 0 );");
							sharedDatabase.execSQL("CREATE TABLE black_list (_id INTEGER PRIMARY KEY,type INTEGER DEFAULT 0,app_name TEXT,package_name TEXT, black_list INTEGER DEFAULT 0, priority LONG DEFAULT 0, permission INTEGER DEFAULT 0, intent INTEGER DEFAULT 0 );");
							sharedDatabase.execSQL("CREATE TABLE push_list (_id INTEGER PRIMARY KEY,type INTEGER DEFAULT 0,app_name TEXT,package_name TEXT, black_list INTEGER DEFAULT 0, priority LONG DEFAULT 0, permission INTEGER DEFAULT 0, intent INTEGER DEFAULT 0 );");

							// Gives spamcop the act column with default 0 before the table is
							// emptied and refilled. The seed inserts leave act out and rely on
							// that default.
							sharedDatabase.execSQL("ALTER TABLE spamcop ADD act INTEGER DEFAULT 0 ");
							
							// Empties spamcop so the reseed below does not duplicate entries,
							// since nothing in the schema rejects repeated app_name and
							// package_name pairs.
							sharedDatabase.execSQL("DELETE FROM spamcop");
							
							seedAppList(sharedDatabase);
							seedOemList(sharedDatabase);
							seedBlockList(sharedDatabase);

							// Marks success only after the reseed finished. A throw from any
							// HexAesCipher.encrypt call above still rolls back every change in
							// this branch.
							sharedDatabase.setTransactionSuccessful();
						}
						catch (Throwable e)
						{
							// Logs the exception and lets onUpgrade return normally instead of
							// propagating it.
							FlkLogger.logTrace("Exception=>" + e);
						}
						finally
						{
							sharedDatabase.endTransaction();
						}
					}
				}.run();
				
				break;

			// Only the contents of spamcop change here; no table is created, dropped or altered. A
			// file at 70 keeps its rows in app_list, black_list, push_list, infection_list,
			// oem_msg and oem_calllog.
			case 70:
				if (newVersion <= 70)
					return;

				// Assigns the field to this call's handle once more before run(), as the earlier
				// branches do, so the anonymous body writes to the database being upgraded.
				sharedDatabase = db;
				new Thread()
				{
					@Override
					public void run()
					{
						// Wrapping the DELETE and the reseed in one transaction means a failed
						// insert cannot leave spamcop empty or only partly refilled: the DELETE is
						// rolled back too.
						sharedDatabase.beginTransaction();
						try
						{
							// The refresh replaces the whole table. This includes rows that other
							// code may have changed or added, such as act values, which are not
							// carried over.
							sharedDatabase.execSQL("DELETE FROM spamcop");
							
							// Uses the same three seed calls, in the same order, as createTables.
							// The refreshed table ends up with the same rows and _id order as a
							// freshly created file.
							seedAppList(sharedDatabase);
							seedOemList(sharedDatabase);
							seedBlockList(sharedDatabase);

							// Marks the refresh as successful so it becomes part of the helper's
							// transaction, which then records version 75.
							sharedDatabase.setTransactionSuccessful();
						}
						catch (Throwable e)
						{
							// Logs the exception only. The DELETE and any inserts done before the
							// failure are rolled back, so spamcop keeps its previous rows.
							FlkLogger.logTrace("Exception=>" + e);
						}
						finally
						{
							sharedDatabase.endTransaction();
						}
					}
				}.run();
				// Ends the 70 branch without running the default rebuild.
				break;
				
			// Handles every old version other than 60, 65 and 70, for example 61 or 74. It
			// rebuilds the whole schema from scratch instead of migrating it.
			default:
			{
				// Any other old version: drop everything and rebuild
				dropTables(db);
				// The drops just above ran outside this nested transaction but inside the helper's
				// outer one. A failure in createTables therefore rolls back the drops as well, and
				// the old tables come back unchanged.
				new Thread()
				{
					@Override
					public void run()
					{
						// Relies on the assignment made before the switch, because this branch
						// does not set sharedDatabase itself.
						sharedDatabase.beginTransaction();
						try
						{
							// Recreates all seven tables with their current columns and seeds
							// spamcop. Every other table starts empty.
							createTables(sharedDatabase);
							sharedDatabase.setTransactionSuccessful();
						}
						catch (Throwable e)
						{
							// Swallows the failure like the other branches. The outer rollback
							// restores the dropped tables, and the stored version stays as it was.
							FlkLogger.logTrace("Exception=>" + e);
						}
						finally
						{
							sharedDatabase.endTransaction();
						}
					}
				}.run();
				// Last branch of the switch; after it, onUpgrade returns and the helper records
				// the new version if nothing was rolled back.
				break;
			}
		}
	}

    // Seeds the spamcop table with the default app entries (type 4), names and packages stored encrypted.
    private static void seedAppList(SQLiteDatabase db) {
        // Trace marker for each call. createTables and the three reseeding upgrade branches each
        // call this method once per run.
        FlkLogger.logTrace("CALL");

        // Each statement joins a literal type 4 with two single-quoted HexAesCipher.encrypt
        // results. act and _id are omitted, so they become 0 and the next rowid. The columns store
        // the cipher output, not the readable strings, so any lookup has to compare against the
        // same encrypted form or decrypt the stored values first.
        db.execSQL("INSERT INTO spamcop (type, app_name,package_name) VALUES(4,'"
                + HexAesCipher.encrypt("U+스미싱차단") + "'"
                + ", '" + HexAesCipher.encrypt("com.priralio.blocksmishing") + "'" + ");");
        // Every insert in this method follows the same pattern and differs only in the two strings
        // passed to encrypt. Adding an entry means copying this shape exactly, including the
        // closing quote and parenthesis.
        db.execSQL("INSERT INTO spamcop (type, app_name,package_name) VALUES(4,'"
                + HexAesCipher.encrypt("알약") + "'"
                + ", '" + HexAesCipher.encrypt("com.estsoft.alyac") + "'" + ");");
        db.execSQL("INSERT INTO spamcop (type, app_name,package_name) VALUES(4,'"
                + HexAesCipher.encrypt("V3 Mobile 2.0") + "'"
                + ", '" + HexAesCipher.encrypt("com.android.ahnmobilesecurity") + "'" + ");");
        db.execSQL("INSERT INTO spamcop (type, app_name,package_name) VALUES(4,'"
                + HexAesCipher.encrypt("AhnLab V3 Mobile 2.0") + "'"
                + ", '" + HexAesCipher.encrypt("com.ahnlab.msecurity2") + "'" + ");");
        db.execSQL("INSERT INTO spamcop (type, app_name,package_name) VALUES(4,'"
                + HexAesCipher.encrypt("U+ PUSH") + "'"
                + ", '" + HexAesCipher.encrypt("com.priralio.pushagent") + "'" + ");");
        db.execSQL("INSERT INTO spamcop (type, app_name,package_name) VALUES(4,'"
                + HexAesCipher.encrypt("joyn") + "'"
                + ", '" + HexAesCipher.encrypt("com.priralio.lte.mediashare") + "'" + ");");
        db.execSQL("INSERT INTO spamcop (type, app_name,package_name) VALUES(4,'"
                + HexAesCipher.encrypt("카카오톡") + "'"
                + ", '" + HexAesCipher.encrypt("com.kakao.talk") + "'" + ");");
        db.execSQL("INSERT INTO spamcop (type, app_name,package_name) VALUES(4,'"
                + HexAesCipher.encrypt("카카오스토리") + "'"
                + ", '" + HexAesCipher.encrypt("com.kakao.story") + "'" + ");");
        db.execSQL("INSERT INTO spamcop (type, app_name,package_name) VALUES(4,'"
                + HexAesCipher.encrypt("마이피플") + "'"
                + ", '" + HexAesCipher.encrypt("net.daum.android.air") + "'" + ");");
        // Rows are inserted in source order, so in a fresh or freshly emptied spamcop an entry's
        // _id equals its position in this method, counting from 1.
        db.execSQL("INSERT INTO spamcop (type, app_name,package_name) VALUES(4,'"
                + HexAesCipher.encrypt("라인") + "'"
                + ", '" + HexAesCipher.encrypt("jp.naver.line.android") + "'" + ");");
        db.execSQL("INSERT INTO spamcop (type, app_name,package_name) VALUES(4,'"
                + HexAesCipher.encrypt("틱톡") + "'"
                + ", '" + HexAesCipher.encrypt("kr.co.tictocplus") + "'" + ");");
        db.execSQL("INSERT INTO spamcop (type, app_name,package_name) VALUES(4,'"
                + HexAesCipher.encrypt("BAND") + "'"
                + ", '" + HexAesCipher.encrypt("com.nhn.android.band") + "'" + ");");
        db.execSQL("INSERT INTO spamcop (type, app_name,package_name) VALUES(4,'"
                + HexAesCipher.encrypt("Facebook") + "'"
                + ", '" + HexAesCipher.encrypt("com.facebook.katana") + "'" + ");");
        db.execSQL("INSERT INTO spamcop (type, app_name,package_name) VALUES(4,'"
                + HexAesCipher.encrypt("트위터") + "'"
                + ", '" + HexAesCipher.encrypt("com.twitter.android") + "'" + ");");
        // A package name without dots is still stored as given. Nothing here checks the format of
        // either string before encrypting it.
        db.execSQL("INSERT INTO spamcop (type, app_name,package_name) VALUES(4,'"
                + HexAesCipher.encrypt("U+Box") + "'"
                + ", '" + HexAesCipher.encrypt("lg.uplusbox") + "'" + ");");
        db.execSQL("INSERT INTO spamcop (type, app_name,package_name) VALUES(4,'"
                + HexAesCipher.encrypt("me2day") + "'"
                + ", '" + HexAesCipher.encrypt("com.nhn.android.me2day") + "'" + ");");
        db.execSQL("INSERT INTO spamcop (type, app_name,package_name) VALUES(4,'"
                + HexAesCipher.encrypt("ChatON") + "'"
                + ", '" + HexAesCipher.encrypt("com.sec.chaton") + "'" + ");");
        db.execSQL("INSERT INTO spamcop (type, app_name,package_name) VALUES(4,'"
                + HexAesCipher.encrypt("U+ Message") + "'"
                + ", '" + HexAesCipher.encrypt("com.priralio.uplusmessage") + "'" + ");");
        db.execSQL("INSERT INTO spamcop (type, app_name,package_name) VALUES(4,'"
                + HexAesCipher.encrypt("Tango") + "'"
                + ", '" + HexAesCipher.encrypt("com.sgiggle.production") + "'" + ");");
        db.execSQL("INSERT INTO spamcop (type, app_name,package_name) VALUES(4,'"
                + HexAesCipher.encrypt("U+Box Shoot&") + "'"
                + ", '" + HexAesCipher.encrypt("com.priralio.uplusboxmediamobile") + "'" + ");");
        db.execSQL("INSERT INTO spamcop (type, app_name,package_name) VALUES(4,'"
                + HexAesCipher.encrypt("신한S뱅크") + "'"
                + ", '" + HexAesCipher.encrypt("com.shinhan.sbanking") + "'" + ");");
        db.execSQL("INSERT INTO spamcop (type, app_name,package_name) VALUES(4,'"
                + HexAesCipher.encrypt("KB스타뱅킹") + "'"
                + ", '" + HexAesCipher.encrypt("com.kbstar.kbbank") + "'" + ");");
        db.execSQL("INSERT INTO spamcop (type, app_name,package_name) VALUES(4,'"
                + HexAesCipher.encrypt("U+ Navi LTE") + "'"
                + ", '" + HexAesCipher.encrypt("com.mnsoft.lgunavi") + "'" + ");");
        db.execSQL("INSERT INTO spamcop (type, app_name,package_name) VALUES(4,'"
                + HexAesCipher.encrypt("스마트070") + "'"
                + ", '" + HexAesCipher.encrypt("com.priralio.umcclient") + "'" + ");");
        db.execSQL("INSERT INTO spamcop (type, app_name,package_name) VALUES(4,'"
                + HexAesCipher.encrypt("U+쇼핑") + "'"
                + ", '" + HexAesCipher.encrypt("com.priralio.uplusshopping") + "'" + ");");
        db.execSQL("INSERT INTO spamcop (type, app_name,package_name) VALUES(4,'"
                + HexAesCipher.encrypt("U+ 주소록 Sync") + "'"
                + ", '" + HexAesCipher.encrypt("com.priralio.websync2") + "'" + ");");
        db.execSQL("INSERT INTO spamcop (type, app_name,package_name) VALUES(4,'"
                + HexAesCipher.encrypt("U+고객센터 2.0") + "'"
                + ", '" + HexAesCipher.encrypt("com.priralio.mobile.cs") + "'" + ");");
        db.execSQL("INSERT INTO spamcop (type, app_name,package_name) VALUES(4,'"
                + HexAesCipher.encrypt("Uwa") + "'"
                + ", '" + HexAesCipher.encrypt("com.uplus.ipagent") + "'" + ");");
        db.execSQL("INSERT INTO spamcop (type, app_name,package_name) VALUES(4,'"
                + HexAesCipher.encrypt("미러콜") + "'"
                + ", '" + HexAesCipher.encrypt("com.priralio.rms") + "'" + ");");
        db.execSQL("INSERT INTO spamcop (type, app_name,package_name) VALUES(4,'"
                + HexAesCipher.encrypt("아프리카TV for LGU+") + "'"
                + ", '" + HexAesCipher.encrypt("kr.co.nowcom.mobile.afreeca") + "'" + ");");
        db.execSQL("INSERT INTO spamcop (type, app_name,package_name) VALUES(4,'"
                + HexAesCipher.encrypt("통화/VoLTE 도우미") + "'"
                + ", '" + HexAesCipher.encrypt("lgt.call") + "'" + ");");
        db.execSQL("INSERT INTO spamcop (type, app_name,package_name) VALUES(4,'"
                + HexAesCipher.encrypt("Smart Wallet") + "'"
                + ", '" + HexAesCipher.encrypt("com.priralio.usimsvcm") + "'" + ");");
        // This entry and the next one have different package names, so the table keeps two
        // rows for them. A lookup by package name finds only the one that matches exactly.
        db.execSQL("INSERT INTO spamcop (type, app_name,package_name) VALUES(4,'"
                + HexAesCipher.encrypt("Polaris Office 4") + "'"
                + ", '" + HexAesCipher.encrypt("com.infraware.polarisoffice") + "'" + ");");
        db.execSQL("INSERT INTO spamcop (type, app_name,package_name) VALUES(4,'"
                + HexAesCipher.encrypt("POLARIS Office Viewer 5") + "'"
                + ", '" + HexAesCipher.encrypt("com.infraware.polarisviewer") + "'" + ");");
        db.execSQL("INSERT INTO spamcop (type, app_name,package_name) VALUES(4,'"
                + HexAesCipher.encrypt("파일관리자") + "'"
                + ", '" + HexAesCipher.encrypt("com.lge.filemanager") + "'" + ");");
        // The app name literal ends with a space, and encrypt receives the string with that space.
        // The decrypted stored name therefore carries the trailing space, and an exact comparison
        // with the name without it will not match.
        db.execSQL("INSERT INTO spamcop (type, app_name,package_name) VALUES(4,'"
                + HexAesCipher.encrypt("작업관리자 ") + "'"
                + ", '" + HexAesCipher.encrypt("com.lge.lmk") + "'" + ");");
        db.execSQL("INSERT INTO spamcop (type, app_name,package_name) VALUES(4,'"
                + HexAesCipher.encrypt("LG 인텔리전트 에이전트") + "'"
                + ", '" + HexAesCipher.encrypt("com.lge.ia") + "'" + ");");
        // This entry and the next one share the start of their app names and their package
        // names. They are still distinct values and produce two separate rows.
        db.execSQL("INSERT INTO spamcop (type, app_name,package_name) VALUES(4,'"
                + HexAesCipher.encrypt("내 폰과 대화") + "'"
                + ", '" + HexAesCipher.encrypt("com.lge.ia.apps.iris") + "'" + ");");
        db.execSQL("INSERT INTO spamcop (type, app_name,package_name) VALUES(4,'"
                + HexAesCipher.encrypt("내 폰과 대화 엔진") + "'"
                + ", '" + HexAesCipher.encrypt("com.lge.ia.task.mechat") + "'" + ");");
        db.execSQL("INSERT INTO spamcop (type, app_name,package_name) VALUES(4,'"
                + HexAesCipher.encrypt("안전지킴이") + "'"
                + ", '" + HexAesCipher.encrypt("com.lge.safetycare") + "'" + ");");
        db.execSQL("INSERT INTO spamcop (type, app_name,package_name) VALUES(4,'"
                + HexAesCipher.encrypt("폰 to TV") + "'"
                + ", '" + HexAesCipher.encrypt("com.priralio.dualscreen.source") + "'" + ");");
        db.execSQL("INSERT INTO spamcop (type, app_name,package_name) VALUES(4,'"
                + HexAesCipher.encrypt("One Pay") + "'"
                + ", '" + HexAesCipher.encrypt("com.priralio.onepay") + "'" + ");");
        db.execSQL("INSERT INTO spamcop (type, app_name,package_name) VALUES(4,'"
                + HexAesCipher.encrypt("원터치 플레이") + "'"
                + ", '" + HexAesCipher.encrypt("com.priralio.onetouchapp") + "'" + ");");
        db.execSQL("INSERT INTO spamcop (type, app_name,package_name) VALUES(4,'"
                + HexAesCipher.encrypt("세컨드 TV") + "'"
                + ", '" + HexAesCipher.encrypt("com.priralio.secondtv") + "'" + ");");
        db.execSQL("INSERT INTO spamcop (type, app_name,package_name) VALUES(4,'"
                + HexAesCipher.encrypt("u+ tv G 터치리모콘") + "'"
                + ", '" + HexAesCipher.encrypt("com.priralio.softremocon") + "'" + ");");
        db.execSQL("INSERT INTO spamcop (type, app_name,package_name) VALUES(4,'"
                + HexAesCipher.encrypt("스마트 링크") + "'"
                + ", '" + HexAesCipher.encrypt("com.lge.smarttext") + "'" + ");");
        db.execSQL("INSERT INTO spamcop (type, app_name,package_name) VALUES(4,'"
                + HexAesCipher.encrypt("Wagle") + "'"
                + ", '" + HexAesCipher.encrypt("com.Wagle") + "'" + ");");
        db.execSQL("INSERT INTO spamcop (type, app_name,package_name) VALUES(4,'"
                + HexAesCipher.encrypt("마이라디오") + "'"
                + ", '" + HexAesCipher.encrypt("com.mnet.radio") + "'" + ");");
        db.execSQL("INSERT INTO spamcop (type, app_name,package_name) VALUES(4,'"
                + HexAesCipher.encrypt("티켓플래닛") + "'"
                + ", '" + HexAesCipher.encrypt("kr.co.ticketplanet") + "'" + ");");
        db.execSQL("INSERT INTO spamcop (type, app_name,package_name) VALUES(4,'"
                + HexAesCipher.encrypt("U+ 프로야구") + "'"
                + ", '" + HexAesCipher.encrypt("com.uplus.baseballhdtv") + "'" + ");");
        db.execSQL("INSERT INTO spamcop (type, app_name,package_name) VALUES(4,'"
                + HexAesCipher.encrypt("스마트그룹콜") + "'"
                + ", '" + HexAesCipher.encrypt("com.priralio.smartgroupcall") + "'" + ");");
        // This package name and the earlier "com.Wagle" both start with "com.Wagle". They are still
        // two separate rows because the full strings differ. Any matching on these values has to
        // use the whole package name, not a prefix.
        db.execSQL("INSERT INTO spamcop (type, app_name,package_name) VALUES(4,'"
                + HexAesCipher.encrypt("SenNuri") + "'"
                + ", '" + HexAesCipher.encrypt("com.WagleEdu") + "'" + ");");
        db.execSQL("INSERT INTO spamcop (type, app_name,package_name) VALUES(4,'"
                + HexAesCipher.encrypt("U+ 로밍 편리서비스") + "'"
                + ", '" + HexAesCipher.encrypt("com.pineone.easyRoamingService") + "'" + ");");
        db.execSQL("INSERT INTO spamcop (type, app_name,package_name) VALUES(4,'"
                + HexAesCipher.encrypt("그룹웨어") + "'"
                + ", '" + HexAesCipher.encrypt("com.uplus.ems.smo") + "'" + ");");
        db.execSQL("INSERT INTO spamcop (type, app_name,package_name) VALUES(4,'"
                + HexAesCipher.encrypt("롯데시네마") + "'"
                + ", '" + HexAesCipher.encrypt("kr.co.lottecinema.lcm") + "'" + ");");
        // This entry and the next one have app names that differ only by a suffix, and
        // their package names differ as well. Each pair of name and package is stored as its own
        // row.
        db.execSQL("INSERT INTO spamcop (type, app_name,package_name) VALUES(4,'"
                + HexAesCipher.encrypt("모바일 마당") + "'"
                + ", '" + HexAesCipher.encrypt("com.mediachorus.mobile.office") + "'" + ");");
        db.execSQL("INSERT INTO spamcop (type, app_name,package_name) VALUES(4,'"
                + HexAesCipher.encrypt("모바일 마당HB") + "'"
                + ", '" + HexAesCipher.encrypt("com.priralio.mobile.office") + "'" + ");");
        db.execSQL("INSERT INTO spamcop (type, app_name,package_name) VALUES(4,'"
                + HexAesCipher.encrypt("pas agent") + "'"
                + ", '" + HexAesCipher.encrypt("com.priralio.pas.agent") + "'" + ");");
        // This is the last row inserted by this method. createTables and the upgrade branches then
        // call seedOemList on the same handle, inside the same transaction, so its rows follow
        // with higher _ids.
        db.execSQL("INSERT INTO spamcop (type, app_name,package_name) VALUES(4,'"
                + HexAesCipher.encrypt("U스푼") + "'"
                + ", '" + HexAesCipher.encrypt("com.priralio.vpa") + "'" + ");");
    }

    // Inserts the built-in type 4 rows into the spamcop table; app name and package name are stored encrypted.
    private static void seedOemList(SQLiteDatabase db) {
        // Writes to the same table with the same type value as seedAppList, and act is left at 0
        // in both. Once inserted, rows from the two methods differ only in their _id order.
        FlkLogger.logTrace("CALL");
        // This row is written on a single line, but the SQL has the same shape as in seedAppList:
        // type 4, then the encrypted app name and the encrypted package name, each in single
        // quotes.
        db.execSQL("INSERT INTO spamcop (type, app_name,package_name) VALUES(4,'" + HexAesCipher.encrypt("BillTest") + "', '" + HexAesCipher.encrypt("andriod.lgt.ubivelox.bill.test") + "');");
        db.execSQL("INSERT INTO spamcop (type, app_name,package_name) VALUES(4,'" + HexAesCipher.encrypt("U+\ubaa8\ubc14\uc77cTV") + "', '" + HexAesCipher.encrypt("com.lgt.app.mobiletv") + "');");
        db.execSQL("INSERT INTO spamcop (type, app_name,package_name) VALUES(4,'" + HexAesCipher.encrypt("U+TV\uc571") + "', '" + HexAesCipher.encrypt("com.priralio.controller") + "');");
        // The app name contains two spaces in a row before the trailing text. They are passed to
        // encrypt unchanged, so a name with one space will not compare equal to it.
        db.execSQL("INSERT INTO spamcop (type, app_name,package_name) VALUES(4,'" + HexAesCipher.encrypt("[\uad6c\ubc84\uc804]  U+ Navi") + "', '" + HexAesCipher.encrypt("com.mnsoft.mappy") + "');");
        db.execSQL("INSERT INTO spamcop (type, app_name,package_name) VALUES(4,'" + HexAesCipher.encrypt("\ubb34\uc120\uc778\ud130\ub137 \ud488\uc9c8\uce21\uc815") + "', '" + HexAesCipher.encrypt("NIA.Speed_Test_FTPPath") + "');");
        db.execSQL("INSERT INTO spamcop (type, app_name,package_name) VALUES(4,'" + HexAesCipher.encrypt("WiFiworld (U+zone\uac80\uc0c9)") + "', '" + HexAesCipher.encrypt("kr.co.uplus.wifiworld") + "');");
        db.execSQL("INSERT INTO spamcop (type, app_name,package_name) VALUES(4,'" + HexAesCipher.encrypt("Wi-Fi Explorer") + "', '" + HexAesCipher.encrypt("com.geobus") + "');");
        db.execSQL("INSERT INTO spamcop (type, app_name,package_name) VALUES(4,'" + HexAesCipher.encrypt("\ub529\ub3d9") + "', '" + HexAesCipher.encrypt("com.shopbuck") + "');");
        db.execSQL("INSERT INTO spamcop (type, app_name,package_name) VALUES(4,'" + HexAesCipher.encrypt("SenCall") + "', '" + HexAesCipher.encrypt("com.priralio.sen.sencall") + "');");
        db.execSQL("INSERT INTO spamcop (type, app_name,package_name) VALUES(4,'" + HexAesCipher.encrypt("\ub098\ub294PD \ube44\ub514\uc624\ud1a1") + "', '" + HexAesCipher.encrypt("kr.co.nowcom.mobile.videotalk") + "');");
        db.execSQL("INSERT INTO spamcop (type, app_name,package_name) VALUES(4,'" + HexAesCipher.encrypt("U+\uba64\ubc84\uc2ed") + "', '" + HexAesCipher.encrypt("com.android.membership") + "');");
        db.execSQL("INSERT INTO spamcop (type, app_name,package_name) VALUES(4,'" + HexAesCipher.encrypt("\uc2a4\ub9c8\ud2b8002-\uad6d\uc81c\uc804\ud654\uc5b4\ud50c \uc885\uacb0\uc790 \uc804\uc138\uacc4 \ub9c8\uc74c\uaecf \ud1b5\ud654") + "', '" + HexAesCipher.encrypt("com.priralio.smart002v") + "');");
        db.execSQL("INSERT INTO spamcop (type, app_name,package_name) VALUES(4,'" + HexAesCipher.encrypt("U+ Navi 3D") + "', '" + HexAesCipher.encrypt("com.mnsoft.mappy3d") + "');");
        db.execSQL("INSERT INTO spamcop (type, app_name,package_name) VALUES(4,'" + HexAesCipher.encrypt("\uac00\uacc4\ubd80 \uba38\ub2c8\uc719(Money Wing)") + "', '" + HexAesCipher.encrypt("com.lgt.moneywing") + "');");
        db.execSQL("INSERT INTO spamcop (type, app_name,package_name) VALUES(4,'" + HexAesCipher.encrypt("\uc288\ud37c\uc2a4\ud0c0K3\ub3c4\uc804\ud558\uae30 with LGU+") + "', '" + HexAesCipher.encrypt("com.incorep.SuperStarK3") + "');");
        db.execSQL("INSERT INTO spamcop (type, app_name,package_name) VALUES(4,'" + HexAesCipher.encrypt("U+ HDTV_Pad") + "', '" + HexAesCipher.encrypt("com.uplus.onpad") + "');");
        // A short package name is stored as its own value. Other rows whose package names start
        // with the same text are separate entries and are not covered by this one.
        db.execSQL("INSERT INTO spamcop (type, app_name,package_name) VALUES(4,'" + HexAesCipher.encrypt("\ubba4\uc9c1\ubca8\ub9c1 V2.0(U+\uacf5\uc2dd\uc5b4\ud50c)-\ubca8 \ub9c1 MP3\ub97c \ud55c\ubc88\uc5d0!") + "', '" + HexAesCipher.encrypt("com.lgu") + "');");
        db.execSQL("INSERT INTO spamcop (type, app_name,package_name) VALUES(4,'" + HexAesCipher.encrypt("\uc2a4\ub9c8\ud2b8\uc54c\uc9dc") + "', '" + HexAesCipher.encrypt("com.smart_alzza") + "');");
        db.execSQL("INSERT INTO spamcop (type, app_name,package_name) VALUES(4,'" + HexAesCipher.encrypt("U+\uba54\ub274(\uad6c. U+\uc571\ud0c0\uc6b4)") + "', '" + HexAesCipher.encrypt("com.lgu.app.appbundle") + "');");
        db.execSQL("INSERT INTO spamcop (type, app_name,package_name) VALUES(4,'" + HexAesCipher.encrypt("U+ HDTV") + "', '" + HexAesCipher.encrypt("com.uplus.onphone") + "');");
        db.execSQL("INSERT INTO spamcop (type, app_name,package_name) VALUES(4,'" + HexAesCipher.encrypt("U+\uc18d\ub3c4\uce21\uc815") + "', '" + HexAesCipher.encrypt("com.priralio.speedtest") + "');");
        db.execSQL("INSERT INTO spamcop (type, app_name,package_name) VALUES(4,'" + HexAesCipher.encrypt("PC\uac8c\uc784\ub9ac\ubaa8\ud2b8 beta") + "', '" + HexAesCipher.encrypt("com.priralio.pcgameremotebeta") + "');");
        db.execSQL("INSERT INTO spamcop (type, app_name,package_name) VALUES(4,'" + HexAesCipher.encrypt("U+\uc571\ud0c0\uc6b4_PAD") + "', '" + HexAesCipher.encrypt("com.lgu.app.appbundlepad") + "');");
        db.execSQL("INSERT INTO spamcop (type, app_name,package_name) VALUES(4,'" + HexAesCipher.encrypt("U+Box ShootN - \ucf58\ud150\uce20 \uc250\uc5b4 for Pad") + "', '" + HexAesCipher.encrypt("com.priralio.uplusboxmediapad") + "');");
        db.execSQL("INSERT INTO spamcop (type, app_name,package_name) VALUES(4,'" + HexAesCipher.encrypt("PC\uac8c\uc784\ub9ac\ubaa8\ud2b8(PAD) beta") + "', '" + HexAesCipher.encrypt("com.priralio.pcgameremotepad") + "');");
        db.execSQL("INSERT INTO spamcop (type, app_name,package_name) VALUES(4,'" + HexAesCipher.encrypt("U+ AutoGPS") + "', '" + HexAesCipher.encrypt("com.priralio.autogps") + "');");
        db.execSQL("INSERT INTO spamcop (type, app_name,package_name) VALUES(4,'" + HexAesCipher.encrypt("Social Diary \uc5bc\ud2f0\ubbf8\ud2b8") + "', '" + HexAesCipher.encrypt("com.priralio.socialdiaryVVIP") + "');");
        db.execSQL("INSERT INTO spamcop (type, app_name,package_name) VALUES(4,'" + HexAesCipher.encrypt("U+\uc571\ud0c0\uc6b4_\ud14c\uc2a4\ud2b8") + "', '" + HexAesCipher.encrypt("com.lgu.app.apptown") + "');");
        db.execSQL("INSERT INTO spamcop (type, app_name,package_name) VALUES(4,'" + HexAesCipher.encrypt("U+\ud648\uc11c\ube44\uc2a4 \uafb8\ub7ec\ubbf8") + "', '" + HexAesCipher.encrypt("kr.co.priralio.applauncher") + "');");
        db.execSQL("INSERT INTO spamcop (type, app_name,package_name) VALUES(4,'" + HexAesCipher.encrypt("\uc778\uc0ac\ub9d0\ud544\ub9c1 APP") + "', '" + HexAesCipher.encrypt("com.priralio.greeting") + "');");
        db.execSQL("INSERT INTO spamcop (type, app_name,package_name) VALUES(4,'" + HexAesCipher.encrypt("\uc74c\uc131\uc778\uc2dd") + "', '" + HexAesCipher.encrypt("kr.co.priralio.VoicePilotSetting") + "');");
        db.execSQL("INSERT INTO spamcop (type, app_name,package_name) VALUES(4,'" + HexAesCipher.encrypt("LGU+070\ubaa8\ubc14\uc77c(PAD) \uac00\uc785\uc790\uac04 \ubb34\ub8cc\uc778\ud130\ub137\uc804\ud654") + "', '" + HexAesCipher.encrypt("kr.co.priralio.uplus070pad") + "');");
        db.execSQL("INSERT INTO spamcop (type, app_name,package_name) VALUES(4,'" + HexAesCipher.encrypt("U+\ubd81\ub9c8\ucf13[\uc2e0\uaddc\ubc84\uc804 Update~!]") + "', '" + HexAesCipher.encrypt("com.hancom.lgureader") + "');");
        db.execSQL("INSERT INTO spamcop (type, app_name,package_name) VALUES(4,'" + HexAesCipher.encrypt("\uc5d0\ub4c0 HDTV") + "', '" + HexAesCipher.encrypt("com.uplus.smartedue") + "');");
        db.execSQL("INSERT INTO spamcop (type, app_name,package_name) VALUES(4,'" + HexAesCipher.encrypt("U+ HDTV \uc548\ub4dc\ub85c\uc774\ub4dc \ud328\ub4dc") + "', '" + HexAesCipher.encrypt("com.uplus.tablet") + "');");
        db.execSQL("INSERT INTO spamcop (type, app_name,package_name) VALUES(4,'" + HexAesCipher.encrypt("\uac24\ub7ed\uc2dc \ud50c\ub808\uc774\uc5b4 \uc2a4\ub9c8\ud2b8 070 (YP-GB70 \uc6a9)") + "', '" + HexAesCipher.encrypt("com.priralio.umcgp5") + "');");
        db.execSQL("INSERT INTO spamcop (type, app_name,package_name) VALUES(4,'" + HexAesCipher.encrypt("U+Knight : LG U+ LTE\ud488\uc9c8 \uc218\uc9d1 \uc560\ud50c\ub9ac\ucf00\uc774\uc158") + "', '" + HexAesCipher.encrypt("com.priralio.uknight") + "');");
        db.execSQL("INSERT INTO spamcop (type, app_name,package_name) VALUES(4,'" + HexAesCipher.encrypt("\ud3b8\ud55c\uac00\uacc4\ubd80") + "', '" + HexAesCipher.encrypt("com.realbyteapps.moneyfreenoad") + "');");
        db.execSQL("INSERT INTO spamcop (type, app_name,package_name) VALUES(4,'" + HexAesCipher.encrypt("[\ud328\ub4dc C-games] \uc704\uccd02! \ud55c\uae00\ud310 \ucd9c\uaca9 \uc644\ub8cc!") + "', '" + HexAesCipher.encrypt("com.priralio.cgamespad") + "');");
        db.execSQL("INSERT INTO spamcop (type, app_name,package_name) VALUES(4,'" + HexAesCipher.encrypt("U+ KB\uc704\uc82f") + "', '" + HexAesCipher.encrypt("com.priralio.kbwidget") + "');");
        db.execSQL("INSERT INTO spamcop (type, app_name,package_name) VALUES(4,'" + HexAesCipher.encrypt("U+ KB\uae08\uc735\uc124\uce58\ud329") + "', '" + HexAesCipher.encrypt("com.priralio.kbinstaller") + "');");
        db.execSQL("INSERT INTO spamcop (type, app_name,package_name) VALUES(4,'" + HexAesCipher.encrypt("U+VOD \ubcf4\uad00\ud568") + "', '" + HexAesCipher.encrypt("com.priralio.ozplayer") + "');");
        db.execSQL("INSERT INTO spamcop (type, app_name,package_name) VALUES(4,'" + HexAesCipher.encrypt("\ud14c\ub9c8\ud398\uc774\uc9c0 \ubdf0\uc5b4\uc5d4\uc9c4") + "', '" + HexAesCipher.encrypt("kr.co.netntv.priralio") + "');");
        db.execSQL("INSERT INTO spamcop (type, app_name,package_name) VALUES(4,'" + HexAesCipher.encrypt("[C-games] \uc704\uccd02! \ud55c\uae00\ud310 \ucd9c\uaca9 \uc644\ub8cc!") + "', '" + HexAesCipher.encrypt("com.priralio.cgames") + "');");
        db.execSQL("INSERT INTO spamcop (type, app_name,package_name) VALUES(4,'" + HexAesCipher.encrypt("LG\ud328\uc158 \ubaa8\ubc14\uc77c\uc624\ud53c\uc2a4") + "', '" + HexAesCipher.encrypt("android.lgt.wipi.AppMOLGFS01") + "');");
        db.execSQL("INSERT INTO spamcop (type, app_name,package_name) VALUES(4,'" + HexAesCipher.encrypt("\uc2a4\ub9c8\ud2b8\ubcf4\ud5d8AD") + "', '" + HexAesCipher.encrypt("com.priralio.smartinsu") + "');");
        db.execSQL("INSERT INTO spamcop (type, app_name,package_name) VALUES(4,'" + HexAesCipher.encrypt("\ud76c\ub9ddTV") + "', '" + HexAesCipher.encrypt("com.coden.seoulontv") + "');");
        db.execSQL("INSERT INTO spamcop (type, app_name,package_name) VALUES(4,'" + HexAesCipher.encrypt("070 player 2.0 \uc11c\ube44\uc2a4\uc6a9 070 \uc5b4\ud50c (YP-GP1)") + "', '" + HexAesCipher.encrypt("com.priralio.u070pgp1") + "');");
        db.execSQL("INSERT INTO spamcop (type, app_name,package_name) VALUES(4,'" + HexAesCipher.encrypt("OPEN TEST") + "', '" + HexAesCipher.encrypt("android.lgt.appstore.imsi") + "');");
        db.execSQL("INSERT INTO spamcop (type, app_name,package_name) VALUES(4,'" + HexAesCipher.encrypt("U+ \ub85c\ubc0d \ud3b8\ub9ac \uc11c\ube44\uc2a4 \ubaa8\ub4c8") + "', '" + HexAesCipher.encrypt("com.priralio.easyroamingservice.servicemodule") + "');");
        db.execSQL("INSERT INTO spamcop (type, app_name,package_name) VALUES(4,'" + HexAesCipher.encrypt("U+ LTE smartcar") + "', '" + HexAesCipher.encrypt("com.priralio.uvs.launcher") + "');");
        // This package name extends an earlier one by a single digit, and further rows below add
        // other digits. Each full string is a separate row, so only an exact comparison tells them
        // apart.
        db.execSQL("INSERT INTO spamcop (type, app_name,package_name) VALUES(4,'" + HexAesCipher.encrypt("U+\ud648\uc11c\ube44\uc2a4 \uafb8\ub7ec\ubbf82") + "', '" + HexAesCipher.encrypt("kr.co.priralio.applauncher2") + "');");
        db.execSQL("INSERT INTO spamcop (type, app_name,package_name) VALUES(4,'" + HexAesCipher.encrypt("\uc74c\uc131\uc778\uc2dd2") + "', '" + HexAesCipher.encrypt("kr.co.priralio.VoicePilotSetting2") + "');");
        db.execSQL("INSERT INTO spamcop (type, app_name,package_name) VALUES(4,'" + HexAesCipher.encrypt("U+\uc2ac\ub9bd\ud654\uba74") + "', '" + HexAesCipher.encrypt("kr.co.priralio.appsleepview") + "');");
        db.execSQL("INSERT INTO spamcop (type, app_name,package_name) VALUES(4,'" + HexAesCipher.encrypt("\ud648CCTV") + "', '" + HexAesCipher.encrypt("com.priralio.homecctv") + "');");
        db.execSQL("INSERT INTO spamcop (type, app_name,package_name) VALUES(4,'" + HexAesCipher.encrypt("U+ LTE smartcar Engine") + "', '" + HexAesCipher.encrypt("com.priralio.uvs.engine") + "');");
        // This package name differs from an earlier row's only by a trailing digit. Both rows stay
        // in the table, with different _id values.
        db.execSQL("INSERT INTO spamcop (type, app_name,package_name) VALUES(4,'" + HexAesCipher.encrypt("LG U+ \ud488\uc9c8 \ub9ac\ud3ec\ud305 \uc571(U+ Knight)") + "', '" + HexAesCipher.encrypt("com.priralio.uknight2") + "');");
        db.execSQL("INSERT INTO spamcop (type, app_name,package_name) VALUES(4,'" + HexAesCipher.encrypt("U+\ud648\ud0c0\uc6b4") + "', '" + HexAesCipher.encrypt("com.lgu.app.appbundlewifi") + "');");
        db.execSQL("INSERT INTO spamcop (type, app_name,package_name) VALUES(4,'" + HexAesCipher.encrypt("\uc5d0\ub4c0HDTV_\ub2e4\uc6b4\ub85c\ub4dc \uacfc\uae08\ud14c\uc2a4\ud2b8") + "', '" + HexAesCipher.encrypt("kr.co.uplus.idmusicon02.umnet01") + "');");
        db.execSQL("INSERT INTO spamcop (type, app_name,package_name) VALUES(4,'" + HexAesCipher.encrypt("\uc2a4\ub9c8\ud2b8\ud3f0\ub77d") + "', '" + HexAesCipher.encrypt("com.guard") + "');");
        db.execSQL("INSERT INTO spamcop (type, app_name,package_name) VALUES(4,'" + HexAesCipher.encrypt("\u2605\uac15\ucd94\u2605\uac8c\uc784\uc2a4\ud1a0\uc5b4") + "', '" + HexAesCipher.encrypt("kr.co.mobine.gameStore") + "');");
        db.execSQL("INSERT INTO spamcop (type, app_name,package_name) VALUES(4,'" + HexAesCipher.encrypt("070Player2 \ud65c\uc6a9\ud558\uae30") + "', '" + HexAesCipher.encrypt("com.mezzo.player") + "');");
        db.execSQL("INSERT INTO spamcop (type, app_name,package_name) VALUES(4,'" + HexAesCipher.encrypt("\ubba4\uc9c1\ubca8\ub9c1 070 (U+\uacf5\uc2dd \ubca8 \ub9c1 MP3 \uc5b4\ud50c)") + "', '" + HexAesCipher.encrypt("com.lgu070") + "');");
        db.execSQL("INSERT INTO spamcop (type, app_name,package_name) VALUES(4,'" + HexAesCipher.encrypt("[tvG C-games] \uc704\uccd02! \ud55c\uae00\ud310 \ucd9c\uaca9 \uc644\ub8cc!") + "', '" + HexAesCipher.encrypt("com.priralio.cg.cgames") + "');");
        db.execSQL("INSERT INTO spamcop (type, app_name,package_name) VALUES(4,'" + HexAesCipher.encrypt("\uc0e4\uc0e4\uc815\uc758 SEXY BODY \ud544\ub77c\ud14c\uc2a4") + "', '" + HexAesCipher.encrypt("com.lg.shashachung.mobile") + "');");
        db.execSQL("INSERT INTO spamcop (type, app_name,package_name) VALUES(4,'" + HexAesCipher.encrypt("U+ Navi 3D(070)") + "', '" + HexAesCipher.encrypt("com.mnsoft.mappy3d070") + "');");
        db.execSQL("INSERT INTO spamcop (type, app_name,package_name) VALUES(4,'" + HexAesCipher.encrypt("Paynow(\ucd08\uac04\ud3b8\uacb0\uc81c)-\uce74\ub4dc/\uacc4\uc88c\uc774\uccb4/\ud734\ub300\ud3f0\uac04\ud3b8\uacb0\uc81c") + "', '" + HexAesCipher.encrypt("com.priralio.paynow") + "');");
        db.execSQL("INSERT INTO spamcop (type, app_name,package_name) VALUES(4,'" + HexAesCipher.encrypt("Uwa(\uc720\uc640) \ubcf5\ubd88\ubcf5 \uac8c\uc784") + "', '" + HexAesCipher.encrypt("com.agent.lg_voltex") + "');");
        db.execSQL("INSERT INTO spamcop (type, app_name,package_name) VALUES(4,'" + HexAesCipher.encrypt("070 \ud328\ub4dc_\ud1b5\ud654\uc571") + "', '" + HexAesCipher.encrypt("com.priralio.u070pt210l") + "');");
        db.execSQL("INSERT INTO spamcop (type, app_name,package_name) VALUES(4,'" + HexAesCipher.encrypt("070\ud1b5\ud654\uc571_8.3\uc778\uce58") + "', '" + HexAesCipher.encrypt("com.priralio.u070pv507l") + "');");
        db.execSQL("INSERT INTO spamcop (type, app_name,package_name) VALUES(4,'" + HexAesCipher.encrypt("U+\ud648\uc11c\ube44\uc2a4 \uafb8\ub7ec\ubbf84") + "', '" + HexAesCipher.encrypt("kr.co.priralio.applauncher4") + "');");
        db.execSQL("INSERT INTO spamcop (type, app_name,package_name) VALUES(4,'" + HexAesCipher.encrypt("U+\uc2ac\ub9bd\ud654\uba744") + "', '" + HexAesCipher.encrypt("kr.co.priralio.appsleepview4") + "');");
        db.execSQL("INSERT INTO spamcop (type, app_name,package_name) VALUES(4,'" + HexAesCipher.encrypt("U+Lite") + "', '" + HexAesCipher.encrypt("android.lgt.browser") + "');");
        db.execSQL("INSERT INTO spamcop (type, app_name,package_name) VALUES(4,'" + HexAesCipher.encrypt("U+PUSH_tvG") + "', '" + HexAesCipher.encrypt("com.priralio.pushagentstb") + "');");
        // Shares its start with a package name seeded by seedAppList. Because both methods write
        // to spamcop, the two still end up as separate rows in one table.
        db.execSQL("INSERT INTO spamcop (type, app_name,package_name) VALUES(4,'" + HexAesCipher.encrypt("\uc138\ucee8\ub4dc TV_for Pad") + "', '" + HexAesCipher.encrypt("com.priralio.secondtv_pad") + "');");
        db.execSQL("INSERT INTO spamcop (type, app_name,package_name) VALUES(4,'" + HexAesCipher.encrypt("\uc74c\uc131\uc778\uc2dd3") + "', '" + HexAesCipher.encrypt("kr.co.priralio.VoicePilotSetting3") + "');");
        db.execSQL("INSERT INTO spamcop (type, app_name,package_name) VALUES(4,'" + HexAesCipher.encrypt("U+\ud648\uc11c\ube44\uc2a4 \uafb8\ub7ec\ubbf83") + "', '" + HexAesCipher.encrypt("kr.co.priralio.applauncher3") + "');");
        db.execSQL("INSERT INTO spamcop (type, app_name,package_name) VALUES(4,'" + HexAesCipher.encrypt("U+\uc2ac\ub9bd\ud654\uba743") + "', '" + HexAesCipher.encrypt("kr.co.priralio.appsleepview3") + "');");
        db.execSQL("INSERT INTO spamcop (type, app_name,package_name) VALUES(4,'" + HexAesCipher.encrypt("\uc2a4\ud2b8\ub9ac\ud2b8\ud30c\uc774\ud130 X \ucca0\uad8c[C-games LITE]") + "', '" + HexAesCipher.encrypt("com.cgames.sfxtk") + "');");
        db.execSQL("INSERT INTO spamcop (type, app_name,package_name) VALUES(4,'" + HexAesCipher.encrypt("\uc288\ud37c\uc2a4\ud2b8\ub9ac\ud2b8\ud30c\uc774\ud1304:\uc544\ucf00\uc774\ub4dc\uc5d0\ub514\uc158[C-games LITE]") + "', '" + HexAesCipher.encrypt("com.cgames.ssf4ae") + "');");
        db.execSQL("INSERT INTO spamcop (type, app_name,package_name) VALUES(4,'" + HexAesCipher.encrypt("\ub370\ube4c \uba54\uc774 \ud06c\ub77c\uc774 4[C-games LITE]") + "', '" + HexAesCipher.encrypt("com.cgames.dmc4") + "');");
        db.execSQL("INSERT INTO spamcop (type, app_name,package_name) VALUES(4,'" + HexAesCipher.encrypt("\ub354 \uc704\uccd0 2 (\ud55c\uae00\ud310)[C-games LITE]") + "', '" + HexAesCipher.encrypt("com.cgames.witcher2") + "');");
        db.execSQL("INSERT INTO spamcop (type, app_name,package_name) VALUES(4,'" + HexAesCipher.encrypt("\ud398\uc5b4\ub9ac \ube14\ub8f8 \ud504\ub9ac\uc2dc\uc544[C-games LITE]") + "', '" + HexAesCipher.encrypt("com.cgames.fbFreesia") + "');");
        db.execSQL("INSERT INTO spamcop (type, app_name,package_name) VALUES(4,'" + HexAesCipher.encrypt("\uc775\uc2dc\ub4dc\uc138\ucee8\ub4dc - \ubc40\ud30c\uc774\uc5b4\ub809\uc2a4[C-games LITE]") + "', '" + HexAesCipher.encrypt("com.cgames.exc2") + "');");
        db.execSQL("INSERT INTO spamcop (type, app_name,package_name) VALUES(4,'" + HexAesCipher.encrypt("\ud50c\ub77d [C-games LITE]") + "', '" + HexAesCipher.encrypt("com.cgames.flock") + "');");
        db.execSQL("INSERT INTO spamcop (type, app_name,package_name) VALUES(4,'" + HexAesCipher.encrypt("U+\ub0b4\ube44\uc11c") + "', '" + HexAesCipher.encrypt("com.priralio.mysecretary") + "');");
        db.execSQL("INSERT INTO spamcop (type, app_name,package_name) VALUES(4,'" + HexAesCipher.encrypt("\ub808\uc9c0\ub358\ud2b8 \uc774\ube14 5 [C-games LITE]") + "', '" + HexAesCipher.encrypt("com.cgames.residentevil5") + "');");
        db.execSQL("INSERT INTO spamcop (type, app_name,package_name) VALUES(4,'" + HexAesCipher.encrypt("\ub354 \uc704\uccd0 [C-games LITE]") + "', '" + HexAesCipher.encrypt("com.cgames.thewitcher") + "');");
        db.execSQL("INSERT INTO spamcop (type, app_name,package_name) VALUES(4,'" + HexAesCipher.encrypt("\uc6d4\ub4dc \ub7a0\ub9ac \ucc54\ud53c\uc5b8\uc27d 3 [C-games LITE]") + "', '" + HexAesCipher.encrypt("com.cgames.wrc3") + "');");
        db.execSQL("INSERT INTO spamcop (type, app_name,package_name) VALUES(4,'" + HexAesCipher.encrypt("\ubc30\ud2b8\ub9e8 \uc544\uce84 \uc5b4\uc0ac\uc77c\ub7fc [C-games LITE]") + "', '" + HexAesCipher.encrypt("com.cgames.bataa") + "');");
        db.execSQL("INSERT INTO spamcop (type, app_name,package_name) VALUES(4,'" + HexAesCipher.encrypt("\ud14c\uc2a4\ud2b8\ub4dc\ub77c\uc774\ube0c \uc5b8\ub9ac\ubbf8\ud2f0\ub4dc2[C-games LITE]") + "', '" + HexAesCipher.encrypt("com.cgames.tdu2") + "');");
        db.execSQL("INSERT INTO spamcop (type, app_name,package_name) VALUES(4,'" + HexAesCipher.encrypt("\uc288\ud37c\ubc14\uc774\ud06c \uc6d4\ub4dc\ucc54\ud53c\uc5b8\uc2ed2010[C-games LITE]") + "', '" + HexAesCipher.encrypt("com.cgames.sbwc2010") + "');");
        db.execSQL("INSERT INTO spamcop (type, app_name,package_name) VALUES(4,'" + HexAesCipher.encrypt("\ube14\ub808\uc774\ub4dc \ud0a4\ud2bc[C-games LITE]") + "', '" + HexAesCipher.encrypt("com.cgames.bk") + "');");
        db.execSQL("INSERT INTO spamcop (type, app_name,package_name) VALUES(4,'" + HexAesCipher.encrypt("\uc775\uc2dc\ub4dc\uc368\ub4dc - \uc81c\uc774\ub4dc\ud398\ub124\ud2b8\ub808\uc774\ud2b8[C-games LITE]") + "', '" + HexAesCipher.encrypt("com.cgames.exc3") + "');");
        db.execSQL("INSERT INTO spamcop (type, app_name,package_name) VALUES(4,'" + HexAesCipher.encrypt("\ub808\uace0 \ud574\ub9ac\ud3ec\ud130 1-4\ud559\ub144 [C-games LITE]") + "', '" + HexAesCipher.encrypt("com.cgames.legoharry14") + "');");
        db.execSQL("INSERT INTO spamcop (type, app_name,package_name) VALUES(4,'" + HexAesCipher.encrypt("\ub808\uace0 \ud574\ub9ac\ud3ec\ud130 5-7\ud559\ub144 [C-games LITE]") + "', '" + HexAesCipher.encrypt("com.cgames.legoharry57") + "');");
        db.execSQL("INSERT INTO spamcop (type, app_name,package_name) VALUES(4,'" + HexAesCipher.encrypt("\ub808\uace0 \ubc30\ud2b8\ub9e82 [C-games LITE]") + "', '" + HexAesCipher.encrypt("com.cgames.legobat2") + "');");
        db.execSQL("INSERT INTO spamcop (type, app_name,package_name) VALUES(4,'" + HexAesCipher.encrypt("\uc804\uc790\uc561\uc790") + "', '" + HexAesCipher.encrypt("kr.co.priralio.galleryview4") + "');");
        db.execSQL("INSERT INTO spamcop (type, app_name,package_name) VALUES(4,'" + HexAesCipher.encrypt("\ub85c\uc2a4\ud2b8\ud50c\ub798\ub2db II[C-games LITE]") + "', '" + HexAesCipher.encrypt("com.cgames.lp2") + "');");
        db.execSQL("INSERT INTO spamcop (type, app_name,package_name) VALUES(4,'" + HexAesCipher.encrypt("\ub808\uace0 \ubc30\ud2b8\ub9e8 [C-games LITE]") + "', '" + HexAesCipher.encrypt("com.cgames.legobat") + "');");
        db.execSQL("INSERT INTO spamcop (type, app_name,package_name) VALUES(4,'" + HexAesCipher.encrypt("U+Tipbook") + "', '" + HexAesCipher.encrypt("kr.co.uplus.android.uplus_adwidget") + "');");
        db.execSQL("INSERT INTO spamcop (type, app_name,package_name) VALUES(4,'" + HexAesCipher.encrypt("(\ud0c1\uad6c\uff09PING PONG MASTER") + "', '" + HexAesCipher.encrypt("com.acrodea.runtime.OZStore_AM_Ticket647") + "');");
        db.execSQL("INSERT INTO spamcop (type, app_name,package_name) VALUES(4,'" + HexAesCipher.encrypt("[\ubb34\ub8cc\uc774\ubca4\ud2b8]U+\uc774\ubca4\ud2b8 \ubaa8\uc74c") + "', '" + HexAesCipher.encrypt("kr.co.netntv.priralio.contentsguide") + "');");
        db.execSQL("INSERT INTO spamcop (type, app_name,package_name) VALUES(4,'" + HexAesCipher.encrypt("\u3010\uc5c5\ub370\uc774\ud2b8\u3011GameBox (\uac8c\uc784\ubc15\uc2a4) by G-Gee") + "', '" + HexAesCipher.encrypt("com.ggee.gameboxam") + "');");
        db.execSQL("INSERT INTO spamcop (type, app_name,package_name) VALUES(4,'" + HexAesCipher.encrypt("\u3010\uc778\uae30\u3011\u3010RPG\u3011\ud0c0\uc774\ud0c4 \uc804\uc7c1\u3000LITE") + "', '" + HexAesCipher.encrypt("com.acrodea.runtime.OZStore_AM_Ticket1121") + "');");
        db.execSQL("INSERT INTO spamcop (type, app_name,package_name) VALUES(4,'" + HexAesCipher.encrypt("\u3010\uc778\uae30\u3011\u3010\uc288\ud305\u3011\ub3c4\ub3c8\ud30c\uce58: \ub300\ubd80\ud65c LITE") + "', '" + HexAesCipher.encrypt("com.acrodea.runtime.OZStore_AM_DDPACHI_LITE_Ticket797") + "');");
        db.execSQL("INSERT INTO spamcop (type, app_name,package_name) VALUES(4,'" + HexAesCipher.encrypt("\u3010\uc778\uae30\u3011\u3010\uc561\uc158RPG\u3011\ub4dc\ub798\uace4 \ud5cc\ud130\u3000LITE") + "', '" + HexAesCipher.encrypt("com.acrodea.runtime.OZStore_AM_Ticket1115") + "');");
        db.execSQL("INSERT INTO spamcop (type, app_name,package_name) VALUES(4,'" + HexAesCipher.encrypt("\u3010\uc778\uae30\u3011Disgaea Netherworld(\ub514\uc2a4\uac00\uc774\uc544)") + "', '" + HexAesCipher.encrypt("com.acrodea.runtime.OZStore_AM_Ticket745") + "');");
        db.execSQL("INSERT INTO spamcop (type, app_name,package_name) VALUES(4,'" + HexAesCipher.encrypt("\u3010\uc778\uae30\u3011Ping Pong WORLD CHAMP Free") + "', '" + HexAesCipher.encrypt("com.acrodea.runtime.OZStore_AM_Ticket1273") + "');");
        db.execSQL("INSERT INTO spamcop (type, app_name,package_name) VALUES(4,'" + HexAesCipher.encrypt("\u3010\uc778\uae30\u3011Racing Jokey") + "', '" + HexAesCipher.encrypt("com.acrodea.runtime.OZStore_AM_Ticket1259") + "');");
        // Many rows in this run share one long package prefix and differ only in a trailing
        // number. This one differs from a later row by a single final digit, so only the full
        // string identifies an entry.
        db.execSQL("INSERT INTO spamcop (type, app_name,package_name) VALUES(4,'" + HexAesCipher.encrypt("\u3010\uc778\uae30\u3011Seven Stars 3D") + "', '" + HexAesCipher.encrypt("com.acrodea.runtime.OZStore_AM_Ticket1383") + "');");
        db.execSQL("INSERT INTO spamcop (type, app_name,package_name) VALUES(4,'" + HexAesCipher.encrypt("\u3010\uc778\uae30\u3011\uace0\ube14\ub9b0\uc758  \ubbf8\ub85c\u30003D") + "', '" + HexAesCipher.encrypt("com.acrodea.runtime.OZStore_AM_Ticket775") + "');");
        db.execSQL("INSERT INTO spamcop (type, app_name,package_name) VALUES(4,'" + HexAesCipher.encrypt("\u3010\uc778\uae30\u3011\uadc0\uc2e0\uc774 \uc6b0\ub294 \uc12c") + "', '" + HexAesCipher.encrypt("com.acrodea.runtime.OZStore_AM_Ticket977") + "');");
        db.execSQL("INSERT INTO spamcop (type, app_name,package_name) VALUES(4,'" + HexAesCipher.encrypt("\u3010\uc778\uae30\u3011\uc720\ub7fd \uc804\uc7c1\u2161(Lite)") + "', '" + HexAesCipher.encrypt("com.acrodea.runtime.OZStore_AM_Ticket1319") + "');");
        db.execSQL("INSERT INTO spamcop (type, app_name,package_name) VALUES(4,'" + HexAesCipher.encrypt("<\ubb34\ub8cc>\ud30c\ud0b9\uc758 \uc2e0 Full ver.") + "', '" + HexAesCipher.encrypt("com.acrodea.runtime.OZStore_AM_Ticket1099") + "');");
        db.execSQL("INSERT INTO spamcop (type, app_name,package_name) VALUES(4,'" + HexAesCipher.encrypt("3D\u3000CUBIC REVERSI") + "', '" + HexAesCipher.encrypt("com.acrodea.runtime.OZStore_AM_Ticket981") + "');");
        db.execSQL("INSERT INTO spamcop (type, app_name,package_name) VALUES(4,'" + HexAesCipher.encrypt("Airplane Conductor Lite") + "', '" + HexAesCipher.encrypt("com.acrodea.runtime.OZStore_AM_Ticket1421") + "');");
        db.execSQL("INSERT INTO spamcop (type, app_name,package_name) VALUES(4,'" + HexAesCipher.encrypt("Angry Mama") + "', '" + HexAesCipher.encrypt("com.acrodea.runtime.OZStore_AM_Ticket1361") + "');");
        db.execSQL("INSERT INTO spamcop (type, app_name,package_name) VALUES(4,'" + HexAesCipher.encrypt("Athlete Field\uff1c\uc721\uc0c1\uacbd\uae30\uff1e") + "', '" + HexAesCipher.encrypt("com.acrodea.runtime.OZStore_AM_Ticket545") + "');");
        db.execSQL("INSERT INTO spamcop (type, app_name,package_name) VALUES(4,'" + HexAesCipher.encrypt("AVOID ROID") + "', '" + HexAesCipher.encrypt("com.acrodea.runtime.OZStore_AM_Ticket539") + "');");
        db.execSQL("INSERT INTO spamcop (type, app_name,package_name) VALUES(4,'" + HexAesCipher.encrypt("Cocktail Free") + "', '" + HexAesCipher.encrypt("com.acrodea.runtime.OZStore_AM_Ticket1343") + "');");
        db.execSQL("INSERT INTO spamcop (type, app_name,package_name) VALUES(4,'" + HexAesCipher.encrypt("COLOURS") + "', '" + HexAesCipher.encrypt("com.acrodea.runtime.OZStore_AM_Ticket509") + "');");
        db.execSQL("INSERT INTO spamcop (type, app_name,package_name) VALUES(4,'" + HexAesCipher.encrypt("CrazyDunker") + "', '" + HexAesCipher.encrypt("com.acrodea.runtime.OZStore_AM_Ticket505") + "');");
        db.execSQL("INSERT INTO spamcop (type, app_name,package_name) VALUES(4,'" + HexAesCipher.encrypt("Cupig") + "', '" + HexAesCipher.encrypt("com.acrodea.runtime.OZStore_AM_Ticket507") + "');");
        // The number at the end is the only part of this package name that differs from its
        // neighbours. It is part of the value passed to encrypt.
        db.execSQL("INSERT INTO spamcop (type, app_name,package_name) VALUES(4,'" + HexAesCipher.encrypt("Deep Danger") + "', '" + HexAesCipher.encrypt("com.acrodea.runtime.OZStore_AM_Ticket1381") + "');");
        db.execSQL("INSERT INTO spamcop (type, app_name,package_name) VALUES(4,'" + HexAesCipher.encrypt("Demons & Angel") + "', '" + HexAesCipher.encrypt("com.acrodea.runtime.OZStore_AM_Ticket489") + "');");
        db.execSQL("INSERT INTO spamcop (type, app_name,package_name) VALUES(4,'" + HexAesCipher.encrypt("DoodleElastic") + "', '" + HexAesCipher.encrypt("com.acrodea.runtime.OZStore_AM_Ticket1253") + "');");
        db.execSQL("INSERT INTO spamcop (type, app_name,package_name) VALUES(4,'" + HexAesCipher.encrypt("Dragon\u3000Fire\u3000Pinball") + "', '" + HexAesCipher.encrypt("com.acrodea.runtime.OZStore_AM_Ticket499") + "');");
        db.execSQL("INSERT INTO spamcop (type, app_name,package_name) VALUES(4,'" + HexAesCipher.encrypt("El Shaddai for Android Vol.1") + "', '" + HexAesCipher.encrypt("com.acrodea.runtime.OZStore_AM_Ticket843") + "');");
        db.execSQL("INSERT INTO spamcop (type, app_name,package_name) VALUES(4,'" + HexAesCipher.encrypt("Equal Sign") + "', '" + HexAesCipher.encrypt("com.acrodea.runtime.OZStore_AM_Ticket541") + "');");
        db.execSQL("INSERT INTO spamcop (type, app_name,package_name) VALUES(4,'" + HexAesCipher.encrypt("Fantastic Bead -\uc544\ud3f4\ub860\uc758 \ube5b-") + "', '" + HexAesCipher.encrypt("com.acrodea.runtime.OZStore_AM_Ticket1305") + "');");
        db.execSQL("INSERT INTO spamcop (type, app_name,package_name) VALUES(4,'" + HexAesCipher.encrypt("Fish Pop Bop") + "', '" + HexAesCipher.encrypt("com.acrodea.runtime.OZStore_AM_Ticket953") + "');");
        db.execSQL("INSERT INTO spamcop (type, app_name,package_name) VALUES(4,'" + HexAesCipher.encrypt("Fishing Life Free") + "', '" + HexAesCipher.encrypt("com.acrodea.runtime.OZStore_AM_Ticket1133") + "');");
        db.execSQL("INSERT INTO spamcop (type, app_name,package_name) VALUES(4,'" + HexAesCipher.encrypt("Flick BOWLING Free") + "', '" + HexAesCipher.encrypt("com.acrodea.runtime.OZStore_AM_Ticket1271") + "');");
        db.execSQL("INSERT INTO spamcop (type, app_name,package_name) VALUES(4,'" + HexAesCipher.encrypt("LG U+ Downloader") + "', '" + HexAesCipher.encrypt("com.priralio.downloader") + "');");
        db.execSQL("INSERT INTO spamcop (type, app_name,package_name) VALUES(4,'" + HexAesCipher.encrypt("LG U+ Installer") + "', '" + HexAesCipher.encrypt("com.priralio.installer") + "');");
        db.execSQL("INSERT INTO spamcop (type, app_name,package_name) VALUES(4,'" + HexAesCipher.encrypt("LG U+ WiFi Roaming CM") + "', '" + HexAesCipher.encrypt("com.priralio.roamingcm") + "');");
        db.execSQL("INSERT INTO spamcop (type, app_name,package_name) VALUES(4,'" + HexAesCipher.encrypt("LG U+ \uc2a4\ub9c8\ud2b8 CCTV") + "', '" + HexAesCipher.encrypt("com.uplus.smartcctv") + "');");
        db.execSQL("INSERT INTO spamcop (type, app_name,package_name) VALUES(4,'" + HexAesCipher.encrypt("LG U+ \uc2a4\ub9c8\ud2b8\uc6d4\ub81b_\uba64\ubc84\uc2ed \ud1b5\ud569 \uc9c0\uac11( \uce74\ub4dc,\ud3ec\uc778\ud2b8)") + "', '" + HexAesCipher.encrypt("com.lgu.smartwallet") + "');");
        db.execSQL("INSERT INTO spamcop (type, app_name,package_name) VALUES(4,'" + HexAesCipher.encrypt("LG Uplus \uc2a4\ub9c8\ud2b8070, joyn \uc5f0\ub3d9 \uc9c0\ub3c4") + "', '" + HexAesCipher.encrypt("com.priralio.rcs.map") + "');");
        // The mixed-case package name is passed to encrypt as written. SQLite's default BINARY
        // collation compares text case-sensitively, so the stored value is distinct from an
        // all-lowercase spelling of the same name.
        db.execSQL("INSERT INTO spamcop (type, app_name,package_name) VALUES(4,'" + HexAesCipher.encrypt("LG \ub9d8\uc2a4\ubdf0 IP\uce74\uba54\ub77c \uc571") + "', '" + HexAesCipher.encrypt("com.PriraLio.MomsView") + "');");
        db.execSQL("INSERT INTO spamcop (type, app_name,package_name) VALUES(4,'" + HexAesCipher.encrypt("LGU+070\ubaa8\ubc14\uc77c \uac00\uc785\uc790\uac04 \ubb34\ub8cc\uc778\ud130\ub137\uc804\ud654") + "', '" + HexAesCipher.encrypt("kr.co.priralio.uplus070m") + "');");
        db.execSQL("INSERT INTO spamcop (type, app_name,package_name) VALUES(4,'" + HexAesCipher.encrypt("LTE\uc6d0\uc5b4\ubbfc\ud68c\ud654") + "', '" + HexAesCipher.encrypt("com.priralio.videoeducation") + "');");
        db.execSQL("INSERT INTO spamcop (type, app_name,package_name) VALUES(4,'" + HexAesCipher.encrypt("mobileweb") + "', '" + HexAesCipher.encrypt("priralio.MobileWeb") + "');");
        db.execSQL("INSERT INTO spamcop (type, app_name,package_name) VALUES(4,'" + HexAesCipher.encrypt("NAYANA(\ub098\uc57c\ub098)") + "', '" + HexAesCipher.encrypt("kr.co.mynayana.mte") + "');");
        db.execSQL("INSERT INTO spamcop (type, app_name,package_name) VALUES(4,'" + HexAesCipher.encrypt("placebook") + "', '" + HexAesCipher.encrypt("com.priralio.placebook") + "');");
        db.execSQL("INSERT INTO spamcop (type, app_name,package_name) VALUES(4,'" + HexAesCipher.encrypt("Smart Pharm") + "', '" + HexAesCipher.encrypt("kr.co.uplus.smartpharm") + "');");
        db.execSQL("INSERT INTO spamcop (type, app_name,package_name) VALUES(4,'" + HexAesCipher.encrypt("Smart Tag") + "', '" + HexAesCipher.encrypt("com.priralio.smarttag") + "');");
        db.execSQL("INSERT INTO spamcop (type, app_name,package_name) VALUES(4,'" + HexAesCipher.encrypt("Smart XPay") + "', '" + HexAesCipher.encrypt("kr.co.uplus.ecredit") + "');");
        // The next two rows have package names that start with this one plus an extra segment. All
        // three are stored separately, and a prefix match would group them together.
        db.execSQL("INSERT INTO spamcop (type, app_name,package_name) VALUES(4,'" + HexAesCipher.encrypt("Sonic Therapy") + "', '" + HexAesCipher.encrypt("net.mclick.lgsonic") + "');");
        // The app name extends the previous row's name with a suffix, and the package name adds a
        // segment. Neither part is shared with another row, so both stay distinct.
        db.execSQL("INSERT INTO spamcop (type, app_name,package_name) VALUES(4,'" + HexAesCipher.encrypt("Sonic Therapy(\uac24\ub178\ud2b8\uc6a9)") + "', '" + HexAesCipher.encrypt("net.mclick.lgsonic.note") + "');");
        db.execSQL("INSERT INTO spamcop (type, app_name,package_name) VALUES(4,'" + HexAesCipher.encrypt("Sonic Therapy(\uc635\ud2f0\uba38\uc2a4\ubdf0\uc6a9)") + "', '" + HexAesCipher.encrypt("net.mclick.lgsonic.optimus") + "');");
        db.execSQL("INSERT INTO spamcop (type, app_name,package_name) VALUES(4,'" + HexAesCipher.encrypt("U+ My Canvas - \uba40\ud2f0\ubbf8\ub514\uc5b4 \uc2a4\ud1a0\ub9ac \uc568\ubc94") + "', '" + HexAesCipher.encrypt("com.priralio.mystory") + "');");
        db.execSQL("INSERT INTO spamcop (type, app_name,package_name) VALUES(4,'" + HexAesCipher.encrypt("U+ \ub611\ub611") + "', '" + HexAesCipher.encrypt("com.orfeostory.aja1012_01") + "');");
        db.execSQL("INSERT INTO spamcop (type, app_name,package_name) VALUES(4,'" + HexAesCipher.encrypt("U+ \ubd80\ubaa8\uc548\uc2ec") + "', '" + HexAesCipher.encrypt("com.priralio.cleanmobileplayer") + "');");
        db.execSQL("INSERT INTO spamcop (type, app_name,package_name) VALUES(4,'" + HexAesCipher.encrypt("U+070\ubaa8\ubc14\uc77c \uc778\ud130\ub137\uc804\ud654") + "', '" + HexAesCipher.encrypt("kr.co.priralio.uplus070") + "');");
        // Two spaces separate the words in this app name, and both are kept in the encrypted
        // value.
        db.execSQL("INSERT INTO spamcop (type, app_name,package_name) VALUES(4,'" + HexAesCipher.encrypt("U+Box  for Pad") + "', '" + HexAesCipher.encrypt("lg.uplusbox.pad") + "');");
        db.execSQL("INSERT INTO spamcop (type, app_name,package_name) VALUES(4,'" + HexAesCipher.encrypt("U+Box \uac00\uc871 \uc568\ubc94 - for \uc14b\ud0d1") + "', '" + HexAesCipher.encrypt("com.priralio.iptv3.familyalbum") + "');");
        db.execSQL("INSERT INTO spamcop (type, app_name,package_name) VALUES(4,'" + HexAesCipher.encrypt("U+Box \uac00\uc871\uc568\ubc94 - for Pad") + "', '" + HexAesCipher.encrypt("com.priralio.familyalbumpad") + "');");
        db.execSQL("INSERT INTO spamcop (type, app_name,package_name) VALUES(4,'" + HexAesCipher.encrypt("U+Box \uac00\uc871\uc568\ubc94 - for Phone") + "', '" + HexAesCipher.encrypt("com.priralio.familyalbum") + "');");
        db.execSQL("INSERT INTO spamcop (type, app_name,package_name) VALUES(4,'" + HexAesCipher.encrypt("U+Box \ucf58\ud150\uce20 \uc250\uc5b4") + "', '" + HexAesCipher.encrypt("com.priralio.iptv3.homesharestb") + "');");
        db.execSQL("INSERT INTO spamcop (type, app_name,package_name) VALUES(4,'" + HexAesCipher.encrypt("U+Paynow(\ud398\uc774\ub098\uc6b0)") + "', '" + HexAesCipher.encrypt("com.lguopg.paynow") + "');");
        db.execSQL("INSERT INTO spamcop (type, app_name,package_name) VALUES(4,'" + HexAesCipher.encrypt("U+Smartgrid") + "', '" + HexAesCipher.encrypt("priralio.mobience.smartgrid") + "');");
        db.execSQL("INSERT INTO spamcop (type, app_name,package_name) VALUES(4,'" + HexAesCipher.encrypt("U+zone (SKT/KT\uc6a9)") + "', '" + HexAesCipher.encrypt("com.priralio.wificm") + "');");
        db.execSQL("INSERT INTO spamcop (type, app_name,package_name) VALUES(4,'" + HexAesCipher.encrypt("U+\uad11\uace0\ubc29") + "', '" + HexAesCipher.encrypt("com.priralio.iptv3.apps.lguplusyoutubech") + "');");
        db.execSQL("INSERT INTO spamcop (type, app_name,package_name) VALUES(4,'" + HexAesCipher.encrypt("U+\uc54c\ub9ac\ubbf8") + "', '" + HexAesCipher.encrypt("com.priralio.push") + "');");
        // The last segment of this package name also appears in an earlier row with a different
        // prefix. Only the whole string tells the two rows apart.
        db.execSQL("INSERT INTO spamcop (type, app_name,package_name) VALUES(4,'" + HexAesCipher.encrypt("UNTITLED APP") + "', '" + HexAesCipher.encrypt("com.technonia.MomsView") + "');");
        db.execSQL("INSERT INTO spamcop (type, app_name,package_name) VALUES(4,'" + HexAesCipher.encrypt("USIM \uacf5\uc778\uc778\uc99d (LGU+ \uc804\uc6a9)") + "', '" + HexAesCipher.encrypt("com.priralio.mobiletoken") + "');");
        db.execSQL("INSERT INTO spamcop (type, app_name,package_name) VALUES(4,'" + HexAesCipher.encrypt("WebHard") + "', '" + HexAesCipher.encrypt("lg.webhard") + "');");
        db.execSQL("INSERT INTO spamcop (type, app_name,package_name) VALUES(4,'" + HexAesCipher.encrypt("Webhard Mobile") + "', '" + HexAesCipher.encrypt("lg.uplus.webhardshortcut") + "');");
        db.execSQL("INSERT INTO spamcop (type, app_name,package_name) VALUES(4,'" + HexAesCipher.encrypt("\ub2e4\uc774\uc5b4\ud2b8\uc720") + "', '" + HexAesCipher.encrypt("com.lg.dietu.mobile") + "');");
        db.execSQL("INSERT INTO spamcop (type, app_name,package_name) VALUES(4,'" + HexAesCipher.encrypt("\ubaa8\uac00\uc870\uc544 - \ud544\uc218\uc5b4\ud50c \ucd94\ucc9c \uac00\uc774\ub4dc") + "', '" + HexAesCipher.encrypt("com.priralio.mogajoa") + "');");
        db.execSQL("INSERT INTO spamcop (type, app_name,package_name) VALUES(4,'" + HexAesCipher.encrypt("\ubaa8\ubc14\uc77c\ud329\uc2a4") + "', '" + HexAesCipher.encrypt("com.priralio.uplusmobilefax") + "');");
        db.execSQL("INSERT INTO spamcop (type, app_name,package_name) VALUES(4,'" + HexAesCipher.encrypt("홍길동") + "', '" + HexAesCipher.encrypt("com.lgt.test") + "');");
        db.execSQL("INSERT INTO spamcop (type, app_name,package_name) VALUES(4,'" + HexAesCipher.encrypt("\uc2a4\ub9c8\ud2b8UC") + "', '" + HexAesCipher.encrypt("kr.co.priralio.smartuc") + "');");
        db.execSQL("INSERT INTO spamcop (type, app_name,package_name) VALUES(4,'" + HexAesCipher.encrypt("\uc2a4\ub9c8\ud2b8\uadf8\ub9ac\ub4dc") + "', '" + HexAesCipher.encrypt("com.uc.uksmartgrid") + "');");
        db.execSQL("INSERT INTO spamcop (type, app_name,package_name) VALUES(4,'" + HexAesCipher.encrypt("\uc548\uc2ec\ucf5c0505-\uc885\ub8cc\uc608\uc815") + "', '" + HexAesCipher.encrypt("com.priralio.ansim") + "');");
        db.execSQL("INSERT INTO spamcop (type, app_name,package_name) VALUES(4,'" + HexAesCipher.encrypt("\uc6d0\ud130\uce58 \ud50c\ub808\uc774 (\uc14b\ud0d1)") + "', '" + HexAesCipher.encrypt("com.priralio.iptv3.onetouchstb") + "');");
        db.execSQL("INSERT INTO spamcop (type, app_name,package_name) VALUES(4,'" + HexAesCipher.encrypt("\uc9ec\uc9ec\uc774\uc6b4\ub3d9") + "', '" + HexAesCipher.encrypt("kr.co.dietu.jjamjjamyi") + "');");
        db.execSQL("INSERT INTO spamcop (type, app_name,package_name) VALUES(4,'" + HexAesCipher.encrypt("\ucf00\uc5b4\ucf54\uce58") + "', '" + HexAesCipher.encrypt("com.lgu.care.app.android") + "');");
        db.execSQL("INSERT INTO spamcop (type, app_name,package_name) VALUES(4,'" + HexAesCipher.encrypt("\ud2f0\ucf13\ud50c\ub798\ub2db(\ud560\uc778\uc601\ud654\uc608\ub9e4)_\uac24\ub7ed\uc2dc\ud0ed") + "', '" + HexAesCipher.encrypt("kr.co.ticketplanettab") + "');");
        db.execSQL("INSERT INTO spamcop (type, app_name,package_name) VALUES(4,'" + HexAesCipher.encrypt("\ud3f0 to TV (\uc14b\ud0d1)") + "', '" + HexAesCipher.encrypt("com.priralio.iptv3.dualscreen") + "');");
        db.execSQL("INSERT INTO spamcop (type, app_name,package_name) VALUES(4,'" + HexAesCipher.encrypt("\ud5c8\ub2c8\ud140\ud14c\uc2a4\ud2b8") + "', '" + HexAesCipher.encrypt("com.honeycom") + "');");
        db.execSQL("INSERT INTO spamcop (type, app_name,package_name) VALUES(4,'" + HexAesCipher.encrypt("\uae30\ud504\ud2b8\uc720") + "', '" + HexAesCipher.encrypt("com.priralio.giftu") + "');");
        // The next row's package name starts with this one and adds a suffix. Both rows are
        // stored, so a prefix lookup on this value would also find the next row.
        db.execSQL("INSERT INTO spamcop (type, app_name,package_name) VALUES(4,'" + HexAesCipher.encrypt("U+\ud648CCTV") + "', '" + HexAesCipher.encrypt("com.ht.cctv2") + "');");
        db.execSQL("INSERT INTO spamcop (type, app_name,package_name) VALUES(4,'" + HexAesCipher.encrypt("U+\ud648CCTV \ub9ac\ubaa8\ucee8") + "', '" + HexAesCipher.encrypt("com.ht.cctv2remocon") + "');");
        db.execSQL("INSERT INTO spamcop (type, app_name,package_name) VALUES(4,'" + HexAesCipher.encrypt("U+Camera") + "', '" + HexAesCipher.encrypt("com.priralio.pluscamera") + "');");
        db.execSQL("INSERT INTO spamcop (type, app_name,package_name) VALUES(4,'" + HexAesCipher.encrypt("Biz \ubaa8\ubc14\uc77c\uc13c\ud2b8\ub9ad\uc2a4") + "', '" + HexAesCipher.encrypt("com.priralio.bizclient") + "');");
        db.execSQL("INSERT INTO spamcop (type, app_name,package_name) VALUES(4,'" + HexAesCipher.encrypt("U+ Box \ubb38\uc11c\ub3c4\uad6c") + "', '" + HexAesCipher.encrypt("lg.uboxutility") + "');");
        db.execSQL("INSERT INTO spamcop (type, app_name,package_name) VALUES(4,'" + HexAesCipher.encrypt("LG U+ \uce90\uc2dc\ube44") + "', '" + HexAesCipher.encrypt("com.priralio.cashbee") + "');");
        db.execSQL("INSERT INTO spamcop (type, app_name,package_name) VALUES(4,'" + HexAesCipher.encrypt("tv G CAST") + "', '" + HexAesCipher.encrypt("com.priralio.hotyoutube") + "');");
        db.execSQL("INSERT INTO spamcop (type, app_name,package_name) VALUES(4,'" + HexAesCipher.encrypt("U+ tv G \ub9ac\ubaa8\ucf58") + "', '" + HexAesCipher.encrypt("com.priralio.softtouchremocon") + "');");
        // This is the final seeded row. After it, the callers call seedBlockList, which adds
        // nothing, so spamcop now holds all rows from both seed methods in insertion order.
        db.execSQL("INSERT INTO spamcop (type, app_name,package_name) VALUES(4,'" + HexAesCipher.encrypt("U+\ube0c\ub9ac\ud551") + "', '" + HexAesCipher.encrypt("com.priralio.briefing") + "');");
    }

    // Block rows (type 1) come from the server's list, not from a seed.
    private static void seedBlockList(SQLiteDatabase db) {
    }
}
