/*
 * Shows the items of an already placed grocery order, lets the user raise or lower each quantity,
 * and posts the changed list back to the server. onCreateView reads the order id, shop ids and
 * current total from the fragment arguments, fetches the order lines over the network, and loads
 * the shop's minimum and maximum bill from the local database. Two lists share the same entry
 * objects: tempMenuEntries backs the on-screen adapter and loses items the user removes, while
 * menuEntries keeps every fetched item, so a removed item is still posted with quantity zero. Each
 * quantity change moves cartTotal and rechecks the bill limits, and the same check gates the post;
 * a 200 reply switches the frame to MyGroceryOrders.
 */
package biz.obsalio.passerby.grocery;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.AppController;

import biz.obsalio.passerby.R;
import biz.obsalio.passerby.commonmodel.MapAddressEntry;
import biz.obsalio.passerby.grocery.groceryadapter.GroceryDraftAdapter;
import biz.obsalio.passerby.restaurant.modelrestaurant.MenuEntry;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonArrayRequest;
import com.android.volley.toolbox.JsonObjectRequest;

import database.DatabaseHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import utils.AlertClass;
import utils.ApiUrls;
import utils.NetworkStatus;

public class EditOrderItems extends Fragment {
    private RecyclerView editCurrentOrder;
    private CardView editOrderPost;
    private CardView addMore;
    /**
     * Set from the "order_id" argument; used as the query value of the detail GET, as "order_id"
     * in the edit POST, and handed on as "orderId" when the user adds more items.
     */
    private String currentOrderId;
    private TextView vendorName;
    private TextView addressType;
    private TextView deliveryAddress;
    private TextView totalItems;
    private TextView totalModifiedPrice;
    private ConstraintLayout modifyOrder;
    private TextView minBillWarningText;
    /**
     * HTTP status of the latest edit reply, written on Volley's worker thread inside
     * parseNetworkResponse.
     */
    private int editOrderSuccess;
    /**
     * One inflated toast layout is reused for every bill warning; only the text of
     * minBillWarningText changes, so minimum and maximum messages share the same toast.
     */
    private View customToastlayout;
    private Toast billMessage;

    /**
     * Starts from the "orderTotal" argument rather than from the fetched lines, then moves by
     * exactly one item rate per plus or minus tap.
     */
    private float cartTotal;
    private String token;
    private String groceryName;
    private String groceryId;
    private String shopAddressId;
    private FragmentTransaction ft;
    private FragmentManager fm;
    private DatabaseHelper db;
    private SharedPreferences prefs;
    private AlertClass alertClass = new AlertClass();
    /**
     * Holds every fetched item, including those removed on screen (left at quantity "0"); this is
     * the list serialised by the post.
     */
    private ArrayList<MenuEntry> menuEntries = new ArrayList<>();
    /**
     * Backs the adapter, so its positions are the on-screen positions; removed items are dropped
     * from it.
     */
    private ArrayList<MenuEntry> tempMenuEntries = new ArrayList<>();
    private MapAddressEntry getAddressInfo;
    /**
     * A limit of 0.0 means that side is not checked by checkBillConditionsGR.
     */
    private double minBillAmount = 0.0;
    private double maxBillAmount = 0.0;


    public EditOrderItems() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View rootview = inflater.inflate(R.layout.edit_order_items, container, false);
        // Token saved under "token" in "myPrefs"; if absent the empty string is used and both
        // requests send just "JWT " as the Authorization header.
        prefs = getActivity().getSharedPreferences("myPrefs", Context.MODE_PRIVATE);
        token = prefs.getString("token", "");
        getLayoutInflater();
        customToastlayout = inflater.inflate(R.layout.custom_toast_minbill, (ViewGroup) rootview.findViewById(R.id.minbillparent));
        minBillWarningText = (TextView) customToastlayout.findViewById(R.id.minbillwarning);
        // Built from the application context; its view is only set in checkBillConditionsGR, right
        // before each show.
        billMessage = new Toast(getActivity().getApplicationContext());
        billMessage.setGravity(Gravity.CENTER_VERTICAL, 0, 0);

        vendorName = (TextView) rootview.findViewById(R.id.vendorName);
        addressType = (TextView) rootview.findViewById(R.id.deliveryTo);
        deliveryAddress = (TextView) rootview.findViewById(R.id.deliveryAddress);
        addMore = (CardView) rootview.findViewById(R.id.addMoreItemsDone);
        modifyOrder = (ConstraintLayout) rootview.findViewById(R.id.order);
        editCurrentOrder = (RecyclerView) rootview.findViewById(R.id.currentOrder);
        editOrderPost = (CardView) rootview.findViewById(R.id.editOrderDone);
        totalItems = (TextView) rootview.findViewById(R.id.totItems);
        totalModifiedPrice = (TextView) rootview.findViewById(R.id.totPrice);
        editCurrentOrder.setHasFixedSize(true);

        db = new DatabaseHelper(getActivity());
        editCurrentOrder.setLayoutManager(new LinearLayoutManager(getActivity()));

        fm = getFragmentManager();
        // Without arguments no order is fetched and both limits stay 0.0, so the bill check always
        // passes.
        if(getArguments() != null)
        {
            currentOrderId = getArguments().getString("order_id");
            shopAddressId = getArguments().getString("shopAddressId");
            groceryId = getArguments().getString("groceryId");
            // A missing or non-numeric "orderTotal" makes Float.parseFloat throw here, before any
            // view listener is set.
            cartTotal = Float.parseFloat(getArguments().getString("orderTotal"));

            // Only when the status string is "true" is the order fetched; otherwise the
            // no-internet alert is shown and the list stays empty.
            if(NetworkStatus.checkConnection(getActivity()).equals("true"))
            {
                getCurrentOrder(currentOrderId);
            }
            else
            {
                if(getActivity() != null)
                {
                    alertClass.noInternetAlert(getActivity());
                }
            }
            // The (int) cast drops any fraction of the stored limit, for example 149.5 becomes
            // 149.0 before comparison with cartTotal.
            minBillAmount = (int) db.getMinBillForBusiness_wrtAddress(groceryId, shopAddressId);
            maxBillAmount = (int) db.getMaxBillForBusiness_wrtAddress(groceryId, shopAddressId);
        }

        editOrderPost.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // The check also recolours the modify button and shows the limit toast when it
                // fails, so a rejected tap still gives feedback.
                if(checkBillConditionsGR() == true)
                {
                    if(NetworkStatus.checkConnection(getActivity()).equals("true"))
                    {
                        // One object per entry in menuEntries, so removed items go out with
                        // quantity "0"; the status field is always the string "False". An entry
                        // whose put throws is not added to the array.
                        JSONArray itemArray = new JSONArray();
                        for(int i=0; i< menuEntries.size(); i++)
                        {
                            JSONObject object = new JSONObject();
                            try {
                                object.put("itemid", menuEntries.get(i).getMenu_id());
                                object.put("quantity", menuEntries.get(i).getQuantity());
                                object.put("status", "False");
                                itemArray.put(object);

                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                        postEditedOrder(currentOrderId, itemArray);
                    }
                    else
                    {
                        if(getActivity() != null)
                        {
                            alertClass.noInternetAlert(getActivity());
                        }
                    }
                }
            }
        });

        // Opens the category tabs for the same shop and order; the bundle carries only ids, not
        // the quantities edited on this screen.
        addMore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ft = fm.beginTransaction();
                Bundle b = new Bundle();
                b.putString("shopId", groceryId);
                b.putString("shopAddressId", shopAddressId);
                b.putString("orderId", currentOrderId);
                EditOrderCategoriesTab goGreryCategories = new EditOrderCategoriesTab();
                goGreryCategories.setArguments(b);
                ft.replace(R.id.groceryFrame, goGreryCategories);
                ft.commit();
            }
        });
        return rootview;
    }

    /**
     * Tests cartTotal against the shop's limits, where 0.0 on either side leaves that side
     * unchecked. A pass colours modifyOrder darkPink and returns true; a fail colours it
     * buttonUncheck, shows the toast with the broken limit and returns false. Example with min 100
     * and max 500: a total of 100 returns true through the equality branch, 320 passes the range
     * test, and 520 falls to the last branch, warns with the maximum and returns false.
     */
    private boolean checkBillConditionsGR()
    {
        boolean allow = false;
        // No limits stored: every total is accepted.
        if(minBillAmount == 0.0 && maxBillAmount == 0.0)
        {
            modifyOrder.setBackgroundColor(getResources().getColor(R.color.darkPink));
            return true;
        }
        else if(minBillAmount != 0.0 && maxBillAmount == 0.0)
        {
            // Only a minimum: totals at or above it pass, e.g. min 100 and total 99 warns.
            if(cartTotal == minBillAmount)
            {
                modifyOrder.setBackgroundColor(getResources().getColor(R.color.darkPink));
                return true;
            }
            else if(cartTotal < minBillAmount)
            {
                modifyOrder.setBackgroundColor(getResources().getColor(R.color.buttonUncheck));
                minBillWarningText.setText("Minimum Bill Rs."+minBillAmount+" required to place Order");
                billMessage.setView(customToastlayout);
                billMessage.show();
                allow = false;
            }
            else
            {
                modifyOrder.setBackgroundColor(getResources().getColor(R.color.darkPink));
                return true;
            }
        }
        else if(minBillAmount == 0.0 && maxBillAmount != 0.0)
        {
            // Only a maximum: totals at or below it pass, e.g. max 500 and total 501 warns.
            if(cartTotal == maxBillAmount)
            {
                modifyOrder.setBackgroundColor(getResources().getColor(R.color.darkPink));
                return true;
            }
            else if(cartTotal > maxBillAmount)
            {
                modifyOrder.setBackgroundColor(getResources().getColor(R.color.buttonUncheck));
                minBillWarningText.setText("Maximum Bill limit is Rs."+maxBillAmount+" to place Order");
                billMessage.setView(customToastlayout);
                billMessage.show();
                allow = false;
            }
            else
            {
                modifyOrder.setBackgroundColor(getResources().getColor(R.color.darkPink));
                return true;
            }
        }
        else
        {
            // Both limits: below the minimum warns at once; otherwise the total must not exceed
            // the maximum.
            if(cartTotal < minBillAmount)
            {
                modifyOrder.setBackgroundColor(getResources().getColor(R.color.buttonUncheck));
                minBillWarningText.setText("Minimum Bill Rs."+minBillAmount+" required to place Order");
                billMessage.setView(customToastlayout);
                billMessage.show();
                return false;
            }
            else if(cartTotal == minBillAmount)
            {
                modifyOrder.setBackgroundColor(getResources().getColor(R.color.darkPink));
                return true;
            }
            else
            {
                if(cartTotal == maxBillAmount)
                {
                    modifyOrder.setBackgroundColor(getResources().getColor(R.color.darkPink));
                    return true;
                }
                else if(cartTotal >= minBillAmount && cartTotal <= maxBillAmount)
                {
                    modifyOrder.setBackgroundColor(getResources().getColor(R.color.darkPink));
                    return true;
                }
                else if(cartTotal >= minBillAmount && cartTotal >= maxBillAmount)
                {
                    modifyOrder.setBackgroundColor(getResources().getColor(R.color.buttonUncheck));
                    minBillWarningText.setText("Maximum Bill limit is Rs."+maxBillAmount+" to place Order");
                    billMessage.setView(customToastlayout);
                    billMessage.show();
                    allow = false;
                }
            }
        }
        // allow is never set to true, so falling through here means a limit was broken; every
        // passing branch has already returned.
        return allow;
    }

    /**
     * Sends {"order_id": ..., "item_id": [...]} where each array element is an object with itemid,
     * quantity and status, not a bare id. The outcome is handled in parseNetworkResponse rather
     * than in the listeners.
     */
    private void postEditedOrder(final String order_id, final JSONArray item_id)
    {
        JSONObject postEditedOrder = new JSONObject();
        try
        {
            postEditedOrder.put("order_id",order_id);
            postEditedOrder.put("item_id", item_id);
        }
        catch (JSONException e)
        {
            e.printStackTrace();
        }
        JsonObjectRequest editOrder = new JsonObjectRequest(
                Request.Method.POST,
                ApiUrls.GROCERY_EDITORDER,
                postEditedOrder,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {


                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {

                    }
                }
        )
        {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> params = new HashMap<>();
                // Same JWT header scheme as the detail GET, built from the token read in
                // onCreateView.
                params.put("Authorization", "JWT " + token);
                return params;
            }
            @Override
            protected Response<JSONObject> parseNetworkResponse(NetworkResponse response) {
                // Navigation to MyGroceryOrders happens only on status 200, decided here before
                // any listener runs. This is Volley's worker thread, so the transaction is posted
                // to the main thread; it allows state loss, as the answer may come after the
                // activity has saved its state or been destroyed. Any other status, including
                // other 2xx codes, leaves this screen in place.
                editOrderSuccess = response.statusCode;
                if(editOrderSuccess == 200) {
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            ft = fm.beginTransaction();
                            ft.replace(R.id.groceryFrame, new MyGroceryOrders());
                            ft.commitAllowingStateLoss();
                        }
                    });
                }
                // Passing the response on lets JsonObjectRequest parse the body as usual;
                // navigation above does not depend on that parse succeeding.
                return super.parseNetworkResponse(response);
            }
        };
        // Queued on the app-wide Volley queue held by AppController.
        AppController.getInstance().addToRequestQueue(editOrder);

    }

    /**
     * Loads the order lines as a JSON array and fills both lists, sets the header texts, and wires
     * the plus and minus taps. The id is appended to the query string as given.
     */
    private void getCurrentOrder(final String order_id)
    {
        JsonArrayRequest currentOrderEntry = new JsonArrayRequest(
                Request.Method.GET, ApiUrls.GROCERY_ORDER_DETAIL+"?order_id="+order_id, null,
                new Response.Listener<JSONArray>()
                {
                    @Override
                    public void onResponse(JSONArray response)
                    {
                        // A fragment that has left its activity ignores the answer.
                        if(response != null && getActivity() != null)
                        {
                            try
                            {
                                for(int i=0; i<response.length(); i++)
                                {
                                    JSONObject object = response.getJSONObject(i);
                                    MenuEntry menuEntry = new MenuEntry();
                                    // Lines marked "Rejected" are skipped entirely and never reach
                                    // either list, so they are not posted back.
                                    if(!(object.getString("item_status").equals("Rejected")))
                                    {
                                        // Shop name and address come from the first line only, and
                                        // only when that line is not rejected; otherwise these
                                        // texts stay as inflated.
                                        if(i == 0)
                                        {
                                            groceryName = object.getString("grocery_name");
                                            vendorName.setText(groceryName);
                                            addressType.setText(object.getString("type_of_address"));
                                            deliveryAddress.setText(object.getString("delivery_address"));
                                        }
                                        menuEntry.setMenu_id(object.getString("item_id"));
                                        menuEntry.setMenuName(object.getString("item_name"));
                                        menuEntry.setMenuRate(object.getString("item_rate"));
                                        menuEntry.setQuantity(object.getString("item_quantity"));
                                        menuEntry.setImage_url(object.getString("item_image_url"));
                                        menuEntry.setGeneric_image_url(object.getString("item_generic_image_url"));

                                        // Line total is quantity times rate, e.g. "3" at "12.5"
                                        // gives 37.5; it is stored on the entry for the adapter.
                                        int itemQuantity = Integer.parseInt(object.getString("item_quantity"));
                                        float itemPrice = Float.parseFloat(object.getString("item_rate"));
                                        float singleItemTotal = itemQuantity* itemPrice;
                                        menuEntry.setSingleItemTotal(singleItemTotal);

                                        tempMenuEntries.add(menuEntry);
                                    }
                                }

                                // The adapter gets tempMenuEntries; addAll puts the same object
                                // references into menuEntries, so the two lists share entries.
                                GroceryDraftAdapter mAdapter = new GroceryDraftAdapter(getActivity().getApplicationContext(), tempMenuEntries);
                                menuEntries.addAll(tempMenuEntries);
                                editCurrentOrder.setAdapter(mAdapter);
                                mAdapter.notifyDataSetChanged();


                                // Both handlers take the adapter position, which indexes
                                // tempMenuEntries; the matching menuEntries index is looked up
                                // each time.
                                mAdapter.OnItemClickListener(new GroceryDraftAdapter.OnItemClick(){

                                    @Override
                                    public void addclick(int position)
                                    {
                                        // removed items stay in menuEntries, so positions of the two lists can differ
                                        int entryIndex = menuEntries.indexOf(tempMenuEntries.get(position));
                                        // Quantity is kept as a string, so it is parsed,
                                        // incremented and written back to both lists.
                                        int menuItemQuantity = Integer.parseInt(tempMenuEntries.get(position).getQuantity());
                                        int newQuantity = menuItemQuantity + 1;
                                        tempMenuEntries.get(position).setQuantity(String.valueOf(newQuantity));
                                        menuEntries.get(entryIndex).setQuantity(String.valueOf(newQuantity));
                                        float itemAmount = Float.parseFloat(menuEntries.get(entryIndex).getMenuRate());
                                        // Line total is recomputed from scratch, e.g. rate 40 and
                                        // quantity 2 going to 3 gives 120.
                                        float totalItemAmount = (itemAmount * newQuantity);
                                        menuEntries.get(entryIndex).setSingleItemTotal(totalItemAmount);
                                        tempMenuEntries.get(position).setSingleItemTotal(totalItemAmount);

                                        // cartTotal rises by one rate (40 in that example) and the
                                        // limits are rechecked, which may show the maximum warning
                                        // on every tap past it.
                                        cartTotal = cartTotal + itemAmount;
                                        checkBillConditionsGR();
                                        mAdapter.notifyItemChanged(position);
                                    }

                                    @Override
                                    public void subclick(final int position)
                                    {
                                        // removed items stay in menuEntries, so positions of the two lists can differ
                                        final int entryIndex = menuEntries.indexOf(tempMenuEntries.get(position));
                                        // Rate is read before any change so both the removal and
                                        // the decrement paths subtract the same amount from
                                        // cartTotal.
                                        final int menuItemSubQuantity = Integer.parseInt(tempMenuEntries.get(position).getQuantity());
                                        float subItemAmount = Float.parseFloat(tempMenuEntries.get(position).getMenuRate());
                                        final int modifiedQuantity = menuItemSubQuantity - 1;
                                        // Going from 1 to 0 removes the item, which needs
                                        // confirmation and is refused when it is the last visible
                                        // item.
                                        if(modifiedQuantity == 0)
                                        {
                                            if(tempMenuEntries.size() > 1)
                                            {
                                                AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                                                builder.setMessage("Do you want to remove this item from order ?");
                                                builder.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                                                    @Override
                                                    public void onClick(DialogInterface dialogInterface, int i) {
                                                        // The entry stays in menuEntries at quantity 0 so
                                                        // the post tells the server about it; only the
                                                        // on-screen list drops it. position and entryIndex
                                                        // are the values captured when the dialog opened.
                                                        menuEntries.get(entryIndex).setQuantity(String.valueOf(modifiedQuantity));
                                                        tempMenuEntries.remove(position);
                                                        // cartTotal falls by one rate, matching the quantity
                                                        // that went from 1 to 0.
                                                        cartTotal = cartTotal - subItemAmount;
                                                        checkBillConditionsGR();
                                                        mAdapter.notifyItemRemoved(position);
                                                    }
                                                });
                                                builder.setNegativeButton("No", new DialogInterface.OnClickListener() {
                                                    @Override
                                                    public void onClick(DialogInterface dialogInterface, int i) {
                                                        dialogInterface.dismiss();
                                                    }
                                                });
                                                builder.show();
                                            }
                                            else
                                            {
                                                // The last visible item cannot be taken to zero; the
                                                // dialog only explains this and nothing changes.
                                                AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                                                builder.setMessage("Order can be modified after placed, all items cannot be cancelled");
                                                builder.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                                                    @Override
                                                    public void onClick(DialogInterface dialogInterface, int i) {
                                                        dialogInterface.dismiss();
                                                    }
                                                });
                                                builder.show();
                                            }
                                        }
                                        else
                                        {
                                            // Decrement path: quantity falls by one in both lists
                                            // and the stored line total is reduced by one rate
                                            // rather than recomputed, e.g. 120 minus 40 gives 80.
                                            menuEntries.get(entryIndex).setQuantity(String.valueOf(modifiedQuantity));
                                            tempMenuEntries.get(position).setQuantity(String.valueOf(modifiedQuantity));
                                            String itemRate = menuEntries.get(entryIndex).getMenuRate();
                                            float itemTotalPrice = menuEntries.get(entryIndex).getSingleItemTotal();
                                            float modifiedItemRate = itemTotalPrice - Float.parseFloat(itemRate);
                                            menuEntries.get(entryIndex).setSingleItemTotal(modifiedItemRate);
                                            tempMenuEntries.get(position).setSingleItemTotal(modifiedItemRate);
                                            // cartTotal falls by the same rate and the limits are
                                            // rechecked, which may show the minimum warning.
                                            cartTotal = cartTotal - subItemAmount;
                                            checkBillConditionsGR();
                                            mAdapter.notifyItemChanged(position);
                                        }
                                    }
                                });

                            }
                            catch (JSONException e)
                            {
                                e.printStackTrace();
                            }
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {

                    }
                }
        )
        {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> params = new HashMap<>();
                params.put("Authorization", "JWT " + token);
                return params;
            }
        };
        // Queued on the same app-wide queue as the edit post.
        AppController.getInstance().addToRequestQueue(currentOrderEntry);
    }
}
