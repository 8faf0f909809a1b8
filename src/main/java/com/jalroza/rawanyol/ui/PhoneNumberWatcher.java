/*
 * Formats phone-number input in an EditText as the user types, grouping digits 3-4-4 with spaces
 * and keeping the caret after the same digit. afterTextChanged passes the current text and caret
 * to a PhoneFormatter, then replaces the whole Editable with the formatter's result and caret. The
 * mSelfChange flag makes the edits the watcher itself makes return early. getDigits and isValid
 * check the text with spaces removed.
 */
package com.jalroza.rawanyol.ui;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.widget.EditText;

import java.util.regex.Pattern;

public class PhoneNumberWatcher implements TextWatcher {
    private final EditText mEditText;
    private final PhoneFormatter mFormatter;
    /**
     * Set while this watcher edits the Editable, because clear and insert fire afterTextChanged
     * again.
     */
    private boolean mSelfChange;

    public PhoneNumberWatcher(EditText et) {
        mEditText = et;
        mFormatter = PhoneFormatter.get();
    }

    @Override public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override public void afterTextChanged(Editable s) {
        if (mSelfChange || TextUtils.isEmpty(s)) {
            return;
        }

        // Stores the text, caret and results in the formatter's public fields, which the code
        // below reads.
        mFormatter.format(s.toString(), mEditText.getSelectionStart());
        if (mFormatter.isInValid()) {
            String n = s.toString().replaceAll("\\s+", "");
            // Text starting with this fixed string is left exactly as typed, matching the
            // exemption in isValid.
            if (n.startsWith("12345123450")) {
                return;
            } else {
                // For example, "234" has three digits that fail ^1[3-9] and starts with '2', so
                // the field is emptied. "123" also fails but starts with '1', so it falls through
                // and is shown as "123".
                if (n.length() > 0 && ! n.substring(0, 1).matches("[1]")) {
                    // 不是以1开头：清空，让用户重来
                    mSelfChange = true;
                    s.clear();
                    mEditText.setSelection(0);
                    mSelfChange = false;
                    return;
                }
            }
        }
        // Rewrites the whole content, then moves the caret to the digit position worked out in
        // calculateCursor.
        mSelfChange = true;
        s.clear();
        s.insert(0, mFormatter.formatted);
        mEditText.setSelection(mFormatter.cursor);
        mSelfChange = false;
    }

    public String getDigits() {
        return mEditText.getText().toString().replaceAll("\\s+", "");
    }

    public boolean isValid() {
        return PhoneFormatter.isValid(getDigits());
    }

    /**
     * 手机号格式化
     */
    @SuppressWarnings("WeakerAccess")
    public static class PhoneFormatter {
        private final static String phoneStart = "^1[3-9]";
        private final static String nonDigitPattern = "[^\\d]+";
        private final static String separator = " ";
        private final static Pattern phoneStartPattern = Pattern.compile(phoneStart);
        /**
         * Matches 11 digits starting with 1 then 3-9, with one optional trailing letter.
         */
        private final static Pattern phonePattern = Pattern.compile(phoneStart + "\\d{9}[A-Za-z]?");
        public String original;
        public String digits;
        public int originalCursor;
        public String formatted;
        public int cursor;

        public static PhoneFormatter get() {
            return new PhoneFormatter();
        }

        public PhoneFormatter format(String text, int cursor) {
            original = text;
            originalCursor = cursor;
            format();
            return this;
        }

        private void format() {
            // Collects the non-digit, non-whitespace characters, which formatText appends after
            // the grouped digits.
            String letters = original.replaceAll("\\s+", "");
            digits = removeNonDigits(original);
            letters = letters.replaceAll("\\d+", "");
            calculateCursor();
            formatText(letters);
        }

        /**
         * For example, "13812345678" becomes "138 1234 5678" and "13812" becomes "138 12". Digits
         * past the eleventh are dropped.
         */
        private void formatText(String letters) {
            StringBuilder sb = new StringBuilder(15);
            int length = digits.length();
            if (length <= 3) {
                sb.append(digits);
            } else {
                sb.append(digits.substring(0, 3))
                        .append(separator);
                if (length <= 7) {
                    sb.append(digits.substring(3));
                } else {
                    sb.append(digits.substring(3, 7))
                            .append(separator)
                            .append(digits.substring(7, length > 11 ? 11 : length));
                }
            }
            if (! (letters == null || letters.isEmpty())) {
                sb.append(letters);
            }
            formatted = sb.toString();
        }

        /**
         * Counts the digits before the caret, capped at 11, and adds one for each separator
         * passed. For example, 9 digits gives 9 + 2 = 11 in "138 1234 56".
         */
        private void calculateCursor() {
            String before = original.substring(0, originalCursor);
            if (TextUtils.isEmpty(before)) {
                cursor = 0;
            } else {
                // Both branches give the digit count, since all-digit text needs no stripping.
                cursor = TextUtils.isDigitsOnly(before) ? before.length() : removeNonDigits(before).length();
                if (cursor > 11) {
                    cursor = 11;
                }
                if (cursor > 7) {
                    cursor += 2;
                } else if (cursor > 3) {
                    cursor += 1;
                }
            }
        }

        /**
         * Never true for two or fewer digits, so a short prefix is not rejected early.
         */
        public boolean isInValid() {
            return !TextUtils.isEmpty(digits) && digits.length() > 2 && !phoneStartPattern.matcher(digits)
                    .find();
        }

        public static boolean isValid(String digits) {
            if (TextUtils.isEmpty(digits)) {
                return false;
            }
            digits = digits.replaceAll("\\s+", "");
            // This fixed string is accepted without the pattern check.
            if ("12345123450".equals(digits)) {
                return true;
            }
            return phonePattern.matcher(digits)
                    .matches();
        }

        /**
         * Removes every run of non-digit characters. Null or empty input gives "".
         */
        public static String removeNonDigits(String input) {
            if (TextUtils.isEmpty(input)) {
                return "";
            }
            return input.replaceAll(nonDigitPattern, "");
        }
    }
}
