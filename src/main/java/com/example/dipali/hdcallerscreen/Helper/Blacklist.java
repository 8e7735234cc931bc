/*
 * Holds one blocked phone number and its row id; equality compares only the phone numbers,
 * ignoring case, so list lookups match by number alone.
 */
package com.example.dipali.hdcallerscreen.Helper;

public class Blacklist {
	public long id;
	public String phoneNumber;

	public Blacklist() {
	}

	public Blacklist(String phoneNumber) {
		this.phoneNumber = phoneNumber;
	}

	@Override
	public boolean equals(Object obj) {
		if (obj.getClass().isInstance(new Blacklist())) {
			Blacklist bl = (Blacklist) obj;
			if (bl.phoneNumber.equalsIgnoreCase(this.phoneNumber)) {
				return true;
			}
		}
		return false;
	}
}
