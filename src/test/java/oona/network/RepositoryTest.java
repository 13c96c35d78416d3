/*
 * Runs the app's network layer against the test server `server`: region detection, refreshing an
 * expired token and replaying the call, and e-mail sign-in with its error paths. Each step changes
 * the API domain or the session, calls Repository.refreshRetrofit so the singleton builds its
 * client again, then fires an asynchronous call. waitFor polls until a listener has recorded an
 * outcome. Answer captures either outcome of a generic listener, so a test can tell success from
 * failure. Checks read the listener's values and server.requests(), the server's log of "METHOD
 * path" strings.
 */
package oona.network;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import java.util.concurrent.atomic.AtomicReference;

import oona.AppTest;
import oona.tv.api.DataManager;
import oona.tv.network.Repository;
import oona.tv.network.callback.NetworkCallbackInterface;
import oona.tv.network.callback.RegisterDeviceCallback;
import oona.tv.network.callback.UserSigninCallback;
import oona.tv.network.param.UserSigninEmailBody;
import oona.tv.network.response.BaseResponse;
import oona.tv.network.response.DetectUserRegionResponse;
import oona.tv.network.response.RegisterDeviceResponse;
import oona.tv.network.response.UserProfileResponse;
import oona.tv.network.response.UserSigninEmailResponse;
import oona.tv.network.param.UserProfileBody;
import oona.tv.util.CommonUtils;
import oona.tv.util.DeviceRegistrar;
import oona.tv.util.SessionManager;

import org.junit.Test;

/** The data layer (Repository, DataManager, DeviceRegistrar) against the backend stand-in. */
public class RepositoryTest extends AppTest {

    /** Collects one answer of a listener: the response, or the failure's code. */
    static final class Answer<T extends BaseResponse> implements NetworkCallbackInterface.OnPostNetworkListener<T> {
        /**
         * Atomic holders, so a value set from whatever thread runs the callback is seen by the
         * test thread that polls done().
         */
        final AtomicReference<T> ok = new AtomicReference<>();
        final AtomicReference<Integer> failed = new AtomicReference<>();

        @Override
        public void onSuccess(T response) {
            ok.set(response);
        }

        @Override
        public void onFailed(int errorCode, String message) {
            // Only the code is kept, and the message is dropped, so tests can assert only on the
            // number.
            failed.set(errorCode);
        }

        /**
         * Used as the waitFor condition: both holders null means no answer yet.
         */
        boolean done() {
            return ok.get() != null || failed.get() != null;
        }
    }

    @Test
    public void regionCheckUsesTheDefaultDomainSetting() {
        // With the saved domain emptied, the defaultApiDomain preference set next is the only
        // route to the server, so the test passes only if the region check reads that setting.
        CommonUtils.saveApiDomain(app, "");
        CommonUtils.putPrefString(app, "defaultApiDomain", server.baseUrl());
        // The client is rebuilt after the domain change; the later region call goes through the
        // rebuilt client.
        Repository.Companion.getInstance().refreshRetrofit();
        Answer<DetectUserRegionResponse> answer = new Answer<>();
        DataManager.Companion.getInstance().doRegionCheck(answer);
        waitFor(answer::done);
        // The returned apiDomain must point back at the local server, and the request log must
        // show that the region endpoint was hit.
        assertTrue(answer.ok.get().getApiDomain().contains("127.0.0.1"));
        assertTrue(server.requests().contains("GET /api/v1/user-region"));
    }

    @Test
    public void expiredTokenIsRefreshedAndTheCallReplayed() {
        // A token issued for this device's uuid is saved as the login and then expired on the
        // server, so the next authenticated call meets an expired token.
        String uuid = CommonUtils.getOrCreateUuid(app);
        String token = server.state().issueToken("viewer@example.com", uuid);
        SessionManager.getInstance(app).saveLogin(token, "1", 1);
        Repository.Companion.getInstance().refreshRetrofit();
        server.state().expireTokens();

        AtomicReference<RegisterDeviceResponse> registered = new AtomicReference<>();
        // onFailed is left empty, so only a success ends the wait; a failure shows up as waitFor
        // timing out.
        DeviceRegistrar.getInstance().registerDevice(app, new RegisterDeviceCallback.OnPostRegisterDevice() {
            @Override
            public void onSuccess(RegisterDeviceResponse response) {
                registered.set(response);
            }

            @Override
            public void onFailed(int errorCode, String message) {
            }
        });
        waitFor(() -> registered.get() != null);
        // A success carrying code 1011, a refresh-token request in the log and a stored token that
        // changed together show the call was replayed with a new token.
        assertEquals(Integer.valueOf(1011), registered.get().getCode());
        assertTrue(server.requests().contains("GET /api/v1/refresh-token"));
        assertNotEquals(token, SessionManager.getInstance(app).getAccessToken());

        // A token the server doesn't know (1004) can't be refreshed: the call is replayed as a guest
        // and the session ends.
        SessionManager.getInstance(app).saveLogin("unknown-token", "1", 1);
        Repository.Companion.getInstance().refreshRetrofit();
        Answer<UserProfileResponse> profile = new Answer<>();
        // execute() on what getUserProfile returns sends the request, and the outcome reaches
        // profile.
        Repository.Companion.getInstance().getUserProfile(new UserProfileBody(), profile).execute();
        waitFor(profile::done);
        // The guest replay still succeeds, while the login is cleared from SessionManager.
        assertTrue(profile.ok.get() != null);
        assertEquals(false, SessionManager.getInstance(app).isLoggedIn());
    }

    @Test
    public void encryptedSignInIsReadByTheServerAndErrorsReachOnFailed() {
        // Object, because the listener stores either the response or the Integer error code; the
        // cast and the equals on 2032 below show which branch ran.
        AtomicReference<Object> result = new AtomicReference<>();
        UserSigninCallback.OnUserEmailSignin listener = new UserSigninCallback.OnUserEmailSignin() {
            @Override
            public void onSuccess(UserSigninEmailResponse response) {
                result.set(response);
            }

            @Override
            public void onFailed(UserSigninEmailResponse response, int errorCode, String message) {
                result.set(errorCode);
            }
        };
        // With the right password the answer carries a non-empty access token, which shows the
        // server could read the encrypted body.
        Repository.Companion.getInstance().postUserEmailSignin(new UserSigninEmailBody(0, "viewer@example.com", "secret123"), listener).execute();
        waitFor(() -> result.get() != null);
        assertTrue(((UserSigninEmailResponse) result.get()).getAccessToken().length() > 0);

        // Cleared, or the next waitFor would return at once on the first sign-in's result.
        result.set(null);
        Repository.Companion.getInstance().postUserEmailSignin(new UserSigninEmailBody(0, "viewer@example.com", "wrong"), listener).execute();
        waitFor(() -> result.get() != null);
        // A wrong password ends in onFailed; 2032 is boxed to an Integer and compared with the
        // stored code by equals.
        assertEquals(2032, result.get());

        // An HTTP failure (nothing listens on the port) reaches onFailed too.
        CommonUtils.saveApiDomain(app, "http://127.0.0.1:9");
        // Domain moved to a closed port and the client rebuilt, so the region call fails at the
        // HTTP level, and only failed must be set.
        Repository.Companion.getInstance().refreshRetrofit();
        Answer<DetectUserRegionResponse> answer = new Answer<>();
        DataManager.Companion.getInstance().doRegionCheck(answer);
        waitFor(answer::done);
        assertTrue(answer.failed.get() != null);
    }
}
