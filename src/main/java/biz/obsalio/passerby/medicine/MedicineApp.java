/*
 * Runs the medicine section. A navigation drawer, a toolbar and two bottom buttons swap fragments
 * inside the medicalFrame container. onCreate reads session values from the "myPrefs" store, wires
 * the drawer toggle and loads MedicalList as the first back-stack entry. Drawer items and bottom
 * buttons then replace or add fragments, and the two make…Selected methods keep the button
 * backgrounds in step with the list on screen. onBackPressed picks its action from the fragment
 * currently in the frame. Every handler reassigns the shared fm and ft fields, and later handlers
 * and dialog callbacks reuse them.
 */
package biz.obsalio.passerby.medicine;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import biz.obsalio.passerby.AppHome;
import biz.obsalio.passerby.ManageAddress.AddAddress;
import biz.obsalio.passerby.ManageAddress.AddressList;
import biz.obsalio.passerby.R;
import biz.obsalio.passerby.commonscreens.AboutUs;
import biz.obsalio.passerby.homedelivery.SetCurrentOldAddress;
import biz.obsalio.passerby.login.LoginActivity;
import biz.obsalio.passerby.profile.UserProfileUpdate;

import com.google.android.material.navigation.NavigationView;

import database.DatabaseHelper;
import utils.AlertClass;

/**
 * The activity is itself the listener for drawer menu items and for both bottom buttons, so one
 * switch in each callback routes by view or item id.
 */
public class MedicineApp extends AppCompatActivity implements NavigationView.OnNavigationItemSelectedListener, View.OnClickListener {

    public static boolean isProfileUpdate;
    /**
     * Holds the two bottom buttons. It is VISIBLE on the list screens and set to GONE on the
     * address list, profile and about screens.
     */
    public CardView bottomNavMedical;
    public Button h_homedelivery, mdr_list, md_order;
    AlertDialog alertDialog;
    ActionBarDrawerToggle abdtmedical;
    DrawerLayout dlMedical;
    NavigationView nvMedical;
    /**
     * Shared by every navigation path. Each path begins a new transaction and stores it in ft, so
     * ft only ever holds the latest one, and a transaction can be committed only once.
     */
    FragmentManager fm;
    FragmentTransaction ft;
    Toolbar toolbarMedical;
    ImageView homeImageMedical, goHomeLogoMedical;
    TextView fName, lName;
    View headerView;
    LinearLayout linearHeaderMedical;
    AlertClass alertClass = new AlertClass();
    SharedPreferences prefs;
    SharedPreferences.Editor edit;
    Typeface boldType;
    InputMethodManager imm;
    String savedFirstName, savedLastName;
    boolean isNotificationPressed = false;

    String rest_id;
    String deviceId;
    String previousName, token, foodieId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.medicine_app);

        // Must be opened before the reads below and before the drawer listener, which reads names
        // from the same store.
        prefs = getSharedPreferences("myPrefs", Context.MODE_PRIVATE);

        alertDialog = new AlertDialog.Builder(this).create();

        boldType = Typeface.createFromAsset(getAssets(), "fonts/copperplate.ttf");


        mdr_list = findViewById(R.id.medicalsList);
        md_order = findViewById(R.id.medicalOrder);

        md_order.setTypeface(boldType);
        mdr_list.setTypeface(boldType);

        mdr_list.setOnClickListener(this);
        md_order.setOnClickListener(this);

        // The list button starts highlighted because MedicalList is the fragment loaded further
        // down.
        mdr_list.setBackgroundResource(R.drawable.nav_itemafterclick);
        md_order.setBackgroundResource(R.drawable.nav_itembeforeclick);


        // Each key reads as an empty string when it is absent, for example before the first login.
        previousName = prefs.getString("prevuser", "");
        token = prefs.getString("token", "");
        foodieId = prefs.getString("foodieid", "");

        bottomNavMedical = findViewById(R.id.bottomCardMdelivery);


        //NavigationDrawer Start Here

        dlMedical = findViewById(R.id.drawerLayMedical);
        nvMedical = findViewById(R.id.navigationViewMedical);
        nvMedical.setNavigationItemSelectedListener(this);
        headerView = nvMedical.getHeaderView(0);
        homeImageMedical = headerView.findViewById(R.id.HomeImage);
        fName = headerView.findViewById(R.id.firstName);
        lName = headerView.findViewById(R.id.lastName);
        linearHeaderMedical = findViewById(R.id.headerView);

        //Toolbar to Replace ActionBar

        toolbarMedical = findViewById(R.id.toolbarMd);
        toolbarMedical.setTitle("");
        toolbarMedical.setSubtitle("");
        // setSupportActionBar has to run before getSupportActionBar, which returns the
        // toolbar-backed bar only after this call.
        setSupportActionBar(toolbarMedical);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);
        // The toggle draws the drawer icon on the toolbar. syncState then matches the icon to the
        // drawer's current open or closed state.
        abdtmedical = new ActionBarDrawerToggle(this, dlMedical, this.toolbarMedical, R.string.app_name, R.string.app_name);
        abdtmedical.setDrawerIndicatorEnabled(true);
        dlMedical.addDrawerListener(abdtmedical);
        abdtmedical.syncState();


        // Only INVISIBLE is turned back to VISIBLE. A layout that starts the card as GONE would
        // keep it hidden.
        if (bottomNavMedical.getVisibility() == View.INVISIBLE) {
            bottomNavMedical.setVisibility(View.VISIBLE);
        }


        fm = getSupportFragmentManager();
        ft = fm.beginTransaction();
        ft.replace(R.id.medicalFrame, new MedicalList());
        // This back-stack entry makes the count 1, so the first back press enters the count > 0
        // branch of onBackPressed instead of doing nothing.
        ft.addToBackStack("MedicalList");
        ft.commit();

        dlMedical.addDrawerListener(new DrawerLayout.DrawerListener() {
            @Override
            public void onDrawerOpened(View drawerView) {

                // The names are read again on every open, so a profile edit shows up the next time
                // the drawer opens.
                savedFirstName = prefs.getString("fName", "");
                savedLastName = prefs.getString("lName", "");

                // Only non-empty names are written. With first "X" and last "", only fName is set
                // and lName keeps whatever text it already had. With both empty, neither view
                // changes.
                if (!savedFirstName.equals("") && savedLastName.equals("")) {
                    fName.setText(savedFirstName);
                } else if (savedFirstName.equals("") && !savedLastName.equals("")) {
                    lName.setText(savedLastName);
                } else if (!savedFirstName.equals("") && !savedLastName.equals("")) {
                    fName.setText(savedFirstName);
                    lName.setText(savedLastName);
                }

            }

            @Override
            public void onDrawerClosed(View drawerView) {

            }

            @Override
            public void onDrawerSlide(View drawerView, float slideOffset) {

            }

            @Override
            public void onDrawerStateChanged(int newState) {

            }
        });

        // Tapping the drawer header closes this activity and opens AppHome. finish only takes
        // effect after this callback returns, so starting the intent afterwards still works.
        headerView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                finish();
                Intent goHomeIntent = new Intent(MedicineApp.this, AppHome.class);
                startActivity(goHomeIntent);

            }
        });

    }


    @Override
    public boolean onNavigationItemSelected(@NonNull MenuItem menuItem) {
        // The method returns true for every item, including ids not handled below, which tells the
        // view to show the tapped item as selected.
        switch (menuItem.getItemId()) {

            case R.id.logout: {
                // The drawer is closed before the confirmation appears. setCancelable(false) means
                // only YES or NO can end the dialog.
                dlMedical.closeDrawer(GravityCompat.START);
                AlertDialog.Builder logoutAlert = new AlertDialog.Builder(MedicineApp.this);
                logoutAlert.setTitle("Logout");
                logoutAlert.setMessage("Are you sure you want to Logout ?");
                logoutAlert.setCancelable(false);

                logoutAlert.setPositiveButton("YES", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                        // The offer, address, draft and active-draft tables are emptied and the
                        // session and filter keys removed. "prevuser" and "foodieid" stay stored
                        // after logout.
                        new DatabaseHelper(MedicineApp.this).emptyAccountTables();
                        edit = prefs.edit();
                        edit.remove("token");
                        edit.remove("fName");
                        edit.remove("lName");
                        edit.remove("spinner");
                        edit.remove("place");
                        edit.remove("filter");
                        edit.remove("filterval");
                        edit.remove("kmvaluegrocery");
                        edit.remove("radio");
                        edit.apply();

                        // The activity is finished before LoginActivity starts, so back from the
                        // login screen does not return here. The fade animation applies to this
                        // switch.
                        finish();
                        Intent logout = new Intent(MedicineApp.this, LoginActivity.class);
                        startActivity(logout);
                        overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
                    }
                });

                logoutAlert.setNegativeButton("NO", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        alertDialog.dismiss();
                    }
                });
                logoutAlert.show();


            }

            break;

            // The address list replaces the frame without a back-stack entry. Back from it is
            // handled in onBackPressed, which loads MedicalList explicitly.
            case R.id.manageaddress: {

                fm = getSupportFragmentManager();
                ft = fm.beginTransaction();
                ft.replace(R.id.medicalFrame, new AddressList());
                bottomNavMedical.setVisibility(View.GONE);
                ft.commit();
                dlMedical.closeDrawer(GravityCompat.START);
            }

            break;

            // The card is set INVISIBLE and then GONE, so it ends up GONE. The profile is added
            // rather than replaced, so the earlier fragment stays beneath it and popBackStack in
            // onBackPressed reveals it again.
            case R.id.medicalProfile: {
                bottomNavMedical.setVisibility(View.INVISIBLE);

                fm = getSupportFragmentManager();
                ft = fm.beginTransaction();
                ft.add(R.id.medicalFrame, new UserProfileUpdate());
                ft.addToBackStack("UserProfileUpdate");
                bottomNavMedical.setVisibility(View.GONE);
                ft.commit();
                dlMedical.closeDrawer(GravityCompat.START);

            }

            break;


            // This reuses fm as assigned in onCreate or by an earlier handler.
            case R.id.about: {
                bottomNavMedical.setVisibility(View.GONE);
                ft = fm.beginTransaction();
                ft.replace(R.id.medicalFrame, new AboutUs());
                ft.addToBackStack("AboutUs");
                ft.commit();
                dlMedical.closeDrawer(GravityCompat.START);
            }

            break;

        }
        return true;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            // Making the current tab's button unclickable stops a second tap from reloading the
            // same list. These replacements add no back-stack entry, so the count stays at the
            // initial entry.
            case R.id.medicalsList: {
                md_order.setClickable(true);
                mdr_list.setClickable(false);

                fm = getSupportFragmentManager();
                ft = fm.beginTransaction();
                ft.replace(R.id.medicalFrame, new MedicalList());
                ft.commit();
                makeMedicineSelected();

            }

            break;

            case R.id.medicalOrder: {

                md_order.setClickable(false);
                mdr_list.setClickable(true);

                fm = getSupportFragmentManager();
                ft = fm.beginTransaction();
                ft.replace(R.id.medicalFrame, new MedicalOrders());
                ft.commit();
                makeMedicinOrdereSelected();
            }

            break;


        }

    }

    /**
     * This also shows the bottom card again, which the orders variant does not do. It is therefore
     * the call that restores the card after screens that hid it.
     */
    public void makeMedicineSelected() {
        bottomNavMedical.setVisibility(View.VISIBLE);
        mdr_list.setBackgroundResource(R.drawable.nav_itemafterclick);
        md_order.setBackgroundResource(R.drawable.nav_itembeforeclick);
    }

    /**
     * This only swaps the two backgrounds. Card visibility and clickability are left to the
     * caller.
     */
    public void makeMedicinOrdereSelected() {

        mdr_list.setBackgroundResource(R.drawable.nav_itembeforeclick);
        md_order.setBackgroundResource(R.drawable.nav_itemafterclick);
    }


    /**
     * Nothing happens when the back stack is empty, because super.onBackPressed is never called.
     * Most branches close an open drawer first and only navigate when it is already closed.
     */
    @Override
    public void onBackPressed() {

        FragmentManager fmanager = getSupportFragmentManager();
        int count = fmanager.getBackStackEntryCount();
        if (count > 0) {
            Fragment fg = fmanager.findFragmentById(R.id.medicalFrame);
            // Back from the main list leaves the medicine section: this activity finishes and
            // AppHome opens.
            if (fg instanceof MedicalList) {
                finish();
                Intent intent = new Intent(MedicineApp.this, AppHome.class);
                startActivity(intent);
            } else if (fg instanceof MedicalTabView) {
                // This reverses the most recent back-stack transaction.
                fm.popBackStack();
            } else if (fg instanceof SetCurrentOldAddress) {
                if (dlMedical.isDrawerOpen(GravityCompat.START)) {
                    dlMedical.closeDrawer(GravityCompat.START);
                } else {
                    AlertDialog.Builder addressAlert = new AlertDialog.Builder(this);
                    addressAlert.setCancelable(false);
                    addressAlert.setMessage("Continue without selecting new Address ?");

                    addressAlert.setPositiveButton("YES", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            alertDialog.dismiss();
                            fm.popBackStack();
                        }
                    });

                    addressAlert.setNegativeButton("NO", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            alertDialog.dismiss();
                        }
                    });
                    addressAlert.show();
                }
            } else if (fg instanceof AddressList) {
                if (dlMedical.isDrawerOpen(GravityCompat.START)) {
                    dlMedical.closeDrawer(GravityCompat.START);
                } else {
                    md_order.setClickable(true);
                    mdr_list.setClickable(false);
                    fm = getSupportFragmentManager();
                    ft = fm.beginTransaction();
                    ft.replace(R.id.medicalFrame, new MedicalList());
                    makeMedicineSelected();
                    ft.commit();
                }
            } else if (fg instanceof UserProfileUpdate) {
                if (dlMedical.isDrawerOpen(GravityCompat.START)) {
                    dlMedical.closeDrawer(GravityCompat.START);
                } else {
                    bottomNavMedical.setVisibility(View.VISIBLE);
                    fm.popBackStack();
                }
            } else if (fg instanceof AboutUs) {
                md_order.setClickable(true);
                mdr_list.setClickable(false);
                fm = getSupportFragmentManager();
                ft = fm.beginTransaction();
                ft.replace(R.id.medicalFrame, new MedicalList());
                makeMedicineSelected();
                ft.commit();
            } else if (fg instanceof MedicalOrders) {
                if (dlMedical.isDrawerOpen(GravityCompat.START)) {
                    dlMedical.closeDrawer(GravityCompat.START);
                } else {
                    fm = getSupportFragmentManager();
                    ft = fm.beginTransaction();
                    ft.replace(R.id.medicalFrame, new MedicalList());
                    makeMedicineSelected();
                    ft.commit();
                    md_order.setClickable(true);
                    mdr_list.setClickable(false);
                }

            } else if (fg instanceof MedicalOrderDetail) {
                if (dlMedical.isDrawerOpen(GravityCompat.START)) {
                    dlMedical.closeDrawer(GravityCompat.START);
                } else {
                    fm = getSupportFragmentManager();
                    ft = fm.beginTransaction();
                    ft.replace(R.id.medicalFrame, new MedicalOrders());
                    makeMedicinOrdereSelected();
                    ft.commit();
                    md_order.setClickable(false);
                    mdr_list.setClickable(true);
                }
            } else if (fg instanceof MedicineDraft) {
                if (dlMedical.isDrawerOpen(GravityCompat.START)) {
                    dlMedical.closeDrawer(GravityCompat.START);
                } else {
                    String business_id = prefs.getString("medicalId", "");
                    String medicalName = prefs.getString("medicalName", "");
                    MedicalTabView tabView = new MedicalTabView();
                    Bundle b = new Bundle();
                    b.putString("medicalId", business_id);
                    b.putString("medicalName", medicalName);
                    tabView.setArguments(b);
                    fm = getSupportFragmentManager();
                    ft = fm.beginTransaction();
                    ft.replace(R.id.medicalFrame, tabView);
                    ft.commit();
                }
            } else if (fg instanceof CheckoutMedicalOrder) {
                if (dlMedical.isDrawerOpen(GravityCompat.START)) {
                    dlMedical.closeDrawer(GravityCompat.START);
                } else {
                    String business_id = prefs.getString("medicalId", "");
                    MedicineDraft mD = new MedicineDraft();
                    Bundle b = new Bundle();
                    b.putString("business_id", business_id);
                    mD.setArguments(b);
                    fm = getSupportFragmentManager();
                    ft = fm.beginTransaction();
                    ft.replace(R.id.medicalFrame, mD);
                    ft.commit();
                }

            } else if (fg instanceof AddAddress) {
                AlertDialog.Builder addressAlert = new AlertDialog.Builder(this);
                addressAlert.setCancelable(false);
                addressAlert.setTitle("Address not saved");
                addressAlert.setMessage("Are you sure you want to continue without saving ?");

                addressAlert.setPositiveButton("YES", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        alertDialog.dismiss();
                        ft = fm.beginTransaction();
                        ft.replace(R.id.medicalFrame, new MedicalList());
                        ft.commit();
                        md_order.setClickable(true);
                        mdr_list.setClickable(false);
                    }
                });

                addressAlert.setNegativeButton("NO", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        alertDialog.dismiss();
                    }
                });
                addressAlert.show();
            }
        }
    }
}
