package com.priralio.blocksmishing.provider;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.priralio.blocksmishing.AESCipher.HexAesCipher;
import com.priralio.blocksmishing.util.TraceLogger;

/**
 * Opens the app's SQLite database. The only body shown is the seeding of the spamcop table with a
 * fixed list of app entries.
 */
public class SpamcopDatabaseHelper extends SQLiteOpenHelper {

    // Seeds the spamcop table with the default app entries (type 4), names and packages stored encrypted.
    private void insertDefaultSpamcopEntries(SQLiteDatabase db) {
        // Writes a trace line before any insert runs, so the log shows the seeding was started
        // even if a later statement throws.
        TraceLogger.logTrace("CALL");

        // Each value is encrypted with HexAesCipher before it goes into the SQL text, so app_name
        // and package_name hold cipher text, not readable names. Any code that compares against
        // these columns must encrypt its search value the same way, or decrypt what it reads. A
        // lookup with a plain package name will not match these rows.
        db.execSQL("INSERT INTO spamcop (type, app_name,package_name) VALUES(4,'"
                + HexAesCipher.encrypt("U+스미싱차단") + "'"
                + ", '" + HexAesCipher.encrypt("com.priralio.blocksmishing") + "'" + ");");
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
        // The ampersand sits inside the quoted value only as plain text before encryption. SQL
        // gives it no special meaning, so it needs no escaping here.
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
        // The slash in this app name is part of the value that gets encrypted. Like every other
        // character in the name, it has no effect on the SQL text.
        db.execSQL("INSERT INTO spamcop (type, app_name,package_name) VALUES(4,'"
                + HexAesCipher.encrypt("통화/VoLTE 도우미") + "'"
                + ", '" + HexAesCipher.encrypt("lgt.call") + "'" + ");");
        db.execSQL("INSERT INTO spamcop (type, app_name,package_name) VALUES(4,'"
                + HexAesCipher.encrypt("Smart Wallet") + "'"
                + ", '" + HexAesCipher.encrypt("com.priralio.usimsvcm") + "'" + ");");
        // This entry and the one at line 114 have different package names, so the table keeps two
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
        // The app name here ends with a trailing space, and that space is encrypted along with the
        // name. A lookup that trims the name first will produce different cipher text and so will
        // not find this row.
        db.execSQL("INSERT INTO spamcop (type, app_name,package_name) VALUES(4,'"
                + HexAesCipher.encrypt("작업관리자 ") + "'"
                + ", '" + HexAesCipher.encrypt("com.lge.lmk") + "'" + ");");
        db.execSQL("INSERT INTO spamcop (type, app_name,package_name) VALUES(4,'"
                + HexAesCipher.encrypt("LG 인텔리전트 에이전트") + "'"
                + ", '" + HexAesCipher.encrypt("com.lge.ia") + "'" + ");");
        // This entry and the one at line 129 share the start of their app names and their package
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
        // This package name and the one at line 153 both start with "com.Wagle". They are still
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
        // This entry and the one at line 183 have app names that differ only by a suffix, and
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
        db.execSQL("INSERT INTO spamcop (type, app_name,package_name) VALUES(4,'"
                + HexAesCipher.encrypt("U스푼") + "'"
                + ", '" + HexAesCipher.encrypt("com.priralio.vpa") + "'" + ");");
    }
}
