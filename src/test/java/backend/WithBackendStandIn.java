package backend;

import org.junit.AfterClass;
import org.junit.BeforeClass;

import soldevo.NetworkConfig;

/**
 * Base of the test classes that start the app: the backend stand-in runs on this machine and the app's host points at
 * it before Robolectric creates the Application, whose start already talks to the backend.
 */
public abstract class WithBackendStandIn {
    protected static BackendServer backend;

    @BeforeClass
    public static void startBackend() throws Exception {
        backend = BackendServer.start();
        NetworkConfig.ApiSettings.host = backend.getUrl();
        NetworkConfig.ApiSettings.weatherHost = NetworkConfig.ApiSettings.shareHost = backend.getUrl();
    }

    @AfterClass
    public static void stopBackend() {
        backend.stop();
    }
}
