// Stand-in for the Android Support Library's android.support.v4.app.Fragment: Glide 3.8.0 names
// it in its Glide.with(...) overloads (the library is "provided" there), so a caller needs the type
// to compile and Glide's instanceof checks need it to load. No project code uses support fragments.
package android.support.v4.app;

public class Fragment {
}
