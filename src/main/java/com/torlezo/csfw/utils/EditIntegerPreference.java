/*
 * Stores this preference's value as an int in shared preferences and not as a string. The text
 * shown for editing is built from the stored int, which is 0 when the key is absent, and entered
 * text is parsed back into an int on save.
 */
package com.torlezo.csfw.utils;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;

import androidx.preference.EditTextPreference;

public class EditIntegerPreference extends EditTextPreference
{
    private static final String logTag = EditIntegerPreference.class.getName();

    public EditIntegerPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onSetInitialValue(Object defaultValue) {
        // Writing the current int back means the key always exists after this line, so the
        // getPersistedString call made by the superclass returns the stored value.
        setText(getText());
        super.onSetInitialValue(defaultValue);
    }

    @Override
    public String getText() {
        return String.valueOf(getSharedPreferences().getInt(getKey(), 0));
    }

    @Override
    protected String getPersistedString(String defaultReturnValue) {
        if (getSharedPreferences().contains(getKey())) {
            return getText();
        }
        return defaultReturnValue;
    }

    @Override
    public void setText(String text) {
        try {
            // Text that is null, not a number or outside the int range makes parseInt throw, so
            // only a warning is logged and the stored value stays as it was.
            getSharedPreferences().edit().putInt(getKey(), Integer.parseInt(text)).commit();
        } catch (Exception e) {
            Log.w(logTag, "Error while updating EditIntegerPreference: text=" + text, e);
        }
    }
}
