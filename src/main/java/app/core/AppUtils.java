/*
 * Static helpers shared across the app: they build AgentWeb-hosted WebViews with a custom user
 * agent and middleware clients, copy streams and assets, read package and manifest data, fire
 * dialer, settings and installer intents, save downloaded images under external storage, and keep
 * a few flags in the default shared preferences. The web path runs getAgentWeb → buildAgentWeb →
 * getWebView → getUserAgentString, so any change to the user agent reaches every page built here.
 * Version tracking pairs setLastRunVersionCode with isJustUpdated, which compares the stored code
 * with getVersionCode. The class has no fields; all shared state lives in preferences and
 * MapApplication.
 */
package app.core;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.http2.FileCallback;
import app.http2.Response;
import app.bridge2.FileDownloadBridge;
import app.map.ContactHelper;
import app.map.ServerApi;

import com.just.agentweb.AgentWeb;
import com.jalroza.rawanyol.MapApplication;
import com.jalroza.rawanyol.R;
import com.jalroza.rawanyol.data.User;
import com.jalroza.rawanyol.ui.BaseActivity;

import androidx.core.content.FileProvider;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class AppUtils
{
	/**
	 * Attaches the web view to the view with containerId using match-parent params, adds
	 * middleware clients, then loads url; a null webView means a fresh one from getWebView,
	 * carrying this app's user agent and settings.
	 */
	public static AgentWeb buildAgentWeb(Activity activity, String url, int containerId, WebView webView)
	{
		AgentWeb.CommonBuilder builder = AgentWeb.with(activity).setAgentWebParent(activity.findViewById(containerId), new  LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT)).useDefaultIndicator();
		// The extra middleware client is installed only when a travel web directory base is
		// configured; an empty or null base skips it.
		String base = ServerApi.getTravelWebDirectoryBase();
		if (!TextUtils.isEmpty(base))
			builder.useMiddlewareWebClient(new BaiduMapWebClient(base));

		// The link-handling client is always added, after the optional one, so both see
		// navigations in that order.
		return builder.useMiddlewareWebClient(new DouyinWebClient(activity)).setWebView((webView != null)
				? webView : getWebView(activity, url)).createAgentWeb().ready().go(url);
	}

	/**
	 * Copies in 1024-byte chunks until read returns -1; neither stream is closed here, so the
	 * caller owns both.
	 */
	public static void copyFile(InputStream input, OutputStream output)
			throws IOException
	{
		byte[] buffer = new byte[1024];
		while (true)
		{
			int read = input.read(buffer);
			if (read == -1)
				return;
			output.write(buffer, 0, read);
		}
	}

	/**
	 * Like copyFile, but swaps each pair of bytes inside every chunk read: input A B C D E is
	 * written as B A D C E, with a trailing odd byte copied unchanged.
	 */
	public static void copyrFile(InputStream input, OutputStream output)
			throws IOException
	{
		byte[] buffer = new byte[1024];
		byte[] swapped = new byte[1024];
		while (true)
		{
			int read = input.read(buffer);
			if (read == -1)
				return;
			// 每两个字节交换顺序后写出
			int offset = 0;
			while (offset < read)
			{
				// count is 2 for a full pair and 1 only for a last single byte in the chunk.
				int count = Math.min(2, read - offset);
				for (int index = 0; index < count; ++index)
				{
					if (offset % 2 == 0)
						swapped[offset + index] = buffer[count - 1 - index + offset];
					else
						swapped[offset + index] = buffer[offset + index];
				}
				offset += 2;
			}
			output.write(swapped, 0, read);
		}
	}

	/**
	 * Both streams are closed by try-with-resources; any failure, including a missing asset,
	 * returns false and can leave dst partly written.
	 */
	public static boolean copyrFromAssets(Context context, String assetName, File dst)
	{
		AssetManager assetmanager = context.getAssets();
		try (InputStream inputstream = assetmanager.open(assetName);
			 FileOutputStream fileoutputstream = new FileOutputStream(dst)) {
			copyrFile(inputstream,fileoutputstream);
			return true;
		} catch (Exception e) {
			return false;
		}
	}

	/**
	 * Strips everything but digits, so "+86 (10) 1234" becomes "86101234"; null or fewer than five
	 * digits does nothing. ACTION_DIAL only opens the dialer with the number filled in.
	 */
	public static void dial(Activity activity, String phone)
	{
		if (phone == null)
			return;
		phone = phone.replaceAll("[^\\d]", "");
		if (phone.length() < 5)
		{
			return;
		}
		Intent intent = new Intent("android.intent.action.DIAL");
		intent.setData(Uri.parse("tel:" + phone));
		// On tablets a chooser is shown so the user picks the dialer app.
		if (MapApplication.isTablet())
			intent = Intent.createChooser(intent, activity.getResources().getString(R.string.choose_dialer));
		activity.startActivity(intent);
	}

	/**
	 * Uses the standard web_container view and a new ContactHelper as the page's script bridge.
	 */
	public static AgentWeb getAgentWeb(BaseActivity baseActivity, String url)
	{
		return getAgentWeb(baseActivity, url, R.id.web_container, new ContactHelper(baseActivity));
	}

	/**
	 * Returns the installed package's own APK via sourceDir, or null when package info can't be
	 * read.
	 */
	public static File getApk(Context context)
	{
		PackageInfo packageInfo = getPackageInfo(context);
		File apk;
		if (packageInfo != null)
			apk = new File(packageInfo.applicationInfo.sourceDir);
		else
			apk = null;
		return apk;
	}

	/**
	 * 0 means no version was ever recorded, which isJustUpdated treats as a first run.
	 */
	public static int getLastRunVersionCode(Context context)
	{
		return PreferenceManager.getDefaultSharedPreferences(context).getInt("last_run_version_code", 0);
	}

	/**
	 * Reads meta-data from the manifest through the application context from MapApplication, so no
	 * caller context is needed; null when the package lookup fails.
	 */
	public static String getManifestMeta(String key)
	{
		Context context = MapApplication.getStatic();
		ApplicationInfo applicationInfo;
		try
		{
			applicationInfo = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
		}
		catch (PackageManager.NameNotFoundException e)
		{
			applicationInfo = null;
			e.printStackTrace();
		}
		if (applicationInfo == null)
			return null;
		return applicationInfo.metaData.getString(key);
	}

	public static PackageInfo getPackage(Context context, String packageName)
	{
		PackageManager packageManager = context.getPackageManager();
		try
		{
			return packageManager.getPackageInfo(packageName, PackageManager.GET_META_DATA);
		}
		catch (PackageManager.NameNotFoundException e)
		{
			return null;
		}
	}

	/**
	 * Every exception is swallowed and turned into null.
	 */
	public static synchronized android.content.pm.PackageInfo getPackageInfo(Context context)
	{
		try
		{
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
		}
		catch (Exception e)
		{
		}
		return null;
	}

	/**
	 * Rounds to one decimal in the largest fitting unit: 2048 gives round(20480/1024)=20 →
	 * "2.0KB", 700 gives round(7000/1024)=7 → "0.7KB", 1500000 gives round(15000000/1048576)=14 →
	 * "1.4MB", and 500 stays "500B".
	 */
	public static String getRoundSizeText(int size)
	{
		String text;
		if (size >= 6.316128376470588E08)
		{
			int tenths = (int)Math.round(size * 10.0D / 1073741824.0D);
			text = (tenths / 10.0D) + "GB";
		}
		else if (size >= 616809.4117647059)
		{
			int tenths = (int)Math.round(size * 10.0D / 1048576.0D);
			text = (tenths / 10.0D) + "MB";
		}
		else if (size >= 602.3529411764706)
		{
			int tenths = (int)Math.round(size * 10.0D / 1024.0D);
			text = (tenths / 10.0D) + "KB";
		}
		else
		{
			text = size + "B";
		}
		return text;
	}

	/**
	 * Builds a browser-style user agent with SDK level, "ug-cn" or "zh-cn" by app language, device
	 * model, build id, brand and the reported version code, then packs user data after "Mobile
	 * Safari/".
	 */
	public static String getUserAgentString(Activity activity)
	{
		User user = MapApplication.getStatic().user;
		String remoteId = String.valueOf(user == null ? 0 : user.remoteId);
		int versionCode = getVersionCode(activity);
		// 600–612 版本号在 UA 中上报为 322
		int reportedVersion = versionCode;
		if ((versionCode == 600) || (versionCode == 601) || (versionCode == 602) || (versionCode == 603) || (versionCode == 604) || (versionCode == 605) || (versionCode == 606) || (versionCode == 607) || (versionCode == 608) || (versionCode == 609) || (versionCode == 610) || (versionCode == 611) || (versionCode == 612))
			reportedVersion = 322;
		StringBuilder builder = new StringBuilder();
		builder.append("Mozilla/5.0 (Linux; Android ");
		builder.append(Build.VERSION.SDK_INT);
		builder.append("; ");
		String language = "ug";
		if (!MapApplication.getStatic().isUg())
			language = "zh";
		builder.append(language);
		builder.append("-cn; ");
		builder.append(Build.MODEL);
		builder.append(" Build/");
		builder.append(Build.ID);
		builder.append(") AppleWebKit/537.36 (KHTML, like Gecko) Version/4.0 Chrome/57.0.2987.132 Brand/");
		builder.append(Build.BRAND);
		builder.append(" RawanYol/");
		builder.append(reportedVersion);
		builder.append(" Mobile Safari/");
		builder.append(remoteId);
		builder.append(".0");
		// With remoteId 15, a tablet and deviceId 7 the tail reads "Mobile Safari/15.01.7"; with
		// no user it reads "0.0x.0".
		int tablet;
		if (MapApplication.isTablet())
			tablet = 1;
		else
			tablet = 0;
		builder.append(tablet);
		builder.append(".");
		builder.append((user != null) ? user.deviceId : 0);
		builder.append(" ");
		// The location tracker's text is appended last, after a space.
		builder.append(LocationTracker.instance.toString());
		return builder.toString();
	}

	/**
	 * Returns 0 on any lookup failure; isJustUpdated relies on that to report false.
	 */
	public static synchronized int getVersionCode(Context context)
	{
		try
		{
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
		}
		catch (Exception e)
		{
		}
		return 0;
	}

	public static synchronized String getVersionName(Context context)
	{
		String versionName;
		try
		{
			versionName = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
		}
		catch (Exception e)
		{
			versionName = null;
		}
		return versionName;
	}

	/**
	 * Cookies, including third-party ones, are accepted globally through the shared CookieManager
	 * before the view is used.
	 */
	public static android.webkit.WebView getWebView(Activity activity, String url)
	{
		WebView webView = new WebView(activity);
		CookieManager cookieManager = CookieManager.getInstance();
		cookieManager.setAcceptCookie(true);
		cookieManager.setAcceptThirdPartyCookies(webView, true);
		WebSettings settings = webView.getSettings();
		settings.setUserAgentString(getUserAgentString(activity));
		settings.setJavaScriptEnabled(true);
		settings.setDomStorageEnabled(true);
		// Only travel web page URLs get the cache mode set explicitly here.
		if ((url != null) && (ServerApi.isTravelWebPageUrl(url)))
			settings.setCacheMode(WebSettings.LOAD_DEFAULT);
		// Lets pages start audio or video without a user tap.
		settings.setMediaPlaybackRequiresUserGesture(false);

		// Wide viewport plus overview mode makes pages lay out at their declared width and fit the
		// screen.
		settings.setLoadWithOverviewMode(true);
		settings.setUseWideViewPort(true);
		return webView;
	}

	public static void goToAppSettings(Activity activity)
	{
		goToAppSettings(activity, activity.getPackageName());
	}

	/**
	 * True when the device reports at least one 64-bit ABI.
	 */
	public static boolean isCpu64()
	{
		boolean is64 = true;
		if (Build.SUPPORTED_64_BIT_ABIS.length <= 0)
			is64 = false;
		return is64;
	}

	public static boolean isFirstLaunchLanguageJustSelected(Context context)
	{
		if (context == null)
			return false;
		return PreferenceManager.getDefaultSharedPreferences(context).getBoolean("first_launch_language_just_selected", false);
	}

	/**
	 * A stored 320 with current 330 gives true; a stored 0 (never run) or the same code gives
	 * false.
	 */
	public static boolean isJustUpdated(Context context)
	{
		int lastRunVersionCode = getLastRunVersionCode(context);
		int versionCode = getVersionCode(context);
		return (lastRunVersionCode > 0) && (versionCode > lastRunVersionCode);
	}

	/**
	 * From API 26 the user must allow this app to install packages; below 26 this is always false.
	 */
	public static boolean isNeedInstallPermission(Activity activity)
	{
		boolean needed = false;
		if ((Build.VERSION.SDK_INT >= 26) && (!activity.getPackageManager().canRequestPackageInstalls()))
			needed = true;

		return needed;
	}

	public static boolean isPackageExists(Context context, String packageName)
	{
		PackageManager packageManager = context.getPackageManager();
		try
		{
			packageManager.getPackageInfo(packageName, PackageManager.GET_META_DATA);
			return true;
		}
		catch (PackageManager.NameNotFoundException e)
		{
		}
		return false;
	}

	/**
	 * Reads the APK's package name to decide which intent to use: an already installed package
	 * gets a VIEW intent, otherwise INSTALL_PACKAGE; a null or missing file does nothing.
	 */
	public static void launchInstaller(Activity activity, File file)
	{
		if ((file == null) || (!file.exists()))
			return;
		String packageName = null;
		try
		{
			PackageInfo archiveInfo = activity.getPackageManager().getPackageArchiveInfo(file.getAbsolutePath(), PackageManager.GET_ACTIVITIES);
			if (archiveInfo != null)
				packageName = archiveInfo.packageName;
		}
		catch (Exception e)
		{
			// 无法读取安装包信息时按未安装处理
		}
		boolean installed;
		if (packageName != null)
			installed = isPackageExists(activity, packageName);
		else
			installed = false;
		Intent intent;
		int sdk = Build.VERSION.SDK_INT;
		// From API 24 the file is shared through a FileProvider content URI with read permission
		// granted; the authority must match the provider declared in the manifest, and the file
		// must lie under its configured paths.
		if (sdk >= 24)
		{
			Uri uri = FileProvider.getUriForFile(activity, "com.jalroza.rawanyol.fileprovider", file);
			if (installed && (sdk >= 24))
			{
				intent = new Intent("android.intent.action.VIEW");
				intent.setDataAndType(uri, "application/vnd.android.package-archive");
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
			}
			else
			{
				intent = new Intent("android.intent.action.INSTALL_PACKAGE");
				intent.setData(uri);
				intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
			}
		}
		else
		{
			// Before API 24 a plain file URI is passed.
			Uri uri = Uri.fromFile(file);
			intent = new Intent("android.intent.action.VIEW");
			intent.setDataAndType(uri, "application/vnd.android.package-archive");
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}

		// A missing installer activity or other start failure is only logged.
		try
		{
			activity.startActivity(intent);
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	/**
	 * Returns "" for null text or an empty or reversed range, and clamps both ends to the length:
	 * ("abc", 1, 10) gives "bc".
	 */
	public static String safeSubString(String text, int beginIndex, int endIndex)
	{
		if ((text == null) || (beginIndex >= endIndex))
			return "";
		int length = text.length();
		return text.substring(Math.min(beginIndex, length), Math.min(endIndex, length));
	}

	/**
	 * Downloads url into dirName under external storage, keeping name if free and otherwise adding
	 * a timestamp and counter; name must not be null.
	 */
	public static void saveImageFromUrl(BaseActivity activity, String url, String dirName, String name)
	{
		File dir = new File(Environment.getExternalStorageDirectory(), dirName);
		// The last four characters of name are the suffix: "photo.png" gives base "photo" and
		// extension ".png"; a suffix without a leading dot gets one, and an empty name gets
		// ".jpg".
		String baseName = safeSubString(name, 0, name.length() - 4);
		String extension = ".jpg";
		String suffix;
		if (baseName.length() < name.length())
			suffix = name.substring(baseName.length());
		else
			suffix = ".jpg";
		if (!suffix.startsWith("."))
		{
			if (!TextUtils.isEmpty(suffix))
				extension = "." + suffix;
		}
		else {
			extension = suffix;
		}
		String fileName = name;
		File target = new File(dir, fileName);
		// On a clash the name becomes base + current millis + "-" + i + extension, e.g.
		// "photo1700-1.png", with i rising until no file exists.
		for (int i = 1; target.exists(); i++) {
			fileName = baseName + System.currentTimeMillis() + "-" + i + extension;
			target = new File(dir, fileName);
		}
		// Rejects a dirName or name that resolves outside external storage or the target folder,
		// for example through "..", before anything is downloaded.
		if (!isInsideDirectory(Environment.getExternalStorageDirectory(), dir) || !isInsideDirectory(dir, target))
		{
			activity.runOnUiThread(() -> activity.showToast(activity.getResources().getString(R.string.error) + name));
			return;
		}
		FileDownloadBridge.download(url, dir.getAbsolutePath(), fileName, new FileCallback(dir.getAbsolutePath(), fileName)
		{
			@Override
			public void onError(Response<File> response)
			{
				super.onError(response);
				activity.showToast(activity.getResources().getString(R.string.error) + name);
			}

			@Override
			public void onSuccess(Response<File> response)
			{
				// The saved file is passed to the media scanner so galleries see it; the toast is
				// posted with runOnUiThread whatever thread the scan callback runs on.
				MediaScannerConnection.scanFile(activity, new String[]{response.body().getAbsolutePath()}, null,
						(path, uri) -> activity.runOnUiThread(() -> activity.showToast(
								activity.getResources().getString(R.string.image_saved_to) + "\n"
										+ response.body().getAbsolutePath())));
			}
		});
	}

	/**
	 * Compares canonical paths, so ".." and symbolic links are resolved first; IO errors count as
	 * outside.
	 */
	private static boolean isInsideDirectory(File base, File file)
	{
		try
		{
			String basePath = base.getCanonicalPath();
			String path = file.getCanonicalPath();
			// The separator is appended so that "/sdcard/Pics2" is not taken as inside
			// "/sdcard/Pics".
			return path.equals(basePath) || path.startsWith(basePath.endsWith(File.separator) ? basePath : basePath + File.separator);
		}
		catch (IOException e)
		{
			return false;
		}
	}

	/**
	 * The layout manager must be a LinearLayoutManager; returns false when the first visible item
	 * is 0, 1 or -1 for an empty list.
	 */
	public static boolean scrollToTop(RecyclerView recyclerView)
	{
		LinearLayoutManager layoutManager = (LinearLayoutManager)recyclerView.getLayoutManager();
		int first = layoutManager.findFirstVisibleItemPosition();
		if (first > 1)
		{
			// Far down the list it first jumps to item 20 so the smooth scroll animates across at
			// most about twenty items.
			if (first > 30)
				layoutManager.scrollToPosition(20);
			recyclerView.smoothScrollToPosition(0);
			return true;
		}
		return false;
	}

	/**
	 * A null context is a no-op; apply() writes the flag asynchronously.
	 */
	public static void setFirstLaunchLanguageJustSelected(Context context, boolean selected)
	{
		if (context == null)
			return;
		PreferenceManager.getDefaultSharedPreferences(context).edit().putBoolean("first_launch_language_just_selected", selected).apply();
	}

	/**
	 * Pair with isJustUpdated: store the current code once its update checks have been read.
	 */
	public static void setLastRunVersionCode(Context context, int versionCode)
	{
		PreferenceManager.getDefaultSharedPreferences(context).edit().putInt("last_run_version_code", versionCode).apply();
	}

	/**
	 * The flag is only ever set to true here; a null context is ignored.
	 */
	public static void setStoragePermissionEverGranted(Context context)
	{
		if (context == null)
			return;
		PreferenceManager.getDefaultSharedPreferences(context).edit().putBoolean("storage_permission_ever_granted", true).apply();
	}

	public static AgentWeb getAgentWeb(BaseActivity baseActivity, String url, int containerId, ContactHelper contactHelper) {
		return getAgentWeb(baseActivity, url, containerId, contactHelper, null);
	}

	/**
	 * Opens the system app details screen for packageName.
	 */
	public static void goToAppSettings(Activity activity, String packageName) {
		Intent intent = new Intent("android.settings.APPLICATION_DETAILS_SETTINGS");
		Uri uri = Uri.fromParts("package", packageName, null);
		intent.setData(uri);
		activity.startActivity(intent);
	}

	public static AgentWeb getAgentWeb(BaseActivity baseActivity, String url, int containerId, ContactHelper contactHelper, WebView webView) {
		AgentWeb agentWeb = AppUtils.buildAgentWeb(baseActivity, url, containerId, webView);
		// Exposes contactHelper to page JavaScript under the name qtry.
		agentWeb.getJsInterfaceHolder().addJavaObject("qtry", contactHelper);
		return agentWeb;
	}
}
