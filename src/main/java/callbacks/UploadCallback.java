package callbacks;

/**
 * Result of a file upload.
 */
public interface UploadCallback {

    void onSuccess();

    /**
     * errorMessage tells why the upload did not succeed.
     */
    void onFailure(String errorMessage);
}
