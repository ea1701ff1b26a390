// Stand-in for com.google.android.libraries.places.widget.AutocompleteActivity (the Places SDK is
// not usable here: its search needs a Google service): a search box whose text the platform's
// Geocoder looks up. The first match in the asked country is the picked place; a failed lookup
// answers RESULT_ERROR, going back answers RESULT_CANCELED.
package com.google.android.libraries.places.widget;

import android.app.Activity;
import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import java.io.IOException;
import java.util.List;

public class AutocompleteActivity extends Activity {

    public static final int RESULT_ERROR = 2;

    private EditText query;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        query = new EditText(this);
        query.setHint("Search");
        query.setSingleLine(true);
        query.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
        query.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView view, int actionId, KeyEvent event) {
                search(view.getText().toString());
                return true;
            }
        });
        setContentView(query);
    }

    private void search(String text) {
        String country = getIntent().getStringExtra(Autocomplete.EXTRA_COUNTRY);
        try {
            // The platform Geocoder, not the Places service, resolves the text into at most five
            // addresses.
            List<Address> addresses = new Geocoder(this).getFromLocationName(text, 5);
            if (addresses != null) {
                for (Address address : addresses) {
                    if (country == null || country.equalsIgnoreCase(address.getCountryCode())) {
                        String name = address.getFeatureName() != null ? address.getFeatureName() : text;
                        setResult(RESULT_OK, new Intent()
                                .putExtra(Autocomplete.EXTRA_NAME, name)
                                .putExtra(Autocomplete.EXTRA_LATITUDE, address.getLatitude())
                                .putExtra(Autocomplete.EXTRA_LONGITUDE, address.getLongitude()));
                        finish();
                        return;
                    }
                }
            }
            Toast.makeText(this, "No place found", Toast.LENGTH_SHORT).show();
        } catch (IOException e) {
            // No data intent is set here, while the SDK's error result carries a status.
            setResult(RESULT_ERROR);
            finish();
        }
    }
}
