package net.rimoto.intlphoneinput;

import android.content.Context;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.LinearLayout;

import java.util.regex.Pattern;

/**
 * Stand-in for the international phone-number input view (the library is not on Maven Central):
 * one phone field that accepts a number in international form (+, country code, number) and
 * tells its listeners when the number's validity changes or the keyboard's Done key is pressed.
 * Only the members that the registration screen calls.
 */
public class IntlPhoneInput extends LinearLayout {

    /** Listener for validity changes and the keyboard's Done key: a(view, isValid). */
    public interface c_2 {
        void a(View view, boolean valid);
    }

    private static final Pattern E164 = Pattern.compile("\\+[1-9][0-9]{7,14}");

    private final EditText numberField;
    private c_2 keyboardDoneListener;
    private c_2 validityListener;
    private boolean lastValid;

    public IntlPhoneInput(Context context) {
        this(context, null);
    }

    public IntlPhoneInput(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        numberField = new EditText(context);
        numberField.setInputType(InputType.TYPE_CLASS_PHONE);
        numberField.setImeOptions(EditorInfo.IME_ACTION_DONE);
        numberField.setHint("+90 5xx xxx xx xx");
        addView(numberField, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        numberField.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                boolean valid = a();
                if (valid != lastValid && validityListener != null) {
                    validityListener.a(IntlPhoneInput.this, valid);
                }
                lastValid = valid;
            }
        });
        numberField.setOnEditorActionListener((v, actionId, event) -> {
            if (actionId == EditorInfo.IME_ACTION_DONE && keyboardDoneListener != null) {
                keyboardDoneListener.a(IntlPhoneInput.this, a());
            }
            return false;
        });
    }

    /** True when the entered text is a phone number in international (E.164) form. */
    public boolean a() {
        String number = getNumber();
        // Only the shape is checked: a plus, a first digit of 1 to 9, then 7 to 14 more digits, so
        // "+14155550100" passes. The library instead checks the number against its country's
        // numbering plan with libphonenumber.
        return number != null && E164.matcher(number).matches();
    }

    /** The entered number without spaces, dashes, dots or brackets; null when nothing is entered. */
    public String getNumber() {
        String text = numberField.getText().toString().replaceAll("[\\s\\-().]", "");
        return text.isEmpty() ? null : text;
    }

    public void setOnKeyboardDone(c_2 listener) {
        keyboardDoneListener = listener;
    }

    public void setOnValidityChange(c_2 listener) {
        validityListener = listener;
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        numberField.setEnabled(enabled);
    }
}
