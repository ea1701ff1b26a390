/*
 * Builds an about screen with a three-row link list and a fixed version label. When launched with
 * arguments, the "source" value picks the host: "GROCERY" casts the activity to HomeGrocery and
 * "HOMEDELIVERY" casts it to HomeDeliveryApp, then calls that host's location and order-tab hiding
 * methods with the title "About Us". Any other value leaves the host alone. Tapping a row matches
 * its text and opens a web page through an ACTION_VIEW intent.
 */
package biz.obsalio.passerby.commonscreens;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import biz.obsalio.passerby.R;
import biz.obsalio.passerby.grocery.HomeGrocery;
import biz.obsalio.passerby.homedelivery.HomeDeliveryApp;

/**
 * A simple {@link Fragment} subclass.
 */
public class AboutUs extends Fragment {

    private TextView version;
    /**
     * Row texts in display order. The click handler matches these exact strings, so an entry
     * renamed here without changing the handler opens nothing.
     */
    private String []aboutUs = {"Contact Us", "Terms & Conditions", "Privacy Policy"};
    private ListView list;
    public static boolean isGrocery;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        View view = inflater.inflate(R.layout.about_us, container, false);
        // With no arguments, or with no attached activity, the host-specific setup is skipped
        // entirely.
        if (getActivity() != null && getArguments() != null) {
            String source = getArguments().getString("source");
            // Precondition for this branch: the host activity must be a HomeGrocery, or the cast
            // throws ClassCastException.
            if (source.equals("GROCERY")){
                ((HomeGrocery) getActivity()).hideLocation_Home("About Us");
                ((HomeGrocery) getActivity()).hideOrderTab();
            }
            else if (source.equals("HOMEDELIVERY")){
                ((HomeDeliveryApp) getActivity()).hideLocation_HomeDelivery("About Us");
                ((HomeDeliveryApp) getActivity()).hideOrderTab_HD();
            }
        }
        list = view.findViewById(R.id.aboutUs);
        version = view.findViewById(R.id.version);

        // ArrayAdapter with a layout resource needs that layout to be a TextView. With no
        // activity, no adapter is set and the list stays empty.
        if(getActivity() != null)  {
            ArrayAdapter arrayAdapter = new ArrayAdapter(getActivity(), R.layout.listview, aboutUs);
            list.setAdapter(arrayAdapter);
        }

        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                String item = (String) parent.getItemAtPosition(position);

                // Example: tapping row 0 yields "Contact Us" and launches the first page. Text
                // that matches no branch does nothing.
                if (item.equals("Contact Us")) {
                    String url = "https://www.shop.example";
                    Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                    startActivity(i);
                } else if (item.equals("Terms & Conditions")) {
                    String url = "https://www.shop.example/privacy-policy";
                    Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                    startActivity(i);
                } else if (item.equals("Privacy Policy")) {
                    String url = "https://www.shop.example/privacy-policy";
                    Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                    startActivity(i);
                }
            }
        });
        version.setText("2.0.39");
        return view;
    }
}
