package com.miterix.api.ads.sdk;

import android.Manifest;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Configuration;
import android.graphics.drawable.Drawable;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Environment;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.webkit.WebView;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.OutputStream;
import java.io.Serializable;
import java.lang.reflect.Field;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.NumberFormat;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.Executor;

import org.apache.http.Header;
import org.apache.http.HttpResponse;

/**
 * A collection of static helper methods for the SDK, plus the cached device
 * id configuration.
 */
@SuppressLint("NewApi")
class IAAndroidConfig implements ConfigRegistry.AdIdListener
{
	/**
	 * Name of the private app file that holds the serialized IAConfigData between launches.
	 */
	private final static String	AD_ID_CACHE_FILE	= "IAAndroidConfig.data";
	private Context				context;
	private boolean				useAndroidId	= true;
	private boolean				useDeviceId		= true;
	private IAConfigData		configData;

	// Cache instance
	static private DiskLruCache diskCache;

	// Instance holder idiom
	static final class InstanceHolder
	{
		/**
		 * Created on first access to InstanceHolder, so every static getter shares this one
		 * instance.
		 */
		private static IAAndroidConfig	instance = new IAAndroidConfig();
	}

	private IAAndroidConfig()
	{
	}

	/**
	 * Loads the cached ids, reconciles them with the current flags, and saves only if something
	 * changed. A new Context and flags replace the previous ones on every call.
	 */
	static void initialize(Context context, boolean useAndroidId, boolean useDeviceId)
	{
		IAAndroidConfig config = InstanceHolder.instance;
		config.context = context;
		config.useAndroidId = useAndroidId;
		config.useDeviceId = useDeviceId;

		Logger.debug("Android configuration initialized. useAndroidId = " + useAndroidId + " useDeviceId = " + useDeviceId);
		// The cache must be read before the flag checks below, which compare the flags with what
		// was stored.
		config.loadConfig();

		boolean collectIds = false;
		boolean save = false;
		// A missing or unreadable cache leaves configData null here, so all ids are collected
		// fresh and written out.
		if (config.configData == null)
		{
			// No cached configuration yet
			config.configData = new IAConfigData();
			collectIds = true;
			save = true;
		}
		else
		{
			// In case developer changes Android SDK config params
			if (config.useAndroidId && TextUtils.isEmpty(config.configData.androidIdMd5))
			{
				// collectDeviceIds refreshes both ids, not just the one that is empty, whenever
				// either needs collecting.
				collectIds = true;
				save = true;
			}
			else if (!config.useAndroidId && !TextUtils.isEmpty(config.configData.androidIdMd5))
			{
				// The MD5 and SHA-1 forms are cleared together, so a later flag check never sees
				// half of an id.
				config.configData.androidIdMd5 = config.configData.androidIdSha1 = null;
				save = true;
			}

			if (config.useDeviceId && TextUtils.isEmpty(config.configData.deviceIdMd5))
			{
				collectIds = true;
				save = true;
			}
			else if (!config.useDeviceId && !TextUtils.isEmpty(config.configData.deviceIdMd5))
			{
				config.configData.deviceIdMd5 = config.configData.deviceIdSha1 = null;
				save = true;
			}
		}

		// Collection runs before the save, so the saved file already holds the new hashes.
		if (collectIds)
			config.collectDeviceIds();
		if (save)
			config.saveConfig();

		// Register ourselves on the config registry
		ConfigRegistry.register(context, config);
	}

	/**
	 * Returns null before initialize has run or when the id was not collected. It returns an empty
	 * string if hashing failed.
	 */
	static String getAndroidIdMd5()
	{
		return InstanceHolder.instance.configData != null ? InstanceHolder.instance.configData.androidIdMd5 : null;
	}

	static String getAndroidIdSha1()
	{
		return InstanceHolder.instance.configData != null ? InstanceHolder.instance.configData.androidIdSha1 : null;
	}

	static String getDeviceIdMd5()
	{
		return InstanceHolder.instance.configData != null ? InstanceHolder.instance.configData.deviceIdMd5 : null;
	}

	static String getDeviceIdSha1()
	{
		return InstanceHolder.instance.configData != null ? InstanceHolder.instance.configData.deviceIdSha1 : null;
	}

	static String getAdvertisingId()
	{
		return InstanceHolder.instance.configData != null ? InstanceHolder.instance.configData.advertisingId : null;
	}

	static boolean isLimitAdTracking()
	{
		return InstanceHolder.instance.configData != null ? InstanceHolder.instance.configData.limitAdTracking : false;
	}

	/**
	 * Fills only the fields whose flag is on. An empty ANDROID_ID leaves the old Android id hashes
	 * unchanged.
	 */
	private void collectDeviceIds()
	{
		String androidId, deviceId;

		if (useAndroidId)
		{
			androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
			if (!TextUtils.isEmpty(androidId))
			{
				configData.androidIdMd5 = md5Hex(androidId);
				configData.androidIdSha1 = sha1Hex(androidId);
			}
		}

		if (useDeviceId)
		{
			// Any failure, such as a missing permission or no telephony service, is swallowed and
			// leaves the device id hashes unchanged.
			try
			{
				final TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);

				deviceId = tm.getDeviceId();
				// A null device id makes md5Hex throw, which the catch below absorbs. In that case
				// neither device id hash is written.
				configData.deviceIdMd5 = md5Hex(deviceId);
				configData.deviceIdSha1 = sha1Hex(deviceId);
			}
			catch (Exception e)
			{
			}
		}
	}

	/**
	 * Synchronized with loadConfig and saveConfig, so the advertising info and the file write
	 * happen as one step. Each call rewrites the whole cache file.
	 */
	@Override
	public final synchronized void setAdvertisingInfo(String advertisingId, boolean limitAdTracking)
	{
		configData.advertisingId = advertisingId;
		configData.limitAdTracking = limitAdTracking;
		saveConfig();
	}

	/**
	 * On any read failure, including a cache written by an incompatible IAConfigData class,
	 * configData keeps its previous value and no exception escapes.
	 */
	private synchronized void loadConfig()
	{
		ObjectInputStream ois = null;
		FileInputStream fis = null;
		try
		{
			fis = context.openFileInput(AD_ID_CACHE_FILE);
			ois = new ObjectInputStream(fis);
			configData = (IAConfigData) ois.readObject();
			Logger.debug("Android configuration. config cache read succesfully");
		}
		catch (Exception e)
		{
			Logger.debug("Android configuration. could not read config from cache");
		}
		finally
		{
			try
			{
				// Closing the object stream closes the file too; if it was never made, the file is
				// closed alone. If opening the file failed, this throws; the catch below handles that.
				(ois != null ? ois : fis).close();
			}
			catch (Exception ex)
			{
				Logger.debug("Android configuration. Failed closing cache file");
			}
		}
	}

	/**
	 * Does nothing while configData is null. Write errors are ignored, so the caller cannot tell
	 * whether the file was saved.
	 */
	private synchronized void saveConfig()
	{
		if (configData != null)
		{
			ObjectOutputStream oos = null;
			try
			{
				FileOutputStream fos = context.openFileOutput(AD_ID_CACHE_FILE, Context.MODE_PRIVATE);
				oos = new ObjectOutputStream(fos);
				oos.writeObject(configData);
			}
			catch (Exception e)
			{
			}
			finally
			{
				try
				{
					oos.close();
				}
				catch (Exception ex)
				{
				}
			}
		}
	}

	/**
	 * Returns 32 lowercase hex characters, or "" if MD5 is not available. Bytes come from the
	 * platform default charset.
	 */
	private static String md5Hex(String in)
	{
		MessageDigest digest;
		String hash = "";
		try
		{
			digest = MessageDigest.getInstance("MD5");
			digest.update(in.getBytes());
			byte messageDigest[] = digest.digest();

			// Create Hex String
			StringBuffer hexString = new StringBuffer();
			for (int i = 0; i < messageDigest.length; i++)
			{
				String appendString = Integer.toHexString(0xFF & messageDigest[i]);
				// Pads single-digit bytes so each byte takes exactly two characters. For example,
				// 0x0A gives "a", which becomes "0a".
				if (appendString.length() == 1)
					hexString.append('0');
				hexString.append(appendString);
			}
			hash = hexString.toString();
		}
		catch (NoSuchAlgorithmException e)
		{
		}

		return hash;
	}

	/**
	 * Returns 40 lowercase hex characters. A null input or a missing SHA-1 algorithm returns ""
	 * instead of throwing.
	 */
	private static String sha1Hex(String in)
	{
		String hash = "";
		try
		{
			MessageDigest md = MessageDigest.getInstance("SHA-1");
			md.update(in.getBytes());
			byte[] buf = md.digest();
			StringBuffer hexString = new StringBuffer();
			for (int i = 0; i < buf.length; i++)
			{
				String appendString = Integer.toHexString(0xFF & buf[i]);
				if (appendString.length() == 1)
					hexString.append('0');
				hexString.append(appendString);
			}
			hash = hexString.toString();
		}
		catch (NoSuchAlgorithmException | NullPointerException e)
		{
		}
		return hash;
	}

	/**
	 * Mark a view with a fade out animation. HC+ API level can take advantage
	 * we instead use ObjectAnimator
	 * 
	 * @param view
	 * @param duration
	 *            Ignored; the animation always runs for 500 ms
	 * @param callback
	 *            Method that will be invoked when animation finishes
	 */
	static void fadeOut(View view, int duration, AnimationCallback callback)
	{
		if (IAdefines.ApiLevel.getCurrent().isAtLeast(IAdefines.ApiLevel.HONEYCOMB))
		{
			// Animates only toward alpha 0, starting from the view's current alpha.
			ObjectAnimator animator = ObjectAnimator.ofFloat(view, "alpha", 0.f);

			runAnimator(animator, 500, callback);
		}
		else
		{
			startAnimation(view, android.R.anim.fade_out, 500, callback);
		}
	}

	/**
	 * Mark a view with a fade in animation. HC+ API level can take advantage
	 * we instead use ObjectAnimator
	 * 
	 * @param view
	 * @param duration
	 *            Ignored; the animation always runs for 500 ms
	 * @param callback
	 *            Ignored; no callback is invoked
	 */
	static void fadeIn(View view, int duration, AnimationCallback callback)
	{
		if (IAdefines.ApiLevel.getCurrent().isAtLeast(IAdefines.ApiLevel.HONEYCOMB))
		{
			ObjectAnimator animator = ObjectAnimator.ofFloat(view, "alpha", 1.f);

			runAnimator(animator, 500, null);
		}
		else
		{
			startAnimation(view, android.R.anim.fade_in, 500, null);
		}
	}

	/**
	 * setFillAfter keeps the final frame, so a faded-out view stays invisible after the animation
	 * ends.
	 */
	private static void startAnimation(View view, int animationId, int duration, AnimationCallback callback)
	{
		Animation anim = AnimationUtils.loadAnimation(view.getContext(), animationId);
		anim.setDuration(duration);
		anim.setFillAfter(true);
		anim.setAnimationListener(new AnimationEndListener(callback));

		view.startAnimation(anim);
	}

	/**
	 * The callback is wrapped in AnimatorEndListener, which is attached to the animator itself,
	 * not to the AnimatorSet.
	 */
	private static void runAnimator(ObjectAnimator animator, int duration, AnimationCallback callback)
	{
		AnimatorSet set = new AnimatorSet();
		set.play(animator);

		animator.setDuration(duration);
		animator.start();

		animator.addListener(new AnimatorEndListener(callback));
	}

	/**
	 * Opens the shared disk cache once; later calls return true without reopening it. It also
	 * returns true if opening threw, leaving diskCache null, so the cache helpers below must each
	 * check for null.
	 */
	static boolean initDiskCache(Context context)
	{
		if (context == null)
		{
			return false;
		}
		else if (diskCache == null)
		{
			String cacheDir = context.getCacheDir().getPath();
			File directory = new File(cacheDir + File.separator + "ia_sdk_cache");
			long maxCacheSize = CacheUtils.calculateCacheSize(directory);

			try
			{
				// App version 1 with one value per entry, so each entry's data lives in the single
				// file at index 0.
				diskCache = DiskLruCache.open(directory, 1, 1, maxCacheSize);
			}
			catch (IOException e)
			{
				Logger.error("Unable to create DiskLruCache");
				e.printStackTrace();

			}
		}

		return true;
	}

	static boolean isCached(String url)
	{
		boolean cached = false;
		if (diskCache != null)
		{
			try
			{
				if (diskCache.get(CacheUtils.hashKey(url)) != null)
					cached = true;
			}
			catch (Exception e)
			{
			}
		}
		return cached;
	}

	/**
	 * The ".0" suffix names the index-0 value file that writeToCache fills, so this path points at
	 * the cached bytes. The path is returned whether or not the entry exists.
	 */
	static String getCachePath(String url)
	{
		if (diskCache == null)
			return null;
		else
			return diskCache.getDirectory() + File.separator + CacheUtils.hashKey(url) + ".0";
	}

	/**
	 * Returns true only when the whole stream was copied and committed. It returns false when the
	 * cache is not open, or when edit returns null because the entry is already being edited.
	 */
	static boolean writeToCache(String url, InputStream is)
	{
		DiskLruCache.Editor editor = null;
		if (diskCache != null)
		{
			try
			{
				editor = diskCache.edit(CacheUtils.hashKey(url));
				if (editor != null)
				{
					OutputStream out = new BufferedOutputStream(editor.newOutputStream(0));
					boolean res = CacheUtils.copyStream(is, out);
					out.flush();
					out.close();
					// A partial copy is aborted rather than committed, so isCached never reports a
					// truncated file.
					if (res)
					{
						diskCache.flush();
						editor.commit();
					}
					else
					{
						Logger.error("Cache manager: Could not copy remote stream into file. Aborting");
						editor.abort();
					}

					return res;
				}

			}
			catch (Exception e)
			{
				Logger.error("Unable to put to DiskLruCache");
				e.printStackTrace();
				try
				{
					if (editor != null)
					{
						editor.abort();
					}
				}
				catch (IOException e1)
				{
				}
			}
		}
		return false;
	}

	public static void setBackground(final View v, final Drawable drawable)
	{
		// API 16 added setBackground; older levels only have setBackgroundDrawable.
		if (Build.VERSION.SDK_INT >= 16)
		{
			v.setBackground(drawable);
		}
		else
		{
			v.setBackgroundDrawable(drawable);
		}
	}

	/**
	 * Returns MCC+MNC, or null if the telephony service is missing or throws.
	 */
	static String getNetworkOperator(Context context)
	{
		String opCode = null;
		try
		{
			TelephonyManager manager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
			opCode = manager.getNetworkOperator();

			// On CDMA phones, use the SIM operator when the SIM is ready
			if (manager.getPhoneType() == TelephonyManager.PHONE_TYPE_CDMA)
			{
				TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
				boolean simStateReady = (tm != null && tm.getSimState() == TelephonyManager.SIM_STATE_READY);
				// On CDMA phones the network operator can be unreliable, so the SIM operator
				// replaces it, but only while the SIM is ready.
				if (simStateReady)
					opCode = manager.getSimOperator();
			}

		}
		catch (Exception e)
		{
			opCode = null;
		}
		return opCode;
	}

	/**
	 * Returns the newer of the last locations found by the GPS and Network
	 * providers.
	 * 
	 * @param context
	 * @return Location if it can be found or null
	 */
	static Location getLastKnownLocation(Context context)
	{
		LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
		Location bestLocation = null;

		// Get location from any location manager:
		Location gpsLocation = null;
		Location networkLocation = null;

		try
		{
			// Each provider is queried separately, so a missing or forbidden GPS provider does not
			// block the network result.
			gpsLocation = locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
		}
		catch (SecurityException se)
		{
			Logger.debug("Error retrieved when trying to get the GPS location - access appears to be disabled.");
		}
		catch (IllegalArgumentException iae)
		{
			Logger.debug("Error retrieved when trying to get the GPS location - device has no GPS provider.");
		}

		try
		{
			networkLocation = locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
		}
		catch (SecurityException se)
		{
			Logger.debug("Error retrieved when trying to get the network location - access appears to be disabled.");
		}
		catch (IllegalArgumentException iae)
		{
			Logger.debug("Error retrieved when trying to get the network location - device has no network provider.");
		}

		if (gpsLocation != null || networkLocation != null)
		{
			if (gpsLocation != null && networkLocation != null)
			{
				Long gpsTime = gpsLocation.getTime();
				Long networkTime = networkLocation.getTime();
				// On equal timestamps the network location wins.
				if (gpsTime.compareTo(networkTime) > 0)
					bestLocation = gpsLocation;
				else
					bestLocation = networkLocation;
			}
			else if (gpsLocation == null)
			{
				bestLocation = networkLocation;
			}
			else
			{
				bestLocation = gpsLocation;
			}
		}

		return bestLocation;
	}

	/**
	 * Requests the OS start sending location updates.
	 * 
	 * @param context
	 *            The Context
	 * @param locationListener
	 *            The LocationListener to receive the update
	 */
	static void startLocationUpdates(Context context, LocationListener locationListener)
	{
		LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);

		// Try to get the GPS provider
		try
		{
			// Get GPS location updates every 15 minutes or 200 meters
			locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 15 * 60 * 1000, 200, locationListener, context.getMainLooper());
		}
		catch (SecurityException se)
		{
			Logger.debug("Error retrieved when trying to get the network location - access appears to be disabled.");
		}
		catch (IllegalArgumentException iae)
		{
			Logger.debug("Error retrieved when trying to get the network location - device has no network provider.");
		}
	}

	/**
	 * Requests the OS stop sending location updates.
	 * 
	 * @param context
	 *            The Context
	 * @param locationListener
	 *            The LocationListener to stop updating
	 */
	static void stopLocationUpdates(Context context, LocationListener locationListener)
	{
		LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);

		try
		{
			locationManager.removeUpdates(locationListener);
		}
		catch (Exception e)
		{
			Logger.debug("Error retrieved when trying to stop location updates - updates were already paused.");
		}
	}

	/**
	 * Picks two instances of Location and returns the newer one.
	 * 
	 * @param location1
	 *            The first location
	 * @param location2
	 *            The second location
	 * @return The newer of the two locations
	 */
	static Location pickNewerLocation(Location location1, Location location2)
	{
		Location bestLocation;

		if (location1 == null && location2 == null)
			bestLocation = null;
		else if (location1 != null && location2 != null)
		{
			Long time1 = location1.getTime();
			Long time2 = location2.getTime();
			// On equal timestamps location2 wins. Two nulls give null.
			if (time1.compareTo(time2) > 0)
				bestLocation = location1;
			else
				bestLocation = location2;
		}
		else if (location1 == null)
		{
			bestLocation = location2;
		}
		else
		{
			bestLocation = location1;
		}

		return bestLocation;
	}

	static String getDeviceModel()
	{
		return android.os.Build.MANUFACTURER + " " + android.os.Build.MODEL;
	}

	static String getAppVersion(Context ctx)
	{
		String appVersion = null;
		try
		{
			String packageName = ctx.getPackageName();
			appVersion = ctx.getPackageManager().getPackageInfo(packageName, 0).versionName;
		}
		catch (Exception e)
		{
		}
		return appVersion;
	}

	static String getNetworkCountryIso2(Context context)
	{
		String countryIso2Code = null;
		try
		{
			TelephonyManager manager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
			// This returns ISO 3166-1 alpha-2
			countryIso2Code = manager.getNetworkCountryIso();
		}
		catch (Exception e)
		{
		}
		return countryIso2Code;
	}

	static String getNetworkOperatorName2(Context context)
	{
		String opName = null;
		try
		{
			TelephonyManager manager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
			opName = manager.getNetworkOperatorName();
		}
		catch (Exception e)
		{
		}
		return opName;
	}

	/**
	 * The default WebView user agent, read once and cached.
	 */
	private static String	userAgent	= "";

	/**
	 * Created once and cached; the value is cached only if it is non-empty. WebView construction
	 * must run on the UI thread the first time.
	 */
	static String getUserAgent(Context context)
	{
		if (TextUtils.isEmpty(userAgent))
		{
			WebView webView = new WebView(context);
			userAgent = webView.getSettings().getUserAgentString();
		}
		return userAgent;
	}

	/**
	 * Gets a value indicating whether the phone supports handling of the intent
	 * parameter
	 * 
	 * @param context
	 *            The application context
	 * @param intent
	 *            The intent to check
	 * @return True if the intent can be handled, false otherwise.
	 */
	static boolean canHandleIntent(Context context, Intent intent)
	{
		PackageManager packageManager = context.getPackageManager();
		List<ResolveInfo> list = packageManager.queryIntentActivities(intent, 0);
		// True when at least one activity resolves the intent.
		return list.size() > 0;
	}

	/**
	 * Checks if external storage is mounted and the app may write to it.
	 */
	static boolean isExternalStorageWritable(Context context)
	{
		return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())
				&& context.checkCallingOrSelfPermission("android.permission.WRITE_EXTERNAL_STORAGE") == PackageManager.PERMISSION_GRANTED;
	}

	/**
	 * Asks the device if it can create a calendar event.
	 * 
	 * @return true if the device can create a calendar event
	 * @see {@link IAAndroidConfig#canHandleIntent(Context, Intent)}
	 */
	static boolean canInsertCalendarEvent(Context context)
	{
		// Before Ice Cream Sandwich the method returns false without querying the package manager.
		if (!IAdefines.ApiLevel.getCurrent().isAtLeast(IAdefines.ApiLevel.ICECREAM_SANDWICH))
		{
			return false;
		}

		Intent calIntent = new Intent(Intent.ACTION_INSERT).setType("vnd.android.cursor.item/event");
		return canHandleIntent(context, calIntent);
	}

	static boolean isAdNetworkAvailable(Context context, String mediationName, InternalAdType adType)
	{
		boolean result = false;
		Intent intent = null;

		// Unknown mediation names fall through and return false. A null name throws.
		if (mediationName.equals("MM"))
		{
			if (IAdefines.ApiLevel.getCurrent().isBelow(IAdefines.ApiLevel.GINGERBREAD_MR1))
			{
				Logger.warn("Millennial SDK is compatible with Android API 10+");
			}
			else
			{
				try
				{
					// Loading the class shows that the library is bundled; canHandleIntent then
					// checks that its activity is declared in the manifest.
					intent = new Intent(context, Class.forName("com.millennialmedia.android.MMActivity"));
				}
				catch (ClassNotFoundException e)
				{
					Logger.debug("Exception when trying to check if millennial SDK is available");
				}

				if (intent != null)
				{
					Logger.debug("MMActivity was found in the Manifest? " + canHandleIntent(context, intent));
					result = canHandleIntent(context, intent);
				}
			}

		}
		else if (mediationName.equals("FB"))
		{
			if (IAdefines.ApiLevel.getCurrent().isBelow(IAdefines.ApiLevel.GINGERBREAD))
			{
				Logger.warn("Facebook SDK is compatible with Android API 9+");
			}
			else
			{
				if (adType.equals(InternalAdType.Interstitial))
				{
					try
					{
						intent = new Intent(context, Class.forName("com.facebook.ads.InterstitialAdActivity"));
					}
					catch (ClassNotFoundException e)
					{
						Logger.debug("Exception when trying to check if facebook SDK is available");
					}
					if (intent != null)
					{
						Logger.debug("InterstitialAdActivity was found in the Manifest? " + canHandleIntent(context, intent));
						result = canHandleIntent(context, intent);
					}
				}
				else if (adType.equals(InternalAdType.Native))
				{
					try
					{
						// Native and banner ads need no activity, so the class being present is
						// enough.
						Class.forName("com.facebook.ads.NativeAd");
						Logger.debug("FB native ad support found!");
						result = true;
					}
					catch (ClassNotFoundException ex)
					{
						Logger.debug("Exception when trying to check if facebook SDK is available (checking for native ad)");
					}
				}
				else
				{
					try
					{
						Class.forName("com.facebook.ads.AdView");
						Logger.debug("FB ad view support found!");
						result = true;
					}
					catch (ClassNotFoundException ex)
					{
						Logger.debug("Exception when trying to check if facebook SDK is available (checking for banner)");
					}
				}
			}
		}

		return result;
	}

	/**
	 * Comma-separated list in fixed order, for example "MM,FB", "FB", or "" when neither is
	 * available.
	 */
	static String getAvailableNetworks(Context context, InternalAdType adType)
	{
		String networksString = "";
		if (isAdNetworkAvailable(context, "MM", adType))
		{
			if (!networksString.equals(""))
				networksString += ",";
			networksString += "MM";
		}
		if (isAdNetworkAvailable(context, "FB", adType))
		{
			if (!networksString.equals(""))
				networksString += ",";
			networksString += "FB";
		}

		return networksString;
	}

	static int getOrientation(Context context)
	{
		// Returns the Configuration.ORIENTATION_* constant. The log labels anything that is not
		// portrait as landscape.
		int screenOrientation = context.getResources().getConfiguration().orientation;
		Logger.debug("The device orientation: " + (screenOrientation == Configuration.ORIENTATION_PORTRAIT ? "portait" : "landscape"));

		return screenOrientation;
	}

	/**
	 * Returns the string's length, capped at 3.
	 * 
	 * @param str
	 *            The string
	 * @return The smaller of 3 and the string's length
	 */
	static int limitLength(String str)
	{
		// For example, "abcd" gives 3 and "ab" gives 2. A null string throws.
		return Math.min(3, str.length());
	}

	/**
	 * Returns false when ACCESS_NETWORK_STATE is not granted, and counts only Wi-Fi. A Wi-Fi link
	 * that is still connecting counts as connected.
	 */
	static boolean isNetworkConnected(Context context)
	{
		boolean isConnected = false;
		if (context.getPackageManager().checkPermission(Manifest.permission.ACCESS_NETWORK_STATE, context.getPackageName()) != PackageManager.PERMISSION_GRANTED)
		{
			return isConnected;
		}

		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		try
		{
			if (cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI).getState() == NetworkInfo.State.CONNECTED
					|| cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI).getState() == NetworkInfo.State.CONNECTING)
			{
				isConnected = true;
			}
		}
		catch (Exception e)
		{

		}

		return isConnected;
	}

	/**
	 * Execute an {@link AsyncTask} such that it will execute in parallel with
	 * other AsyncTasks on
	 * API Level HONEYCOMB or higher, and serially with other AsyncTasks on
	 * earlier API Levels.
	 * This method uses the THREAD_POOL_EXECUTOR, which is available at API
	 * level
	 * HONEYCOMB or higher.
	 * 
	 * @param task
	 *            AsyncTask to execute.
	 * @param params
	 *            Parameters to execute task with.
	 * @throws IllegalArgumentException
	 *             Occurs if task passed in is null.
	 * @throws IllegalAccessException
	 *             Occurs if reflection errors occur while accessing
	 *             THREAD_POOL_EXECUTOR (present at
	 *             API Level HONEYCOMB or higher).
	 * @throws NoSuchFieldException
	 *             Occurs if reflection errors occur while accessing
	 *             THREAD_POOL_EXECUTOR (present at API
	 *             Level HONEYCOMB or higher).
	 */
	static void executeTask(AsyncTask task, Object... params) throws Exception
	{
		if (task == null)
		{
			throw new IllegalArgumentException("Unable to execute null AsyncTask.");
		}

		// Reflection keeps the HONEYCOMB-only field and method from being referenced directly on
		// older levels.
		if (IAdefines.ApiLevel.getCurrent().isAtLeast(IAdefines.ApiLevel.HONEYCOMB))
		{
			// Field THREAD_POOL_EXCECUTOR present at API level HONEYCOMB and
			// higher.
			final Field executorField = AsyncTask.class.getField("THREAD_POOL_EXECUTOR");
			Executor executor = (Executor) executorField.get(AsyncTask.class);

			// Method executeOnExecutor present at API level HONEYCOMB and
			// higher.
			new IAreflectionHandler.MethodInvoker(task, "executeOnExecutor").addParam(Executor.class, executor).addParam(Object[].class, params).execute();
		}
		else
			// Execute serially pre-HONEYCOMB.
			task.execute(params);
	}

	static String getHeaderValue(HttpResponse response, IAdefines.HeaderParamsResponse param)
	{
		String value = null;
		// Returns the first matching header only, or null when the header is absent.
		Header header = response.getFirstHeader(param.headerName);

		if (header != null)
		{
			value = header.getValue();
		}
		return value;
	}

	static Integer getHeaderInt(HttpResponse response, IAdefines.HeaderParamsResponse param)
	{
		Integer value = null;
		// Locale.US fixes the digit and separator rules. With integer-only parsing, "12.7" gives
		// 12 and "1,200" gives 1200.
		NumberFormat format = NumberFormat.getInstance(Locale.US);
		format.setParseIntegerOnly(true);
		String valString = getHeaderValue(response, param);
		try
		{
			// A missing header (null string) or text that is not a number is caught and gives
			// null.
			value = format.parse(valString.trim()).intValue();
		}
		catch (Exception e)
		{

		}
		return value;
	}

	/**
	 * Stored with Java serialization. Changing the fields can make old cache files unreadable,
	 * which loadConfig treats as no cache, so the ids are then collected again.
	 */
	static class IAConfigData implements Serializable
	{
		private String androidIdMd5;
		private String androidIdSha1;
		private String deviceIdMd5;
		private String deviceIdSha1;
		private String advertisingId;
		private boolean limitAdTracking;

		private IAConfigData()
		{
		}
	}
}
