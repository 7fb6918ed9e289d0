package com.lanbefen.rechargeapp.helper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The data rules that registration, the channel, login and the statement rest on. */
@RunWith(RobolectricTestRunner.class)
public class MyRechargeDatabaseTest {

	private MyRechargeDatabase database;

	@Before
	public void openDatabase() {
		database = new MyRechargeDatabase(RuntimeEnvironment.getApplication());
	}

	/** The steps NewCompanyRegistration takes with a panel answer. */
	private void register(String code, String name) {
		database.insertkeywords(new KeywordHelper(code, "RA", "Airtel", "1", "1"));
		database.insertkeywords(new KeywordHelper(code, "DT", "Tata Sky", "2", "1"));
		database.insertCompany(new CompanyHelper(code, name, "9000000000", "9000000001", "a@b.example", "logo",
				"127.0.0.1:1", code, "9000000002", "", "", "", "", "/r", "/c", "127.0.0.1:1/help", "/b BAL %I%",
				"2024-01-01", "2024-06-30"));
		database.insertPreference(new PreferenceHelper("sms", "9000000002", code));
		if (database.defaultCounter() == 0) {
			database.insertDefaultCompany(new DefaultCompanyHelper(name, code));
		} else if (database.defaultCounter() == 1) {
			database.updateDefaultComp(name, code);
		}
		database.insertStatusValidator(new Status_Validator_Helper(0, code, 0, 250, 0));
		if (database.statusCounter() == 0) {
			database.insertStatus(3);
		}
	}

	@Test
	public void registeringStoresKeywordsCompanySmsChannelDefaultAndStatus() {
		register("C1", "First");
		assertEquals(Arrays.asList("Airtel"), database.fetchMobileOperator(1, "C1"));
		assertEquals(Arrays.asList("Tata Sky"), database.fetchMobileOperator(2, "C1"));
		assertEquals("RA", database.getKeyword("Airtel", "C1"));
		assertEquals("First", database.getCompanyInfo("C1").get(0).getCom_name());
		assertEquals(1, database.counter("C1"));
		assertEquals("sms", database.getPref("C1").get(0).getPref());
		assertEquals("9000000002", database.getPhoneNo("C1"));
		assertEquals("C1", database.getDefaultComp());
		assertEquals(3, database.getStatus());
		assertEquals(250, database.getValidationStatus("C1").get(0).getHistory_duration());

		register("C2", "Second");
		assertEquals("C2", database.getDefaultComp());
		assertEquals(1, database.defaultCounter());
		assertEquals(1, database.statusCounter());
	}

	@Test
	public void theLastPreferenceChosenDecidesTheChannel() {
		register("C1", "First");
		database.insertPreference(new PreferenceHelper("web", "http://127.0.0.1:1/b", "C1"));
		List<PreferenceHelper> prefs = database.getPref("C1");
		String mode = null;
		for (PreferenceHelper pref : prefs) {
			mode = pref.getPref();
		}
		assertEquals(1, prefs.size());
		assertEquals("web", mode);
		assertEquals("http://127.0.0.1:1/b", prefs.get(0).getValue());
	}

	@Test
	public void loginIsKeptPerUserAndLogoutClearsOnlyThatCompany() {
		register("C1", "First");
		register("C2", "Second");
		database.insertLoginDetails(new LoginHelper("9876543210", "1111", "12345", "C1"));
		database.insertLoginDetails(new LoginHelper("9876543210", "2222", "12345", "C1"));
		database.insertLoginDetails(new LoginHelper("9876543211", "3333", "12345", "C2"));
		List<LoginHelper> logins = database.getLogin("C1");
		assertEquals(1, logins.size());
		assertEquals("2222", logins.get(0).getPin());

		database.logoutUser("C1");
		assertEquals(0, database.loginCounter("C1"));
		assertEquals(1, database.loginCounter("C2"));
		assertEquals("sms", database.getPref("C1").get(0).getPref());
	}

	@Test
	public void aLaterRowOfTheSameTransactionReplacesTheWaitingRow() {
		register("C1", "First");
		database.insertQuickStatment(new MyQuickStatementHelper(7L, "01/01/2025 10:00:00 AM", "RA", "9999999999",
				"100", "900", "Waiting for response...", "False", "1000", "False", "False", "C1"));
		database.insertQuickStatment(new MyQuickStatementHelper(8L, "01/01/2025 10:01:00 AM", "RA", "9999999998",
				"50", "850", "Waiting for response...", "False", "900", "False", "False", "C1"));
		database.insertQuickStatment(new MyQuickStatementHelper(7L, "01/01/2025 10:00:05 AM", "RA", "9999999999",
				"100", "900", "SUCCESS", "False", "1000", "False", "False", "C1"));

		List<MyQuickStatementHelper> rows = database.fetchQuickStatement("C1");
		assertEquals(2, rows.size());
		assertEquals(8L, rows.get(0).getT_id());
		assertEquals(7L, rows.get(1).getT_id());
		assertEquals("SUCCESS", rows.get(1).getResponse());
		assertEquals("9999999999", rows.get(1).getCustomer());
		assertNull(database.getKeyword("Airtel", "C2"));
		assertEquals(0, database.fetchQuickStatement("C2").size());
	}
}
