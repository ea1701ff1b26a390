package biz.obsalio.passerby.login;

import androidx.fragment.app.Fragment;

/**
 * Password creation step of the login flow. LoginActivity only tests for it when back is pressed.
 */
public class CreatePassword extends Fragment {
}
