package com.priralio.blocksmishing.provider;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import com.priralio.blocksmishing.util.LogUtil;

public class AppListDatabaseHelper extends SQLiteOpenHelper {
	
	static final String DATABASE_NAME = "applist.db";
	static final int DATABASE_VERSION = 75;
	private static AppListDatabaseHelper instance = null;
	private static SQLiteDatabase sharedDatabase = null;
	
	public AppListDatabaseHelper(Context context) {
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
	}
	
	/**
	 * Lazily creates one helper per process; the first caller's Context is kept for all later
	 * calls.
	 */
	static synchronized AppListDatabaseHelper getInstance(Context context) {
		
		if (instance == null) {
			
			instance = new AppListDatabaseHelper(context);
		}
		
		return instance;
	}
	
	private void createTables(SQLiteDatabase db)
	{
		LogUtil.logTrace("CALL");
		
		db.execSQL("CREATE TABLE app_list (_id INTEGER PRIMARY KEY,type INTEGER DEFAULT 0,app_name TEXT,package_name TEXT, black_list INTEGER DEFAULT 0, priority LONG DEFAULT 0, permission INTEGER DEFAULT 0, intent INTEGER DEFAULT 0 );");
		db.execSQL("CREATE TABLE spamcop (_id INTEGER PRIMARY KEY,type INTEGER DEFAULT 0,app_name TEXT,package_name TEXT, act INTEGER DEFAULT 0 );");
		db.execSQL("CREATE TABLE oem_msg (_id INTEGER PRIMARY KEY,msg_date INTEGER,msg_type TEXT,callback TEXT,body TEXT, contact_id INTEGER DEFAULT 0, contact_name TEXT, dual_check INTEGER DEFAULT 0 );");
		db.execSQL("CREATE TABLE oem_calllog (_id INTEGER PRIMARY KEY,clog_date INTEGER,clog_type TEXT,callback TEXT,contact_id INTEGER DEFAULT 0, contact_name TEXT, dual_check INTEGER DEFAULT 0 );");
		
		db.execSQL("CREATE TABLE infection_list (_id INTEGER PRIMARY KEY,app_name TEXT,package_name TEXT, event_id TEXT,act INTEGER DEFAULT 0 );");
		db.execSQL("CREATE TABLE black_list (_id INTEGER PRIMARY KEY,type INTEGER DEFAULT 0,app_name TEXT,package_name TEXT, black_list INTEGER DEFAULT 0, priority LONG DEFAULT 0, permission INTEGER DEFAULT 0, intent INTEGER DEFAULT 0 );");
		db.execSQL("CREATE TABLE push_list (_id INTEGER PRIMARY KEY,type INTEGER DEFAULT 0,app_name TEXT,package_name TEXT, black_list INTEGER DEFAULT 0, priority LONG DEFAULT 0, permission INTEGER DEFAULT 0, intent INTEGER DEFAULT 0 );");
		
		// The seed methods are handed sharedDatabase, which here is the same db passed in;
		// seedAppList gets db directly, so all three write inside the caller's open transaction.
		sharedDatabase = db;
		seedAppList(db);
		seedOemList(sharedDatabase);
		seedBlockList(sharedDatabase);
	}
	
	/**
	 * Drops every table that createTables makes, using IF EXISTS so a partial or empty schema does
	 * not throw.
	 */
	private void dropTables(SQLiteDatabase db)
	{
		db.execSQL("DROP TABLE IF EXISTS app_list");
		db.execSQL("DROP TABLE IF EXISTS spamcop");
		db.execSQL("DROP TABLE IF EXISTS oem_msg");
		db.execSQL("DROP TABLE IF EXISTS oem_calllog");
		db.execSQL("DROP TABLE IF EXISTS push_list");
		db.execSQL("DROP TABLE IF EXISTS black_list");
		db.execSQL("DROP TABLE IF EXISTS infection_list");
	}
	
	@Override
	public void onCreate(final SQLiteDatabase db)
	{
		LogUtil.logTrace("CALL");
		sharedDatabase = db;
		// onCreate returns before the thread runs, so the helper may hand out this database while
		// the tables are still being created; readers right after first open can find them
		// missing.
		new Thread()
		{
			@Override
			public void run()
			{
				LogUtil.logTrace("Start");
				
				// The transaction wraps every CREATE and seed step, so a failure anywhere rolls
				// back all tables and rows together; the exception is only logged and the database
				// keeps the new version number, so onCreate is not retried.
				sharedDatabase.beginTransaction();
				try
				{
					createTables(sharedDatabase);
					sharedDatabase.setTransactionSuccessful();
				}
				catch (Throwable e)
				{
					LogUtil.logTrace("Exception=>" + e);
				}
				finally
				{
					sharedDatabase.endTransaction();
					LogUtil.logTrace("End");
				}
			}
		}.start();	
	}
	
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion)
	{
		LogUtil.logTrace("oldVersion=>" + oldVersion + ", newVersion=>" + newVersion);
		
		sharedDatabase = db;
			
		// Only versions 60, 65 and 70 get an in-place migration; every other old version falls to
		// default and loses all stored rows.
		switch (oldVersion)
		{
			case 60:
				// This guard skips the work on a downgrade or a same-version call, because
				// newVersion is at most 60.
				if (newVersion <= 60)
					return;

				sharedDatabase = db;
				// The migration runs on its own thread, so onUpgrade returns and the version is
				// recorded as upgraded before the new tables exist or are seeded.
				new Thread()
				{
					@Override
					public void run()
					{
						sharedDatabase.beginTransaction();
						try
						{
							// SMS, 통화기록
							sharedDatabase.execSQL("DROP TABLE IF EXISTS oem_msg");
							// oem_calllog is created with no IF NOT EXISTS, so it must not already
							// exist at version 60; if it does, the CREATE throws and the whole
							// migration rolls back.
							sharedDatabase.execSQL("CREATE TABLE oem_calllog (_id INTEGER PRIMARY KEY,clog_date INTEGER,clog_type TEXT,callback TEXT,contact_id INTEGER DEFAULT 0, contact_name TEXT, dual_check INTEGER DEFAULT 0 );");
							sharedDatabase.execSQL("CREATE TABLE oem_msg (_id INTEGER PRIMARY KEY,msg_date INTEGER,msg_type TEXT,callback TEXT,body TEXT, contact_id INTEGER DEFAULT 0, contact_name TEXT, dual_check INTEGER DEFAULT 0 );");

							sharedDatabase.execSQL("DROP TABLE IF EXISTS spam_msg");
							sharedDatabase.execSQL("DROP TABLE IF EXISTS search_msg");
							sharedDatabase.execSQL("DROP TABLE IF EXISTS block_list");
							sharedDatabase.execSQL("DROP TABLE IF EXISTS allow_list");
							sharedDatabase.execSQL("DROP TABLE IF EXISTS spam_notice");
							
							sharedDatabase.execSQL("CREATE TABLE infection_list (_id INTEGER PRIMARY KEY,app_name TEXT,package_name TEXT, event_id TEXT,act INTEGER DEFAULT 0 );");
							sharedDatabase.execSQL("CREATE TABLE black_list (_id INTEGER PRIMARY KEY,type INTEGER DEFAULT 0,app_name TEXT,package_name TEXT, black_list INTEGER DEFAULT 0, priority LONG DEFAULT 0, permission INTEGER DEFAULT 0, intent INTEGER DEFAULT 0 );");
							sharedDatabase.execSQL("CREATE TABLE push_list (_id INTEGER PRIMARY KEY,type INTEGER DEFAULT 0,app_name TEXT,package_name TEXT, black_list INTEGER DEFAULT 0, priority LONG DEFAULT 0, permission INTEGER DEFAULT 0, intent INTEGER DEFAULT 0 );");
							
							// ADD act fails if spamcop already has that column; this and the
							// CREATE TABLE statements before it assume the exact version 60
							// schema.
							sharedDatabase.execSQL("ALTER TABLE spamcop ADD act INTEGER DEFAULT 0 ");
							
							// spamcop is emptied before reseeding, so the seed calls below refill
							// it from scratch rather than adding duplicates.
							sharedDatabase.execSQL("DELETE FROM spamcop");
							
							seedAppList(sharedDatabase);
							seedOemList(sharedDatabase);
							seedBlockList(sharedDatabase);

							sharedDatabase.setTransactionSuccessful();
						}
						catch (Throwable e)
						{
							LogUtil.logTrace("Exception=>" + e);
						}
						finally
						{
							sharedDatabase.endTransaction();
						}
					}
				}.start();
				
				break;
				
			// Version 65 already has the oem_msg and oem_calllog tables, so this path starts at
			// the legacy table drops and otherwise matches the 60 path.
			case 65:
				if (newVersion <= 65)
					return;

				sharedDatabase = db;
				new Thread()
				{
					@Override
					public void run()
					{
						sharedDatabase.beginTransaction();
						try
						{
							sharedDatabase.execSQL("DROP TABLE IF EXISTS spam_msg");
							sharedDatabase.execSQL("DROP TABLE IF EXISTS search_msg");
							sharedDatabase.execSQL("DROP TABLE IF EXISTS block_list");
							sharedDatabase.execSQL("DROP TABLE IF EXISTS allow_list");
							sharedDatabase.execSQL("DROP TABLE IF EXISTS spam_notice");
							
							sharedDatabase.execSQL("CREATE TABLE infection_list (_id INTEGER PRIMARY KEY,app_name TEXT,package_name TEXT, event_id TEXT,act INTEGER DEFAULT 0 );");
							sharedDatabase.execSQL("CREATE TABLE black_list (_id INTEGER PRIMARY KEY,type INTEGER DEFAULT 0,app_name TEXT,package_name TEXT, black_list INTEGER DEFAULT 0, priority LONG DEFAULT 0, permission INTEGER DEFAULT 0, intent INTEGER DEFAULT 0 );");
							sharedDatabase.execSQL("CREATE TABLE push_list (_id INTEGER PRIMARY KEY,type INTEGER DEFAULT 0,app_name TEXT,package_name TEXT, black_list INTEGER DEFAULT 0, priority LONG DEFAULT 0, permission INTEGER DEFAULT 0, intent INTEGER DEFAULT 0 );");

							sharedDatabase.execSQL("ALTER TABLE spamcop ADD act INTEGER DEFAULT 0 ");
							
							sharedDatabase.execSQL("DELETE FROM spamcop");
							
							seedAppList(sharedDatabase);
							seedOemList(sharedDatabase);
							seedBlockList(sharedDatabase);

							sharedDatabase.setTransactionSuccessful();
						}
						catch (Throwable e)
						{
							LogUtil.logTrace("Exception=>" + e);
						}
						finally
						{
							sharedDatabase.endTransaction();
						}
					}
				}.start();
				
				break;

			// Version 70 already has the current schema, so only the spamcop rows and the seed
			// data are refreshed.
			case 70:
				if (newVersion <= 70)
					return;

				sharedDatabase = db;
				new Thread()
				{
					@Override
					public void run()
					{
						sharedDatabase.beginTransaction();
						try
						{
							sharedDatabase.execSQL("DELETE FROM spamcop");
							
							seedAppList(sharedDatabase);
							seedOemList(sharedDatabase);
							seedBlockList(sharedDatabase);

							sharedDatabase.setTransactionSuccessful();
						}
						catch (Throwable e)
						{
							LogUtil.logTrace("Exception=>" + e);
						}
						finally
						{
							sharedDatabase.endTransaction();
						}
					}
				}.start();
				break;
				
			default:
			{
				// Any other old version: drop everything and rebuild
				dropTables(db);
				new Thread()
				{
					@Override
					public void run()
					{
						sharedDatabase.beginTransaction();
						try
						{
							createTables(sharedDatabase);
							sharedDatabase.setTransactionSuccessful();
						}
						catch (Throwable e)
						{
							LogUtil.logTrace("Exception=>" + e);
						}
						finally
						{
							sharedDatabase.endTransaction();
						}
					}
				}.start();
				break;
			}
		}
	}


}
