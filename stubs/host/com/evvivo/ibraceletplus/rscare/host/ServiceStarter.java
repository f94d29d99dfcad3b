/*
 * Stands in for Android's start of the app's services: Robolectric records each startService
 * intent but runs no service. Once installed, whenever the main looper runs out of work this
 * creates each started service once and hands it every start intent, as the system would.
 */
package com.evvivo.ibraceletplus.rscare.host;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Service;
import android.content.Intent;
import android.os.Looper;
import android.os.MessageQueue;

import java.util.HashMap;
import java.util.Map;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

public class ServiceStarter implements MessageQueue.IdleHandler {

	private final Application app;
	private final Map<String, Service> running = new HashMap<String, Service>();
	private int startId = 0;

	private ServiceStarter(Application app) {
		this.app = app;
	}

	public static void install() {
		Looper.getMainLooper().getQueue().addIdleHandler(new ServiceStarter(RuntimeEnvironment.getApplication()));
	}

	@Override
	public boolean queueIdle() {
		if (app != RuntimeEnvironment.getApplication()) {
			return false; // a later test's application
		}
		Intent intent;
		while ((intent = shadowOf(app).getNextStartedService()) != null) {
			String name = intent.getComponent().getClassName();
			Service service = running.get(name);
			if (service == null) {
				try {
					service = Robolectric.buildService(Class.forName(name).asSubclass(Service.class), intent).create().get();
				} catch (ClassNotFoundException e) {
					throw new IllegalStateException(e);
				}
				running.put(name, service);
			}
			service.onStartCommand(intent, 0, ++startId);
		}
		return true;
	}
}
