/*
 * Keeps the app's local data in one SQLite database of twelve tables, ten of which carry a company
 * code column that the queries, counts, updates and deletes filter on. Callers use one method per
 * operation. Each method opens the database through the helper, runs parameterised SQL or
 * ContentValues calls, copies rows into helper objects, lists or maps, and returns. Several tables
 * keep one row per company through a count-then-insert-or-update step, while keyword, company,
 * default-company and status rows are appended on every insert call. onCreate builds the schema,
 * and onUpgrade drops and rebuilds it when the version rises, so stored rows do not survive a
 * version change.
 */
package com.lanbefen.milansoft.roborecharges.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import com.lanbefen.milansoft.roborecharge.helper.CompanyHelper;
import com.lanbefen.milansoft.roborecharge.helper.DefaultCompanyHelper;
import com.lanbefen.milansoft.roborecharge.helper.GtalkHelper;
import com.lanbefen.milansoft.roborecharge.helper.KeywordHelper;
import com.lanbefen.milansoft.roborecharge.helper.LoginHelper;
import com.lanbefen.milansoft.roborecharge.helper.MyQuickStatementHelper;
import com.lanbefen.milansoft.roborecharge.helper.Operation_Helper;
import com.lanbefen.milansoft.roborecharge.helper.PreferenceHelper;
import com.lanbefen.milansoft.roborecharge.helper.ProfileHelper;
import com.lanbefen.milansoft.roborecharge.helper.RetailerHelper;
import com.lanbefen.milansoft.roborecharge.helper.Status_Validator_Helper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Extends SQLiteOpenHelper, which calls onCreate or onUpgrade itself when getReadableDatabase or
 * getWritableDatabase first opens the file, so no method below checks whether its table exists.
 */
public class MyRechargeDatabase extends SQLiteOpenHelper {

	/**
	 * Passes the fixed file name and version to the helper with a null cursor factory, so every
	 * query below gets the default cursor type.
	 */
	public MyRechargeDatabase(Context context) {
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
	}

	public static final String DATABASE_NAME = "recharge";
	/**
	 * Raising this number makes the helper run onUpgrade on devices holding an older file. As
	 * written that drops every table, so stored logins, statements and settings are lost on the
	 * next open.
	 */
	public static final int DATABASE_VERSION = 4;
	/**
	 * The constants from here down name the tables and columns, but onCreate spells the same names
	 * as literals. Renaming a constant without editing the matching CREATE string makes
	 * getColumnIndex return -1 for that column.
	 */
	public static final String TABLE_STATUS = "status_table";
	/**
	 * Primary key of status_table; updateStatus only ever touches the row whose value is 1.
	 */
	public static final String S_ID = "s_id";
	public static final String STATUS_FLAG = "status_flag";

	// Keyword Table
	public static final String TABLE_KEYWORD = "table_keyword";
	public static final String KEY_ID = "key_id";
	/**
	 * Company code column of table_keyword. Every keyword lookup and listing filters on it, and
	 * deleteKeyword removes rows by it.
	 */
	public static final String COMPANY_CODE = "cc";
	public static final String KEYWORD = "keyword";
	public static final String DESCRIPTION = "description";
	public static final String TYPE = "type";
	public static final String STATUS = "status";

	// Company Table
	public static final String TABLE_COMPANY = "table_company";
	public static final String COM_ID = "cid";
	/**
	 * Identifies a company row. getCompanyInfo and updateCompanyDetails key on it, whereas
	 * getDefCode and getCompanyInfoByName find rows by c_name instead.
	 */
	public static final String COM_CODE = "ccode";
	public static final String COM_NAME = "c_name";
	public static final String COM_CONTACT = "c_contact";
	public static final String COM_HELPLINE = "c_helpline";
	public static final String COM_EMAIL = "c_email";
	public static final String COM_LOGO = "c_logo";
	public static final String COM_BASE_URL = "c_url";
	/**
	 * counter counts the company rows that hold a given value of this column.
	 */
	public static final String COM_AUTH_CODE = "c_auth_code";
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
	 * A user name and company code pair stays unique here only through insertLoginDetails, which
	 * updates an existing pair instead of adding a second row.
	 */
	public static final String TABLE_LOGIN = "login";
	public static final String LOG_ID = "log_id";
	public static final String LOG_COMP_CODE = "log_comp_code";
	public static final String LOG_USER = "log_user_name";
	public static final String LOG_PASSWORD = "log_password";
	public static final String LOG_PIN = "log_pin";

	/**
	 * insertDefaultCompany appends a row on each call, updateDefaultComp rewrites only def_id 1,
	 * and getDefaultComp returns the code of the last row its cursor visits.
	 */
	public static final String TABLE_DEF_COMP = "default_company";
	public static final String DEF_ID = "def_id";
	public static final String DEF_COM_CODE = "def_com_code";
	public static final String DEF_COM_NAME = "def_com_name";

	// table preference
	public static final String TABLE_PREFERENCE = "preferences";
	public static final String PREFF_ID = "pref_id";
	public static final String PREF_COMP_CODE = "pref_comp_code";
	public static final String PREFF_DEFAULT = "pref_default";
	public static final String PREFF_VALUE = "pref_value";

	// profile table
	public static final String TABLE_PROFILE = "profile";
	public static final String PROFILE_ID = "prof_id";
	public static final String PROFILE_COMPANY = "prof_company";
	public static final String PROFILE_NAME = "prof_name";
	public static final String PROFILE_COMP_CODE = "prof_comp_code";
	public static final String PROFILE_BALANCE = "prof_balance";
	public static final String PROFILE_TYPE = "prof_type";

	// operation_control tables
	public static final String TABLE_OPERATION_CONTROLLER = "operation_controller";
	public static final String OPERATION_ID = "operation_id";
	public static final String OPERATION_DEFAULT_COMPANY = "operation_default_code";
	public static final String OPERATION_RECHARGE_ALLOWED = "operation_recharge";
	public static final String OPERATION_CREATE_RETAILER = "operation_create_retailer";
	public static final String OPERATION_CREATE_DISTRIBUTOR = "operation_create_distributor";
	public static final String OPERATION_ROW_TRANSCATION = "operation_raw_transcation";

	// status contoller
	public static final String TABLE_STATUS_HOLDER = "status_holder";
	public static final String STATUS_HOLDER_ID = "status_id";
	public static final String STATUS_VALID = "status_valid";
	public static final String STATUS_CONTACT_BUTTON = "status_contact_button";
	/**
	 * The column behind this constant is named log_history_duration, not status_..., so
	 * hand-written SQL must use that literal name.
	 */
	public static final String STATUS_HISTORY_DURATION = "log_history_duration";
	public static final String STATUS_WARNING_MESSAGE = "status_warning_message";
	public static final String STATUS_DEFAULT_CODE = "status_default_code";

	// recharge statements
	public static final String TABLE_MY_STATEMENT = "my_statements";
	/**
	 * _s_id keys statement rows of every company in one shared sequence, and deleteAboveData
	 * compares against it when trimming history.
	 */
	public static final String MY_STATMENT_ID = "_s_id";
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
	public static final String MY_FAILED = "my_failed";
	public static final String MY_STATMENT_DEF_CODE = "my_default_code";

	// Retailers table
	public final static String TABLE_RETAILER = "my_retailers";
	public static final String RETAILER_ID = "_retailer_id";
	public static final String RETAILER_DEFAULT_CODE = "retailer_default_code";
	public static final String RETAILER_NAME = "retailer_name";
	public static final String RETAILER_COM_NAME = "retailer_com_name";
	public static final String RETAILER_CONTACT = "retailer_contact";
	public static final String RETAILER_BALANCE = "retailer_balance";

	// gtalk table
	public final static String TABLE_GTALK = "my_gtalk";
	public static final String GTALK_ID = "gtalk_id";
	public static final String GTALK_DEF_CODE = "gtalk_def_code";
	public static final String GTALK_NAME = "gtalk_name";
	public static final String GTALK_PASSWORD = "gtalk_password";

	/**
	 * Runs once, when the helper finds no existing database. The twelve CREATE statements spell
	 * table and column names as literals that must match the constants above.
	 */
	@Override
	public void onCreate(SQLiteDatabase db) {
		// status_flag defaults to 0 when an insert leaves it out, which is also the value
		// getStatus returns for an empty table.
		String create_status_table = "CREATE TABLE status_table (s_id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL UNIQUE DEFAULT 1, status_flag INTEGER NOT NULL DEFAULT 0)";
		String create_keyword_table = " CREATE TABLE table_keyword ( key_id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL DEFAULT 1,"
				+ "cc TEXT , keyword TEXT , description TEXT , type TEXT , status TEXT )";
		// Each c_serverN column falls back to 0 only when an insert omits it; insertCompany always
		// puts all five, so the fallback covers other inserts.
		String create_company_table = "CREATE TABLE table_company (cid INTEGER PRIMARY KEY  NOT NULL DEFAULT 1,"
				+ " ccode TEXT , c_name TEXT , c_contact TEXT , c_helpline TEXT , c_email TEXT , c_logo TEXT , c_url TEXT ,"
				+ " c_auth_code TEXT , c_server1 TEXT DEFAULT 0 , c_server2 TEXT DEFAULT 0 , c_server3 TEXT DEFAULT 0 ,"
				+ " c_server4 TEXT DEFAULT 0 , c_server5 TEXT DEFAULT 0 , c_recharge_link TEXT , c_complain_link TEXT , c_help_url TEXT ,"
				+ " c_start_date DATE , c_end_date DATE , c_balance_link TEXT )";
		String create_login_table = "CREATE TABLE login (log_id INTEGER PRIMARY KEY AUTOINCREMENT DEFAULT 1,"
				+ " log_comp_code TEXT, log_user_name TEXT, log_password TEXT, log_pin TEXT) ";
		String create_default_table = "CREATE TABLE default_company (def_id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL DEFAULT 1,"
				+ " def_com_code TEXT, def_com_name TEXT )";
		String create_preference_table = " CREATE TABLE preferences (pref_id INTEGER PRIMARY KEY AUTOINCREMENT DEFAULT 1,"
				+ " pref_comp_code TEXT, pref_default TEXT, pref_value TEXT) ";
		String create_profile_table = " CREATE TABLE profile (prof_id INTEGER PRIMARY KEY AUTOINCREMENT DEFAULT 1,"
				+ " prof_company TEXT, prof_name TEXT, prof_comp_code TEXT, prof_balance REAL, prof_type TEXT) ";
		String create_operation_controller = " CREATE TABLE operation_controller (operation_id INTEGER PRIMARY KEY AUTOINCREMENT DEFAULT 1,"
				+ " operation_default_code TEXT, operation_recharge INTEGER, operation_create_retailer INTEGER, operation_create_distributor INTEGER, operation_raw_transcation INTEGER) ";
		// log_history_duration and status_warning_message default to 1 when omitted.
		// insertStatusValidator always supplies both, so those defaults only reach inserts made
		// elsewhere.
		String create_status_holder_table = "CREATE TABLE status_holder ( status_id INTEGER PRIMARY KEY AUTOINCREMENT DEFAULT 1,"
				+ " status_valid INTEGER , status_contact_button INTEGER , log_history_duration INTEGER DEFAULT 1 ,"
				+ "status_warning_message INTEGER DEFAULT 1 ,status_default_code TEXT) ";
		// my_tid is INTEGER, so it sorts numerically in the DESC orderings below, while amounts
		// and balances are TEXT and compare as strings.
		String create_my_statement_table = "CREATE TABLE my_statements ( _s_id INTEGER PRIMARY KEY AUTOINCREMENT DEFAULT 1, my_tid INTEGER ,"
				+ " my_date DATE , my_keyword TEXT , my_customer TEXT , my_amount TEXT , my_balance TEXT ,"
				+ " my_response TEXT , my_refund TEXT , my_previous TEXT , my_duplicate TEXT , my_default_code TEXT , my_failed TEXT) ";
		String create_retailer_table = "CREATE TABLE my_retailers ( _retailer_id INTEGER PRIMARY KEY AUTOINCREMENT DEFAULT 1,"
				+ " retailer_default_code TEXT , retailer_name TEXT , retailer_com_name TEXT ,"
				+ " retailer_contact TEXT , retailer_balance TEXT) ";
		String create_gtalk_table = "CREATE TABLE my_gtalk ( gtalk_id INTEGER PRIMARY KEY AUTOINCREMENT DEFAULT 1,"
				+ " gtalk_def_code TEXT , gtalk_name TEXT , gtalk_password TEXT) ";
		db.execSQL(create_status_table);
		db.execSQL(create_keyword_table);
		db.execSQL(create_company_table);
		db.execSQL(create_login_table);
		db.execSQL(create_default_table);
		db.execSQL(create_preference_table);
		db.execSQL(create_profile_table);
		db.execSQL(create_operation_controller);
		db.execSQL(create_status_holder_table);
		db.execSQL(create_my_statement_table);
		db.execSQL(create_retailer_table);
		db.execSQL(create_gtalk_table);

	}

	/**
	 * Ignores both version numbers and rebuilds from scratch. IF EXISTS keeps a table missing from
	 * the old file from stopping the drops, and onCreate then recreates all twelve empty.
	 */
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldversion, int newVersion) {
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
		onCreate(db);
	}

	/**
	 * Reads every status_flag row but keeps only the last one the cursor visits. An empty
	 * status_table leaves the result at 0, the same as a stored flag of 0, so statusCounter is
	 * what tells the two apart.
	 */
	public int getStatus() {
		String get_my_status = "SELECT status_flag FROM status_table";
		SQLiteDatabase database = this.getWritableDatabase();
		Cursor cursor = database.rawQuery(get_my_status, null);
		int my_status = 0;
		if (cursor.moveToFirst()) {
			do {
				my_status = cursor.getInt(cursor.getColumnIndex(STATUS_FLAG));
			} while (cursor.moveToNext());
		}
		cursor.close();
		return my_status;
	}

	/**
	 * Insert Records In To Table Keyword
	 * 
	 * @param my_helper
	 *            used to insert the values
	 * **/
	public void insertkeywords(KeywordHelper my_helper) {
		// Appends a row without checking for an existing one, so the same keyword inserted twice
		// is stored twice. Replacing a company's keyword set means calling deleteKeyword for that
		// code first.
		SQLiteDatabase database = this.getWritableDatabase();
		ContentValues contentValues = new ContentValues();
		contentValues.put(COMPANY_CODE, my_helper.getCc());
		contentValues.put(KEYWORD, my_helper.getKeyword());
		contentValues.put(DESCRIPTION, my_helper.getDescription());
		contentValues.put(TYPE, my_helper.getType());
		contentValues.put(STATUS, my_helper.getStatus());
		database.insert(TABLE_KEYWORD, null, contentValues);
		database.close();
	}

	/**
	 * Insert Records In To Table Company
	 * 
	 * @param companyHelper
	 *            used to insert the values
	 **/
	public void insertCompany(CompanyHelper companyHelper) {
		// Plain insert with no check on ccode, so a second call for the same code adds another
		// row, which getCompanyInfo then returns too. updateCompanyDetails is the path that
		// changes an existing company.
		SQLiteDatabase database = this.getWritableDatabase();
		ContentValues contentValues = new ContentValues();
		contentValues.put(COM_CODE, companyHelper.getCom_code());
		contentValues.put(COM_NAME, companyHelper.getCom_name());
		contentValues.put(COM_CONTACT, companyHelper.getCom_contact());
		contentValues.put(COM_HELPLINE, companyHelper.getCom_helpline());
		contentValues.put(COM_EMAIL, companyHelper.getCom_email());
		contentValues.put(COM_LOGO, companyHelper.getCom_logo());
		contentValues.put(COM_BASE_URL, companyHelper.getCom_url());
		contentValues.put(COM_AUTH_CODE, companyHelper.getCom_auth());
		contentValues.put(COM_SERVER1, companyHelper.getCom_server1());
		contentValues.put(COM_SERVER2, companyHelper.getCom_server2());
		contentValues.put(COM_SERVER3, companyHelper.getCom_server3());
		contentValues.put(COM_SERVER4, companyHelper.getCom_server4());
		contentValues.put(COM_SERVER5, companyHelper.getCom_server5());
		contentValues.put(COM_RECHARGE_LINK, companyHelper.getCom_recharge_link());
		contentValues.put(COM_COMPLAIN_LINK, companyHelper.getCom_complain_link());
		contentValues.put(COM_HELP_URL, companyHelper.getCom_help_link());
		contentValues.put(COM_BALANCE_LINK, companyHelper.getCom_balance_link());
		contentValues.put(COM_START_DATE, companyHelper.getStart_Date());
		contentValues.put(COM_END_DATE, companyHelper.getEnd_Date());
		database.insert(TABLE_COMPANY, null, contentValues);
		database.close();
	}

	/**
	 * Returns The Company Information By Company Code
	 * 
	 * @param def_code
	 *            code Of Respected Company
	 **/

	public List<CompanyHelper> getCompanyInfo(String def_code) {
		// Returns one CompanyHelper for each row whose ccode equals the code, so repeated inserts
		// give repeated entries and no match gives an empty list.
		List<CompanyHelper> list_info = new ArrayList<CompanyHelper>();
		SQLiteDatabase database = this.getReadableDatabase();
		String my_info_fetcher = " SELECT * FROM " + TABLE_COMPANY + " WHERE"
				+ " " + COM_CODE + " = ?";
		// String.valueOf turns a null code into the text "null", so a null argument matches no row
		// unless that text was stored.
		Cursor cursor = database.rawQuery(my_info_fetcher,
				new String[] { String.valueOf(def_code) });
		CompanyHelper companyHelper;
		while (cursor.moveToNext()) {
			companyHelper = new CompanyHelper();
			companyHelper.setCom_balance_link(cursor.getString(cursor
					.getColumnIndex(COM_BALANCE_LINK)));
			companyHelper.setCom_auth(cursor.getString(cursor
					.getColumnIndex(COM_AUTH_CODE)));
			companyHelper.setCom_code(cursor.getString(cursor
					.getColumnIndex(COM_CODE)));
			companyHelper.setCom_complain_link(cursor.getString(cursor
					.getColumnIndex(COM_COMPLAIN_LINK)));
			companyHelper.setCom_contact(cursor.getString(cursor
					.getColumnIndex(COM_CONTACT)));
			companyHelper.setCom_email(cursor.getString(cursor
					.getColumnIndex(COM_EMAIL)));
			companyHelper.setCom_help_link(cursor.getString(cursor
					.getColumnIndex(COM_HELP_URL)));
			companyHelper.setCom_helpline(cursor.getString(cursor
					.getColumnIndex(COM_HELPLINE)));
			companyHelper.setCom_logo(cursor.getString(cursor
					.getColumnIndex(COM_LOGO)));
			companyHelper.setCom_name(cursor.getString(cursor
					.getColumnIndex(COM_NAME)));
			companyHelper.setCom_recharge_link(cursor.getString(cursor
					.getColumnIndex(COM_RECHARGE_LINK)));
			companyHelper.setCom_server1(cursor.getString(cursor
					.getColumnIndex(COM_SERVER1)));
			companyHelper.setCom_server2(cursor.getString(cursor
					.getColumnIndex(COM_SERVER2)));
			companyHelper.setCom_server3(cursor.getString(cursor
					.getColumnIndex(COM_SERVER3)));
			companyHelper.setCom_server4(cursor.getString(cursor
					.getColumnIndex(COM_SERVER4)));
			companyHelper.setCom_server5(cursor.getString(cursor
					.getColumnIndex(COM_SERVER5)));
			companyHelper.setCom_url(cursor.getString(cursor
					.getColumnIndex(COM_BASE_URL)));
			companyHelper.setStart_Date(cursor.getString(cursor
					.getColumnIndex(COM_START_DATE)));
			companyHelper.setEnd_Date(cursor.getString(cursor
					.getColumnIndex(COM_END_DATE)));
			list_info.add(companyHelper);
		}
		cursor.close();
		return list_info;
	}

	/**
	 * Getting All The Operator Associated With Specific Company
	 * 
	 * @def_com gives The Default Company Filter
	 * @param type
	 *            keyword type to filter by, 0 for all types
	 **/
	public List<String> fetchMobileOperator(int type, String def_com) {
		List<String> list_operator = new ArrayList<String>();
		String my_operator = null;
		// A nonzero type goes into the SQL text as digits, while the company code stays a bound
		// parameter. The literal has no affinity and type is a TEXT column, so SQLite compares
		// them as text: type 3 matches rows storing "3". Zero drops the type filter and lists
		// every description for the company.
		if (type != 0) {
			my_operator = "SELECT  * FROM " + TABLE_KEYWORD
					+ " WHERE type = "
					+ Integer.toString(type) + " AND " + COMPANY_CODE + "= ?";
		} else if (type == 0) {
			my_operator = "SELECT  * FROM " + TABLE_KEYWORD + " WHERE "
					+ COMPANY_CODE + " = ?";
		}
		SQLiteDatabase database = this.getReadableDatabase();
		Cursor cursor = database.rawQuery(my_operator,
				new String[] { String.valueOf(def_com) });
		// Collects only the description column, in cursor order. These strings are what getKeyword
		// later takes as its key.
		while (cursor.moveToNext()) {
			String keyValues = cursor.getString(cursor
					.getColumnIndex(DESCRIPTION));
			list_operator.add(keyValues);
		}
		cursor.close();
		database.close();
		return list_operator;
	}

	/**
	 * To Getting Phone Number
	 * 
	 * @param def_code
	 *            fetch all records of specific default company
	 */
	public String getPhoneNo(String def_code) {
		// Returns pref_value of the last matching preferences row, or null when the company has
		// none. Rows written only through insertPreference stay at one per code, so the loop then
		// sees a single row.
		String phone = null;
		String my_phone = "SELECT " + PREFF_VALUE + " FROM " + TABLE_PREFERENCE
				+ " WHERE pref_comp_code= ?";
		SQLiteDatabase database = this.getReadableDatabase();
		Cursor cursor = database.rawQuery(my_phone,
				new String[] { String.valueOf(def_code) });
		while (cursor.moveToNext()) {
			phone = cursor.getString(cursor
					.getColumnIndex(MyRechargeDatabase.PREFF_VALUE));
		}
		database.close();
		return phone;
	}

	/**
	 * To Insert The Status . Used for Validating
	 * 
	 * @param status
	 *            Value of Status
	 */
	public void insertStatus(int status) {
		// Adds a new status_table row on every call. updateStatus later targets only s_id 1, and
		// getStatus reads the last row visited.
		SQLiteDatabase database = this.getWritableDatabase();
		ContentValues contentValues = new ContentValues();
		contentValues.put(STATUS_FLAG, status);
		database.insert(TABLE_STATUS, null, contentValues);
		database.close();
	}

	/**
	 * To Update the Status. This returns to Application whether user is
	 * Validate or Not
	 * 
	 * @param status
	 *            update the status
	 */
	public void updateStatus(int status) {
		// Changes only the row with s_id 1. On an empty table it updates nothing and adds no row,
		// so insertStatus has to have run first.
		SQLiteDatabase database = this.getWritableDatabase();
		ContentValues contentValues = new ContentValues();
		contentValues.put(STATUS_FLAG, status);
		database.update(TABLE_STATUS, contentValues, S_ID + " = ?",
				new String[] { "1" });
		database.close();
	}

	/**
	 * To Insert Login Credentials for specific company
	 * 
	 * @param helper
	 *            login details; if the user already exists for the company,
	 *            only password and pin are updated
	 */
	public void insertLoginDetails(LoginHelper helper) {
		// Upsert keyed on the user name and company code pair. An unmatched pair inserts all four
		// columns; a matched pair rewrites only password and pin. Example: saving user A twice for
		// company X leaves one row, and saving A for company Y adds a second.
		SQLiteDatabase database = this.getWritableDatabase();
		String my_checker = " SELECT * FROM " + TABLE_LOGIN
				+ " WHERE log_user_name = ? AND log_comp_code= ?";
		Cursor cursor = database.rawQuery(my_checker, new String[] {
				String.valueOf(helper.getUser_name()),
				String.valueOf(helper.getComp_code()) });
		// getCount is the number of matching rows. Any count above zero takes the update path,
		// which rewrites every row that matches the pair.
		if (cursor.getCount() <= 0) {
			ContentValues contentValues = new ContentValues();
			contentValues.put(LOG_USER, helper.getUser_name());
			contentValues.put(LOG_PASSWORD, helper.getPassword());
			contentValues.put(LOG_PIN, helper.getPin());
			contentValues.put(LOG_COMP_CODE, helper.getComp_code());
			database.insert(TABLE_LOGIN, null, contentValues);
		} else {
			ContentValues values = new ContentValues();
			values.put(LOG_PASSWORD, helper.getPassword());
			values.put(LOG_PIN, helper.getPin());
			database.update(TABLE_LOGIN, values, LOG_USER + "= ? AND "
					+ LOG_COMP_CODE + " =?", new String[] {
					helper.getUser_name(), helper.getComp_code() });
		}
		database.close();
	}

	/**
	 * To Insert The Preference Details For Specific Default Company
	 * 
	 * @param helper
	 *            To get The Object Of Preference Value
	 */
	public void insertPreference(PreferenceHelper helper) {
		// Keyed on company code alone, so each company keeps one preference row whose pref_default
		// and pref_value are overwritten by later calls.
		SQLiteDatabase database = this.getWritableDatabase();
		String my_checker = " SELECT * FROM " + TABLE_PREFERENCE
				+ " WHERE pref_comp_code= ? ";
		Cursor cursor = database.rawQuery(my_checker,
				new String[] { String.valueOf(helper.getDef_code()) });
		ContentValues contentValues = new ContentValues();
		// pref_comp_code is only put on the insert path; the update path uses the code solely in
		// its WHERE clause.
		if (cursor.getCount() <= 0) {
			contentValues.put(PREFF_DEFAULT, helper.getPref());
			contentValues.put(PREFF_VALUE, helper.getValue());
			contentValues.put(PREF_COMP_CODE, helper.getDef_code());
			database.insert(TABLE_PREFERENCE, null, contentValues);
		} else {
			String comp_code = helper.getDef_code();
			contentValues.put(PREFF_DEFAULT, helper.getPref());
			contentValues.put(PREFF_VALUE, helper.getValue());
			// The update rewrites every row carrying this code, not one row chosen by id.
			database.update(TABLE_PREFERENCE, contentValues, PREF_COMP_CODE
					+ " = ?", new String[] { comp_code });
		}
		database.close();
	}

	/**
	 * To get The keyword For Specific Description And Default company
	 * 
	 * @param key
	 *            fetch Keyword
	 * @param def_code
	 *            To make Filter Respect to Default Company
	 */
	public String getKeyword(String key, String def_code) {
		// Maps a description back to its keyword within one company, the reverse of
		// getOperatorAccKeyword. When several rows match, the last one visited wins; no match
		// yields null.
		SQLiteDatabase database = this.getReadableDatabase();
		String my_keydata = null;
		String my_keyword = "SELECT " + KEYWORD + " FROM " + TABLE_KEYWORD
				+ " WHERE "
				+ DESCRIPTION + " = ? AND " + COMPANY_CODE
				+ " = ?";
		Cursor cursor = database.rawQuery(my_keyword, new String[] {
				String.valueOf(key), String.valueOf(def_code) });
		while (cursor.moveToNext()) {
			my_keydata = cursor.getString(cursor.getColumnIndex(KEYWORD));
		}
		database.close();
		return my_keydata;
	}

	/**
	 * To fetch complete Operator Category
	 * 
	 * @param keyword
	 *            String used for filtering and Prefix
	 * @param def_code
	 *            String To Select default company
	 * */
	public String getOperatorAccKeyword(String keyword, String def_code) {
		// Looks up the description stored for a keyword within one company, and returns null when
		// that keyword is unknown for the code.
		SQLiteDatabase database = this.getReadableDatabase();
		String my_keydata = null;
		String my_keyword_fetcher = " SELECT " + DESCRIPTION + " FROM "
				+ TABLE_KEYWORD + " WHERE " + KEYWORD + " = ? AND "
				+ COMPANY_CODE + " = ?";
		Cursor cursor = database.rawQuery(my_keyword_fetcher, new String[] {
				String.valueOf(keyword), String.valueOf(def_code) });
		while (cursor.moveToNext()) {
			my_keydata = cursor.getString(cursor.getColumnIndex(DESCRIPTION));
		}
		database.close();
		return my_keydata;
	}

	/**
	 * To get The information Of Login
	 * 
	 * @param def_com
	 *            To fetch The data With Respect Of Default Company
	 */
	public List<LoginHelper> getLogin(String def_com) {
		// Selects only user name, pin and password, so the company code of each returned
		// LoginHelper is not filled in here. The list is empty after logoutUser has run for that
		// code.
		List<LoginHelper> login_details = new ArrayList<LoginHelper>();
		SQLiteDatabase database = this.getReadableDatabase();
		String my_fetcher = "SELECT " + LOG_USER + ", " + LOG_PIN + ", "
				+ LOG_PASSWORD + " FROM " + TABLE_LOGIN + " WHERE "
				+ LOG_COMP_CODE + "= ?";

		Cursor cursor = database.rawQuery(my_fetcher,
				new String[] { String.valueOf(def_com) });
		while (cursor.moveToNext()) {
			LoginHelper helper = new LoginHelper();
			helper.setUser_name(cursor.getString(cursor
					.getColumnIndex(LOG_USER)));
			helper.setPin(cursor.getString(cursor.getColumnIndex(LOG_PIN)));
			helper.setPassword(cursor.getString(cursor
					.getColumnIndex(LOG_PASSWORD)));
			login_details.add(helper);
		}
		database.close();
		return login_details;
	}

	/**
	 * To get the complete preference list
	 * 
	 * @param def_code
	 *            fetch The Data With Respect Of Default Company
	 */
	public List<PreferenceHelper> getPref(String def_code) {
		// Builds one PreferenceHelper per row for the company, filling only pref and value; the
		// code field is not set here.
		List<PreferenceHelper> login_details = new ArrayList<PreferenceHelper>();
		SQLiteDatabase database = this.getReadableDatabase();
		String my_fetcher = "SELECT " + PREFF_DEFAULT + ", " + PREFF_VALUE
				+ " FROM " + TABLE_PREFERENCE + " WHERE " + PREF_COMP_CODE
				+ " = ?";
		Cursor cursor = database.rawQuery(my_fetcher,
				new String[] { String.valueOf(def_code) });
		while (cursor.moveToNext()) {
			PreferenceHelper helper = new PreferenceHelper();
			helper.setPref(cursor.getString(cursor
					.getColumnIndex(PREFF_DEFAULT)));
			helper.setValue(cursor.getString(cursor.getColumnIndex(PREFF_VALUE)));
			login_details.add(helper);
		}
		database.close();
		return login_details;
	}

	/**
	 * Used To Set the default Company
	 * 
	 * @param companyHelper
	 *            Insert into table
	 */
	public void insertDefaultCompany(DefaultCompanyHelper companyHelper) {
		// Appends without checking, so each call adds a row. defaultCounter reports how many
		// exist, and updateDefaultComp edits only the one with def_id 1.
		SQLiteDatabase database = this.getWritableDatabase();
		ContentValues contentValues = new ContentValues();
		contentValues.put(DEF_COM_CODE, companyHelper.getCom_code());
		contentValues.put(DEF_COM_NAME, companyHelper.getCom_name());
		database.insert(TABLE_DEF_COMP, null, contentValues);
		database.close();
	}

	/**
	 * To fetch The Default company
	 */
	public String getDefaultComp() {
		// Reads def_com_code from every row with no company filter and returns the last one
		// visited, or null when the table is empty.
		String my_def = null;
		SQLiteDatabase database = this.getReadableDatabase();
		String get_def = " SELECT def_com_code FROM default_company";
		Cursor cursor = database.rawQuery(get_def, null);
		while (cursor.moveToNext()) {
			my_def = cursor.getString(cursor.getColumnIndex(MyRechargeDatabase.DEF_COM_CODE));
		}
		database.close();
		return my_def;
	}

	/**
	 * fetching List Of All Company
	 */
	public List<String> getAllCompany() {
		// Returns every c_name in cursor order, repeats included if a company was inserted twice.
		// Each entry is the kind of value getDefCode and getCompanyInfoByName match on.
		List<String> list = new ArrayList<String>();
		SQLiteDatabase database = this.getReadableDatabase();
		String get_all = " SELECT c_name FROM table_company";
		Cursor cursor = database.rawQuery(get_all, null);
		while (cursor.moveToNext()) {
			list.add(cursor.getString(cursor.getColumnIndex(COM_NAME)));
		}
		database.close();
		return list;
	}

	/**
	 * fetching company code by name
	 * 
	 * @param name
	 *            company name to fetch
	 */
	public String getDefCode(String name) {
		// Finds the ccode for an exact c_name match. It returns null when no company has that name
		// and the last match when several do.
		String comp_code = null;
		SQLiteDatabase database = this.getReadableDatabase();
		String get_def = " SELECT ccode FROM table_company WHERE c_name = ?";
		Cursor cursor = database.rawQuery(get_def,
				new String[] { String.valueOf(name) });
		while (cursor.moveToNext()) {
			comp_code = cursor.getString(cursor.getColumnIndex(COM_CODE));
		}
		database.close();
		return comp_code;
	}

	/**
	 * Upadating DefaultCompany
	 * 
	 * @param name
	 *            company name to update
	 * @param code
	 *            company code to update
	 */
	public void updateDefaultComp(String name, String code) {
		// Rewrites the name and code of the def_id 1 row only. With no such row nothing changes,
		// so insertDefaultCompany must have created it first.
		SQLiteDatabase database = this.getWritableDatabase();
		ContentValues contentValues = new ContentValues();
		contentValues.put(DEF_COM_NAME, name);
		contentValues.put(DEF_COM_CODE, code);
		database.update(TABLE_DEF_COMP, contentValues, DEF_ID + " = ?",
				new String[] { "1" });
		database.close();
	}

	/**
	 * To count Rows Respect Of Specific Auth Code
	 * 
	 * @param code
	 *            code string to count the value
	 */
	public long counter(String code) {
		// Counts company rows whose c_auth_code equals the code. longForQuery returns the first
		// column of the first result row, here the COUNT, so the result is 0 when none match.
		SQLiteDatabase database = this.getReadableDatabase();
		String count = " SELECT COUNT(*) FROM table_company WHERE "
				+ COM_AUTH_CODE + " = ?";
		long numRows = DatabaseUtils.longForQuery(database, count,
				new String[] { String.valueOf(code) });
		database.close();
		return numRows;
	}

	/**
	 * to count Number Of Records In Status Table
	 */
	public long statusCounter() {
		// Counts all status_table rows with no filter; a result of 0 means the table is empty.
		SQLiteDatabase database = this.getReadableDatabase();
		String counter = " SELECT COUNT(*) FROM status_table";
		long numRows = DatabaseUtils.longForQuery(database, counter, null);
		database.close();
		return numRows;
	}

	/**
	 * to count Number Of Records In default company Table
	 */
	public long defaultCounter() {
		// Counts default_company rows; a count of 0 is exactly the case where getDefaultComp
		// returns null.
		SQLiteDatabase database = this.getReadableDatabase();
		String counter = " SELECT COUNT(*) FROM default_company";
		long numRows = DatabaseUtils.longForQuery(database, counter, null);
		database.close();
		return numRows;
	}

	/**
	 * Updating The Company After fetching Updated Response
	 * 
	 * @param companyHelper
	 *            updating company details
	 */
	public void updateCompanyDetails(CompanyHelper companyHelper) {
		// Matches the row by ccode, which appears only in the WHERE clause and is never rewritten.
		// Every other column, auth code and dates included, is replaced, and a code with no row
		// changes nothing.
		SQLiteDatabase database = this.getWritableDatabase();
		ContentValues contentValues = new ContentValues();
		contentValues.put(COM_NAME, companyHelper.getCom_name());
		contentValues.put(COM_CONTACT, companyHelper.getCom_contact());
		contentValues.put(COM_HELPLINE, companyHelper.getCom_helpline());
		contentValues.put(COM_EMAIL, companyHelper.getCom_email());
		contentValues.put(COM_LOGO, companyHelper.getCom_logo());
		contentValues.put(COM_BASE_URL, companyHelper.getCom_url());
		contentValues.put(COM_AUTH_CODE, companyHelper.getCom_auth());
		contentValues.put(COM_SERVER1, companyHelper.getCom_server1());
		contentValues.put(COM_SERVER2, companyHelper.getCom_server2());
		contentValues.put(COM_SERVER3, companyHelper.getCom_server3());
		contentValues.put(COM_SERVER4, companyHelper.getCom_server4());
		contentValues.put(COM_SERVER5, companyHelper.getCom_server5());
		contentValues.put(COM_RECHARGE_LINK, companyHelper.getCom_recharge_link());
		contentValues.put(COM_COMPLAIN_LINK, companyHelper.getCom_complain_link());
		contentValues.put(COM_HELP_URL, companyHelper.getCom_help_link());
		contentValues.put(COM_BALANCE_LINK, companyHelper.getCom_balance_link());
		contentValues.put(COM_START_DATE, companyHelper.getStart_Date());
		contentValues.put(COM_END_DATE, companyHelper.getEnd_Date());
		database.update(TABLE_COMPANY, contentValues, COM_CODE + "= ?",
				new String[] { companyHelper.getCom_code() });
		database.close();
	}

	/**
	 * to Delete Keyword From Specific Default Company
	 * 
	 * @param def_comp
	 *            Delete Specific Data
	 */
	public void deleteKeyword(String def_comp) {
		// Removes every keyword of one company in one statement and leaves rows of other companies
		// untouched.
		SQLiteDatabase database = this.getWritableDatabase();
		database.delete(TABLE_KEYWORD, COMPANY_CODE + "=?",
				new String[] { def_comp });
		database.close();
	}

	/**
	 * to fetch list of respected data
	 * 
	 * @param def_code
	 *            company code
	 * @param data
	 *            data to fetch
	 */
	public ArrayList<HashMap<String, String>> getFilterData(String data,
			String def_code) {
		// Results come newest transaction id first, because the ORDER BY sorts the integer my_tid
		// in descending order. SQLite's LIKE ignores case for ASCII letters, so searching for abc
		// also matches ABC.
		ArrayList<HashMap<String, String>> filter_list = new ArrayList<HashMap<String, String>>();
		SQLiteDatabase database = this.getReadableDatabase();
		// The search is limited to the given company code, so other companies' statements stay out.
		// my_tid is an INTEGER column, and LIKE compares its text form, so entering "12" also
		// finds transaction 3125.
		String data_fetcher = new StringBuilder(" SELECT * FROM ")
				.append(TABLE_MY_STATEMENT)
				.append(" WHERE ")// like clause
				.append(MY_STATMENT_DEF_CODE).append(" = ? AND ( ")// company
				.append(MY_STATMENTS_KEYWORD).append(" LIKE ?")// freetext
																// search
				.append(" OR ")// like clause
				.append(MY_STATEMENTS_CUSTOMER).append(" LIKE ?")// freetext
																	// search
				.append(" OR ").append(MY_STATEMENT_T_ID)// column
															// name
				.append(" LIKE ? )")// free text search
				.append(" ORDER BY ")// order by
				.append(MY_STATEMENT_T_ID)// column name
				.append(" DESC")// descending order
				.toString();
		// The same pattern is bound to all three LIKE placeholders. Any % or _ in data acts as a
		// wildcard, and an empty string matches every row of the company.
		String pattern = "%" + data + "%";

		// The company code binds to the first placeholder and the pattern to the three LIKE
		// placeholders, in the order they appear in the SQL text.
		Cursor cursor = database.rawQuery(data_fetcher, new String[] {
				def_code, pattern, pattern, pattern });
		// Each row becomes a map with fixed keys such as operator, txid and prev_balance. Values
		// are read with getString, so txid holds the decimal text of the integer id.
		while (cursor.moveToNext()) {
			HashMap<String, String> map = new HashMap<String, String>();
			map.put("operator",
					cursor.getString(cursor.getColumnIndex(MY_STATMENTS_KEYWORD)));
			map.put("contact",
					cursor.getString(cursor.getColumnIndex(MY_STATEMENTS_CUSTOMER)));
			map.put("amount",
					cursor.getString(cursor.getColumnIndex(MY_STATEMENTS_AMOUNT)));
			map.put("txid",
					cursor.getString(cursor.getColumnIndex(MY_STATEMENT_T_ID)));
			map.put("date",
					cursor.getString(cursor.getColumnIndex(MY_STATMENTS_DATE)));
			map.put("balance",
					cursor.getString(cursor.getColumnIndex(MY_BALANCE)));
			map.put("response",
					cursor.getString(cursor.getColumnIndex(MY_RESPONSE)));
			map.put("refund", cursor.getString(cursor.getColumnIndex(MY_REFUND)));
			map.put("prev_balance",
					cursor.getString(cursor.getColumnIndex(MY_PREVIOUS)));
			map.put("duplicate",
					cursor.getString(cursor.getColumnIndex(MY_DUPLICATE)));
			map.put("failed", cursor.getString(cursor.getColumnIndex(MY_FAILED)));
			filter_list.add(map);
		}
		database.close();
		return filter_list;
	}

	/**
	 * to Update History Days
	 * 
	 * @param def_comp
	 *            company name
	 * @param days
	 *            no of days
	 */
	public void updateHistoryDays(String def_comp, int days) {
		// Changes only an existing status_holder row for the code. If insertStatusValidator has
		// not created one, the update matches nothing and no row is added.
		SQLiteDatabase database = this.getWritableDatabase();
		ContentValues contentValues = new ContentValues();
		contentValues.put(STATUS_HISTORY_DURATION, days);
		database.update(TABLE_STATUS_HOLDER, contentValues, STATUS_DEFAULT_CODE
				+ " =?", new String[] { def_comp });
		database.close();
	}

	/**
	 * inserting Profile
	 * 
	 * @param helper
	 *            update profile If Required
	 */
	public void insertProfile(ProfileHelper helper) {
		// Count-then-write upsert on prof_comp_code. With no row, the code is added and a new row
		// inserted; otherwise company, balance, name and type are rewritten in every row for the
		// code.
		SQLiteDatabase database = this.getWritableDatabase();
		String counter = " SELECT COUNT(*) FROM " + TABLE_PROFILE
				+ " WHERE " + PROFILE_COMP_CODE + " = ?";
		long numRows = DatabaseUtils.longForQuery(database, counter,
				new String[] { String.valueOf(helper.getComp_code()) });
		ContentValues contentValues = new ContentValues();
		contentValues.put(PROFILE_COMPANY, helper.getCompany());
		contentValues.put(PROFILE_BALANCE, helper.getBalance());
		contentValues.put(PROFILE_NAME, helper.getName());
		contentValues.put(PROFILE_TYPE, helper.getType());
		if (numRows <= 0) {
			contentValues.put(PROFILE_COMP_CODE, helper.getComp_code());
			database.insert(TABLE_PROFILE, null, contentValues);
		} else if (numRows > 0) {
			database.update(TABLE_PROFILE, contentValues, PROFILE_COMP_CODE
					+ " =?", new String[] { helper.getComp_code() });
		}
		database.close();
	}

	/**
	 * to get profile
	 * 
	 * @param helper
	 *            fetching profile details
	 */
	public List<ProfileHelper> getProfile(ProfileHelper helper) {
		// Only the helper's company code is used as the filter. Each row is copied into a new
		// ProfileHelper, with prof_balance read as a float from the REAL column.
		SQLiteDatabase database = this.getReadableDatabase();
		List<ProfileHelper> list = new ArrayList<ProfileHelper>();
		String fetcher = " SELECT * FROM " + TABLE_PROFILE + " WHERE "
				+ PROFILE_COMP_CODE + " =?";
		Cursor cursor = database.rawQuery(fetcher,
				new String[] { String.valueOf(helper.getComp_code()) });
		while (cursor.moveToNext()) {
			ProfileHelper profileHelper = new ProfileHelper();
			profileHelper.setBalance(cursor.getFloat(cursor
					.getColumnIndex(PROFILE_BALANCE)));
			profileHelper.setCompany(cursor.getString(cursor
					.getColumnIndex(PROFILE_COMPANY)));
			profileHelper.setName(cursor.getString(cursor
					.getColumnIndex(PROFILE_NAME)));
			profileHelper.setType(cursor.getString(cursor
					.getColumnIndex(PROFILE_TYPE)));
			list.add(profileHelper);
		}
		database.close();
		return list;
	}

	/**
	 * to count the no of records in profile table
	 */
	public long profileCounter(String def_code) {
		// Counts profile rows for the code, which logoutUser brings back to 0.
		SQLiteDatabase database = this.getReadableDatabase();
		String counter = " SELECT COUNT(*) FROM " + TABLE_PROFILE + " WHERE "
				+ PROFILE_COMP_CODE + " = ?";
		long numRows = DatabaseUtils.longForQuery(database, counter,
				new String[] { String.valueOf(def_code) });
		database.close();
		return numRows;
	}

	/**
	 * to count prefernce
	 * 
	 * @param def_code
	 *            company query
	 */
	public long prefCounter(String def_code) {
		// Counts preference rows for the code. logoutUser does not delete them, so the count
		// survives a logout.
		SQLiteDatabase database = this.getReadableDatabase();
		String counter = " SELECT COUNT(*) FROM " + TABLE_PREFERENCE
				+ " WHERE " + PREF_COMP_CODE + " = ?";
		long numRows = DatabaseUtils.longForQuery(database, counter,
				new String[] { String.valueOf(def_code) });
		database.close();
		return numRows;
	}

	/**
	 * to logout User
	 * 
	 * @param def_code
	 *            company query
	 */
	public void logoutUser(String def_code) {
		// Removes the company's login, profile and operation_controller rows. Its preferences,
		// statements, status_holder, retailer, my_gtalk and company rows remain.
		SQLiteDatabase database = this.getWritableDatabase();
		database.delete(TABLE_LOGIN, LOG_COMP_CODE + "=?",
				new String[] { def_code });
		database.delete(TABLE_PROFILE, PROFILE_COMP_CODE + "=?",
				new String[] { def_code });
		database.delete(TABLE_OPERATION_CONTROLLER, OPERATION_DEFAULT_COMPANY
				+ "=?", new String[] { def_code });
		database.close();
	}

	/**
	 * to count login for speicific Company
	 * 
	 * @param def_code
	 *            company query
	 */
	public long loginCounter(String def_code) {
		// Counts login rows for the code, and each user saved for that company adds one.
		SQLiteDatabase database = this.getReadableDatabase();
		String counter = " SELECT COUNT(*) FROM " + TABLE_LOGIN + " WHERE "
				+ LOG_COMP_CODE + " = ?";
		long numRows = DatabaseUtils.longForQuery(database, counter,
				new String[] { String.valueOf(def_code) });
		database.close();
		return numRows;
	}

	/**
	 * to Insert Operation
	 * 
	 * @param operation_Helper
	 *            to get operation details
	 */
	public void insertOperation(Operation_Helper operation_Helper) {
		// Same count-then-write pattern, keyed on operation_default_code. The four flag columns
		// are written every time; the code itself only on insert.
		SQLiteDatabase database = this.getWritableDatabase();
		String counter = " SELECT COUNT(*) FROM "
				+ TABLE_OPERATION_CONTROLLER + " WHERE "
				+ OPERATION_DEFAULT_COMPANY + " = ?";
		long my_value = DatabaseUtils.longForQuery(database, counter,
				new String[] { String.valueOf(operation_Helper.getDefault_company_code()) });
		ContentValues contentValues = new ContentValues();
		contentValues.put(OPERATION_RECHARGE_ALLOWED,
				operation_Helper.getRecharge_allowed());
		contentValues.put(OPERATION_CREATE_RETAILER,
				operation_Helper.getCreate_retailer());
		contentValues.put(OPERATION_CREATE_DISTRIBUTOR,
				operation_Helper.getCreate_distributor());
		contentValues.put(OPERATION_ROW_TRANSCATION,
				operation_Helper.getRaw_transcation());
		if (my_value <= 0) {
			contentValues.put(OPERATION_DEFAULT_COMPANY,
					operation_Helper.getDefault_company_code());
			database.insert(TABLE_OPERATION_CONTROLLER, null, contentValues);
		} else if (my_value > 0) {
			database.update(TABLE_OPERATION_CONTROLLER, contentValues,
					OPERATION_DEFAULT_COMPANY + "=?", new String[] { operation_Helper.getDefault_company_code() });
		}
		database.close();
	}

	/**
	 * to Count Operation
	 * 
	 * @param def_code
	 *            operation task
	 */
	public long operationCounter(String def_code) {
		// Counts operation_controller rows for the code. It is 0 after logoutUser, when
		// getOperation returns an empty list.
		SQLiteDatabase database = this.getReadableDatabase();
		String counter = " SELECT COUNT(*) FROM "
				+ TABLE_OPERATION_CONTROLLER + " WHERE "
				+ OPERATION_DEFAULT_COMPANY + "=?";
		long numRows = DatabaseUtils.longForQuery(database, counter,
				new String[] { String.valueOf(def_code) });
		database.close();
		return numRows;
	}

	/**
	 * to fetch data from operation controller
	 * 
	 * @param def_code
	 *            company code
	 */
	public List<Operation_Helper> getOperation(String def_code) {
		// Copies the four flags of each matching row with getInt; the company code field of the
		// helpers is not filled in here.
		List<Operation_Helper> operation_Helpers = new ArrayList<Operation_Helper>();
		SQLiteDatabase database = this.getReadableDatabase();
		String operation_fetcher = " SELECT * FROM "
				+ TABLE_OPERATION_CONTROLLER + " WHERE "
				+ OPERATION_DEFAULT_COMPANY + " = ?";
		Cursor cursor = database.rawQuery(operation_fetcher,
				new String[] { String.valueOf(def_code) });
		Operation_Helper helper;
		while (cursor.moveToNext()) {
			helper = new Operation_Helper();
			helper.setRecharge_allowed(cursor.getInt(cursor
					.getColumnIndex(OPERATION_RECHARGE_ALLOWED)));
			helper.setCreate_distributor(cursor.getInt(cursor
					.getColumnIndex(OPERATION_CREATE_DISTRIBUTOR)));
			helper.setCreate_retailer(cursor.getInt(cursor
					.getColumnIndex(OPERATION_CREATE_RETAILER)));
			helper.setRaw_transcation(cursor.getInt(cursor
					.getColumnIndex(OPERATION_ROW_TRANSCATION)));
			operation_Helpers.add(helper);
		}
		database.close();
		return operation_Helpers;
	}

	/**
	 * to Insert The Validation checking
	 * 
	 * @param status_Validator_Helper
	 *            to enter the status Values
	 */
	public void insertStatusValidator(
			Status_Validator_Helper status_Validator_Helper) {
		// Upsert on status_default_code. The valid flag, contact button, history duration and
		// warning message are written each time, the code only on insert. updateHistoryDays and
		// updateValidateStatus later change single columns of that row.
		SQLiteDatabase database = this.getWritableDatabase();
		String counter = " SELECT COUNT(*) FROM " + TABLE_STATUS_HOLDER
				+ " WHERE " + STATUS_DEFAULT_CODE + " = ?";
		long my_value = DatabaseUtils.longForQuery(database, counter,
				new String[] { String.valueOf(status_Validator_Helper.getDef_code()) });
		ContentValues contentValues = new ContentValues();
		contentValues.put(STATUS_VALID, status_Validator_Helper.getStatus());
		contentValues.put(STATUS_CONTACT_BUTTON,
				status_Validator_Helper.getContact_button());
		contentValues.put(STATUS_HISTORY_DURATION,
				status_Validator_Helper.getHistory_duration());
		contentValues.put(STATUS_WARNING_MESSAGE,
				status_Validator_Helper.getWarning_message());
		if (my_value <= 0) {
			contentValues.put(STATUS_DEFAULT_CODE,
					status_Validator_Helper.getDef_code());
			database.insert(TABLE_STATUS_HOLDER, null, contentValues);
		} else if (my_value > 0) {
			database.update(TABLE_STATUS_HOLDER, contentValues,
					STATUS_DEFAULT_CODE + "=?",
					new String[] { status_Validator_Helper.getDef_code() });
		}
		database.close();
	}

	/**
	 * to get The validation Status.....
	 * 
	 * @param def_com
	 *            to select records from default company
	 */
	public List<Status_Validator_Helper> getValidationStatus(String def_com) {
		// Returns the four integer settings of each status_holder row for the company. An empty
		// list means no row has been stored for that code.
		SQLiteDatabase database = this.getReadableDatabase();
		List<Status_Validator_Helper> validator_result = new ArrayList<Status_Validator_Helper>();
		String status_getter = "SELECT * FROM " + TABLE_STATUS_HOLDER
				+ " WHERE " + STATUS_DEFAULT_CODE + " = ?";
		Cursor cursor = database.rawQuery(status_getter,
				new String[] { String.valueOf(def_com) });
		Status_Validator_Helper validator_Helper;
		while (cursor.moveToNext()) {
			validator_Helper = new Status_Validator_Helper();
			validator_Helper.setStatus(cursor.getInt(cursor
					.getColumnIndex(STATUS_VALID)));
			validator_Helper.setContact_button(cursor.getInt(cursor
					.getColumnIndex(STATUS_CONTACT_BUTTON)));
			validator_Helper.setHistory_duration(cursor.getInt(cursor
					.getColumnIndex(STATUS_HISTORY_DURATION)));
			validator_Helper.setWarning_message(cursor.getInt(cursor
					.getColumnIndex(STATUS_WARNING_MESSAGE)));
			validator_result.add(validator_Helper);
		}
		return validator_result;
	}

	/**
	 * Insert The Statements
	 * 
	 * @param myQuickStatementHelper
	 *            to insert Query
	 */
	public void insertQuickStatment(MyQuickStatementHelper myQuickStatementHelper) {
		// Skips the insert when a row with the same company code and my_tid already exists, so
		// saving a transaction again never changes its stored fields. Example: tid 501 saved twice
		// for company X stores one row, and tid 501 for company Y is a separate row.
		SQLiteDatabase database = this.getWritableDatabase();
		String counter = " SELECT COUNT(*) FROM " + TABLE_MY_STATEMENT + " WHERE " + MY_STATMENT_DEF_CODE
				+ " = ? AND " + MY_STATEMENT_T_ID + " = ?";
		long my_value = DatabaseUtils.longForQuery(database, counter, new String[] {
				String.valueOf(myQuickStatementHelper.getDef_code()),
				String.valueOf(myQuickStatementHelper.getT_id()) });
		if (my_value <= 0) {
			ContentValues contentValues = new ContentValues();
			contentValues.put(MY_STATEMENT_T_ID, myQuickStatementHelper.getT_id());
			contentValues.put(MY_STATMENTS_DATE, myQuickStatementHelper.getDate());
			contentValues.put(MY_STATMENTS_KEYWORD, myQuickStatementHelper.getKeyword());
			contentValues.put(MY_STATEMENTS_CUSTOMER, myQuickStatementHelper.getCustomer());
			contentValues.put(MY_STATEMENTS_AMOUNT, myQuickStatementHelper.getAmount());
			contentValues.put(MY_BALANCE, myQuickStatementHelper.getBalance());
			contentValues.put(MY_RESPONSE, myQuickStatementHelper.getResponse());
			contentValues.put(MY_REFUND, myQuickStatementHelper.getRefund());
			contentValues.put(MY_PREVIOUS, myQuickStatementHelper.getPrevious_balance());
			contentValues.put(MY_DUPLICATE, myQuickStatementHelper.getDuplicate());
			contentValues.put(MY_FAILED, myQuickStatementHelper.getFailed());
			contentValues.put(MY_STATMENT_DEF_CODE, myQuickStatementHelper.getDef_code());
			database.insert(TABLE_MY_STATEMENT, null, contentValues);
		}
		database.close();
	}

	/**
	 * to fetch Statements
	 * 
	 * @param def_code
	 *            set condition for default company
	 */
	public List<MyQuickStatementHelper> fetchQuickStatement(String def_code) {
		// Returns the company's statements highest my_tid first. my_tid is read as text and parsed
		// back to an int for the helper.
		SQLiteDatabase database = this.getReadableDatabase();
		List<MyQuickStatementHelper> myList = new ArrayList<MyQuickStatementHelper>();
		String my_fetcher = "SELECT * FROM " + TABLE_MY_STATEMENT
				+ " WHERE " + MY_STATMENT_DEF_CODE + " = ?"
				+ " ORDER BY " + MY_STATEMENT_T_ID + " DESC";
		Cursor cursor = database.rawQuery(my_fetcher,
				new String[] { String.valueOf(def_code) });
		MyQuickStatementHelper myQuickStatementHelper;
		while (cursor.moveToNext()) {
			myQuickStatementHelper = new MyQuickStatementHelper();
			myQuickStatementHelper.setT_id(Integer.parseInt(cursor.getString(cursor
					.getColumnIndex(MY_STATEMENT_T_ID))));
			myQuickStatementHelper.setDate(cursor.getString(cursor
					.getColumnIndex(MY_STATMENTS_DATE)));
			myQuickStatementHelper.setKeyword(cursor.getString(cursor
					.getColumnIndex(MY_STATMENTS_KEYWORD)));
			myQuickStatementHelper.setCustomer(cursor.getString(cursor
					.getColumnIndex(MY_STATEMENTS_CUSTOMER)));
			myQuickStatementHelper.setAmount(cursor.getString(cursor
					.getColumnIndex(MY_STATEMENTS_AMOUNT)));
			myQuickStatementHelper.setBalance(cursor.getString(cursor
					.getColumnIndex(MY_BALANCE)));
			myQuickStatementHelper.setResponse(cursor.getString(cursor
					.getColumnIndex(MY_RESPONSE)));
			myQuickStatementHelper.setRefund(cursor.getString(cursor
					.getColumnIndex(MY_REFUND)));
			myQuickStatementHelper.setPrevious_balance(cursor.getString(cursor
					.getColumnIndex(MY_PREVIOUS)));
			myQuickStatementHelper.setDuplicate(cursor.getString(cursor
					.getColumnIndex(MY_DUPLICATE)));
			myQuickStatementHelper.setFailed(cursor.getString(cursor
					.getColumnIndex(MY_FAILED)));
			myQuickStatementHelper.setDef_code(cursor.getString(cursor
					.getColumnIndex(MY_STATMENT_DEF_CODE)));
			myList.add(myQuickStatementHelper);
		}
		return myList;
	}

	/**
	 * to insert The retailer
	 * 
	 * @param retailerHelper
	 *            set data with place holder
	 */
	public void insertRetailer(RetailerHelper retailerHelper) {
		SQLiteDatabase database = this.getWritableDatabase();
		// The existence check counts the rows in my_retailers for this code.
		String counter = " SELECT COUNT(*) FROM " + TABLE_RETAILER
				+ " WHERE " + RETAILER_DEFAULT_CODE + " = ?";
		long my_value = DatabaseUtils.longForQuery(database, counter,
				new String[] { String.valueOf(retailerHelper.getcom_def_code()) });
		ContentValues contentValues = new ContentValues();
		contentValues.put(RETAILER_NAME, retailerHelper.getName());
		contentValues.put(RETAILER_COM_NAME, retailerHelper.getCompany_name());
		contentValues.put(RETAILER_CONTACT, retailerHelper.getContact());
		contentValues.put(RETAILER_BALANCE, retailerHelper.getBalance());
		// An existing row for the code is overwritten, so the table holds one retailer per company
		// code rather than a list. A second retailer saved for the same code replaces the first.
		if (my_value > 0) {
			database.update(TABLE_RETAILER, contentValues,
					RETAILER_DEFAULT_CODE + "=?",
					new String[] { retailerHelper.getcom_def_code() });
		} else if (my_value <= 0) {
			contentValues.put(RETAILER_DEFAULT_CODE, retailerHelper.getcom_def_code());
			database.insert(TABLE_RETAILER, null, contentValues);
		}
		database.close();
	}

	/**
	 * to get list of Retailer
	 * 
	 * @param def_code
	 *            query
	 */
	public List<RetailerHelper> getRetailerList(String def_code) {
		// Returns the retailer rows for the code, at most one when they are written only through
		// insertRetailer. The code field is not filled into the helpers.
		SQLiteDatabase database = this.getReadableDatabase();
		List<RetailerHelper> list_retailer = new ArrayList<RetailerHelper>();
		String retailer_fetcher = "SELECT * FROM "
				+ TABLE_RETAILER + " WHERE " + RETAILER_DEFAULT_CODE + " = ?";
		Cursor cursor = database.rawQuery(retailer_fetcher,
				new String[] { String.valueOf(def_code) });
		RetailerHelper retailerHelper;
		while (cursor.moveToNext()) {
			retailerHelper = new RetailerHelper();
			retailerHelper.setCompany_name(cursor.getString(cursor
					.getColumnIndex(RETAILER_COM_NAME)));
			retailerHelper.setName(cursor.getString(cursor
					.getColumnIndex(RETAILER_NAME)));
			retailerHelper.setContact(cursor.getString(cursor
					.getColumnIndex(RETAILER_CONTACT)));
			retailerHelper.setBalance(cursor.getString(cursor
					.getColumnIndex(RETAILER_BALANCE)));
			list_retailer.add(retailerHelper);
		}
		return list_retailer;
	}

	/**
	 * Returns The Company Information By Company name
	 * 
	 * @param company
	 *            would be used as query tool
	 **/

	public List<CompanyHelper> getCompanyInfoByName(String company) {
		// Copies rows the same way as getCompanyInfo but matches an exact c_name, so duplicate
		// names give several entries.
		List<CompanyHelper> list_info = new ArrayList<CompanyHelper>();
		SQLiteDatabase database = this.getReadableDatabase();
		String my_info_fetcher = " SELECT * FROM " + TABLE_COMPANY
				+ " WHERE " + COM_NAME + " = ?";
		Cursor cursor = database.rawQuery(my_info_fetcher,
				new String[] { String.valueOf(company) });
		CompanyHelper companyHelper;
		while (cursor.moveToNext()) {
			companyHelper = new CompanyHelper();
			companyHelper.setCom_balance_link(cursor.getString(cursor
					.getColumnIndex(COM_BALANCE_LINK)));
			companyHelper.setCom_auth(cursor.getString(cursor
					.getColumnIndex(COM_AUTH_CODE)));
			companyHelper.setCom_code(cursor.getString(cursor
					.getColumnIndex(COM_CODE)));
			companyHelper.setCom_complain_link(cursor.getString(cursor
					.getColumnIndex(COM_COMPLAIN_LINK)));
			companyHelper.setCom_contact(cursor.getString(cursor
					.getColumnIndex(COM_CONTACT)));
			companyHelper.setCom_email(cursor.getString(cursor
					.getColumnIndex(COM_EMAIL)));
			companyHelper.setCom_help_link(cursor.getString(cursor
					.getColumnIndex(COM_HELP_URL)));
			companyHelper.setCom_helpline(cursor.getString(cursor
					.getColumnIndex(COM_HELPLINE)));
			companyHelper.setCom_logo(cursor.getString(cursor
					.getColumnIndex(COM_LOGO)));
			companyHelper.setCom_code(cursor.getString(cursor
					.getColumnIndex(COM_CODE)));
			companyHelper.setCom_recharge_link(cursor.getString(cursor
					.getColumnIndex(COM_RECHARGE_LINK)));
			companyHelper.setCom_server1(cursor.getString(cursor
					.getColumnIndex(COM_SERVER1)));
			companyHelper.setCom_server2(cursor.getString(cursor
					.getColumnIndex(COM_SERVER2)));
			companyHelper.setCom_server3(cursor.getString(cursor
					.getColumnIndex(COM_SERVER3)));
			companyHelper.setCom_server4(cursor.getString(cursor
					.getColumnIndex(COM_SERVER4)));
			companyHelper.setCom_server5(cursor.getString(cursor
					.getColumnIndex(COM_SERVER5)));
			companyHelper.setCom_url(cursor.getString(cursor
					.getColumnIndex(COM_BASE_URL)));
			companyHelper.setStart_Date(cursor.getString(cursor
					.getColumnIndex(COM_START_DATE)));
			companyHelper.setEnd_Date(cursor.getString(cursor
					.getColumnIndex(COM_END_DATE)));
			list_info.add(companyHelper);
		}
		return list_info;
	}

	/*
	 * To clear the data
	 * 
	 * @def_code company query
	 */

	public void clearHistory(String def_code) {
		// Deletes every statement of the company at once, whereas deleteAboveData trims only the
		// older ones.
		SQLiteDatabase database = this.getWritableDatabase();
		database.delete(TABLE_MY_STATEMENT, MY_STATMENT_DEF_CODE + "=?",
				new String[] { def_code });
		database.close();

	}

	/**
	 * inserting gtalk account information
	 * 
	 * @param gtalkHelper
	 *            detail of gtalk account
	 */

	public void gtalkInsert(GtalkHelper gtalkHelper) {
		// Upsert on gtalk_def_code. An existing row gets the new name and password; otherwise a
		// row is added together with the code.
		SQLiteDatabase database = this.getWritableDatabase();
		String counter = " SELECT COUNT(*) FROM " + TABLE_GTALK + " WHERE " + GTALK_DEF_CODE
				+ " = ?";
		long my_value = DatabaseUtils.longForQuery(database, counter,
				new String[] { String.valueOf(gtalkHelper.getDef_code()) });
		ContentValues contentValues = new ContentValues();
		contentValues.put(GTALK_NAME, gtalkHelper.getUser_name());
		contentValues.put(GTALK_PASSWORD, gtalkHelper.getUser_password());
		if (my_value > 0) {
			database.update(TABLE_GTALK, contentValues, GTALK_DEF_CODE
					+ "=?", new String[] { gtalkHelper.getDef_code() });
		} else {
			contentValues.put(GTALK_DEF_CODE, gtalkHelper.getDef_code());
			database.insert(TABLE_GTALK, null, contentValues);
		}
		database.close();
	}

	/**
	 * getting gtalk information about account
	 * 
	 * @param def_code
	 *            data for query
	 */

	public List<GtalkHelper> getGtalkInfo(String def_code) {
		// Returns the name and password of each row for the code. The list is empty after
		// deleteGtalkAccount.
		SQLiteDatabase database = this.getReadableDatabase();
		List<GtalkHelper> list = new ArrayList<GtalkHelper>();
		String gtalk_fetcher = "SELECT * FROM " + TABLE_GTALK + " WHERE "
				+ GTALK_DEF_CODE + " = ?";
		Cursor cursor = database.rawQuery(gtalk_fetcher,
				new String[] { String.valueOf(def_code) });
		GtalkHelper helper;
		while (cursor.moveToNext()) {
			helper = new GtalkHelper();
			helper.setUser_name(cursor.getString(cursor
					.getColumnIndex(GTALK_NAME)));
			helper.setUser_password(cursor.getString(cursor
					.getColumnIndex(GTALK_PASSWORD)));
			list.add(helper);
		}
		database.close();
		return list;
	}

	/*
	 * to delete gtalk account
	 * 
	 * @def_code company query
	 */

	public void deleteGtalkAccount(String def_code) {
		// Removes the company's my_gtalk rows, after which Gtalk_login_checker returns 0 for that
		// code.
		SQLiteDatabase database = this.getWritableDatabase();
		database.delete(TABLE_GTALK, GTALK_DEF_CODE + "=?",
				new String[] { def_code });
		database.close();
	}

	/*
	 * to check gtalk account
	 * 
	 * @def_code company query
	 */

	public long Gtalk_login_checker(String def_code) {
		// Returns the number of my_gtalk rows for the code, which is above 0 once gtalkInsert has
		// stored an account for it.
		SQLiteDatabase database = this.getWritableDatabase();
		String counter = " SELECT COUNT(*) FROM " + TABLE_GTALK + " WHERE " + GTALK_DEF_CODE
				+ " = ?";
		long my_value = DatabaseUtils.longForQuery(database, counter,
				new String[] { String.valueOf(def_code) });
		database.close();
		return my_value;
	}

	/*
	 * to delete the above data
	 * 
	 * @def_code company query
	 * 
	 * @history_duration
	 */

	public void deleteAboveData(String def_code, int history_duration) {
		// Treats history_duration as a row limit for one company. When the company has more
		// statements than that, it takes the largest _s_id and deletes the company's rows with ids
		// below that maximum minus the limit. Example: 60 rows, limit 50 and largest id 200 delete
		// ids under 150 and keep ids 150 to 200. Because other companies share the id sequence,
		// fewer than 51 of this company's rows may remain.
		SQLiteDatabase database = this.getWritableDatabase();
		String counter = " SELECT COUNT(*) FROM " + TABLE_MY_STATEMENT + " WHERE " + MY_STATMENT_DEF_CODE
				+ " = ? ";
		long my_value = DatabaseUtils.longForQuery(database, counter,
				new String[] { String.valueOf(def_code) });
		// A count at or below the limit deletes nothing.
		if (my_value > history_duration) {
			String max_id_fetcher = "SELECT MAX ( _s_id ) AS _s_id FROM " + TABLE_MY_STATEMENT + " WHERE "
					+ MY_STATMENT_DEF_CODE + " = ?";
			Cursor cursor = database.rawQuery(max_id_fetcher,
					new String[] { String.valueOf(def_code) });
			// An aggregate MAX query always yields one row, so moveToFirst lands on it. Aliasing
			// the result as _s_id lets it be read through the MY_STATMENT_ID constant.
			cursor.moveToFirst();
			int max_id = cursor.getInt(cursor.getColumnIndex(MY_STATMENT_ID));
			cursor.close();
			Log.d("MAX_ID", max_id + "");
			// The cutoff is computed in Java and bound as text. Against the INTEGER key SQLite
			// converts it to a number, so "150" compares as 150.
			database.delete(TABLE_MY_STATEMENT, MY_STATMENT_ID + "< ? AND "
					+ MY_STATMENT_DEF_CODE + "=?",
					new String[] { (max_id - history_duration) + "", def_code });
			database.close();
		}
	}

	/**
	 * Sets status_valid on the company's status_holder row. Like updateHistoryDays, it creates
	 * nothing when no row exists for the code.
	 */
	public void updateValidateStatus(String def_code, int value) {
		SQLiteDatabase database = this.getWritableDatabase();
		ContentValues contentValues = new ContentValues();
		contentValues.put(STATUS_VALID, value);
		database.update(TABLE_STATUS_HOLDER, contentValues, STATUS_DEFAULT_CODE
				+ "= ?", new String[] { def_code });
		database.close();
	}

}
