/*
 * Defines the authority, content URIs, table names and column names used by AppListProvider. Each
 * URI is CONTENT_URI plus a path. AppListProvider's UriMatcher registers those same paths as
 * literal strings, so changing a path on only one side sends requests to the provider's no-match
 * branch.
 */
package com.priralio.blocksmishing.provider;

import android.net.Uri;
import android.provider.BaseColumns;

/**
 * Column definitions for the records in our database.
 */
public class AppListField {

    public interface BaseAppListColumns extends BaseColumns {
        /**
         * AppListProvider registers all of its matcher paths under this authority.
         */
        public static final String AUTHORITY = "com.priralio.blocksmishing.provider";
        public static final String _ID = "_id";
        /**
         * Root URI. AppListProvider notifies it after each write that changes rows, so observers
         * of the root hear about changes to any table.
         */
        public static final Uri CONTENT_URI = Uri.parse("content://" + AUTHORITY);
    };

    public static final class AppList implements BaseAppListColumns {

        public static final String TABLE_APPLIST = "app_list";
        public static final Uri APPLIST_CONTENT_URI = Uri.parse(CONTENT_URI + "/applist");

        public static final String APP_NAME = "app_name";
        public static final String PACKAGE_NAME = "package_name";
        public static final String APP_INTENT = "intent";
        public static final String TYPE = "type";
        public static final String APP_PRIORITY = "priority";
        public static final String APP_PERMISSION = "permission";

        public static final int APPLIST_USER_LIST = 0;
        public static final int APPLIST_BLACK_LIST = 1;
        public static final int APPLIST_WHITE_LIST = 2;
        /**
         * A query on this path returns only a one-row COUNT(*) of the matching app_list rows, not
         * the rows themselves.
         */
        public static final Uri SEARCH_APPLIST_CONTENT_URI = Uri.parse(CONTENT_URI + "/applist_search");

        //Push List
        public static final String TABLE_PUSH_LIST = "push_list";
        /**
         * The push, black list and infection list paths take no trailing id, so single rows there
         * can be picked only by selection.
         */
        public static final Uri PUSH_PUSHLIST_CONTENT_URI = Uri.parse(CONTENT_URI + "/pushlist");
        
        //Black List
        public static final String BLACK_LIST = "black_list";
        public static final String EVENT_ID = "event_id";
        public static final String PUSH_ACT = "act";
        public static final String PUSH_DATE = "push_date";
        
        public static final Uri PUSH_BLACKLIST_CONTENT_URI = Uri.parse(CONTENT_URI + "/blacklist");
        /**
         * Holds the same string as BLACK_LIST; AppListProvider uses this constant for the table.
         */
        public static final String TABLE_BLACK_LIST = "black_list";
        
        //Infection List
        public static final Uri PUSH_INFECTIONLIST_CONTENT_URI = Uri.parse(CONTENT_URI + "/infectionlist");
        /**
         * A query on this path returns only a COUNT(*) over infection_list.
         */
        public static final Uri SEARCH_INFECTIONLIST_CONTENT_URI = Uri.parse(CONTENT_URI + "/infectionlist_search");
        
        //spamCop
        public static final String TABLE_SPAMCOP = "spamcop";
        public static final Uri SPAMCOP_CONTENT_URI = Uri.parse(CONTENT_URI + "/spamcop");
        /**
         * A query on this path returns only a COUNT(*) over spamcop; plain and id queries go
         * through SPAMCOP_CONTENT_URI.
         */
        public static final Uri SEARCH_SPAMCOP_CONTENT_URI = Uri.parse(CONTENT_URI + "/spamcop_search");
        
        /**
         * Backs both PUSH_INFECTIONLIST_CONTENT_URI and SEARCH_INFECTIONLIST_CONTENT_URI in the
         * provider.
         */
        public static final String TABLE_INFECTION_LIST = "infection_list";
    };

    /**
     * Shares the authority, CONTENT_URI and _ID with AppList through BaseAppListColumns.
     */
    public static final class SpamList implements BaseAppListColumns {
        /*******************************
         * 스팸 메시지 정보 테이블
         ******************************/
        public static final String TABLE_SPAM_MESSAGE = "spam_msg";

        public static final String CONTACT_NAME = "contact_name";
        public static final String CONTACT_ID = "contact_id";
        public static final String BODY = "body";
        public static final String MSG_TYPE = "msg_type";
        public static final String MSG_DATE = "msg_date";
        public static final String CALLBACK = "callback";

        /****************************
         * 스팸 공지 정보
         **************************/
        public static final String TABLE_SPAM_NOTICE = "spam_notice";

        public static final String DUAL_CHECK = "dual_check";// 이중확인 유무

        /*******************************
         * 차단 목록 테이블
         *********************/
        public static final String TABLE_BLOCK_LIST = "block_list";

        /* OEM DB fields */
        public static final String TABLE_OEM_MSG = "oem_msg";
        public static final String TABLE_OEM_CALLLOG = "oem_calllog";
        public static final String TABLE_ALLOW_LIST = "allow_list";
        public static final String TABLE_SEARCH_MSG = "search_msg";
        /**
         * The provider maps this path to the oem_msg table, with no id form.
         */
        public static final Uri OEM_MSG_CONTENT_URI = Uri.parse(CONTENT_URI + "/oem_msglist");

        /**
         * The provider maps this path to the oem_calllog table, with no id form.
         */
        public static final Uri OEM_CALL_LOG_CONTENT_URI = Uri.parse(CONTENT_URI + "/oem_callloglist");
        public static final String CALLLOG_DATE 	= "clog_date";
        public static final String CALLLOG_TYPE 	= "clog_type";
    }
}
