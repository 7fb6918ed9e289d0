/*
 * Keeps the app's local SQLite store as twelve tables, most of them tagged per row with a company
 * code: company settings, keywords, logins, preferences, profile, permission flags, validity
 * settings, statement history, retailers and chat credentials. Callers hand in helper objects, and
 * each write method turns them into ContentValues; most insert methods first count the rows for
 * the company code and then either insert or update, so they act as upserts keyed by that code.
 * Read methods run a parameterised query, walk the cursor and build new helper objects or strings,
 * and single-value getters keep the value from the last matching row and return null when none
 * match. The status flag and the default company are changed only in the row whose id is 1, so the
 * matching insert must have run first. Most methods open the database, do one job and close it
 * again, and raising the version drops and rebuilds every table.
 */
package com.lanbefen.rechargeapp.helper;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class MyRechargeDatabase extends SQLiteOpenHelper {

    /**
     * Name of the database file that SQLiteOpenHelper creates and opens.
     */
    public static final String DATABASE_NAME = "recharge";
    /**
     * Raising this number makes SQLiteOpenHelper call onUpgrade on the next open, which drops
     * every table below and recreates them empty, so all stored companies, logins and history are
     * lost.
     */
    public static final int DATABASE_VERSION = 4;
    /**
     * Table holding one integer flag; getStatus, insertStatus, updateStatus and statusCounter are
     * the methods that read or write it.
     */
    public static final String TABLE_STATUS = "status_table";
    public static final String S_ID = "s_id";
    public static final String STATUS_FLAG = "status_flag";
    /**
     * Keyword table linking a keyword to its description and type per company code;
     * fetchMobileOperator lists descriptions, and getKeyword and getOperatorAccKeyword translate
     * in either direction.
     */
    public static final String TABLE_KEYWORD = "table_keyword";
    public static final String KEY_ID = "key_id";
    /**
     * fetchMobileOperator, getKeyword and getOperatorAccKeyword spell this column as the literal
     * cc inside their SQL, so changing the value here also needs those query strings changed.
     */
    public static final String COMPANY_CODE = "cc";
    public static final String KEYWORD = "keyword";
    public static final String DESCRIPTION = "description";
    /**
     * Declared TEXT, yet fetchMobileOperator compares it with an integer literal; SQLite applies
     * TEXT affinity to the literal, so type = 2 matches a stored "2".
     */
    public static final String TYPE = "type";
    public static final String STATUS = "status";
    /**
     * Company settings table; rows are found by code (getCompanyInfo, updateCompanyDetails), by
     * name (getCompanyInfoByName, getDefCode), or counted by auth code (counter).
     */
    public static final String TABLE_COMPANY = "table_company";
    public static final String COM_ID = "cid";
    public static final String COM_CODE = "ccode";
    public static final String COM_NAME = "c_name";
    public static final String COM_CONTACT = "c_contact";
    public static final String COM_HELPLINE = "c_helpline";
    public static final String COM_EMAIL = "c_email";
    public static final String COM_LOGO = "c_logo";
    public static final String COM_BASE_URL = "c_url";
    public static final String COM_AUTH_CODE = "c_auth_code";
    /**
     * The five server columns get a default of 0 in onCreate, but insertCompany always puts all
     * five keys, so the default only fills rows written without them.
     */
    public static final String COM_SERVER1 = "c_server1";
    public static final String COM_SERVER2 = "c_server2";
    public static final String COM_SERVER3 = "c_server3";
    public static final String COM_SERVER4 = "c_server4";
    public static final String COM_SERVER5 = "c_server5";

    public static final String COM_RECHARGE_LINK = "c_recharge_link";
    public static final String COM_COMPLAIN_LINK = "c_complain_link";
    public static final String COM_HELP_URL = "c_help_url";
    public static final String COM_START_DATE = "c_start_date";
    public static final String COM_END_DATE = "c_end_date";
    public static final String COM_BALANCE_LINK = "c_balance_link";

    /**
     * Login table, one row per user name and company code pair as kept by insertLoginDetails;
     * logoutUser clears it per company.
     */
    public static final String TABLE_LOGIN = "login";
    public static final String LOG_ID = "log_id";
    public static final String LOG_COMP_CODE = "log_comp_code";
    public static final String LOG_USER = "log_user_name";
    public static final String LOG_PASSWORD = "log_password";
    public static final String LOG_PIN = "log_pin";
    /**
     * Holds the chosen default company; updateDefaultComp changes only the row whose def_id is 1,
     * while getDefaultComp returns the code of the last row it reads.
     */
    public static final String TABLE_DEF_COMP = "default_company";
    public static final String DEF_ID = "def_id";
    public static final String DEF_COM_CODE = "def_com_code";
    public static final String DEF_COM_NAME = "def_com_name";
    /**
     * Preferences table, one row per company code as kept by insertPreference; getPhoneNo and
     * getPref read the same value column.
     */
    public static final String TABLE_PREFERENCE = "preferences";
    public static final String PREFF_ID = "pref_id";
    public static final String PREF_COMP_CODE = "pref_comp_code";
    public static final String PREFF_DEFAULT = "pref_default";
    public static final String PREFF_VALUE = "pref_value";

    /**
     * Profile table, one row per company code; insertProfile writes it, setBalance rewrites only
     * the balance, logoutUser deletes it.
     */
    public static final String TABLE_PROFILE = "profile";
    public static final String PROFILE_ID = "prof_id";
    public static final String PROFILE_COMPANY = "prof_company";
    public static final String PROFILE_NAME = "prof_name";
    public static final String PROFILE_TYPE = "prof_type";
    public static final String PROFILE_BALANCE = "prof_balance";
    public static final String PROFILE_COMP_CODE = "prof_comp_code";

    /**
     * Per-company permission flags stored as integers; insertOperation writes them, getOperation
     * returns them.
     */
    public static final String TABLE_OPERATION_CONTROLLER = "operation_controller";
    public static final String OPERATION_ID = "operation_id";
    public static final String OPERATION_DEFAULT_COMPANY = "operation_default_code";
    public static final String OPERATION_RECHARGE_ALLOWED = "operation_recharge";
    public static final String OPERATION_CREATE_RETAILER = "operation_create_retailer";
    public static final String OPERATION_CREATE_DISTRIBUTOR = "operation_create_distributor";
    public static final String OPERATION_ROW_TRANSCATION = "operation_raw_transcation";

    /**
     * Per-company validity and display settings; insertStatusValidator writes all four values, and
     * updateHistoryDays and updateValidateStatus each change one column.
     */
    public static final String TABLE_STATUS_HOLDER = "status_holder";
    public static final String STATUS_HOLDER_ID = "status_id";
    public static final String STATUS_VALID = "status_valid";
    public static final String STATUS_CONTACT_BUTTON = "status_contact_button";
    public static final String STATUS_HISTORY_DURATION = "log_history_duration";
    public static final String STATUS_WARNING_MESSAGE = "status_warning_message";
    public static final String STATUS_DEFAULT_CODE = "status_default_code";

    /**
     * Statement history; upserts and single deletes identify a row by company code plus
     * transaction id, while deleteAboveData works on the row key _s_id.
     */
    public static final String TABLE_MY_STATEMENT = "my_statements";
    public static final String MY_STATEMENT_T_ID = "my_tid";
    public static final String MY_STATMENTS_DATE = "my_date";
    public static final String MY_STATMENTS_KEYWORD = "my_keyword";
    public static final String MY_STATEMENTS_CUSTOMER = "my_customer";
    public static final String MY_STATEMENTS_AMOUNT = "my_amount";
    public static final String MY_BALANCE = "my_balance";
    public static final String MY_RESPONSE = "my_response";
    public static final String MY_REFUND = "my_refund";
    public static final String MY_PREVIOUS = "my_previous";
    public static final String MY_DUPLICATE = "my_duplicate";
    public static final String MY_STATMENT_DEF_CODE = "my_default_code";
    /**
     * Autoincrement primary key of the statement table, separate from the transaction id in
     * my_tid; deleteAboveData uses it so rows that share a transaction id are still told apart.
     */
    public static final String MY_STATMENT_ID = "_s_id";
    public static final String MY_FAILED = "my_failed";

    /**
     * Retailer table; insertRetailer matches on company code alone, so it adds at most one row per
     * code.
     */
    public static final String TABLE_RETAILER = "my_retailers";
    public static final String RETAILER_ID = "_retailer_id";
    public static final String RETAILER_NAME = "retailer_name";
    public static final String RETAILER_COM_NAME = "retailer_com_name";
    public static final String RETAILER_CONTACT = "retailer_contact";
    public static final String RETAILER_BALANCE = "retailer_balance";
    public static final String RETAILER_DEFAULT_CODE = "retailer_default_code";

    /**
     * Chat account credentials per company code; gtalkInsert upserts, getGtalkInfo reads,
     * deleteGtalkAccount deletes and Gtalk_login_checker counts.
     */
    public static final String TABLE_GTALK = "my_gtalk";
    public static final String GTALK_ID = "gtalk_id";
    public static final String GTALK_NAME = "gtalk_name";
    public static final String GTALK_PASSWORD = "gtalk_password";
    public static final String GTALK_DEF_CODE = "gtalk_def_code";

    /**
     * Nothing is opened here; SQLiteOpenHelper creates or upgrades the file on the first
     * getReadableDatabase or getWritableDatabase call, running onCreate or onUpgrade at that
     * point.
     */
    public MyRechargeDatabase(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    /**
     * Runs when the database file does not exist yet and builds all twelve tables in one pass;
     * each statement is assembled from the column constants above, so the schema and the queries
     * use the same names.
     */
    @Override
    public void onCreate(SQLiteDatabase db) {
        // The flag defaults to 0, the same value getStatus returns when the table is empty.
        String CREATE_STATUS_TABLE = "CREATE TABLE " + TABLE_STATUS + " (" + S_ID +
                " INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL UNIQUE DEFAULT 1, " + STATUS_FLAG + " INTEGER NOT NULL DEFAULT 0)";

        String CREATE_KEYWORD_TABLE = " CREATE TABLE " + TABLE_KEYWORD + " ( " + KEY_ID + " INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL DEFAULT 1," +
                COMPANY_CODE + " TEXT , " + KEYWORD + " TEXT , " + DESCRIPTION + " TEXT , " + TYPE + " TEXT , " + STATUS + " TEXT )";

        // Start and end dates are declared DATE, which SQLite gives NUMERIC affinity; they are
        // read back with getString in getCompanyInfo and getCompanyInfoByName.
        String CREATE_COMPANY_TABLE = "CREATE TABLE " + TABLE_COMPANY + " (" + COM_ID + " INTEGER PRIMARY KEY  NOT NULL DEFAULT 1, " +
                COM_CODE + " TEXT , " + COM_NAME + " TEXT , " + COM_CONTACT + " TEXT , " + COM_HELPLINE + " TEXT , " + COM_EMAIL + " TEXT , " +
                COM_LOGO + " TEXT , " + COM_BASE_URL + " TEXT , " + COM_AUTH_CODE + " TEXT , " + COM_SERVER1 + " TEXT DEFAULT 0 , " +
                COM_SERVER2 + " TEXT DEFAULT 0 , " + COM_SERVER3 + " TEXT DEFAULT 0 , " + COM_SERVER4 + " TEXT DEFAULT 0 , " +
                COM_SERVER5 + " TEXT DEFAULT 0 , " + COM_RECHARGE_LINK + " TEXT , " + COM_COMPLAIN_LINK + " TEXT , " +
                COM_HELP_URL + " TEXT , " + COM_START_DATE + " DATE , " + COM_END_DATE + " DATE , " +
                COM_BALANCE_LINK + " TEXT )";

        String CREATE_LOGIN_TABLE = "CREATE TABLE " + TABLE_LOGIN + " (" + LOG_ID + " INTEGER PRIMARY KEY AUTOINCREMENT DEFAULT 1, " +
                LOG_COMP_CODE + " TEXT, " + LOG_USER + " TEXT, " + LOG_PASSWORD + " TEXT, " + LOG_PIN + " TEXT) ";

        String CREATE_DEFAULT_TABLE = "CREATE TABLE " + TABLE_DEF_COMP + " (" + DEF_ID + " INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL DEFAULT 1, " +
                DEF_COM_CODE + " TEXT, " + DEF_COM_NAME + " TEXT )";

        String CREATE_PREF_TABLE = " CREATE TABLE " + TABLE_PREFERENCE + " (" + PREFF_ID + " INTEGER PRIMARY KEY AUTOINCREMENT DEFAULT 1, " +
                PREF_COMP_CODE + " TEXT, " + PREFF_DEFAULT + " TEXT, " + PREFF_VALUE + " TEXT) ";

        // Balance is the only REAL column in the schema; it is written as a float by insertProfile
        // and setBalance and read back with getFloat in getProfile.
        String CREATE_PROF_TABLE = " CREATE TABLE " + TABLE_PROFILE + " (" + PROFILE_ID + " INTEGER PRIMARY KEY AUTOINCREMENT DEFAULT 1, " +
                PROFILE_COMPANY + " TEXT, " + PROFILE_NAME + " TEXT, " + PROFILE_COMP_CODE + " TEXT, " +
                PROFILE_BALANCE + " REAL, " + PROFILE_TYPE + " TEXT) ";

        String CREATE_OPERATION_TABLE = " CREATE TABLE " + TABLE_OPERATION_CONTROLLER + " (" + OPERATION_ID + " INTEGER PRIMARY KEY AUTOINCREMENT DEFAULT 1, " +
                OPERATION_DEFAULT_COMPANY + " TEXT, " + OPERATION_RECHARGE_ALLOWED + " INTEGER, " + OPERATION_CREATE_RETAILER + " INTEGER, " +
                OPERATION_CREATE_DISTRIBUTOR + " INTEGER, " + OPERATION_ROW_TRANSCATION + " INTEGER) ";

        // History duration and warning message default to 1 for rows inserted without them, though
        // insertStatusValidator always supplies both.
        String CREATE_STATUS_HOLDER_TABLE = "CREATE TABLE " + TABLE_STATUS_HOLDER + " ( " + STATUS_HOLDER_ID + " INTEGER PRIMARY KEY AUTOINCREMENT DEFAULT 1, " +
                STATUS_VALID + " INTEGER , " + STATUS_CONTACT_BUTTON + " INTEGER , " + STATUS_HISTORY_DURATION + " INTEGER DEFAULT 1 ," + STATUS_WARNING_MESSAGE + " INTEGER DEFAULT 1 ," +
                STATUS_DEFAULT_CODE + " TEXT) ";

        // The transaction id is INTEGER while amounts, balances and flags are TEXT, so sorting on
        // my_tid is numeric and ORDER BY my_tid DESC puts 1000 above 999.
        String CREATE_MY_STATEMENT_TABLE = "CREATE TABLE " + TABLE_MY_STATEMENT + " ( " + MY_STATMENT_ID + " INTEGER PRIMARY KEY AUTOINCREMENT DEFAULT 1, " +
                MY_STATEMENT_T_ID + " INTEGER , " + MY_STATMENTS_DATE + " DATE , " + MY_STATMENTS_KEYWORD + " TEXT , " + MY_STATEMENTS_CUSTOMER + " TEXT , " + MY_STATEMENTS_AMOUNT + " TEXT , " + MY_BALANCE + " TEXT , " +
                MY_RESPONSE + " TEXT , " + MY_REFUND + " TEXT , " + MY_PREVIOUS + " TEXT , " + MY_DUPLICATE + " TEXT , " + MY_STATMENT_DEF_CODE + " TEXT , " +
                MY_FAILED + " TEXT) ";

        String CREATE_RETAILER_TABLE = "CREATE TABLE " + TABLE_RETAILER + " ( " + RETAILER_ID + " INTEGER PRIMARY KEY AUTOINCREMENT DEFAULT 1, " +
                RETAILER_DEFAULT_CODE + " TEXT , " + RETAILER_NAME + " TEXT , " + RETAILER_COM_NAME + " TEXT , " +
                RETAILER_CONTACT + " TEXT , " + RETAILER_BALANCE + " TEXT) ";

        String CREATE_GTALK_TABLE = "CREATE TABLE " + TABLE_GTALK + " ( " + GTALK_ID + " INTEGER PRIMARY KEY AUTOINCREMENT DEFAULT 1, " +
                GTALK_DEF_CODE + " TEXT , " + GTALK_NAME + " TEXT , " + GTALK_PASSWORD + " TEXT) ";

        db.execSQL(CREATE_STATUS_TABLE);
        db.execSQL(CREATE_KEYWORD_TABLE);
        db.execSQL(CREATE_COMPANY_TABLE);
        db.execSQL(CREATE_LOGIN_TABLE);
        db.execSQL(CREATE_DEFAULT_TABLE);
        db.execSQL(CREATE_PREF_TABLE);
        db.execSQL(CREATE_PROF_TABLE);
        db.execSQL(CREATE_OPERATION_TABLE);
        db.execSQL(CREATE_STATUS_HOLDER_TABLE);
        db.execSQL(CREATE_MY_STATEMENT_TABLE);
        db.execSQL(CREATE_RETAILER_TABLE);
        db.execSQL(CREATE_GTALK_TABLE);

    }

    /**
     * Does not migrate any data: whatever oldVersion and newVersion are, every table is dropped
     * and onCreate rebuilds them at the current schema.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // IF EXISTS lets each drop succeed even when an older schema never had that table.
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_STATUS);
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_KEYWORD);
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_COMPANY);
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_DEF_COMP);
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_LOGIN);
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_PREFERENCE);
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_PROFILE);
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_OPERATION_CONTROLLER);
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_STATUS_HOLDER);
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_MY_STATEMENT);
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_RETAILER);
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_GTALK);

        // Recreates the same twelve tables that were just dropped, so the database is usable again
        // but empty.
        onCreate(db);
    }

    /**
     * Returns the flag of the last row the cursor visits, or 0 when the table is empty; with the
     * single row that updateStatus targets, that is the stored flag.
     */
    public int getStatus() {
        SQLiteDatabase db = this.getWritableDatabase();
        int statusFlag = 0;
        String SELECT_STATEMENT = "SELECT " + STATUS_FLAG + " FROM " + TABLE_STATUS;
        Cursor cursor = db.rawQuery(SELECT_STATEMENT, null);
        // moveToFirst is false on an empty result, so the loop is skipped and the initial 0 is
        // returned.
        if (cursor.moveToFirst()) {
            do {
                statusFlag = cursor.getInt(cursor.getColumnIndex(STATUS_FLAG));
            } while (cursor.moveToNext());
        }
        cursor.close();
        return statusFlag;
    }

    /**
     * Plain insert with no duplicate check, so calling it twice with the same keyword adds two
     * rows; deleteKeyword removes all rows of a company code.
     */
    public void insertkeywords(KeywordHelper keywordHelper) {
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put(COMPANY_CODE, keywordHelper.getCc());
        values.put(KEYWORD, keywordHelper.getKeyword());
        values.put(DESCRIPTION, keywordHelper.getDescription());
        values.put(TYPE, keywordHelper.getType());
        values.put(STATUS, keywordHelper.getStatus());
        db.insert(TABLE_KEYWORD, null, values);
        db.close();
    }

    /**
     * Plain insert with no check on the company code, so a second call for the same code adds
     * another row, and getCompanyInfo would then return both.
     */
    public void insertCompany(CompanyHelper social) {
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put(COM_CODE, social.getCom_code());
        values.put(COM_NAME, social.getCom_name());
        values.put(COM_CONTACT, social.getCom_contact());
        values.put(COM_HELPLINE, social.getCom_helpline());
        values.put(COM_EMAIL, social.getCom_email());
        values.put(COM_LOGO, social.getCom_logo());
        values.put(COM_BASE_URL, social.getCom_url());
        values.put(COM_AUTH_CODE, social.getCom_auth());
        values.put(COM_SERVER1, social.getCom_server1());
        values.put(COM_SERVER2, social.getCom_server2());
        values.put(COM_SERVER3, social.getCom_server3());
        values.put(COM_SERVER4, social.getCom_server4());
        values.put(COM_SERVER5, social.getCom_server5());
        values.put(COM_RECHARGE_LINK, social.getCom_recharge_link());
        values.put(COM_COMPLAIN_LINK, social.getCom_complain_link());
        values.put(COM_HELP_URL, social.getCom_help_link());
        values.put(COM_BALANCE_LINK, social.getCom_balance_link());
        values.put(COM_START_DATE, social.getStart_Date());
        values.put(COM_END_DATE, social.getEnd_Date());
        db.insert(TABLE_COMPANY, null, values);
        db.close();
    }

    /**
     * Builds one CompanyHelper per row whose code matches, copying every column; an unknown code
     * gives an empty list, not null.
     */
    public List<CompanyHelper> getCompanyInfo(String com_code) {
        List<CompanyHelper> com_code1 = new ArrayList<>();
        SQLiteDatabase sqLiteDatabase = this.getReadableDatabase();
        String selectstatement = "SELECT * FROM " + TABLE_COMPANY + " WHERE " + COM_CODE + " = ?";
        // String.valueOf turns a null code into the text "null", so a null argument searches for
        // that literal instead of reaching rawQuery as a null bind value.
        Cursor cursor = sqLiteDatabase.rawQuery(selectstatement, new String[]{String.valueOf(com_code)});
        while (cursor.moveToNext()) {
            CompanyHelper helper = new CompanyHelper();
            helper.setCom_balance_link(cursor.getString(cursor.getColumnIndex(COM_BALANCE_LINK)));
            helper.setCom_auth(cursor.getString(cursor.getColumnIndex(COM_AUTH_CODE)));
            helper.setCom_code(cursor.getString(cursor.getColumnIndex(COM_CODE)));
            helper.setCom_complain_link(cursor.getString(cursor.getColumnIndex(COM_COMPLAIN_LINK)));
            helper.setCom_contact(cursor.getString(cursor.getColumnIndex(COM_CONTACT)));
            helper.setCom_email(cursor.getString(cursor.getColumnIndex(COM_EMAIL)));
            helper.setCom_help_link(cursor.getString(cursor.getColumnIndex(COM_HELP_URL)));
            helper.setCom_helpline(cursor.getString(cursor.getColumnIndex(COM_HELPLINE)));
            helper.setCom_logo(cursor.getString(cursor.getColumnIndex(COM_LOGO)));
            helper.setCom_name(cursor.getString(cursor.getColumnIndex(COM_NAME)));
            helper.setCom_recharge_link(cursor.getString(cursor.getColumnIndex(COM_RECHARGE_LINK)));
            helper.setCom_server1(cursor.getString(cursor.getColumnIndex(COM_SERVER1)));
            helper.setCom_server2(cursor.getString(cursor.getColumnIndex(COM_SERVER2)));
            helper.setCom_server3(cursor.getString(cursor.getColumnIndex(COM_SERVER3)));
            helper.setCom_server4(cursor.getString(cursor.getColumnIndex(COM_SERVER4)));
            helper.setCom_server5(cursor.getString(cursor.getColumnIndex(COM_SERVER5)));
            helper.setCom_url(cursor.getString(cursor.getColumnIndex(COM_BASE_URL)));
            helper.setStart_Date(cursor.getString(cursor.getColumnIndex(COM_START_DATE)));
            helper.setEnd_Date(cursor.getString(cursor.getColumnIndex(COM_END_DATE)));
            com_code1.add(helper);
        }
        sqLiteDatabase.close();
        return com_code1;
    }

    /**
     * A keyword_type of 0 lists the descriptions of every keyword of the company; any other value
     * limits the list to that type. The two branches cover every int, so selectQuery is always set
     * before use.
     */
    public List<String> fetchMobileOperator(int keyword_type, String comp_code) {
        List<String> list = new ArrayList<>();
        String selectQuery = null;
        if (keyword_type != 0) {
            // The int is written straight into the SQL, so the text can only hold digits and an
            // optional minus sign; for keyword_type 3 the clause reads WHERE type = 3 AND cc = ?.
            selectQuery = "SELECT  * FROM " + TABLE_KEYWORD + " WHERE " + TYPE + " = " + Integer.toString(keyword_type) + " AND cc = ?";
        } else if (keyword_type == 0) {
            selectQuery = "SELECT  * FROM " + TABLE_KEYWORD + " WHERE cc = ?";
        }

        SQLiteDatabase database = this.getReadableDatabase();
        Cursor cursor = database.rawQuery(selectQuery, new String[]{String.valueOf(comp_code)});

        // With no ORDER BY, descriptions come back in the order SQLite returns them, duplicates
        // included.
        while (cursor.moveToNext()) {
            list.add(cursor.getString(cursor.getColumnIndex(DESCRIPTION)));
        }
        database.close();

        return list;
    }

    /**
     * Returns the preference value of the last matching row, or null when the company has no
     * preference row; it reads the column that insertPreference fills from getValue.
     */
    public String getPhoneNo(String def_comp_code) {
        String phone_no = null;
        String SELECTSTATEMENT = "SELECT " + PREFF_VALUE + " FROM " + TABLE_PREFERENCE + " WHERE " + PREF_COMP_CODE + "= ?";
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.rawQuery(SELECTSTATEMENT, new String[]{String.valueOf(def_comp_code)});
        while (cursor.moveToNext()) {
            phone_no = cursor.getString(cursor.getColumnIndex(PREFF_VALUE));
        }
        db.close();
        return phone_no;
    }

    /**
     * Adds a new status row with the given flag, while updateStatus only changes the row whose
     * s_id is 1; statusCounter reports how many rows exist.
     */
    public void insertStatus(int status_flag) {
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put(STATUS_FLAG, status_flag);
        db.insert(TABLE_STATUS, null, values);
        db.close();
    }

    public void updateStatus(int status_flag) {
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put(STATUS_FLAG, status_flag);
        // When no row has s_id 1 the update matches nothing and the flag stays as it was.
        db.update(TABLE_STATUS, values, S_ID + " = ?", new String[]{String.valueOf(1)});
        db.close();
    }

    /**
     * Upserts by user name and company code: a new pair inserts all four fields, and an existing
     * pair only gets a new password and pin.
     */
    public void insertLoginDetails(LoginHelper loginHelper) {
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues values = new ContentValues();
        String select_login = " SELECT * FROM " + TABLE_LOGIN + " WHERE " + LOG_USER + " = ?" + " AND " + LOG_COMP_CODE + "= ?";
        Cursor cursor = db.rawQuery(select_login, new String[]{String.valueOf(loginHelper.getUser_name()), String.valueOf(loginHelper.getComp_code())});
        // getCount is 0 for a new pair and the else-if covers every other count, so exactly one
        // branch runs; if duplicate rows exist, the update rewrites all of them.
        if (cursor.getCount() <= 0) {

            values.put(LOG_USER, loginHelper.getUser_name());
            values.put(LOG_PASSWORD, loginHelper.getPassword());
            values.put(LOG_PIN, loginHelper.getPin());
            values.put(LOG_COMP_CODE, loginHelper.getComp_code());
            db.insert(TABLE_LOGIN, null, values);

        } else if (cursor.getCount() >= 1) {

            values.put(LOG_PASSWORD, loginHelper.getPassword());
            values.put(LOG_PIN, loginHelper.getPin());
            db.update(TABLE_LOGIN, values, LOG_USER + "= ? AND " + LOG_COMP_CODE + " =?", new String[]{loginHelper.getUser_name(), loginHelper.getComp_code()});
        }
        cursor.close();
        db.close();
    }

    /**
     * Upserts one preference per company code: with no row a full insert runs, otherwise every row
     * of that code gets the new default and value while the code itself stays unchanged.
     */
    public void insertPreference(PreferenceHelper helper) {
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues values = new ContentValues();
        String SELECT_PREF = " SELECT * FROM " + TABLE_PREFERENCE + " WHERE " + PREF_COMP_CODE + "= ? ";
        Cursor cursor = db.rawQuery(SELECT_PREF, new String[]{String.valueOf(helper.getDef_code())});
        if (cursor.getCount() <= 0) {
            values.put(PREFF_DEFAULT, helper.getPref());
            values.put(PREFF_VALUE, helper.getValue());
            values.put(PREF_COMP_CODE, helper.getDef_code());
            db.insert(TABLE_PREFERENCE, null, values);
        } else {
            // The WHERE value is the same code the count query used, so the update reaches exactly
            // the rows the count found.
            String comp_code = helper.getDef_code();
            values.put(PREFF_DEFAULT, helper.getPref());
            values.put(PREFF_VALUE, helper.getValue());
            db.update(TABLE_PREFERENCE, values, PREF_COMP_CODE + " = ?", new String[]{comp_code});
        }
        db.close();
    }

    /**
     * Translates a description back to its keyword within one company; with several matches the
     * last row wins, and null comes back when none match.
     */
    public String getKeyword(String keyword, String com_code) {
        SQLiteDatabase database = this.getReadableDatabase();
        String keyword1 = null;
        String selectStatement2 = "SELECT " + KEYWORD + " FROM " + TABLE_KEYWORD + " WHERE " + DESCRIPTION + " = ? AND cc = ?";
        Cursor cursor = database.rawQuery(selectStatement2, new String[]{String.valueOf(keyword), String.valueOf(com_code)});
        while (cursor.moveToNext()) {
            keyword1 = cursor.getString(cursor.getColumnIndex(KEYWORD));
        }
        database.close();
        return keyword1;
    }

    /**
     * Reverse of getKeyword: finds the description for a keyword within a company, the last match
     * winning and null when there is none.
     */
    public String getOperatorAccKeyword(String keyword, String comp_code) {
        SQLiteDatabase database = this.getReadableDatabase();
        String Desc = null;
        String sele = "SELECT " + DESCRIPTION + " FROM " + TABLE_KEYWORD + " WHERE " + KEYWORD + " = ? AND cc = ?";
        Cursor cursor = database.rawQuery(sele, new String[]{String.valueOf(keyword), String.valueOf(comp_code)});

        while (cursor.moveToNext()) {
            Desc = cursor.getString(cursor.getColumnIndex(DESCRIPTION));
        }
        database.close();
        return Desc;
    }

    /**
     * Only user name, pin and password are selected, so the returned LoginHelper objects carry no
     * company code; an unknown code gives an empty list.
     */
    public List<LoginHelper> getLogin(String comp_code) {
        List<LoginHelper> list = new ArrayList<>();

        SQLiteDatabase database = this.getReadableDatabase();
        String selectStatement = "SELECT " + LOG_USER + ", " + LOG_PIN + ", " + LOG_PASSWORD + " FROM " + TABLE_LOGIN + " WHERE " + LOG_COMP_CODE + "= ?";
        Cursor cursor = database.rawQuery(selectStatement, new String[]{String.valueOf(comp_code)});
        while (cursor.moveToNext()) {
            LoginHelper loginHelper = new LoginHelper();
            loginHelper.setUser_name(cursor.getString(cursor.getColumnIndex(LOG_USER)));
            loginHelper.setPin(cursor.getString(cursor.getColumnIndex(LOG_PIN)));
            loginHelper.setPassword(cursor.getString(cursor.getColumnIndex(LOG_PASSWORD)));
            list.add(loginHelper);
        }
        database.close();
        return list;
    }

    /**
     * Returns the default flag and value of each preference row of the company; insertPreference
     * adds at most one row per code, so the list normally holds zero or one entry.
     */
    public List<PreferenceHelper> getPref(String comp_code) {

        List<PreferenceHelper> helpers = new ArrayList<>();
        SQLiteDatabase database = getReadableDatabase();
        String selectstatement = "SELECT " + PREFF_DEFAULT + ", " + PREFF_VALUE + " FROM " + TABLE_PREFERENCE + " WHERE " + PREF_COMP_CODE + " = ?";
        Cursor cursor = database.rawQuery(selectstatement, new String[]{String.valueOf(comp_code)});
        while (cursor.moveToNext()) {
            PreferenceHelper preferenceHelper = new PreferenceHelper();
            preferenceHelper.setPref(cursor.getString(cursor.getColumnIndex(PREFF_DEFAULT)));
            preferenceHelper.setValue(cursor.getString(cursor.getColumnIndex(PREFF_VALUE)));
            helpers.add(preferenceHelper);
        }
        database.close();
        return helpers;
    }

    /**
     * Plain insert with no count check; defaultCounter reports how many rows exist, and
     * updateDefaultComp only changes the row whose def_id is 1.
     */
    public void insertDefaultCompany(DefaultCompanyHelper defaultCompanyHelper) {
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put(DEF_COM_CODE, defaultCompanyHelper.getCom_code());
        values.put(DEF_COM_NAME, defaultCompanyHelper.getCom_name());
        db.insert(TABLE_DEF_COMP, null, values);
        db.close();
    }

    /**
     * Returns the code from the last row read, or null when the table is empty. Any Throwable
     * while opening or reading is swallowed, so a failure returns null or the value read before
     * the failure.
     */
    public String getDefaultComp() {
        String defaultComp = null;
        try {
            SQLiteDatabase database = getReadableDatabase();
            String selectStatement = " SELECT " + DEF_COM_CODE + " FROM " + TABLE_DEF_COMP;
            Cursor cursor = database.rawQuery(selectStatement, null);
            while (cursor.moveToNext()) {
                defaultComp = cursor.getString(cursor.getColumnIndex(DEF_COM_CODE));
            }
            cursor.close();
            database.close();
        } catch (Throwable e) {
        }
        return defaultComp;
    }

    /**
     * Lists every company name in the order SQLite returns the rows, duplicates included;
     * getDefCode turns a name back into its code.
     */
    public List<String> getAllCompany() {
        List<String> list = new ArrayList<>();
        SQLiteDatabase dbase = this.getReadableDatabase();
        String selectstatement = " SELECT " + COM_NAME + " FROM " + TABLE_COMPANY;
        Cursor cursor = dbase.rawQuery(selectstatement, null);
        while (cursor.moveToNext()) {
            list.add(cursor.getString(cursor.getColumnIndex(COM_NAME)));
        }
        dbase.close();
        return list;

    }

    /**
     * Looks up a company code by name; with duplicate names the last row's code wins, and null
     * means no match.
     */
    public String getDefCode(String name) {
        String defcode = null;
        SQLiteDatabase dbase = this.getReadableDatabase();
        String selectstatement = " SELECT " + COM_CODE + " FROM " + TABLE_COMPANY + " WHERE " + COM_NAME + " = ?";
        Cursor cursor = dbase.rawQuery(selectstatement, new String[]{String.valueOf(name)});
        while (cursor.moveToNext()) {
            defcode = cursor.getString(cursor.getColumnIndex(COM_CODE));
        }
        dbase.close();
        return defcode;
    }

    /**
     * Rewrites both name and code of the row whose def_id is 1; if that row is missing, the update
     * affects nothing.
     */
    public void updateDefaultComp(String compname, String compcode) {
        SQLiteDatabase database = getWritableDatabase();
        ContentValues cv = new ContentValues();
        cv.put(DEF_COM_NAME, compname);
        cv.put(DEF_COM_CODE, compcode);
        database.update(TABLE_DEF_COMP, cv, DEF_ID + " = ?", new String[]{String.valueOf(1)});
        database.close();
    }


    /**
     * Counts company rows that carry the given auth code, 0 when none; longForQuery reads the
     * single COUNT(*) value directly.
     */
    public long counter(String auth_Code) {
        SQLiteDatabase database = getReadableDatabase();
        String selectstatement = " SELECT COUNT(*) FROM " + TABLE_COMPANY + " WHERE " + COM_AUTH_CODE + " = ?";
        long count = DatabaseUtils.longForQuery(database, selectstatement, new String[]{String.valueOf(auth_Code)});
        database.close();
        return count;
    }

    /**
     * Number of rows in the status table, across all companies.
     */
    public long statusCounter() {
        SQLiteDatabase database = getReadableDatabase();
        String selectstatement = " SELECT COUNT(*) FROM " + TABLE_STATUS;
        long count = DatabaseUtils.longForQuery(database, selectstatement, null);
        database.close();
        return count;
    }

    /**
     * Number of rows in the default company table.
     */
    public long defaultCounter() {
        SQLiteDatabase database = getReadableDatabase();
        String selectstatement = " SELECT COUNT(*) FROM " + TABLE_DEF_COMP;
        long count = DatabaseUtils.longForQuery(database, selectstatement, null);
        database.close();
        return count;
    }

    /**
     * Updates every company row whose code equals the helper's code; the code column is not in the
     * values and never changes, and a code with no row updates nothing and inserts nothing.
     */
    public void updateCompanyDetails(CompanyHelper helper) {

        SQLiteDatabase database = getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put(COM_NAME, helper.getCom_name());
        values.put(COM_CONTACT, helper.getCom_contact());
        values.put(COM_HELPLINE, helper.getCom_helpline());
        values.put(COM_EMAIL, helper.getCom_email());
        values.put(COM_LOGO, helper.getCom_logo());
        values.put(COM_BASE_URL, helper.getCom_url());
        values.put(COM_AUTH_CODE, helper.getCom_auth());
        values.put(COM_SERVER1, helper.getCom_server1());
        values.put(COM_SERVER2, helper.getCom_server2());
        values.put(COM_SERVER3, helper.getCom_server3());
        values.put(COM_SERVER4, helper.getCom_server4());
        values.put(COM_SERVER5, helper.getCom_server5());
        values.put(COM_RECHARGE_LINK, helper.getCom_recharge_link());
        values.put(COM_COMPLAIN_LINK, helper.getCom_complain_link());
        values.put(COM_HELP_URL, helper.getCom_help_link());
        values.put(COM_BALANCE_LINK, helper.getCom_balance_link());
        values.put(COM_START_DATE, helper.getStart_Date());
        values.put(COM_END_DATE, helper.getEnd_Date());
        database.update(TABLE_COMPANY, values, COM_CODE + "= ?", new String[]{helper.getCom_code()});
        database.close();

    }

    /**
     * Deletes every keyword row of the company and leaves other companies untouched.
     */
    public void deleteKeyword(String com_code) {
        SQLiteDatabase sqLiteDatabase = getWritableDatabase();
        sqLiteDatabase.delete(TABLE_KEYWORD, COMPANY_CODE + "=?", new String[]{com_code});
        sqLiteDatabase.close();
    }

    /**
     * The search text is wrapped as %text%, and the same pattern is bound three times. A % or _
     * typed by the user acts as a LIKE wildcard, not as a literal. An empty search matches every
     * row of the company with a non-null value in one of the three columns.
     */
    public ArrayList<HashMap<String, String>> getFilterData(String search, String comp_code) {
        SQLiteDatabase database = getReadableDatabase();
        ArrayList<HashMap<String, String>> userList = new ArrayList<HashMap<String, String>>();
        // Rows of the company are ordered by transaction id, newest first when ids grow over time.
        String selectdata = " SELECT * FROM " + TABLE_MY_STATEMENT +
                " WHERE " + MY_STATMENT_DEF_CODE + " = ? AND ( " + MY_STATMENTS_KEYWORD + " LIKE ? " +
                " OR " + MY_STATEMENTS_CUSTOMER + " LIKE ?" +
                " OR " + MY_STATEMENT_T_ID + " LIKE ? )" +
                " ORDER BY " + MY_STATEMENT_T_ID + " DESC";
        // For a search of 98 the pattern is %98%, which matches a customer 9876598 or a
        // transaction id 1098; LIKE compares the INTEGER id as text.
        String pattern = "%" + search + "%";
        Cursor cursor = database.rawQuery(selectdata, new String[]{comp_code, pattern, pattern, pattern});
        // Each row becomes a map with the fixed keys operator, contact, amount, txid, date,
        // balance, response, refund, prev_balance, duplicate and failed; txid is read as text from
        // the INTEGER column.
        while (cursor.moveToNext()) {
            HashMap<String, String> map = new HashMap<>();
            map.put("operator", cursor.getString(cursor.getColumnIndex(MY_STATMENTS_KEYWORD)));
            map.put("contact", cursor.getString(cursor.getColumnIndex(MY_STATEMENTS_CUSTOMER)));
            map.put("amount", cursor.getString(cursor.getColumnIndex(MY_STATEMENTS_AMOUNT)));
            map.put("txid", cursor.getString(cursor.getColumnIndex(MY_STATEMENT_T_ID)));
            map.put("date", cursor.getString(cursor.getColumnIndex(MY_STATMENTS_DATE)));
            map.put("balance", cursor.getString(cursor.getColumnIndex(MY_BALANCE)));
            map.put("response", cursor.getString(cursor.getColumnIndex(MY_RESPONSE)));
            map.put("refund", cursor.getString(cursor.getColumnIndex(MY_REFUND)));
            map.put("prev_balance", cursor.getString(cursor.getColumnIndex(MY_PREVIOUS)));
            map.put("duplicate", cursor.getString(cursor.getColumnIndex(MY_DUPLICATE)));
            map.put("failed", cursor.getString(cursor.getColumnIndex(MY_FAILED)));
            userList.add(map);
        }
        database.close();
        return userList;
    }

    /**
     * Sets the history duration on the company's status row; if insertStatusValidator has not yet
     * written a row for that code, nothing changes.
     */
    public void updateHistoryDays(String com_code, int days) {
        SQLiteDatabase database = this.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put(STATUS_HISTORY_DURATION, days);
        database.update(TABLE_STATUS_HOLDER, values, STATUS_DEFAULT_CODE + " =?", new String[]{com_code});
        database.close();

    }

    /**
     * Upserts the profile by company code: the count decides between an insert that also sets the
     * code and an update of company, balance, name and type on every row with that code.
     */
    public void insertProfile(ProfileHelper profileHelper) {
        SQLiteDatabase db = this.getWritableDatabase();
        String selectstatement = " SELECT COUNT(*) FROM " + TABLE_PROFILE + " WHERE " + PROFILE_COMP_CODE + " = ?";
        long count = DatabaseUtils.longForQuery(db, selectstatement, new String[]{String.valueOf(profileHelper.getComp_code())});
        ContentValues values = new ContentValues();
        values.put(PROFILE_COMPANY, profileHelper.getCompany());
        values.put(PROFILE_BALANCE, profileHelper.getBalance());
        values.put(PROFILE_NAME, profileHelper.getName());
        values.put(PROFILE_TYPE, profileHelper.getType());
        // A COUNT(*) is never negative, so this branch means no row exists yet and the else-if
        // covers every other value.
        if (count <= 0) {
            values.put(PROFILE_COMP_CODE, profileHelper.getComp_code());
            db.insert(TABLE_PROFILE, null, values);
        } else if (count > 0) {
            db.update(TABLE_PROFILE, values, PROFILE_COMP_CODE + " =?", new String[]{profileHelper.getComp_code()});
        }
        db.close();
    }

    /**
     * The balance is placed into the SQL text instead of being bound: 150.5f gives SET
     * prof_balance=150.5, and a null Float gives SET prof_balance=null, which stores NULL. Only
     * the company code is a bound argument.
     */
    public void setBalance(String comp_Code, Float balance) {
        SQLiteDatabase database = this.getWritableDatabase();
        String updateStatement = "UPDATE " + TABLE_PROFILE + " SET " + PROFILE_BALANCE + "=" + balance + " WHERE " + PROFILE_COMP_CODE + " = ?";
        database.execSQL(updateStatement, new Object[]{String.valueOf(comp_Code)});

    }

    /**
     * Only the company code of the argument is used; the returned helpers get balance, company,
     * name and type but not the code.
     */
    public List<ProfileHelper> getProfile(ProfileHelper helper) {
        SQLiteDatabase database = this.getReadableDatabase();
        List<ProfileHelper> list = new ArrayList<>();
        String selectStatement = " SELECT * FROM " + TABLE_PROFILE + " WHERE " + PROFILE_COMP_CODE + " =?";
        Cursor cursor = database.rawQuery(selectStatement, new String[]{String.valueOf(helper.getComp_code())});
        while (cursor.moveToNext()) {
            ProfileHelper profileHelper = new ProfileHelper();
            profileHelper.setBalance(cursor.getFloat(cursor.getColumnIndex(PROFILE_BALANCE)));
            profileHelper.setCompany(cursor.getString(cursor.getColumnIndex(PROFILE_COMPANY)));
            profileHelper.setName(cursor.getString(cursor.getColumnIndex(PROFILE_NAME)));
            profileHelper.setType(cursor.getString(cursor.getColumnIndex(PROFILE_TYPE)));
            list.add(profileHelper);
        }
        database.close();
        return list;
    }

    /**
     * Counts the company's profile rows; this is 0 before insertProfile has run and after
     * logoutUser.
     */
    public long profileCounter(String comp_Code) {
        SQLiteDatabase database = getReadableDatabase();
        String selectstatement = " SELECT COUNT(*) FROM " + TABLE_PROFILE + " WHERE " + PROFILE_COMP_CODE + " = ?";
        long count = DatabaseUtils.longForQuery(database, selectstatement, new String[]{String.valueOf(comp_Code)});
        database.close();
        return count;
    }

    /**
     * Counts the company's preference rows.
     */
    public long prefCounter(String comp_Code) {
        SQLiteDatabase database = getReadableDatabase();
        String selectstatement = " SELECT COUNT(*) FROM " + TABLE_PREFERENCE + " WHERE " + PREF_COMP_CODE + " = ?";
        long count = DatabaseUtils.longForQuery(database, selectstatement, new String[]{String.valueOf(comp_Code)});
        database.close();
        return count;
    }

    /**
     * Clears the company's login, profile and operation rows in three separate deletes; its
     * preferences, status settings, statements and chat credentials are kept.
     */
    public void logoutUser(String compcode) {
        SQLiteDatabase sqLiteDatabase = getWritableDatabase();
        sqLiteDatabase.delete(TABLE_LOGIN, LOG_COMP_CODE + "=?", new String[]{compcode});
        sqLiteDatabase.delete(TABLE_PROFILE, PROFILE_COMP_CODE + "=?", new String[]{compcode});
        sqLiteDatabase.delete(TABLE_OPERATION_CONTROLLER, OPERATION_DEFAULT_COMPANY + "=?", new String[]{compcode});
        sqLiteDatabase.close();
    }

    /**
     * Counts the company's saved logins, 0 after logoutUser.
     */
    public long loginCounter(String comp_Code) {
        SQLiteDatabase database = getReadableDatabase();
        String selectstatement = " SELECT COUNT(*) FROM " + TABLE_LOGIN + " WHERE " + LOG_COMP_CODE + " = ?";
        long count = DatabaseUtils.longForQuery(database, selectstatement, new String[]{String.valueOf(comp_Code)});
        database.close();
        return count;
    }

    /**
     * Upserts the four permission flags by company code; the code goes into the values only for
     * the insert, because the update's WHERE already fixes it.
     */
    public void insertOperation(Operation_Helper operation_helper) {
        SQLiteDatabase db = this.getWritableDatabase();
        String sql = " SELECT COUNT(*) FROM " + TABLE_OPERATION_CONTROLLER + " WHERE " + OPERATION_DEFAULT_COMPANY + " = ?";
        long count = DatabaseUtils.longForQuery(db, sql, new String[]{String.valueOf(operation_helper.getDefault_company_code())});
        ContentValues values = new ContentValues();
        values.put(OPERATION_RECHARGE_ALLOWED, operation_helper.getRecharge_allowed());
        values.put(OPERATION_CREATE_RETAILER, operation_helper.getCreate_retailer());
        values.put(OPERATION_CREATE_DISTRIBUTOR, operation_helper.getCreate_distributor());
        values.put(OPERATION_ROW_TRANSCATION, operation_helper.getRaw_transcation());
        if (count <= 0) {
            values.put(OPERATION_DEFAULT_COMPANY, operation_helper.getDefault_company_code());
            db.insert(TABLE_OPERATION_CONTROLLER, null, values);
        } else if (count > 0) {
            db.update(TABLE_OPERATION_CONTROLLER, values, OPERATION_DEFAULT_COMPANY + "=?", new String[]{operation_helper.getDefault_company_code()});
        }
        db.close();

    }

    /**
     * Counts the company's operation rows.
     */
    public long operationCounter(String comp_Code) {
        SQLiteDatabase database = getReadableDatabase();
        String selectstatement = " SELECT COUNT(*) FROM " + TABLE_OPERATION_CONTROLLER + " WHERE " + OPERATION_DEFAULT_COMPANY + "=?";
        long count = DatabaseUtils.longForQuery(database, selectstatement, new String[]{String.valueOf(comp_Code)});
        database.close();
        return count;
    }

    /**
     * Reads the four permission flags as ints for each row of the company; the code itself is not
     * copied into the helpers.
     */
    public List<Operation_Helper> getOperation(String default_company_code) {
        List<Operation_Helper> list = new ArrayList<>();
        SQLiteDatabase db = this.getReadableDatabase();
        String sql = " SELECT * FROM " + TABLE_OPERATION_CONTROLLER + " WHERE " + OPERATION_DEFAULT_COMPANY + " = ?";
        Cursor cursor = db.rawQuery(sql, new String[]{String.valueOf(default_company_code)});
        while (cursor.moveToNext()) {
            Operation_Helper helper = new Operation_Helper();
            helper.setRecharge_allowed(cursor.getInt(cursor.getColumnIndex(OPERATION_RECHARGE_ALLOWED)));
            helper.setCreate_distributor(cursor.getInt(cursor.getColumnIndex(OPERATION_CREATE_DISTRIBUTOR)));
            helper.setCreate_retailer(cursor.getInt(cursor.getColumnIndex(OPERATION_CREATE_RETAILER)));
            helper.setRaw_transcation(cursor.getInt(cursor.getColumnIndex(OPERATION_ROW_TRANSCATION)));
            list.add(helper);
        }
        db.close();
        return list;
    }

    /**
     * Upserts validity, contact button, history duration and warning message by company code,
     * writing the code only on insert.
     */
    public void insertStatusValidator(Status_Validator_Helper helper) {
        SQLiteDatabase db = this.getWritableDatabase();
        String selectStatement = " SELECT COUNT(*) FROM " + TABLE_STATUS_HOLDER + " WHERE " + STATUS_DEFAULT_CODE + " = ?";
        long count = DatabaseUtils.longForQuery(db, selectStatement, new String[]{String.valueOf(helper.getDef_code())});
        ContentValues values = new ContentValues();
        values.put(STATUS_VALID, helper.getStatus());
        values.put(STATUS_CONTACT_BUTTON, helper.getContact_button());
        values.put(STATUS_HISTORY_DURATION, helper.getHistory_duration());
        values.put(STATUS_WARNING_MESSAGE, helper.getWarning_message());
        if (count <= 0) {
            values.put(STATUS_DEFAULT_CODE, helper.getDef_code());
            db.insert(TABLE_STATUS_HOLDER, null, values);
        } else if (count > 0) {
            db.update(TABLE_STATUS_HOLDER, values, STATUS_DEFAULT_CODE + "=?", new String[]{helper.getDef_code()});
        }
        db.close();
    }

    /**
     * Returns the four integer settings of each status row of the company, an empty list when none
     * is stored.
     */
    public List<Status_Validator_Helper> getValidationStatus(String def_code) {
        SQLiteDatabase database = this.getReadableDatabase();
        List<Status_Validator_Helper> list = new ArrayList<>();
        String selectStatement = "SELECT * FROM " + TABLE_STATUS_HOLDER + " WHERE " + STATUS_DEFAULT_CODE + " = ?";
        Cursor cursor = database.rawQuery(selectStatement, new String[]{String.valueOf(def_code)});
        while (cursor.moveToNext()) {
            Status_Validator_Helper helper = new Status_Validator_Helper();
            helper.setStatus(cursor.getInt(cursor.getColumnIndex(STATUS_VALID)));
            helper.setContact_button(cursor.getInt(cursor.getColumnIndex(STATUS_CONTACT_BUTTON)));
            helper.setHistory_duration(cursor.getInt(cursor.getColumnIndex(STATUS_HISTORY_DURATION)));
            helper.setWarning_message(cursor.getInt(cursor.getColumnIndex(STATUS_WARNING_MESSAGE)));
            list.add(helper);
        }
        database.close();
        return list;
    }

    /**
     * Deletes one transaction of one company. Both arguments are bound as text, and the INTEGER
     * affinity of my_tid converts a text like "1042" to the number 1042 before comparing, so the
     * match still succeeds.
     */
    public void deleteStatementEntry(int tx_id, String def_code) {

        SQLiteDatabase sqLiteDatabase = this.getWritableDatabase();
        String sql = "DELETE FROM " + TABLE_MY_STATEMENT + " WHERE " + MY_STATMENT_DEF_CODE + " = ? AND " + MY_STATEMENT_T_ID + " = ?";
        sqLiteDatabase.execSQL(sql, new Object[]{String.valueOf(def_code), String.valueOf(tx_id)});
    }

    /**
     * Upserts a statement entry keyed by company code and transaction id: a new pair inserts the
     * row with both keys, and for an existing pair every other column is overwritten.
     */
    public void insertQuickStatment(MyQuickStatementHelper statementHelper) {

        SQLiteDatabase database = getWritableDatabase();
        String selectstateement = " SELECT COUNT(*) FROM " + TABLE_MY_STATEMENT + " WHERE " + MY_STATMENT_DEF_CODE + " = ? AND " + MY_STATEMENT_T_ID + " = ?";
        long countt = DatabaseUtils.longForQuery(database, selectstateement,
                new String[]{String.valueOf(statementHelper.getDef_code()), String.valueOf(statementHelper.getT_id())});
        ContentValues values = new ContentValues();
        values.put(MY_STATMENTS_DATE, statementHelper.getDate());
        values.put(MY_STATMENTS_KEYWORD, statementHelper.getKeyword());
        values.put(MY_STATEMENTS_CUSTOMER, statementHelper.getCustomer());
        values.put(MY_STATEMENTS_AMOUNT, statementHelper.getAmount());
        values.put(MY_BALANCE, statementHelper.getBalance());
        values.put(MY_RESPONSE, statementHelper.getResponse());
        values.put(MY_REFUND, statementHelper.getRefund());
        values.put(MY_PREVIOUS, statementHelper.getPrevious_balance());
        values.put(MY_DUPLICATE, statementHelper.getDuplicate());
        values.put(MY_FAILED, statementHelper.getFailed());
        if (countt <= 0) {
            values.put(MY_STATEMENT_T_ID, statementHelper.getT_id());
            values.put(MY_STATMENT_DEF_CODE, statementHelper.getDef_code());
            database.insert(TABLE_MY_STATEMENT, null, values);
        } else {
            database.update(TABLE_MY_STATEMENT, values, MY_STATEMENT_T_ID + "=? AND " + MY_STATMENT_DEF_CODE + "=?",
                    new String[]{String.valueOf(statementHelper.getT_id()), String.valueOf(statementHelper.getDef_code())});

        }
        database.close();

    }

    /**
     * Returns every statement row of the company, highest transaction id first, each mapped into a
     * MyQuickStatementHelper.
     */
    public List<MyQuickStatementHelper> fetchQuickStatement(String def_code) {
        SQLiteDatabase sqLiteDatabase = getReadableDatabase();
        List<MyQuickStatementHelper> list = new ArrayList<>();
        String selectStatement = "SELECT * FROM " + TABLE_MY_STATEMENT + " WHERE " + MY_STATMENT_DEF_CODE + " = ? ORDER BY " + MY_STATEMENT_T_ID + " DESC";
        Cursor cursor = sqLiteDatabase.rawQuery(selectStatement, new String[]{String.valueOf(def_code)});
        while (cursor.moveToNext()) {
            MyQuickStatementHelper helper = new MyQuickStatementHelper();
            // The id is fetched as text and parsed, so "1042" becomes 1042L; because of the
            // column's INTEGER affinity, stored ids come back as whole-number text.
            helper.setT_id(Long.parseLong(cursor.getString(cursor.getColumnIndex(MY_STATEMENT_T_ID))));
            helper.setDate(cursor.getString(cursor.getColumnIndex(MY_STATMENTS_DATE)));
            helper.setKeyword(cursor.getString(cursor.getColumnIndex(MY_STATMENTS_KEYWORD)));
            helper.setCustomer(cursor.getString(cursor.getColumnIndex(MY_STATEMENTS_CUSTOMER)));
            helper.setAmount(cursor.getString(cursor.getColumnIndex(MY_STATEMENTS_AMOUNT)));
            helper.setBalance(cursor.getString(cursor.getColumnIndex(MY_BALANCE)));
            helper.setResponse(cursor.getString(cursor.getColumnIndex(MY_RESPONSE)));
            helper.setRefund(cursor.getString(cursor.getColumnIndex(MY_REFUND)));
            helper.setPrevious_balance(cursor.getString(cursor.getColumnIndex(MY_PREVIOUS)));
            helper.setDuplicate(cursor.getString(cursor.getColumnIndex(MY_DUPLICATE)));
            helper.setFailed(cursor.getString(cursor.getColumnIndex(MY_FAILED)));
            helper.setDef_code(cursor.getString(cursor.getColumnIndex(MY_STATMENT_DEF_CODE)));
            list.add(helper);
        }
        sqLiteDatabase.close();
        return list;
    }

    /**
     * Upserts by company code alone, so a second retailer under the same code overwrites the first
     * instead of adding a row; name, company name, contact and balance are replaced together.
     */
    public void insertRetailer(RetailerHelper helper) {
        SQLiteDatabase sqLiteDatabase = this.getWritableDatabase();

        String selectstatement = " SELECT COUNT(*) FROM " + TABLE_RETAILER + " WHERE " + RETAILER_DEFAULT_CODE + " = ?";
        long count = DatabaseUtils.longForQuery(sqLiteDatabase, selectstatement, new String[]{String.valueOf(helper.getcom_def_code())});
        ContentValues contentValues = new ContentValues();
        contentValues.put(RETAILER_NAME, helper.getName());
        contentValues.put(RETAILER_COM_NAME, helper.getCompany_name());
        contentValues.put(RETAILER_CONTACT, helper.getContact());
        contentValues.put(RETAILER_BALANCE, helper.getBalance());

        // The count comes from COUNT(*) and is never negative, so these two branches cover every
        // case.
        if (count > 0) {
            sqLiteDatabase.update(TABLE_RETAILER, contentValues, RETAILER_DEFAULT_CODE + "=?", new String[]{helper.getcom_def_code()});
        } else if (count <= 0) {
            contentValues.put(RETAILER_DEFAULT_CODE, helper.getcom_def_code());
            sqLiteDatabase.insert(TABLE_RETAILER, null, contentValues);
        }
        sqLiteDatabase.close();
    }

    /**
     * Returns the company's retailer rows with name, company name, contact and balance, an empty
     * list when none exist.
     */
    public List<RetailerHelper> getRetailerList(String def_code) {
        SQLiteDatabase sqLiteDatabase = this.getReadableDatabase();
        List<RetailerHelper> list = new ArrayList<>();
        String selectStatement = "SELECT * FROM " + TABLE_RETAILER + " WHERE " + RETAILER_DEFAULT_CODE + " = ?";
        Cursor cursor = sqLiteDatabase.rawQuery(selectStatement, new String[]{String.valueOf(def_code)});
        while (cursor.moveToNext()) {
            RetailerHelper helper = new RetailerHelper();
            helper.setCompany_name(cursor.getString(cursor.getColumnIndex(RETAILER_COM_NAME)));
            helper.setName(cursor.getString(cursor.getColumnIndex(RETAILER_NAME)));
            helper.setContact(cursor.getString(cursor.getColumnIndex(RETAILER_CONTACT)));
            helper.setBalance(cursor.getString(cursor.getColumnIndex(RETAILER_BALANCE)));
            list.add(helper);

        }
        sqLiteDatabase.close();
        return list;
    }

    /**
     * Uses the same column mapping as getCompanyInfo but matches on company name, so every company
     * sharing that name is returned.
     */
    public List<CompanyHelper> getCompanyInfoByName(String com_name) {
        List<CompanyHelper> com_info = new ArrayList<>();
        SQLiteDatabase sqLiteDatabase = this.getReadableDatabase();
        String selectString = "SELECT * FROM " + TABLE_COMPANY + " WHERE " + COM_NAME + " = ?";
        Cursor cursor = sqLiteDatabase.rawQuery(selectString, new String[]{String.valueOf(com_name)});
        while (cursor.moveToNext()) {
            CompanyHelper helper = new CompanyHelper();
            helper.setCom_balance_link(cursor.getString(cursor.getColumnIndex(COM_BALANCE_LINK)));
            helper.setCom_auth(cursor.getString(cursor.getColumnIndex(COM_AUTH_CODE)));
            helper.setCom_code(cursor.getString(cursor.getColumnIndex(COM_CODE)));
            helper.setCom_complain_link(cursor.getString(cursor.getColumnIndex(COM_COMPLAIN_LINK)));
            helper.setCom_contact(cursor.getString(cursor.getColumnIndex(COM_CONTACT)));
            helper.setCom_email(cursor.getString(cursor.getColumnIndex(COM_EMAIL)));
            helper.setCom_help_link(cursor.getString(cursor.getColumnIndex(COM_HELP_URL)));
            helper.setCom_helpline(cursor.getString(cursor.getColumnIndex(COM_HELPLINE)));
            helper.setCom_logo(cursor.getString(cursor.getColumnIndex(COM_LOGO)));
            helper.setCom_name(cursor.getString(cursor.getColumnIndex(COM_NAME)));
            helper.setCom_recharge_link(cursor.getString(cursor.getColumnIndex(COM_RECHARGE_LINK)));
            helper.setCom_server1(cursor.getString(cursor.getColumnIndex(COM_SERVER1)));
            helper.setCom_server2(cursor.getString(cursor.getColumnIndex(COM_SERVER2)));
            helper.setCom_server3(cursor.getString(cursor.getColumnIndex(COM_SERVER3)));
            helper.setCom_server4(cursor.getString(cursor.getColumnIndex(COM_SERVER4)));
            helper.setCom_server5(cursor.getString(cursor.getColumnIndex(COM_SERVER5)));
            helper.setCom_url(cursor.getString(cursor.getColumnIndex(COM_BASE_URL)));
            helper.setStart_Date(cursor.getString(cursor.getColumnIndex(COM_START_DATE)));
            helper.setEnd_Date(cursor.getString(cursor.getColumnIndex(COM_END_DATE)));
            com_info.add(helper);
        }
        sqLiteDatabase.close();
        return com_info;
    }

    /**
     * Removes all statement rows of the company, while deleteAboveData keeps the newest ones.
     */
    public void clearHistory(String def_code) {
        SQLiteDatabase sqLiteDatabase = this.getWritableDatabase();
        sqLiteDatabase.delete(TABLE_MY_STATEMENT, MY_STATMENT_DEF_CODE + "=?", new String[]{def_code});
        sqLiteDatabase.close();
    }

    /**
     * Upserts the chat user name and password by company code, adding the code only when
     * inserting.
     */
    public void gtalkInsert(GtalkHelper helper) {
        SQLiteDatabase db = this.getWritableDatabase();
        String sql = " SELECT COUNT(*) FROM " + TABLE_GTALK + " WHERE " + GTALK_DEF_CODE + " = ?";
        long count = DatabaseUtils.longForQuery(db, sql, new String[]{String.valueOf(helper.getDef_code())});
        ContentValues values = new ContentValues();
        values.put(GTALK_NAME, helper.getUser_name());
        values.put(GTALK_PASSWORD, helper.getUser_password());
        if (count > 0) {
            db.update(TABLE_GTALK, values, GTALK_DEF_CODE + "=?", new String[]{helper.getDef_code()});
        } else {
            values.put(GTALK_DEF_CODE, helper.getDef_code());
            db.insert(TABLE_GTALK, null, values);

        }
        db.close();
    }

    /**
     * Returns the user name and password of each chat row of the company; gtalkInsert adds at most
     * one row per code.
     */
    public List<GtalkHelper> getGtalkInfo(String def_code) {
        SQLiteDatabase db = this.getReadableDatabase();
        List<GtalkHelper> list = new ArrayList<>();
        String sql = "SELECT * FROM " + TABLE_GTALK + " WHERE " + GTALK_DEF_CODE + " = ?";
        Cursor cursor = db.rawQuery(sql, new String[]{String.valueOf(def_code)});
        while (cursor.moveToNext()) {
            GtalkHelper helper = new GtalkHelper();
            helper.setUser_name(cursor.getString(cursor.getColumnIndex(GTALK_NAME)));
            helper.setUser_password(cursor.getString(cursor.getColumnIndex(GTALK_PASSWORD)));
            list.add(helper);
        }
        db.close();
        return list;

    }

    /**
     * Deletes the company's chat credentials, after which Gtalk_login_checker returns 0 for that
     * code.
     */
    public void deleteGtalkAccount(String def_code) {
        SQLiteDatabase db = this.getWritableDatabase();
        db.delete(TABLE_GTALK, GTALK_DEF_CODE + "=?", new String[]{def_code});
        db.close();
    }

    /**
     * Counts the company's chat rows; a non-zero result means credentials are stored.
     */
    public long Gtalk_login_checker(String def_code) {
        SQLiteDatabase db = this.getWritableDatabase();
        String sql = " SELECT COUNT(*) FROM " + TABLE_GTALK + " WHERE " + GTALK_DEF_CODE + " = ?";
        long count = DatabaseUtils.longForQuery(db, sql, new String[]{String.valueOf(def_code)});
        db.close();
        return count;
    }

    // Keeps only the count statement rows of the company with the highest transaction ids, the
    // newest that StatementDetails lists, once there are more than count
    public void deleteAboveData(String def_code, int count) {
        SQLiteDatabase db = this.getWritableDatabase();
        String selectQuery = " SELECT COUNT(*) FROM " + TABLE_MY_STATEMENT + " WHERE " + MY_STATMENT_DEF_CODE + " = ? ";
        long stmtRecordCount = DatabaseUtils.longForQuery(db, selectQuery, new String[]{String.valueOf(def_code)});
        // The first check counts only this company's rows, so the DELETE below runs only once
        // that company alone has more than count rows.
        if (stmtRecordCount > count) {
            // With count 50 and 53 rows, the subquery selects the _s_id values of the 50 rows with
            // the highest my_tid and the other 3 are deleted; the outer code filter keeps other
            // companies' rows out of the delete.
            String whereClause = MY_STATMENT_DEF_CODE + "=? AND " + MY_STATMENT_ID + " NOT IN (SELECT " + MY_STATMENT_ID +
                    " FROM " + TABLE_MY_STATEMENT + " WHERE " + MY_STATMENT_DEF_CODE + " = ? ORDER BY " + MY_STATEMENT_T_ID + " DESC LIMIT ?)";
            // count is bound as text, and SQLite reads "50" as the integer LIMIT 50. A count of 0
            // deletes every row of the company, while a negative count passes the check above but
            // LIMIT -1 means no limit, so nothing is deleted.
            String whereArgs[] = new String[]{def_code, def_code, String.valueOf(count)};
            db.delete(TABLE_MY_STATEMENT, whereClause, whereArgs);

        }
        db.close();
    }

    /**
     * Changes only the validity flag of the company's status rows and leaves the other settings as
     * they are; without a row nothing is written.
     */
    public void updateValidateStatus(String def_code, int status) {

        SQLiteDatabase sqLiteDatabase = this.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put(STATUS_VALID, status);
        sqLiteDatabase.update(TABLE_STATUS_HOLDER, values, STATUS_DEFAULT_CODE + "= ?", new String[]{def_code});
        sqLiteDatabase.close();

    }
}
