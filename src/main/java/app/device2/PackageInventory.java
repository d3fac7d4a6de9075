package app.device2;

import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.ConfigurationInfo;
import android.content.pm.FeatureInfo;
import android.content.pm.InstrumentationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.content.pm.ServiceInfo;
import android.content.pm.Signature;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Static helpers for two jobs: deleting a file tree while reporting failures, and building a JSON
 * inventory of installed packages.
 */
public abstract class PackageInventory
{
  // Deletes the file or directory tree and returns an entry for every path that could not be deleted.
  private static List deleteRecursively(File file)
  {
    ArrayList failures = new ArrayList();
    if (file.isDirectory())
    {
      // listFiles() can return null for a directory that cannot be read, and then reading length
      // throws.
      File[] children = file.listFiles();
      int i = children.length;
      int j = 0;
      while (j < i)
      {
        failures.addAll(deleteRecursively(children[j]));
        j++;
      }
    }
    // A failed delete on a missing path also returns false, so that path is reported like any
    // other failure.
    if (!file.delete())
    {
      JSONObject json = new JSONObject();
      try
      {
        json.put("fileName", file.getAbsolutePath());
      }
      catch (JSONException e) {}
      failures.add(json);
    }
    return failures;
  }

  /**
   * Returns an empty array when every path was deleted. When the root does not exist, it returns a
   * single "result" entry instead of failure entries. Calls are serialized on the class, so two
   * deletions never interleave.
   */
  public static synchronized JSONArray deleteAndReport(File file)
  {
    JSONArray result = new JSONArray();
    if (file.exists())
    {
      List failures = deleteRecursively(file);
      for (int i = 0; i < failures.size(); i++) {
        result.put(failures.get(i));
      }
    }
    else
    {
      JSONObject json = new JSONObject();
      try
      {
        json.put("result", file.getAbsolutePath() + " not exist");
      }
      catch (JSONException e) {}
      result.put(json);
    }
    return result;
  }

  /**
   * Builds one JSON object per installed application. Any exception, including a package removed
   * between the list call and getPackageInfo, stops the loop and returns the entries built so far.
   * No exception is thrown to the caller.
   */
  public static JSONArray getInstalledApps(Context context)
  {
    JSONArray result = new JSONArray();
    try
    {
      PackageManager packageManager = context.getPackageManager();
      for (ApplicationInfo appInfo : packageManager.getInstalledApplications(PackageManager.GET_META_DATA))
      {
        String appLabel = packageManager.getApplicationLabel(appInfo).toString();
        // Bit 0x1 of the flags decides the type. For example, flags 0x3 gives "builtin" and flags
        // 0x2 gives "not builtin".
        String appType = (0x1 & appInfo.flags) != 0 ? "builtin" : "not builtin";
        PackageInfo packageInfo = packageManager.getPackageInfo(appInfo.packageName, 32767);
        JSONObject json = new JSONObject();
        // Each array below is null when the package declares none, and its key is then left out of
        // the object.
        String[] permissions = packageInfo.requestedPermissions;
        if (permissions != null)
        {
          JSONArray permissionsJson = new JSONArray();
          for (int i = 0; i < permissions.length; i++) {
            permissionsJson.put(permissions[i]);
          }
          json.put("permissions", permissionsJson);
        }
        ProviderInfo[] providers = packageInfo.providers;
        if (providers != null)
        {
          JSONArray providersJson = new JSONArray();
          for (ProviderInfo provider : providers) {
            providersJson.put(provider.authority);
          }
          json.put("providers", providersJson);
        }
        ConfigurationInfo[] configurations = packageInfo.configPreferences;
        if (configurations != null)
        {
          JSONArray configurationsJson = new JSONArray();
          for (ConfigurationInfo configuration : configurations) {
            // toString() output is recorded as-is, so its format follows the platform.
            configurationsJson.put(configuration.toString());
          }
          json.put("configurations", configurationsJson);
        }
        ActivityInfo[] activities = packageInfo.activities;
        if (activities != null)
        {
          JSONArray activitiesJson = new JSONArray();
          for (ActivityInfo activity : activities) {
            activitiesJson.put(activity.name);
          }
          json.put("activities", activitiesJson);
        }
        ActivityInfo[] receivers = packageInfo.receivers;
        if (receivers != null)
        {
          JSONArray receiversJson = new JSONArray();
          for (ActivityInfo receiver : receivers) {
            receiversJson.put(receiver.name);
          }
          json.put("receivers", receiversJson);
        }
        InstrumentationInfo[] instrumentations = packageInfo.instrumentation;
        if (instrumentations != null)
        {
          JSONArray instrumentationsJson = new JSONArray();
          for (int i = 0; i < instrumentations.length; i++) {
            instrumentationsJson.put(instrumentations);
          }
          json.put("instrumentations", instrumentationsJson);
        }
        FeatureInfo[] features = packageInfo.reqFeatures;
        if (features != null)
        {
          JSONArray featuresJson = new JSONArray();
          for (FeatureInfo feature : features) {
            featuresJson.put(feature.toString());
          }
          json.put("features", featuresJson);
        }
        ServiceInfo[] services = packageInfo.services;
        if (services != null)
        {
          JSONArray servicesJson = new JSONArray();
          for (int i = 0; i < services.length; i++) {
            servicesJson.put(services[i].name);
          }
          json.put("services", servicesJson);
        }
        Signature[] signatures = packageInfo.signatures;
        if (signatures != null)
        {
          JSONArray signaturesJson = new JSONArray();
          int count = signatures.length;
          for (int i = 0; i < count; i++) {
            // Only hashCode() of each signature is stored, not its bytes.
            signaturesJson.put(signatures[i].hashCode());
          }
          json.put("signatures", signaturesJson);
        }
        json.put("appName", appLabel);
        json.put("appType", appType);
        // "mandatory" is true for every entry.
        json.put("mandatory", true);
        json.put("displayname", appLabel);
        // "packageName" is the only key here that identifies the app. Labels can repeat across
        // packages.
        json.put("packageName", appInfo.packageName);
        json.put("codePath", appInfo.publicSourceDir);
        json.put("nativeLibraryPath", appInfo.nativeLibraryDir);
        json.put("flags", appInfo.flags);
        json.put("ft", packageInfo.firstInstallTime);
        json.put("it", packageInfo.lastUpdateTime);
        json.put("ut", packageInfo.lastUpdateTime);
        json.put("version", packageInfo.versionCode);
        json.put("targetSdkVersion", appInfo.targetSdkVersion);
        json.put("requiresSmallestWidthDp", appInfo.requiresSmallestWidthDp);
        json.put("backupAgentName", appInfo.backupAgentName);
        json.put("uid", appInfo.uid);
        json.put("className", appInfo.className);
        json.put("dataDir", appInfo.dataDir);
        json.put("sourceDir", appInfo.sourceDir);
        result.put(json);
      }
    }
    catch (Exception e) {}
    return result;
  }
}
