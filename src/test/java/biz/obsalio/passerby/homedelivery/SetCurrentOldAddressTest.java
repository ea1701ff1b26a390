/*
 * Checks, through the medicine activity, the fragment its "Change" link opens for choosing among
 * the saved addresses or adding one. Each test signs in, builds MedicineApp, waits for the shop
 * list, taps "Change" and waits for SetCurrentOldAddress in the medical frame. Results are checked
 * on screen and also by reading the addresses back from the backend with AppRun.callBackend. The
 * last test taps "Add Address" before the localities have answered, so its spinner fills only
 * after the dialog is already open.
 */
package biz.obsalio.passerby.homedelivery;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import app.AppRun;
import app.AppStartRunner;

import biz.obsalio.passerby.R;
import biz.obsalio.passerby.medicine.MedicalList;
import biz.obsalio.passerby.medicine.MedicineApp;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The medicine list's "Change": picking the delivery address among the locality addresses, or adding one. */
@RunWith(AppStartRunner.class)
public class SetCurrentOldAddressTest {

    /**
     * The activity under test, built fresh by each test before shown() is used.
     */
    private MedicineApp medicine;

    /**
     * The fragment in the medical frame, or null before one is committed.
     */
    private Fragment shown() {
        return medicine.getSupportFragmentManager().findFragmentById(R.id.medicalFrame);
    }

    private void openThePickerFromTheMedicineList() {
        medicine = Robolectric.buildActivity(MedicineApp.class).setup().get();
        // Waiting for a shop name ensures the list has loaded, so its "Change" link can be tapped.
        AppRun.waitUntil("the medical shops", () -> AppRun.shownTexts(medicine).contains("Baner Medicos"));
        AppRun.click(medicine.getWindow().getDecorView(), "Change");
        AppRun.waitUntil("the saved addresses", () -> shown() instanceof SetCurrentOldAddress
                && AppRun.shownTexts(medicine).contains("Flat 12, Sunrise Apartments, Baner Road"));
    }

    @Test
    public void choosingAnotherAddressShowsTheShopsThere() throws Exception {
        AppRun.signIn();
        // Adds a second address by locality id straight through the backend before the activity
        // opens, so the picker has an address besides the current one to choose.
        AppRun.callBackend("POST", "grocery/address/", new JSONObject().put("address", "Office 4, Aundh Road")
                .put("locality", "2").put("type", "Work").put("pin_code", "411007"));
        openThePickerFromTheMedicineList();

        AppRun.click(medicine.getWindow().getDecorView(), "Office 4, Aundh Road");
        // The filter text naming the new locality shows the list was reloaded for the chosen
        // address, not left as it was.
        AppRun.waitUntil("the medicine list at Aundh", () -> shown() instanceof MedicalList
                && "Aundh".contentEquals(((TextView) medicine.findViewById(R.id.filterTxt)).getText()));
    }

    @Test
    public void addingAnAddressInThePickerSavesItAsTheDefault() throws Exception {
        AppRun.signIn();
        openThePickerFromTheMedicineList();
        // Lets every pending answer arrive, so the localities are in before the dialog opens; the
        // last test reverses this order.
        AppRun.waitForAnswers();

        AppRun.click(medicine.getWindow().getDecorView(), "Add Address");
        Dialog dialog = ShadowDialog.getLatestDialog();
        View form = dialog.getWindow().getDecorView();
        ((EditText) form.findViewById(R.id.address)).setText("House 3, Hadapsar Road");
        ((EditText) form.findViewById(R.id.pincode)).setText("411028");
        Spinner localities = form.findViewById(R.id.spinner);
        // The spinner fills from an answer; the test waits for three entries before picking index
        // 2, the third, which it expects to be Hadapsar.
        AppRun.waitUntil("the localities", () -> localities.getCount() == 3);
        localities.setSelection(2);
        // Reading back the selected item confirms the selection took on the filled adapter.
        AppRun.waitUntil("Hadapsar picked", () -> "Hadapsar".equals(localities.getSelectedItem().toString()));
        // "Other" is the address type, which the list then shows ahead of "|".
        AppRun.click(form, "Other");
        AppRun.click(form, "Save");
        AppRun.waitUntil("the new address", () -> AppRun.shownTexts(medicine).contains("House 3, Hadapsar Road"));

        assertEquals("Address added successfully", ShadowToast.getTextOfLatestToast());
        String shown = AppRun.shownTexts(medicine);
        // The row lists type, "Default", address, locality and pin code on separate lines; passing
        // the screen text as the message prints all of it on failure.
        assertTrue(shown, shown.contains("Other |\nDefault\nHouse 3, Hadapsar Road\nHadapsar\n411028"));
        JSONArray onServer = new JSONArray(AppRun.callBackend("GET", "grocery/address", null));
        // The newly saved address is expected to be last in the server's list.
        JSONObject saved = onServer.getJSONObject(onServer.length() - 1);
        assertEquals("House 3, Hadapsar Road", saved.getString("address"));
        assertEquals("Hadapsar", saved.getString("locality"));
    }

    @Test
    public void theAddDialogOpenedBeforeTheLocalitiesArriveListsThemAndSaves() throws Exception {
        AppRun.signIn();
        medicine = Robolectric.buildActivity(MedicineApp.class).setup().get();
        AppRun.waitUntil("the medical shops", () -> AppRun.shownTexts(medicine).contains("Baner Medicos"));
        AppRun.click(medicine.getWindow().getDecorView(), "Change");
        // the picker asks for the localities as it opens, and the dialog opens before they arrive
        medicine.getSupportFragmentManager().executePendingTransactions();
        AppRun.click(medicine.getWindow().getDecorView(), "Add Address");

        View form = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        ((EditText) form.findViewById(R.id.address)).setText("House 3, Hadapsar Road");
        ((EditText) form.findViewById(R.id.pincode)).setText("411028");
        Spinner localities = form.findViewById(R.id.spinner);
        // The localities arrive after the dialog opened, and the spinner must still reach its
        // three entries.
        AppRun.waitUntil("the localities", () -> localities.getCount() == 3);
        localities.setSelection(2);
        AppRun.waitUntil("Hadapsar picked", () -> "Hadapsar".equals(localities.getSelectedItem().toString()));
        AppRun.click(form, "Other");
        AppRun.click(form, "Save");
        AppRun.waitUntil("the new address", () -> AppRun.shownTexts(medicine).contains("House 3, Hadapsar Road"));

        assertEquals("Address added successfully", ShadowToast.getTextOfLatestToast());
        JSONArray onServer = new JSONArray(AppRun.callBackend("GET", "grocery/address", null));
        assertEquals("Hadapsar", onServer.getJSONObject(onServer.length() - 1).getString("locality"));
    }
}
