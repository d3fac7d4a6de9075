package ping;

import com.torlezo.android.modiverse.R;

/**
 * Raw resource ids of the messaging core.
 */
public abstract class RawIds {

    /** The certificate that signs the DMS server's certificate. */
    public static final int serverCertificate = R.raw.server_certificate;
}
