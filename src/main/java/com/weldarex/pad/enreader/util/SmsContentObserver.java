/*
 * Fills an EditText with a 4 to 6 digit code read from the newest SMS in the inbox each time the
 * observed SMS content changes. The owner must register the observer on a content URI. onChange
 * then queries the inbox sorted by date, matches the first body against CODE and writes the first
 * match into the field, moving the cursor to its end.
 */
package com.weldarex.pad.enreader.util;

import android.content.Context;
import android.database.ContentObserver;
import android.database.Cursor;
import android.net.Uri;
import android.os.Handler;
import android.widget.EditText;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Watches content://sms/ and puts the verification code of the newest received SMS into the
 * given EditText.
 */
public class SmsContentObserver extends ContentObserver {

    private static final Uri INBOX = Uri.parse("content://sms/inbox");
    /**
     * A run of 4 to 6 digits with no digit on either side: in "code 123456, valid" it finds
     * 123456, while "1234567" yields no match.
     */
    private static final Pattern CODE = Pattern.compile("(?<!\\d)\\d{4,6}(?!\\d)");

    private final Context context;
    private final EditText editText;

    public SmsContentObserver(Context context, Handler handler, EditText editText) {
        super(handler);
        this.context = context;
        this.editText = editText;
    }

    @Override
    public void onChange(boolean selfChange) {
        super.onChange(selfChange);
        Cursor cursor = null;
        try {
            cursor = context.getContentResolver().query(INBOX, new String[] { "body" }, null, null,
                    "date desc");
            if (cursor != null && cursor.moveToFirst()) {
                String body = cursor.getString(0);
                Matcher matcher = CODE.matcher(body == null ? "" : body);
                if (matcher.find()) {
                    editText.setText(matcher.group());
                    editText.setSelection(editText.getText().length());
                }
            }
        } catch (SecurityException e) {
            // READ_SMS not granted: the code is typed by hand.
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }
}
