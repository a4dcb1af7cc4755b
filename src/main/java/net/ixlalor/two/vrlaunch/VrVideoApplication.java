/*
 * Sets up process-wide services when the app starts and hands out two lazily built singletons. One
 * is a cipher object whose iv is kept in preferences. The other is a REST client whose HTTP layer
 * feeds each server Date header into the clock-offset correction. Both getters read static state,
 * and getCrypt depends on onCreate having built the Prefs store first.
 */
package net.ixlalor.two.vrlaunch;

import android.app.Application;
import android.content.Context;
import android.util.Log;

import com.crashlytics.android.Crashlytics;
import com.pixplicity.easyprefs.library.Prefs;
import com.squareup.okhttp.Interceptor;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Response;

import io.fabric.sdk.android.Fabric;

import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import net.ixlalor.two.vrlaunch.converters.CustomGsonConverter;
import net.ixlalor.two.vrlaunch.crypto.MCrypt;
import net.ixlalor.two.vrlaunch.interfaces.IApi;
import net.ixlalor.two.vrlaunch.util.TimeCorrectionUtils;

import retrofit.RestAdapter;
import retrofit.client.OkClient;
import retrofit.converter.GsonConverter;

/**
 * The custom {@link Application} class for initializing anything in this project.
 */
public class VrVideoApplication extends Application {

	static final String tag = VrVideoApplication.class.getSimpleName();

	static SimpleDateFormat dateFormat;

	private static MCrypt crypt;
	private static IApi api;

	@Override
	public void onCreate() {
		super.onCreate();

		// Crash reporting is set up before anything else and tagged with a build key.
		Fabric.with(this, new Crashlytics());
		Crashlytics.setString("GIT_SHA", "18ed965");

		// Builds the private preferences store named after the package; getCrypt reads and writes
		// it, so it must exist before that call.
		new Prefs.Builder()
				.setContext(this)
				.setMode(Context.MODE_PRIVATE)
				.setPrefsName(getPackageName())
				.setUseDefaultSharedPreference(false)
				.build();
	}

	/**
	 * On first use the stored iv is null, so MCrypt receives null; whatever iv the instance ends
	 * up with is written back so later launches reuse it.
	 */
	public static MCrypt getCrypt() {
		if (crypt == null) {
			String iv = Prefs.getString("iv", null);
			crypt = new MCrypt(iv);
			Prefs.putString("iv", crypt.iv);
		}
		return crypt;
	}

	/**
	 * Builds the API once and caches it; every call through it shares the one OkHttp client and
	 * its interceptor.
	 */
	public static IApi getApi() {
		if (api == null) {
			OkHttpClient client = new OkHttpClient();
			// Uses the server's Date header to correct the local clock offset
			client.interceptors().add(new Interceptor() {

				@Override
				public Response intercept(Chain chain) throws IOException {
					// The request proceeds first, the header is read from the response, and the
					// response is returned untouched, so the correction never changes what callers
					// see.
					Response response = chain.proceed(chain.request());
					String dateHeader = response.header("Date");
					if (dateHeader != null) {
						// One formatter serves every network thread, and SimpleDateFormat is not
						// thread-safe.
						synchronized (VrVideoApplication.class) {
							if (dateFormat == null) {
								// The pattern matches the HTTP date format; Locale.US keeps day
								// and month names parsing in English whatever the device locale
								// is.
								dateFormat = new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss zzz", Locale.US);
							}
							try {
								Date date = dateFormat.parse(dateHeader);
								// Passes local time and server time so the utility can work out
								// their difference; a header that fails to parse is only logged
								// and no update is made.
								TimeCorrectionUtils.updateOffset(System.currentTimeMillis(), date.getTime());
							} catch (ParseException e) {
								Log.e(tag, "Failed to parse date '" + dateHeader + "'", e);
							}
						}
					}
					return response;
				}

			});
			// Responses are decoded with the project's own Gson setup instead of a default one.
			api = new RestAdapter.Builder()
					.setEndpoint("http://www.video-service.example")
					.setConverter(new GsonConverter(CustomGsonConverter.getGson()))
					.setClient(new OkClient(client))
					.build()
					.create(IApi.class);
		}
		return api;
	}

}
