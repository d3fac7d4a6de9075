/*
 * Sends the configured network and activation code to another device over NFC. When the system
 * asks for a push message, the saved SSID, password and activation code, plus the app key, are
 * encoded and wrapped in a single text record. The values are read from preferences in onAttach,
 * so they reflect whatever earlier steps had saved by the time this fragment was attached.
 */
package app.setup2;

import android.app.Activity;
import android.nfc.NdefMessage;
import android.nfc.NdefRecord;
import android.nfc.NfcAdapter;
import android.nfc.NfcEvent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.Locale;

import app.apps.AppState;
import app.protocol.ProtocolMessages;
import app.protocol.WifiConfig2;
import app.res.AnimIds;
import app.util.NfcUtils;
import appcontext.AppContext;
import device.status.SeamlessSessions;

public class SeamlessNfcFragment extends BaseSeamlessFragment {
    private static final String TAG = "d";

    private View rootView;
    private NfcAdapter nfcAdapter;
    private String ssid;
    private String password;
    private String activationCode;
    private String previousIp;

    public SeamlessNfcFragment() {
        // NfcAdapter.getDefaultAdapter returns null on devices without NFC, so this field can be
        // null.
        nfcAdapter = NfcAdapter.getDefaultAdapter(AppContext.getContext());
    }

    /**
     * Fills a WifiConfig2 from the fields loaded in loadConfig and encodes it with
     * ProtocolMessages. The QR step builds the same payload.
     */
    private String buildConfigPayload() {
        WifiConfig2 config = new WifiConfig2();
        config.ssid = ssid;
        config.password = password;
        config.activationCode = activationCode;
        config.appKey = AppState.getAppKey();

        String data = ProtocolMessages.buildEncodedConfiguration(config);
        return data;
    }

    public static final SeamlessNfcFragment newInstance() {
        SeamlessNfcFragment Seamless = new SeamlessNfcFragment();
        return Seamless;
    }

    private void setupViews() {
    }

    @Override
    public NdefMessage createNdefMessage(NfcEvent event) {
        // Called by the platform when a push begins. The payload is rebuilt each time from the
        // current fields and sent as one text record tagged with the US locale.
        String text = buildConfigPayload();
        byte[] payload = text.getBytes();
        Log.d(TAG, "createNdefMessage");
        NdefMessage message = new NdefMessage(new NdefRecord[]{NfcUtils.createTextRecord(text,
                Locale.US, true)});
        return message;
    }

    @Override
    public void onNdefPushComplete(NfcEvent event) {
        String text = "onNdefPushComplete\n" + event.toString();
        Log.d(TAG, text);
    }

    @Override
    public void onNext() {
        // Next advances without waiting for a push to complete.
        SeamlessSessions.getRegisterActivity().showNextStep();
    }

    @Override
    public void onPrevious() {

    }

    @Override
    public void onShow() {
        SeamlessSessions.getRegisterActivity().setPreviousButtonEnabled(true);
        SeamlessSessions.getRegisterActivity().setNextButtonEnabled(true);
    }

    public void loadConfig() {
        // Missing keys become empty strings, so the payload is always built from non-null values.
        ssid = preferences.getString("ConfigureSSID", "");
        password = preferences.getString("ConfigurePassword", "");
        activationCode = preferences.getString("SeamlessActivationCode", "");
        previousIp = preferences.getString("ConfigurePreviousIp", "");
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Loading on attach ensures the fields are filled before the platform can request a push
        // message.
        loadConfig();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(AnimIds.fragment_seamless_nfc, container, false);
        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        setupViews();
    }
}
