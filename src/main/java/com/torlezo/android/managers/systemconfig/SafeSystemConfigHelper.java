/*
 * Reads and changes device configuration through one lazily built singleton: the default launcher,
 * the keyboard and its subtypes, the locale, location providers, password visibility, the status
 * bar and the wallpaper. getInstance must run first with a Context, because the holder class
 * builds the single instance from the static context the first time INSTANCE is touched. The
 * constructor then caches the content resolver, the package manager, the status bar manager and
 * three enterprise policy objects from that context. Launcher methods go through getPreferredApp,
 * clearPreferredApp and setPreferredApp, which compare a MAIN/HOME intent filter against the
 * package manager's preferred activities. Input method methods read the enabled list from
 * InputMethodManager and write their results into secure settings.
 */
package com.torlezo.android.managers.systemconfig;

import android.app.StatusBarManager;
import android.app.WallpaperManager;
import android.content.ComponentName;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.location.LocationManager;
import android.net.Uri;
import android.os.PatternMatcher;
import android.os.RemoteException;
import android.provider.Settings;
import android.util.Log;
import android.view.inputmethod.InputMethodInfo;
import android.view.inputmethod.InputMethodManager;
import android.view.inputmethod.InputMethodSubtype;

import com.android.internal.app.LocalePicker;
import com.samsung.android.knox.EnterpriseDeviceManager;
import com.samsung.android.knox.application.ApplicationPolicy;
import com.samsung.android.knox.kiosk.KioskMode;
import com.samsung.android.knox.location.LocationPolicy;

import admin.AdminHelper;
import app.log.Logger;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Set;

/**
 * Package-private and final with a private constructor, so code outside this class gets the one
 * instance only through getInstance.
 */
final class SafeSystemConfigHelper {

    /**
     * Serves both the per-provider state checks in isLocationProviderBlocked and the GPS state
     * change permission read and written by the location state methods.
     */
    private final LocationPolicy mLocationPolicy;
    private static final String TAG = SafeSystemConfigHelper.class.getSimpleName();

    /**
     * Goes between the input method id and each subtype hash code in the string that
     * setEnabledInputMethodList writes to ENABLED_INPUT_METHODS.
     */
    private static final char INPUT_METHOD_SUBTYPE_SEPARATER = ';';
    /**
     * Set only by the first getInstance call that finds it null, so any later context is ignored.
     * The constructor dereferences it, so it must be non-null before InstanceHolder is loaded.
     */
    private static Context sContext;
    private final ContentResolver mContentResolver;
    private final PackageManager mPackageManager;
    private final StatusBarManager mStatusBarManager;
    private final KioskMode mKioskMode;
    private final ApplicationPolicy mAppPolicy;

    /**
     * Runs once, from InstanceHolder. Every service and policy object is fetched here and kept for
     * the life of the singleton, apart from the input method manager, which is looked up on each
     * call.
     */
    private SafeSystemConfigHelper() {
        mContentResolver = sContext.getContentResolver();
        mPackageManager = sContext.getPackageManager();
        mStatusBarManager = (StatusBarManager) sContext.getSystemService(Context.STATUS_BAR_SERVICE);
        EnterpriseDeviceManager edm = EnterpriseDeviceManager.getInstance(sContext);
        mLocationPolicy = edm.getLocationPolicy();
        mKioskMode = edm.getKioskMode();
        mAppPolicy = edm.getApplicationPolicy();
    }

    /**
     * Returns the locale strings of the keyboard-mode subtypes declared by the current default
     * input method, in the order the input method declares them. The list is empty when no default
     * is set or the default is not among the enabled input methods.
     */
    public List<String> getInputMethodSubtypeList()
            throws RemoteException {

        List<String> inputMethodSubtypeList = new ArrayList<>();

        for (InputMethodSubtype curSubtype : getInputMethodSubtypeList(getDefaultInputMethod())) {
            inputMethodSubtypeList.add(curSubtype.getLocale());
        }

        return inputMethodSubtypeList;
    }

    /**
     * Collects the keyboard-mode subtypes of the enabled input method whose id equals
     * inputMethodId. It reads them through getSubtypeCount and getSubtypeAt, so every declared
     * subtype counts, not only the enabled ones. It returns an empty list for a missing manager, a
     * null or blank id, or no match, and callers treat that as nothing found.
     */
    private List<InputMethodSubtype> getInputMethodSubtypeList(String inputMethodId) throws RemoteException {
        List<InputMethodSubtype> inputMethodSubtypeList = new ArrayList<>();

        InputMethodManager inputMethodMgr = getInputMethodManager();
        if (null == inputMethodMgr || null == inputMethodId ||
                inputMethodId.trim().isEmpty()) {
            return inputMethodSubtypeList;
        }

        List<InputMethodInfo> enabledInputMethodList = inputMethodMgr.getEnabledInputMethodList();

        // The enabled list is null-checked, so a null result leaves the returned list empty
        // instead of failing.
        if (null != enabledInputMethodList) {
            for (InputMethodInfo inputMethod : enabledInputMethodList) {
                if (inputMethod.getId().equals(inputMethodId)) {
                    for (int i = 0; i < inputMethod.getSubtypeCount(); ++i) {
                        InputMethodSubtype inputMethodSubtype = inputMethod.getSubtypeAt(i);
                        // Only subtypes whose mode is exactly "keyboard" are kept; subtypes in any
                        // other mode are skipped.
                        if ("keyboard".equals(inputMethodSubtype.getMode())) {
                            inputMethodSubtypeList.add(inputMethodSubtype);
                        }
                    }
                }
            }
        }

        return inputMethodSubtypeList;
    }

    /**
     * Clears the preferred activities of the first package whose preferred filter matches the
     * given filter. A preferred filter matches when it has at least one of the filter's actions
     * and at least one of its categories, or at least one of its data types. For example, the
     * launcher filter MAIN+HOME matches a preferred filter that lists MAIN and HOME. The method
     * returns true after clearing one package, and false when nothing matches.
     */
    private boolean clearPreferredApp(IntentFilter filter) {
        List<IntentFilter> preferredFilters = new ArrayList<IntentFilter>();
        List<ComponentName> preferredComponents = new ArrayList<ComponentName>();

        // A null package name asks for the preferred activities of all packages. The two lists are
        // filled in parallel, so index i pairs a filter with its component.
        mPackageManager.getPreferredActivities(preferredFilters, preferredComponents, null);

        if (preferredComponents.isEmpty()) {
            return false;
        }

        for (int i = 0; i < preferredFilters.size(); i++) {
            boolean match = false;
            boolean activitiesMatch = false;
            boolean typesMatch = false;

            // Each loop stops as soon as its flag turns true, and the |= keeps it true.
            for (int j = 0; j < filter.countActions() && !activitiesMatch; j++) {
                activitiesMatch |= preferredFilters.get(i).hasAction(filter.getAction(j));
            }

            for (int j = 0; j < filter.countCategories() && !match; j++) {
                match |= preferredFilters.get(i).hasCategory(filter.getCategory(j));
            }

            for (int j = 0; j < filter.countDataTypes() && !typesMatch; j++) {
                typesMatch |= preferredFilters.get(i).hasDataType(filter.getDataType(j));
            }

            // When the given filter has no data types, typesMatch stays false, so both an action
            // and a category must match.
            if ((activitiesMatch && match) || typesMatch) {
                // Clears every preferred activity of that package, not only the one tied to this
                // filter.
                mPackageManager.clearPackagePreferredActivities(preferredComponents.get(i).getPackageName());
                Logger.verbose(TAG, "clearPreferredApp() Preferred activity cleared!");
                return true;
            }
        }

        return false;
    }

    /**
     * Logs and returns null when the service is unavailable; every caller checks for null and
     * returns an empty or negative result.
     */
    private InputMethodManager getInputMethodManager() {
        InputMethodManager inputMethodMgr =
                ((InputMethodManager) sContext.getSystemService(Context.INPUT_METHOD_SERVICE));

        if (null == inputMethodMgr) {
            Logger.error(TAG, "getInputMethodManager() NullPointerException occured for InputMethodManager.");
        }

        return inputMethodMgr;
    }

    /**
     * Only the first non-null context is stored. The returned instance is the same on every call;
     * it is created when InstanceHolder is first loaded, which happens at the return after
     * sContext has been set.
     */
    public static SafeSystemConfigHelper getInstance(Context context) {
        if (null == sContext) {
            sContext = context;
        }

        return InstanceHolder.INSTANCE;
    }

    /**
     * A MAIN action with the HOME category, used by setPreferredApp to resolve the candidate
     * launcher activities.
     */
    private Intent getLauncherIntent() {
        Intent launcherIntent = new Intent();
        launcherIntent.setAction(Intent.ACTION_MAIN);
        launcherIntent.addCategory(Intent.CATEGORY_HOME);
        return launcherIntent;
    }

    /**
     * The filter counterpart of getLauncherIntent, used to find or clear the preferred launcher.
     */
    private IntentFilter getLauncherIntentFilter() {
        IntentFilter launcherIntentFilter = new IntentFilter();
        launcherIntentFilter.addAction(Intent.ACTION_MAIN);
        launcherIntentFilter.addCategory(Intent.CATEGORY_HOME);
        return launcherIntentFilter;
    }

    /**
     * Uses the same matching rule as clearPreferredApp, but returns the package name of the first
     * matching preferred component instead of clearing it. Returns null when there are no
     * preferred activities or none match.
     */
    private String getPreferredApp(IntentFilter filter) {
        List<IntentFilter> preferredFilters = new ArrayList<IntentFilter>();
        List<ComponentName> preferredComponents = new ArrayList<ComponentName>();

        mPackageManager.getPreferredActivities(preferredFilters, preferredComponents, null);

        if (preferredComponents.isEmpty()) {
            return null;
        }

        for (int i = 0; i < preferredFilters.size(); i++) {
            boolean match = false;
            boolean activitiesMatch = false;
            boolean typesMatch = false;

            for (int j = 0; j < filter.countActions() && !activitiesMatch; j++) {
                activitiesMatch |= preferredFilters.get(i).hasAction(filter.getAction(j));
            }

            for (int j = 0; j < filter.countCategories() && !match; j++) {
                match |= preferredFilters.get(i).hasCategory((filter.getCategory(j)));
            }

            for (int j = 0; j < filter.countDataTypes() && !typesMatch; j++) {
                typesMatch |= preferredFilters.get(i).hasDataType(filter.getDataType(j));
            }

            if ((activitiesMatch && match) || typesMatch) {
                return preferredComponents.get(i).getPackageName();
            }
        }

        return null;
    }

    /**
     * True only when the policy reports the GPS, network and passive providers all disabled. If
     * any one of them is allowed, the result is false.
     */
    public boolean isLocationProviderBlocked() {
        return (!mLocationPolicy.getLocationProviderState(LocationManager.GPS_PROVIDER) &&
                !mLocationPolicy.getLocationProviderState(LocationManager.NETWORK_PROVIDER) &&
                !mLocationPolicy.getLocationProviderState(LocationManager.PASSIVE_PROVIDER));
    }

    /**
     * Makes packageName's activity that resolves the intent the preferred handler. It resolves the
     * candidates with their matched filters and picks the first one in packageName. It then builds
     * a filter from the intent's action, its categories plus DEFAULT, and the optional type and
     * data parts. Finally it replaces any matching preference with the new one.
     */
    private boolean setPreferredApp(String packageName, Intent intent) {
        if (!AdminHelper.isValidPackageName(packageName)) {
            return false;
        }

        // GET_RESOLVED_FILTER fills ResolveInfo.filter, which is read later for authorities and
        // paths.
        List<ResolveInfo> resolveInfoList = mPackageManager.queryIntentActivities(intent, PackageManager
                .GET_RESOLVED_FILTER);


        if (resolveInfoList.isEmpty()) {
            return false;
        }

        ResolveInfo mi = null;
        ComponentName cn = null;
        String pkgName = null;
        String activityName = null;

        // Stops at the first entry in the requested package. When cn is set, mi is that same
        // entry, and mi's match bits and filter are used below.
        Iterator<ResolveInfo> iter = resolveInfoList.iterator();
        while (iter.hasNext()) {
            mi = iter.next();

            if (mi.activityInfo == null) {
                continue;
            }

            pkgName = mi.activityInfo.packageName;
            activityName = mi.activityInfo.name;

            Logger.verbose(TAG, "setPreferredApp() Application list " + pkgName);

            if (packageName.equals(pkgName)) {
                cn = new ComponentName(pkgName, activityName);
                break;
            }
        }

        if (cn == null) {
            return false;
        }

        IntentFilter newFilter = new IntentFilter();
        String action = intent.getAction();
        if (action != null) {
            newFilter.addAction(action);
        }
        Set<String> categories = intent.getCategories();
        if (categories != null) {
            for (String category : categories) {
                newFilter.addCategory(category);
            }
        }

        // Implicit activity intents are resolved with the default category, so the preferred
        // filter carries it alongside the intent's own categories.
        newFilter.addCategory(Intent.CATEGORY_DEFAULT);

        // Keeps only the match-category bits of the chosen entry. MATCH_CATEGORY_TYPE means it
        // matched on the MIME type, so the type is copied into the filter.
        int cat = mi.match & IntentFilter.MATCH_CATEGORY_MASK;
        Uri data = intent.getData();


        if (cat == IntentFilter.MATCH_CATEGORY_TYPE) {
            String mimeType = intent.getType();
            if (mimeType != null) {
                try {
                    newFilter.addDataType(mimeType);
                } catch (IntentFilter.MalformedMimeTypeException e) {
                    Log.w("ResolverActivity", e);
                    // A malformed type nulls the filter, which skips the data step and makes the
                    // method return false without changing preferences.
                    newFilter = null;
                }
            }
        }
        if (newFilter != null && data != null && data.getScheme() != null) {
            // The data specification is needed if there was no type match,
            // or if the scheme is neither "file:" nor "content:".
            if (cat != IntentFilter.MATCH_CATEGORY_TYPE
                    || (!"file".equals(data.getScheme()) &&
                    !"content".equals(data.getScheme()))) {
                newFilter.addDataScheme(data.getScheme());

                // Look through the resolved filter to determine which part
                // of it matched the original Intent.
                Iterator<IntentFilter.AuthorityEntry> aIt = mi.filter.authoritiesIterator();
                if (aIt != null) {
                    while (aIt.hasNext()) {
                        IntentFilter.AuthorityEntry aEntry = aIt.next();
                        // Copies the first authority entry that matches the data URI. A negative
                        // port means the entry has no port and is passed as null.
                        if (aEntry.match(data) >= 0) {
                            int port = aEntry.getPort();
                            newFilter.addDataAuthority(aEntry.getHost(),
                                    port >= 0 ? Integer.toString(port) : null);
                            break;
                        }
                    }
                }
                // Copies the first path pattern that matches the URI path, keeping its pattern
                // type. This step is skipped when the URI has no path.
                Iterator<PatternMatcher> pIt = mi.filter.pathsIterator();
                if (pIt != null) {
                    String path = data.getPath();
                    while (path != null && pIt.hasNext()) {
                        PatternMatcher p = pIt.next();
                        if (p.match(path)) {
                            newFilter.addDataPath(p.getPath(), p.getType());
                            break;
                        }
                    }
                }
            }
        }

        if (newFilter != null) {
            // The preference records every resolved candidate as the set and the highest match
            // value among them as the match level. For example, matches of 0x108000 and 0x208000
            // give 0x208000.
            final int N = resolveInfoList.size();
            ComponentName[] set = new ComponentName[N];
            int bestMatch = 0;
            for (int i = 0; i < N; i++) {
                ResolveInfo r = resolveInfoList.get(i);
                set[i] = new ComponentName(r.activityInfo.packageName,
                        r.activityInfo.name);
                if (r.match > bestMatch) bestMatch = r.match;
            }

            // Clearing first removes any package already preferred for a matching filter before
            // the new preference is added.
            clearPreferredApp(newFilter);
            mPackageManager.addPreferredActivity(newFilter, bestMatch, set, cn);

            return true;
        }

        return false;
    }

    /**
     * Refuses while kiosk mode is on; otherwise it clears the first preferred HOME handler and
     * reports whether one existed.
     */
    public boolean clearDefaultLauncher() throws RemoteException {
        if (mKioskMode.isKioskModeEnabled()) {
            return false;
        }
        return clearPreferredApp(getLauncherIntentFilter());
    }

    /**
     * The flag is passed straight to StatusBarManager.disable, whose bits select the parts of the
     * status bar to disable.
     */
    public void disableStatusBar(int flag) throws RemoteException {
        mStatusBarManager.disable(flag);
    }

    /**
     * Reads the default input method id from secure settings; returns null when the setting is
     * unset.
     */
    public String getDefaultInputMethod() throws RemoteException {
        return Settings.Secure.getString(sContext.getContentResolver(),
                Settings.Secure.DEFAULT_INPUT_METHOD);
    }

    /**
     * Returns the package name of the preferred HOME handler, or null when none is set.
     */
    public String getDefaultLauncher() throws RemoteException {
        return getPreferredApp(getLauncherIntentFilter());
    }

    /**
     * Returns locale strings, not input method ids: the locales of the enabled subtypes of the
     * default input method. Passing false excludes implicitly selected subtypes. The list is empty
     * when the manager is missing or no default is set.
     */
    public List<String> getEnabledInputMethodList()
            throws RemoteException {

        List<String> enabledInputMethodSubtypeList = new ArrayList<>();
        String defaultInputMethod = getDefaultInputMethod();

        InputMethodManager inputMethodMgr = getInputMethodManager();
        if (null == inputMethodMgr || null == defaultInputMethod || defaultInputMethod.trim().isEmpty()) {
            return enabledInputMethodSubtypeList;
        }

        List<InputMethodInfo> enabledInputMethodList = inputMethodMgr.getEnabledInputMethodList();

        if (null != enabledInputMethodList) {
            for (InputMethodInfo inputMethod : enabledInputMethodList) {
                if (inputMethod.getId().equals(defaultInputMethod)) {
                    for (InputMethodSubtype curSubtype : inputMethodMgr.getEnabledInputMethodSubtypeList(inputMethod, false)) {
                        enabledInputMethodSubtypeList.add(curSubtype.getLocale());
                    }
                }
            }
        }

        // When the default input method has no explicitly enabled subtypes, the locale of the
        // current subtype is used, if there is one.
        if (enabledInputMethodSubtypeList.isEmpty()) {
            InputMethodSubtype currentSubtype = inputMethodMgr.getCurrentInputMethodSubtype();
            if (null != currentSubtype) {
                enabledInputMethodSubtypeList.add(currentSubtype.getLocale());
            }
        }

        return enabledInputMethodSubtypeList;
    }

    /**
     * Returns the process default locale in Locale.toString form, for example "en_US".
     */
    public String getLocale() throws RemoteException {
        return Locale.getDefault().toString();
    }

    /**
     * Returns the current subtype's locale only when the default input method id appears in the
     * enabled list. Otherwise, or when the manager or the current subtype is missing, it returns
     * null.
     */
    public String getSelectedInputMethodSubtype() throws RemoteException {
        String selectedSubtype = null;

        InputMethodManager inputMethodMgr = getInputMethodManager();
        if (null == inputMethodMgr) {
            return selectedSubtype;
        }

        List<InputMethodInfo> enabledInputMethodList = inputMethodMgr.getEnabledInputMethodList();
        InputMethodSubtype curSubtype = inputMethodMgr.getCurrentInputMethodSubtype();
        String defaultInputMethod = getDefaultInputMethod();

        if (null != enabledInputMethodList && null != curSubtype) {
            for (InputMethodInfo inputMethod : enabledInputMethodList) {
                if (inputMethod.getId().equals(defaultInputMethod)) {
                    selectedSubtype = curSubtype.getLocale();
                }
            }
        }

        return selectedSubtype;
    }

    /**
     * A null provider returns false before the settings lookup; any other name is passed to the
     * settings check as given.
     */
    public boolean isLocationProviderEnabled(String provider)
            throws RemoteException {
        if (null == provider) {
            return false;
        }

        return Settings.Secure.isLocationProviderEnabled(mContentResolver,
                provider);
    }

    /**
     * True when the policy does not allow GPS state changes.
     */
    public boolean isLocationStateChangeBlocked() {
        return !mLocationPolicy.isGPSStateChangeAllowed();
    }

    /**
     * Reads TEXT_SHOW_PASSWORD with a default of 0. Only the value 1 counts as visible; any other
     * value counts as hidden.
     */
    public boolean isPasswordVisible() throws RemoteException {
        final int doNotShow = 0;
        int passwordVisible = android.provider.Settings.System.getInt(
                mContentResolver, android.provider.Settings.System.TEXT_SHOW_PASSWORD,
                doNotShow);
        return (passwordVisible == 1);
    }

    /**
     * Checks the id against all installed input methods, since getInputMethodList is not limited
     * to enabled ones, before writing DEFAULT_INPUT_METHOD. Returns false for a blank id or an
     * unknown one; otherwise it returns the result of the settings write.
     */
    public boolean setDefaultInputMethod(String inputMethod)
            throws RemoteException {

        InputMethodManager inputMethodMgr = getInputMethodManager();
        if (null == inputMethodMgr || null == inputMethod ||
                inputMethod.trim().isEmpty()) {
            return false;
        }

        List<InputMethodInfo> enabledInputMethodList = inputMethodMgr.getInputMethodList();
        boolean activeInputMethodFound = false;

        if (null != enabledInputMethodList) {
            for (InputMethodInfo curInputMethod : enabledInputMethodList) {
                if (curInputMethod.getId().equals(inputMethod)) {
                    activeInputMethodFound = true;
                    break;
                }
            }
        }

        if (activeInputMethodFound) {
            return android.provider.Settings.Secure.putString(sContext.getContentResolver(), android.provider
                    .Settings
                    .Secure
                    .DEFAULT_INPUT_METHOD, inputMethod);
        } else {
            return false;
        }

    }

    public boolean setDefaultLauncher(String packageName) throws RemoteException {
        // Refuses while kiosk mode is on, or when the application policy reports the package's
        // application state as disabled.
        if (mKioskMode.isKioskModeEnabled() || !mAppPolicy.getApplicationStateEnabled(packageName)) {
            return false;
        }
        return setPreferredApp(packageName, getLauncherIntent());
    }

    /**
     * Writes ENABLED_INPUT_METHODS as the id followed by a separator and hash code for each
     * requested locale. For each locale it uses the first available keyboard subtype with that
     * locale. For example, id "x" with subtype hashes 12 and -7 gives "x;12;-7". The setting is
     * replaced with this single input method, and the method returns false when no locale matches.
     */
    public boolean setEnabledInputMethodList(String inputMethodId,
                                             List<String> subtypeList) throws RemoteException {

        List<InputMethodSubtype> avaliableInputMethodSubtypeList = getInputMethodSubtypeList(inputMethodId);
        // Stays null rather than empty until the first match, and the null check below is what
        // reports that no locale matched.
        List<Integer> enabledSubtypeHashCodeList = null;

        if (null != avaliableInputMethodSubtypeList && null != subtypeList) {
            for (String curSubtypeLocale : subtypeList) {
                for (InputMethodSubtype curSubtype : avaliableInputMethodSubtypeList) {
                    if (curSubtype.getLocale().equals(curSubtypeLocale)) {
                        if (null == enabledSubtypeHashCodeList) {
                            enabledSubtypeHashCodeList = new ArrayList<>();
                        }

                        enabledSubtypeHashCodeList.add(curSubtype.hashCode());
                        break;
                    }
                }
            }
        }

        if (null == enabledSubtypeHashCodeList) {
            Logger.verbose(TAG, "setEnabledInputMethodList() This input method is not enabled!");
            return false;
        }

        String separator = String.valueOf(INPUT_METHOD_SUBTYPE_SEPARATER);
        StringBuilder subtypeHashCodeStringBuilder = new StringBuilder();
        for (int i = 0; i < enabledSubtypeHashCodeList.size(); ++i) {
            subtypeHashCodeStringBuilder.append(separator);
            subtypeHashCodeStringBuilder.append(enabledSubtypeHashCodeList.get(i).toString());
        }
        String enabledSubtypeHashCodesString = subtypeHashCodeStringBuilder.toString();
        subtypeHashCodeStringBuilder.delete(0, subtypeHashCodeStringBuilder.length());

        // The hash code string already starts with the separator, so simple concatenation yields
        // id;hash;hash.
        String enabledInputMethodsString = inputMethodId + enabledSubtypeHashCodesString;

        Logger.verbose(TAG, "setEnabledInputMethodList() " +
                Settings.Secure.ENABLED_INPUT_METHODS + "=" + enabledInputMethodsString);

        return Settings.Secure.putString(sContext.getContentResolver(),
                Settings.Secure.ENABLED_INPUT_METHODS,
                enabledInputMethodsString);
    }

    /**
     * Builds a Locale from the three parts and requires an exact equals with one of the available
     * locales. On a match, it sets the process default and passes the locale to
     * LocalePicker.updateLocale.
     */
    public boolean setLocale(String language, String country, String variant)
            throws RemoteException {
        boolean isLocaleAvaliable = false;

        Locale locales[] = Locale.getAvailableLocales();
        Locale newLocale = new Locale(language, country, variant);

        for (int i = 0; i < locales.length; i++) {
            if (locales[i].equals(newLocale)) {
                isLocaleAvaliable = true;
                break;
            }
        }

        if (isLocaleAvaliable) {
            Locale.setDefault(newLocale);
            LocalePicker.updateLocale(newLocale);
            Logger.verbose(TAG, "setLocale() DefaultLocale=" + Locale.getDefault().getLanguage() + "_" + Locale
                    .getDefault()
                    .getCountry());
            return true;
        } else {
            Logger.verbose(TAG, "setLocale() Can not set " +
                    Locale.getDefault().getLanguage() + "_" + Locale.getDefault().getCountry()
                    + " because it does not exist in available locales!");
            return false;
        }
    }

    /**
     * Refuses when all three providers are blocked by policy, and turns a SecurityException from
     * the check or the write into false. Returns true once the write call returns.
     */
    public boolean setLocationProviderEnabled(String provider, boolean enabled)
            throws RemoteException {
        if (null == provider) {
            return false;
        }

        try {
            if (isLocationProviderBlocked()) {
                return false;
            }

            Settings.Secure.setLocationProviderEnabled(mContentResolver,
                    provider, enabled);
        } catch (SecurityException ex) {
            Logger.error(TAG, "setLocationProviderEnabled() Exception=" + ex.toString(), ex);
            return false;
        }

        return true;
    }

    /**
     * The policy stores "allowed", so the flag is inverted; the policy's own result is returned.
     */
    public boolean setLocationStateChangeBlocked(boolean locationStateChangeBlocked) {
        return mLocationPolicy.setGPSStateChangeAllowed(!locationStateChangeBlocked);
    }

    public boolean setPasswordVisible(boolean isVisible)
            throws RemoteException {
        // Stores 1 for visible and 0 for hidden, the only values isPasswordVisible tells apart.
        return Settings.System.putInt(mContentResolver, Settings.System.TEXT_SHOW_PASSWORD, isVisible ? 1 : 0);
    }

    /**
     * Finds, in the enabled input method inputMethodId, the first enabled subtype whose locale
     * equals the subtype string, including implicitly selected subtypes. It then writes that
     * subtype's hashCode to SELECTED_INPUT_METHOD_SUBTYPE, and returns false when nothing matches.
     */
    public boolean setSelectedInputMethodSubtype(String inputMethodId,
                                                 String subtype) throws RemoteException {

        InputMethodManager inputMethodMgr = getInputMethodManager();
        if (null == inputMethodMgr || null == inputMethodId ||
                inputMethodId.trim().isEmpty() || null == subtype ||
                subtype.trim().isEmpty()) {
            return false;
        }

        List<InputMethodInfo> enabledInputMethodList = inputMethodMgr.getEnabledInputMethodList();
        // Holds 0 until a match is found; it is only written when subtypeFound is true.
        int subtypeHashCode = 0;
        boolean subtypeFound = false;

        if (null != enabledInputMethodList) {
            for (InputMethodInfo curInputMethod : enabledInputMethodList) {
                if (curInputMethod.getId().equals(inputMethodId)) {
                    List<InputMethodSubtype> subtypeList =
                            inputMethodMgr.getEnabledInputMethodSubtypeList(curInputMethod, true);
                    for (InputMethodSubtype curSubtype : subtypeList) {
                        if (curSubtype.getLocale().equals(subtype)) {
                            subtypeFound = true;
                            subtypeHashCode = curSubtype.hashCode();
                            break;
                        }
                    }

                    if (subtypeFound) {
                        break;
                    }
                }
            }
        }

        if (!subtypeFound) {
            return false;
        }

        return android.provider.Settings.Secure.putInt(sContext.getContentResolver(), Settings
                .Secure
                .SELECTED_INPUT_METHOD_SUBTYPE, subtypeHashCode);
    }

    /**
     * Streams the file into WallpaperManager.setStream. Returns false for a blank path, a missing
     * file or an IOException; a file that cannot be opened ends here through that catch.
     */
    public boolean setWallpaper(String filePath) throws RemoteException {
        if (null == filePath || filePath.trim().isEmpty()) {
            return false;
        }

        File wallpaperFile = new File(filePath);

        if (!wallpaperFile.exists()) {
            Logger.verbose(TAG, "setWallpaper() Wallpaper file does not exist under " + filePath + " path");
            return false;
        }

        try {
            FileInputStream fileInputStream = new FileInputStream(wallpaperFile);
            BufferedInputStream wallpaperBitmapInputStream = new BufferedInputStream(fileInputStream);
            WallpaperManager wpm = WallpaperManager.getInstance(sContext);
            try {
                wpm.setStream(wallpaperBitmapInputStream);
            } finally {
                // Closes the buffered stream before the file stream, even when setStream throws.
                wallpaperBitmapInputStream.close();
                fileInputStream.close();
            }
            return true;
        } catch (IOException ex) {
            Logger.error(TAG, "setWallpaper() Exception=" + ex.toString(), ex);
            return false;
        }
    }

    /**
     * Holder idiom: the JVM initializes this class once, on first access to INSTANCE, so creation
     * is lazy and happens exactly once even across threads.
     */
    private static final class InstanceHolder {
        private static final SafeSystemConfigHelper INSTANCE =
                new SafeSystemConfigHelper();
    }
}
