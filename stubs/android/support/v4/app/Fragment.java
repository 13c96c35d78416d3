// Stand-in for the old support library's Fragment (com.android.support, left out: it clashes with androidx).
// Only its type is needed: Facebook 5.15.3's LoginManager names it in an overload, and javac must see the class to
// choose between the overloads. Nothing creates it.
package android.support.v4.app;

public class Fragment {
}
