package biz.obsalio.passerby.grocery;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;

import androidx.fragment.app.Fragment;

import app.AppRun;

import biz.obsalio.passerby.R;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** The way into the grocery home that its tests share. */
final class GroceryScreens {

    private GroceryScreens() {
    }

    private static Fragment shown(HomeGrocery home) {
        return home.getSupportFragmentManager().findFragmentById(R.id.groceryFrame);
    }

    /** Signed in, HomeGrocery started with the intent (null: none) and the location granted, once it shows its first screen. */
    static HomeGrocery startHome(Intent intent) throws Exception {
        AppRun.signIn();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        HomeGrocery home = Robolectric.buildActivity(HomeGrocery.class, intent).setup().get();
        AppRun.waitUntil("the first screen", () -> shown(home) != null);
        return home;
    }

    /** Signed in, the grocery home with its shops. */
    static HomeGrocery startHome() throws Exception {
        HomeGrocery home = startHome(null);
        AppRun.waitUntil("the grocery home", () -> shown(home) instanceof BusinessSlider);
        return home;
    }
}
