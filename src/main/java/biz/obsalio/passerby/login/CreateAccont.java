package biz.obsalio.passerby.login;

import androidx.fragment.app.Fragment;

/**
 * Account creation step of the login flow. LoginActivity only tests for it when back is pressed.
 */
public class CreateAccont extends Fragment {
}
