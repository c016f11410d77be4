/*
 * Turns off shifting mode on a bottom navigation bar by writing a private field of its menu view
 * through reflection, then clears the shifting flag on each item. A missing or inaccessible field
 * is logged and left unchanged.
 */
package app.ui.navbar;

import android.annotation.SuppressLint;
import android.view.ViewGroup;

import com.melvilia.core.utils.LogUtils;
import com.google.android.material.bottomnavigation.BottomNavigationItemView;
import com.google.android.material.bottomnavigation.BottomNavigationMenuView;
import com.google.android.material.bottomnavigation.BottomNavigationView;

import java.lang.reflect.Field;

public class BottomNavigationHelper {
    @SuppressLint("RestrictedApi")
    public static void disableShiftMode(BottomNavigationView view) {
        // Assumes the first child of the navigation view is its menu view; the cast fails
        // otherwise.
        ViewGroup menuView = (BottomNavigationMenuView) view.getChildAt(0);
        try {
            Field shiftingMode = menuView.getClass().getDeclaredField("mShiftingMode");
            shiftingMode.setAccessible(true);
            shiftingMode.setBoolean(menuView, false);
            shiftingMode.setAccessible(false);
            for (int i = 0; i < menuView.getChildCount(); i++) {
                BottomNavigationItemView item = (BottomNavigationItemView) menuView.getChildAt(i);
                //noinspection RestrictedApi
                item.setShifting(false);
                // set once again checked value, so view will be updated
                item.setChecked(item.getItemData().isChecked());
            }
        } catch (NoSuchFieldException e) {
            // When the field does not exist, the loop is skipped, so the items keep their shifting
            // behaviour.
            LogUtils.logError("BottomNav", "Unable to get shift mode field", e);
        } catch (IllegalAccessException e) {
            LogUtils.logError("BottomNav", "Unable to change value of shift mode", e);
        }
    }
}
