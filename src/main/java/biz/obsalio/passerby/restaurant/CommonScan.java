package biz.obsalio.passerby.restaurant;

import androidx.fragment.app.Fragment;

/**
 * Scan step of the restaurant screens. ActivityTwo only tests for it when Back is pressed.
 */
public class CommonScan extends Fragment {
}
