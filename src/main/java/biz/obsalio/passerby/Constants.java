/*
 * Keeps process-wide static state for the dynamic-link flow, a flag plus business type, id, name
 * and address id, which break_dynamic_link_flow logs and resets to false and null.
 */
package biz.obsalio.passerby;

import android.util.Log;

public class Constants {

    public static boolean IS_DYNAMIC_LINK_FLOW = false;
    public static String DYNAMIC_LINK_BUSINESS_TYPE,DYNAMIC_LINK_BUSINESS_ID,DYNAMIC_LINK_BUSINESS_NAME,DYNAMIC_LINK_ADDRESS_ID;

    public static void break_dynamic_link_flow() {
        Log.i("DYNAMIC_LINK_FLOW","BREAK");
        IS_DYNAMIC_LINK_FLOW = false;
        DYNAMIC_LINK_BUSINESS_ID = null;
        DYNAMIC_LINK_BUSINESS_NAME = null;
        DYNAMIC_LINK_ADDRESS_ID = null;
        DYNAMIC_LINK_BUSINESS_TYPE = null;
    }
}
