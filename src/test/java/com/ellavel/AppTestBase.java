package com.ellavel;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.ellavel.ui.InitAcitvity;

import com.sun.net.httpserver.HttpServer;

import java.util.function.BooleanSupplier;

import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

/** Runs the app under Robolectric against the news server stand-in on this machine. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
	public static HttpServer server;

	@BeforeClass
	public static void startServer() throws Exception {
		if (server == null)
			server = news.NewsServer.start(8686, "stubs/news/news.txt");
	}

	/** Runs the main looper until the condition holds (at most 10 s). */
	public static void waitUntil(BooleanSupplier condition) throws InterruptedException {
		for (int i = 0; i < 100 && !condition.getAsBoolean(); i++) {
			ShadowLooper.idleMainLooper();
			Thread.sleep(50);
		}
		ShadowLooper.idleMainLooper();
	}

	/** Lets the main looper run what the views posted. */
	public static void settle() throws InterruptedException {
		for (int i = 0; i < 5; i++) {
			ShadowLooper.idleMainLooper();
			Thread.sleep(20);
		}
	}

	/** The started activity that the intent names, created and resumed. */
	public static <T extends Activity> T open(Class<T> c, Intent intent) {
		ActivityController<T> ctl = Robolectric.buildActivity(c, intent);
		return ctl.setup().get();
	}

	/** From the app's start: the splash, then the screen it opens. */
	public static Intent startApp() throws InterruptedException {
		final InitAcitvity init = Robolectric.buildActivity(InitAcitvity.class).setup().get();
		waitUntil(() -> init.isFinishing());
		return shadowOf(init).getNextStartedActivity();
	}
}
