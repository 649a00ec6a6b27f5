/*
 * Serves several SQLite tables through one content authority by dispatching on UriMatcher codes.
 * Query, insert, delete and update each map the matched code to a table name. Id routes add an _id
 * condition taken from the URI path, and _search routes return only a COUNT(*) cursor. The
 * database comes from the helper stored in onCreate, which must run before any other method.
 * Writes that change rows call notifyUriChange, which signals both the request URI and the root
 * URI so that open cursors watching those URIs reload.
 */
package com.priralio.blocksmishing.provider;

import android.content.ContentProvider;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.database.sqlite.SQLiteQueryBuilder;
import android.net.Uri;
import android.text.TextUtils;

import com.priralio.blocksmishing.util.FlkLogger;

/**
 * Handles spamcop, app list, OEM log and push list data in the SQLite database.
 *
 */
public class AppListProvider extends ContentProvider {

    /**
     * Codes returned by sURLMatcher.match; they only need to be distinct from each other and from
     * NO_MATCH.
     */
    private static final int APP_LIST_SPAMCOP           = 0;
    private static final int APP_LIST_SPAMCOP_ID        = 1;
    private static final int APP_LIST_SPAMCOP_SEARCH    = 2;
    private static final int APP_LIST_APP               = 6;
    private static final int APP_LIST_APP_ID            = 7;
    private static final int APP_LIST_APP_SEARCH        = 8;
    private static final int SPAM_OEM_MSG_LIST			= 21;
    private static final int SPAM_OEM_CALL_LOG_LIST		= 22;
    private static final int PUSH_LIST                  = 23;
    private static final int PUSH_BLACK_LIST			= 24;
    private static final int PUSH_INFECTION_LIST 		= 25;
    private static final int PUSH_INFECTION_LIST_SEARCH = 26;

    /**
     * MIME type that getType reports for the single-row id routes.
     */
    private static final String VND_ANDROID_APPLIST     = "vnd.android/" + AppListField.BaseAppListColumns.AUTHORITY;
    /**
     * MIME type that getType reports for every table-wide and count route.
     */
    private static final String VND_ANDROID_DIR_APPLIST = "vnd.android-dir/" + AppListField.BaseAppListColumns.AUTHORITY;

    /* ContentProvider가 DB에 접근하려 할 때 SQLiteOpenHelper를 사용하는데 db의 생성 등을 처리하게됨
     * 일종의 tool에 대한 실제 구현 class.
     */
    private SQLiteOpenHelper databaseHelper;

    /**
     * Built once when the class loads and shared by all provider instances.
     */
    private static final UriMatcher sURLMatcher;
    
    // UriMatcher 초기화
    static {
        // URIs matching no pattern yield NO_MATCH, which every switch below sends to its default
        // branch.
        sURLMatcher = new UriMatcher(UriMatcher.NO_MATCH);
        try {
            // Patterns ending in "/#" match only a numeric last segment, so spamcop/abc matches
            // nothing.
            sURLMatcher.addURI(
                    AppListField.AppList.AUTHORITY, "spamcop",
                    APP_LIST_SPAMCOP);
            sURLMatcher.addURI(
                    AppListField.AppList.AUTHORITY, "spamcop/#",
                    APP_LIST_SPAMCOP_ID);
            sURLMatcher.addURI(
                    AppListField.AppList.AUTHORITY, "spamcop_search",
                    APP_LIST_SPAMCOP_SEARCH);
            sURLMatcher.addURI(
                    AppListField.AppList.AUTHORITY, "applist",
                    APP_LIST_APP);
            sURLMatcher.addURI(
                    AppListField.AppList.AUTHORITY, "applist/#",
                    APP_LIST_APP_ID);
            sURLMatcher.addURI(
                    AppListField.AppList.AUTHORITY, "applist_search",
                    APP_LIST_APP_SEARCH);
            sURLMatcher.addURI(
                    AppListField.AppList.AUTHORITY, "oem_msglist", 
            		SPAM_OEM_MSG_LIST);
            sURLMatcher.addURI(
                    AppListField.AppList.AUTHORITY, "oem_callloglist",
                    SPAM_OEM_CALL_LOG_LIST);
            sURLMatcher.addURI(
                    AppListField.AppList.AUTHORITY, "pushlist", 
            		PUSH_LIST);
            sURLMatcher.addURI(
                    AppListField.AppList.AUTHORITY, "blacklist", 
            		PUSH_BLACK_LIST);
            sURLMatcher.addURI(
                    AppListField.AppList.AUTHORITY, "infectionlist", 
            		PUSH_INFECTION_LIST);
            sURLMatcher.addURI(
                    AppListField.AppList.AUTHORITY, "infectionlist_search", 
            		PUSH_INFECTION_LIST_SEARCH);

        } catch (Throwable error) {
        }
    }
    
    // ContentProvider 초기화
    @Override
    public boolean onCreate() {
    
        // Only stores the helper; the database itself is opened later, by the first
        // getReadableDatabase or getWritableDatabase call.
        databaseHelper = AppListDatabaseHelper.getInstance(getContext());

        return true;
    }
    
    // Query a table
    @Override
    public Cursor query(Uri uri, String[] projection,String selection, String[] selectionArgs, String sortOrder) {
    
        FlkLogger.logTrace("Uri=> " + uri + ", Selection=>" + selection + ", SortOrder=>" + sortOrder);

        final SQLiteQueryBuilder builder = new SQLiteQueryBuilder();
        builder.setStrict(true);
        final int match = sURLMatcher.match(uri);
        // The database is opened before matching, so even an unmatched URI opens it.
        final SQLiteDatabase db = databaseHelper.getReadableDatabase();
        Cursor result = null;

        switch (match) {
            
            case APP_LIST_SPAMCOP: {
                builder.setTables(AppListField.AppList.TABLE_SPAMCOP);
                break;
            }
            
            case APP_LIST_SPAMCOP_ID: {
                builder.appendWhere(AppListField.AppList._ID + "=" + uri.getPathSegments().get(1));
                builder.setTables(AppListField.AppList.TABLE_SPAMCOP);
                break;
            }
            
            // spamcop 카운트
            case APP_LIST_SPAMCOP_SEARCH: {
                builder.setTables(AppListField.AppList.TABLE_SPAMCOP);

                FlkLogger.logTrace( "QUERY => COUNT(*) FROM spamcop, Selection=>" + selection);

                // Ignores projection and sortOrder and returns straight away, so this cursor gets
                // no notification URI.
                result = builder.query(db, new String[] { "COUNT(*)" }, selection,
                        selectionArgs, null, null, null);
                return result;
            }
           
            case APP_LIST_APP: {
                builder.setTables(AppListField.AppList.TABLE_APPLIST);

                // Returns directly with a null projection, so all columns come back and the
                // caller's projection is not applied. No notification URI is set on this cursor.
                result = builder.query(db, null, selection, selectionArgs,
                        null, null, sortOrder);
                return result;
                
            }
            
            case APP_LIST_APP_ID: {
                // Same id handling as the spamcop id route: get(1) is the numeric segment
                // guaranteed by the "/#" pattern.
                builder.appendWhere(AppListField.AppList._ID + "=" + uri.getPathSegments().get(1));
                builder.setTables(AppListField.AppList.TABLE_APPLIST);
                break;
            }
            
            // app_list 카운트
            case APP_LIST_APP_SEARCH: {
            	builder.setTables(AppListField.AppList.TABLE_APPLIST);
            	// Yields a single row holding the number of app_list rows that match the
            	// selection.
            	result = builder.query(db, new String[] { "COUNT(*)" }, selection,
            			selectionArgs, null, null, null);
            	return result;
            }
            
            case SPAM_OEM_MSG_LIST : {
            	builder.setTables(AppListField.SpamList.TABLE_OEM_MSG);
            	break;
            }
            case SPAM_OEM_CALL_LOG_LIST : {
            	builder.setTables(AppListField.SpamList.TABLE_OEM_CALLLOG);
            	break;
            }
            
      // =============================  PUSH_LIST 정보 > Start
            case PUSH_LIST : {
                builder.setTables(AppListField.AppList.TABLE_PUSH_LIST);
                break;
            }
            
        //     BLACK_LIST 정보 > Start
            case PUSH_BLACK_LIST : {
            	builder.setTables(AppListField.AppList.TABLE_BLACK_LIST);
            	break;
            }
            
          // INFECTION_LIST 정보 > Start
            case PUSH_INFECTION_LIST : {
                builder.setTables(AppListField.AppList.TABLE_INFECTION_LIST);
                break;
            }
            
            case PUSH_INFECTION_LIST_SEARCH : {
                builder.setTables(AppListField.AppList.TABLE_INFECTION_LIST);

                // Yields a single row holding the number of infection_list rows that match the
                // selection.
                result = builder.query(db, new String[] { "COUNT(*)" }, selection,
                        selectionArgs, null, null, null);
                return result;
            }
            
            /*
             * 그 외의 항목
             */
            default: {
                FlkLogger.logTrace("No match for URI => " + uri);
                // Callers get a null cursor, not an exception, for unknown URIs.
                return null;
            }
        }
        
        /*
         * 모든 처리 이후에 db 쿼리
         */
        final Cursor cursor = builder.query(db, projection, selection,
                selectionArgs, null, null, sortOrder);
        // Lets this cursor be told to reload when notifyUriChange later signals this URI or the
        // root URI.
        cursor.setNotificationUri(getContext().getContentResolver(), uri);
        return cursor;
    }

    // Insert values to a table and return uri
    @Override
    public Uri insert(Uri uri, ContentValues values) {
    	FlkLogger.logTrace("Uri=> " + uri + ", Values=>" + values);
    	final int match = sURLMatcher.match(uri);
    	String table = null;
    	
    	// Only table-wide routes accept inserts; id and search URIs fall to default and return
    	// null.
    	switch(match) {
    		
    		case APP_LIST_SPAMCOP: {
    			table = AppListField.AppList.TABLE_SPAMCOP;
    			break;
    		}
    		
    		case APP_LIST_APP: {
    			table = AppListField.AppList.TABLE_APPLIST;
    			break;
    		}
    		
    		case SPAM_OEM_MSG_LIST 		: table = AppListField.SpamList.TABLE_OEM_MSG; 		break;
    		case SPAM_OEM_CALL_LOG_LIST : table = AppListField.SpamList.TABLE_OEM_CALLLOG; 	break;
    		case PUSH_LIST 				: table = AppListField.AppList.TABLE_PUSH_LIST; 	break;
    		case PUSH_BLACK_LIST 		: table = AppListField.AppList.TABLE_BLACK_LIST; 	break;
    		case PUSH_INFECTION_LIST 	: table = AppListField.AppList.TABLE_INFECTION_LIST; break;
    		default : {
    			FlkLogger.logTrace("No match for URI => " + uri);
    			return null;
    		}
    	}

    	final SQLiteDatabase db = databaseHelper.getWritableDatabase();
    	// SQLiteDatabase.insert returns -1 on failure, which the check below treats as failure.
    	final long id = db.insert(table, null, values);
    	
    	if ( id > 0 ) {
    		// For example, an insert on .../applist that produces row 12 returns .../applist/12,
    		// which matches the applist/# route.
    		Uri rowUri = Uri.parse(uri + "/" + id);
    		notifyUriChange(rowUri);
    		return rowUri;
    	} 
    	
		FlkLogger.logTrace("failed! => " + values);
    	
    	return null;
    }
    
    // Delete a record
    @Override
    public int delete(Uri uri, String userWhere, String[] whereArgs) {
        FlkLogger.logTrace("Uri=> " + uri + ", Selection=>" + userWhere);

    	final int match = sURLMatcher.match(uri);
    	String where = null;
    	String table = null;
    	
    	switch(match) {

    		case APP_LIST_SPAMCOP: {
    			table = AppListField.AppList.TABLE_SPAMCOP;
    			break;
    		}
    		
    		case APP_LIST_SPAMCOP_ID: {
    			where = AppListField.AppList._ID + "=" + uri.getLastPathSegment();
    			table = AppListField.AppList.TABLE_SPAMCOP;
    			break;
    		}
    		
    		case APP_LIST_APP: {
    			table = AppListField.AppList.TABLE_APPLIST;
    			break;
    		}
    		
    		case APP_LIST_APP_ID: {
    			where = AppListField.AppList._ID + "=" + uri.getLastPathSegment();
    			table = AppListField.AppList.TABLE_APPLIST;
    			break;
    		}
    		case SPAM_OEM_MSG_LIST 		: table = AppListField.SpamList.TABLE_OEM_MSG; 		 break;
    		case SPAM_OEM_CALL_LOG_LIST : table = AppListField.SpamList.TABLE_OEM_CALLLOG;   break;
    		case PUSH_LIST 				: table = AppListField.AppList.TABLE_PUSH_LIST; 	 break;
    		case PUSH_BLACK_LIST 		: table = AppListField.AppList.TABLE_BLACK_LIST; 	 break;
    		case PUSH_INFECTION_LIST 	: table = AppListField.AppList.TABLE_INFECTION_LIST; break;
    		default: {
    			FlkLogger.logTrace("No match for URI => " + uri);
    			return 0;
    		}
    	}
    	
    	// When both are present the caller's clause is parenthesised and ANDed with the id clause;
    	// when only one is present it is used alone.
    	final String selection = combineSelection(userWhere, where);
    	final SQLiteDatabase db = databaseHelper.getWritableDatabase();
    	int count = 0;
    	
    	try {
    	    // A null selection deletes every row in the table.
    	    count = db.delete(table, selection, whereArgs);
    	    // Zero rows deleted returns 0 without sending a notification.
    	    if ( count <= 0 ) {
    	        FlkLogger.logTrace("failed! => " + selection);
    	        return 0;
    	    }
    	} catch ( Exception excpt) {
    	    // SQL errors, such as a malformed caller selection, are logged and reported as 0 rows
    	    // rather than thrown.
    	    FlkLogger.logTrace("Exception! => " + excpt);
    	    return 0;
    	}
    	
    	if ( count > 0 ) {
    		notifyUriChange(uri);
    	}
    	
    	return count;
    }
    
    // Update values in a table.
    @Override
    public int update(Uri uri, ContentValues values, String userWhere, String[] selectionArgs) {
    	
        FlkLogger.logTrace("Uri=> " + uri + ", Selection=>" + userWhere + ", Values=>" + values);

    	final int match = sURLMatcher.match(uri);
    	String where = null;
    	int count = 0;
    	String table = null;
    	String id = null;
    	
    	switch(match) {
    	
    		case APP_LIST_SPAMCOP: table = AppListField.AppList.TABLE_SPAMCOP; break;
    		case APP_LIST_SPAMCOP_ID: {
    			id = uri.getLastPathSegment();
    			table = AppListField.AppList.TABLE_SPAMCOP;
    			break;
    		}
    		
    		case APP_LIST_APP:table = AppListField.AppList.TABLE_APPLIST; break;
    		case APP_LIST_APP_ID: {
    			id = uri.getLastPathSegment();
                FlkLogger.logTrace("Id=> " + id);
    			table = AppListField.AppList.TABLE_APPLIST;
    			break;
    		}
    		case SPAM_OEM_MSG_LIST 		: table = AppListField.SpamList.TABLE_OEM_MSG; 		 break;
    		case SPAM_OEM_CALL_LOG_LIST : table = AppListField.SpamList.TABLE_OEM_CALLLOG;   break;
    		case PUSH_LIST 				: table = AppListField.AppList.TABLE_PUSH_LIST; 	 break;
    		case PUSH_BLACK_LIST 		: table = AppListField.AppList.TABLE_BLACK_LIST; 	 break;
    		case PUSH_INFECTION_LIST 	: table = AppListField.AppList.TABLE_INFECTION_LIST; break;
    		default : {
    			FlkLogger.logTrace("No match for URI => " + uri);
    			return 0;
    		}
    	}
    	
    	// As in delete, an id route turns into an _id condition that is combined with the caller's
    	// clause.
    	if ( id != null ) {
    	    where = AppListField.AppList._ID + "=" + id;
    	}
    	
    	// The update runs on a copy of the caller's ContentValues.
    	values = new ContentValues(values);
    	where = combineSelection(userWhere, where);
    	final SQLiteDatabase db = databaseHelper.getWritableDatabase();
    	// A null where updates every row in the table.
    	count = db.update(table, values, where, selectionArgs);

    	if ( count < 0 ) {
    	    FlkLogger.logTrace("failed! => " + where);
    		return 0;
    	}
    	
    	// Observers are signalled only when at least one row changed.
    	if ( count > 0 ) {
    		notifyUriChange(uri);
    	}
    	
    	return count;
    }
    
    // Notify for data change.
    private void notifyUriChange(Uri uri) {
		// Notifies the exact URI, then the root URI. The second call also reaches observers
		// registered on other paths of this authority, such as cursors from the count or
		// table-wide routes.
		final ContentResolver cr = getContext().getContentResolver();
		cr.notifyChange(uri, null);
		cr.notifyChange(AppListField.AppList.CONTENT_URI, null);
	}

    /**
     * Example: ("name=?", "_id=5") gives "(name=?) AND _id=5". If selection1 is empty the result
     * is selection2, which may itself be null.
     */
    private static String combineSelection(String selection1, String selection2) {

    	if ( TextUtils.isEmpty(selection1) ) {
    		return selection2;
    	}
    	
    	if ( TextUtils.isEmpty(selection2) ) {
    	    return selection1;   
    	}
    	
    	// The caller's fragment is wrapped in parentheses, so an OR inside it cannot escape the id
    	// restriction.
    	return "(" + selection1 + ") AND " + selection2;
    }
    
    // Get MIME type.
    @Override
    public String getType(Uri uri) {
        
    	final int match = sURLMatcher.match(uri);
    	
    	switch(match) {
    	
    		// The id routes each denote a single row.
    		case APP_LIST_SPAMCOP_ID:
    		case APP_LIST_APP_ID:	    		
    			return VND_ANDROID_APPLIST;
    			
    		// The search routes are reported as directory types even though their cursor holds
    		// only a count.
    		case APP_LIST_APP_SEARCH:
    	        case APP_LIST_SPAMCOP_SEARCH:
    	        case APP_LIST_SPAMCOP:
    	        case APP_LIST_APP:
    	        case SPAM_OEM_MSG_LIST:
    	        case SPAM_OEM_CALL_LOG_LIST:
    	        case PUSH_LIST:
    	        case PUSH_BLACK_LIST:
    	        case PUSH_INFECTION_LIST:
    	        case PUSH_INFECTION_LIST_SEARCH:
    			return VND_ANDROID_DIR_APPLIST;
    			
    	}
    	
    	// Unmatched URIs have no MIME type.
    	return null;
    }

}
