package oona;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import java.util.function.BooleanSupplier;

import oona.tv.network.Repository;
import oona.tv.util.CommonUtils;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stub.backend.BackendServer;

/** Runs the app in Robolectric against the backend stand-in on 127.0.0.1 (one server per JVM). */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    protected BackendServer server;
    protected Application app;

    @Before
    public void pointAppAtStandIn() throws Exception {
        server = BackendServer.shared();
        server.reset();
        app = RuntimeEnvironment.getApplication();
        CommonUtils.saveApiDomain(app, server.baseUrl());
        CommonUtils.putPrefString(app, "rsaPublicKey", server.publicKeyBase64());
        Repository.Companion.getInstance().refreshRetrofit();
    }

    /** Lets the main looper run until the condition holds (network answers arrive on other threads). */
    protected static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10_000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) return;
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        fail("condition not met in 10 s");
    }
}
