/*
 * Makes the Launcher's catalogue requests fail in two ways and checks each by its toast and by
 * data.conf staying empty. Offline is made by clearing the active network; an unreachable backend
 * is made by routing every URL through an HTTP proxy on a local port that was just released, so
 * connecting fails. The default ProxySelector is put back even when the wait times out, so later
 * tests can reach the backend.
 */
package com.pelvozo.www.modsforminecraftpocketmine;

import android.content.Context;
import android.net.ConnectivityManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.ProxySelector;
import java.net.ServerSocket;
import java.net.SocketAddress;
import java.net.URI;
import java.util.Collections;
import java.util.List;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

// Launcher's catalogue loading when the device is offline (nothing is asked) and when the backend cannot be
// reached (the error handler, set after execute, reports it).
@RunWith(RobolectricTestRunner.class)
public class ConnectionFailureTest
{
    private static final String BACKEND = AppHarness.HOST;  // up, backend.host set, before a screen reads PhpScripts.HOST

    /**
     * data.conf gets a key for each loaded catalogue, so an empty file means nothing was loaded.
     */
    private static boolean nothingLoaded()
    {
        return RuntimeEnvironment.getApplication().getSharedPreferences("data.conf", Context.MODE_PRIVATE).getAll().isEmpty();
    }

    @Test
    public void offlineLauncherAsksNothingAndSaysSo() throws Exception
    {
        Context context = RuntimeEnvironment.getApplication();
        // With no active network the Launcher takes its offline branch, shown by the toast below,
        // and sends nothing.
        shadowOf((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        Robolectric.buildActivity(Launcher.class).setup();
        AppHarness.toastSays("There was an error retrieving data. Please check your Internet connection");
        assertTrue(nothingLoaded());
    }

    @Test
    public void unreachableBackendReachesTheErrorHandler() throws Exception
    {
        final int closedPort;
        // Binding port 0 gets a free port; closing the socket at once leaves a port nobody listens
        // on.
        try (ServerSocket socket = new ServerSocket(0)) {
            closedPort = socket.getLocalPort();
        }
        ProxySelector before = ProxySelector.getDefault();
        ProxySelector.setDefault(new ProxySelector() {  // every request goes through a port nobody listens on
            public List<Proxy> select(URI uri) {
                return Collections.singletonList(new Proxy(Proxy.Type.HTTP, new InetSocketAddress("127.0.0.1", closedPort)));
            }

            public void connectFailed(URI uri, SocketAddress address, IOException e) {
            }
        });
        try {
            Robolectric.buildActivity(Launcher.class).setup();
            AppHarness.toastSays("Error with internet or web server");
        } finally {
            // Restored in finally, so a timed-out wait does not leave later requests in this run
            // going to the dead port.
            ProxySelector.setDefault(before);
        }
        assertTrue(nothingLoaded());
    }
}
