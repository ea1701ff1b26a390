/*
 * Shows the saved cart for one business, lets the user change quantities, and moves on to checkout
 * or back to the shop's tab. At creation it loads the cart rows and that shop's minimum and
 * maximum bill for the current address from the local database. It hands the same menuEntries list
 * to MedicalDraftAdapter, whose plus and minus taps edit that list and the database. Each tap is
 * followed by setCount_total, which recomputes cart_total from the database, and then
 * checkBillConditionsMD, which reads cart_total. checkBillConditionsMD also decides whether the
 * order bar can open checkout.
 */
package biz.obsalio.passerby.medicine;

import android.app.AlertDialog;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import biz.obsalio.passerby.R;
import biz.obsalio.passerby.medicine.medicineadapter.MedicalDraftAdapter;
import biz.obsalio.passerby.restaurant.modelrestaurant.MenuEntry;

import database.DatabaseHelper;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import utils.AlertClass;
import utils.NetworkStatus;

import static android.content.Context.MODE_PRIVATE;

public class MedicineDraft extends Fragment {
    //recyclerview, Adapter and Utils
    RecyclerView hdDraft;
    LinearLayoutManager linearLayoutManager;
    ConstraintLayout hdorder;
    TextView itemsTotal, priceTotal, minBillWarningText;
    FragmentManager fm;
    FragmentTransaction ft;
    String token;
    String restaurant;
    /**
     * Shared by both tap callbacks; holds the quantity computed for the most recent tap.
     */
    int count;

    DatabaseHelper db;
    MedicalDraftAdapter adapter;
    AlertDialog alertDialog;
    AlertClass alertClass = new AlertClass();
    ArrayList<MenuEntry> menuEntries = new ArrayList<>();
    /**
     * cart_total is written only by setCount_total and read by checkBillConditionsMD. The limits
     * are loaded once in onCreateView, and a limit of 0 means that side is not enforced.
     */
    float cart_total, maxBillAmount, minBillAmount;
    SharedPreferences prefs;
    List<String> dummy_menu_list = null;
    //Toast
    Toast billMessage;
    View customToastlayout;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.medicine_draft, container, false);
        alertDialog = new AlertDialog.Builder(getActivity()).create();
        db = new DatabaseHelper(getActivity());
        prefs = getActivity().getSharedPreferences("myPrefs", MODE_PRIVATE);
        token = prefs.getString("token", "");
        itemsTotal = v.findViewById(R.id.totItems);
        priceTotal = v.findViewById(R.id.totPrice);

        hdDraft = v.findViewById(R.id.draftMedicalItemsList);
        hdDraft.setHasFixedSize(true);
        linearLayoutManager = new LinearLayoutManager(getActivity());
        hdDraft.setLayoutManager(linearLayoutManager);
        hdorder = v.findViewById(R.id.medicalorder);

        String CheckConnection = NetworkStatus.checkConnection(getActivity());
        //get intent arguments
        if (getArguments() != null) {
            // With no arguments, restaurant stays null and is passed as null to the database calls
            // below.
            restaurant = getArguments().getString("business_id", "");
        }
        //custom Toast
        getLayoutInflater();
        customToastlayout = inflater.inflate(R.layout.custom_toast_minbill, v.findViewById(R.id.minbillparent));
        minBillWarningText = customToastlayout.findViewById(R.id.minbillwarning);
        billMessage = new Toast(getActivity().getApplicationContext());
        billMessage.setGravity(Gravity.CENTER_VERTICAL, 0, 0);

        // When offline, the cart is never loaded and menuEntries stays empty, so the order bar
        // below does nothing.
        if (CheckConnection.equals("true")) {

            menuEntries = db.getFoodiecart(restaurant, "");
            // The shop's limits as cached by the store list for the current address.
            String addressId = db.getAddressInfo().getAddressId();
            minBillAmount = (float) db.getMinBillForBusiness_wrtAddress(restaurant, addressId);
            maxBillAmount = (float) db.getMaxBillForBusiness_wrtAddress(restaurant, addressId);
            // setCount_total must run before checkBillConditionsMD because the check compares the
            // limits against cart_total.
            setData();
            setCount_total();
            checkBillConditionsMD();
        } else {
            alertClass.noInternetAlert(getActivity());
        }


        // Checkout is only attempted with a non-empty cart; checkBillConditionsMD still decides
        // whether it goes ahead.
        hdorder.setOnClickListener(view -> {
            if (!menuEntries.isEmpty()) {
                goToChecout();
            }
        });

        return v;
    }

    /**
     * Totals come from a fresh database read rather than menuEntries, so the text reflects what
     * the taps last wrote. For rows with quantity "2" at rate "45.5" and "1" at "10", the price is
     * 2×45.5 + 1×10 = 101 and the item count is 3.
     */
    private void setCount_total() {
        int total_items = 0;
        ArrayList<MenuEntry> cartList = db.getFoodiecart(restaurant, "");


        float total_price = 0f;
        for (int i = 0; i < cartList.size(); i++) {
            String qty = cartList.get(i).getQuantity();
            String rate = cartList.get(i).getMenuRate();


            total_price = total_price + (Float.parseFloat(qty) * Float.parseFloat(rate));
            total_items = (int) (total_items + Float.parseFloat(qty));
        }
        cart_total = total_price;
        itemsTotal.setText(String.valueOf(total_items) + " Items in cart");
        // Always two decimals after the rupee sign, e.g. 101 shows as "Total ₹101.00".
        priceTotal.setText("Total \u20B9" + String.format("%.2f", total_price));

    }


    /**
     * The adapter receives menuEntries itself, so edits to that list followed by
     * notifyDataSetChanged show up in the rows.
     */
    private void setData() {
        adapter = new MedicalDraftAdapter(getActivity().getApplicationContext(), menuEntries);
        hdDraft.setAdapter(adapter);
        adapter.OnItemClickListener(new MedicalDraftAdapter.OnItemClick() {
            @Override
            public void addclick(int position) {
                count = Integer.parseInt(menuEntries.get(position).getQuantity());
                count++;

                // A quantity of 0 plus one lands here; from 1000 a tap gives 1001, which matches
                // neither branch, so nothing is stored and the quantity stays at 1000.
                if (count == 1) {

                    menuEntries.get(position).setQuantity(String.valueOf(count));
                } else if (count > 1 && count <= 1000) {

                    menuEntries.get(position).setQuantity(String.valueOf(count));
                    db.updateItem(menuEntries.get(position).getMenu_id(), String.valueOf(count), "");
                }

                adapter.notifyDataSetChanged();
                setCount_total();
                checkBillConditionsMD();

            }

            @Override
            public void subclick(int position) {


                count = Integer.parseInt(menuEntries.get(position).getQuantity());
                count--;

                // Removing the last unit deletes the row from the database and the list; if the
                // list is now empty, the shop's tab replaces this fragment.
                if (count == 0) {
                    menuEntries.get(position).setQuantity(String.valueOf(count));
                    db.deletItem(menuEntries.get(position).getMenu_id());
                    menuEntries.remove(position);
                    checkIfListEmpty();
                } else if (count > 0 && count <= 1000) {


                    menuEntries.get(position).setQuantity(String.valueOf(count));
                    db.updateItem(menuEntries.get(position).getMenu_id(), String.valueOf(count), "");
                }

                // These refreshes also run after a removal, so totals and the bill check are
                // redone on the shorter list.
                adapter.notifyDataSetChanged();
                setCount_total();
                checkBillConditionsMD();
            }
        });
    }

    /**
     * Proceeds only when checkBillConditionsMD passes. It sends a JSON string shaped as
     * {"menu":[{"itemid":id,"quantity":qty},…],"medicine_id":business}, with quantities kept as
     * strings, to CheckoutMedicalOrder. dummy_menu_list is rebuilt on each call with the ids that
     * were sent.
     */
    private void goToChecout() {
        if (checkBillConditionsMD()) {

            JSONObject foodiepost = new JSONObject();
            dummy_menu_list = new ArrayList<>();
            try {
                JSONArray jsonArray = new JSONArray();
                for (int i = 0; i < menuEntries.size(); i++) {
                    JSONObject menus = new JSONObject();
                    dummy_menu_list.add(menuEntries.get(i).getMenu_id());
                    try {
                        menus.put("itemid", menuEntries.get(i).getMenu_id());
                        menus.put("quantity", menuEntries.get(i).getQuantity());

                        jsonArray.put(menus);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                foodiepost.put("menu", jsonArray);
                foodiepost.put("medicine_id", restaurant);

            } catch (JSONException e) {
                e.printStackTrace();
            }
            Bundle bl = new Bundle();
            bl.putString("orderdata", foodiepost.toString());
            bl.putString("business_id", restaurant);
            CheckoutMedicalOrder co = new CheckoutMedicalOrder();
            co.setArguments(bl);
            // The checkout fragment replaces this one in medicalFrame with no back-stack entry.
            fm = getFragmentManager();
            ft = fm.beginTransaction();
            ft.replace(R.id.medicalFrame, co);
            ft.commit();

        }
    }


    /**
     * Runs after a removal. An empty cart sends the user back to MedicalTabView for the same shop,
     * with the name read from the "medicalName" preference.
     */
    private void checkIfListEmpty() {
        if (menuEntries != null && menuEntries.size() == 0) {
            String mName = prefs.getString("medicalName", "");
            MedicalTabView mtv = new MedicalTabView();
            Bundle medical_bundle = new Bundle();
            medical_bundle.putString("medicalId", restaurant);
            medical_bundle.putString("medicalName", mName);

            mtv.setArguments(medical_bundle);
            fm = getFragmentManager();
            ft = fm.beginTransaction();
            ft.replace(R.id.medicalFrame, mtv);
            ft.commit();

        }
    }

    /**
     * Colors the order bar (darkPink when orderable, buttonUncheck when not) and returns whether
     * an order may be placed. The warning toast appears on every failing call, including after
     * each tap. Example: with min 100 and max 500, a total of 80 shows "Minimum Bill Rs.100.0
     * required to place Order", 300 passes, and 600 shows the maximum warning.
     */
    private boolean checkBillConditionsMD() {

        boolean billstatus = false;
        if (minBillAmount == 0 && maxBillAmount == 0) {
            billstatus = true;

            hdorder.setBackgroundColor(getResources().getColor(R.color.darkPink));
        } else if (minBillAmount == 0) {

            // Only the maximum applies here, and a total equal to it still passes.
            if (cart_total == maxBillAmount) {

                billstatus = true;

                hdorder.setBackgroundColor(getResources().getColor(R.color.darkPink));
            } else if (cart_total > maxBillAmount) {

                billstatus = false;

                hdorder.setBackgroundColor(getResources().getColor(R.color.buttonUncheck));
                minBillWarningText.setText("Maximum Bill limit is Rs." + maxBillAmount + " to place Order");
                billMessage.setView(customToastlayout);
                billMessage.show();

            } else {

                billstatus = true;

                hdorder.setBackgroundColor(getResources().getColor(R.color.darkPink));
            }
        } else if (maxBillAmount == 0) {

            // Only the minimum applies here, and a total equal to it still passes.
            if (cart_total == minBillAmount) {
                billstatus = true;

                hdorder.setBackgroundColor(getResources().getColor(R.color.darkPink));
            } else if (cart_total < minBillAmount) {
                hdorder.setBackgroundColor(getResources().getColor(R.color.buttonUncheck));
                billstatus = false;

                minBillWarningText.setText("Minimum Bill Rs." + minBillAmount + " required to place Order");
                billMessage.setView(customToastlayout);
                billMessage.show();

            } else {
                billstatus = true;

                hdorder.setBackgroundColor(getResources().getColor(R.color.darkPink));
            }
        } else {
            // Both limits set: below min fails; anything from min to max inclusive passes.
            if (cart_total < minBillAmount) {


                hdorder.setBackgroundColor(getResources().getColor(R.color.buttonUncheck));
                billstatus = false;

                minBillWarningText.setText("Minimum Bill Rs." + minBillAmount + " required to place Order");
                billMessage.setView(customToastlayout);
                billMessage.show();


            } else if (cart_total == minBillAmount) {


                billstatus = true;

                hdorder.setBackgroundColor(getResources().getColor(R.color.darkPink));


            } else if (cart_total == maxBillAmount) {

                billstatus = true;

                hdorder.setBackgroundColor(getResources().getColor(R.color.darkPink));
            } else if (cart_total >= minBillAmount && cart_total <= maxBillAmount) {

                billstatus = true;

                hdorder.setBackgroundColor(getResources().getColor(R.color.darkPink));
            } else if (cart_total >= minBillAmount && cart_total >= maxBillAmount) {
                billstatus = false;

                hdorder.setBackgroundColor(getResources().getColor(R.color.buttonUncheck));
                minBillWarningText.setText("Maximum Bill limit is Rs." + maxBillAmount + " to place Order");
                billMessage.setView(customToastlayout);
                billMessage.show();

            }
        }
        return billstatus;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancelling keeps a pending bill warning from staying on screen after the fragment is
        // destroyed.
        if (billMessage != null) {
            billMessage.cancel();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Same cancel when the view goes away, since the toast is tied to this view's lifetime.
        if (billMessage != null) {
            billMessage.cancel();
        }
    }
}
