// Stand-in for the old support library's FragmentActivity (com.android.support, left out: it clashes with androidx).
// Only its type is needed: Facebook 5.15.3's LoginClient names it, and the JVM loads it when the login request is
// built (FacebookActivity, which would really use it, is the provider's own screen and doesn't run here).
package android.support.v4.app;

public class FragmentActivity extends android.app.Activity {
}
