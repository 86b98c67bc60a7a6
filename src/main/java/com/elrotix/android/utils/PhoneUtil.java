/*
 * Static helpers over one Context stored by init, which must run first because every method except
 * isSystemApp reads it. They read the device ID setting and this app's package data. They list
 * installed packages split by the system flag, and build PhoneContact lists from the contacts
 * provider and the SIM provider.
 */
package com.elrotix.android.utils;

import android.content.ContentResolver;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.provider.ContactsContract;
import android.provider.Settings;

import java.util.ArrayList;
import java.util.List;

public class PhoneUtil {
	/**
	 * Static, so it lives as long as the class stays loaded; each call to init replaces it.
	 */
	private static Context context;

	public static final void init(Context context) {
		PhoneUtil.context = context;
	}

	public static String getImei() {
		return Settings.Secure.getString(context.getContentResolver(),
				Settings.Secure.ANDROID_ID);
	}

	/**
	 * Returns null, after printing the stack trace, if the package lookup fails.
	 */
	public static String getPackageName() {
		String res = null;
		try {
			PackageManager packageManager = context.getPackageManager();
			PackageInfo packageInfo = packageManager.getPackageInfo(
					context.getPackageName(), 0);
			res = packageInfo.packageName;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return res;
	}

	/**
	 * Unlike getPackageName, a failed lookup is thrown to the caller.
	 */
	public static String getVersionName() throws Exception {
		PackageManager packageManager = context.getPackageManager();
		PackageInfo packageInfo = packageManager.getPackageInfo(
				context.getPackageName(), 0);
		return packageInfo.versionName;
	}

	public static int getVersionCode() throws Exception {
		PackageManager packageManager = context.getPackageManager();
		PackageInfo packageInfo = packageManager.getPackageInfo(
				context.getPackageName(), 0);
		return packageInfo.versionCode;
	}

	public static final boolean isSystemApp(PackageInfo info) {
		// True when the FLAG_SYSTEM bit is set in the application flags, whatever the other bits
		// are.
		return (info.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) != 0;
	}

	public static final List<PackageInfo> getSystmeApps() {
		return getApps(new KFilter<PackageInfo>() {
			@Override
			public boolean accept(PackageInfo info) {
				return isSystemApp(info);
			}
		});
	}

	public static final List<PackageInfo> getPhoneApps() {
		return getApps(new KFilter<PackageInfo>() {
			@Override
			public boolean accept(PackageInfo info) {
				return !isSystemApp(info);
			}
		});
	}

	public static final List<PackageInfo> getApps() {
		List<PackageInfo> res = context.getPackageManager()
				.getInstalledPackages(0);
		return res;
	}

	/**
	 * Returns a new list holding, in the package manager's order, each package the filter accepts;
	 * an empty install list gives an empty result.
	 */
	public static final List<PackageInfo> getApps(
			KFilter<PackageInfo> filterImpl) {
		List<PackageInfo> tmp = new ArrayList<PackageInfo>();
		List<PackageInfo> res = getApps();
		for (PackageInfo packageInfo : res) {
			if (filterImpl.accept(packageInfo))
				tmp.add(packageInfo);
		}
		return tmp;
	}

	/**
	 * Needs read access to contacts; a null cursor yields an empty list.
	 */
	public static final List<PhoneContact> getPhoneContacts() {
		List<PhoneContact> result = new ArrayList<PhoneUtil.PhoneContact>();
		ContentResolver resolver = context.getContentResolver();
		Uri uri = Uri.parse("content://com.android.contacts/contacts");
		// A null projection, selection and sort order mean all columns of every contact row.
		Cursor cursor = resolver.query(uri, null, null, null, null);
		if (cursor != null) {
			while (cursor.moveToNext()) {

				PhoneContact phoneContact = new PhoneContact();
				// The contact is added before its fields are filled; the list holds the same
				// object, so the later assignments still show.
				result.add(phoneContact);

				// getColumnIndex gives -1 for a missing column, while the name column throws if it
				// is absent.
				phoneContact.contactId = cursor.getString(cursor
						.getColumnIndex(ContactsContract.Contacts._ID));
				phoneContact.name = cursor
						.getString(cursor
								.getColumnIndexOrThrow(ContactsContract.Contacts.DISPLAY_NAME));
				phoneContact.contactPhoto = cursor.getString(cursor
						.getColumnIndex(ContactsContract.Contacts.PHOTO_URI));

				// HAS_PHONE_NUMBER is read as a string; only a contact not marked "0" gets the
				// second query for its numbers, matched by its ID.
				if (!cursor.getString(
						cursor.getColumnIndex(ContactsContract.Contacts.HAS_PHONE_NUMBER)).equalsIgnoreCase("0")) {

					/**
					 * 获取用户的所有电话，因为可以存储多个
					 *
					 * */
					Cursor phone = context.getContentResolver().query(
							ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
							null,
							ContactsContract.CommonDataKinds.Phone.CONTACT_ID
									+ " = ?", new String[] { phoneContact.contactId }, null);
					while (phone.moveToNext()) {
						String phoneNumber = phone
								.getString(phone
										.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));
						phoneContact.phoneNumbers.add(phoneNumber);

					}

					phone.close();
				}
			}
			cursor.close();
		}
		return result;
	}

	public static final List<PhoneContact> getPhoneSimContacts() {
		List<PhoneContact> result = new ArrayList<PhoneUtil.PhoneContact>();
		ContentResolver resolver = context.getContentResolver();
		// Reads SIM contacts from the icc/adn provider, whose rows hold their own columns: _id,
		// name and one number.
		Uri uri = Uri.parse("content://icc/adn");
		Cursor cursor = resolver.query(uri, null, null, null, null);
		if (cursor != null) {
			while (cursor.moveToNext()) {

				PhoneContact phoneContact = new PhoneContact();
				result.add(phoneContact);

				phoneContact.contactId = cursor.getString(cursor
						.getColumnIndex(ContactsContract.Contacts._ID));
				phoneContact.name = cursor
						.getString(cursor
								.getColumnIndexOrThrow("name"));
				// Each SIM row carries one number, so each contact here has exactly one entry.
				phoneContact.phoneNumbers.add(cursor.getString(cursor.getColumnIndexOrThrow("number")));

			}
			cursor.close();
		}
		return result;
	}

	/**
	 * One contact; phoneNumbers starts empty and stays empty for a contact without numbers.
	 */
	public static class PhoneContact {
		public String name;
		public String contactId;
		public String contactPhoto;
		public List<String> phoneNumbers = new ArrayList<String>();
	}
}
