/*
 * Maps Android layout resource ids and view tags to binding classes for 33 layouts. A static
 * SparseIntArray turns each R.layout id into a small local constant from 1 to 33. getDataBinder
 * switches on that constant, checks the root view's tag against the one string that layout
 * expects, and constructs the matching binding. getLayoutId goes the other way, from tag string
 * back to R.layout id, through a HashMap held in a nested class. convertBrIdToString turns a small
 * numeric id into a name string, and collectDependencies returns a list holding one further mapper
 * from the library's baseAdapters package.
 */
package biz.obsalio.passerby;

import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import biz.obsalio.passerby.databinding.AddressBindingImpl;
import biz.obsalio.passerby.databinding.CommonLoginBindingImpl;
import biz.obsalio.passerby.databinding.CommonScanBindingImpl;
import biz.obsalio.passerby.databinding.CreatePasswordBindingImpl;
import biz.obsalio.passerby.databinding.CreditsEntryBindingImpl;
import biz.obsalio.passerby.databinding.DelayPaymentBindingImpl;
import biz.obsalio.passerby.databinding.EditOrderCategoriesBindingImpl;
import biz.obsalio.passerby.databinding.EditOrderItemsListBindingImpl;
import biz.obsalio.passerby.databinding.FirstTimeLoginBindingImpl;
import biz.obsalio.passerby.databinding.GrocerieslistBindingImpl;
import biz.obsalio.passerby.databinding.GroceryMenudetailCardBindingImpl;
import biz.obsalio.passerby.databinding.GroceryTabViewIconLayoutBindingImpl;
import biz.obsalio.passerby.databinding.HomeBindingImpl;
import biz.obsalio.passerby.databinding.MedicalListBindingImpl;
import biz.obsalio.passerby.databinding.NewOfferdetailcardBindingImpl;
import biz.obsalio.passerby.databinding.OfferFeedNewBindingImpl;
import biz.obsalio.passerby.databinding.OfferdetailNewBindingImpl;
import biz.obsalio.passerby.databinding.OrderSupportBindingImpl;
import biz.obsalio.passerby.databinding.OtploginBindingImpl;
import biz.obsalio.passerby.databinding.PastorderviewBindingImpl;
import biz.obsalio.passerby.databinding.QueueBindingImpl;
import biz.obsalio.passerby.databinding.ReferBindingImpl;
import biz.obsalio.passerby.databinding.RegisterFoodieBindingImpl;
import biz.obsalio.passerby.databinding.RegisterGuestBindingImpl;
import biz.obsalio.passerby.databinding.RestaurantListDeliveryBindingImpl;
import biz.obsalio.passerby.databinding.RestaurantOfferCardBindingImpl;
import biz.obsalio.passerby.databinding.ReviewGroceryOrderItemsBindingImpl;
import biz.obsalio.passerby.databinding.ReviewHomedeliveryOrderBindingImpl;
import biz.obsalio.passerby.databinding.RewardsBindingImpl;
import biz.obsalio.passerby.databinding.SeeOfferDetailBindingImpl;
import biz.obsalio.passerby.databinding.SelectAddressCardBindingImpl;
import biz.obsalio.passerby.databinding.ViewFinalOfferInSessionBindingImpl;
import biz.obsalio.passerby.databinding.ViewRestaurantOffersBindingImpl;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

@SuppressWarnings("unchecked")
public class DataBinderMapperImpl extends DataBinderMapper {
  /**
   * Local layout numbers start at 1 because SparseIntArray.get returns 0 for a missing key, and
   * getDataBinder treats any value not above 0 as an unknown layout; numbering from 0 would make
   * the address layout indistinguishable from an unknown id.
   */
  private static final int LAYOUT_ADDRESS = 1;

  private static final int LAYOUT_COMMONLOGIN = 2;

  private static final int LAYOUT_COMMONSCAN = 3;

  private static final int LAYOUT_CREATEPASSWORD = 4;

  private static final int LAYOUT_CREDITSENTRY = 5;

  private static final int LAYOUT_DELAYPAYMENT = 6;

  private static final int LAYOUT_EDITORDERCATEGORIES = 7;

  private static final int LAYOUT_EDITORDERITEMSLIST = 8;

  private static final int LAYOUT_FIRSTTIMELOGIN = 9;

  private static final int LAYOUT_GROCERIESLIST = 10;

  private static final int LAYOUT_GROCERYMENUDETAILCARD = 11;

  private static final int LAYOUT_GROCERYTABVIEWICONLAYOUT = 12;

  private static final int LAYOUT_HOME = 13;

  private static final int LAYOUT_MEDICALLIST = 14;

  private static final int LAYOUT_NEWOFFERDETAILCARD = 15;

  private static final int LAYOUT_OFFERFEEDNEW = 16;

  private static final int LAYOUT_OFFERDETAILNEW = 17;

  private static final int LAYOUT_ORDERSUPPORT = 18;

  private static final int LAYOUT_OTPLOGIN = 19;

  private static final int LAYOUT_PASTORDERVIEW = 20;

  private static final int LAYOUT_QUEUE = 21;

  private static final int LAYOUT_REFER = 22;

  private static final int LAYOUT_REGISTERFOODIE = 23;

  private static final int LAYOUT_REGISTERGUEST = 24;

  private static final int LAYOUT_RESTAURANTLISTDELIVERY = 25;

  private static final int LAYOUT_RESTAURANTOFFERCARD = 26;

  private static final int LAYOUT_REVIEWGROCERYORDERITEMS = 27;

  private static final int LAYOUT_REVIEWHOMEDELIVERYORDER = 28;

  private static final int LAYOUT_REWARDS = 29;

  private static final int LAYOUT_SEEOFFERDETAIL = 30;

  private static final int LAYOUT_SELECTADDRESSCARD = 31;

  private static final int LAYOUT_VIEWFINALOFFERINSESSION = 32;

  /**
   * The highest constant. Adding a layout means a new constant here, a put in the static block
   * below, a case in getDataBinder and a tag entry in InnerLayoutIdLookup, or lookups in one
   * direction will miss it.
   */
  private static final int LAYOUT_VIEWRESTAURANTOFFERS = 33;

  /**
   * Keys are R.layout resource ids and values are the constants above; 33 is only an initial
   * capacity, so the array still grows if more entries are put.
   */
  private static final SparseIntArray INTERNAL_LAYOUT_ID_LOOKUP = new SparseIntArray(33);

  static {
    // Runs once when the class is initialised, before any getDataBinder call can read the table;
    // each put pairs one layout resource with its local constant.
    INTERNAL_LAYOUT_ID_LOOKUP.put(biz.obsalio.passerby.R.layout.address, LAYOUT_ADDRESS);
    INTERNAL_LAYOUT_ID_LOOKUP.put(biz.obsalio.passerby.R.layout.common_login, LAYOUT_COMMONLOGIN);
    INTERNAL_LAYOUT_ID_LOOKUP.put(biz.obsalio.passerby.R.layout.common_scan, LAYOUT_COMMONSCAN);
    INTERNAL_LAYOUT_ID_LOOKUP.put(biz.obsalio.passerby.R.layout.create_password, LAYOUT_CREATEPASSWORD);
    INTERNAL_LAYOUT_ID_LOOKUP.put(biz.obsalio.passerby.R.layout.credits_entry, LAYOUT_CREDITSENTRY);
    INTERNAL_LAYOUT_ID_LOOKUP.put(biz.obsalio.passerby.R.layout.delay_payment, LAYOUT_DELAYPAYMENT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(biz.obsalio.passerby.R.layout.edit_order_categories, LAYOUT_EDITORDERCATEGORIES);
    INTERNAL_LAYOUT_ID_LOOKUP.put(biz.obsalio.passerby.R.layout.edit_order_items_list, LAYOUT_EDITORDERITEMSLIST);
    INTERNAL_LAYOUT_ID_LOOKUP.put(biz.obsalio.passerby.R.layout.first_time_login, LAYOUT_FIRSTTIMELOGIN);
    INTERNAL_LAYOUT_ID_LOOKUP.put(biz.obsalio.passerby.R.layout.grocerieslist, LAYOUT_GROCERIESLIST);
    INTERNAL_LAYOUT_ID_LOOKUP.put(biz.obsalio.passerby.R.layout.grocery_menudetail_card, LAYOUT_GROCERYMENUDETAILCARD);
    INTERNAL_LAYOUT_ID_LOOKUP.put(biz.obsalio.passerby.R.layout.grocery_tab_view_icon_layout, LAYOUT_GROCERYTABVIEWICONLAYOUT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(biz.obsalio.passerby.R.layout.home, LAYOUT_HOME);
    INTERNAL_LAYOUT_ID_LOOKUP.put(biz.obsalio.passerby.R.layout.medical_list, LAYOUT_MEDICALLIST);
    INTERNAL_LAYOUT_ID_LOOKUP.put(biz.obsalio.passerby.R.layout.new_offerdetailcard, LAYOUT_NEWOFFERDETAILCARD);
    INTERNAL_LAYOUT_ID_LOOKUP.put(biz.obsalio.passerby.R.layout.offer_feed_new, LAYOUT_OFFERFEEDNEW);
    INTERNAL_LAYOUT_ID_LOOKUP.put(biz.obsalio.passerby.R.layout.offerdetail_new, LAYOUT_OFFERDETAILNEW);
    INTERNAL_LAYOUT_ID_LOOKUP.put(biz.obsalio.passerby.R.layout.order_support, LAYOUT_ORDERSUPPORT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(biz.obsalio.passerby.R.layout.otplogin, LAYOUT_OTPLOGIN);
    INTERNAL_LAYOUT_ID_LOOKUP.put(biz.obsalio.passerby.R.layout.pastorderview, LAYOUT_PASTORDERVIEW);
    INTERNAL_LAYOUT_ID_LOOKUP.put(biz.obsalio.passerby.R.layout.queue, LAYOUT_QUEUE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(biz.obsalio.passerby.R.layout.refer, LAYOUT_REFER);
    INTERNAL_LAYOUT_ID_LOOKUP.put(biz.obsalio.passerby.R.layout.register_foodie, LAYOUT_REGISTERFOODIE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(biz.obsalio.passerby.R.layout.register_guest, LAYOUT_REGISTERGUEST);
    INTERNAL_LAYOUT_ID_LOOKUP.put(biz.obsalio.passerby.R.layout.restaurant_list__delivery, LAYOUT_RESTAURANTLISTDELIVERY);
    INTERNAL_LAYOUT_ID_LOOKUP.put(biz.obsalio.passerby.R.layout.restaurant_offer_card, LAYOUT_RESTAURANTOFFERCARD);
    INTERNAL_LAYOUT_ID_LOOKUP.put(biz.obsalio.passerby.R.layout.review_grocery_order_items, LAYOUT_REVIEWGROCERYORDERITEMS);
    INTERNAL_LAYOUT_ID_LOOKUP.put(biz.obsalio.passerby.R.layout.review_homedelivery_order, LAYOUT_REVIEWHOMEDELIVERYORDER);
    INTERNAL_LAYOUT_ID_LOOKUP.put(biz.obsalio.passerby.R.layout.rewards, LAYOUT_REWARDS);
    INTERNAL_LAYOUT_ID_LOOKUP.put(biz.obsalio.passerby.R.layout.see_offer_detail, LAYOUT_SEEOFFERDETAIL);
    INTERNAL_LAYOUT_ID_LOOKUP.put(biz.obsalio.passerby.R.layout.select_address_card, LAYOUT_SELECTADDRESSCARD);
    INTERNAL_LAYOUT_ID_LOOKUP.put(biz.obsalio.passerby.R.layout.view_final_offer_in_session, LAYOUT_VIEWFINALOFFERINSESSION);
    INTERNAL_LAYOUT_ID_LOOKUP.put(biz.obsalio.passerby.R.layout.view_restaurant_offers, LAYOUT_VIEWRESTAURANTOFFERS);
  }

  /**
   * Resolves a single inflated root view to its binding: unknown layout ids give null, and known
   * ones need a non-null tag that matches the layout exactly. For example, R.layout.home maps to
   * 13, case LAYOUT_HOME compares the tag with "layout/home_0", and on a match returns a new
   * HomeBindingImpl built from the same component and view.
   */
  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
    // Yields 0 when layoutId is not one of the 33 registered layouts, which sends control straight
    // to the null return at the end.
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    if(localizedLayoutId > 0) {
      // The tag is read only once a layout is known, so views of unregistered layouts are never
      // required to carry one.
      final Object tag = view.getTag();
      // A null tag on a known layout is an error rather than a null result, so a caller cannot
      // mistake it for an unregistered layout.
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
      // Every value that passes the check above is one of the constants 1 to 33, each with its own
      // case, and each case either returns or throws, so none falls through.
      switch(localizedLayoutId) {
        case  LAYOUT_ADDRESS: {
          // equals is called on the literal, so a tag that is not a String simply fails the match;
          // only the exact suffix _0 is accepted, so a tag such as "layout/address_1" is rejected.
          if ("layout/address_0".equals(tag)) {
            return new AddressBindingImpl(component, view);
          }
          // The message names the layout and prints the tag received, which shows when a view
          // inflated from one layout is passed with another layout's id.
          throw new IllegalArgumentException("The tag for address is invalid. Received: " + tag);
        }
        case  LAYOUT_COMMONLOGIN: {
          if ("layout/common_login_0".equals(tag)) {
            return new CommonLoginBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for common_login is invalid. Received: " + tag);
        }
        case  LAYOUT_COMMONSCAN: {
          if ("layout/common_scan_0".equals(tag)) {
            return new CommonScanBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for common_scan is invalid. Received: " + tag);
        }
        case  LAYOUT_CREATEPASSWORD: {
          if ("layout/create_password_0".equals(tag)) {
            return new CreatePasswordBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for create_password is invalid. Received: " + tag);
        }
        case  LAYOUT_CREDITSENTRY: {
          if ("layout/credits_entry_0".equals(tag)) {
            return new CreditsEntryBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for credits_entry is invalid. Received: " + tag);
        }
        case  LAYOUT_DELAYPAYMENT: {
          if ("layout/delay_payment_0".equals(tag)) {
            return new DelayPaymentBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for delay_payment is invalid. Received: " + tag);
        }
        case  LAYOUT_EDITORDERCATEGORIES: {
          if ("layout/edit_order_categories_0".equals(tag)) {
            return new EditOrderCategoriesBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for edit_order_categories is invalid. Received: " + tag);
        }
        case  LAYOUT_EDITORDERITEMSLIST: {
          if ("layout/edit_order_items_list_0".equals(tag)) {
            return new EditOrderItemsListBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for edit_order_items_list is invalid. Received: " + tag);
        }
        case  LAYOUT_FIRSTTIMELOGIN: {
          if ("layout/first_time_login_0".equals(tag)) {
            return new FirstTimeLoginBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for first_time_login is invalid. Received: " + tag);
        }
        case  LAYOUT_GROCERIESLIST: {
          if ("layout/grocerieslist_0".equals(tag)) {
            return new GrocerieslistBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for grocerieslist is invalid. Received: " + tag);
        }
        case  LAYOUT_GROCERYMENUDETAILCARD: {
          if ("layout/grocery_menudetail_card_0".equals(tag)) {
            return new GroceryMenudetailCardBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for grocery_menudetail_card is invalid. Received: " + tag);
        }
        case  LAYOUT_GROCERYTABVIEWICONLAYOUT: {
          if ("layout/grocery_tab_view_icon_layout_0".equals(tag)) {
            return new GroceryTabViewIconLayoutBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for grocery_tab_view_icon_layout is invalid. Received: " + tag);
        }
        case  LAYOUT_HOME: {
          // A root view tagged "layout/home_0" but passed with R.layout.address would reach the
          // address case instead and throw there, because the case is chosen by layoutId and the
          // tag only confirms it.
          if ("layout/home_0".equals(tag)) {
            return new HomeBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for home is invalid. Received: " + tag);
        }
        case  LAYOUT_MEDICALLIST: {
          if ("layout/medical_list_0".equals(tag)) {
            return new MedicalListBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for medical_list is invalid. Received: " + tag);
        }
        case  LAYOUT_NEWOFFERDETAILCARD: {
          if ("layout/new_offerdetailcard_0".equals(tag)) {
            return new NewOfferdetailcardBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for new_offerdetailcard is invalid. Received: " + tag);
        }
        case  LAYOUT_OFFERFEEDNEW: {
          if ("layout/offer_feed_new_0".equals(tag)) {
            return new OfferFeedNewBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for offer_feed_new is invalid. Received: " + tag);
        }
        case  LAYOUT_OFFERDETAILNEW: {
          if ("layout/offerdetail_new_0".equals(tag)) {
            return new OfferdetailNewBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for offerdetail_new is invalid. Received: " + tag);
        }
        case  LAYOUT_ORDERSUPPORT: {
          if ("layout/order_support_0".equals(tag)) {
            return new OrderSupportBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for order_support is invalid. Received: " + tag);
        }
        case  LAYOUT_OTPLOGIN: {
          if ("layout/otplogin_0".equals(tag)) {
            return new OtploginBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for otplogin is invalid. Received: " + tag);
        }
        case  LAYOUT_PASTORDERVIEW: {
          if ("layout/pastorderview_0".equals(tag)) {
            return new PastorderviewBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for pastorderview is invalid. Received: " + tag);
        }
        case  LAYOUT_QUEUE: {
          if ("layout/queue_0".equals(tag)) {
            return new QueueBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for queue is invalid. Received: " + tag);
        }
        case  LAYOUT_REFER: {
          if ("layout/refer_0".equals(tag)) {
            return new ReferBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for refer is invalid. Received: " + tag);
        }
        case  LAYOUT_REGISTERFOODIE: {
          if ("layout/register_foodie_0".equals(tag)) {
            return new RegisterFoodieBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for register_foodie is invalid. Received: " + tag);
        }
        case  LAYOUT_REGISTERGUEST: {
          if ("layout/register_guest_0".equals(tag)) {
            return new RegisterGuestBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for register_guest is invalid. Received: " + tag);
        }
        case  LAYOUT_RESTAURANTLISTDELIVERY: {
          // The tag keeps the double underscore of the resource name restaurant_list__delivery and
          // must match the key in InnerLayoutIdLookup character for character.
          if ("layout/restaurant_list__delivery_0".equals(tag)) {
            return new RestaurantListDeliveryBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for restaurant_list__delivery is invalid. Received: " + tag);
        }
        case  LAYOUT_RESTAURANTOFFERCARD: {
          if ("layout/restaurant_offer_card_0".equals(tag)) {
            return new RestaurantOfferCardBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for restaurant_offer_card is invalid. Received: " + tag);
        }
        case  LAYOUT_REVIEWGROCERYORDERITEMS: {
          if ("layout/review_grocery_order_items_0".equals(tag)) {
            return new ReviewGroceryOrderItemsBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for review_grocery_order_items is invalid. Received: " + tag);
        }
        case  LAYOUT_REVIEWHOMEDELIVERYORDER: {
          if ("layout/review_homedelivery_order_0".equals(tag)) {
            return new ReviewHomedeliveryOrderBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for review_homedelivery_order is invalid. Received: " + tag);
        }
        case  LAYOUT_REWARDS: {
          if ("layout/rewards_0".equals(tag)) {
            return new RewardsBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for rewards is invalid. Received: " + tag);
        }
        case  LAYOUT_SEEOFFERDETAIL: {
          if ("layout/see_offer_detail_0".equals(tag)) {
            return new SeeOfferDetailBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for see_offer_detail is invalid. Received: " + tag);
        }
        case  LAYOUT_SELECTADDRESSCARD: {
          if ("layout/select_address_card_0".equals(tag)) {
            return new SelectAddressCardBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for select_address_card is invalid. Received: " + tag);
        }
        case  LAYOUT_VIEWFINALOFFERINSESSION: {
          if ("layout/view_final_offer_in_session_0".equals(tag)) {
            return new ViewFinalOfferInSessionBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for view_final_offer_in_session is invalid. Received: " + tag);
        }
        case  LAYOUT_VIEWRESTAURANTOFFERS: {
          // The tag strings in these cases and the keys of InnerLayoutIdLookup must stay identical
          // for getLayoutId and getDataBinder to agree on a layout.
          if ("layout/view_restaurant_offers_0".equals(tag)) {
            return new ViewRestaurantOffersBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for view_restaurant_offers is invalid. Received: " + tag);
        }
      }
    }
    // Reached only when the lookup gave 0, because every known layout has already returned or
    // thrown inside the switch.
    return null;
  }

  /**
   * Variant for layouts whose root is several views; it reads the tag from the first view only.
   */
  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View[] views, int layoutId) {
    // A null or empty array yields null before any lookup, which also keeps views[0] from throwing
    // ArrayIndexOutOfBoundsException.
    if(views == null || views.length == 0) {
      return null;
    }
    // Same table as the single-view method, so the same rule applies: 0 means the layout is
    // unknown.
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    if(localizedLayoutId > 0) {
      final Object tag = views[0].getTag();
      // As in the single-view method, a known layout whose first view has no tag throws rather
      // than returning null.
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
      // The switch has no cases, so for any registered layout with a tagged first view the method
      // goes on to the null return below.
      switch(localizedLayoutId) {
      }
    }
    return null;
  }

  /**
   * Takes a view tag string and returns the R.layout id it belongs to, or 0 when the tag is null
   * or not one of the 33 known keys. For example, "layout/home_0" yields R.layout.home, which
   * getDataBinder then maps to LAYOUT_HOME.
   */
  @Override
  public int getLayoutId(String tag) {
    // HashMap.get(null) would also return null here; the early return skips the lookup and also
    // avoids loading InnerLayoutIdLookup.
    if (tag == null) {
      return 0;
    }
    // The first read of InnerLayoutIdLookup.sKeys triggers that class's static initialiser, so the
    // tag map is built only when getLayoutId is first given a non-null tag.
    Integer tmpVal = InnerLayoutIdLookup.sKeys.get(tag);
    // The null test must come before unboxing, since unboxing a null Integer would throw
    // NullPointerException; 0 is used for a miss, matching the not-found value of the
    // SparseIntArray.
    return tmpVal == null ? 0 : tmpVal;
  }

  /**
   * Looks up the name string for a small numeric id in InnerBrLookup; SparseArray.get returns null
   * for ids outside 0 to 6, so the caller gets null rather than an exception.
   */
  @Override
  public String convertBrIdToString(int localId) {
    String tmpVal = InnerBrLookup.sKeys.get(localId);
    return tmpVal;
  }

  /**
   * Returns a new list on every call holding a single mapper from the library's baseAdapters
   * package; the capacity of 1 matches that one entry.
   */
  @Override
  public List<DataBinderMapper> collectDependencies() {
    ArrayList<DataBinderMapper> result = new ArrayList<DataBinderMapper>(1);
    result.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
    return result;
  }

  /**
   * Holds seven id-to-name pairs, 0 to 6, with "_all" at 0; as a nested class its table is filled
   * only on the first access to sKeys, from convertBrIdToString.
   */
  private static class InnerBrLookup {
    static final SparseArray<String> sKeys = new SparseArray<String>(7);

    static {
      sKeys.put(0, "_all");
      sKeys.put(1, "offerDetail");
      sKeys.put(2, "offerInfo");
      sKeys.put(3, "orderEntry");
      sKeys.put(4, "queueInfo");
      sKeys.put(5, "restDetail");
      sKeys.put(6, "reward");
    }
  }

  /**
   * Inverse of INTERNAL_LAYOUT_ID_LOOKUP keyed by tag: each key is the exact string that the
   * matching getDataBinder case compares against, and each value is the resource id that the outer
   * table maps to a local constant.
   */
  private static class InnerLayoutIdLookup {
    static final HashMap<String, Integer> sKeys = new HashMap<String, Integer>(33);

    static {
      // Keys follow the pattern layout/<resource name>_0; a key that differs from its case string
      // would let getLayoutId find a layout whose binding getDataBinder then rejects.
      sKeys.put("layout/address_0", biz.obsalio.passerby.R.layout.address);
      sKeys.put("layout/common_login_0", biz.obsalio.passerby.R.layout.common_login);
      sKeys.put("layout/common_scan_0", biz.obsalio.passerby.R.layout.common_scan);
      sKeys.put("layout/create_password_0", biz.obsalio.passerby.R.layout.create_password);
      sKeys.put("layout/credits_entry_0", biz.obsalio.passerby.R.layout.credits_entry);
      sKeys.put("layout/delay_payment_0", biz.obsalio.passerby.R.layout.delay_payment);
      sKeys.put("layout/edit_order_categories_0", biz.obsalio.passerby.R.layout.edit_order_categories);
      sKeys.put("layout/edit_order_items_list_0", biz.obsalio.passerby.R.layout.edit_order_items_list);
      sKeys.put("layout/first_time_login_0", biz.obsalio.passerby.R.layout.first_time_login);
      sKeys.put("layout/grocerieslist_0", biz.obsalio.passerby.R.layout.grocerieslist);
      sKeys.put("layout/grocery_menudetail_card_0", biz.obsalio.passerby.R.layout.grocery_menudetail_card);
      sKeys.put("layout/grocery_tab_view_icon_layout_0", biz.obsalio.passerby.R.layout.grocery_tab_view_icon_layout);
      sKeys.put("layout/home_0", biz.obsalio.passerby.R.layout.home);
      sKeys.put("layout/medical_list_0", biz.obsalio.passerby.R.layout.medical_list);
      sKeys.put("layout/new_offerdetailcard_0", biz.obsalio.passerby.R.layout.new_offerdetailcard);
      sKeys.put("layout/offer_feed_new_0", biz.obsalio.passerby.R.layout.offer_feed_new);
      sKeys.put("layout/offerdetail_new_0", biz.obsalio.passerby.R.layout.offerdetail_new);
      sKeys.put("layout/order_support_0", biz.obsalio.passerby.R.layout.order_support);
      sKeys.put("layout/otplogin_0", biz.obsalio.passerby.R.layout.otplogin);
      sKeys.put("layout/pastorderview_0", biz.obsalio.passerby.R.layout.pastorderview);
      sKeys.put("layout/queue_0", biz.obsalio.passerby.R.layout.queue);
      sKeys.put("layout/refer_0", biz.obsalio.passerby.R.layout.refer);
      sKeys.put("layout/register_foodie_0", biz.obsalio.passerby.R.layout.register_foodie);
      sKeys.put("layout/register_guest_0", biz.obsalio.passerby.R.layout.register_guest);
      sKeys.put("layout/restaurant_list__delivery_0", biz.obsalio.passerby.R.layout.restaurant_list__delivery);
      sKeys.put("layout/restaurant_offer_card_0", biz.obsalio.passerby.R.layout.restaurant_offer_card);
      sKeys.put("layout/review_grocery_order_items_0", biz.obsalio.passerby.R.layout.review_grocery_order_items);
      sKeys.put("layout/review_homedelivery_order_0", biz.obsalio.passerby.R.layout.review_homedelivery_order);
      sKeys.put("layout/rewards_0", biz.obsalio.passerby.R.layout.rewards);
      sKeys.put("layout/see_offer_detail_0", biz.obsalio.passerby.R.layout.see_offer_detail);
      sKeys.put("layout/select_address_card_0", biz.obsalio.passerby.R.layout.select_address_card);
      sKeys.put("layout/view_final_offer_in_session_0", biz.obsalio.passerby.R.layout.view_final_offer_in_session);
      sKeys.put("layout/view_restaurant_offers_0", biz.obsalio.passerby.R.layout.view_restaurant_offers);
    }
  }
}
