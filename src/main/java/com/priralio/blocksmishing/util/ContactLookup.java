/*
 * Resolves a phone number to a contact id and display name by querying the Android contacts
 * provider's phone filter URI. It then keeps only a row whose stored number equals the input once
 * dashes are stripped from both. lookupContact screens the input and hands digit-or-hash numbers
 * to queryContactByNumber, which fills a fresh ContactInfo where contactId 0 means no match.
 * Contact supplies the column projection used by that query, alongside plain getters and setters.
 */
package com.priralio.blocksmishing.util;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.Data;

public class ContactLookup {

    public static class Contact {
        String id;
        String displayName;
        String mimeType;
        String hasPhoneNumber;

        public void setId(String id) {
            this.id = id;
        }

        public void setDisplayName(String displayName) {
            this.displayName = displayName;
        }

        public void setHasPhoneNumber(String hasPhoneNumber) {
            this.hasPhoneNumber = hasPhoneNumber;
        }

        public void setMimeType(String mimeType) {
            this.mimeType = mimeType;
        }

        public String getId() {
            return this.id;
        }

        public String getDisplayName() {
            return this.displayName;
        }

        public String getHasPhoneNumber() {
            return this.hasPhoneNumber;
        }

        public String getMimeType() {
            return this.mimeType;
        }

        /**
         * Columns requested from the phone filter query; queryContactByNumber finds each column by
         * name through getColumnIndex, so it does not depend on the numbered positions.
         */
        public static final String[] PHONE_PROJECTION = new String[] { Data._ID, // 0
                Phone.CONTACT_ID, // 1
                Phone.DISPLAY_NAME, // 2
                Phone.NUMBER, // 3
                Phone.LOOKUP_KEY, };
    }

    /**
     * Mutable result holder filled by the lookup methods; a contactId of 0 marks "not found".
     */
    public static class ContactInfo {
        public long contactId;
        public String displayName;
    }

    /**
     * 전달한 전화번호를 PhoneBook 과 대조하여 자동 매칭 후 찾은 정보를 돌려준다.
     * 
     * @param context
     * @param phoneNumber
     * @return contactInfo.contactId 가 0 일 때는 찾지 못함을 의미
     */
    public static ContactInfo lookupContact(Context context, String phoneNumber) {
        // Fields start as 0 and null; when the number holds any character other than a digit or
        // '#', no branch assigns them, so the caller gets contactId 0 with a null displayName,
        // whereas null or empty input gets "".
        ContactInfo contact = new ContactInfo();

        if (phoneNumber == null) {
            contact.contactId = 0;
            contact.displayName = "";
        } else if (phoneNumber != null && phoneNumber.length() > 0) {
            boolean endsWithHash = AppUtils.endsWithHash(phoneNumber);
            // Only numbers of digits and # are looked up in the contacts.
            if (!AppUtils.containsNonDigitOrHash(phoneNumber)) {
                ContactInfo contactInfo = queryContactByNumber(context, phoneNumber, endsWithHash);
                contact.contactId = contactInfo.contactId;
                contact.displayName = contactInfo.displayName;
            }
        } else {
            contact.contactId = 0;
            contact.displayName = "";
        }

        return contact;
    }

    private static ContactInfo queryContactByNumber(Context context, String phoneNumber,
            boolean endsWithHash) {
        // Both the query text and every stored number are compared without dashes, so "12-34" and
        // "1-234" both reduce to "1234" and count as equal.
        final ContentResolver resolver = context.getContentResolver();
        final ContactInfo contactInfo = new ContactInfo();

        String targetNumber = AppUtils.removeDashes(phoneNumber);

        Uri personUri = Uri.withAppendedPath(Phone.CONTENT_FILTER_URI, Uri.encode(targetNumber));
        // The filter URI can return rows beyond exact matches, and the query itself may return
        // null; both cases are handled below.
        Cursor cursorPerson = resolver.query(personUri, Contact.PHONE_PROJECTION, null, null, null);

        // A null or empty cursor leaves contactId 0 and uses the caller's original number, dashes
        // included, as the display name.
        if (cursorPerson != null && cursorPerson.getCount() > 0) {
            boolean found = false;
            while (cursorPerson.moveToNext()) {

                String foundNumber = cursorPerson.getString(cursorPerson.getColumnIndex(Phone.NUMBER));
                if (foundNumber != null && foundNumber.length() > 0) {
                    // 대시를 제거한 번호끼리 비교한다.
                    foundNumber = AppUtils.removeDashes(foundNumber);
                    // The first row whose dash-free number equals the target wins; later rows are
                    // not examined.
                    if (targetNumber.equals(foundNumber)) {
                        contactInfo.contactId = cursorPerson.getInt(cursorPerson
                                .getColumnIndex(Phone.CONTACT_ID));

                        String displayName = cursorPerson.getString(cursorPerson
                                .getColumnIndex(Phone.DISPLAY_NAME));
                        // An empty contact name falls back to the original input number, so the
                        // caller always has text to show.
                        contactInfo.displayName = (displayName.length() == 0) ? phoneNumber
                                : displayName;

                        found = true;
                        break;
                    }
                }
            }
            // Rows came back but none matched exactly: same result as an empty cursor.
            if (!found) {
                contactInfo.contactId = 0;
                contactInfo.displayName = phoneNumber;
            }
            // The cursor is closed on both the match and no-match paths before returning.
            cursorPerson.close();
        } else {
            if (cursorPerson != null) {
                cursorPerson.close();
            }
            contactInfo.contactId = 0;
            contactInfo.displayName = phoneNumber;
        }

        return contactInfo;
    }
}
