/*
 * Checks the local store that the cart and address screens use. Cart items are kept per shop and
 * per address label. Map addresses are replaced by id, and exactly one is primary. Last-update
 * times are kept separately for each business type.
 */
package database;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import app.AppStartRunner;

import biz.obsalio.passerby.commonmodel.MapAddressEntry;
import biz.obsalio.passerby.restaurant.modelrestaurant.MenuEntry;

import java.util.ArrayList;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

/** The local cart and address rules that the order and address screens rest on. */
@RunWith(AppStartRunner.class)
public class DatabaseHelperTest {

    /**
     * JUnit makes a new instance for each test method, so each test builds its own helper.
     */
    private final DatabaseHelper db = new DatabaseHelper(RuntimeEnvironment.getApplication());

    /**
     * Every item is in shop1; the quantity, rate and discount are passed as strings, as the entry
     * stores them.
     */
    private static MenuEntry item(String id, String quantity, String rate, String discount) {
        MenuEntry entry = new MenuEntry();
        entry.setMenu_id(id);
        entry.setMenuName("item " + id);
        entry.setMenudescription("");
        entry.setMenuRate(rate);
        entry.setQuantity(quantity);
        entry.setMrestid("shop1");
        entry.setMrestName("Shop");
        entry.setItem_discount(discount);
        return entry;
    }

    @Test
    public void cartIsKeptPerShopAndAddress() {
        // Three items for home (quantities 2, 1 and 0) and item 1 again for work with quantity 5.
        db.addItem(item("1", "2", "120", "99"), "home");
        db.addItem(item("2", "1", "40", "0.0"), "home");
        db.addItem(item("3", "0", "10", "0.0"), "home");
        db.addItem(item("1", "5", "120", "99"), "work");

        ArrayList<MenuEntry> home = db.getFoodiecart("shop1", "home");
        // Only two of the three home items come back: the one added with quantity 0 is not listed.
        assertEquals(2, home.size());
        // Item 1 was added with rate 120 and discount 99 and reads back with rate 99, while item 2
        // with discount 0.0 keeps its rate of 40; the order matches the order they were added in.
        assertEquals("99", home.get(0).getMenuRate());
        assertEquals("40", home.get(1).getMenuRate());

        // Changes item 1 for home only: home reads 3, work still reads 5, and an item never added
        // reads "0".
        db.updateItem("1", "3", "home");
        assertEquals("3", db.getQuantity("1", "home"));
        assertEquals("5", db.getQuantity("1", "work"));
        assertEquals("0", db.getQuantity("9", "home"));

        // Clears shop1's cart for home and leaves the work cart, which still has item 1.
        db.deletItemFromActiveDraft("shop1", "home");
        assertTrue(db.getFoodiecart("shop1", "home").isEmpty());
        assertEquals(1, db.getFoodiecart("shop1", "work").size());
    }

    private static JSONObject address(String id, String line, String primary) throws Exception {
        return new JSONObject().put("id", id).put("add_line_1", line).put("add_line_2", "Baner")
                .put("add_line_3", "").put("locality", "Baner").put("landmark", "").put("pin_code", "411045")
                .put("type_of_address", "Home").put("latitude", "18.56").put("longitude", "73.78")
                .put("is_primary", primary);
    }

    @Test
    public void mapAddressesAreStoredByIdAndOneIsPrimary() throws Exception {
        // The line is stored without its "__" and everything after it, as the check on "Flat 1"
        // shows.
        db.addMapsAddress(address("7", "Flat 1__x", "true"));
        db.addMapsAddress(address("8", "Flat 2", "false"));
        // The same id 8 replaces the earlier row, so the count stays at 2 and the line becomes
        // "Flat 2B".
        db.addMapsAddress(address("8", "Flat 2B", "false"));

        assertEquals(2, db.checkMapAddressAvailable());
        MapAddressEntry primary = db.getMapAddressInfo();
        assertEquals("7", primary.getId());
        assertEquals("Flat 1", primary.getAddress_line1());

        // Address 7 was primary; afterwards getMapAddressInfo returns 8, so one address is primary
        // at a time.
        db.makeMapAddressPrimary("8");
        primary = db.getMapAddressInfo();
        assertEquals("8", primary.getId());
        assertEquals("Flat 2B", primary.getAddress_line1());
    }

    @Test
    public void refreshingOneBusinessTypeKeepsTheOtherTypesCacheTime() {
        // The second GROCERY call for id 1 replaces the first time, while the RESTAURANT time for
        // the same id stays as it was.
        db.fill_updatedtime("GROCERY", "1", "2024-01-06T12:00:00");
        db.fill_updatedtime("RESTAURANT", "1", "2024-01-06T13:00:00");
        db.fill_updatedtime("GROCERY", "1", "2024-01-07T12:00:00");

        assertEquals("2024-01-07T12:00:00", db.getlastUpdated("1", "GROCERY"));
        assertEquals("2024-01-06T13:00:00", db.getlastUpdated("1", "RESTAURANT"));
    }
}
