/*
 * Shows the same encoded configuration as the NFC step, but as a QR image. The saved SSID,
 * password, activation code and app key are read from preferences, encoded, and rendered into a
 * bitmap each time the view is created, so the code reflects the values saved at that moment.
 */
package app.setup2;

import android.graphics.Bitmap;
import android.nfc.NdefMessage;
import android.nfc.NfcEvent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import app.apps.AppState;
import app.protocol.ProtocolMessages;
import app.protocol.WifiConfig2;
import app.res.AnimIds;
import app.res.IdIds;
import app.util.BitmapUtils;
import device.status.SeamlessSessions;

public class SeamlessQrFragment extends BaseSeamlessFragment {
    private View rootView;
    private ImageView qrImage;
    private String ssid;
    private String password;
    private String activationCode;
    private String previousIp;

    /**
     * Encodes the loaded fields plus the app key with ProtocolMessages. It must run after
     * loadConfig, or every field is still null.
     */
    private String buildQrPayload() {
        WifiConfig2 config = new WifiConfig2();
        config.ssid = ssid;
        config.password = password;
        config.activationCode = activationCode;
        config.appKey = AppState.getAppKey();

        String data = ProtocolMessages.buildEncodedConfiguration(config);
        return data;
    }

    public static final SeamlessQrFragment newInstance() {
        SeamlessQrFragment Seamless = new SeamlessQrFragment();
        return Seamless;
    }

    @Override
    public NdefMessage createNdefMessage(NfcEvent event) {
        // This step offers nothing over NFC, so no push message is built.
        return null;
    }

    @Override
    public void onNdefPushComplete(NfcEvent event) {

    }

    @Override
    public void onNext() {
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
        // Missing keys become empty strings.
        ssid = preferences.getString("ConfigureSSID", "");
        password = preferences.getString("ConfigurePassword", "");
        activationCode = preferences.getString("SeamlessActivationCode", "");
        previousIp = preferences.getString("ConfigurePreviousIp", "");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(AnimIds.fragment_seamless_qr, container, false);
        qrImage = (ImageView) rootView.findViewById(IdIds.qr_image);
        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // Preferences are loaded just before encoding, so the image uses the values current at
        // view creation.
        loadConfig();
        Bitmap bitmap = BitmapUtils.createQrBitmap(buildQrPayload());
        qrImage.setImageBitmap(bitmap);
    }
}
