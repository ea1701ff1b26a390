/*
 * Covers the map-based addresses of Manage Address under three hosts, the grocery home, the
 * home-delivery activity reached from it and the hub, each keeping the Address list in its own
 * frame; every opener sets host and frame before the helpers read them. Tests move from the list
 * to the map (AddressMap), the new-address form (AddressForm), the edit form (AddressEditForm) or
 * the map editor (AddressMapEdit), save, and then read customer_address from the backend to check
 * stored fields, coordinates within 1e-6 degrees and the is_primary flag. The device's position is
 * set through the shadow LocationManager before a map opens; when none is known, the map editor
 * takes its point from the camera.
 */
package biz.obsalio.passerby.ManageAddress;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.SearchView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import app.AppRun;
import app.AppStartRunner;

import biz.obsalio.passerby.AppHome;
import biz.obsalio.passerby.R;
import biz.obsalio.passerby.grocery.HomeGrocery;
import biz.obsalio.passerby.homedelivery.HomeDeliveryApp;
import biz.obsalio.passerby.login.LoginActivity;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.libraries.places.api.Places;
import com.google.android.libraries.places.widget.AutocompleteActivity;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * The map addresses of Manage Address: the list, make default, delete, edit, move on the map, add
 * on the map and search a place. The platform's Geocoder finds no address here, so the map gives
 * the point only and the user types the rest.
 */
@RunWith(AppStartRunner.class)
public class AddressTest {

    /**
     * Set together with frame by each opener; shown(), root(), card() and waitForTheList() read
     * both, so an opener must run before any of them.
     */
    private AppCompatActivity host;
    /**
     * Resource id of the host's fragment frame, which differs per host.
     */
    private int frame;

    private Fragment shown() {
        // The fragment now in the host's frame, or null while none has been added.
        return host.getSupportFragmentManager().findFragmentById(frame);
    }

    private View root() {
        return host.getWindow().getDecorView();
    }

    /** The seeded customer's addresses as the backend stand-in holds them. */
    private static JSONArray serverAddresses() throws Exception {
        // Customer 1 is the account AppRun.signIn() uses without arguments.
        return new JSONArray(AppRun.callBackend("GET", "customer_address/?customer_id=1", null));
    }

    /**
     * Matches by prefix because add_line_1 can hold more than the typed building part: an edited
     * address is stored as that part, two underscores, then the earlier wording.
     */
    private static JSONObject serverAddress(String addLine1Start) throws Exception {
        JSONArray addresses = serverAddresses();
        for (int i = 0; i < addresses.length(); i++) {
            if (addresses.getJSONObject(i).getString("add_line_1").startsWith(addLine1Start)) {
                return addresses.getJSONObject(i);
            }
        }
        return null;
    }

    private static LocationManager locationManager() {
        return (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
    }

    /**
     * Enables the GPS provider and makes the given point its last known fix, timed now; it has to
     * run before a map screen opens, since that screen asks for the position while opening.
     */
    private static void deviceIsAt(double latitude, double longitude) {
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(latitude);
        location.setLongitude(longitude);
        location.setTime(System.currentTimeMillis());
        shadowOf(locationManager()).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        shadowOf(locationManager()).setLastKnownLocation(LocationManager.GPS_PROVIDER, location);
    }

    /** Signed in, the grocery home's drawer entry "Manage Address". */
    private void openManageAddressFromGroceryHome() throws Exception {
        // openGroceryHome returns the built grocery activity, which becomes the host.
        HomeGrocery home = AppRun.openGroceryHome(null);
        host = home;
        frame = R.id.groceryFrame;
        // Picks the grocery drawer's entry, then waits for the Address list with bound rows.
        AppRun.pickDrawerEntry(home, R.id.navigationViewGrocery, R.id.manageaddress);
        waitForTheList();
    }

    /** Signed in, from the grocery home's "Food Delivery" to the home-delivery drawer's "Manage Address". */
    private void openManageAddressFromTheHomeDeliveryDrawer() {
        // Granted before the grocery home is built, so it starts with fine location allowed.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        HomeGrocery home = Robolectric.buildActivity(HomeGrocery.class).setup().get();
        // The shop list loading marks the grocery home's start-up as done, before Food Delivery is
        // clicked.
        AppRun.waitUntil("the shop list", () -> AppRun.shownTexts(home).contains("Daily Needs Kirana"));
        home.findViewById(R.id.foodHomeDelivery).performClick();
        // The intent the grocery home started is fed to a new HomeDeliveryApp, which then becomes
        // the host.
        HomeDeliveryApp delivery = Robolectric.buildActivity(HomeDeliveryApp.class,
                shadowOf(home).getNextStartedActivity()).setup().get();
        host = delivery;
        frame = R.id.homedeliveryFrame;
        // Waits for any fragment in the home-delivery frame, so the drawer is used only after
        // start-up.
        AppRun.waitUntil("the home-delivery screen", () -> shown() != null);
        AppRun.pickDrawerEntry(delivery, R.id.navigationViewHomedelivery, R.id.manageaddress);
        waitForTheList();
    }

    /** Signed in, the hub's drawer entry for the addresses. */
    private void openManageAddressFromAppHome() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        AppHome home = Robolectric.buildActivity(AppHome.class).setup().get();
        host = home;
        frame = R.id.app_home_frame;
        // The hub stores foodieid after its own answer; the drawer entry is picked only once it is
        // saved.
        AppRun.waitUntil("the customer's id", () -> !AppRun.prefs().getString("foodieid", "").isEmpty());
        AppRun.pickDrawerEntry(home, R.id.navigationView, R.id.address);
        waitForTheList();
    }

    private void waitForTheList() {
        AppRun.waitUntil("the address list", () -> {
            // The list view is null until the Address fragment inflates, and has no children until
            // its rows are bound; both are checked before any card lookup.
            RecyclerView list = host.findViewById(R.id.addressList);
            return shown() instanceof Address && list != null && list.getChildCount() > 0;
        });
    }

    /** The card of the address list that shows exactly this text, else null. */
    private View card(String text) {
        // Delegates to AppRun.row on the address list view.
        return AppRun.row(host.findViewById(R.id.addressList), text);
    }

    /** Types into a field of the shown screen, as a user can only where it shows and is enabled. */
    private void type(int id, String text) {
        EditText field = shown().getView().findViewById(id);
        // Fails the test if the form hides or disables a field, which a user could not type into.
        assertTrue("the field takes typing", field.isShown() && field.isEnabled());
        field.setText(text);
    }

    private static String dialogMessage() {
        return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
    }

    private static void answerYes() {
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    /** Saves, sees the message for the form's first gap, and lets it go. */
    private void saveShows(String message) {
        // Clicks the form's save, waits for the message to appear, then for it to go, so a
        // following saveShows cannot match a message left from this one.
        AppRun.click(root(), "Save address");
        AppRun.waitUntil("\"" + message + "\"", () -> AppRun.shownTexts(host).contains(message));
        AppRun.waitUntil("the message to go", () -> !AppRun.shownTexts(host).contains(message));
    }

    /** From the list's "Add Address" to the map, centred once the device's position is known. */
    private void openTheMap() {
        AppRun.click(root(), "Add Address");
        AppRun.waitUntil("the map", () -> shown() instanceof AddressMap);
        // The position lookup shows a dialog with this text while it runs; its closing means the
        // map is centred.
        AppRun.waitUntil("the device's position", () -> !AppRun.dialogTexts().contains("Getting current location"));
    }

    /** Over the map's "Continue" to the form of a new address at the device's position. */
    private void openTheNewAddressForm() {
        openTheMap();
        // Continue takes the map's centre into a blank form for a new address.
        AppRun.click(root(), "Continue");
        AppRun.waitUntil("the form", () -> shown() instanceof AddressForm);
    }

    /** From the address's Edit and the form's "Change" to the map editor, its map shown. */
    private void openTheMapEditor(String address) {
        // The card's action control opens the edit form, whose Change leads to the map editor.
        card(address).findViewById(R.id.actionOnAddress).performClick();
        AppRun.waitUntil("the edit form", () -> shown() instanceof AddressEditForm);
        AppRun.click(root(), "Change");
        AppRun.waitUntil("the map editor", () -> shown() instanceof AddressMapEdit);
        // The map is a child fragment of the editor, added after the editor itself; tests that pan
        // or drag need it present.
        AppRun.waitUntil("the map", () -> shown().getChildFragmentManager().findFragmentById(R.id.map) != null);
    }

    @Test
    public void manageAddressListsTheSavedAddressesWithTheDefaultMarked() throws Exception {
        AppRun.signIn();
        // Stores a second, work address beside the seeded home one, which is the default.
        SavedAddresses.workAddressSavedEarlier();
        openManageAddressFromTheHomeDeliveryDrawer();

        assertTrue(AppRun.shownTexts(host).contains("Manage Address\n"));
        View home = card("Flat 12");
        // The default address shows its Default mark and no Delete control, while the other
        // address shows Delete and no Default mark.
        for (String text : new String[]{"Home", "Default", "Sunrise Society", "Baner", "Pune, 411045", "Edit"}) {
            assertNotNull(text, AppRun.find(home, text));
        }
        assertNull(AppRun.find(home, "Delete"));
        View work = card("Office 4");
        for (String text : new String[]{"Work", "Tech Park", "Aundh", "Pune, 411007", "Delete", "Edit"}) {
            assertNotNull(text, AppRun.find(work, text));
        }
        assertNull(AppRun.find(work, "Default"));
    }

    @Test
    public void addingAnAddressOnTheMapSavesItAtTheDevicesPosition() throws Exception {
        AppRun.signIn();
        deviceIsAt(18.5204, 73.8567);
        openManageAddressFromGroceryHome();
        openTheNewAddressForm();

        // The form opens with the device's point already taken from the map, so only the text
        // fields are typed.
        type(R.id.addressInfo, "Flat 7");
        type(R.id.road, "Shivaji Nagar Society");
        type(R.id.landmark, "Near the station");
        type(R.id.addrLocality, "Shivaji Nagar");
        type(R.id.pincode, "411005");
        // The address type is chosen by clicking the control showing its label.
        AppRun.click(root(), "Work");
        AppRun.click(root(), "Save address");
        // After saving, the host's frame returns to the Address list, which then holds a card for
        // the new address.
        AppRun.waitUntil("the list with the new address", () -> shown() instanceof Address && card("Flat 7") != null);

        assertNotNull(AppRun.find(card("Flat 7"), "Pune, 411005"));
        JSONObject saved = serverAddress("Flat 7");
        assertEquals("Shivaji Nagar Society", saved.getString("add_line_2"));
        assertEquals("Near the station", saved.getString("landmark"));
        assertEquals("Shivaji Nagar", saved.getString("locality"));
        assertEquals("Work", saved.getString("type_of_address"));
        // The stored point is the device's position set above, compared within 1e-6 degrees.
        assertEquals(18.5204, saved.getDouble("latitude"), 1e-6);
        assertEquals(73.8567, saved.getDouble("longitude"), 1e-6);
        // A newly added address is stored without being made the default.
        assertFalse(saved.getBoolean("is_primary"));
    }

    @Test
    public void makingAnAddressTheDefaultMarksItHereAndOnTheServer() throws Exception {
        AppRun.signIn();
        SavedAddresses.workAddressSavedEarlier();
        openManageAddressFromGroceryHome();

        // Clicking the card itself, not one of its controls, asks whether to make it the default.
        card("Office 4").performClick();
        assertEquals("Are you sure, You want to make delivery default address", dialogMessage());
        answerYes();
        // The mark moves once the backend's answer arrives, hence the wait.
        AppRun.waitUntil("the new default", () -> AppRun.find(card("Office 4"), "Default") != null);

        assertNull(AppRun.find(card("Flat 12"), "Default"));
        assertTrue(serverAddress("Office 4").getBoolean("is_primary"));
        // Making one address the default clears is_primary on the earlier default, so only one
        // stays primary.
        assertFalse(serverAddress("Flat 12").getBoolean("is_primary"));
    }

    @Test
    public void deletingAnAddressRemovesItHereAndOnTheServer() throws Exception {
        AppRun.signIn();
        SavedAddresses.workAddressSavedEarlier();
        openManageAddressFromGroceryHome();

        // Only a non-default card shows this control; the seeded default has none.
        card("Office 4").findViewById(R.id.deleteAddress).performClick();
        assertEquals("Are you sure to delete address ?", dialogMessage());
        answerYes();
        // Waits until the deleted card is gone while the remaining card is still bound, so the
        // check is not passed by an empty list.
        AppRun.waitUntil("the list without it", () -> card("Office 4") == null && card("Flat 12") != null);

        assertNull(serverAddress("Office 4"));
        // Deleting another address leaves the default as it was.
        assertTrue(serverAddress("Flat 12").getBoolean("is_primary"));
    }

    @Test
    public void editingAnAddressFromTheAppHomeDrawerSavesTheChangedFields() throws Exception {
        AppRun.signIn();
        openManageAddressFromAppHome();

        card("Flat 12").findViewById(R.id.actionOnAddress).performClick();
        AppRun.waitUntil("the edit form", () -> shown() instanceof AddressEditForm);
        // The edit form is filled from the stored address; the society field holds add_line_2.
        assertEquals("Sunrise Society", ((EditText) shown().getView().findViewById(R.id.road)).getText().toString());
        type(R.id.addressInfo, "Flat 21");
        type(R.id.landmark, "Opposite the bank");
        AppRun.click(root(), "Save address");
        AppRun.waitUntil("the list with the change", () -> shown() instanceof Address && card("Flat 21") != null);

        JSONObject saved = serverAddress("Flat 21");
        // add_line_1 is rebuilt from the typed building part, two underscores, then the wording
        // already stored for the address.
        assertEquals("Flat 21__Sunrise Apartments, Baner Road", saved.getString("add_line_1"));
        assertEquals("Opposite the bank", saved.getString("landmark"));
        assertEquals("Sunrise Society", saved.getString("add_line_2"));
        // Fields the edit did not touch, here the society and the type, are sent back unchanged.
        assertEquals("Home", saved.getString("type_of_address"));
        // No address starts with the old building part any longer, so the edit replaced the
        // address rather than adding one.
        assertNull(serverAddress("Flat 12"));
    }

    @Test
    public void movingAnAddressOnTheMapSavesTheNewPointWithItsDetails() throws Exception {
        AppRun.signIn();
        deviceIsAt(18.5204, 73.8567);
        openManageAddressFromGroceryHome();
        openTheMapEditor("Flat 12");
        // The map editor is filled with the building part of the stored add_line_1.
        assertEquals("Flat 12", ((EditText) shown().getView().findViewById(R.id.addressInfo)).getText().toString());

        // The user drags the marker; the map tells the editor where it was dropped.
        ((AddressMapEdit) shown()).onMarkerDragEnd(new Marker(new MarkerOptions().position(new LatLng(18.5310, 73.8446))));
        // The Geocoder finds no address here, so the locality and pin code that a dropped marker
        // would otherwise bring are typed by hand.
        type(R.id.locality, "Shivaji Nagar");
        type(R.id.pincode, "411005");
        AppRun.click(root(), "Save address");
        // Waits for the list to show the new locality, which means the save and the list's reload
        // are both done.
        AppRun.waitUntil("the list with the change", () -> shown() instanceof Address && card("Shivaji Nagar") != null);

        JSONObject saved = serverAddress("Flat 12");
        // The stored point is where the marker was dropped, not the device's position.
        assertEquals(18.5310, saved.getDouble("latitude"), 1e-6);
        assertEquals(73.8446, saved.getDouble("longitude"), 1e-6);
        assertEquals("411005", saved.getString("pin_code"));
        assertEquals("Sunrise Society", saved.getString("add_line_2"));
        // The landmark, society and type are kept from the stored address, as the editor sent them
        // unchanged.
        assertEquals("Near Baner Hill Park", saved.getString("landmark"));
        assertEquals("Home", saved.getString("type_of_address"));
    }

    /**
     * The user pans the map editor of Flat 4 (the geocoder here names no place for the new centre)
     * and saves; the address as the stand-in then holds it.
     */
    private JSONObject panFlat4AndSave() throws Exception {
        ((SupportMapFragment) shown().getChildFragmentManager().findFragmentById(R.id.map)).getMapAsync(
                map -> map.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(18.5200, 73.9300), 15)));
        // Drains the looper so the camera move and the editor's reaction to it run before typing.
        shadowOf(Looper.getMainLooper()).idle();
        type(R.id.locality, "Hadapsar");
        AppRun.click(root(), "Save address");
        AppRun.waitUntil("the list with the change", () -> shown() instanceof Address && card("Flat 4") != null);
        // Takes the first of customer 3's addresses as the one just edited.
        return new JSONArray(AppRun.callBackend("GET", "customer_address/?customer_id=3", null)).getJSONObject(0);
    }

    @Test
    public void aMovedAddressKeepsItsMapWording() throws Exception {
        // A third seeded account, whose address under edit carries its own map wording.
        AppRun.signIn("9988776655", "passerby3");
        deviceIsAt(18.5180, 73.9340);
        openManageAddressFromGroceryHome();
        openTheMapEditor("Flat 4");
        // The editor shows the address's stored map wording in this field.
        assertEquals("Amanora Towers, Hadapsar", ((EditText) shown().getView().findViewById(R.id.mapAddress)).getText().toString());

        JSONObject saved = panFlat4AndSave();
        // Panning to a place the Geocoder cannot name keeps the stored wording after the two
        // underscores, while the longitude follows the camera.
        assertEquals("Flat 4__Amanora Towers, Hadapsar", saved.getString("add_line_1"));
        assertEquals(73.9300, saved.getDouble("longitude"), 1e-6);
    }

    @Test
    public void theMapEditorFollowsTheMapWhenTheDevicesPositionIsUnknown() throws Exception {
        AppRun.signIn("9988776655", "passerby3");
        // No device position is set here, so the editor has no fix and the saved longitude can
        // come only from the panned camera.
        openManageAddressFromGroceryHome();
        openTheMapEditor("Flat 4");
        assertEquals(73.9300, panFlat4AndSave().getDouble("longitude"), 1e-6);
    }

    @Test
    public void theMapEditorOfTheHomeDeliveryDrawerGoesBackAndSavesToItsList() throws Exception {
        AppRun.signIn();
        deviceIsAt(18.5204, 73.8567);
        openManageAddressFromTheHomeDeliveryDrawer();
        openTheMapEditor("Flat 12");
        // The editor's back control returns to the list inside the home-delivery frame.
        host.findViewById(R.id.goBackAddresslist).performClick();
        waitForTheList();

        // The editor opens a second time after going back, and this time saves into the
        // home-delivery list.
        openTheMapEditor("Flat 12");
        ((AddressMapEdit) shown()).onMarkerDragEnd(new Marker(new MarkerOptions().position(new LatLng(18.5310, 73.8446))));
        type(R.id.locality, "Shivaji Nagar");
        type(R.id.pincode, "411005");
        AppRun.click(root(), "Save address");
        AppRun.waitUntil("the list with the change", () -> shown() instanceof Address && card("Shivaji Nagar") != null);
        assertEquals(73.8446, serverAddress("Flat 12").getDouble("longitude"), 1e-6);
    }

    @Test
    public void searchingAPlaceOpensThePlaceSearchAndTellsWhenItFails() throws Exception {
        AppRun.signIn();
        deviceIsAt(18.5204, 73.8567);
        openManageAddressFromGroceryHome();
        openTheMap();
        // The search needs the Places library initialised; the wait keeps the click from coming
        // before that.
        AppRun.waitUntil("the places key", Places::isInitialized);

        SearchView search = host.findViewById(R.id.searchLocation);
        // The SearchView's button is looked up by its framework resource name; clicking it starts
        // AutocompleteActivity for a result.
        search.findViewById(search.getContext().getResources().getIdentifier("android:id/search_button", null, null))
                .performClick();
        ShadowActivity.IntentForResult started = shadowOf(host).getNextStartedActivityForResult();
        assertEquals(AutocompleteActivity.class.getName(), started.intent.getComponent().getClassName());

        // The place search looks the name up with the platform's Geocoder, which cannot do so here.
        Activity places = Robolectric.buildActivity(AutocompleteActivity.class, started.intent).setup().get();
        // The place search's query field is the first child of its content view.
        EditText query = (EditText) ((ViewGroup) places.findViewById(android.R.id.content)).getChildAt(0);
        query.setText("Koregaon Park");
        query.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        // Hands the place search's result back to the host as that activity's finish would.
        shadowOf(host).receiveResult(started.intent, shadowOf(places).getResultCode(), shadowOf(places).getResultIntent());

        // The failed lookup is reported in a dialog, and the map stays shown.
        assertEquals("Something Went wrong. Try again later", dialogMessage());
        assertTrue(shown() instanceof AddressMap);
    }

    @Test
    public void addingAnAddressNeedsLocationServicesAndThePermission() throws Exception {
        AppRun.signIn();
        openManageAddressFromAppHome();

        // With both location providers off, Add Address shows a dialog instead of opening the map.
        shadowOf(locationManager()).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        shadowOf(locationManager()).setProviderEnabled(LocationManager.NETWORK_PROVIDER, false);
        AppRun.click(root(), "Add Address");
        assertEquals("Please enable your Location Services to get Offers near your Location", dialogMessage());
        assertTrue(shown() instanceof Address);

        shadowOf(locationManager()).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        // With a provider on but the permission denied, Add Address requests fine location and
        // nothing else.
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        AppRun.click(root(), "Add Address");
        ShadowActivity.PermissionsRequest request = shadowOf(host).getLastRequestedPermission();
        assertArrayEquals(new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, request.requestedPermissions);

        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        // Replays a granted answer to the host's own request code, as the platform would after the
        // user allowed it.
        host.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                new int[]{PackageManager.PERMISSION_GRANTED});
        assertEquals("You can now Add/Edit Address", ShadowToast.getTextOfLatestToast());
        // A wait that holds at once, letting pending main-looper work run once before the frame is
        // checked.
        AppRun.waitUntil("a moment", () -> true);
        // The grant only shows a toast; the list stays, and the user must press Add Address again.
        assertTrue(shown() instanceof Address);
    }

    @Test
    public void theAddressFormNamesTheFirstMissingField() throws Exception {
        AppRun.signIn();
        deviceIsAt(18.5204, 73.8567);
        openManageAddressFromGroceryHome();
        openTheNewAddressForm();

        // The form names one gap per save, in this order: building part, society, pin code, then
        // address type; landmark and locality are not checked.
        saveShows("Please add Building Name / Flat No. / Block No");
        type(R.id.addressInfo, "Flat 7");
        saveShows("Please add Society name");
        type(R.id.road, "Shivaji Nagar Society");
        saveShows("Please add pincode");
        type(R.id.pincode, "411005");
        saveShows("Please select address type");
        assertTrue(shown() instanceof AddressForm);
        // None of the refused saves reached the backend.
        assertNull(serverAddress("Flat 7"));
    }

    @Test
    public void aSaveThatCannotReachTheServerSaysSoOnTheForm() throws Exception {
        AppRun.signIn();
        deviceIsAt(18.5204, 73.8567);
        openManageAddressFromGroceryHome();
        openTheNewAddressForm();
        type(R.id.addressInfo, "Flat 7");
        type(R.id.road, "Shivaji Nagar Society");
        type(R.id.pincode, "411005");
        AppRun.click(root(), "Work");

        // The backend is stopped only after the form is complete, so the save alone fails, and the
        // form stays with its message.
        AppRun.backend().stop();
        saveShows("Could not save address. Please try again");
        assertTrue(shown() instanceof AddressForm);
    }

    @Test
    public void anExpiredSessionOnTheAddressListOpensLogin() throws Exception {
        AppRun.signIn();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        HomeGrocery home = Robolectric.buildActivity(HomeGrocery.class).setup().get();
        host = home;
        frame = R.id.groceryFrame;
        AppRun.waitUntil("the shop list", () -> AppRun.shownTexts(home).contains("Daily Needs Kirana"));
        // The token is replaced after the grocery home has loaded, so only the address request
        // meets the expired session.
        AppRun.prefs().edit().putString("token", "expired").commit();

        AppRun.pickDrawerEntry(home, R.id.navigationViewGrocery, R.id.manageaddress);
        AppRun.waitUntil("the login screen", () -> shadowOf(home).peekNextStartedActivity() != null);

        assertEquals(LoginActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        // Besides starting login, the grocery home finishes itself and the stored token is
        // removed.
        assertTrue(home.isFinishing());
        assertFalse(AppRun.prefs().contains("token"));
    }
}
