/*
 * Exercises the older locality addresses inside MedicineApp: tests open the list from its drawer,
 * add or edit an address through the dialog, and read grocery/address from the backend to confirm
 * what was stored. pickLocality waits until the spinner holds the localities loaded from the
 * backend before selecting, because a save without one is refused with a toast. An account with no
 * address sees an alert on opening MedicineApp; accepting it opens AddAddress, which saves the
 * first address and moves on to AppHome. A token the backend rejects opens login and finishes the
 * activity.
 */
package biz.obsalio.passerby.ManageAddress;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;

import androidx.fragment.app.Fragment;

import app.AppRun;
import app.AppStartRunner;

import biz.obsalio.passerby.AppHome;
import biz.obsalio.passerby.R;
import biz.obsalio.passerby.login.LoginActivity;
import biz.obsalio.passerby.medicine.MedicineApp;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * The old locality addresses (grocery/address): the list of the medicine drawer's "Manage
 * Address" with its add and edit dialog, and AddAddress, which the medicine list opens when the
 * customer has none.
 */
@RunWith(AppStartRunner.class)
public class AddressListTest {

    /**
     * Built in openMedicineApp or directly by a test; shown() and row() read it.
     */
    private MedicineApp medicine;

    /**
     * The fragment now in MedicineApp's frame, used to wait for AddAddress.
     */
    private Fragment shown() {
        return medicine.getSupportFragmentManager().findFragmentById(R.id.medicalFrame);
    }

    /** The customer's locality address with this text on the backend stand-in, else null. */
    private static JSONObject serverAddress(String text) throws Exception {
        // Linear scan with exact text equality; the first match is returned, and null means no
        // stored address carries this text.
        JSONArray addresses = serverAddresses();
        for (int i = 0; i < addresses.length(); i++) {
            if (addresses.getJSONObject(i).getString("address").equals(text)) {
                return addresses.getJSONObject(i);
            }
        }
        return null;
    }

    /** The customer's locality addresses as the backend stand-in holds them. */
    private static JSONArray serverAddresses() throws Exception {
        // The raw GET answer parsed as a JSON array, one object per locality address of the
        // signed-in customer.
        return new JSONArray(AppRun.callBackend("GET", "grocery/address", null));
    }

    private void openMedicineApp() {
        medicine = Robolectric.buildActivity(MedicineApp.class).setup().get();
        // The medicine list loads asynchronously; a known shop's name appearing means start-up is
        // done and the drawer can be used.
        AppRun.waitUntil("the medical shops", () -> AppRun.shownTexts(medicine).contains("Baner Medicos"));
    }

    private void openTheListFromTheMedicineDrawer() throws Exception {
        AppRun.signIn();
        openMedicineApp();
        // Picks the drawer's Manage Address entry, then waits for the seeded address row and any
        // remaining answers before a test acts on the list.
        AppRun.pickDrawerEntry(medicine, R.id.navigationViewMedical, R.id.manageaddress);
        AppRun.waitUntil("the address list", () -> row("Flat 12, Sunrise Apartments, Baner Road") != null);
        AppRun.waitForAnswers();
    }

    /** The row of the address list that shows exactly this text, else null. */
    private View row(String text) {
        // Delegates to AppRun.row on the saved-address list view.
        return AppRun.row(medicine.findViewById(R.id.getSavedAddress), text);
    }

    /** Waits until the shown spinner holds the served localities, then picks one by name. */
    private static void pickLocality(View form, String name) {
        Spinner spinner = form.findViewById(R.id.spinner);
        // The localities arrive from the backend, and three of them are served; until then the
        // spinner is empty or partial and a selection would not stick.
        AppRun.waitUntil("the localities", () -> spinner.getCount() == 3);
        // Sets every position whose text equals the name; if none does, the selection never
        // becomes that name and the wait below is never satisfied.
        for (int i = 0; i < spinner.getCount(); i++) {
            if (spinner.getItemAtPosition(i).toString().equals(name)) {
                spinner.setSelection(i);
            }
        }
        AppRun.waitUntil("the locality picked", () -> spinner.getSelectedItem() != null
                && name.equals(spinner.getSelectedItem().toString()));
    }

    @Test
    public void theMedicineDrawerListsTheLocalityAddresses() throws Exception {
        openTheListFromTheMedicineDrawer();

        View home = row("Flat 12, Sunrise Apartments, Baner Road");
        assertNotNull(AppRun.find(home, "Home |"));
        assertNotNull(AppRun.find(home, "Baner"));
        assertNotNull(AppRun.find(home, "411045"));
        assertFalse(medicine.findViewById(R.id.noAddressFound).isShown());
    }

    @Test
    public void addingALocalityAddressSavesItAndListsIt() throws Exception {
        openTheListFromTheMedicineDrawer();

        // Clicks the view showing "Add address", which opens the form dialog; the latest dialog is
        // that form.
        AppRun.click(medicine.getWindow().getDecorView(), "Add address");
        Dialog dialog = ShadowDialog.getLatestDialog();
        View form = dialog.getWindow().getDecorView();
        ((EditText) form.findViewById(R.id.address)).setText("House 3, Aundh Main Road");
        ((EditText) form.findViewById(R.id.pincode)).setText("411007");
        pickLocality(form, "Aundh");
        // The address type is chosen by clicking the control showing its label, here Work.
        AppRun.click(form, "Work");
        AppRun.click(form, "Save");
        AppRun.waitUntil("the new row", () -> row("House 3, Aundh Main Road") != null);

        assertEquals("Address added successfully", ShadowToast.getTextOfLatestToast());
        // A successful save closes the dialog as well as adding the row.
        assertFalse(dialog.isShowing());
        assertNotNull(AppRun.find(row("House 3, Aundh Main Road"), "Aundh"));
        JSONObject saved = serverAddress("House 3, Aundh Main Road");
        // The backend stores the spinner's locality, the clicked type and the typed pin code under
        // these keys.
        assertEquals("Aundh", saved.getString("locality"));
        assertEquals("Work", saved.getString("type"));
        assertEquals("411007", saved.getString("pin_code"));
    }

    @Test
    public void editingALocalityAddressSavesTheChange() throws Exception {
        openTheListFromTheMedicineDrawer();

        // The row's action control opens the same dialog, filled with the address's saved text.
        row("Flat 12, Sunrise Apartments, Baner Road").findViewById(R.id.actionOnAddress).performClick();
        View form = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        EditText address = form.findViewById(R.id.address);
        assertEquals("Flat 12, Sunrise Apartments, Baner Road", address.getText().toString());
        Spinner localities = form.findViewById(R.id.spinner);
        // The saved locality is selected only after the localities arrive, so the test waits
        // before saving to avoid the missing-locality refusal.
        AppRun.waitUntil("the saved locality", () -> localities.getSelectedItem() != null
                && "Baner".equals(localities.getSelectedItem().toString()));
        address.setText("Flat 14, Sunrise Apartments, Baner Road");
        AppRun.click(form, "Save");
        AppRun.waitUntil("the changed row", () -> row("Flat 14, Sunrise Apartments, Baner Road") != null);

        assertEquals("Address Modified successfully", ShadowToast.getTextOfLatestToast());
        JSONObject saved = serverAddress("Flat 14, Sunrise Apartments, Baner Road");
        assertEquals("Baner", saved.getString("locality"));
        // The type is kept from the saved address, since the edit did not click one.
        assertEquals("Home", saved.getString("type"));
        // The edit replaces the address instead of adding one: the old text no longer appears on
        // the backend.
        assertNull(serverAddress("Flat 12, Sunrise Apartments, Baner Road"));
    }

    @Test
    public void anExpiredSessionOnTheLocalityAddressesOpensLogin() throws Exception {
        AppRun.signIn();
        openMedicineApp();
        // The token is replaced only after MedicineApp has loaded with a valid session, so just
        // the address request meets the expired one.
        AppRun.prefs().edit().putString("token", "expired").commit();
        AppRun.pickDrawerEntry(medicine, R.id.navigationViewMedical, R.id.manageaddress);
        AppRun.waitUntil("the login screen", () -> shadowOf(medicine).peekNextStartedActivity() != null);

        assertEquals(LoginActivity.class.getName(), shadowOf(medicine).getNextStartedActivity().getComponent().getClassName());
        // Besides starting login, the activity finishes itself and the stored token is removed.
        assertTrue(medicine.isFinishing());
        assertFalse(AppRun.prefs().contains("token"));
    }

    @Test
    public void addAddressSavesTheFirstAddressAndOpensTheAppHome() throws Exception {
        // An account with no locality address, for which MedicineApp asks for one on start.
        AppRun.signIn("9123456780", "passerby2");
        medicine = Robolectric.buildActivity(MedicineApp.class).setup().get();
        AppRun.waitUntil("the no-address alert", () -> AppRun.dialogTexts().contains("don't have any delivery address"));
        // Accepting the alert leads to the AddAddress fragment in MedicineApp's frame.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppRun.waitUntil("the address form", () -> shown() instanceof AddAddress);

        // AddAddress is a fragment, not a dialog, so its fields are found under its own view.
        View form = shown().getView();
        ((EditText) form.findViewById(R.id.address)).setText("House 3, Hadapsar Road");
        ((EditText) form.findViewById(R.id.pincode)).setText("411028");
        pickLocality(form, "Hadapsar");
        AppRun.click(form, "Other");
        AppRun.click(form, "Save");
        AppRun.waitUntil("the next screen", () -> shadowOf(medicine).peekNextStartedActivity() != null);

        assertEquals("Address added successfully", ShadowToast.getTextOfLatestToast());
        // After the first address is saved, MedicineApp starts AppHome and finishes itself.
        assertEquals(AppHome.class.getName(), shadowOf(medicine).getNextStartedActivity().getComponent().getClassName());
        assertTrue(medicine.isFinishing());
        JSONArray onServer = serverAddresses();
        // Exactly one address exists on the backend, so the save did not create duplicates.
        assertEquals(1, onServer.length());
        assertEquals("House 3, Hadapsar Road", onServer.getJSONObject(0).getString("address"));
        assertEquals("Hadapsar", onServer.getJSONObject(0).getString("locality"));
        assertEquals("Other", onServer.getJSONObject(0).getString("type"));
    }

    @Test
    public void savingBeforeTheLocalitiesArriveAsksForALocalityAndThenSaves() throws Exception {
        openTheListFromTheMedicineDrawer();

        AppRun.click(medicine.getWindow().getDecorView(), "Add address");
        View form = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        ((EditText) form.findViewById(R.id.address)).setText("House 3, Aundh Main Road");
        ((EditText) form.findViewById(R.id.pincode)).setText("411007");
        // Saving before any locality is picked is refused with a toast, and the dialog stays open
        // with the typed text.
        AppRun.click(form, "Save");
        assertEquals("Can't Add Address without Locality", ShadowToast.getTextOfLatestToast());

        // The same dialog then completes the save once a locality is picked and a type is clicked.
        pickLocality(form, "Aundh");
        AppRun.click(form, "Work");
        AppRun.click(form, "Save");
        AppRun.waitUntil("the new row", () -> row("House 3, Aundh Main Road") != null);
        assertEquals("Aundh", serverAddress("House 3, Aundh Main Road").getString("locality"));
    }
}
