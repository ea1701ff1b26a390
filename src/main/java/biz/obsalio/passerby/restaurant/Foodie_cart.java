/*
 * Builds the cart fragment's view from one restaurant's database rows and works on three holders
 * of cart state: the menuEntries list shown by CartAdapter, the parallel id and quantity lists
 * passed in as arguments, and the database rows. Adapter callbacks and the detail dialog change
 * quantities through addtomenu, which also returns to the restaurant list once no id remains. A
 * session check runs first and, when it succeeds, turns on the selection controls and stores the
 * booking id. Placing an order goes through a debounce, a session test, a confirmation dialog and
 * then posttocart, whose success deletes the posted rows and opens the order screen.
 */
package biz.obsalio.passerby.restaurant;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.SystemClock;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.AppController;

import biz.obsalio.passerby.R;
import biz.obsalio.passerby.login.LoginActivity;
import biz.obsalio.passerby.restaurant.modelrestaurant.MenuEntry;
import biz.obsalio.passerby.restaurant.restaurantadapter.CartAdapter;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkError;
import com.android.volley.NoConnectionError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.ServerError;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;

import database.DatabaseHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import utils.AlertClass;
import utils.ApiUrls;
import utils.NetworkStatus;

/**
 * Cart screen. It shows the restaurant's cart rows from the database, keeps their quantities,
 * notes and selection state, and posts the selected items as an order. The order is posted only
 * while the server reports an active session with a booking id.
 */
public class Foodie_cart extends Fragment {
    /**
     * Used for both fragment replacements here: the return to the restaurant list when the cart
     * empties, and the move to the order screen after a successful post.
     */
    FragmentManager fm=null;
    FragmentTransaction ft =null;
    DatabaseHelper db;
    /**
     * Item ids from the "item" argument; quantity_list holds the quantity for the id at the same
     * index, and addtomenu keeps the two lists the same length.
     */
    List<String> menu_list=null;
    /**
     * Ids sent in the latest order post, cleared at the start of each post and read by the
     * background delete after the server accepts it.
     */
    List<String> dummy_menu_list=null;
    List<String> quantity_list=null;
    String foodieId,restname,address,token;
    private String restaurant;
    RecyclerView cartrecyclerview;
    ImageView empty,select_allitem,deselect_allitem;
    Button order;
    CartAdapter cartAdapter;
    ArrayList<MenuEntry> menuEntries;
    ProgressDialog progress;
    /**
     * Scratch quantity shared by addclick and subclick; each call reads it again from the entry
     * before changing it.
     */
    int count;
    SharedPreferences prefs;
    SharedPreferences.Editor edit;
    private Context context;
    TextView select_text;
    LinearLayoutManager linearLayoutManager;
    AlertDialog alertDialog;
    AlertClass alertClass = new AlertClass();
    /**
     * Time of the last accepted order tap on the elapsedRealtime clock, so changes to the device
     * clock do not move the 3 second window.
     */
    private long mLastClickTime = 0;
    /**
     * isInSession is set only by a session response; isorderclicked becomes true on the first
     * order tap and stays true, which is what lets later session failures show messages.
     */
    boolean isInSession = false,isorderclicked=false;
    /**
     * Set from booking_id when the session check reports in_session, and sent with the order.
     */
    private String bookingId;
    LinearLayout header;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.foodie_cart, container, false);
        fm=getFragmentManager();

        db= new DatabaseHelper(getActivity());
        // The same preferences file from which the 401 handler removes login and filter keys.
        prefs=getActivity().getSharedPreferences("myPrefs", Context.MODE_PRIVATE);

        alertDialog = new AlertDialog.Builder(getActivity()).create();
        menu_list=getArguments().getStringArrayList("item");
        quantity_list=getArguments().getStringArrayList("quantity");
        dummy_menu_list=new ArrayList<>();
        // Restaurant id used both to load the cart rows and as the restaurant field of the order
        // body.
        restaurant=getArguments().getString("rest");

        header=(LinearLayout) v.findViewById(R.id.headerlay);

        restname=getArguments().getString("restname");
        address=getArguments().getString("restadd");

        empty=(ImageView)v.findViewById(R.id.empty_cart);
        order=(Button)v.findViewById(R.id.orderbtn);
        select_allitem=(ImageView)v.findViewById(R.id.sel_all);
        deselect_allitem=(ImageView)v.findViewById(R.id.desel_all);
        select_text=(TextView)v.findViewById(R.id.sel_txt);

        cartrecyclerview=(RecyclerView)v.findViewById(R.id.cartview);
        cartrecyclerview.setHasFixedSize(true);

        // The change duration is zeroed and then the animator removed, so the many
        // notifyItemChanged calls from quantity and selection updates redraw rows without
        // animation.
        cartrecyclerview.getItemAnimator().setChangeDuration(0);
        cartrecyclerview.setItemAnimator(null);

        linearLayoutManager = new LinearLayoutManager(getActivity());
        cartrecyclerview.setLayoutManager(linearLayoutManager);

        progress = new ProgressDialog(getActivity());
        progress.setTitle("Please wait");
        progress.setMessage("Getting Cart");
        // The user cannot dismiss this dialog; setData dismisses it once the adapter is attached.
        progress.show();
        progress.setCancelable(false);
        progress.setCanceledOnTouchOutside(false);

        cartrecyclerview.setVisibility(View.VISIBLE);

        // This list backs the adapter, and every callback below indexes into it by position.
        menuEntries=db.getFoodiecart(restaurant,"");
        fm=getFragmentManager();

        // Both values default to empty strings when absent; the token goes into each request's JWT
        // header and foodieId into the order URL.
        token = prefs.getString("token", "");
        foodieId = prefs.getString("foodieid", "");
        // checkConnection returns a String, so it is compared with "true" rather than tested as a
        // boolean.
        if(NetworkStatus.checkConnection(getActivity()).equals("true")){
            // The session request is only queued here; with Volley's default main-thread delivery
            // its response runs after onCreateView returns, so setData has already created
            // cartAdapter before the response calls visible_select_option.
            checkFoodieSession();
            setData();
        }else{
            alertClass.noInternetAlert(getActivity());
        }

        order.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Clicks are blocked before the debounce test; they are made clickable again by a
                // session response, by the selection check below, or by the confirmation dialog's
                // No button.
                isorderclicked=true;
                order.setClickable(false);
                // ignore repeated taps within 3 seconds
                if (SystemClock.elapsedRealtime() - mLastClickTime < 3000){
                    return;
                }
                // The window starts from this accepted tap: taps at 0 s and 2.5 s give one order
                // attempt, and a further tap at 3.1 s gives another.
                mLastClickTime = SystemClock.elapsedRealtime();
                // The check is asynchronous, so isInSession does not change before the next test;
                // this tap goes on only if an earlier response already set it, and otherwise the
                // response itself reports the outcome.
                if(!isInSession){
                    checkFoodieSession();
                }
                if(isInSession) {
                    // An order needs at least one entry whose isSelected is 1.
                    boolean status=hasSelectedItem();
                    order.setClickable(true);
                    if(status){
                        postifinsession();
                    }else {
                        Toast.makeText(getActivity(), "Select Item to Place Order", Toast.LENGTH_SHORT).show();
                    }
                }
            }
        });

        // This icon shows while not every entry is selected; tapping it marks all entries
        // selected, saves each one to the database and swaps in the other icon.
        deselect_allitem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                deselect_allitem.setVisibility(view.GONE);
                select_allitem.setVisibility(view.VISIBLE);
                select_text.setText("UnSelect All");
                for (int i = 0; i < menuEntries.size(); i++) {
                    menuEntries.get(i).setIsSelected(1);
                    db.updateOrderEntry(menuEntries.get(i));
                    cartAdapter.notifyItemChanged(i);
                }
            }
        });

        // The reverse action: clears every entry's selection, saves each one and shows the
        // deselect_allitem icon again.
        select_allitem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                deselect_allitem.setVisibility(view.VISIBLE);
                select_allitem.setVisibility(view.GONE);
                select_text.setText("Select All");

                for (int i = 0; i < menuEntries.size(); i++) {
                    menuEntries.get(i).setIsSelected(0);
                    db.updateOrderEntry(menuEntries.get(i));
                    cartAdapter.notifyItemChanged(i);
                }
            }
        });


        return v;
    }

    /**
     * Shows a non-cancelable confirmation dialog; Yes closes it and posts the order with the
     * stored booking id, No makes the order button clickable again.
     */
    private void postifinsession() {
        if(isInSession){
            final Dialog d = new Dialog(getActivity());
            d.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            d.setContentView(R.layout.main_customdialog);
            d.setCancelable(false);
            d.setCanceledOnTouchOutside(false);
            d.show();
            TextView title=(TextView)d.findViewById(R.id.dia_header);
            title.setText("Order Confirmation");
            Button yesButton = (Button) d.findViewById(R.id.dia_yes);
            Button noButton = (Button) d.findViewById(R.id.dia_no);

            yesButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        d.dismiss();
                        posttocart(bookingId);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            });
            noButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    order.setClickable(true);
                    d.cancel();
                }
            });
        }
    }

    /**
     * Sets the select-all label and icon from the number of selected entries. Example: with 3
     * entries, 0 or 2 selected gives Select-All with the deselect_allitem icon, and 3 selected
     * gives UnSelect-All with select_allitem. An empty list counts as 0 selected and takes the
     * first branch.
     */
    private void setSelectedVisibility() {
        int selectedItemCount=0;
        for(int i=0;i<menuEntries.size();i++){
            if(menuEntries.get(i).getIsSelected()==1){
                selectedItemCount++;
            }
        }
        if(selectedItemCount==0 || (selectedItemCount>0 && selectedItemCount<menuEntries.size())){
            select_text.setText("Select-All");
            deselect_allitem.setVisibility(View.VISIBLE);
            select_allitem.setVisibility(View.GONE);
        }else if(selectedItemCount==menuEntries.size()){
            select_text.setText("UnSelect-All");
            deselect_allitem.setVisibility(View.GONE);
            select_allitem.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Mirrors one quantity change into menu_list and quantity_list: a new id is appended with its
     * quantity, a known id has its quantity replaced, and a quantity of "0" then removes the id
     * from both lists and from dummy_menu_list.
     */
    private void addtomenu(String menu_id, String quantity,String restid) {
        if (!menu_list.contains(menu_id)) {
            menu_list.add(menu_id);
            quantity_list.add(quantity);
        } else if (menu_list.contains(menu_id)) {
            int pos = menu_list.indexOf(menu_id);
            quantity_list.set(pos, String.valueOf(quantity));
        }

        // Runs after the add or update above, so the id is in menu_list here. Example: ids [a, b]
        // with quantities [2, 1] and a call for b with "0" first gives [2, 0], then removes index
        // 1, leaving [a] and [2].
        if (quantity.equals("0")) {
            int pos = menu_list.indexOf(menu_id);
            menu_list.remove(pos);
            dummy_menu_list.remove(menu_id);
            quantity_list.remove(pos);
        }
        try{
            // When no id is left, the order button and header are hidden, the empty image is shown
            // and the frame is replaced with the restaurant list, so the cart closes itself after
            // its last item goes.
            if(!menu_list.isEmpty() && menu_list.size()>0){
                order.setVisibility(View.VISIBLE);
            }else {
            order.setVisibility(View.INVISIBLE);
            header.setVisibility(View.INVISIBLE);
            empty.setVisibility(View.VISIBLE);

            ft = fm.beginTransaction();
            RestaurantListTabView restaurantListTabView = new RestaurantListTabView();
            ft.replace(R.id.frame,restaurantListTabView);
            ft.commit();
            }
        }catch (Exception e){
            order.setVisibility(View.VISIBLE);
        }

    }

    /**
     * Does nothing once the fragment is detached. Otherwise it dismisses the loading dialog,
     * attaches the adapter over menuEntries and registers the callbacks through which each row
     * action returns here.
     */
    private void setData() {
        if (getActivity() != null) {
            progress.dismiss();
            cartAdapter=new CartAdapter(menuEntries, getActivity().getApplicationContext());
            cartrecyclerview.setAdapter(cartAdapter);
            cartAdapter.notifyDataSetChanged();

            cartAdapter.OnItemClickListener(new CartAdapter.OnItemClick() {
                @Override
                public void itemclick(final int position) {
                    final Dialog countdialog = new Dialog(getActivity());
                    countdialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                    countdialog.setContentView(R.layout.menudetail_card);
                    WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
                    lp.copyFrom(countdialog.getWindow().getAttributes());
                    lp.width = WindowManager.LayoutParams.MATCH_PARENT;
                    lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
                    lp.gravity = Gravity.CENTER;
                    countdialog.getWindow().setAttributes(lp);
                    countdialog.show();
                    final String itemId = menuEntries.get(position).getMenu_id();
                    final String restaurantid = menuEntries.get(position).getMrestid();
                    final String rate = menuEntries.get(position).getMenuRate();

                    TextView menu_grp = (TextView)countdialog.findViewById(R.id.menu_grp);
                    menu_grp.setText(menuEntries.get(position).getMenuType());

                    TextView menu_name = (TextView)countdialog.findViewById(R.id.menu_name);
                    menu_name.setText(menuEntries.get(position).getMenuName());

                    TextView menu_desp = (TextView)countdialog.findViewById(R.id.menu_desp);
                    menu_desp.setText(menuEntries.get(position).getMenudescription());

                    TextView menu_rate = (TextView)countdialog.findViewById(R.id.menu_rate);
                    // Prefixes the rate with the rupee sign and a space.
                    menu_rate.setText("\u20B9" + " " + rate);

                    final TextView counttext = (TextView)countdialog.findViewById(R.id.count_txt);
                    counttext.setText(menuEntries.get(position).getQuantity());

                    final ImageView addView = (ImageView)countdialog.findViewById(R.id.count_add);
                    final ImageView subView = (ImageView)countdialog.findViewById(R.id.count_sub);

                    addView.setVisibility(View.VISIBLE);
                    subView.setVisibility(View.VISIBLE);
                    counttext.setVisibility(View.VISIBLE);

                    addView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // The next value comes from the dialog's text, not from the entry.
                            // Values 1 to 1000 go into the lists and the entry; at 1000 a tap
                            // gives 1001, which changes nothing and only makes the text
                            // unfocusable. No database call happens here.
                            int c = Integer.parseInt(counttext.getText().toString())+1;
                            if(c == 1){
                                addtomenu(itemId, String.valueOf(c), rate);
                                menuEntries.get(position).setQuantity(String.valueOf(c));
                                counttext.setText(menuEntries.get(position).getQuantity());
                            }else if (c > 1 && c <= 1000) {
                                addtomenu(itemId, String.valueOf(c), rate);
                                menuEntries.get(position).setQuantity(String.valueOf(c));
                                counttext.setText(menuEntries.get(position).getQuantity());
                            } else{
                                counttext.setFocusable(false);
                                counttext.setFocusableInTouchMode(false);
                            }
                            cartAdapter.notifyItemChanged(position);
                        }
                    });

                    subView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            int c = Integer.parseInt(counttext.getText().toString())-1;
                            // Reaching 0 here deletes the database row and drops the id from the
                            // lists. The entry is then removed from menuEntries and the dialog
                            // closes, as in subclick.
                            if(c == 0){
                                db.deletItem(itemId);
                                menuEntries.get(position).setQuantity(String.valueOf(c));
                                addtomenu(itemId, String.valueOf(c), rate);
                                counttext.setText(menuEntries.get(position).getQuantity());
                                // Removing the entry shifts later positions down, so the whole
                                // list is refreshed rather than one row, and the dialog closes
                                // because its position no longer names this entry.
                                menuEntries.remove(position);
                                cartAdapter.notifyDataSetChanged();
                                countdialog.cancel();
                                return;
                            }else if (c > 0 && c < 1000) {
                                menuEntries.get(position).setQuantity(String.valueOf(c));
                                addtomenu(itemId, String.valueOf(c), rate);
                                counttext.setText(menuEntries.get(position).getQuantity());
                            }else{
                                counttext.setFocusable(false);
                                counttext.setFocusableInTouchMode(false);
                            }
                            cartAdapter.notifyItemChanged(position);
                        }
                    });

                    Button accept=(Button)countdialog.findViewById(R.id.accept);
                    accept.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // Accept only refreshes the row and closes, since each tap has already
                            // applied its change.
                            cartAdapter.notifyItemChanged(position);
                            countdialog.cancel();
                        }
                    });
                }

                @Override
                public void addclick(int position) {
                    String menu_id, rest_id;
                    count = Integer.parseInt(menuEntries.get(position).getQuantity());
                    menu_id = menuEntries.get(position).getMenu_id();
                    rest_id = menuEntries.get(position).getMrestid();
                    count = Integer.parseInt(menuEntries.get(position).getQuantity());
                    count++;
                    if (count == 1) {
                            addtomenu(menu_id, String.valueOf(count), rest_id);
                            menuEntries.get(position).setQuantity(String.valueOf(count));
                            cartAdapter.notifyDataSetChanged();
                    } else if (count > 1 && count <= 1000) {
                        addtomenu(menu_id, String.valueOf(count), rest_id);
                            menuEntries.get(position).setQuantity(String.valueOf(count));
                            cartAdapter.notifyDataSetChanged();
                    } else{
                        Toast.makeText(getActivity(), "Maximum Item already selected", Toast.LENGTH_SHORT).show();
                    }
                }

                @Override
                public void subclick(int position) {
                    String menu_id,rest_id;
                    count = Integer.parseInt(menuEntries.get(position).getQuantity());
                    rest_id = menuEntries.get(position).getMrestid();
                    menu_id = menuEntries.get(position).getMenu_id();
                    count--;

                    if (count == 0) {
                        db.deletItem(menu_id);
                        menuEntries.get(position).setQuantity(String.valueOf(count));
                        // addtomenu runs before the entry is removed, and may already have
                        // replaced this fragment if this was the last id.
                        addtomenu(menu_id, String.valueOf(count),rest_id);
                        menuEntries.remove(position);
                        cartAdapter.notifyDataSetChanged();
                    } else if (count > 0 && count < 1000) {
                        menuEntries.get(position).setQuantity(String.valueOf(count));
                        addtomenu(menu_id, String.valueOf(count),rest_id);
                        cartAdapter.notifyDataSetChanged();
                    }
                }

                @Override
                public void select_item(int position) {
                    // The old value is read once before any change, so the second test below still
                    // sees it and exactly one toggle happens per tap. The new value stays in
                    // memory; unlike the select-all icons, nothing is written to the database
                    // here.
                    int isSelected=menuEntries.get(position).getIsSelected();
                    MenuEntry menuEntry=menuEntries.get(position);
                    if(isSelected==1){
                        menuEntry.setIsSelected(0);
                        setSelectedVisibility();
                        cartAdapter.notifyItemChanged(position);
                    }
                    if(isSelected==0){
                        menuEntry.setIsSelected(1);
                        setSelectedVisibility();
                        cartAdapter.notifyItemChanged(position);
                    }
                }

                @Override
                public void add_note(final int position) {
                    final Dialog d = new Dialog(getActivity());
                    d.requestWindowFeature(Window.FEATURE_NO_TITLE);
                    d.setContentView(R.layout.custom_dialog);
                    WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
                    lp.copyFrom(d.getWindow().getAttributes());
                    lp.width = WindowManager.LayoutParams.MATCH_PARENT;
                    lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
                    lp.gravity = Gravity.CENTER;
                    d.getWindow().setAttributes(lp);
                    d.show();

                    String Note_Txt = menuEntries.get(position).getOrder_note();
                    final EditText txt = (EditText)d.findViewById(R.id.setmsg);

                    if(Note_Txt == null || Note_Txt.equals("")){
                        txt.setText("");
                    }else{
                        txt.setText(Note_Txt);
                    }

                    Button accept=(Button)d.findViewById(R.id.done);
                    accept.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // The text is saved as typed, so an empty field stores an empty note.
                            final String note = txt.getText().toString();
                            menuEntries.get(position).setOrder_note(note);
                            MenuEntry entry = menuEntries.get(position);
                            db.updateOrderEntry(entry);
                            d.dismiss();
                        }
                    });
                }
            });


        }
    }

    /**
     * Asks the server whether the user is in session. The booking id is read only when in_session
     * is true. A missing key raises a JSONException, which is printed, and a request error makes
     * the order button clickable again, with a message once the button has been tapped. In both
     * cases isInSession keeps its previous value.
     */
    private void checkFoodieSession() {
        JsonObjectRequest checkSessionRequest = new JsonObjectRequest(Request.Method.GET,ApiUrls.FOODIE_SESSION,null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                try {
                    isInSession = response.getBoolean("in_session");
                    // A positive check also makes the order button clickable, resets the selection
                    // controls to Select-All and tells the adapter to show its selection options.
                    if (isInSession){
                        order.setClickable(true);
                        bookingId = response.getString("booking_id");
                        select_text.setText("Select-All");
                        deselect_allitem.setVisibility(View.VISIBLE);
                        select_allitem.setVisibility(View.GONE);
                        cartAdapter.visible_select_option();
                    }else{
                        // The draft alert appears only after the user has tapped Order; the check
                        // made from onCreateView stays silent when not in session.
                        if(isorderclicked){
                             order.setClickable(true);
                             AlertDialog.Builder altbox = new AlertDialog.Builder(getActivity());
                             altbox.setTitle("Oops");
                             altbox.setMessage("Your order is saved as draft order, Please place the order once you are on table");
                             altbox.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                                 @Override
                                    public void onClick(DialogInterface dialogInterface, int i) {
                                        alertDialog.dismiss();
                                    }
                             });
                                altbox.show();
                        }
                    }
                } catch (JSONException e)
                    {
                      e.printStackTrace();
                    }
            }

        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                order.setClickable(true);
                if (isorderclicked && getActivity() != null) {
                    Toast.makeText(getActivity(), "Unable to check session, please try again", Toast.LENGTH_SHORT).show();
                }
            }
        }) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> params = new HashMap<String, String>();
                // Volley calls this for the request; the header carries the token read in
                // onCreateView, which is empty if none was stored.
                params.put("Authorization","JWT " +token);
                return params;
            }
        };
        // Queued on the app-wide request queue; the method returns before any response arrives.
        AppController.getInstance().addToRequestQueue(checkSessionRequest);
    }

    /**
     * Returns true at the first entry whose isSelected is 1; an empty list returns false.
     */
    private boolean hasSelectedItem() {
        boolean status=false;
        for(int i=0;i<menuEntries.size();i++){
            if(menuEntries.get(i).getIsSelected()==1){
                status=true;
                break;
            }
        }
        return status;
    }

    /**
     * Builds the order from the selected entries only and posts it for this foodie. The body has a
     * menu array of itemid, quantity and order_note objects, plus restaurant, order_from and
     * booking_id. The order tap path calls hasSelectedItem first, so the menu array is not empty
     * when reached that way.
     */
    private void posttocart(String bookingId) throws JSONException {
        JSONObject postObject = new JSONObject();
        JSONArray array = new JSONArray();
        dummy_menu_list.clear();
        for (int j = 0; j < menuEntries.size(); j++) {
            if (menuEntries.get(j).getIsSelected() == 1) {
                JSONObject jsonObject = new JSONObject();
                // The ids posted here are collected in dummy_menu_list so they can be deleted from
                // the local database once the server accepts the order. The list is cleared at
                // the start of each post.
                dummy_menu_list.add(menuEntries.get(j).getMenu_id());
                jsonObject.put("itemid",menuEntries.get(j).getMenu_id());
                jsonObject.put("quantity",menuEntries.get(j).getQuantity());
                jsonObject.put("order_note", menuEntries.get(j).getOrder_note());
                array.put(jsonObject);
            }
        }
        postObject.put("menu", array);
        postObject.put("restaurant", restaurant);
        postObject.put("order_from", "PasserBy");
        postObject.put("booking_id", bookingId);
        // Logs the whole body, notes included, under the PostObject tag.
        Log.i("PostObject",postObject.toString());


        // The foodie id is a path segment: FOODIE_ORDER, then the id, then a trailing slash.
        String insertFoodieOrderURL = ApiUrls.FOODIE_ORDER+foodieId+"/";
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.POST, insertFoodieOrderURL,postObject,new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                // remove the ordered items from the local cart
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        // Runs on a new thread so the database deletes do not block the main
                        // thread while the screen changes.
                        for(int i = 0; i < dummy_menu_list.size();i++){
                            db.deletItem(dummy_menu_list.get(i));
                        }
                    }
                }).start();

                // This still names the Button field; the local Order declared next shadows the
                // name only from its declaration onward.
                order.setEnabled(true);

                // The order screen replaces this fragment in the same frame.
                Order order = new Order();
                ft = fm.beginTransaction();
                ft.replace(R.id.frame, order);
                ft.commit();
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Errors that carry a response are handled by status code, and those without one
                // by error type.
                if(error.networkResponse != null){
                    int err_code = error.networkResponse.statusCode;
                    // An HTTP 401 (unauthorized) logs the user out: offers are cleared, the login
                    // and filter keys are removed from preferences, and the activity finishes
                    // before LoginActivity starts.
                    if(err_code == 401){
                        progress.dismiss();
                        db.emptyOfferTable();
                        edit=prefs.edit();
                        edit.remove("foodieid");
                        edit.remove("token");
                        edit.remove("fName");
                        edit.remove("lName");
                        edit.remove("spinner");
                        edit.remove("place");
                        edit.remove("filter");
                        edit.remove("filterval");
                        edit.remove("radio");
                        edit.apply();
                        if (getActivity() != null) {
                            getActivity().finish();
                            Intent i = new Intent(getActivity(), LoginActivity.class);
                            startActivity(i);
                            getActivity().overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
                        }
                    }else if(err_code == 400){
                        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                        builder.setMessage("Order is already settle. You can't place order.");
                        builder.setCancelable(false);
                        builder.setNegativeButton("OK", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                alertDialog.dismiss();
                            }
                        });
                        builder.show();
                    }
                }else if(error instanceof NoConnectionError) {
                    progress.dismiss();
                    alertClass.noConnection(getActivity());
                }else if(error instanceof TimeoutError) {
                    progress.dismiss();
                    alertClass.serverTimeOut(getActivity());
                }else if(error instanceof ServerError) {
                    progress.dismiss();
                    alertClass.serverError(getActivity());
                }else if(error instanceof NetworkError) {
                    progress.dismiss();
                    alertClass.networkError(getActivity());
                }
            }
        }){
            @Override
            public Map<String, String> getHeaders() throws com.android.volley.AuthFailureError {
                // Same JWT header as the session check, built from the token read in onCreateView.
                Map<String, String> params = new HashMap<String, String>();
                params.put("Authorization","JWT " +token);
                return params;
            }
        };
        AppController.getInstance().addToRequestQueue(jsonObjectRequest);
    }


}
