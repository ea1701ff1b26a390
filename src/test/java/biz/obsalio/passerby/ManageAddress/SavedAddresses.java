package biz.obsalio.passerby.ManageAddress;

import app.AppRun;

import org.json.JSONObject;

/** The addresses the Manage Address tests save on the backend stand-in before the app opens. */
final class SavedAddresses {

    private SavedAddresses() {
    }

    /** A second address of the seeded customer, at work in Aundh. */
    static void workAddressSavedEarlier() throws Exception {
        AppRun.callBackend("POST", "customer_address/", new JSONObject().put("add_line_1", "Office 4__Aundh Road")
                .put("add_line_2", "Tech Park").put("add_line_3", "").put("landmark", "").put("locality", "Aundh")
                .put("pin_code", "411007").put("type_of_address", "Work").put("latitude", "18.5580")
                .put("longitude", "73.8075").put("foodie_id", "1"));
    }
}
