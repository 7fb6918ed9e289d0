/*
 * Finds the number that follows a key inside a text and returns it, truncated to a whole number,
 * as a string.
 */
package com.lanbefen.rechargeapp.helper;

public class UtilsHelper {

	public String extractNumber(String number, String key) {

		long out = 0;
		int i = number.indexOf(key);

		if (i >= 0) {
			number = number.substring(i + key.length());

			i = number.indexOf(" ");
			if (i < 0) {
				i = number.length();
			}

			if (i >= 0) {
				number = number.substring(0, i);
				try {
					// Example: "Bal:12.75 Rs" with key "Bal:" gives "12.75", which becomes 12 and
					// is returned as "12". A missing key or unparsable text gives "0".
					out = (long) Double.parseDouble(number);
				} catch (Exception e) {
					out = 0;
				}

			}
		}

		return "" + out;
	}

}
