/*
 * Hosts the login screens in one container, loads SplashScreen first, and decides back-press
 * behaviour by the type of fragment on screen. It reads a stored token from private preferences
 * and gets a Firebase Analytics instance when created. Transactions here replace the current
 * fragment without adding to the back stack.
 */
package biz.obsalio.passerby.login;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import biz.obsalio.passerby.R;

import com.google.firebase.analytics.FirebaseAnalytics;

public class LoginActivity extends AppCompatActivity {

    FragmentManager fm;
    /**
     * Reused for each swap; a committed transaction can't be reused, so every swap begins a new
     * one.
     */
    FragmentTransaction ft;
    SharedPreferences prefs;
    String token;
    private FirebaseAnalytics mFirebaseAnalytics;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);

        prefs = getSharedPreferences("myPrefs", Context.MODE_PRIVATE);
        // Defaults to an empty string when no token has been saved.
        token = prefs.getString("token", "");


        mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);



        fm = getSupportFragmentManager();
        ft = fm.beginTransaction();
        // Replace without addToBackStack, so the splash screen adds no back-stack entry.
        ft.replace(R.id.loginFrame, new SplashScreen());
        ft.commit();
    }

    @Override
    public void onBackPressed() {
        FragmentManager fragmentManager = getSupportFragmentManager();

        int backCount = fragmentManager.getBackStackEntryCount();

        // Entries can only come from transactions outside this class, since none here adds to the
        // back stack.
        if (backCount > 0) {
            Fragment f = fragmentManager.findFragmentById(R.id.loginFrame);

            if (f instanceof FirstLoginNew) {
                finish();
            } else if (f instanceof PasswordOrOtpLogin) {
                fm = getSupportFragmentManager();
                ft = fm.beginTransaction();
                ft.replace(R.id.loginFrame, new FirstLoginNew());
                ft.commit();

            } else if (f instanceof CreateAccont) {
                fm = getSupportFragmentManager();
                ft = fm.beginTransaction();
                ft.replace(R.id.loginFrame, new FirstLoginNew());
                ft.commit();
            } else if (f instanceof NoAccountPresent) {
                fm = getSupportFragmentManager();
                ft = fm.beginTransaction();
                ft.replace(R.id.loginFrame, new FirstLoginNew());
                ft.commit();

            } else if (f instanceof CreatePassword) {
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setCancelable(false);
                builder.setMessage("Are you sure to cancel create password ?");
                builder.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        finish();
                    }
                });
                builder.setNegativeButton("No", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
                builder.show();
            }

        } else {
            // With an empty back stack only FirstLoginNew closes the activity; on any other
            // fragment, such as the splash screen, back does nothing because the default handling
            // is never called.
            Fragment f = fragmentManager.findFragmentById(R.id.loginFrame);
            if (f instanceof FirstLoginNew) {
                finish();
            }

        }
    }
}
