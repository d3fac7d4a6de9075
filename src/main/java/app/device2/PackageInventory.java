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
  private static List deleteRecursively(File paramFile)
  {
    ArrayList localArrayList = new ArrayList();
    if (paramFile.isDirectory())
    {
      // listFiles() can return null for a directory that cannot be read, and then reading length
      // throws.
      File[] arrayOfFile = paramFile.listFiles();
      int i = arrayOfFile.length;
      int j = 0;
      while (j < i)
      {
        localArrayList.addAll(deleteRecursively(arrayOfFile[j]));
        j++;
      }
    }
    // A failed delete on a missing path also returns false, so that path is reported like any
    // other failure.
    if (!paramFile.delete())
    {
      JSONObject localJSONObject = new JSONObject();
      try
      {
        localJSONObject.put("fileName", paramFile.getAbsolutePath());
      }
      catch (JSONException localJSONException) {}
      localArrayList.add(localJSONObject);
    }
    return localArrayList;
  }

  /**
   * Returns an empty array when every path was deleted. When the root does not exist, it returns a
   * single "result" entry instead of failure entries. Calls are serialized on the class, so two
   * deletions never interleave.
   */
  public static synchronized JSONArray deleteAndReport(File paramFile)
  {
    JSONArray localJSONArray = new JSONArray();
    if (paramFile.exists())
    {
      List localList = deleteRecursively(paramFile);
      for (int i = 0; i < localList.size(); i++) {
        localJSONArray.put(localList.get(i));
      }
    }
    else
    {
      JSONObject localJSONObject = new JSONObject();
      try
      {
        localJSONObject.put("result", paramFile.getAbsolutePath() + " not exist");
      }
      catch (JSONException localJSONException) {}
      localJSONArray.put(localJSONObject);
    }
    return localJSONArray;
  }

  /**
   * Builds one JSON object per installed application. Any exception, including a package removed
   * between the list call and getPackageInfo, stops the loop and returns the entries built so far.
   * No exception is thrown to the caller.
   */
  public static JSONArray getInstalledApps(Context paramContext)
  {
    JSONArray localJSONArray = new JSONArray();
    try
    {
      PackageManager localPackageManager = paramContext.getPackageManager();
      for (ApplicationInfo localApplicationInfo : localPackageManager.getInstalledApplications(128))
      {
        String appLabel = localPackageManager.getApplicationLabel(localApplicationInfo).toString();
        // Bit 0x1 of the flags decides the type. For example, flags 0x3 gives "builtin" and flags
        // 0x2 gives "not builtin".
        String appType = (0x1 & localApplicationInfo.flags) != 0 ? "builtin" : "not builtin";
        PackageInfo localPackageInfo = localPackageManager.getPackageInfo(localApplicationInfo.packageName, 32767);
        JSONObject localJSONObject = new JSONObject();
        // Each array below is null when the package declares none, and its key is then left out of
        // the object.
        String[] arrayOfString = localPackageInfo.requestedPermissions;
        if (arrayOfString != null)
        {
          JSONArray localJSONArray2 = new JSONArray();
          for (int i = 0; i < arrayOfString.length; i++) {
            localJSONArray2.put(arrayOfString[i]);
          }
          localJSONObject.put("permissions", localJSONArray2);
        }
        ProviderInfo[] arrayOfProviderInfo = localPackageInfo.providers;
        if (arrayOfProviderInfo != null)
        {
          JSONArray localJSONArray3 = new JSONArray();
          for (ProviderInfo localProviderInfo : arrayOfProviderInfo) {
            localJSONArray3.put(localProviderInfo.authority);
          }
          localJSONObject.put("providers", localJSONArray3);
        }
        ConfigurationInfo[] arrayOfConfigurationInfo = localPackageInfo.configPreferences;
        if (arrayOfConfigurationInfo != null)
        {
          JSONArray localJSONArray4 = new JSONArray();
          for (ConfigurationInfo localConfigurationInfo : arrayOfConfigurationInfo) {
            // toString() output is recorded as-is, so its format follows the platform.
            localJSONArray4.put(localConfigurationInfo.toString());
          }
          localJSONObject.put("configurations", localJSONArray4);
        }
        ActivityInfo[] arrayOfActivityInfo1 = localPackageInfo.activities;
        if (arrayOfActivityInfo1 != null)
        {
          JSONArray localJSONArray5 = new JSONArray();
          for (ActivityInfo localActivityInfo1 : arrayOfActivityInfo1) {
            localJSONArray5.put(localActivityInfo1.name);
          }
          localJSONObject.put("activities", localJSONArray5);
        }
        ActivityInfo[] arrayOfActivityInfo2 = localPackageInfo.receivers;
        if (arrayOfActivityInfo2 != null)
        {
          JSONArray localJSONArray6 = new JSONArray();
          for (ActivityInfo localActivityInfo2 : arrayOfActivityInfo2) {
            localJSONArray6.put(localActivityInfo2.name);
          }
          localJSONObject.put("receivers", localJSONArray6);
        }
        InstrumentationInfo[] arrayOfInstrumentationInfo = localPackageInfo.instrumentation;
        if (arrayOfInstrumentationInfo != null)
        {
          JSONArray localJSONArray7 = new JSONArray();
          for (int i = 0; i < arrayOfInstrumentationInfo.length; i++) {
            localJSONArray7.put(arrayOfInstrumentationInfo);
          }
          localJSONObject.put("instrumentations", localJSONArray7);
        }
        FeatureInfo[] arrayOfFeatureInfo = localPackageInfo.reqFeatures;
        if (arrayOfFeatureInfo != null)
        {
          JSONArray localJSONArray8 = new JSONArray();
          for (FeatureInfo localFeatureInfo : arrayOfFeatureInfo) {
            localJSONArray8.put(localFeatureInfo.toString());
          }
          localJSONObject.put("features", localJSONArray8);
        }
        ServiceInfo[] arrayOfServiceInfo = localPackageInfo.services;
        if (arrayOfServiceInfo != null)
        {
          JSONArray localJSONArray9 = new JSONArray();
          for (int i = 0; i < arrayOfServiceInfo.length; i++) {
            localJSONArray9.put(arrayOfServiceInfo[i].name);
          }
          localJSONObject.put("services", localJSONArray9);
        }
        Signature[] arrayOfSignature = localPackageInfo.signatures;
        if (arrayOfSignature != null)
        {
          JSONArray localJSONArray10 = new JSONArray();
          int count = arrayOfSignature.length;
          for (int i = 0; i < count; i++) {
            // Only hashCode() of each signature is stored, not its bytes.
            localJSONArray10.put(arrayOfSignature[i].hashCode());
          }
          localJSONObject.put("signatures", localJSONArray10);
        }
        localJSONObject.put("appName", appLabel);
        localJSONObject.put("appType", appType);
        // "mandatory" is true for every entry.
        localJSONObject.put("mandatory", true);
        localJSONObject.put("displayname", appLabel);
        // "packageName" is the only key here that identifies the app. Labels can repeat across
        // packages.
        localJSONObject.put("packageName", localApplicationInfo.packageName);
        localJSONObject.put("codePath", localApplicationInfo.publicSourceDir);
        localJSONObject.put("nativeLibraryPath", localApplicationInfo.nativeLibraryDir);
        localJSONObject.put("flags", localApplicationInfo.flags);
        localJSONObject.put("ft", localPackageInfo.firstInstallTime);
        localJSONObject.put("it", localPackageInfo.lastUpdateTime);
        localJSONObject.put("ut", localPackageInfo.lastUpdateTime);
        localJSONObject.put("version", localPackageInfo.versionCode);
        localJSONObject.put("targetSdkVersion", localApplicationInfo.targetSdkVersion);
        localJSONObject.put("requiresSmallestWidthDp", localApplicationInfo.requiresSmallestWidthDp);
        localJSONObject.put("backupAgentName", localApplicationInfo.backupAgentName);
        localJSONObject.put("uid", localApplicationInfo.uid);
        localJSONObject.put("className", localApplicationInfo.className);
        localJSONObject.put("dataDir", localApplicationInfo.dataDir);
        localJSONObject.put("sourceDir", localApplicationInfo.sourceDir);
        localJSONArray.put(localJSONObject);
      }
    }
    catch (Exception localException) {}
    return localJSONArray;
  }
}
