/*
 * Wraps Google Sign-In for the app. The constructor builds a client that requests email and an ID
 * token for the app's web client id. It stores the client in a static field shared by the static
 * signIn and silentSignIn methods, so an instance must be created before either is called. signIn
 * opens the sign-in screen when no account is cached, and otherwise hands off to silentSignIn.
 * silentSignIn signs out, invokes the callback and then runs signIn again, which re-checks the
 * cached account. The connection and location callbacks are empty.
 */
package oona.tv.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationListener;
import android.os.Bundle;
import android.util.Log;

import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.oonatv.mobile.R;

public class GoogleApiHelper implements GoogleApiClient.ConnectionCallbacks,
        GoogleApiClient.OnConnectionFailedListener, LocationListener {
    private static final String tag = "m";
    /**
     * It is null until the first instance is built, and each later construction replaces it for
     * all callers.
     */
    private static GoogleSignInClient signInClient;
    Context context;

    public GoogleApiHelper(Context ctx) {
        this.context = ctx;
       initSignInClient();
    }

    private void initSignInClient(){
        Log.e("GoogleApiHelper", "buildGoogleApiClient()");

        GoogleSignInOptions googleSignInOpt = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                .requestEmail()
                .requestIdToken(context.getString(R.string.default_web_client_id))
                .build();
        signInClient = GoogleSignIn.getClient(context, googleSignInOpt);


        Log.e("GoogleApiHelper", signInClient.toString());

    }

    public static void signIn(SignInCallback callback, Activity activity){
        if(!isSignedIn(activity)){
            Intent signInIntent = signInClient.getSignInIntent();
            // The outcome is delivered to this activity's result callback under request code 102.
            activity.startActivityForResult(signInIntent, 102);
        }else{
            silentSignIn(callback, activity);
        }
    }

    public static boolean isSignedIn(Activity activity){
        // Any cached account counts as signed in; its tokens are not checked here.
        GoogleSignInAccount account = GoogleSignIn.getLastSignedInAccount(activity);
        if(account != null){
            return true;
        }
        return false;
    }

    // Ends the current session, notifies the callback and starts the sign-in flow again
    public static void silentSignIn(SignInCallback callback, Activity activity){
        signInClient.signOut()
                .addOnCompleteListener(activity, new OnCompleteListener<Void>() {
                    @Override
                    public void onComplete(Task<Void> task) {
                        // onComplete runs for both success and failure, so the callback fires even
                        // when sign-out fails.
                        callback.onSignedIn();
                        signIn(callback, activity);
                    }
                });
    }

    public interface SignInCallback{
        void onSignedIn();
    }

    @Override
    public void onConnectionSuspended(int i) {

    }

    @Override
    public void onConnected(Bundle bundle) {

    }

    @Override
    public void onConnectionFailed(ConnectionResult connectionResult) {

    }

    @Override
    public void onLocationChanged(Location location) {

    }

    @Override
    public void onStatusChanged(String s, int i, Bundle bundle) {

    }

    @Override
    public void onProviderEnabled(String provider) {

    }

    @Override
    public void onProviderDisabled(String provider) {

    }
}
