/*
 * Reads and writes email account settings through a single content provider URI built by
 * ConfigsProvider, with rows located by display_name. saveAccount checks whether a row with that
 * name exists and then updates or inserts it. Rows are turned back into IMAP, POP3 or Exchange
 * configs according to account_type (imap, pop3, eas). The enable, disable, delete and clear calls
 * call EmailConfigHelper.broadcastConfigSize only after they succeed. getInstance hands out one
 * shared instance, which holds the first caller's context and its ContentResolver.
 */
package app.emailconfig;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.util.Log;

import com.torlezo.android.contentagent.provider.ConfigsProvider;
import com.torlezo.android.parcelables.EmailConfig;
import com.torlezo.android.parcelables.EmailConfigExchange;
import com.torlezo.android.parcelables.EmailConfigImap;
import com.torlezo.android.parcelables.EmailConfigPop3;

import app.device2.EmailConfigHelper;

import java.util.ArrayList;
import java.util.List;

public final class EmailConfigStore {

    private static final String TAG = "b";

    /**
     * Every query, insert, update and delete in this class uses this one URI.
     */
    private static final Uri contentUri = ConfigsProvider.buildUri("email_config");

    /**
     * Created on the first getInstance call; later calls return it whatever context they pass.
     */
    private static EmailConfigStore instance;

    /**
     * Passed to broadcastConfigSize after each successful change.
     */
    private Context context = null;

    private EmailConfigHelper configSource = null;

    /**
     * Obtained once in the constructor. Each method checks it first and returns its default when
     * it is null: false, null or an empty list.
     */
    private final ContentResolver resolver;

    private EmailConfigStore(Context context) {
        resolver = context.getContentResolver();
        configSource = EmailConfigHelper.getInstance(context);
        this.context = context;
    }

    /**
     * Writes active as 1 or 0 on rows whose display_name matches. The call succeeds only if
     * exactly one row changed, so zero or several matches give false.
     */
    private boolean setActive(String displayName, boolean isActive) {
        boolean bool = false;
        if (resolver != null) {
            ContentValues contentValues = new ContentValues();
            contentValues.put("active", Integer.valueOf(isActive ? 1 : 0));
            String[] selectionArgs = new String[1];
            selectionArgs[0] = displayName;
            if (resolver.update(contentUri, contentValues, "display_name=?", selectionArgs) == 1)
                bool = true;
        }
        return bool;
    }

    /**
     * Maps the cursor's current row to a config, so the caller must already have moved onto a row.
     * It returns null for an account_type other than imap, pop3 or eas, or when reading a column
     * throws; such errors are logged here and not rethrown.
     */
    private EmailConfig cursorToConfig(Cursor cursor) {
        EmailConfig result = null;
        try {
            String emailAddress = cursor.getString(cursor.getColumnIndex("email_address"));
            String accountType = cursor.getString(cursor.getColumnIndex("account_type"));
            String incomingServer = cursor.getString(cursor.getColumnIndex("incoming_server"));
            int incomingPort = cursor.getInt(cursor.getColumnIndex("incoming_port"));
            int incomingAuth = cursor.getInt(cursor.getColumnIndex("incoming_auth"));
            String password = cursor.getString(cursor.getColumnIndex("pass"));
            String displayName = cursor.getString(cursor.getColumnIndex("display_name"));
            String senderName = cursor.getString(cursor.getColumnIndex("sender_name"));
            String signature = cursor.getString(cursor.getColumnIndex("signature"));
            String userName = cursor.getString(cursor.getColumnIndex("username"));
            int syncInterval = cursor.getInt(cursor.getColumnIndex("sync_interval"));
            String outgoingServer = cursor.getString(cursor.getColumnIndex("outgoing_server"));
            int outgoingPort = cursor.getInt(cursor.getColumnIndex("outgoing_port"));
            int outgoingAuth = cursor.getInt(cursor.getColumnIndex("outgoing_auth"));
            // Only a stored value of exactly 1 reads as true; any other integer reads as false.
            boolean requireLogin = false;
            if (cursor.getInt(cursor.getColumnIndex("require_login")) == 1)
                requireLogin = true;
            // imap and pop3 read the same fields, including the outgoing server settings. eas
            // reads domain, client_cert, sync_lookback, protocol_version and vibrate_on_mail
            // instead and takes no outgoing fields.
            if (accountType.equals("imap")) {
                result = new EmailConfigImap(displayName, userName, emailAddress, password, incomingServer, incomingPort, incomingAuth, senderName, signature, syncInterval, outgoingServer, outgoingPort, outgoingAuth, requireLogin);
            } else if (accountType.equals("pop3")) {
                result = new EmailConfigPop3(displayName, userName, emailAddress, password, incomingServer, incomingPort, incomingAuth, senderName, signature, syncInterval, outgoingServer, outgoingPort, outgoingAuth, requireLogin);
            } else if (accountType.equals("eas")) {
                String domain = cursor.getString(cursor.getColumnIndex("domain"));
                String clientCert = cursor.getString(cursor.getColumnIndex("client_cert"));
                int syncLookback = cursor.getInt(cursor.getColumnIndex("sync_lookback"));
                String protocolVersion = cursor.getString(cursor.getColumnIndex("protocol_version"));
                boolean vibareOnMail = false;
                if (cursor.getInt(cursor.getColumnIndex("vibrate_on_mail")) == 1)
                    vibareOnMail = true;
                result = new EmailConfigExchange(displayName, userName, emailAddress, password, incomingServer, incomingPort, incomingAuth, senderName, signature, syncInterval, domain, protocolVersion, syncLookback, clientCert, vibareOnMail);
            }
        } catch (Exception e) {
            Log.e(TAG, " ERROR in cursorToConfig " + e);
        }
        return result;
    }

    /**
     * Synchronized so that two threads calling at the same moment cannot create two instances.
     */
    public static synchronized EmailConfigStore getInstance(Context context) {
        if (instance == null)
            instance = new EmailConfigStore(context);

        return instance;
    }

    /**
     * Writes every column for any account type, so IMAP and POP3 rows also store the Exchange
     * columns and Exchange rows store the outgoing ones. The active column is not written here.
     * Returns true when the provider returns a URI for the new row.
     */
    private boolean insertAccount(String accountType, String displayName, String domain, String userName, String emailAddress, String password, String incomingServer, int incomingPort, int incomingSsl, String senderName, String signature, int syncInterval, int syncLookback, boolean vibrateOnMail, String outgoingServer, int outgoingPort, int outgoingSsl, String clientCertAlias, String protocolVersion, boolean requireLogin) {
        boolean result = false;

        if (resolver != null) {
            ContentValues contentvalues = new ContentValues();
            contentvalues.put("username", userName);
            contentvalues.put("pass", password);
            contentvalues.put("incoming_server", incomingServer);
            contentvalues.put("domain", domain);
            contentvalues.put("email_address", emailAddress);
            // incomingSsl and outgoingSsl are stored in the incoming_auth and outgoing_auth
            // columns, which cursorToConfig and getAccount read back as the auth values.
            contentvalues.put("incoming_auth", Integer.valueOf(incomingSsl));
            contentvalues.put("incoming_port", Integer.valueOf(incomingPort));
            contentvalues.put("outgoing_server", outgoingServer);
            contentvalues.put("outgoing_auth", Integer.valueOf(outgoingSsl));
            contentvalues.put("outgoing_port", Integer.valueOf(outgoingPort));
            contentvalues.put("display_name", displayName);
            contentvalues.put("account_type", accountType);
            contentvalues.put("sender_name", senderName);
            contentvalues.put("signature", signature);
            contentvalues.put("sync_interval", Integer.valueOf(syncInterval));
            contentvalues.put("sync_lookback", Integer.valueOf(syncLookback));
            contentvalues.put("vibrate_on_mail", Integer.valueOf(vibrateOnMail ? 1 : 0));
            contentvalues.put("client_cert", clientCertAlias);
            contentvalues.put("protocol_version", protocolVersion);
            contentvalues.put("require_login", Integer.valueOf(requireLogin ? 1 : 0));
            if (resolver.insert(contentUri, contentvalues) != null)
                result = true;
        }
        return result;
    }

    /**
     * True only when the query returns a cursor with zero rows; a null cursor or a failing query
     * gives false. The cursor is closed in every case.
     */
    private boolean isEmpty() {
        boolean result = false;
        if (resolver != null) {
            Cursor cursor = null;
            try {
                cursor = resolver.query(contentUri, null, null, null, null);
                if ((cursor != null) && (cursor.getCount() == 0))
                    result = true;
            } catch (Exception e) {
                Log.e(TAG, "isBlank() Exception=" + e.toString());
            } finally {
                if (cursor != null)
                    cursor.close();
            }
        }
        return result;
    }

    /**
     * Only exactly one matching row counts as existing. If two rows share the name, this returns
     * false and saveAccount takes the insert path.
     */
    private boolean accountExists(String displayName) {
        boolean result = false;
        if (resolver != null) {
            String[] selectionArgs = {displayName};

            Cursor cursor = null;
            try {
                // The name is bound through the ? placeholder, so it is passed as a value and not
                // spliced into the selection text.
                cursor = resolver.query(contentUri, null, "display_name=?", selectionArgs, null);
                if ((cursor != null) && (cursor.getCount() == 1))
                    result = true;
            } catch (Exception e) {
                Log.e(TAG, "isItemExists() Exception=" + e.toString());
            } finally {
                if (cursor != null)
                    cursor.close();
            }
        }
        Log.d(TAG, "isItemExists returns [" + result + "]");
        return result;
    }

    /**
     * Overwrites every column, including display_name, which is set to the same value used to
     * select the row. True only when exactly one row changed.
     */
    private boolean updateAccount(String accountType, String displayName, String domain, String userName, String emailAddress, String password, String incomingServer, int incomingPort, int incomingSsl, String senderName, String signature, int syncInterval, int syncLookback, boolean vibrateOnMail, String outgoingServer, int outgoingPort, int outgoingSsl, String clientCertAlias, String protocolVersion, boolean requireLogin) {
        boolean result = false;
        if (resolver != null) {
            ContentValues contentValues = new ContentValues();
            contentValues.put("username", userName);
            contentValues.put("pass", password);
            contentValues.put("incoming_server", incomingServer);
            contentValues.put("domain", domain);
            contentValues.put("email_address", emailAddress);
            contentValues.put("incoming_auth", Integer.valueOf(incomingSsl));
            contentValues.put("incoming_port", Integer.valueOf(incomingPort));
            contentValues.put("outgoing_server", outgoingServer);
            contentValues.put("outgoing_auth", Integer.valueOf(outgoingSsl));
            contentValues.put("outgoing_port", Integer.valueOf(outgoingPort));
            contentValues.put("display_name", displayName);
            contentValues.put("account_type", accountType);
            contentValues.put("sender_name", senderName);
            contentValues.put("signature", signature);
            contentValues.put("sync_interval", Integer.valueOf(syncInterval));
            contentValues.put("sync_lookback", Integer.valueOf(syncLookback));
            contentValues.put("vibrate_on_mail", Integer.valueOf(vibrateOnMail ? 1 : 0));
            contentValues.put("client_cert", clientCertAlias);
            contentValues.put("protocol_version", protocolVersion);
            contentValues.put("require_login", Integer.valueOf(requireLogin ? 1 : 0));
            String[] selectionArgs = new String[1];
            selectionArgs[0] = displayName;
            if (resolver.update(contentUri, contentValues, "display_name=?", selectionArgs) == 1)
                result = true;
        }
        return result;
    }

    /**
     * Saves by display name: saving "Work" twice first inserts a row and then updates that row.
     * The return value is whatever the chosen insert or update returned.
     */
    public boolean saveAccount(String accountType, String displayName, String domain, String userName, String emailAddress, String password, String incomingServer, int incomingPort, int incomingSsl, String senderName, String signature, int syncInterval, int syncLookback, boolean vibrateOnMail, String outgoingServer, int outgoingPort, int outgoingSsl, String clientCertAlias, String protocolVersion, boolean requireLogin) {
        if (accountExists(displayName))
            return updateAccount(accountType, displayName, domain, userName, emailAddress, password, incomingServer, incomingPort, incomingSsl, senderName, signature, syncInterval, syncLookback, vibrateOnMail, outgoingServer, outgoingPort, outgoingSsl, clientCertAlias, protocolVersion, requireLogin);

        return insertAccount(accountType, displayName, domain, userName, emailAddress, password, incomingServer, incomingPort, incomingSsl, senderName, signature, syncInterval, syncLookback, vibrateOnMail, outgoingServer, outgoingPort, outgoingSsl, clientCertAlias, protocolVersion, requireLogin);
    }

    public boolean enableAccount(String displayName) {
        // The broadcast goes out only after exactly one row changed; a name that matches no row
        // returns false and sends nothing.
        if (setActive(displayName, true)) {
            configSource.broadcastConfigSize(context);
            return true;
        }
        return false;
    }

    public boolean disableAccount(String displayName) {
        // Same as enableAccount, except that active is stored as 0.
        if (setActive(displayName, false)) {
            configSource.broadcastConfigSize(context);
            return true;
        }
        return false;
    }

    public boolean deleteAccount(String displayName) {
        // Broadcasts only after removeAccountRow reports that exactly one row was deleted.
        if (removeAccountRow(displayName)) {
            configSource.broadcastConfigSize(context);
            return true;
        }
        return false;
    }

    public boolean clearAccounts() {
        // Broadcasts whenever wipeAccounts returns true, which includes a table that was already
        // empty.
        if (wipeAccounts()) {
            configSource.broadcastConfigSize(context);
            return true;
        }
        return false;
    }

    public boolean removeAccountRow(String displayName) {
        boolean result = false;
        // Starts at -1 so the log can show that no delete ran, either because the resolver was
        // null or because delete threw.
        int deletedRows = -1;

        if (resolver != null) {
            String[] selectionArgs = new String[1];
            selectionArgs[0] = displayName;
            try {
                deletedRows = resolver.delete(contentUri, "display_name=?", selectionArgs);
                // Exactly one deleted row counts as success. Zero or several give false, although
                // the provider has still deleted the matching rows.
                if (deletedRows == 1)
                    result = true;
            } catch (Exception e) {
                Log.e(TAG, "deleteEmailAccount() Exception=" + e.toString());
            }
        }
        Log.d(TAG, " deleteEmailAccount [" + displayName + "] returns [" + result + "] delete row number " + deletedRows);
        return result;
    }

    /**
     * Builds a config from each row matching display_name. If several rows match, the last one
     * read wins, and a row of another account_type leaves the previous result. The name passed in
     * becomes the config's display name; the stored column is not read. Returns null when nothing
     * matches.
     */
    public EmailConfig getAccount(String displayName) {
        EmailConfig result = null;
        if (resolver != null) {
            String[] selectionArgs = new String[1];
            selectionArgs[0] = displayName;

            Cursor cursor = null;
            try {
                cursor = resolver.query(contentUri, null, "display_name=?", selectionArgs, null);
                if (cursor != null) {
                    while (cursor.moveToNext()) {
                        String accountType = cursor.getString(cursor.getColumnIndex("account_type"));
                        String emailAddress = cursor.getString(cursor.getColumnIndex("email_address"));
                        String incomingServer = cursor.getString(cursor.getColumnIndex("incoming_server"));
                        int incomingPort = cursor.getInt(cursor.getColumnIndex("incoming_port"));
                        int incomingSSl = cursor.getInt(cursor.getColumnIndex("incoming_auth"));
                        String password = cursor.getString(cursor.getColumnIndex("pass"));
                        String senderName = cursor.getString(cursor.getColumnIndex("sender_name"));
                        String signature = cursor.getString(cursor.getColumnIndex("signature"));
                        String userName = cursor.getString(cursor.getColumnIndex("username"));
                        int syncInterval = cursor.getInt(cursor.getColumnIndex("sync_interval"));
                        String outgoingServer = cursor.getString(cursor.getColumnIndex("outgoing_server"));
                        int outgoingPort = cursor.getInt(cursor.getColumnIndex("outgoing_port"));
                        int outgoingAuth = cursor.getInt(cursor.getColumnIndex("outgoing_auth"));
                        boolean requireLogin = false;

                        if (cursor.getInt(cursor.getColumnIndex("require_login")) == 1)
                            requireLogin = true;

                        if (accountType.equals("imap")) {
                            result = new EmailConfigImap(displayName, userName, emailAddress, password, incomingServer, incomingPort, incomingSSl, senderName, signature, syncInterval, outgoingServer, outgoingPort, outgoingAuth, requireLogin);
                        } else if (accountType.equals("pop3")) {
                            result = new EmailConfigPop3(displayName, userName, emailAddress, password, incomingServer, incomingPort, incomingSSl, senderName, signature, syncInterval, outgoingServer, outgoingPort, outgoingAuth, requireLogin);
                        } else if (accountType.equals("eas")) {
                            String domain = cursor.getString(cursor.getColumnIndex("domain"));
                            String clientCert = cursor.getString(cursor.getColumnIndex("client_cert"));
                            int syncLookback = cursor.getInt(cursor.getColumnIndex("sync_lookback"));
                            String protocolVersion = cursor.getString(cursor.getColumnIndex("protocol_version"));
                            boolean vibareOnMail = false;
                            if (cursor.getInt(cursor.getColumnIndex("vibrate_on_mail")) == 1)
                                vibareOnMail = true;
                            result = new EmailConfigExchange(displayName, userName, emailAddress, password, incomingServer, incomingPort, incomingSSl, senderName, signature, syncInterval, domain, protocolVersion, syncLookback, clientCert, vibareOnMail);
                        }
                    }
                }
            } catch(Exception e) {
                Log.e(TAG, "getEmailAccount() Exception=" + e.toString());
            } finally {
                if (cursor != null)
                    cursor.close();
            }
        }
        return result;
    }

    /**
     * Returns every row in provider order and skips rows that cursorToConfig cannot map. An
     * exception while querying or moving the cursor stops reading and returns the rows gathered so
     * far.
     */
    public List getAllAccounts() {
        List result = new ArrayList();
        if (resolver != null) {
            Cursor cursor = null;
            try {
                cursor = resolver.query(contentUri, null, null, null, null);
                if (cursor != null) {
                    while (cursor.moveToNext()) {
                        // cursorToConfig reads the row the loop has just moved onto.
                        EmailConfig emailConfig = cursorToConfig(cursor);
                        if (emailConfig != null)
                            result.add(emailConfig);
                    }
                }
            } catch(Exception e) {
                Log.e(TAG, "getEmailAccounts() Exception=" + e.toString());
            } finally {
                if (cursor != null)
                    cursor.close();
            }
        }
        return result;
    }

    /**
     * Selects rows by their stored active flag and sorts them by display_name in ascending order,
     * mapping each row with cursorToConfig.
     */
    public List getAccountsByActive(boolean isActive) {
        List result = new ArrayList();
        if (resolver != null) {
            String[] selectionArgs = new String[1];
            // The flag is sent as text because selection arguments are strings; for example, true
            // matches rows where active is 1.
            selectionArgs[0] = (isActive ? "1" : "0");

            Cursor cursor = null;
            try {
                cursor = resolver.query(contentUri, null, "active=?", selectionArgs, "display_name asc ");
                if (cursor != null) {
                    while (cursor.moveToNext()) {
                        EmailConfig emailConfig = cursorToConfig(cursor);
                        if (emailConfig != null)
                            result.add(emailConfig);
                    }
                }
            } catch(Exception e) {
                Log.e(TAG, "getEmailAccounts(boolean) Exception=" + e.toString());
            } finally {
                if (cursor != null)
                    cursor.close();
            }
        }
        return result;
    }

    /**
     * Deletes all rows and returns true if any row was deleted or if the table was already empty.
     * For example, an empty table gives 0 deleted rows and true, while a non-empty table where
     * nothing was deleted gives false.
     */
    public boolean wipeAccounts() {
        // Must be read before the delete, because afterwards an already-empty table and a wiped
        // one cannot be told apart.
        boolean isEmpty = isEmpty();
        int deletedRows = resolver.delete(contentUri, null, null);
        boolean result = isEmpty;
        if (deletedRows > 0)
            result = true;
        Log.d(TAG, " wipe deleted num of rows [" + deletedRows + "]");
        return result;
    }
}
