/*
 * Drives the grocery home under Robolectric from its "Change" locality button into the
 * saved-address chooser, then checks three paths from there: picking the work address, leaving the
 * app right after picking, and adding an address through the map. Every test first calls
 * openSavedAddressesFromGroceryHome, which fills the screen and home fields that the rest of the
 * test reads. The helper seeds a second address on the backend before the activity starts, so the
 * chooser lists two rows. shown() reports the fragment currently in groceryFrame, and each wait
 * uses it to tell which screen is up.
 */
package biz.obsalio.passerby.ManageAddress;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import app.AppRun;
import app.AppStartRunner;

import biz.obsalio.passerby.R;
import biz.obsalio.passerby.grocery.HomeGrocery;

import java.time.Duration;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** Picking the current delivery address from the grocery home's "Change", and adding one there. */
@RunWith(AppStartRunner.class)
public class SetCurrentAddressTest {

    /**
     * Kept as the controller, not just the activity, so a test can drive the lifecycle (pause,
     * stop, restart) on the same instance.
     */
    private ActivityController<HomeGrocery> screen;
    private HomeGrocery home;

    /**
     * Returns null while no fragment is in groceryFrame, so every instanceof check on it is false
     * until one is attached.
     */
    private Fragment shown() {
        return home.getSupportFragmentManager().findFragmentById(R.id.groceryFrame);
    }

    /** Signed in with a second address saved earlier, the saved addresses from the home's "Change". */
    private void openSavedAddressesFromGroceryHome() throws Exception {
        AppRun.signIn();
        // Seeded before the activity is built, so the address list fetched after "Change" already
        // holds two entries: the customer's Baner address and this Aundh one.
        SavedAddresses.workAddressSavedEarlier();
        // Granted before setup(), so the home starts with fine-location permission already held.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        screen = Robolectric.buildActivity(HomeGrocery.class).setup();
        home = screen.get();
        AppRun.waitUntil("the shop list", () -> AppRun.shownTexts(home).contains("Daily Needs Kirana"));
        // Baseline locality, so the later "Aundh" check proves the choice changed it.
        assertEquals("Baner", ((TextView) home.findViewById(R.id.myLocality)).getText().toString());

        home.findViewById(R.id.changeLocality).performClick();
        AppRun.waitUntil("the saved addresses", () -> {
            RecyclerView list = home.findViewById(R.id.addressList);
            // The list is null until the chooser inflates; two rows means both saved addresses
            // arrived.
            return shown() instanceof SetCurrentAddress && list != null && list.getChildCount() == 2;
        });
    }

    @Test
    public void choosingAnotherAddressDeliversThereFromTheGroceryHome() throws Exception {
        openSavedAddressesFromGroceryHome();

        // Clicks the row by the visible text of the seeded work address.
        AppRun.click(home.getWindow().getDecorView(), "Office 4");
        // The shop list switching to a different shop is how the test knows the home reloaded for
        // the new locality.
        AppRun.waitUntil("the grocery home again", () -> !(shown() instanceof SetCurrentAddress)
                && AppRun.shownTexts(home).contains("Green Basket Grocers"));

        assertEquals("Aundh", ((TextView) home.findViewById(R.id.myLocality)).getText().toString());
        assertFalse(AppRun.shownTexts(home).contains("Daily Needs Kirana"));
        // Reads the stored addresses back: each one must be primary exactly when its locality is
        // Aundh, so the Baner row must now report false. The locality is the assert message.
        JSONArray onServer = new JSONArray(AppRun.callBackend("GET", "customer_address/?customer_id=1", null));
        for (int i = 0; i < onServer.length(); i++) {
            JSONObject address = onServer.getJSONObject(i);
            assertEquals(address.getString("locality"), address.getString("locality").equals("Aundh"),
                    address.getBoolean("is_primary"));
        }
    }

    @Test
    public void leavingTheAppRightAfterChoosingGoesBackOnReturn() throws Exception {
        openSavedAddressesFromGroceryHome();

        AppRun.click(home.getWindow().getDecorView(), "Office 4");
        // Leaves the app right after the tap, before the choice has finished, and saves state as a
        // real stop would.
        screen.pause().stop().saveInstanceState(new Bundle());
        // Runs three seconds of main-looper work while the activity is stopped, so pending
        // callbacks land while it is in the background.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        // On return the home must still come back with the chosen locality's shops, as in the
        // first test.
        screen.restart().resume();
        AppRun.waitUntil("the grocery home again", () -> !(shown() instanceof SetCurrentAddress)
                && AppRun.shownTexts(home).contains("Green Basket Grocers"));
    }

    @Test
    public void addAddressOpensTheMapInTheGroceryHome() throws Exception {
        openSavedAddressesFromGroceryHome();

        // A fake GPS fix near the city centre, set as the last known location so the map has a
        // position to open at.
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(18.5204);
        here.setLongitude(73.8567);
        // Stamped with the current time so the fix is not old.
        here.setTime(System.currentTimeMillis());
        shadowOf((LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE))
                .setLastKnownLocation(LocationManager.GPS_PROVIDER, here);
        AppRun.click(home.getWindow().getDecorView(), "Add address");
        // The map counts as ready only once the "Getting current location" dialog has gone.
        AppRun.waitUntil("the map at the device's position", () -> shown() instanceof AddressMap
                && !AppRun.dialogTexts().contains("Getting current location"));

        AppRun.click(home.getWindow().getDecorView(), "Continue");
        AppRun.waitUntil("the address form", () -> shown() instanceof AddressForm);
    }
}
