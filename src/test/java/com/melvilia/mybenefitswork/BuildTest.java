package com.melvilia.mybenefitswork;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The build: aapt's resource apk reaches Robolectric, and the extra R packages share its ids. */
@RunWith(RobolectricTestRunner.class)
public class BuildTest {
    @Test
    public void resourcesResolveThroughEveryRPackage() {
        Application app = RuntimeEnvironment.getApplication();
        assertEquals(R.string.app_name, com.melvilia.core.R.string.app_name);
        assertEquals(app.getString(com.melvilia.mbwlogin.R.string.app_name),
                app.getPackageManager().getApplicationLabel(app.getApplicationInfo()).toString());
    }
}
