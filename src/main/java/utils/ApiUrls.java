/*
 * Assembles server endpoint addresses as public static strings, mostly the host, port and REST
 * path prefix from AppConstants followed by a fixed resource suffix. Four entries leave out the
 * REST prefix, one is a fixed absolute address on another host, and a few end in a query parameter
 * that still needs a value. The concatenation runs once, when this class is first initialized, so
 * the AppConstants values in force at that moment are built in and later changes to them are not
 * seen here. Several suffixes repeat across groups, such as the draft addresses kept for both food
 * delivery and grocery.
 */
package utils;

/**
 * No field is final, so any code may reassign an address at run time, and every later reader then
 * gets the new string instead of the one built at initialization.
 */
public class ApiUrls {

    public static String FOODIE = AppConstants.service_url + AppConstants.service_port + AppConstants.rest_service_path + "foodies/";

    public static String RESET_PASSWORD = AppConstants.service_url + AppConstants.service_port + "/foodie_register/resetpassword/";
    /**
     * Same "/foodie_register/" base as RESET_PASSWORD, which is this string plus "resetpassword/";
     * the base is typed out in both literals, so changing it means editing both.
     */
    public static String REGISTER_FOODIE = AppConstants.service_url + AppConstants.service_port + "/foodie_register/";
    /**
     * Sits under the REST prefix, unlike the two register addresses above it, so it resolves to
     * ".../api/in_session/foodie/".
     */
    public static String FOODIE_SESSION = AppConstants.service_url + AppConstants.service_port + AppConstants.rest_service_path + "in_session/foodie/";
    /**
     * Token authentication path under the REST prefix; with the defaults it ends in
     * "/api/api-token-auth/", with the segment "api" appearing twice.
     */
    public static String LOGIN = AppConstants.service_url + AppConstants.service_port + AppConstants.rest_service_path + "api-token-auth/";

    /**
     * Another address outside the REST prefix, resolving to ".../otp/" directly after the port.
     */
    public static String SEND_OTP = AppConstants.service_url + AppConstants.service_port + "/otp/";

    /**
     * Last of the four entries that omit rest_service_path; every other relative address in this
     * class includes it.
     */
    public static String SEARCH_FOODIE = AppConstants.service_url + AppConstants.service_port + "/foodie_search/";

    /**
     * Ends in "biz/", so any further segment can be appended after the slash without adding one.
     */
    public static String BUSINESS_HEADER=AppConstants.service_url + AppConstants.service_port +  AppConstants.rest_service_path + "biz/";

    /**
     * First of many addresses under "grocery/"; GROCERY_LIST holds that segment bare, so each of
     * these equals GROCERY_LIST plus a further suffix, but the segment is typed out in every
     * literal and a rename means editing each one.
     */
    public static String GROCERY_DELIVERY_CHECK = AppConstants.service_url + AppConstants.service_port + AppConstants.rest_service_path + "grocery/get_linked_grocery/";

    public static String REFERRAL_LINK = AppConstants.service_url + AppConstants.service_port + AppConstants.rest_service_path + "refer/";

    /**
     * Separate from FLASh, which points at "grocery/flash_data" without a trailing slash, despite
     * the similar names.
     */
    public static String FLASH_MESSAGE = AppConstants.service_url + AppConstants.service_port + AppConstants.rest_service_path + "any_actions/";

    public static String GROCERYORDER_FEEDBACK = AppConstants.service_url + AppConstants.service_port + AppConstants.rest_service_path + "grocery/grocery_feedback/";

    /**
     * Has no trailing slash, so a query string attaches directly, while another path segment would
     * need a "/" first.
     */
    public static String ALL_NOTIFICATIONS = AppConstants.service_url + AppConstants.service_port + AppConstants.rest_service_path + "all_notification";

    public static String ORDER_DISCUSSION_GROCERY = AppConstants.service_url + AppConstants.service_port + AppConstants.rest_service_path + "grocery/discussion/";

    /**
     * "customer_address/" sits at the top level of the REST prefix, while USER_ADDRESS_LIST sits
     * under "grocery/" and ADDRESS_DELETE is again at the top level.
     */
    public static String SAVE_GOOGLE_MAPADDRESS = AppConstants.service_url + AppConstants.service_port + AppConstants.rest_service_path + "customer_address/";

    /**
     * Points at the app's own server under the REST prefix, not at an outside maps host.
     */
    public static String PLACES_KEY = AppConstants.service_url + AppConstants.service_port + AppConstants.rest_service_path + "google_map_key/";

    public static String FLASh = AppConstants.service_url + AppConstants.service_port + AppConstants.rest_service_path + "grocery/flash_data";

    public static String GET_PAYU_HASH = AppConstants.service_url + AppConstants.service_port + AppConstants.rest_service_path + "getpayu_hash/";

    public static String GET_ACTIVE_PAYMENT = AppConstants.service_url + AppConstants.service_port + AppConstants.rest_service_path + "paygateway/";



    public static String GET_RAZORPAY_PAYMENT_KEYS = AppConstants.service_url + AppConstants.service_port + AppConstants.rest_service_path + "pay_razorpay/";

    /**
     * Fixed absolute address on another host that ignores AppConstants entirely, so changing
     * service_url, service_port or rest_service_path leaves it unchanged.
     */
    public static String GET_RAZORPAY_ORDERID = "https://api.razorpay.com/v1/orders";

    /**
     * Back on the own server under the REST prefix, resolving to ".../api/verify_razorpay/".
     */
    public static String RAZORPAY_SIGNATURE_CERIFICATION = AppConstants.service_url + AppConstants.service_port + AppConstants.rest_service_path + "verify_razorpay/";

    public static String GET_BUSINESS_LOGO = AppConstants.service_url + AppConstants.service_port + AppConstants.rest_service_path + "get_business_logo/";

    public static String REFER_EARN_CONFIGURATIONS = AppConstants.service_url + AppConstants.service_port + AppConstants.rest_service_path + "get_refer_config/";

    /**
     * Resolves to ".../api/discoverable_address/"; the constant name and the path segment use
     * different wording.
     */
    public static String DELIVERABLE_MAPADDRESS = AppConstants.service_url + AppConstants.service_port + AppConstants.rest_service_path + "discoverable_address/";

    public static String SET_PRIMARY_ADDRESS = AppConstants.service_url + AppConstants.service_port + AppConstants.rest_service_path + "grocery/set_primary/";

    public static String MEDICAL_ITEM_SEARCH = AppConstants.service_url + AppConstants.service_port + AppConstants.rest_service_path + "medicine_item_search/";

    /**
     * Sits under "grocery/", in contrast to SAVE_GOOGLE_MAPADDRESS and ADDRESS_DELETE at the top
     * level of the REST prefix.
     */
    public static String USER_ADDRESS_LIST = AppConstants.service_url + AppConstants.service_port + AppConstants.rest_service_path + "grocery/address/";

    /**
     * First of the "medicine_ayurveda/" group of categories, items, order placing, order viewing
     * and guest orders; MEDICAL_ITEM_SEARCH above sits outside that segment.
     */
    public static String MEDICAL_CATEGORIES = AppConstants.service_url + AppConstants.service_port + AppConstants.rest_service_path + "medicine_ayurveda/categories/";

    public static String MEDICAL_ITEMS = AppConstants.service_url + AppConstants.service_port + AppConstants.rest_service_path + "medicine_ayurveda/items/";

    public static String PLACE_ORDER_MEDICAL = AppConstants.service_url + AppConstants.service_port + AppConstants.rest_service_path + "medicine_ayurveda/medicine_ayurveda_order/";

    /**
     * Ends in the query parameter "order_id=" with no value, so an id has to be appended; an id of
     * 42 gives ".../medicine_ayurveda/view_order/?order_id=42".
     */
    public static String MEDICAL_ORDER_DETAIL = AppConstants.service_url + AppConstants.service_port + AppConstants.rest_service_path + "medicine_ayurveda/view_order/?order_id=";

    /**
     * No trailing slash here; of the three guest order lists, the medicine and grocery ones end
     * without a slash, while the food delivery one ends "fooddelivery/guest_orders/" with one.
     */
    public static String MEDICAL_ORDERS_LIST = AppConstants.service_url + AppConstants.service_port + AppConstants.rest_service_path + "medicine_ayurveda/guest_orders" ;

    /**
     * Food delivery addresses follow, split between top-level segments such as "rest_home_order/"
     * and "get_bill_with_tax/" and ones under "fooddelivery/".
     */
    public static String PLACE_ORDER_HOME_DELIVERY = AppConstants.service_url + AppConstants.service_port + AppConstants.rest_service_path + "rest_home_order/";

    public static String HOME_DELVERY_ORDERS_LIST = AppConstants.service_url + AppConstants.service_port + AppConstants.rest_service_path + "fooddelivery/guest_orders/";

    public static String HOME_DELVERY_ORDER_DETAILBILL = AppConstants.service_url + AppConstants.service_port + AppConstants.rest_service_path + "get_bill_with_tax/";

    /**
     * Written without spaces but built to the same pattern; whitespace inside the expression has
     * no effect on the result.
     */
    public static String HOME_DELVERY_RESTAURANT_LIST = AppConstants.service_url+AppConstants.service_port+AppConstants.rest_service_path+"get_restaurant/";

    public static String COMMON_RESTAURANT_LIST = AppConstants.service_url+AppConstants.service_port+AppConstants.rest_service_path+"restaurant_menus/";

    public static String HOME_DELVERY_RESTAURANT_ITEMS = AppConstants.service_url + AppConstants.service_port + AppConstants.rest_service_path +"category_item_list/";

    public static String HOME_DELVERY_RESTAURANT_CATEGORIES = AppConstants.service_url + AppConstants.service_port + AppConstants.rest_service_path +"get_menu_groups/";

    public static String HOME_DELIVERY_ORDER_DETAIL = AppConstants.service_url + AppConstants.service_port + AppConstants.rest_service_path +"view_rest_home_order/";

    public static String HOME_DELIVERY_REQUEST_SERVICE = AppConstants.service_url + AppConstants.service_port+AppConstants.rest_service_path +"home_del_notification/";

    public static String HOME_DELIVERY_SAVED_BILL = AppConstants.service_url + AppConstants.service_port+AppConstants.rest_service_path +"homedel_saved_bill/";

    public static String HOME_DELIVERY_DRAFT_TOTAL = AppConstants.service_url + AppConstants.service_port+AppConstants.rest_service_path +"cart_total/";

    /**
     * No trailing slash; with the defaults it resolves to ".../api/get_rest_home_notification".
     */
    public static String HOMEDELIVERY_NOTIFICATIONS = AppConstants.service_url+AppConstants.service_port+AppConstants.rest_service_path+"get_rest_home_notification";

    public static String HOMEDELIVERYORDER_FEEDBACK = AppConstants.service_url+AppConstants.service_port+AppConstants.rest_service_path+"restaurant_feedback/";

    /**
     * Start of the food delivery draft group; the grocery drafts further down reuse the suffixes
     * "get_draft/", "delete_draft/", "update_price/" and "update_disabled_item/" under "grocery/"
     * instead of "fooddelivery/".
     */
    public static String HOME_DELIVERY_DRAFT_POST = AppConstants.service_url + AppConstants.service_port+AppConstants.rest_service_path +"fooddelivery/order_draft/";

    public static String HOME_DELIVERY_DRAFT_GET = AppConstants.service_url + AppConstants.service_port+AppConstants.rest_service_path +"fooddelivery/get_draft/";

    public static String HOME_DELIVERY_DRAFT_DELETE = AppConstants.service_url + AppConstants.service_port+AppConstants.rest_service_path +"fooddelivery/delete_draft/";

    public static String HOME_DELIVERY_REVIEWORDER = AppConstants.service_url + AppConstants.service_port+AppConstants.rest_service_path +"fooddelivery/restaurant_draft/";

    /**
     * Three bill addresses share the suffix "order_bill/": this one under "fooddelivery/",
     * GROCERY_VIEW_BILL under "grocery/" and RESTAURANT_ORDER_BILL with no group segment.
     */
    public static String HOME_DELIVERY_ORDER_BILL = AppConstants.service_url + AppConstants.service_port+AppConstants.rest_service_path +"fooddelivery/order_bill/";

    public static String HOME_DELIVERY_DRAFT_PRICEUPDATE = AppConstants.service_url + AppConstants.service_port+AppConstants.rest_service_path +"fooddelivery/update_price/";

    public static String HOME_DELIVERY_DRAFT_DISABLEDITEM_REMOVE = AppConstants.service_url + AppConstants.service_port+AppConstants.rest_service_path +"fooddelivery/update_disabled_item/";

    /**
     * "edit_item/" and "cancel_order/" also have grocery twins, GROCERY_EDITORDER and
     * GROCERY_ORDER_CANCEL.
     */
    public static String HOME_DELIVERY_EDITORDER = AppConstants.service_url + AppConstants.service_port+AppConstants.rest_service_path +"fooddelivery/edit_item/";

    public static String HOME_DELIVERY_ORDER_CANCEL = AppConstants.service_url + AppConstants.service_port+AppConstants.rest_service_path +"fooddelivery/cancel_order/";

    /**
     * Sits at the top level, like MEDICAL_ITEM_SEARCH; only the grocery item search lives under
     * its group segment.
     */
    public static String RESTAUTRANT_ITEM_SEARCH = AppConstants.service_url + AppConstants.service_port+AppConstants.rest_service_path +"restaurant_item_search/";



    /* Restaurant */

    public static String ADD_FOODIE_QUEUE = AppConstants.service_url + AppConstants.service_port + AppConstants.rest_service_path + "foodie/add_to_queue/";

    /**
     * Starts out as the same string as RESTAURANT_FOODIE_ORDERS below; both resolve to
     * ".../api/foodie_order/".
     */
    public static String FOODIE_ORDER = AppConstants.service_url + AppConstants.service_port + AppConstants.rest_service_path + "foodie_order/";

    public static String VISITOR_FEEDBACK = AppConstants.service_url + AppConstants.service_port + AppConstants.rest_service_path + "visitor/";

    public static String RESTAURANT_OFFER_DETAIL = AppConstants.service_url + AppConstants.service_port + AppConstants.rest_service_path + "offer/";

    public static String RESTAURANT_FLASH_OFFERS = AppConstants.service_url + AppConstants.service_port + AppConstants.rest_service_path + "flash_offers/";

    /**
     * Starts out equal to MARK_OFFER; UNMARK_OFFER differs only by the "un" prefix on its first
     * segment.
     */
    public static String FOODIE_MARKED_OFFERS = AppConstants.service_url + AppConstants.service_port + AppConstants.rest_service_path + "marked_offer/foodie/";

    public static String FOODIE_SPECIFIC_OFFERS = AppConstants.service_url + AppConstants.service_port + AppConstants.rest_service_path + "my_offers/";

    /**
     * Extends the FOODIE_SPECIFIC_OFFERS path by "distance/", giving
     * ".../api/my_offers/distance/".
     */
    public static String RESTAURANT_ALL_OFFERS_DISTANCE = AppConstants.service_url + AppConstants.service_port + AppConstants.rest_service_path + "my_offers/distance/";

    public static String UNMARK_OFFER = AppConstants.service_url + AppConstants.service_port + AppConstants.rest_service_path  + "unmarked_offer/foodie/";

    public static String MARK_OFFER = AppConstants.service_url + AppConstants.service_port + AppConstants.rest_service_path  + "marked_offer/foodie/";

    public static String RESTAURANT_REQUEST_SERVICE = AppConstants.service_url + AppConstants.service_port + AppConstants.rest_service_path  + "service_notification/";

    public static String RESTAURANT_FOODIE_ORDERS = AppConstants.service_url + AppConstants.service_port + AppConstants.rest_service_path  + "foodie_order/";

    public static String RESTAURANT_ORDER_BILL = AppConstants.service_url + AppConstants.service_port + AppConstants.rest_service_path + "order_bill/";

    /**
     * No trailing slash: ".../api/pastorder".
     */
    public static String RESTAURANT_PAST_ORDERS = AppConstants.service_url + AppConstants.service_port + AppConstants.rest_service_path  + "pastorder";

    public static String FOODIE_QUEUE_DETAIL = AppConstants.service_url + AppConstants.service_port + AppConstants.rest_service_path + "restqueue/foodie/";

    /**
     * Ends in "?restaurant_id=" with an empty value, so the restaurant id is appended straight
     * after the equals sign.
     */
    public static String RESTAURANT_MENU_ITEMS = AppConstants.service_url + AppConstants.service_port + AppConstants.rest_service_path  + "restaurant_items/?restaurant_id=";

    public static String FOODIE_REWARDS = AppConstants.service_url + AppConstants.service_port + AppConstants.rest_service_path  + "reward/";

    /**
     * Uses a different segment from FOODIE_REWARDS, "reward_details", and has no trailing slash.
     */
    public static String FOODIE_REWARDS_DETAILS = AppConstants.service_url + AppConstants.service_port + AppConstants.rest_service_path + "reward_details";

    /**
     * No trailing slash, as with EMPLOYER below.
     */
    public static String OFFER_DETAIL_NOTIFICATION = AppConstants.service_url + AppConstants.service_port + AppConstants.rest_service_path + "notification_offer";

    public static String EMPLOYER = AppConstants.service_url + AppConstants.service_port+ AppConstants.rest_service_path+ "employer";

    public static String RESTAURANT_SPECIFIC_OFFERS = AppConstants.service_url + AppConstants.service_port+ AppConstants.rest_service_path+ "offer_resto_specific/";


    /* Grocery */

    public static String GROCERY_ORDER_DETAIL = AppConstants.service_url+AppConstants.service_port + AppConstants.rest_service_path+  "grocery/view_order";

    /**
     * GROCERY_ORDER_DETAIL above ends in "grocery/view_order" without a slash or query parameter,
     * unlike the medicine view order address, which carries "?order_id=".
     */
    public static String GROCERY_PLACE_ORDER = AppConstants.service_url + AppConstants.service_port + AppConstants.rest_service_path + "grocery/grocery_order/";

    public static String GROCERY_LIST = AppConstants.service_url + AppConstants.service_port + AppConstants.rest_service_path + "grocery/";

    public static String GROCERY_CATEGORIES = AppConstants.service_url + AppConstants.service_port + AppConstants.rest_service_path + "grocery/categories/";

    public static String GROCERY_ITEMS = AppConstants.service_url + AppConstants.service_port + AppConstants.rest_service_path + "grocery/items/";

    /**
     * No trailing slash, matching the medicine guest order list rather than the food delivery one.
     */
    public static String GROCERY_ORDERS = AppConstants.service_url + AppConstants.service_port+ AppConstants.rest_service_path + "grocery/guest_orders";

    public static String GROCERY_ITEM_SEARCH = AppConstants.service_url + AppConstants.service_port + AppConstants.rest_service_path + "grocery/grocery_item_search/";

    /**
     * "grocery_notification/" is a top-level segment, not under "grocery/", even though the name
     * groups it with the grocery entries.
     */
    public static String GROCERY_REQUEST_SERVICE = AppConstants.service_url + AppConstants.service_port + AppConstants.rest_service_path + "grocery_notification/";

    public static String GROCERY_REQUEST_SUBSCRIPTION = AppConstants.service_url + AppConstants.service_port + AppConstants.rest_service_path + "grocery/grocery_subscription/";

    public static String GROCERY_VIEW_BILL = AppConstants.service_url+AppConstants.service_port+AppConstants.rest_service_path+ "grocery/order_bill/";

    public static String GROCERY_SUBSCRIPTION = AppConstants.service_url+AppConstants.service_port+AppConstants.rest_service_path+ "grocery/get_subscribers/";

    public static String GROCERY_SUBSCRIPTION_REPORT = AppConstants.service_url+AppConstants.service_port+AppConstants.rest_service_path + "grocery/get_user_subscription_report/";

    public static String GROCERY_MAKE_PAYMENT= AppConstants.service_url+AppConstants.service_port+AppConstants.rest_service_path + "grocery/payment_history/";

    public static String GROCERY_DRAFT_TOTAL= AppConstants.service_url+AppConstants.service_port+AppConstants.rest_service_path + "grocery/cart_total/";

    /**
     * Under "grocery/" with a trailing slash, whereas the food delivery notification address has
     * neither.
     */
    public static String GROCERY_NOTIFICATIONS = AppConstants.service_url+AppConstants.service_port+AppConstants.rest_service_path+"grocery/get_passerby_notification/";

    public static String GROCERY_EDITORDER = AppConstants.service_url+AppConstants.service_port+AppConstants.rest_service_path+ "grocery/edit_item/";

    public static String GROCERY_ORDER_SUPPORT = AppConstants.service_url + AppConstants.service_port + AppConstants.rest_service_path + "grocery/support_service/";

    public static String GROCERY_ORDER_CANCEL = AppConstants.service_url + AppConstants.service_port + AppConstants.rest_service_path + "grocery/cancel_order/";

    public static String ADDRESS_DELETE = AppConstants.service_url + AppConstants.service_port + AppConstants.rest_service_path + "delete_address/";

    public static String GET_INVOICE = AppConstants.service_url + AppConstants.service_port + AppConstants.rest_service_path + "grocery/order_bill_invoice/";

    /**
     * Under "delivery/", a segment no other entry here uses.
     */
    public static String DELIVERY_BOY_LOCATION = AppConstants.service_url + AppConstants.service_port+ AppConstants.rest_service_path + "delivery/co_ordinate/";

    public static String GROCERY_DRAFT_POST = AppConstants.service_url + AppConstants.service_port + AppConstants.rest_service_path + "grocery/grocery_draft/";

    public static String GROCERY_DRAFT_GET = AppConstants.service_url + AppConstants.service_port + AppConstants.rest_service_path + "grocery/get_draft/";

    public static String GROCERY_DRAFT_PRICEUPDATE = AppConstants.service_url + AppConstants.service_port + AppConstants.rest_service_path + "grocery/update_price/";

    public static String GROCERY_DRAFT_DISABLEDITEM_REMOVE = AppConstants.service_url + AppConstants.service_port + AppConstants.rest_service_path + "grocery/update_disabled_item/";

    public static String GROCERY_DRAFT_ITEMS_LIST = AppConstants.service_url + AppConstants.service_port + AppConstants.rest_service_path + "grocery/get_item_draft/";

    public static String GROCERY_DRAFT_DELETE = AppConstants.service_url + AppConstants.service_port + AppConstants.rest_service_path + "grocery/delete_draft/";

    /**
     * Sits under "fooddelivery/" even though it is listed among the grocery entries.
     */
    public static String BUSINEES_IMAGES = AppConstants.service_url + AppConstants.service_port + AppConstants.rest_service_path + "fooddelivery/get_images/";

    public static String PAY_REVIEW_ORDER = AppConstants.service_url + AppConstants.service_port + AppConstants.rest_service_path + "grocery/pay_review_order/";

    public static String DELIVERY_SLOT_AVIALABILITY =AppConstants.service_url + AppConstants.service_port + AppConstants.rest_service_path + "grocery/get_del_time_slot/";

    public static String GROCERY_COUPONS = AppConstants.service_url + AppConstants.service_port + AppConstants.rest_service_path + "grocery/coupon_code_list/";

    /**
     * Last entry; it resolves to ".../api/events/" with the defaults.
     */
    public static String GET_EVENTS_LIST = AppConstants.service_url + AppConstants.service_port + AppConstants.rest_service_path + "events/";

}
