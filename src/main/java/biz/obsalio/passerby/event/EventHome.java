package biz.obsalio.passerby.event;

import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import biz.obsalio.passerby.AppHome;
import biz.obsalio.passerby.R;

/**
 * Events section started by the events tile of Home. It shows EventsList in eventFrame; back
 * returns to AppHome, which Home finished before starting this activity.
 */
public class EventHome extends AppCompatActivity {

    FragmentManager fm;
    FragmentTransaction ft;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.event_home);

        fm = getSupportFragmentManager();
        ft = fm.beginTransaction();
        ft.replace(R.id.eventFrame, new EventsList());
        ft.commit();
    }

    @Override
    public void onBackPressed() {
        finish();
        Intent intent = new Intent(EventHome.this, AppHome.class);
        startActivity(intent);
    }
}
