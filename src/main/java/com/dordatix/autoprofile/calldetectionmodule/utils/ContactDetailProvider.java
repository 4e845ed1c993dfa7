package com.dordatix.autoprofile.calldetectionmodule.utils;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.provider.ContactsContract;
import android.text.TextUtils;

/**
 * Looks a number up in the contacts on a background thread and hands the result to the callback
 * on the main thread. The callback always runs: with the name and photo of the first matching
 * contact, or with only the number when none matches or the contacts can't be read.
 */
public class ContactDetailProvider {

    public static final Logger sLogger = Logger.getLogger(ContactDetailProvider.class);

    public Context mContext;
    public String mNumber;
    public IContactDetailProvider mCallback;

    public ContactDetailProvider(Context context, String number, IContactDetailProvider callback) {
        mContext = context.getApplicationContext();
        mNumber = number;
        mCallback = callback;
    }

    public void execute() {
        final Handler mainHandler = new Handler(Looper.getMainLooper());
        new Thread(() -> {
            final ContactModelDTO contact = lookUp();
            mainHandler.post(() -> mCallback.contactRecieved(contact));
        }, "ContactDetailProvider").start();
    }

    private ContactModelDTO lookUp() {
        ContactModelDTO contact = new ContactModelDTO();
        contact.setMobileNumber(mNumber);
        if (TextUtils.isEmpty(mNumber)) {
            return contact;
        }
        Uri uri = Uri.withAppendedPath(ContactsContract.PhoneLookup.CONTENT_FILTER_URI, Uri.encode(mNumber));
        String[] projection = {ContactsContract.PhoneLookup._ID, ContactsContract.PhoneLookup.DISPLAY_NAME,
                ContactsContract.PhoneLookup.PHOTO_URI};
        try (Cursor cursor = mContext.getContentResolver().query(uri, projection, null, null, null)) {
            if (cursor != null && cursor.moveToFirst()) {
                contact.setId(cursor.getString(cursor.getColumnIndexOrThrow(ContactsContract.PhoneLookup._ID)));
                contact.setName(cursor.getString(cursor.getColumnIndexOrThrow(ContactsContract.PhoneLookup.DISPLAY_NAME)));
                contact.setPhotoURI(cursor.getString(cursor.getColumnIndexOrThrow(ContactsContract.PhoneLookup.PHOTO_URI)));
            }
        } catch (RuntimeException e) {
            // No READ_CONTACTS permission or no contacts provider: the number goes on without a name.
            sLogger.e("contact lookup failed", e);
        }
        return contact;
    }
}
