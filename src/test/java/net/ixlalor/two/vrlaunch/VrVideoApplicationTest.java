/*
 * Checks the application's static setup under Robolectric: preferences stored in the file named
 * after the package, one IV kept across starts, and one API adapter whose HTTP client moves
 * TimeCorrectionUtils.offsetMillis from a response's Date header.
 */
package net.ixlalor.two.vrlaunch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.util.ReflectionHelpers.getField;

import android.content.Context;

import com.pixplicity.easyprefs.library.Prefs;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.mockwebserver.MockResponse;
import com.squareup.okhttp.mockwebserver.MockWebServer;

import java.lang.reflect.Proxy;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

import net.ixlalor.two.vrlaunch.converters.CustomGsonConverter;
import net.ixlalor.two.vrlaunch.interfaces.IApi;
import net.ixlalor.two.vrlaunch.util.TimeCorrectionUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import retrofit.Endpoint;
import retrofit.client.Client;

@RunWith(RobolectricTestRunner.class)
public class VrVideoApplicationTest {

	@Test
	public void startSetsUpPrefsUnderThePackageName() {
		Context app = RuntimeEnvironment.getApplication();
		assertTrue(app instanceof VrVideoApplication);
		Prefs.putString("key", "value");
		// Reading the file directly shows that Prefs writes to the shared preferences named after
		// the package.
		assertEquals("value", app.getSharedPreferences("net.ixlalor.two.vrlaunch", Context.MODE_PRIVATE)
				.getString("key", null));
	}

	@Test
	public void cryptKeepsOneIvInPrefs() {
		// Clearing the static field makes getCrypt behave as it would on a fresh start.
		ReflectionHelpers.setStaticField(VrVideoApplication.class, "crypt", null);
		String iv = VrVideoApplication.getCrypt().iv;
		// Eight random bytes in hex give 16 characters.
		assertEquals(16, iv.length());
		assertEquals(iv, Prefs.getString("iv", null));
		assertSame(VrVideoApplication.getCrypt(), VrVideoApplication.getCrypt());
		// A later start reads the same IV back
		ReflectionHelpers.setStaticField(VrVideoApplication.class, "crypt", null);
		assertEquals(iv, VrVideoApplication.getCrypt().iv);
	}

	@Test
	public void apiIsBuiltOnceAndCorrectsTheClockFromDateHeaders() throws Exception {
		IApi api = VrVideoApplication.getApi();
		assertSame(api, VrVideoApplication.getApi());
		// The Retrofit proxy's invocation handler is an inner class, and its this$0 field holds
		// the adapter read below.
		Object adapter = getField(Proxy.getInvocationHandler(api), "this$0");
		assertEquals("http://www.video-service.example", ((Endpoint) getField(adapter, "server")).getUrl());
		assertSame(CustomGsonConverter.getGson(), getField(getField(adapter, "converter"), "gson"));

		SimpleDateFormat format = new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss zzz", Locale.US);
		format.setTimeZone(TimeZone.getTimeZone("GMT"));
		MockWebServer server = new MockWebServer();
		// The Date header claims a time one hour, 3,600,000 ms, ahead of this device.
		server.enqueue(new MockResponse().setHeader("Date",
				format.format(new Date(System.currentTimeMillis() + 3600000))));
		server.start();
		// Sends the request through the adapter's own OkHttp client, so the header passes through
		// the same client the API uses.
		OkHttpClient client = getField(((Client.Provider) getField(adapter, "clientProvider")).get(), "client");
		client.newCall(new Request.Builder().url(server.url("/")).build()).execute().body().close();
		server.shutdown();
		// A Date header holds whole seconds and the request takes time, so the offset may miss
		// 3,600,000 by up to 2,000 ms.
		assertEquals(3600000, TimeCorrectionUtils.offsetMillis, 2000);
	}
}
