// Stand-in for the Android Support Library's android.support.v4.app.FragmentActivity: Glide 3.8.0
// names it in its Glide.with(...) overloads and instanceof checks (the library is "provided"
// there). No project activity extends it, so Glide takes its android.app.Activity path.
package android.support.v4.app;

public class FragmentActivity extends android.app.Activity {
}
