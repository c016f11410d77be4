/*
 * Checks remote configuration for a newer app version and tells a listener which of three outcomes
 * applies. A caller builds a checker through RemoteConfigBuilder and calls fetchConfig, directly
 * or through buildAndFetch. fetchConfig sets defaults and settings on the shared
 * FirebaseRemoteConfig instance and starts an asynchronous fetch. On success the values are
 * activated and evaluateUpdate picks force update, store prompt or no update; on failure the
 * listener gets no update. Each completed fetch therefore ends in exactly one listener call.
 */
package app.support.helpers;

import android.content.Context;
import android.util.Log;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings;

import java.util.HashMap;

public class RemoteConfigChecker {

    public interface UpdateListener {
        void onOpenStore(String URL);
        void onForceUpdate(String URL, boolean flag);
        void onNoUpdate();
    }

    /**
     * Called on every completed fetch, so it must be non-null; the builder leaves it null unless
     * setListener was called.
     */
    private UpdateListener listener;
    /**
     * Assigned only in fetchConfig, so evaluateUpdate depends on that having run.
     */
    private FirebaseRemoteConfig remoteConfig;
    private HashMap<String, Object> defaultValues;

    public RemoteConfigChecker(Context context, UpdateListener listener){
        this.listener = listener;
    }

    /*
     * Compares the remote version code with this build's version code (656)
     * */
    private void evaluateUpdate() {
        boolean forceUpdate;
        boolean showAlertDialog;

        forceUpdate = remoteConfig.getBoolean("force_update_required");
        showAlertDialog = remoteConfig.getBoolean("show_update_alert");
        long latestVersionCode = remoteConfig.getLong("android_version_code");

        // Forcing takes precedence over the alert, and both need a remote code above 656. For
        // example, code 657 with force_update_required true gives onForceUpdate. Code 657 with
        // only show_update_alert true gives onOpenStore. Code 656 gives onNoUpdate whatever the
        // flags.
        if(forceUpdate && 656L < latestVersionCode)
            listener.onForceUpdate("https://play.google.com/store/apps/details?id=com.example.memberapp&amp;hl=en_US", forceUpdate);
        else if (showAlertDialog && 656L < latestVersionCode)
            listener.onOpenStore("https://play.google.com/store/apps/details?id=com.example.memberapp&amp;hl=en_US");
        else
            listener.onNoUpdate();
    }

    public static RemoteConfigBuilder builder(Context context) {
        return new RemoteConfigBuilder(context);
    }
    public  void fetchConfig(){
        remoteConfig = FirebaseRemoteConfig.getInstance();
        // The defaults keep the version code at 656 and both flags false, so keys missing from the
        // fetched config lead to onNoUpdate.
        defaultValues = new HashMap<>();
        defaultValues.put("force_update_required", false);
        defaultValues.put("android_version", "1.31.1");
        defaultValues.put("android_version_code", 656);
        defaultValues.put("show_update_alert", false);
        defaultValues.put("nb_force_update_required", false);
        defaultValues.put("nb_android_version_code", 656);
        defaultValues.put("nb_show_update_alert", false);
        defaultValues.put("ail_force_update_required", false);
        defaultValues.put("ail_android_version_code", 656);
        defaultValues.put("ail_show_update_alert", false);
        defaultValues.put("vmd_force_update_required", false);
        defaultValues.put("vmd_android_version_code", 656);
        defaultValues.put("vmd_show_update_alert", false);
        defaultValues.put("aph_force_update_required", false);
        defaultValues.put("aph_android_version_code", 656);
        defaultValues.put("aph_show_update_alert", false);

        remoteConfig.setDefaults(defaultValues);


        FirebaseRemoteConfigSettings.Builder configSettings = new FirebaseRemoteConfigSettings.Builder();
        configSettings.setDeveloperModeEnabled(false);
        // The value is in seconds, so a fetch may wait up to 1000 seconds before timing out.
        configSettings.setFetchTimeoutInSeconds(1000L);
        FirebaseRemoteConfigSettings config = configSettings.build();

        remoteConfig.setConfigSettings(config);

        // fetch runs asynchronously, so fetchConfig returns before any listener call.
        remoteConfig.fetch().addOnCompleteListener(new OnCompleteListener<Void>() {
            @Override
            public void onComplete(Task<Void> task) {
                if (task.isSuccessful()) {
                    // Activation makes the fetched values visible to getBoolean and getLong;
                    // without it, evaluateUpdate would read the earlier active values or the
                    // defaults.
                    remoteConfig.activateFetched();
                    evaluateUpdate();
                }else {
                    Log.d("Fairebase", "Failed");
                    listener.onNoUpdate();
                }
            }
        });

    }

    public static class RemoteConfigBuilder {
        private Context context;
        private UpdateListener listener;

        public RemoteConfigBuilder(Context context) {
            this.context = context;
        }

        public RemoteConfigBuilder setListener(UpdateListener listener) {
            this.listener = listener;
            return this;
        }

        public RemoteConfigChecker build() {
            return new RemoteConfigChecker(context, listener);
        }

        /**
         * Starts the fetch at once; build alone leaves calling fetchConfig to the caller.
         */
        public RemoteConfigChecker buildAndFetch() {
            RemoteConfigChecker checker = build();
            checker.fetchConfig();
            return checker;
        }
    }
}
