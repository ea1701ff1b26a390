/*
 * Keeps the app's local SQLite cache: offers, cart lines, user addresses in two tables, businesses
 * fetched per address and type, grocery and home-delivery item catalogs with their fetch times,
 * and active draft ids. Every column is declared in a CREATE string, and most readers pull values
 * by column position, so the column order in those strings is a contract between writers and
 * readers. Freshness is stored as "yyyy/MM/dd HH:mm" text and compared with the current time in
 * whole hours, with five hours as the limit. Cart summaries read order_table first and then look
 * up business_list and map_address for the ids found there. Raising the version drops and
 * recreates every table, which loses all cached data.
 */
package database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import biz.obsalio.passerby.Constants;
import biz.obsalio.passerby.commonmodel.BusinessEntry;
import biz.obsalio.passerby.commonmodel.CartEntry;
import biz.obsalio.passerby.commonmodel.MapAddressEntry;
import biz.obsalio.passerby.grocery.modelgrocery.AddressEntry;
import biz.obsalio.passerby.grocery.modelgrocery.ReviewItemsEntry;
import biz.obsalio.passerby.restaurant.modelrestaurant.MenuEntry;
import biz.obsalio.passerby.restaurant.modelrestaurant.OfferEntry;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import utils.MakePrimaryVolley;

/**
 * Each method opens the database through getWritableDatabase or getReadableDatabase on every call
 * instead of holding a handle. No method wraps its writes in a transaction, so multi-step changes
 * such as a delete followed by an update run as separate statements.
 */
public class DatabaseHelper extends SQLiteOpenHelper {

	// Database Version
	private static final int DATABASE_VERSION = 43;

	/**
	 * File name of the database. When the file is first opened, SQLiteOpenHelper compares the
	 * version stored in it with DATABASE_VERSION and then calls onCreate or onUpgrade.
	 */
	private static final String DATABASE_NAME = "passerby";

	// Table Name
	private static final String OFFERS = "offers_table";
	/**
	 * Cart lines. Each row is one item for one shop (restid, column 5) and one delivery address
	 * (order_address_id, column 11). Inserts never look for an existing row, so the same item id
	 * can appear once per address, or more than once.
	 */
	private static final String ORDER_DRAFT = "order_table";
	/**
	 * Older address table. Its primary flag is written as capitalised "True"/"False" text, while
	 * map_address uses lower-case "true"/"false". Queries on each table must use the matching
	 * spelling.
	 */
	private static final String ADDRESS = "address_table";
	/**
	 * Cached businesses. A shop may have one row per address id and business type, so a lookup by
	 * shop_id alone returns whichever matching row comes first.
	 */
	private static final String BUSINESS_LIST = "business_list";
	/**
	 * One row per business type and address id. It holds the time, as "yyyy/MM/dd HH:mm" text,
	 * when that business list was first cached or last refreshed through fill_updatedtime.
	 */
	private static final String CACHE_TIMESTAMPS = "cache_timestamps";
	private static final String GROCERY_ITEMS = "grocery_items";
	private static final String HOME_DELIVERY_ITEMS = "home_delivery_items";
	/**
	 * Last request time for each grocery category, paired with grocery_items through the category
	 * id.
	 */
	private static final String CACHED_CATEGORY_TIMETAMP = "cached_category_timestamp";
	/**
	 * Last request time for each home-delivery group. HDTimeofCategory reads it to expire groups
	 * that are five or more hours old.
	 */
	private static final String HD_GROUP_TIMETAMP = "hd_group_timestamp";
	/**
	 * Newer address table, one row per server address id. The cart summaries read it to build the
	 * printed address line.
	 */
	private static final String ADDRESS_MAPS = "map_address";
	/**
	 * Single-column list of draft ids. The list overload of addActiveDraftId skips duplicates; the
	 * single-id overload does not.
	 */
	private static final String ACTIVE_DRAFT = "active_draft";




	//active draft table draft
	private static final String ACTIVE_DRAFT_ID = "draft_id";


	// offers Table Columns names

	private static final String OFFER_ID = "offerId";
	private static final String OFFER_NAME = "offerName";
	private static final String OFFER_DESCRIPTION = "offerDescription";
	private static final String REST_NAME = "restName";
	private static final String REST_ADDRESS = "restAddress";
	private static final String MIN_BILL = "minBill";
	private static final String MAX_DISCOUNT = "maxDiscount";
	private static final String VALIDITY = "offerValidity";
	/**
	 * Holds "Marked" or "Not Marked". getMarkedOfferEntries and getStaredOffer match the exact
	 * text "Marked".
	 */
	private static final String MARKED = "isMarked";
	private static final String OFFER_CODE = "offercode";
	/**
	 * Holds "true" or "false" as text. getFinalId and getFinalOfferId select the rows where it
	 * equals 'true'.
	 */
	private static final String IS_FINAL = "isFinal";
	private static final String REST_ID = "restId";
	private static final String REST_IMG = "restImg";
	private static final String REST_CONTACT = "restContact";
	private static final String LOCALITY = "restLocality";
	private static final String LATITUDE = "restLat";
	private static final String LONGITUDE = "restLong";
	private static final String PLACEID = "placeid";
	private static final String REST_DISTANCE = "restDistance";
	private static final String BUSINESSTYPE = "businesstype";
	/**
	 * Filled from getIsOpen and read back as column 20, which getOfflineOfferJson exports under
	 * the key "business_hour".
	 */
	private static final String REST_STATUS = "restStatus";


	//order Table Columns names

	private static final String ITEM_ID = "itemid";
	private static final String ITEM_NAME = "item_name";
	private static final String ITEM_DESC = "item_desc";
	private static final String ITEM_RATE = "item_rate";
	private static final String ITEM_QUANTITY = "item_quantity";
	private static final String RESTID = "restid";
	private static final String RESTNAME = "restname";
	private static final String RESTADDRESS = "restaddress";
	private static final String ITEMIMAGE = "item_image";
	private static final String NOTE = "note";
	/**
	 * Declared INTEGER. Both insert paths store 1, and getFoodiecart keeps only rows whose column
	 * 10 parses to 1.
	 */
	private static final String ISSELECTED = "isSelected";
	/**
	 * Column 11. Quantity lookups, cart deletes and the per-address cart summaries all filter on
	 * this column.
	 */
	private static final String ORDERADDRESSID= "order_address_id";
	/**
	 * Discounted price stored as text, column 12. The readers treat the exact string "0.0" as no
	 * discount and fall back to item_rate.
	 */
	private static final String ITEM_DISCOUNT_PRICE = "item_discount" ;


	//address Table columnsnames

	private static final String USER_LOCALITY = "userLocality";
	private static final String LOCALITY_LATITUDE = "locLatitude";
	private static final String LOCALITY_LONGITUDE = "locLongitude";
	private static final String USER_ADDRESS = "userAddress";
	private static final String ADDRESS_TYPE = "addressType";
	/**
	 * Written only as "True" or "False". makeUnprimary and getAddressInfo depend on that exact
	 * capitalisation.
	 */
	private static final String PRIMARY_ADDRESS = "userPrimaryAddress";
	/**
	 * Same text "addressid" as UADDRESS_ID, so queries on map_address can filter with either
	 * constant and reach the same column.
	 */
	private static final String ADDRESS_ID = "addressid";
	private static final String USER_LOCALITY_ID = "userLocalityId";
	/**
	 * This column holds the address id. Its name "address_id" is the
	 * same string as DRAFT_ADDRESS_ID.
	 */
	private static final String ADDRESS_ID_FIELD = "address_id";


	// Drafts Tables columnsname
	private static final String DRAFT_BUSINESS_ID = "business_id";
	private static final String DRAFT_ADDRESS_ID = "address_id";


	//uaddress Table columnsnames

	private static final String UADDRESS_ID = "addressid";
	private static final String UADDRESS_LINE1 = "addressline_1";
	private static final String UADDRESS_LINE2 = "addressline_2";
	private static final String UADDRESS_LINE3 = "addressline_3";
	private static final String UADDRESS_LOCALITY = "locality";
	private static final String UADDRESS_LANDMARK = "landmark";
	private static final String UADDRESS_TYPE = "type";
	private static final String UADDRESS_PINCODE = "pincode";
	private static final String UADDRESS_LATITUDE = "latitude";
	private static final String UADDRESS_LONGITUDE = "longitude";
	/**
	 * Lower-case "true"/"false". makeMapAddressPrimary leaves only the chosen address at "true",
	 * and getMapAddressInfo matches 'true'.
	 */
	private static final String UADDRESS_PRIMARY = "isPrimary";
	/**
	 * Filled from the JSON key "is_discoverable" when that key is present. Readers pass it to
	 * Boolean.parseBoolean, which reads a null as false.
	 */
	private static final String UADDRESS_IS_DELIVERIABLE = "is_deliveriable";




	//business list column names.

	private static final String SHOP_NAME = "shop_name";
	private static final String SHOP_ID = "shop_id";
	private static final String SHOP_ADDRESS = "shop_address";
	private static final String SHOP_DESCRIPTION = "shop_description";
	private static final String SHOP_PHONE = "shop_phone";
	private static final String SHOP_TYPE = "shop_type";
	private static final String BUSINESS_TYPE_FIELD = "business_type";
	/**
	 * Declared REAL, but readers fetch it with getString and parse it with Double.valueOf or
	 * Float.valueOf.
	 */
	private static final String SHOP_MINBILL = "shop_minbill";
	private static final String SHOP_MAXBILL = "shop_maxbill";
	private static final String SHOP_NOTICE = "shop_notice";
	private static final String SHOP_OFFER_COUNT = "shop_ffers";
	/**
	 * Notice-shown flag at column 11. changeNoticeStatus sets it to 1 on every row of a shop.
	 */
	private static final String SHOP_NOTICE_SHOWN = "shop_notice_status";
	private static final String SHOP_LOCALITY = "shop_locality";
	private static final String SHOP_OFFER_OFFERID= "currentoffer_id";
	private static final String SHOP_OFFER_ONFEED = "current_offer";
	/**
	 * Column 3: the address id the row was cached for. Together with shop_id and shop_type, it
	 * identifies a row in addBusinessList.
	 */
	private static final String SHOP_ADDRESS_ID = "shop_address_id";
	/**
	 * In the CREATE string, longitude comes before latitude, so longitude is column 15 and
	 * latitude is column 16. Every reader indexes them in that order.
	 */
	private static final String SHOP_LATITUDE = "shop_latitude";
	private static final String SHOP_LONGITUDE = "shop_longitude";
	private static final String SHOP_PLACE_ID = "shop_place_id";
	private static final String SHOP_TOTAL_RATING = "shop_total_rating";
	private static final String SHOP_USER_RATING = "shop_user_rating";
	private static final String SHOP_DISTANCE = "shop_distance";
	private static final String SHOP_LANDMARK = "shop_landmark";
	/**
	 * Column 22. checkBusinessRecords_avial keeps a row only when this column and onboard_status
	 * (column 25) are both "true".
	 */
	private static final String HOME_DEL_STATUS = "home_del_status" ;
	private static final String IS_SERVICEABLE = "is_serviceable" ;
	private static final String SERVICEABLE_NOTICE = "serviceable_notice" ;
	private static final String ONBOARD_STATUS = "onboard_status";
	/**
	 * Column 26, declared INTEGER, read back with getInt into the promotion value.
	 */
	private static final String PROMOTED_VALUE = "promoted" ;
	/**
	 * Columns 27 and 28, payment method and subscription support, are read with getInt by the two
	 * business-detail lookups.
	 */
	private static final String PAYMENT_METHOD= "payment_method" ;
	private static final String IS_SUBSCRIPTION= "is_subscription" ;
	/**
	 * Column 29, written as text. addBusinessList inserts a new row only when it is "true", and
	 * deletes an existing row when it is "false".
	 */
	private static final String IS_SERVING_LOCALITY= "serving_locality" ;
	/**
	 * Column 30. getItem_image_status returns true only for the exact text "true".
	 */
	private static final String IS_ITEM_IMAGE_AVAILABLE= "is_item_image_aviable" ;


	//cache timestamp columnnames

	private static final String REQUEST_TIME = "request_time";

	//GROCERY Items


	private static final String IT_ID = "it_id";
	private static final String IT_NAME = "it_name";
	private static final String IT_DESCRIPTION = "it_description";
	private static final String IT_RATE = "it_rate";
	private static final String IT_CATEGORY_NAME = "it_category_name";
	private static final String IT_CATEGORY_ID = "it_category_id";
	private static final String IT_BUSINESS_ID = "it_business_id";
	private static final String IT_IMAGE_URL = "it_image_url";
	private static final String IT_STATUS = "it_status";
	private static final String IT_GENERIC_IMAGE_URL = "it_generic_image_url";
	private static final String IT_DISCOUNT = "it_discount" ;
	private static final String IT_ADDITIONAL_INFO = "it_additional_info" ;

	//Cache Category


	private static final String ID_CATEGORY = "id_category";
	private static final String LAST_REQUEST = "last_request";


	//Table colunm for HD

	private static final String HD_IT_ID = "hd_it_id";
	private static final String HD_IT_NAME = "hd_it_name";
	private static final String HD_IT_DESCRIPTION = "hd_it_description";
	private static final String HD_IT_RATE = "hd_it_rate";
	private static final String HD_IT_CATEGORY_NAME = "hd_it_category_name";
	private static final String HD_IT_BUSINESS_ID = "hd_it_business_id";
	private static final String HD_IT_STATUS = "hd_it_status" ;
	private static final String HD_IT_IMAGEURL = "hd_it_imageurl";
	private static final String HD_IT_GROUP_ID = "hd_it_group_id";
	private static final String HD_IT_GENERIC_IMAGE_URL = "hd_it_generic_image_url";
	private static final String HD_IT_ADDITIONAL_INFO = "hd_it_additional_info" ;
	private static final String HD_IT_DISCOUNT = "hd_it_discount" ;

	//HD Group timestamp columnsNames

	private static final String HD_ID_GROUP = "hd_id_group";
	private static final String HD_LAST_REQUEST = "hd_last_request";

	//Create ADDRESS Table
	private static final String CREATE_ADDRESS = "CREATE TABLE "+ ADDRESS + "("+USER_LOCALITY + " TEXT, "+ LOCALITY_LATITUDE +" TEXT, "+ LOCALITY_LONGITUDE +" TEXT, " +
		"	"+USER_ADDRESS +" TEXT, "+ ADDRESS_TYPE +" TEXT, "+ PRIMARY_ADDRESS +" TEXT, "+ ADDRESS_ID +" TEXT, "+ USER_LOCALITY_ID +" TEXT, "+
		"	"+UADDRESS_PINCODE +" TEXT "+" )";

	//Create MAP ADDRESS Table
	private static final String CREATE_MAPS_ADDRESS = "CREATE TABLE "+ ADDRESS_MAPS + "("+ ADDRESS_ID + " TEXT, "+ UADDRESS_LINE1 +" TEXT, "+ UADDRESS_LINE2 +" TEXT,"+
		"	"+UADDRESS_LINE3 +" TEXT, "+ UADDRESS_LANDMARK +" TEXT, "+ UADDRESS_LOCALITY +" TEXT, "+ UADDRESS_TYPE +" TEXT, "+ UADDRESS_PINCODE +" TEXT ,"+
		"	"+UADDRESS_LATITUDE +" TEXT ,"+ UADDRESS_LONGITUDE +" TEXT ,"+ UADDRESS_PRIMARY +" TEXT ,"+ UADDRESS_IS_DELIVERIABLE +" TEXT "+" )";

	//FOR OFFERS TABLE
	private static final String CREATE_OFFER = "CREATE TABLE "+ OFFERS + "("+ OFFER_ID + " TEXT, "+ OFFER_NAME + " TEXT, "+ OFFER_DESCRIPTION +" TEXT, "+ REST_NAME +
		" TEXT, "+ REST_ADDRESS +" TEXT, "+ MIN_BILL +" TEXT, "+ MAX_DISCOUNT +" TEXT, "+ VALIDITY +" TEXT, "+
		MARKED + " TEXT, "+ OFFER_CODE +" TEXT, "+ IS_FINAL +" TEXT, "+ REST_ID +" TEXT, "+ REST_IMG +" TEXT, "+
		REST_CONTACT +" TEXT, "+ LOCALITY +" TEXT, "+ LATITUDE +" TEXT,"+ LONGITUDE +" TEXT, "+ PLACEID +" TEXT, "+ REST_DISTANCE +" TEXT, "+ BUSINESSTYPE +" TEXT, "+
		REST_STATUS + " TEXT "+" )";


	//FOR Draft TABLE
	private static final String ORDER = "CREATE TABLE "+ ORDER_DRAFT + "("+ ITEM_ID + " TEXT, "+ ITEM_NAME +" TEXT, "+ ITEM_DESC +" TEXT, "+ ITEM_RATE +
		" TEXT, "+ ITEM_QUANTITY +" TEXT, "+ RESTID +" TEXT, "+ RESTNAME +" TEXT, "+ RESTADDRESS +" TEXT, "+
		ITEMIMAGE +" TEXT, "+ NOTE +" TEXT, "+ ISSELECTED +" INTEGER, "+ ORDERADDRESSID + " TEXT, "+ ITEM_DISCOUNT_PRICE + " TEXT "+" )";


	// Table for cached business list
	private static final String CREATE_BUSINESS_CACHE_TABLE = "CREATE TABLE "+ BUSINESS_LIST + "("+ SHOP_NAME + " TEXT, "+ SHOP_ID + " TEXT, "+
		SHOP_ADDRESS + " TEXT, "+SHOP_ADDRESS_ID + " TEXT, "+SHOP_DESCRIPTION +
		" TEXT, "+ SHOP_PHONE +" TEXT, "+SHOP_TYPE+" TEXT, "+ SHOP_MINBILL +" REAL," +
		" "+ SHOP_MAXBILL +" REAL,"+SHOP_NOTICE+" TEXT, "+SHOP_OFFER_COUNT+" REAL, "+SHOP_NOTICE_SHOWN+" REAL, "+SHOP_LOCALITY+" TEXT, "+
		SHOP_OFFER_ONFEED+" TEXT, "+SHOP_OFFER_OFFERID+" TEXT, "+SHOP_LONGITUDE+" TEXT, "+SHOP_LATITUDE+" TEXT," +
		""+SHOP_PLACE_ID+" TEXT, "+SHOP_TOTAL_RATING+" TEXT, "+SHOP_USER_RATING+" TEXT, "+SHOP_LANDMARK+
		" TEXT, "+SHOP_DISTANCE+" TEXT, "+HOME_DEL_STATUS+" TEXT, "+IS_SERVICEABLE+" TEXT,"+SERVICEABLE_NOTICE+
		" TEXT, "+ONBOARD_STATUS+" TEXT, "+PROMOTED_VALUE+" INTEGER, "+PAYMENT_METHOD+" INTEGER, "+IS_SUBSCRIPTION+
		" INTEGER, "+IS_SERVING_LOCALITY+" TEXT, "+IS_ITEM_IMAGE_AVAILABLE+" TEXT " +" )";

	// Table for timestamps
	private static final String CREATE_TIMESTAMPS_TABLE = "CREATE TABLE "+ CACHE_TIMESTAMPS + "("+ BUSINESS_TYPE_FIELD + " TEXT, "+
		ADDRESS_ID_FIELD + " TEXT, "+REQUEST_TIME+" TEXT "+" )";



	// Table for Grocery Items

	private static final String CREATE_GROCERY_ITEMS = "CREATE TABLE "+ GROCERY_ITEMS + "("+ IT_ID + " TEXT, "+
		IT_NAME + " TEXT, "+IT_DESCRIPTION +" TEXT, "+ IT_RATE +" TEXT, "+IT_CATEGORY_NAME+" TEXT, "+IT_CATEGORY_ID+" TEXT, "+IT_BUSINESS_ID+" TEXT, "+
		IT_IMAGE_URL+" TEXT, "+IT_STATUS+" TEXT, "+IT_GENERIC_IMAGE_URL+" TEXT, " + IT_DISCOUNT +" TEXT, " + IT_ADDITIONAL_INFO + " TEXT "+" )";

	// Table for HD Delivery Items

	private static final String CREATE_HOME_DELIVERY_ITEMS = "CREATE TABLE "+ HOME_DELIVERY_ITEMS + "("+ HD_IT_ID + " TEXT, "+
		HD_IT_NAME + " TEXT, "+HD_IT_DESCRIPTION +" TEXT, "+ HD_IT_RATE +" TEXT, "+HD_IT_CATEGORY_NAME+" TEXT, "+HD_IT_GROUP_ID+" TEXT, "+HD_IT_BUSINESS_ID+" TEXT, "+
		HD_IT_STATUS+" TEXT, "+HD_IT_IMAGEURL+" TEXT, "+HD_IT_GENERIC_IMAGE_URL+" TEXT, " + HD_IT_ADDITIONAL_INFO + " TEXT, " + HD_IT_DISCOUNT + " TEXT "+" )";


	// Table for cached timestamp
	private static final String CREATE_CACHED_CATEGORY_TIMESTAMP = "CREATE TABLE "+ CACHED_CATEGORY_TIMETAMP + "("+ ID_CATEGORY + " TEXT, "+
		LAST_REQUEST + " TEXT"+" )";


	// Table for Home delivery group timestamp
	private static final String CREATE_HD_CATEGORY_TIMESTAMP = "CREATE TABLE "+ HD_GROUP_TIMETAMP + "("+ HD_ID_GROUP + " TEXT, "+
		HD_LAST_REQUEST + " TEXT"+" )";



	//table for Active draft id
	private static final String CREATE_ACTIVE_DRAFT = "CREATE TABLE "+ ACTIVE_DRAFT+ "("+
		ACTIVE_DRAFT_ID+" TEXT"+" )";
	/**
	 * Kept so that makeMapAddressPrimary can pass it to MakePrimaryVolley. Apart from the super
	 * call, this is the only use of the context.
	 */
	private Context context;



	/**
	 * Opening is lazy: SQLiteOpenHelper creates or upgrades the file on the first
	 * getWritableDatabase or getReadableDatabase call, not in this constructor.
	 */
	public DatabaseHelper(Context context) {
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
		this.context=context;
	}

	/**
	 * Runs when the database file is new, and again from onUpgrade after every table has been
	 * dropped. Each statement creates one table; no table has keys or indexes, so duplicates are
	 * prevented only by the checks in individual methods.
	 */
	@Override
	public void onCreate(SQLiteDatabase db) {
		//MAIN OFFER TABLES.
		db.execSQL(CREATE_OFFER);

		//MAIN Foodiecart Table.
		db.execSQL(ORDER);

		//ADDRESS TABLE.
		db.execSQL(CREATE_ADDRESS);

		//Business Profile Table.
		db.execSQL(CREATE_BUSINESS_CACHE_TABLE);

		//Cache Timestamp Table.
		db.execSQL(CREATE_TIMESTAMPS_TABLE);

		//Grocery Items Table.
		db.execSQL(CREATE_GROCERY_ITEMS);


		//HOME DELIVERY Items Table.
		db.execSQL(CREATE_HOME_DELIVERY_ITEMS);

		//Cached_category_timestamp Table.
		db.execSQL(CREATE_CACHED_CATEGORY_TIMESTAMP);

		//HD_Category_timestamp Table.
		db.execSQL(CREATE_HD_CATEGORY_TIMESTAMP);

		//Table of MULTIPLE ADDRESS.
		db.execSQL(CREATE_MAPS_ADDRESS);

		// Creation order does not matter, because no table references another.
		db.execSQL(CREATE_ACTIVE_DRAFT);

	}

	/**
	 * Any version increase, even by one, discards all cached offers, carts, addresses, businesses
	 * and drafts instead of migrating them.
	 */
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

		// SQLiteOpenHelper calls onUpgrade only when the stored version is lower than the
		// requested one, so this check always passes here.
		if (newVersion > oldVersion) {
			// Drop older table if existed
			db.execSQL("DROP TABLE IF EXISTS " + OFFERS);
			db.execSQL("DROP TABLE IF EXISTS " + ORDER_DRAFT);
			db.execSQL("DROP TABLE IF EXISTS " + ADDRESS);
			db.execSQL("DROP TABLE IF EXISTS " + BUSINESS_LIST);
			db.execSQL("DROP TABLE IF EXISTS " + CACHE_TIMESTAMPS);
			db.execSQL("DROP TABLE IF EXISTS " + BUSINESS_LIST);
			db.execSQL("DROP TABLE IF EXISTS " + GROCERY_ITEMS);
			db.execSQL("DROP TABLE IF EXISTS " + HOME_DELIVERY_ITEMS);
			db.execSQL("DROP TABLE IF EXISTS " + CACHED_CATEGORY_TIMETAMP);
			db.execSQL("DROP TABLE IF EXISTS " + HD_GROUP_TIMETAMP);
			db.execSQL("DROP TABLE IF EXISTS " + ADDRESS_MAPS);
			db.execSQL("DROP TABLE IF EXISTS " + ACTIVE_DRAFT);

			Log.i("DATABASEHELPER","DATABASEDROP");

			// Create tables again
			onCreate(db);
		}
	}

	////////////////////////			OFFERS TABLE METHODS			///////////////////////

	// Adding new offer
	public void addOffers(OfferEntry offerEntry) {

		// Appends one offers_table row per call without looking for an existing offerId. Adding
		// the same offer twice leaves two rows, which the counts see twice; getOfferDetail returns
		// whichever it reads last.
		SQLiteDatabase db = this.getWritableDatabase();

		ContentValues values = new ContentValues();

		values.put(OFFER_ID, offerEntry.getOfferId());
		values.put(OFFER_NAME, offerEntry.getOfferName());
		values.put(OFFER_DESCRIPTION, offerEntry.getOfferDescription());
		values.put(REST_NAME, offerEntry.getRestName());
		values.put(REST_ADDRESS, offerEntry.getRestAddress());
		values.put(MIN_BILL, offerEntry.getMinBill());
		values.put(MAX_DISCOUNT, offerEntry.getMaxDiscount());
		values.put(VALIDITY, offerEntry.getValidity());
		values.put(MARKED, offerEntry.getIsMarked());
		values.put(OFFER_CODE, offerEntry.getOffCode());
		values.put(IS_FINAL, offerEntry.getIsFinal());
		values.put(REST_ID, offerEntry.getRestId());
		values.put(REST_IMG, offerEntry.getRest_img());
		values.put(REST_CONTACT, offerEntry.getRestContact());
		values.put(LOCALITY, offerEntry.getLocality());
		values.put(LATITUDE, offerEntry.getLatitude());
		values.put(LONGITUDE, offerEntry.getLongitude());
		values.put(PLACEID, offerEntry.getPlaceId());
		values.put(REST_DISTANCE, offerEntry.getRest_distance());
		values.put(BUSINESSTYPE, offerEntry.getBusinessType());
		values.put(REST_STATUS, offerEntry.getIsOpen());

		// Inserting Row
		db.insert(OFFERS, null, values);

	}

	///////////////////////		ORDER_DRAFT TABLE METHODS		////////////////////////

	public void addItem(MenuEntry entry, String addressid){
		// Inserts one cart line for the given address, with an empty note and isSelected set to 1;
		// restaddress and item_image are left null. It does not look for an existing line with the
		// same item and address; updateItem is the method that changes a quantity in place.
		SQLiteDatabase db = this.getWritableDatabase();

		ContentValues values = new ContentValues();

		values.put(ITEM_ID, entry.getMenu_id());
		values.put(ITEM_NAME,entry.getMenuName());
		values.put(ITEM_DESC, entry.getMenudescription());
		values.put(ITEM_RATE, entry.getMenuRate());
		values.put(ITEM_QUANTITY, entry.getQuantity());
		values.put(RESTNAME,entry.getMrestName());
		values.put(RESTID,entry.getMrestid());
		values.put(ORDERADDRESSID,addressid);
		values.put(ITEM_DISCOUNT_PRICE, entry.getItem_discount());
		values.put(NOTE,"");
		values.put(ISSELECTED,1);

		db.insert(ORDER_DRAFT, null, values);
		Log.i("DataAdded","DataAdded");
	}

	/**
	 * Bulk form of addItem. Every entry in the list becomes a new row tied to the same address id,
	 * and an empty list writes nothing.
	 */
	public void add_items_in_cache(ArrayList<MenuEntry> list, String addressid) {

		SQLiteDatabase db = this.getWritableDatabase();

		for(int a =0; a<list.size(); a++ ){

			MenuEntry entry = list.get(a);

			ContentValues values = new ContentValues();
			values.put(ITEM_ID, entry.getMenu_id());
			values.put(ITEM_NAME,entry.getMenuName());
			values.put(ITEM_DESC, entry.getMenudescription());
			values.put(ITEM_RATE, entry.getMenuRate());
			values.put(ITEM_QUANTITY, entry.getQuantity());
			values.put(RESTNAME,entry.getMrestName());
			values.put(RESTID,entry.getMrestid());
			values.put(ORDERADDRESSID,addressid);
			values.put(ITEM_DISCOUNT_PRICE, entry.getItem_discount());
			values.put(NOTE,"");
			values.put(ISSELECTED,1);

			db.insert(ORDER_DRAFT, null, values);
		}

	}

	/**
	 * Removes every cart line of the shop at all addresses, which is the same effect as
	 * deletecartitem.
	 */
	public void removeCurrentCache(String rest_id) {

		SQLiteDatabase db = this.getWritableDatabase();
		db.delete(ORDER_DRAFT, RESTID + "= ?", new String[] { rest_id });
	}


	/**
	 * Changes the quantity of the line that matches both item id and address id. If no such line
	 * exists, nothing is written and no row is created.
	 */
	public void updateItem(String itemid, String quantity, String addressid){

		SQLiteDatabase db = this.getWritableDatabase();

		ContentValues values = new ContentValues();

		values.put(ITEM_QUANTITY, quantity);

		db.update(ORDER_DRAFT, values, ITEM_ID + " = ? AND "+ ORDERADDRESSID +" = ?",new String[]{itemid,addressid});

	}

	/**
	 * Keeps cart lines in step with a refreshed catalog item. If the item's status is anything
	 * other than "true", its lines are deleted at every address. Otherwise, name, description,
	 * rate, quantity and discount are copied onto every line with that id. addItems calls it only
	 * for items already present in grocery_items.
	 */
	private void updateItemInDraft(String it_id, MenuEntry entry) {

		SQLiteDatabase db = this.getWritableDatabase();

		if (!entry.getItem_status().equals("true")) {

			// delete String
			db.delete(ORDER_DRAFT, ITEM_ID + "= ?", new String[] { it_id });

		} else {
			// update String

			ContentValues values = new ContentValues();

			values.put(ITEM_NAME, entry.getMenuName());
			values.put(ITEM_DESC, entry.getMenudescription());
			values.put(ITEM_RATE, entry.getMenuRate());
			// Overwrites the cart quantity with the quantity carried by the catalog entry.
			values.put(ITEM_QUANTITY, entry.getQuantity());
			values.put(ITEM_DISCOUNT_PRICE, entry.getItem_discount());

			db.update(ORDER_DRAFT, values, ITEM_ID + " = ?", new String[] { it_id });

		}

	}

	/**
	 * Removes the item from the cart at every address, and then from grocery_items as well, so
	 * getCache_Category no longer lists it.
	 */
	public void deletItem(String itemid){

		SQLiteDatabase db = this.getWritableDatabase();
		db.delete(ORDER_DRAFT, ITEM_ID + "= ?", new String[] { itemid });
		removeGroceryItem(itemid);

	}

	/**
	 * Removes only this shop's lines for this one address; its lines at other addresses stay.
	 */
	public void deletItemFromActiveDraft(String rest_id, String addressid){

		SQLiteDatabase db = this.getWritableDatabase();
		db.delete(ORDER_DRAFT, RESTID + " = ?" +" AND "+ORDERADDRESSID+" = ?" , new String[] { rest_id, addressid });

	}

	/**
	 * The narrowest cart delete: one item of one shop at one address.
	 */
	public void deletItemDraft(String itemId, String restID, String addressid) {
		SQLiteDatabase db = this.getWritableDatabase();
		db.delete(ORDER_DRAFT, ITEM_ID + "= ? AND " + RESTID + " = ?" + " AND " + ORDERADDRESSID + " = ?", new String[] { itemId, restID, addressid });
	}

	/**
	 * Deletes the item under every category it is cached in.
	 */
	public void removeGroceryItem(String it_id){

		SQLiteDatabase db = this.getWritableDatabase();

		db.delete(GROCERY_ITEMS, IT_ID + "= ?", new String[] { it_id });

	}

	/**
	 * Soft removal: sets it_status to "false" on every cached row of the item. getCache_Category
	 * then skips it because it lists only "true" rows. Cart lines are not touched.
	 */
	public void disableGroceryItem(String it_id) {

		SQLiteDatabase db = this.getWritableDatabase();
		ContentValues values = new ContentValues();

		values.put(IT_STATUS, "false");


		db.update(GROCERY_ITEMS, values, IT_ID + " = ?", new String[] { it_id });

	}


	/**
	 * Saves the entry's note on every cart line with this item id, whatever shop or address the
	 * line belongs to.
	 */
	public void updateOrderEntry(MenuEntry entry) {
		String itemid = entry.getMenu_id();
		// updating row
		SQLiteDatabase db = this.getWritableDatabase();

		ContentValues values = new ContentValues();
		values.put(NOTE, entry.getOrder_note());

		db.update(ORDER_DRAFT, values, ITEM_ID + " = ?", new String[] { itemid });
	}

	/**
	 * Returns the item_quantity text of the first line that matches both item and address, or "0"
	 * when none does. getCache_Category and getHomeDelCache_Category parse that "0" as a count.
	 */
	public String getQuantity(String itemid, String address_id){

		SQLiteDatabase db = this.getWritableDatabase();
		Cursor cursor = db.rawQuery("SELECT * FROM " + ORDER_DRAFT + " WHERE "+ITEM_ID+" = ? AND "+ ORDERADDRESSID +" = ?",
			new String[]{itemid, address_id},null);

		String qty;

		if(cursor != null && cursor.moveToFirst()) {

			qty = cursor.getString(cursor.getColumnIndex(ITEM_QUANTITY));
			cursor.close(); // close the cursor

		} else {

			cursor.close();
			qty = "0";

		}
		cursor.close();

		return qty;

	}

	/**
	 * Builds the checkout list for one shop and address. It keeps rows whose isSelected (column
	 * 10) is 1 and whose quantity (column 4) parses to more than 0. The rate handed back is the
	 * discount price whenever one is set.
	 */
	public ArrayList<MenuEntry> getFoodiecart(String RESTID, String address_id) {

		SQLiteDatabase db = this.getWritableDatabase();
		Cursor cursor = db.rawQuery("SELECT * FROM " + ORDER_DRAFT + " WHERE restid= ? AND "+ ORDERADDRESSID+" = ?", new String[]{RESTID, address_id});
		ArrayList<MenuEntry> orders = new ArrayList<>();

		if (cursor.moveToFirst()) {

			do {

				// Both checks parse text with Integer.parseInt. A line with quantity "0" is
				// skipped; a line with quantity "2" and isSelected 1 is kept.
				if (Integer.parseInt(cursor.getString(10)) == 1 &&
					Integer.parseInt(cursor.getString(4)) > 0) {

					MenuEntry menuEntry = new MenuEntry();

					menuEntry.setMenu_id(cursor.getString(0));
					menuEntry.setMenuName(cursor.getString(1));
					menuEntry.setMenudescription(cursor.getString(2));
					menuEntry.setQuantity(cursor.getString(4));
					menuEntry.setMrestid(cursor.getString(5));
					menuEntry.setMrestName(cursor.getString(6));
					menuEntry.setOrder_note(cursor.getString(9));
					menuEntry.setIsSelected(cursor.getInt(10));

					// check if discounted price
					String item_discount_price = cursor.getString(12);
					// Example: item_rate "120" with item_discount "99.0" gives a menu rate of
					// "99.0", while item_discount "0.0" keeps "120".
					if (!item_discount_price.equals("0.0")) {
						menuEntry.setMenuRate(item_discount_price);
					} else {
						menuEntry.setMenuRate(cursor.getString(3));
					}

					orders.add(menuEntry);
				}
			} while (cursor.moveToNext());
		}
		cursor.close();

		return orders;
	}

	/**
	 * Unfiltered form of getFoodiecart. It returns every line of the shop at any address,
	 * including zero quantities and unselected lines, with the plain item_rate and no discount
	 * substitution.
	 */
	public ArrayList<MenuEntry> getFoodiecart_zero(String RESTID) {


		SQLiteDatabase db = this.getWritableDatabase();
		Cursor cursor = db.rawQuery("SELECT * FROM " + ORDER_DRAFT + " WHERE restid= ?", new String[]{RESTID}, null);
		ArrayList<MenuEntry> orders = new ArrayList<MenuEntry>();
		if (cursor.moveToFirst()) {

			do {
				{

					MenuEntry menuEntry = new MenuEntry();

					menuEntry.setMenu_id(cursor.getString(0));
					menuEntry.setMenuName(cursor.getString(1));
					menuEntry.setMenudescription(cursor.getString(2));
					menuEntry.setMenuRate(cursor.getString(3));
					menuEntry.setQuantity(cursor.getString(4));
					menuEntry.setMrestid(cursor.getString(5));
					menuEntry.setMrestName(cursor.getString(6));
					menuEntry.setOrder_note(cursor.getString(9));
					menuEntry.setIsSelected(cursor.getInt(10));

					orders.add(menuEntry);
				}
			} while (cursor.moveToNext());
		}

		cursor.close();

		return orders;
	}


	/**
	 * Flags every row with this offerId as "Marked". updateOfferUnmarked writes "Not Marked" in
	 * the same way.
	 */
	public void updateOfferMarked(String offerId){

		// updating row
		SQLiteDatabase db = this.getWritableDatabase();

		ContentValues values = new ContentValues();
		values.put(MARKED, "Marked");

		db.update(OFFERS, values, OFFER_ID + " = ?", new String[] { offerId });
	}

	public void updateOfferUnmarked(String offerId){

		// updating row
		SQLiteDatabase db = this.getWritableDatabase();

		ContentValues values = new ContentValues();
		values.put(MARKED, "Not Marked");

		db.update(OFFERS, values, OFFER_ID + " = ?", new String[] { offerId });
	}

	/**
	 * Clears offers_table only; addresses, carts and drafts are left as they are.
	 */
	public void emptyOfferTable() {
		SQLiteDatabase db = this.getWritableDatabase();
		db.execSQL("DELETE FROM " + OFFERS);
	}

	public void emptyDraftTable() {
		SQLiteDatabase db = this.getWritableDatabase();
		db.execSQL("DELETE FROM " + ORDER_DRAFT);
	}

	public void emptyActiveDraftIdTable() {
		SQLiteDatabase db = this.getWritableDatabase();
		db.execSQL("DELETE FROM " + ACTIVE_DRAFT);
	}

	// What a logout empties of the account: its offers, map addresses, drafts and active draft
	public void emptyAccountTables() {
		emptyOfferTable();
		// emptyAddressTable clears map_address only, so the older address table keeps its rows
		// after this call.
		emptyAddressTable();
		emptyDraftTable();
		emptyActiveDraftIdTable();
	}

	//Remove single items from the active draft
	public void removeItemFromDraft_addressId(String itemid, String addressid) {

		SQLiteDatabase db = this.getWritableDatabase();
		// Same as deletItemDraft without the shop filter: any shop's line for this item at this
		// address is removed.
		db.execSQL("DELETE FROM " + ORDER_DRAFT + " WHERE "+ITEM_ID+" = ? AND "+ORDERADDRESSID+" = ?", new String[]{itemid, addressid});

	}

	/**
	 * Exports each offers_table row as a JSON object with server-style keys, reading columns 0 to
	 * 20 in declaration order. A JSONException is caught and printed. The caller then gets the
	 * objects completed before the failure; the row being built at the time is dropped.
	 */
	public JSONArray getOfflineOfferJson() throws JSONException{

		SQLiteDatabase db = this.getWritableDatabase();
		JSONArray jArray = new JSONArray();

		try {

			Cursor cursor = db.rawQuery("SELECT * FROM " + OFFERS, null,null);

			if(cursor.moveToFirst()){

				do {

					JSONObject jObj = new JSONObject();
					jObj.put("offer_id",cursor.getString(0));
					jObj.put("offer_name",cursor.getString(1));
					jObj.put("offer_description",cursor.getString(2));
					jObj.put("Restaurant Name",cursor.getString(3));
					jObj.put("Restaurant Address",cursor.getString(4));
					jObj.put("Minimum Bill",cursor.getString(5));
					jObj.put("Maximum Discount",cursor.getString(6));
					jObj.put("valid_until",cursor.getString(7));
					jObj.put("status",cursor.getString(8));
					jObj.put("offer_code",cursor.getString(9));
					jObj.put("finalize",cursor.getString(10));
					jObj.put("Restaurant id",cursor.getString(11));
					jObj.put("rest_logo_s3",cursor.getString(12));
					jObj.put("contact_number",cursor.getString(13));
					jObj.put("locality",cursor.getString(14));
					jObj.put("latitude",cursor.getString(15));
					jObj.put("longitude",cursor.getString(16));
					jObj.put("place_id",cursor.getString(17));
					jObj.put("restaurant_distance",cursor.getString(18));
					jObj.put("business_type",cursor.getString(19));
					jObj.put("business_hour",cursor.getString(20));

					jArray.put(jObj);

				} while(cursor.moveToNext());
			}
			cursor.close();
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return jArray;
	}

	/**
	 * Reads all offers into OfferEntry objects. Restaurant address, offer code, restaurant id and
	 * place id are not copied, so those fields stay unset.
	 */
	public ArrayList<OfferEntry> getCacheOffers(){

		SQLiteDatabase db = this.getWritableDatabase();
		Cursor cursor = db.rawQuery("SELECT * FROM " + OFFERS, null,null);
		ArrayList<OfferEntry> list = new ArrayList<OfferEntry>();

		if(cursor.moveToFirst()){

				do{

					OfferEntry offerEntry = new OfferEntry();

					offerEntry.setOfferId(cursor.getString(0));
					offerEntry.setOfferName(cursor.getString(1));
					offerEntry.setOfferDescription(cursor.getString(2));
					offerEntry.setRestName(cursor.getString(3));
					offerEntry.setMinBill(cursor.getString(5));
					offerEntry.setMaxDiscount(cursor.getString(6));
					offerEntry.setValidity(cursor.getString(7));
					offerEntry.setIsMarked(cursor.getString(8));
					offerEntry.setIsFinal(cursor.getString(10));
					offerEntry.setRest_img(cursor.getString(12));
					offerEntry.setLocality(cursor.getString(14));
					offerEntry.setLatitude(cursor.getString(15));
					offerEntry.setLongitude(cursor.getString(16));
					offerEntry.setRest_distance(cursor.getString(18));
					offerEntry.setBusinessType(cursor.getString(19));
					offerEntry.setRestContact(cursor.getString(13));
					offerEntry.setIsOpen(cursor.getString(20));

					list.add(offerEntry);

				} while(cursor.moveToNext());
			}
		cursor.close();

		return list;
	}

	/**
	 * Fills one OfferEntry from the rows that match offer_id. When several rows share the id, the
	 * last one read wins; when none match, an empty entry is returned. "KM away" is appended to
	 * the distance, so "2.4" becomes "2.4KM away".
	 */
	public OfferEntry getOfferDetail(String offer_id){

		SQLiteDatabase db = this.getWritableDatabase();
		Cursor cursor = db.rawQuery("SELECT * FROM " + OFFERS + " WHERE offerId = ?", new String[]{offer_id},null);

		OfferEntry offerEntry = new OfferEntry();

		if(cursor.moveToFirst()){

			do{

				offerEntry.setOfferId(cursor.getString(0));
				offerEntry.setOfferName(cursor.getString(1));
				offerEntry.setOfferDescription(cursor.getString(2));
				offerEntry.setRestName(cursor.getString(3));
				offerEntry.setRestAddress(cursor.getString(4));
				offerEntry.setMinBill(cursor.getString(5));
				offerEntry.setMaxDiscount(cursor.getString(6));
				offerEntry.setValidity(cursor.getString(7));
				offerEntry.setIsMarked(cursor.getString(8));
				offerEntry.setOffCode(cursor.getString(9));
				offerEntry.setIsFinal(cursor.getString(10));
				offerEntry.setRestId(cursor.getString(11));
				offerEntry.setRest_img(cursor.getString(12));
				offerEntry.setRestContact(cursor.getString(13));
				offerEntry.setLatitude(cursor.getString(15));
				offerEntry.setLongitude(cursor.getString(16));
				offerEntry.setPlaceId(cursor.getString(17));
				offerEntry.setRest_distance(cursor.getString(18)+"KM away");
				offerEntry.setIsOpen(cursor.getString(20));

			} while(cursor.moveToNext());
		}
		cursor.close();

		return offerEntry;
	}

	/**
	 * Like getCacheOffers but limited to rows whose isMarked is exactly 'Marked'. It also copies
	 * the restaurant address and id.
	 */
	public ArrayList<OfferEntry> getMarkedOfferEntries(){

		SQLiteDatabase db = this.getWritableDatabase();
		Cursor cursor = db.rawQuery("SELECT * FROM " + OFFERS + " WHERE isMarked = 'Marked'", null,null);
		ArrayList<OfferEntry> list = new ArrayList<OfferEntry>();

		if(cursor.moveToFirst()){

			do{

				OfferEntry offerEntry = new OfferEntry();

				offerEntry.setOfferId(cursor.getString(0));
				offerEntry.setOfferName(cursor.getString(1));
				offerEntry.setOfferDescription(cursor.getString(2));
				offerEntry.setRestName(cursor.getString(3));
				offerEntry.setRestAddress(cursor.getString(4));
				offerEntry.setMinBill(cursor.getString(5));
				offerEntry.setMaxDiscount(cursor.getString(6));
				offerEntry.setValidity(cursor.getString(7));
				offerEntry.setIsMarked(cursor.getString(8));
				offerEntry.setIsFinal(cursor.getString(10));
				offerEntry.setRestId(cursor.getString(11));
				offerEntry.setRest_img(cursor.getString(12));
				offerEntry.setRestContact(cursor.getString(13));
				offerEntry.setLocality(cursor.getString(14));
				offerEntry.setLatitude(cursor.getString(15));
				offerEntry.setLongitude(cursor.getString(16));
				offerEntry.setRest_distance(cursor.getString(18));
				offerEntry.setIsOpen(cursor.getString(20));

				list.add(offerEntry);

			} while(cursor.moveToNext());
		}
		cursor.close();

		return list;
	}

	// Marks the offer as not final
	public void updateUnFinalOffer(String offer_id){

		// updating row
		SQLiteDatabase db = this.getWritableDatabase();

		ContentValues values = new ContentValues();
		values.put(IS_FINAL, "false");

		db.update(OFFERS, values, OFFER_ID + " = ?", new String[] { offer_id });
	}


	// Marks the offer as final
	public void updateFinalOffer(String offer_id){

		// updating row
		SQLiteDatabase db = this.getWritableDatabase();

		ContentValues values = new ContentValues();
		values.put(IS_FINAL, "true");

		db.update(OFFERS, values, OFFER_ID + " = ?", new String[] { offer_id });
	}

	/**
	 * Counts marked offers. SQLite treats == the same as =.
	 */
	public int getStaredOffer() {

		SQLiteDatabase db = this.getWritableDatabase();
		Cursor cursor = db.rawQuery("SELECT * FROM "+ OFFERS+ " WHERE "+ MARKED + " == 'Marked'", null,
			null);
		int count = cursor.getCount();
		cursor.close();
		return count;

	}

	/**
	 * Returns the number of finalized offers, not an id; getFinalId returns the id of the first
	 * one.
	 */
	public int getFinalOfferId() {

		SQLiteDatabase db = this.getWritableDatabase();
		Cursor cursor = db.rawQuery("SELECT * FROM "+ OFFERS+ " WHERE "+ IS_FINAL + " == 'true'", null,
			null);
		return cursor.getCount();

	}

	/**
	 * Returns the id of the first offer with isFinal "true", or "" when no offer is finalized.
	 */
	public String getFinalId() {

		SQLiteDatabase db = this.getWritableDatabase();
		Cursor cursor = db.rawQuery("SELECT "+ OFFER_ID +" FROM "+ OFFERS +" WHERE "+IS_FINAL+" == 'true'", null,null);
		String offerid="";

		if(cursor!=null && cursor.moveToFirst()){
			offerid = cursor.getString(0);
		}
		cursor.close();

		return offerid;

	}

	/**
	 * Empties order_table through a delete with no WHERE clause, which gives the same result as
	 * emptyDraftTable.
	 */
	public void clearOrderTable() {

		SQLiteDatabase db = this.getWritableDatabase();

		db.delete(ORDER_DRAFT,null,null);
	}



	///////////////////////		ADDRESS TABLE METHODS		////////////////////////


	/**
	 * Returns the number of records in the address table.
	 * @return record count.
	 */
	public int checkAddressAvailable(){

		SQLiteDatabase db = this.getWritableDatabase();
		Cursor cursor = db.rawQuery("SELECT * FROM " + ADDRESS, null,null);
		int count=cursor.getCount();
		cursor.close();

		return count;
	}

	/**
	 * This method returns the number of records in the map address table.
	 * @return
	 */
	public int checkMapAddressAvailable(){


		SQLiteDatabase db = this.getWritableDatabase();
		Cursor cursor = db.rawQuery("SELECT * FROM " + ADDRESS_MAPS, null,null);
		int count=cursor.getCount();
		cursor.close();

		return count;
	}

	/**
	 * This method returns the primary address from the old address table.
	 * @return
	 */
	public AddressEntry getAddressInfo(){

		// Returns the first row flagged 'True', filled with locality, coordinates, address text,
		// type and id; pincode is left unset. With no primary row, an empty entry is returned
		// rather than null.
		AddressEntry addressEntry=new AddressEntry();

		SQLiteDatabase db = this.getWritableDatabase();

		Cursor cursor = db.rawQuery("SELECT * FROM " + ADDRESS+ " WHERE " +
			PRIMARY_ADDRESS + " = " +"'True'", null, null);

		if(cursor.moveToFirst()){

			addressEntry.setLocalityName(cursor.getString(0));
			addressEntry.setLatitude(cursor.getString(1));
			addressEntry.setLongitude(cursor.getString(2));
			addressEntry.setAddress(cursor.getString(3));
			addressEntry.setAddressType(cursor.getString(4));
			addressEntry.setAddressId(cursor.getString(6));

		}
		cursor.close();

		return addressEntry;
	}


	/**
	 * This returns the primary address from the new Address table [maps_address]
	 */
	public MapAddressEntry getMapAddressInfo(){
		// Reads the first map_address row whose isPrimary is 'true'. Returns an empty entry when
		// no row is flagged.
		MapAddressEntry addressEntry=new MapAddressEntry();


		SQLiteDatabase db = this.getWritableDatabase();

		Cursor cursor = db.rawQuery("SELECT * FROM " + ADDRESS_MAPS+ " WHERE " +	UADDRESS_PRIMARY + " = " +"'true'", null, null);

		if(cursor.moveToFirst()){

			addressEntry.setId(cursor.getString(0));
			String line = cursor.getString(1);

			if(line.contains("__")){
				String[] parts = line.split("__");

				if(parts[0] !=null){
					line=parts[0];
				}else{
					line="";
				}
			}

			addressEntry.setAddress_line1(line);
			addressEntry.setAddress_line2(cursor.getString(2));
			addressEntry.setLocality(cursor.getString(5));
			addressEntry.setLatitude(cursor.getString(8));
			addressEntry.setPincode(cursor.getString(7));
			addressEntry.setLongitude(cursor.getString(9));
			addressEntry.setType(cursor.getString(6));
			// Boolean.parseBoolean ignores case and reads null as false, so a row stored without
			// "is_discoverable" reads as not deliverable.
			addressEntry.setIs_deliverable(Boolean.parseBoolean(cursor.getString(11)));
			addressEntry.setSelected(Boolean.parseBoolean(cursor.getString(10)));

		}
		cursor.close();

		return addressEntry;
	}

	public MapAddressEntry getAddressData_ID(String addressid){

		MapAddressEntry addressEntry=new MapAddressEntry();


		SQLiteDatabase db = this.getWritableDatabase();
		Cursor cursor = db.rawQuery("SELECT * FROM " + ADDRESS_MAPS + " WHERE "+
			UADDRESS_ID + " = ?", new String[]{addressid}, null);

		if(cursor.moveToFirst()){

			String line = "";
			do {

				addressEntry.setId(cursor.getString(0));
				line = cursor.getString(1);
				if(line.contains("__")){
					String[] parts = line.split("__");

					if(parts[0] !=null){
						line=parts[0];
					}
				}

				addressEntry.setAddress_line1(line);
				addressEntry.setAddress_line2(cursor.getString(2));
				addressEntry.setLocality(cursor.getString(5));
				addressEntry.setLatitude(cursor.getString(8));
				addressEntry.setPincode(cursor.getString(7));
				addressEntry.setLongitude(cursor.getString(9));
				addressEntry.setType(cursor.getString(6));
				addressEntry.setLatitude(cursor.getString(8));
				addressEntry.setLongitude(cursor.getString(9));

			} while(cursor.moveToNext());
		}

		return addressEntry;

	}

	/**
	 * Reads the shop's coordinates from business_list into a MapAddressEntry; only latitude
	 * (column 16) and longitude (column 15) are set. When the shop is cached under several
	 * addresses, the last row read supplies them.
	 */
	public MapAddressEntry getShopAddressData_ID(String shopId){

		MapAddressEntry addressEntry = new MapAddressEntry();


		SQLiteDatabase db = this.getWritableDatabase();
		Cursor cursor = db.rawQuery("SELECT * FROM " + BUSINESS_LIST + " WHERE " +
			SHOP_ID + " = ?", new String[]{shopId}, null);

		if(cursor.moveToFirst()){

			do {

				addressEntry.setLatitude(cursor.getString(16));
				addressEntry.setLongitude(cursor.getString(15));

			} while(cursor.moveToNext());
		}

		return addressEntry;

	}

	/**
	 * Clears map_address only; the older address table is not emptied here.
	 */
	public void emptyAddressTable() {
		SQLiteDatabase db = this.getWritableDatabase();
		db.execSQL("DELETE FROM " + ADDRESS_MAPS);
	}

	/**
	 * Updates the record with the given address id in the address table.
	 */
	public void updateAddress(JSONObject jsonObject, String uaddress_id){

		// Each getString throws JSONException when its key is missing. The exception is caught
		// before db.update runs, so a payload missing any of the seven keys changes nothing. The
		// keys here ("address", "type") differ from the ones addAddress reads ("add_line_1",
		// "type_of_address").
		SQLiteDatabase db = this.getWritableDatabase();

		ContentValues values = new ContentValues();
		try{

			values.put(USER_LOCALITY, jsonObject.getString("locality"));
			values.put(LOCALITY_LATITUDE, jsonObject.getString("latitude"));
			values.put(LOCALITY_LONGITUDE,jsonObject.getString("longitude"));
			values.put(USER_ADDRESS, jsonObject.getString("address"));
			values.put(ADDRESS_TYPE, jsonObject.getString("type"));
			values.put(USER_LOCALITY_ID,jsonObject.getString("locality_id"));
			values.put(UADDRESS_PINCODE,jsonObject.getString("pin_code"));

			db.update(ADDRESS,values," addressid = ?",new String[]{uaddress_id});

		} catch(JSONException e){
			e.printStackTrace();
		}

	}


	/**
	 * Adds the address to the address table, or makes it primary if it already exists.
	 */
	public void addAddress(JSONObject jsonObject, boolean isPrimary){

		// A new id is inserted with its primary flag taken from isPrimary, and other rows' flags
		// are left unchanged. A known id skips the insert and instead moves the primary flag to
		// it: makeUnprimary first clears every "True", then makePrimary sets the flag on the id
		// read from the "address_id" key. Reversing those two calls would clear the flag just set.
		SQLiteDatabase db = this.getWritableDatabase();

		try {

			if (!checkAddressIdAvailable(jsonObject.getString("id"))) {

				ContentValues values = new ContentValues();
				try{

					values.put(ADDRESS_ID, jsonObject.getString("id"));
					values.put(USER_LOCALITY, jsonObject.getString("locality"));
					values.put(LOCALITY_LATITUDE, jsonObject.getString("latitude"));
					values.put(LOCALITY_LONGITUDE,jsonObject.getString("longitude"));
					values.put(USER_ADDRESS, jsonObject.getString("add_line_1"));
					values.put(ADDRESS_TYPE, jsonObject.getString("type_of_address"));
					values.put(USER_LOCALITY_ID,jsonObject.getString("locality_id"));
					values.put(UADDRESS_PINCODE,jsonObject.getString("pin_code"));

					if(isPrimary){
						values.put(PRIMARY_ADDRESS, "True");
					}else{
						values.put(PRIMARY_ADDRESS, "False");
					}

					db.insert(ADDRESS, null, values);

				} catch (JSONException e){
					e.printStackTrace();
				}
			} else {

				// Make any primary address as false
				makeUnprimary();


				// Make address as Primary address with the specified address id
				makePrimary( jsonObject.getString("address_id"));


			}
		} catch (JSONException e) {
			e.printStackTrace();
		}


	}

	/**
	 * this is the mapAddressTable.
	 * @param jsonObject
	 */
	public void addMapsAddress(JSONObject jsonObject){

		// Upserts by server id: an existing id is updated in place and a new id is inserted. A
		// missing key inside the inner try stops filling values, but the row is still written with
		// the fields gathered so far. A missing "id" makes the outer lookup throw, so nothing is
		// written.
		SQLiteDatabase db = this.getWritableDatabase();
		try{
			ContentValues values = new ContentValues();
			try{

				values.put(UADDRESS_ID, jsonObject.getString("id"));
				values.put(UADDRESS_LINE1, jsonObject.getString("add_line_1"));
				values.put(UADDRESS_LINE2, jsonObject.getString("add_line_2"));
				values.put(UADDRESS_LINE3, jsonObject.getString("add_line_3"));
				values.put(UADDRESS_LOCALITY, jsonObject.getString("locality"));
				values.put(UADDRESS_LANDMARK,jsonObject.getString("landmark"));
				values.put(UADDRESS_PINCODE,jsonObject.getString("pin_code"));
				values.put(UADDRESS_TYPE,jsonObject.getString("type_of_address"));
				values.put(UADDRESS_LATITUDE,jsonObject.getString("latitude"));
				values.put(UADDRESS_LONGITUDE,jsonObject.getString("longitude"));
				values.put(UADDRESS_PRIMARY,jsonObject.getString("is_primary"));

				//adding deliverability check.
				if(jsonObject.has("is_discoverable")){
					// On an update without this key, ContentValues leaves the column out, so the
					// stored value is kept. On an insert without it, the column stays null.
					values.put(UADDRESS_IS_DELIVERIABLE,jsonObject.getString("is_discoverable"));
				}

			} catch (JSONException e){
				e.printStackTrace();
			}

			if(!checkMapAddressIdAvailable(jsonObject.getString("id"))) {
				db.insert(ADDRESS_MAPS, null, values);
			}else{
				db.update(ADDRESS_MAPS,values," addressid = ?",new String[]{jsonObject.getString("id")});
			}
		} catch (JSONException e){
			e.printStackTrace();
		}
	}

	/**
	 * Updates the record with the given address id in the map address table.
	 */
	public void updateMapAddress(JSONObject jsonObject, String uaddress_id){

		// Updates address text, type and coordinates only; isPrimary and is_deliveriable keep
		// their stored values. As in updateAddress, a missing key stops the method before the
		// update runs.
		SQLiteDatabase db = this.getWritableDatabase();
		ContentValues values = new ContentValues();

		try{

			values.put(UADDRESS_LINE1, jsonObject.getString("add_line_1"));
			values.put(UADDRESS_LINE2, jsonObject.getString("add_line_2"));
			values.put(UADDRESS_LINE3, jsonObject.getString("add_line_3"));
			values.put(UADDRESS_LOCALITY, jsonObject.getString("locality"));
			values.put(UADDRESS_LANDMARK,jsonObject.getString("landmark"));
			values.put(UADDRESS_PINCODE,jsonObject.getString("pin_code"));
			values.put(UADDRESS_TYPE,jsonObject.getString("type_of_address"));
			values.put(UADDRESS_LATITUDE,jsonObject.getString("latitude"));
			values.put(UADDRESS_LONGITUDE,jsonObject.getString("longitude"));

			db.update(ADDRESS_MAPS,values,UADDRESS_ID+" = ?",new String[]{uaddress_id});

		} catch (JSONException e){
			e.printStackTrace();
		}

	}



	/**
	 * True when the old address table already has a row with this id. addAddress uses it to choose
	 * between inserting and making the address primary.
	 */
	private boolean checkAddressIdAvailable(String addressId) {
		String query = "SELECT * FROM " + ADDRESS + " where " + ADDRESS_ID + " = ?";

		SQLiteDatabase db = this.getReadableDatabase();
		Cursor cursor = db.rawQuery(query, new String[]{addressId});
		int count = cursor.getCount();
		cursor.close();

		if (count == 0)
			return false;
		else
			return true;

	}

	/**
	 * Check the addressId exist already or not.
	 * @param addressId
	 * @return
	 */
	private boolean checkMapAddressIdAvailable(String addressId) {

		// addMapsAddress uses this to choose between insert and update.
		String query = "SELECT * FROM " + ADDRESS_MAPS + " where " + UADDRESS_ID + " = ?";
		SQLiteDatabase db = this.getReadableDatabase();
		Cursor cursor = db.rawQuery(query, new String[]{addressId});

		int count = cursor.getCount();
		cursor.close();

		if (count == 0)
			return false;
		else
			return true;
	}


	/**
	 * Boolean.valueOf ignores case, so a stored "True" marks the entry selected, while "False" or
	 * null does not.
	 */
	public ArrayList<AddressEntry> getAllAddressFromCache() {

		SQLiteDatabase db = this.getWritableDatabase();
		Cursor cursor = db.rawQuery("SELECT * FROM " + ADDRESS, null,
			null);
		ArrayList<AddressEntry> address = new ArrayList<AddressEntry>();

		if (cursor.moveToFirst()) {
			do {
				AddressEntry entry = new AddressEntry();
				entry.setLocalityName(cursor.getString(0));
				entry.setLatitude(cursor.getString(1));
				entry.setLongitude(cursor.getString(2));
				entry.setAddress(cursor.getString(3));

				entry.setSelected(Boolean.valueOf(cursor.getString(5)));
				entry.setAddressType(cursor.getString(4));
				entry.setAddressId(cursor.getString(6));
				entry.setPincode(cursor.getString(8));
				address.add(entry);
			}
			while (cursor.moveToNext());
		}
		cursor.close();

		return address;
	}

	/**
	 * This returns the new address{Map_address}.
	 * @return
	 */
	public ArrayList<MapAddressEntry> getAllaMapAddresCache(){

		SQLiteDatabase db = this.getWritableDatabase();
		Cursor cursor = db.rawQuery("SELECT * FROM " + ADDRESS_MAPS, null,null);

		ArrayList<MapAddressEntry> address = new ArrayList<MapAddressEntry>();

		if (cursor.moveToFirst()) {
			do {

				MapAddressEntry entry = new MapAddressEntry();
				entry.setId(cursor.getString(0));
				String line = cursor.getString(1);

				if(line.contains("__")){
					String[] parts = line.split("__");

					if(parts[0] !=null){
						line=parts[0];
					}else{
						line="";
					}
				}

				entry.setAddress_line2(cursor.getString(2));
				entry.setAddress_line3(cursor.getString(3));
				entry.setLandmark(cursor.getString(4));

				/**
				 * Setting the full_concated_address with the stored address line 1 as is.
				 */
				entry.setFull_concated_address(cursor.getString(1));

				entry.setAddress_line1(line); //setting the Addressline1 separately.
				entry.setLocality(cursor.getString(5));
				entry.setType(cursor.getString(6));
				entry.setPincode(cursor.getString(7));
				entry.setLatitude(cursor.getString(8));
				entry.setLongitude(cursor.getString(9));

				// Column 10 is isPrimary and column 11 is is_deliveriable. Both are parsed
				// ignoring case, with null read as false.
				entry.setSelected(Boolean.valueOf(cursor.getString(10)));
				entry.setIs_deliverable(Boolean.valueOf(cursor.getString(11)));


				address.add(entry);

			}
			while (cursor.moveToNext());
		}
		cursor.close();

		return address;
	}

	/**
	 * Changes every "True" row to "False"; rows with any other spelling are left as they are.
	 */
	public void makeUnprimary(){

		// updating row
		SQLiteDatabase db = this.getWritableDatabase();

		ContentValues values = new ContentValues();
		values.put(PRIMARY_ADDRESS, "False");

		db.update(ADDRESS, values, PRIMARY_ADDRESS + " = ?", new String[] { "True" });
	}

	/**
	 * Sets "True" on the given id without touching other rows, so on its own it can leave two
	 * primary rows. addAddress runs makeUnprimary first.
	 */
	public void makePrimary(String address_id){

		// updating row
		SQLiteDatabase db = this.getWritableDatabase();

		ContentValues values = new ContentValues();
		values.put(PRIMARY_ADDRESS, "True");

		db.update(ADDRESS, values, ADDRESS_ID + " = ?", new String[] { address_id });
	}


	/**
	 * Marks the address as the only primary row of map_address, then uses the MakePrimaryVolley
	 * request to make it primary on the server.
	 * @param address_id
	 */
	public void makeMapAddressPrimary( String address_id){

		// The first update clears isPrimary on every row. The same ContentValues, now holding
		// "true" under that key, then marks the chosen id; reversing the order would clear the
		// choice again. An id with no row leaves no address primary. The server request is built
		// only after the local change, and a JSONException from it is printed without undoing the
		// local flags.
		SQLiteDatabase db = this.getWritableDatabase();
		ContentValues values = new ContentValues();
		values.put(UADDRESS_PRIMARY, "false");
		db.update(ADDRESS_MAPS, values, null, null);
		values.put(UADDRESS_PRIMARY, "true");
		db.update(ADDRESS_MAPS, values, UADDRESS_ID + " = ?", new String[] { address_id });

		MakePrimaryVolley primaryVolley=new MakePrimaryVolley(context, address_id);
		try{
			primaryVolley.create_request();
		} catch(JSONException e){
			e.printStackTrace();
		}

	}


	///////////////////////		Business_List TABLE METHODS		////////////////////////

	public void addBusinessList(ArrayList<BusinessEntry> business_list,
								String businessType,
								String address_id) {

		// Merges a fetched list into business_list for one address and type. A shop not yet cached
		// for this address is inserted only when its serving-locality value is "true". A shop
		// already cached for this address is deleted when that value is "false", after which the
		// update matches no row; otherwise its row for this address and type is overwritten. The
		// offer count is always stored as 0, and no timestamp is recorded here.
		SQLiteDatabase db = this.getWritableDatabase();


		if(business_list!=null && business_list.size()>0){

			for(int a=0; a<business_list.size();a++){

				// Checked once per entry before any write, against shop id and address id only,
				// not the type.
				boolean is_address_id_services_already=checkBusinesswrt_addressid(business_list.get(a).getbId(),address_id);
				ContentValues values = new ContentValues();
				values.put(SHOP_ID, business_list.get(a).getbId());
				values.put(SHOP_NAME, business_list.get(a).getbName());
				values.put(SHOP_ADDRESS, business_list.get(a).getbAddress());
				values.put(SHOP_DESCRIPTION, business_list.get(a).getbDescription());
				values.put(SHOP_PHONE, business_list.get(a).getbPhone());
				values.put(SHOP_TYPE,businessType);
				values.put(SHOP_ADDRESS_ID,address_id);
				values.put(SHOP_MINBILL, business_list.get(a).getbMinBill());
				values.put(SHOP_MAXBILL, business_list.get(a).getbMaxBill());
				values.put(SHOP_NOTICE,business_list.get(a).getbNotice());
				values.put(SHOP_NOTICE_SHOWN,business_list.get(a).isbIsNoticeClose());
				values.put(SHOP_LOCALITY,business_list.get(a).getbLocality());
				values.put(SHOP_OFFER_COUNT,0);
				values.put(SHOP_LATITUDE,business_list.get(a).getShop_latitude());
				values.put(SHOP_LONGITUDE,business_list.get(a).getShop_longitude());
				values.put(SHOP_PLACE_ID,business_list.get(a).getShop_place_id());
				values.put(SHOP_TOTAL_RATING,business_list.get(a).getRating_stars());
				values.put(SHOP_USER_RATING,business_list.get(a).getTot_userrating());
				values.put(SHOP_DISTANCE,business_list.get(a).getShop_distance());
				values.put(SHOP_LANDMARK,business_list.get(a).getNearby_landmark());
				values.put(SHOP_OFFER_ONFEED,business_list.get(a).getbOfferonFeed());
				values.put(SHOP_OFFER_OFFERID,business_list.get(a).getbCurrentOfferId());
				values.put(HOME_DEL_STATUS,business_list.get(a).getHome_del_status());
				values.put(IS_SERVICEABLE,business_list.get(a).getService_status());
				values.put(SERVICEABLE_NOTICE,business_list.get(a).getService_status_notice());
				values.put(ONBOARD_STATUS,business_list.get(a).getBusiness_onboard_status());

				//for the promotion of the business.
				values.put(PROMOTED_VALUE,business_list.get(a).getPromotion_value());

				//for payment
				values.put(PAYMENT_METHOD,business_list.get(a).getPay_method_support());

				//for subscription
				values.put(IS_SUBSCRIPTION,business_list.get(a).getIs_subscription_support());

				//whether the business serves this locality
				values.put(IS_SERVING_LOCALITY, business_list.get(a).getIs_inserving_locality());

				//whether item images are available
				values.put(IS_ITEM_IMAGE_AVAILABLE, business_list.get(a).getIs_item_image_available());

				//insert into DB
				if (!is_address_id_services_already) {
					// Calls equals on the value, so each entry must carry a non-null
					// serving-locality string.
					if(business_list.get(a).getIs_inserving_locality().equals("true")){
						db.insert(BUSINESS_LIST, null, values);
					}

				} else {


					if(business_list.get(a).getIs_inserving_locality().equals("false")){

						db.execSQL("DELETE FROM "+BUSINESS_LIST+" WHERE "+SHOP_ID+" = ? AND "+SHOP_ADDRESS_ID+" = ?",
							new String[]{business_list.get(a).getbId(), address_id});

					}

					// updating row
					db.update(BUSINESS_LIST, values, SHOP_ID + " = ? AND "
						+ SHOP_ADDRESS_ID+ " = ? AND "+SHOP_TYPE+" = ? ",new String[] { business_list.get(a).getbId(), address_id, businessType });
				}

			}
		}
	}


	//deletes the business cached for the given address.
	public void deleteGroceryBusinessFromCache(String shopId, String addressid) {
		// Removes the shop's rows for one address, whatever their type. The address's row in
		// cache_timestamps stays.
		SQLiteDatabase db = this.getReadableDatabase();
		String sql = "DELETE FROM "+ BUSINESS_LIST + " WHERE "+ SHOP_ID + " = ? AND "+SHOP_ADDRESS_ID + " = ?" ;

		db.execSQL(sql,new String[]{shopId,addressid});
	}


	/**
	 * True when the shop is cached under any address or type.
	 */
	boolean isAlreadyBusiness(String shopId){

		String query = "SELECT * FROM " + BUSINESS_LIST + " where " + SHOP_ID + " = ?";
		SQLiteDatabase db = this.getReadableDatabase();
		Cursor cursor = db.rawQuery( query, new String[] { shopId } );

		int count = cursor.getCount();
		cursor.close();

		if (count == 0)
			return false;
		else
			return true;

	}


	/**
	 * The first argument is matched against shop_id.
	 */
	private boolean checkBusinesswrt_addressid(String shopId, String address_id) {

		String query = "SELECT * FROM " + BUSINESS_LIST + " where " + SHOP_ID + " = ? AND "+ SHOP_ADDRESS_ID +" = ?";
		SQLiteDatabase db = this.getReadableDatabase();
		Cursor cursor = db.rawQuery( query, new String[] { shopId, address_id } );

		//check if we get any record for the business and address.
		int count = cursor.getCount();
		cursor.close();

		if (count == 0)
			return false;
		else
			return true;

	}
	/**
	 * Public form of the same any-address check. addRestBusinessList uses it to decide whether to
	 * insert.
	 */
	public  boolean checkForBusinessId(String businessId){

		String query = "SELECT * FROM " + BUSINESS_LIST + " where " + SHOP_ID + " = ?";

		SQLiteDatabase db = this.getReadableDatabase();
		Cursor cursor = db.rawQuery(query, new String[]{businessId});

		//check if we get any record for particular business id.
		int count = cursor.getCount();
		cursor.close();

		if (count == 0)
			return false;
		else
			return true;

	}

	/**
	 * add restaurant business to cache(database).
	 * @param business_list
	 * @param businessType
	 * @param address_id
	 */
	public void addRestBusinessList(ArrayList<BusinessEntry> business_list,
									String businessType,
									String address_id) {

		// Inserts only shops whose id is not already in business_list under any address or type,
		// so a restaurant cached for one address is not added again for a second address.
		// Coordinates, place id, landmark, home-delivery status, promotion, payment, subscription
		// and serving-locality columns are not written. A non-empty list records a timestamp for
		// this type and address, but only if none exists yet.
		SQLiteDatabase db = this.getWritableDatabase();


		if(business_list!=null && business_list.size()>0){
			for(int a=0; a<business_list.size();a++){

					if(!checkForBusinessId(business_list.get(a).getbId())){
						ContentValues values = new ContentValues();
						values.put(SHOP_ID, business_list.get(a).getbId());
						values.put(SHOP_NAME, business_list.get(a).getbName());
						values.put(SHOP_ADDRESS, business_list.get(a).getbAddress());
						values.put(SHOP_DESCRIPTION, business_list.get(a).getbDescription());
						values.put(SHOP_PHONE, business_list.get(a).getbPhone());
						values.put(SHOP_TYPE,businessType);
						values.put(SHOP_ADDRESS_ID,address_id);
						values.put(SHOP_MINBILL, business_list.get(a).getbMinBill());
						values.put(SHOP_MAXBILL, business_list.get(a).getbMaxBill());
						values.put(SHOP_NOTICE,business_list.get(a).getbNotice());
						values.put(SHOP_OFFER_COUNT,business_list.get(a).getbOfferCount());
						values.put(SHOP_NOTICE_SHOWN,business_list.get(a).isbIsNoticeClose());
						values.put(SHOP_LOCALITY,business_list.get(a).getbLocality());
						values.put(SHOP_TOTAL_RATING,business_list.get(a).getRating_stars());
						values.put(SHOP_USER_RATING,business_list.get(a).getTot_userrating());
						values.put(SHOP_OFFER_ONFEED,business_list.get(a).getbOfferonFeed());
						values.put(SHOP_OFFER_OFFERID,business_list.get(a).getbCurrentOfferId());
						values.put(IS_SERVICEABLE,business_list.get(a).getService_status());
						values.put(SERVICEABLE_NOTICE,business_list.get(a).getService_status_notice());
						values.put(ONBOARD_STATUS,business_list.get(a).getBusiness_onboard_status());

						//whether item images are available
						values.put(IS_ITEM_IMAGE_AVAILABLE, business_list.get(a).getIs_item_image_available());

						values.put(SHOP_DISTANCE,business_list.get(a).getShop_distance());

						//insert into DB

						db.insert(BUSINESS_LIST, null, values);
					}
			}
			/**
			 * record the request time in the cache table for this request.
			 */
			fillCacheTable(businessType,address_id);
		}
	}



	/**
	 * Inserts every entry without a duplicate check, so repeating a call for the same address
	 * doubles the rows; clearCurrentBusinesslist removes them by address and type. The offer count
	 * is 0 and the on-feed offer is empty. A non-empty list also records the first-fetch time
	 * through fillCacheTable.
	 */
	public void addMedicalBusinessList(ArrayList<BusinessEntry> business_list,
									   String businessType,
									   String address_id) {

		SQLiteDatabase db = this.getWritableDatabase();


		if(business_list!=null && business_list.size()>0){

			for(int a=0; a<business_list.size();a++){

				ContentValues values = new ContentValues();
				values.put(SHOP_ID, business_list.get(a).getbId());
				values.put(SHOP_NAME, business_list.get(a).getbName());
				values.put(SHOP_ADDRESS, business_list.get(a).getbAddress());
				values.put(SHOP_DESCRIPTION, business_list.get(a).getbDescription());
				values.put(SHOP_PHONE, business_list.get(a).getbPhone());
				values.put(SHOP_TYPE,businessType);
				values.put(SHOP_ADDRESS_ID,address_id);
				values.put(SHOP_MINBILL, business_list.get(a).getbMinBill());
				values.put(SHOP_MAXBILL, business_list.get(a).getbMaxBill());
				values.put(SHOP_NOTICE,business_list.get(a).getbNotice());
				values.put(SHOP_OFFER_COUNT,0);
				values.put(SHOP_OFFER_ONFEED,"");
				values.put(SHOP_LOCALITY,business_list.get(a).getbLocality());

				values.put(SHOP_NOTICE_SHOWN,business_list.get(a).isbIsNoticeClose());

				db.insert(BUSINESS_LIST, null, values);

			}
			/**
			 * record the request time in the cache table for this request.
			 */
			fillCacheTable(businessType,address_id);
		}
	}

	/**
	 * Writes the current time only when no row exists for this type and address. It therefore
	 * marks the first fetch and never refreshes it; fill_updatedtime is the method that
	 * overwrites. Minutes are the finest unit kept, and seconds are dropped.
	 */
	private void fillCacheTable(String businessType, String addressid) {

		SQLiteDatabase db = this.getReadableDatabase();

		/**
		 * check if entry for any business_type and address already exists or not.
		 */
		Cursor cursor = db.rawQuery("SELECT * FROM "+ CACHE_TIMESTAMPS+" WHERE "+ADDRESS_ID_FIELD+
			" = ? AND "+BUSINESS_TYPE_FIELD+" = ?",new String[]{addressid,businessType});

		int count = cursor.getCount();
		cursor.close();

		if(count==0){
			// Formats in the device's default time zone. The freshness checks parse with the same
			// pattern and zone, so the hour difference they compute is consistent.
			SimpleDateFormat curFormater = new SimpleDateFormat("yyyy/MM/dd HH:mm");
			Date currentTime_1 = new Date();
			String dateString = curFormater.format(currentTime_1);

			ContentValues values = new ContentValues();
			values.put(BUSINESS_TYPE_FIELD,businessType);
			values.put(ADDRESS_ID_FIELD, addressid);
			values.put(REQUEST_TIME,dateString);

			db.insert(CACHE_TIMESTAMPS, null, values);
		}

	}

	/**
	 * Reads cached businesses for one address and type without checking the timestamp. Only rows
	 * whose home_del_status and onboard_status are both "true" are kept.
	 */
	public ArrayList<BusinessEntry> checkBusinessRecords_avial(String addressid, String businessType) {

		SQLiteDatabase db = this.getWritableDatabase();
		ArrayList<BusinessEntry> business_entries = new ArrayList<BusinessEntry>();

		Cursor cursor = db.rawQuery("SELECT * FROM " + BUSINESS_LIST + " WHERE "+ SHOP_ADDRESS_ID +" = ? AND "+ SHOP_TYPE +
			" = ?", new String[]{addressid, businessType});

		if(cursor.moveToFirst()){
			do{
				String home_del_stat = cursor.getString(22);
				String onboard_status = cursor.getString(25);
				if(home_del_stat!=null && home_del_stat.equals("true") && onboard_status.equals("true")){
					BusinessEntry entry = new BusinessEntry();
					entry.setbId(cursor.getString(1));
					entry.setbName(cursor.getString(0));
					entry.setbAddress(cursor.getString(2));
					entry.setbDescription(cursor.getString(4));
					entry.setbPhone(cursor.getString(5));
					entry.setbMinBill(Double.valueOf(cursor.getString(7)));
					entry.setbMaxBill(Double.valueOf(cursor.getString(8)));
					entry.setbNotice(cursor.getString(9));
					entry.setbIsNoticeClose(Integer.parseInt(cursor.getString(11)));
					entry.setbLocality(cursor.getString(12));
					entry.setbOfferonFeed(cursor.getString(13));
					entry.setbCurrentOfferId(cursor.getString(14));
					entry.setShop_longitude(cursor.getString(15));
					entry.setShop_latitude(cursor.getString(16));
					entry.setShop_place_id(cursor.getString(17));
					entry.setRating_stars(cursor.getString(18));
					entry.setTot_userrating(cursor.getString(19));
					entry.setNearby_landmark(cursor.getString(20));
					entry.setShop_distance(cursor.getString(21));
					entry.setService_status(cursor.getString(23));
					entry.setService_status_notice(cursor.getString(24));
					entry.setPromotion_value(cursor.getInt(26));

					business_entries.add(entry);
				}


			} while(cursor.moveToNext());
		}
		cursor.close();

		return business_entries;

	}


	/**
	 * Counts every row for the address and type, including rows checkBusinessRecords_avial filters
	 * out, so the two results can differ.
	 */
	public int checkBusinessRecords_avialCount(String addressid, String businessType) {

		SQLiteDatabase db = this.getWritableDatabase();
		Cursor cursor = db.rawQuery("SELECT * FROM " + BUSINESS_LIST + " WHERE "+ SHOP_ADDRESS_ID +" = ? AND "+ SHOP_TYPE +
			" = ?", new String[]{addressid, businessType});

		int count = cursor.getCount();
		cursor.close();
		return count;

	}


	/**
	 * Deletes the timestamp together with the rows so that the next addRestBusinessList or
	 * addMedicalBusinessList records a new fetch time. If the old timestamp were left,
	 * fillCacheTable would keep it, and the new rows would go stale on the old schedule.
	 */
	public void clearCurrentBusinesslist(String addrressid, String businessType) {

		SQLiteDatabase db = this.getWritableDatabase();
		db.execSQL("DELETE FROM "+ CACHE_TIMESTAMPS+" WHERE "+ADDRESS_ID_FIELD+
			" = ? AND "+BUSINESS_TYPE_FIELD+" = ?",new String[]{addrressid, businessType});


		db.execSQL("DELETE FROM "+ BUSINESS_LIST+" WHERE "+SHOP_ADDRESS_ID+
			" = ? AND "+SHOP_TYPE+" = ?", new String[]{addrressid, businessType});

	}


	/**
	 * Returns the cached restaurants for the address and type only while the list is fresh,
	 * meaning the stored time is at most five whole hours old. With no timestamp row, a stale one,
	 * or one that cannot be parsed, an empty list comes back and the old rows stay in the table.
	 */
	public ArrayList<BusinessEntry> checkRestaurantBusinessRecords(String addressId, String businessType) {

		SQLiteDatabase db = this.getWritableDatabase();
		ArrayList<BusinessEntry> business_entry = new ArrayList<>();

		Cursor cursor = db.rawQuery("SELECT * FROM "+ CACHE_TIMESTAMPS+" WHERE "+ADDRESS_ID_FIELD+
			" = ? AND "+BUSINESS_TYPE_FIELD+" = ?",new String[]{addressId,businessType});

		if(cursor.moveToFirst()){
			String lastRequestTime = cursor.getString(2);
			SimpleDateFormat formatter = new SimpleDateFormat("yyyy/MM/dd HH:mm");

			Date oldTime_1 = null;
			try {
				oldTime_1 = formatter.parse(lastRequestTime);


				Date currentTime_1 = new Date();
				String dateString = formatter.format(currentTime_1);

				long difference = currentTime_1.getTime() - oldTime_1.getTime();
				// Integer division truncates: 5 h 59 min gives 5 and still counts as fresh, while
				// 6 h 0 min gives 6 and does not. A stored time later than now gives a negative
				// difference, which also counts as fresh.
				long difference_in_Hours = difference/ (1000 * 60 *60);

				if (difference_in_Hours <= 5) {

					/**
					 * cache is still fresh, read cached businesses.
					 */
					Cursor cursor_1 = db.rawQuery("SELECT * FROM "+ BUSINESS_LIST+" WHERE "+SHOP_ADDRESS_ID+" = ? AND "+SHOP_TYPE+" = ?",
						new String[]{addressId, businessType});

					if(cursor_1.moveToFirst()){

						do {

							BusinessEntry entry = new BusinessEntry();
							entry.setbId(cursor_1.getString(1));
							entry.setbName(cursor_1.getString(0));
							entry.setbAddress(cursor_1.getString(2));
							entry.setbDescription(cursor_1.getString(4));
							entry.setbPhone(cursor_1.getString(5));
							entry.setbMinBill(Double.valueOf(cursor_1.getString(7)));
							entry.setbMaxBill(Double.valueOf(cursor_1.getString(8)));
							entry.setbNotice(cursor_1.getString(9));
							entry.setbOfferCount(Integer.parseInt(cursor_1.getString(10)));
							entry.setbIsNoticeClose(Integer.parseInt(cursor_1.getString(11)));
							entry.setbLocality(cursor_1.getString(12));
							entry.setbOfferonFeed(cursor_1.getString(13));
							entry.setbCurrentOfferId(cursor_1.getString(14));
							business_entry.add(entry);

						} while(cursor_1.moveToNext());

					}

				}
			} catch (ParseException e) {
				e.printStackTrace();
			}
		}

		return business_entry;

	}


	/**
	 * Same freshness rule as checkRestaurantBusinessRecords, but the offer count and offer fields
	 * are not copied.
	 */
	public ArrayList<BusinessEntry> checkMedicalBusinessRecords(String addressId, String businessType) {

		SQLiteDatabase db = this.getWritableDatabase();
		ArrayList<BusinessEntry> business_entry = new ArrayList<>();

		Cursor cursor = db.rawQuery("SELECT * FROM "+ CACHE_TIMESTAMPS+" WHERE "+ADDRESS_ID_FIELD+
			" = ? AND "+BUSINESS_TYPE_FIELD+" = ?",new String[]{addressId,businessType});

		if(cursor.moveToFirst()){
			String lastRequestTime = cursor.getString(2);
			SimpleDateFormat formatter = new SimpleDateFormat("yyyy/MM/dd HH:mm");

			Date oldTime_1 = null;
			try {
				oldTime_1 = formatter.parse(lastRequestTime);


				Date currentTime_1 = new Date();
				String dateString = formatter.format(currentTime_1);

				long difference = currentTime_1.getTime() - oldTime_1.getTime();
				long difference_in_Hours = difference/ (1000 * 60 *60);

				if (difference_in_Hours <= 5) {

					/**
					 * cache is still fresh, read cached businesses.
					 */
					Cursor cursor_1 = db.rawQuery("SELECT * FROM "+ BUSINESS_LIST+" WHERE "+SHOP_ADDRESS_ID+" = ? AND "+SHOP_TYPE+" = ?",
						new String[]{addressId, businessType});

					if(cursor_1.moveToFirst()){

						do {

							BusinessEntry entry = new BusinessEntry();
							entry.setbId(cursor_1.getString(1));
							entry.setbName(cursor_1.getString(0));
							entry.setbAddress(cursor_1.getString(2));
							entry.setbDescription(cursor_1.getString(4));
							entry.setbPhone(cursor_1.getString(5));
							entry.setbMinBill(Double.valueOf(cursor_1.getString(7)));
							entry.setbMaxBill(Double.valueOf(cursor_1.getString(8)));
							entry.setbNotice(cursor_1.getString(9));
							entry.setbLocality(cursor_1.getString(12));
							entry.setbIsNoticeClose(Integer.parseInt(cursor_1.getString(11)));
							business_entry.add(entry);

						} while(cursor_1.moveToNext());

					}
					cursor_1.close();

				}
			} catch (ParseException e) {
				e.printStackTrace();
			}
		}
		cursor.close();

		return business_entry;

	}


	/**
	 * Returns the shop's minimum bill for that address, or 0 when no row matches. The value passes
	 * through float before widening to double, so 199.99 comes back as about 199.990005.
	 */
	public double getMinBillForBusiness_wrtAddress(String shopId, String address_Id) {

		float bill = 0.0F;
		String.format("%.2f", bill);

		SQLiteDatabase db = this.getWritableDatabase();
		Cursor cursor = db.rawQuery("SELECT " + SHOP_MINBILL + " FROM "
			+ BUSINESS_LIST + " WHERE " + SHOP_ID + " = ? AND "+ SHOP_ADDRESS_ID+" = ?",new String[]{shopId, address_Id});

		int count = cursor.getCount();
		if (count > 0) {

			cursor.moveToFirst();
			bill = Float.valueOf(cursor.getString(0));

		}
		cursor.close();

		return bill;

	}


	/**
	 * Maximum-bill counterpart of getMinBillForBusiness_wrtAddress, with the same 0 default and
	 * the same float rounding.
	 */
	public double getMaxBillForBusiness_wrtAddress(String shopId, String address_id) {

		float bill = 0.0F;
		String.format("%.2f", bill);

		SQLiteDatabase db = this.getWritableDatabase();
		Cursor cursor = db.rawQuery("SELECT " + SHOP_MAXBILL + " FROM "+ BUSINESS_LIST + " WHERE " + SHOP_ID + " = ? AND "+ SHOP_ADDRESS_ID+" = ?",new String[]{shopId,address_id});

		int count = cursor.getCount();

		if (count > 0) {

			cursor.moveToFirst();
			bill = Float.valueOf(cursor.getString(0));

		}
		cursor.close();

		return bill;
	}

	/**
	 * Marks the notice as shown for the given business Id.
	 * @param businessId
	 */
	public void changeNoticeStatus(String businessId){


		// Sets the flag on every row of the shop, whatever address or type it was cached under.
		SQLiteDatabase db = this.getWritableDatabase();
		ContentValues values = new ContentValues();
		values.put(SHOP_NOTICE_SHOWN,1);

		// update which row.
		db.update(BUSINESS_LIST, values, SHOP_ID
			+ " = ? ", new String[] { businessId});

	}


	///////////////////////		Grocery TABLE METHODS		////////////////////////

	public boolean isCategoryIsSaved(String categoryId){

		// True once any item, active or not, is cached for the category.
		String query = "SELECT * FROM "+ GROCERY_ITEMS+ " where "+ IT_CATEGORY_ID +" = ?";
		SQLiteDatabase db = this.getReadableDatabase();
		Cursor cursor = db.rawQuery(query, new String[]{categoryId});
		int count = cursor.getCount();
		cursor.close();

		if (count == 0)
			return false;
		else
			return true;

	}

	/**
	 * Lists the active items (it_status "true") of a category. For each, it attaches the cart
	 * quantity at the given address through getQuantity. The single-item total is quantity times
	 * the discount price when that is not "0.0", and quantity times the rate otherwise.
	 */
	public ArrayList<MenuEntry> getCache_Category(String categoryId, String address_id) {

		SQLiteDatabase db = this.getReadableDatabase();
		String query = "SELECT * FROM "+ GROCERY_ITEMS+ " where "+ IT_CATEGORY_ID +" = ?";

		ArrayList<MenuEntry>itemlist = new ArrayList<MenuEntry>();

		Cursor cursor = db.rawQuery(query, new String[]{categoryId});
		if (cursor.moveToFirst()) {
			do {
				if(cursor.getString(8).equals("true")){

					MenuEntry entry = new MenuEntry();
					entry.setMenu_id(cursor.getString(0));
					entry.setMenuName(cursor.getString(1));
					entry.setMenudescription(cursor.getString(2));
					entry.setMenuRate(cursor.getString(3));
					entry.setMrestid(cursor.getString(6));
					entry.setImage_url(cursor.getString(7));
					entry.setGeneric_image_url(cursor.getString(9));
					String count = getQuantity(cursor.getString(0), address_id);
					entry.setItem_discount(cursor.getString(10));
					entry.setAdditional_info(cursor.getString(11));

					if(Integer.parseInt(count)>0){

						// Example: quantity "2" with discount "45.0" gives 90.0; quantity "2" with
						// discount "0.0" and rate "50" gives 100.0.
						if(!entry.getItem_discount().equals("0.0")){
							entry.setSingleItemTotal(Float.parseFloat(count)* Float.parseFloat(entry.getItem_discount()));
						} else {
							entry.setSingleItemTotal(Float.parseFloat (count)* Float.parseFloat (entry.getMenuRate()));
						}
					} else{
						// With no cart line, getQuantity returns "0", so the total is 0 whichever
						// price applies.
						if(!entry.getItem_discount().equals("0.0")){
							entry.setSingleItemTotal(Float.parseFloat(count)* Float.parseFloat(entry.getItem_discount()));
						} else {
							entry.setSingleItemTotal(Float.parseFloat (count)* Float.parseFloat (entry.getMenuRate()));
						}
					}
					entry.setQuantity(count);
					itemlist.add(entry);
				}
			}

			while(cursor.moveToNext());
		}
		cursor.close();
		return itemlist;

	}

	// Adding new item
	public void addItems(ArrayList<MenuEntry> items) {

		// Upserts catalog items. Existence is checked on item id and category together, but the
		// update matches on item id alone, so an item cached under several categories has all its
		// rows rewritten. Items that already exist also push their new name, price and status into
		// the cart through updateItemInDraft. Each item runs in its own try, so one failing entry
		// does not stop the rest. it_category_name is never written.
		SQLiteDatabase db = this.getWritableDatabase();

		if(items!=null && items.size()>0) {

			for(int a=0; a<items.size();a++){

				ContentValues values = new ContentValues();
				try{

					String it_id = items.get(a).getMenu_id();

					Cursor cursor = db.rawQuery("SELECT * FROM "+ GROCERY_ITEMS+ " WHERE "+IT_ID+" = ? AND "+ IT_CATEGORY_ID+" = ?",new String[]{it_id, items.get(a).getMenuCategory()});

					values.put(IT_ID, items.get(a).getMenu_id());
					values.put(IT_NAME, items.get(a).getMenuName());
					values.put(IT_RATE, items.get(a).getMenuRate());
					values.put(IT_DESCRIPTION, items.get(a).getMenudescription());
					values.put(IT_BUSINESS_ID, items.get(a).getMrestid());
					values.put(IT_CATEGORY_ID, items.get(a).getMenuCategory());
					values.put(IT_IMAGE_URL, items.get(a).getImage_url());
					values.put(IT_STATUS, items.get(a).getItem_status());
					values.put(IT_DISCOUNT, items.get(a).getItem_discount());
					values.put(IT_GENERIC_IMAGE_URL, items.get(a).getGeneric_image_url());
					values.put(IT_ADDITIONAL_INFO, items.get(a).getAdditional_info());


					if(cursor.getCount() > 0) {

						db.update(GROCERY_ITEMS, values, IT_ID + " = ?", new String[]{it_id});

						// Runs after the catalog update, so a withdrawn item is cleared from the
						// cart in the same call.
						updateItemInDraft(items.get(a).getMenu_id(),items.get(a));

					} else {

						db.insert(GROCERY_ITEMS, null, values);
					}
					cursor.close();

				} catch (Exception e){
					e.printStackTrace();
				}

			}

		}
	}

	/**
	 * Upserts the category's last request time exactly as the caller passes it. iscategory_saved
	 * later returns this text unchanged.
	 */
	public void Category_timestamp(String id_category, String Last_Request) {

		SQLiteDatabase db = this.getWritableDatabase();
		ContentValues values = new ContentValues();

		Cursor cursor = db.rawQuery("SELECT * FROM "+ CACHED_CATEGORY_TIMETAMP+ " where "+ID_CATEGORY +" = ?", new String[]{id_category});

		values.put(ID_CATEGORY, id_category);
		values.put(LAST_REQUEST, Last_Request);

		if(cursor.getCount()>0) {
			//update time stamp
			db.update(CACHED_CATEGORY_TIMETAMP, values, ID_CATEGORY + " = ?", new String[]{id_category});
		} else {
			db.insert(CACHED_CATEGORY_TIMETAMP, null, values);
		}
		cursor.close();
	}


	/**
	 * Drops a category's items and its timestamp together, so iscategory_saved then reports the
	 * category as not saved.
	 */
	private void deleteCategoryItem(String id_category) {

		SQLiteDatabase db = this.getWritableDatabase();

		db.execSQL("DELETE FROM "+GROCERY_ITEMS+" WHERE "+IT_CATEGORY_ID+" = ?", new String[]{id_category});

		db.execSQL("DELETE FROM "+CACHED_CATEGORY_TIMETAMP+" WHERE "+ID_CATEGORY+" = ?", new String[]{id_category});

		Log.i("GROCERY"," CATEGORY data clean");

	}


	///////////////////////		Home delivery TABLE METHODS		////////////////////////


	public boolean isCategoryHDIsSaved(String group_id) {

		String query = "SELECT * FROM "+ HOME_DELIVERY_ITEMS+ " where "+ HD_IT_GROUP_ID +" = ?";
		SQLiteDatabase db = this.getReadableDatabase();
		Cursor cursor = db.rawQuery(query, new String[]{group_id});
		int count = cursor.getCount();
		cursor.close();

		if (count == 0)
			return false;
		else
			return true;

	}

	/**
	 * Home-delivery counterpart of getCache_Category; status comes from column 7 and discount from
	 * column 11. For a quantity of 0 or 1, the total is one unit's price rather than quantity
	 * times price.
	 */
	public ArrayList<MenuEntry> getHomeDelCache_Category(String group_id, String address_id) {

		SQLiteDatabase db = this.getReadableDatabase();
		String query = "SELECT * FROM "+ HOME_DELIVERY_ITEMS+ " where "+ HD_IT_GROUP_ID +" = ?";

		ArrayList<MenuEntry>itemlist = new ArrayList<MenuEntry>();

		Cursor cursor = db.rawQuery(query, new String[]{group_id});
		if (cursor.moveToFirst()) {
			do {
				if(cursor.getString(7).equals("true")){

					MenuEntry entry = new MenuEntry();
					entry.setMenu_id(cursor.getString(0));
					entry.setMenuName(cursor.getString(1));
					entry.setMenudescription(cursor.getString(2));
					entry.setMenuRate(cursor.getString(3));
					entry.setMrestid(cursor.getString(6));
					entry.setImage_url(cursor.getString(8));
					entry.setGeneric_image_url(cursor.getString(9));
					String count = getQuantity(cursor.getString(0), address_id);
					entry.setItem_discount(cursor.getString(11));

					// Example: quantity "3" with discount "70.0" gives 210.0, while quantity "0"
					// with rate "80" and discount "0.0" still gives 80.0.
					if(Integer.parseInt(count)>1){

						if(!entry.getItem_discount().equals("0.0")){
							entry.setSingleItemTotal(Float.parseFloat(count)* Float.parseFloat(entry.getItem_discount()));
						} else {
							entry.setSingleItemTotal(Float.parseFloat (count)* Float.parseFloat (entry.getMenuRate()));
						}
					}else{
						if(!entry.getItem_discount().equals("0.0")){
							entry.setSingleItemTotal(Float.parseFloat (entry.getItem_discount()));
						} else {
							entry.setSingleItemTotal(Float.parseFloat (entry.getMenuRate()));
						}
					}

					entry.setQuantity(count);
					itemlist.add(entry);
				}
			}

			while(cursor.moveToNext());
		}
		cursor.close();
		return itemlist;

	}

	/**
	 * Upserts by hd_it_id alone. Additional info and category name are not stored, so
	 * hd_it_additional_info stays null on new rows and keeps its old value on updated ones.
	 */
	public void add_HD_Items(ArrayList<MenuEntry> items) {

		SQLiteDatabase db = this.getWritableDatabase();

		if(items!=null && items.size()>0) {

			for(int a=0; a<items.size();a++){

				ContentValues values = new ContentValues();

				// The literal table and column names are the same text as HOME_DELIVERY_ITEMS and
				// HD_IT_ID.
				Cursor cursor = db.rawQuery("select * from home_delivery_items where hd_it_id = ?",
					new String[]{items.get(a).getMenu_id()});

				values.put(HD_IT_ID, items.get(a).getMenu_id());
				values.put(HD_IT_NAME, items.get(a).getMenuName());
				values.put(HD_IT_RATE, items.get(a).getMenuRate());
				values.put(HD_IT_DESCRIPTION, items.get(a).getMenudescription());
				values.put(HD_IT_BUSINESS_ID, items.get(a).getMrestid());
				values.put(HD_IT_GROUP_ID, items.get(a).getMenuGroupId());
				values.put(HD_IT_STATUS, items.get(a).getItem_status());
				values.put(HD_IT_IMAGEURL, items.get(a).getImage_url());
				values.put(HD_IT_GENERIC_IMAGE_URL, items.get(a).getGeneric_image_url());
				values.put(HD_IT_DISCOUNT, items.get(a).getItem_discount());

				if(cursor.getCount()>0) {

					db.update(HOME_DELIVERY_ITEMS, values, HD_IT_ID + " = ?", new String[]{items.get(a).getMenu_id()});

				} else {
					db.insert(HOME_DELIVERY_ITEMS, null, values);
				}
				cursor.close();
			}
		}

	}

	public void HD_Category_timestamp(String group_id, String Last_Request) {

		// Upserts a group's last request time. The string must follow "yyyy/MM/dd HH:mm", because
		// HDTimeofCategory parses it with that pattern.
		SQLiteDatabase db = this.getWritableDatabase();

		ContentValues values = new ContentValues();

		// The column is spelled HD_ID_GROUP here. SQLite matches column names without regard to
		// case, so this reaches hd_id_group.
		Cursor cursor = db.rawQuery("select * from hd_group_timestamp where HD_ID_GROUP = ?", new String[]{group_id});

		values.put(HD_ID_GROUP, group_id);
		values.put(HD_LAST_REQUEST, Last_Request);

		if(cursor.getCount() > 0) {
			//update time stamp
			db.update(HD_GROUP_TIMETAMP, values, HD_ID_GROUP + " = ?", new String[]{group_id});

		} else {

			db.insert(HD_GROUP_TIMETAMP, null, values);

		}
		cursor.close();
	}

	/**
	 * Expires home-delivery groups: every group whose stored time is five or more whole hours old
	 * loses its items and its timestamp row. A timestamp that does not match the pattern throws
	 * ParseException out of this method and stops the scan.
	 */
	public void HDTimeofCategory() throws ParseException {

		SQLiteDatabase db = this.getReadableDatabase();
		Date currentTime_1 = new Date();
		Cursor cursor = db.rawQuery("SELECT * FROM "+ HD_GROUP_TIMETAMP, null);


		SimpleDateFormat formatter = new SimpleDateFormat("yyyy/MM/dd HH:mm");
		String dateString = formatter.format(currentTime_1);
		Date oldTime_1 = null;
		if(cursor.moveToFirst()){
			do{
				oldTime_1 = formatter.parse(cursor.getString(1));
				long difference = currentTime_1.getTime() - oldTime_1.getTime();
				// Example: 4 h 59 min gives 4 and the group stays; 5 h 0 min gives 5 and the group
				// is deleted.
				long difference_in_Hours = difference/ (1000 * 60 *60);

				if (difference_in_Hours >= 5) {
					deleteHDCategoryItem(cursor.getString(0));
				}

			}while(cursor.moveToNext());

		}
	}

	/**
	 * A null id is skipped. Any SQL failure is only logged, and the final log line is written
	 * either way.
	 */
	private void deleteHDCategoryItem(String id_category){

		SQLiteDatabase db = this.getWritableDatabase();

		try {
			if (id_category != null) {
				db.execSQL("DELETE FROM " + HOME_DELIVERY_ITEMS + " WHERE " + HD_IT_GROUP_ID + " = ?", new String[]{id_category});

				db.execSQL("DELETE FROM " + HD_GROUP_TIMETAMP + " WHERE " + HD_ID_GROUP + " = ?", new String[]{id_category});
			}
		} catch (Exception e) {

			Log.i("Exception @1080", "DATABASE HELPER METHOD");

		}
		Log.i("HomeDel", "GROUP data clean");
	}



	///////////////////////             Business lookup Methods             ////////////////////////

	public String getOfferIdForRestaurant(String shopId) {

		// Returns the current offer id from the shop's first row, or "" when the shop is not
		// cached.
		SQLiteDatabase db = this.getWritableDatabase();
		Cursor cursor = db.rawQuery("SELECT "+ SHOP_OFFER_OFFERID+" FROM "+ BUSINESS_LIST +" where "+SHOP_ID+" = ?", new String[]{shopId});
		String currentofferid="";

		if(cursor.moveToFirst()){
			currentofferid=cursor.getString(0);
		}
		return currentofferid;
	}

	public OfferEntry getRestNameOffer(String shopId) {

		// Builds an OfferEntry from the shop's first business_list row, putting shop data such as
		// name, locality, description, phone and current offer id into offer fields. A shop that
		// is not cached gives an empty entry.
		OfferEntry offerEntry  = new OfferEntry();
		SQLiteDatabase db = this.getWritableDatabase();
		Cursor cursor = db.rawQuery("SELECT * FROM "+ BUSINESS_LIST +" where "+SHOP_ID+" = ?", new String[]{shopId});
		if(cursor.moveToFirst()){

			offerEntry.setRestName(cursor.getString(0));
			offerEntry.setLocality(cursor.getString(12));
			offerEntry.setRsetDescription(cursor.getString(4));
			offerEntry.setOfferDescription(cursor.getString(3));
			offerEntry.setOfferId(cursor.getString(14));
			offerEntry.setRestContact(cursor.getString(5));
		}

		return offerEntry;
	}

	public void deleteOldRespectiveAddressRecord(String overriden_address_id){

		// Removes every business row and every timestamp for the address across all types, so
		// nothing cached for it can pass a freshness check afterwards.
		SQLiteDatabase db = this.getWritableDatabase();

		/**
		 * Delete the business records and the timestamp records for the address.
		 */
		db.execSQL("DELETE FROM "+BUSINESS_LIST+" WHERE "+SHOP_ADDRESS_ID+" = ?", new String[]{overriden_address_id});

		db.execSQL("DELETE FROM "+CACHE_TIMESTAMPS+" WHERE "+ADDRESS_ID_FIELD+" = ?", new String[]{overriden_address_id});

	}

	/**
	 * Returns the stored request time text, or "" when the address and type have none.
	 */
	public String getlastUpdated(String addressId, String businessType) {
		SQLiteDatabase db = this.getWritableDatabase();
		String time = "";

		Cursor cursor = db.rawQuery("SELECT * FROM "+CACHE_TIMESTAMPS+" WHERE "+ADDRESS_ID_FIELD+
			" = ? AND "+BUSINESS_TYPE_FIELD+" = ?",new String[]{addressId,businessType});

		if(cursor.moveToFirst()){
			time=cursor.getString(2);
		}
		cursor.close();

		return time;
	}

	public void fill_updatedtime(String businessType,
								 String addressId,
								 String dateString) {

		// Unlike fillCacheTable, this overwrites an existing time, so it is the way to refresh
		// freshness. dateString must follow "yyyy/MM/dd HH:mm"; otherwise
		// checkRestaurantBusinessRecords and checkMedicalBusinessRecords cannot parse it and
		// return empty lists.
		SQLiteDatabase db = this.getReadableDatabase();

		Cursor cursor = db.rawQuery("SELECT * FROM "+ CACHE_TIMESTAMPS+" WHERE "+ADDRESS_ID_FIELD+
			" = ? AND "+BUSINESS_TYPE_FIELD+" = ?",new String[]{addressId,businessType});

		ContentValues values = new ContentValues();
		values.put(REQUEST_TIME,dateString);
		values.put(BUSINESS_TYPE_FIELD, businessType);
		values.put(ADDRESS_ID_FIELD, addressId);

		if(cursor.getCount()>0){
			db.update(CACHE_TIMESTAMPS, values, ADDRESS_ID_FIELD + " = ? AND " + BUSINESS_TYPE_FIELD + " = ?", new String[]{addressId, businessType});


		}
		else{
			db.insert(CACHE_TIMESTAMPS,null,values);

		}
		cursor.close();

	}



	/**
	 *
	 * @param business_id
	 * @return Businessclass for respective Id.
	 */
	public BusinessEntry getBusiness_detial(String business_id) {

		// Fills a BusinessEntry from the first row with this shop id, whatever address it was
		// cached for; columns 27 and 28 supply payment method and subscription support. A shop
		// that is not cached gives an empty entry.
		SQLiteDatabase db = this.getWritableDatabase();

		BusinessEntry entry = new BusinessEntry();

		Cursor cursor = db.rawQuery("SELECT * FROM "+BUSINESS_LIST+" WHERE "+SHOP_ID+" = ?",
			new String[]{business_id});

		if(cursor.moveToFirst()){
			entry.setbId(cursor.getString(1));
			entry.setbName(cursor.getString(0));
			entry.setbAddress(cursor.getString(2));
			entry.setbDescription(cursor.getString(4));
			entry.setbPhone(cursor.getString(5));
			entry.setbMinBill(Double.valueOf(cursor.getString(7)));
			entry.setbMaxBill(Double.valueOf(cursor.getString(8)));
			entry.setbNotice(cursor.getString(9));
			entry.setbIsNoticeClose(Integer.parseInt(cursor.getString(11)));
			entry.setbLocality(cursor.getString(12));
			entry.setShop_longitude(cursor.getString(15));
			entry.setShop_latitude(cursor.getString(16));
			entry.setShop_place_id(cursor.getString(17));
			entry.setRating_stars(cursor.getString(18));
			entry.setTot_userrating(cursor.getString(19));
			entry.setNearby_landmark(cursor.getString(20));
			entry.setShop_distance(cursor.getString(21));
			entry.setbOfferonFeed(cursor.getString(13));
			entry.setbCurrentOfferId(cursor.getString(14));
			entry.setRating_stars(cursor.getString(18));
			entry.setTot_userrating(cursor.getString(19));
			entry.setService_status(cursor.getString(23));
			entry.setService_status_notice(cursor.getString(24));

			//making the paymetn choosen int value.
			entry.setPay_method_support(cursor.getInt(27));
			entry.setIs_subscription_support(cursor.getInt(28));

		}
		cursor.close();

		return entry;
	}

	/**
	 * Uses the row cached for the given address. A null or empty address id falls back to
	 * getBusiness_detial and its first-row lookup. An address id with no matching row gives an
	 * empty entry, not the fallback.
	 */
	public BusinessEntry getBusiness_detial_wrtAddress(String businessId, String offered_address_id){

		SQLiteDatabase db = this.getWritableDatabase();

		BusinessEntry entry = new BusinessEntry();
		if(offered_address_id!=null && !offered_address_id.equals("")){

			Cursor cursor = db.rawQuery("SELECT * FROM "+BUSINESS_LIST+" WHERE "+SHOP_ID+" = ? AND "+SHOP_ADDRESS_ID+" = ?",
				new String[]{businessId,offered_address_id});

			if(cursor.moveToFirst()){

				entry.setbId(cursor.getString(1));
				entry.setbName(cursor.getString(0));
				entry.setbAddress(cursor.getString(2));
				entry.setbDescription(cursor.getString(4));
				entry.setbPhone(cursor.getString(5));
				entry.setbMinBill(Double.valueOf(cursor.getString(7)));
				entry.setbMaxBill(Double.valueOf(cursor.getString(8)));
				entry.setbNotice(cursor.getString(9));
				entry.setbIsNoticeClose(Integer.parseInt(cursor.getString(11)));
				entry.setbLocality(cursor.getString(12));
				entry.setShop_longitude(cursor.getString(15));
				entry.setShop_latitude(cursor.getString(16));
				entry.setShop_place_id(cursor.getString(17));
				entry.setRating_stars(cursor.getString(18));
				entry.setTot_userrating(cursor.getString(19));
				entry.setNearby_landmark(cursor.getString(20));
				entry.setShop_distance(cursor.getString(21));
				entry.setbOfferonFeed(cursor.getString(13));
				entry.setbCurrentOfferId(cursor.getString(14));
				entry.setRating_stars(cursor.getString(18));
				entry.setTot_userrating(cursor.getString(19));
				entry.setService_status(cursor.getString(23));
				entry.setService_status_notice(cursor.getString(24));

				//making the payment choosen int value.
				entry.setPay_method_support(cursor.getInt(27));
				entry.setIs_subscription_support(cursor.getInt(28));
			}
			cursor.close();


		}else{

			entry=getBusiness_detial(businessId);

		}

		return entry;
	}

	/**
	 * Check for the category or group is saved or not and returns the last time updated.
	 * @param category_id
	 * @return
	 */
	public String  iscategory_saved(String category_id, String type) {

		// Type "GROCERY" selects grocery_items and cached_category_timestamp; any other value
		// selects the home-delivery tables. The stored last request time is returned only when
		// items exist and a timestamp row exists; otherwise the result is "".
		String query="";
		if(type.equals("GROCERY")){
			query = "SELECT * FROM "+ GROCERY_ITEMS+ " where "+ IT_CATEGORY_ID +" = ?";

		}else{
			query = "SELECT * FROM "+ HOME_DELIVERY_ITEMS+ " where "+ HD_IT_GROUP_ID +" = ?";

		}

		SQLiteDatabase db = this.getReadableDatabase();
		Cursor cursor = db.rawQuery(query, new String[]{category_id});
		int count = cursor.getCount();
		cursor.close();

		if(count>0){
			/**
			 * Get the last updated time.
			 */
			Cursor cursor_1;
			if(type.equals("GROCERY")){

				cursor_1=db.rawQuery("SELECT * FROM "+CACHED_CATEGORY_TIMETAMP+" where "+ID_CATEGORY+" = ?", new String[]{category_id});

			}else{

				cursor_1=db.rawQuery("SELECT * FROM "+HD_GROUP_TIMETAMP+" where "+HD_ID_GROUP+" = ?", new String[]{category_id});
			}

			if(cursor_1.moveToFirst()){
				Log.i("database", String.valueOf(cursor_1));
				String last_updated=cursor_1.getString(1);
				cursor_1.close();
				return last_updated;

			}
			cursor_1.close();
		}

		//if category is not saved in cache - return empty
		return "";
	}

	/**
	 * To get the Business from req Type and name.
	 * @param businessId
	 * @param type
	 * @return
	 */
	public BusinessEntry getBusiness_obj(String businessId, String type) {

		// Fills only the name, the serviceable status and its notice, from the first row for this
		// shop and type.
		SQLiteDatabase db = this.getWritableDatabase();

		BusinessEntry entry = new BusinessEntry();

		Cursor cursor = db.rawQuery("SELECT * FROM "+BUSINESS_LIST+" WHERE "+SHOP_ID+" = ? AND "+SHOP_TYPE+" = ?",
			new String[]{businessId, type});

		if(cursor.moveToFirst()){
			entry.setbName(cursor.getString(0));
			entry.setService_status(cursor.getString(23));
			entry.setService_status_notice(cursor.getString(24));
		}

		cursor.close();

		return entry;

	}

	/**
	 * True when no cart line has a quantity above 0. During a dynamic-link flow with a business id
	 * set in Constants, only that business's lines count, so the cart can hold other shops' items
	 * and still report empty.
	 */
	public boolean isCartempty() {

		SQLiteDatabase db = this.getWritableDatabase();
		int count = 0;
		String query = "SELECT * FROM "+ ORDER_DRAFT +" WHERE "+ ITEM_QUANTITY +" > 0";
		String[] selectionArgs = null;


		if(Constants.IS_DYNAMIC_LINK_FLOW && Constants.DYNAMIC_LINK_BUSINESS_ID!=null){

			query = "SELECT * FROM "+ ORDER_DRAFT +" WHERE "+ ITEM_QUANTITY +" > 0 "+ "AND "+ RESTID +" = ?";
			selectionArgs = new String[]{ String.valueOf(Constants.DYNAMIC_LINK_BUSINESS_ID) };
			Log.i("Dynamic link", "true");

		}


		Cursor cursor = db.rawQuery(query, selectionArgs);
		count = cursor.getCount();
		cursor.close(); // close the cursor

		if(count > 0){

			return false;

		}else{

			return true;

		}
	}

	/**
	 * Summarises the cart per shop. It collects distinct shop ids from order_table and fills each
	 * entry's business data from business_list. It then totals rate times quantity over all of
	 * that shop's lines at any address and attaches the address of the last line read. The total
	 * uses item_rate, not the discount price.
	 */
	public ArrayList<CartEntry> getBusinessincart() {

		SQLiteDatabase db = this.getWritableDatabase();
		String query = "SELECT * FROM "+ ORDER_DRAFT;

		Cursor cursor = db.rawQuery(query, null);

		List<String> rest_Id_list=new ArrayList<>();
		ArrayList<CartEntry> orders = new ArrayList<CartEntry>();

		if (cursor.moveToFirst()) {

			do {

				String id=cursor.getString(5);
				if(!rest_Id_list.contains(id)){
					rest_Id_list.add(id);
				}
			} while (cursor.moveToNext());
		}



		/**
		 * Now fetching the cart Address based on the tableName order_table.
		 */
		if(!rest_Id_list.isEmpty()){
			for(int a=0; a<rest_Id_list.size(); a++){

				Cursor cursor_1 = db.rawQuery("SELECT * FROM "+ BUSINESS_LIST +" WHERE "+SHOP_ID+" = "+"?",
					new String[]{rest_Id_list.get(a)});
				CartEntry entry = new CartEntry();

				if(cursor_1.moveToFirst()){
					entry.setBusinessName(cursor_1.getString(0));
					entry.setBusinessid(cursor_1.getString(1));
					entry.setShopAddressId(cursor_1.getString(3));
					entry.setBusinessPhone(cursor_1.getString(5));
					entry.setBusinessMinBill(Double.valueOf(cursor_1.getString(7)));

				}

				if(!rest_Id_list.isEmpty()) {

					String addressId = "";

					for(int b=0; b<rest_Id_list.size(); b++){

						String rest_id = rest_Id_list.get(a);

						float total = 0;

						String query_order= "SELECT * FROM "+ ORDER_DRAFT;

						Cursor cursor_order = db.rawQuery(query_order, null);

						int count = 0;
						if (cursor_order.moveToFirst()) {

							do {

								String item_id=cursor_order.getString(0);
								String item_rate=cursor_order.getString(3);
								String item_rest_id=cursor_order.getString(5);
								int qnt=Integer.parseInt(cursor_order.getString(4));

								if(rest_id.equals(item_rest_id)){
									addressId=cursor_order.getString(11);
									// Example: a line with rate "40" and quantity 2 plus a line
									// with rate "15.5" and quantity 1 give a total of 95.5 and a
									// count of 3.
									total += Float.parseFloat (item_rate)* qnt;
									count+=qnt;
								}
							} while (cursor_order.moveToNext());
						}

						entry.setCartItemsTotal(total);
						entry.setCartItemsCount(count);

					}

					Cursor cursor_address = db.rawQuery("SELECT "+ UADDRESS_LINE1 +", "+ UADDRESS_LINE2 +", "+UADDRESS_TYPE+","+
						UADDRESS_ID+","+UADDRESS_LOCALITY+","+UADDRESS_PINCODE+
						" FROM "+ ADDRESS_MAPS +" WHERE "+ADDRESS_ID+" = ?",
						new String[]{addressId});

					if(cursor_address.moveToFirst()){

						do {

							String line = cursor_address.getString(0);
							if(line.contains("__")){
								String[] parts = line.split("__");

								if(parts[0] !=null){
									line=parts[0];
								}else{
									line="";
								}
							}

							entry.setAddressline(line+", "+ cursor_address.getString(1)+", "+
								cursor_address.getString(4)+", Pune, "+ cursor_address.getString(5));

							entry.setAddressType(cursor_address.getString(2));
							entry.setAddressId(cursor_address.getString(3));
						}while(cursor_1.moveToNext());
					}
				}

				orders.add(entry);
			}

		}

		return orders;
	}

	/**
	 * Returns the cart details grouped by address.
	 *
	 * @return
	 */
	public ArrayList<CartEntry> getBusinessincart_new() {

		/**
		 * get list of addressIds.
		 */
		SQLiteDatabase db = this.getWritableDatabase();
		// Summarises the cart per delivery address. Each distinct order_address_id gets one
		// CartEntry, totalling rate times quantity over every line at that address whatever the
		// shop. Business fields come from business_list for the shop ids found at that address.
		List<String> addressId_list=new ArrayList<>();
		ArrayList<CartEntry> orders = new ArrayList<CartEntry>();



		// Column 11 of order_table is order_address_id; ids are gathered in the order the rows are
		// read.
		Cursor cursor = db.rawQuery("SELECT * FROM "+ ORDER_DRAFT, null);
		if (cursor.moveToFirst()) {

			do {

				String id=cursor.getString(11);
				if(!addressId_list.contains(id)){
					addressId_list.add(id);
				}
			} while (cursor.moveToNext());

		}
		if(!addressId_list.isEmpty()){

			for(int a=0;a< addressId_list.size();a++){

				CartEntry entry = new CartEntry();
				String addressId = addressId_list.get(a);

				/**
				 * Loads the Business name related data for the particular address Id.
				 */
				Cursor cursor_id=db.rawQuery("SELECT DISTINCT "+RESTID+" FROM "+ORDER_DRAFT+" WHERE "+ORDERADDRESSID+" = ?", new String[]{addressId});

				if(cursor_id.moveToFirst()){

					do{
						Cursor cursor_1 = db.rawQuery("SELECT * FROM "+ BUSINESS_LIST +" WHERE "+SHOP_ID+" = "+"?",
							new String[]{cursor_id.getString(0)});

						if(cursor_1.moveToFirst()){

							entry.setBusinessName(cursor_1.getString(0));
							entry.setBusinessid(cursor_1.getString(1));
							entry.setShopAddressId(cursor_1.getString(3));
							entry.setBusinessPhone(cursor_1.getString(5));
							entry.setBusinessMinBill(Double.valueOf(cursor_1.getString(7)));

						}

					}while(cursor.moveToNext());
				}


				/**
				 * Loads the item based data for the particular address id.
				 */
				float total = 0;
				int count = 0;
				Cursor cursor_order = db.rawQuery("SELECT * FROM "+ ORDER_DRAFT+" WHERE "+ORDERADDRESSID +" = ?", new String[]{addressId});
				if (cursor_order.moveToFirst()) {

					do {

						String item_id=cursor_order.getString(0);
						String item_rate=cursor_order.getString(3);
						String item_rest_id=cursor_order.getString(5);
						int qnt=Integer.parseInt(cursor_order.getString(4));
						// Example: at one address, a line with rate "30" and quantity 2 from one
						// shop and a line with rate "20" and quantity 1 from another give a total
						// of 80.0 and a count of 3.
						total += Float.parseFloat (item_rate)* qnt;
						count+=qnt;

					} while (cursor_order.moveToNext());

					entry.setCartItemsTotal(total);
					entry.setCartItemsCount(count);
				}


				/**
				 * Loads the values of the address for the particular address id.
				 */
				Cursor cursor_address = db.rawQuery("SELECT "+ UADDRESS_LINE1 +", "+ UADDRESS_LINE2 +", "+UADDRESS_TYPE+","+
					UADDRESS_ID+","+UADDRESS_LOCALITY+","+UADDRESS_PINCODE+
					" FROM "+ ADDRESS_MAPS +" WHERE "+ADDRESS_ID+" = ?",
					new String[]{addressId});

				if(cursor_address.moveToFirst()){

					do {

						String line = cursor_address.getString(0);
						if(line.contains("__")){
							String[] parts = line.split("__");

							if(parts[0] !=null){
								line=parts[0];
							}else{
								line="";
							}
						}

						entry.setAddressline(line+", "+ cursor_address.getString(1)+", "+
							cursor_address.getString(4)+", Pune, "+ cursor_address.getString(5));

						entry.setAddressType(cursor_address.getString(2));
						entry.setAddressId(cursor_address.getString(3));
					}while(cursor_id.moveToNext());
				}

				orders.add(entry);

			}

		}


		return orders;

	}

	/**
	 * Finds the distinct address ids under which this shop and type are cached (column 3) and
	 * resolves each in the older address table; ids missing there are dropped. An entry is
	 * selected when its stored flag is exactly "True".
	 */
	public ArrayList<AddressEntry> getaddressavail_business(String businessId, String businessCategory) {

		ArrayList <AddressEntry> entryArray = new ArrayList<>();

		SQLiteDatabase db = this.getWritableDatabase();
		Cursor cursor = db.rawQuery("SELECT * FROM "+ BUSINESS_LIST +" WHERE "+ SHOP_ID +" = ? AND "+ SHOP_TYPE +" = ?",
			new String[]{businessId, businessCategory});

		List<String> address_id_list_1=new ArrayList<>();

		/**
		 * Fetch the uniqueAddressId with which the business is serving to the user.
		 */
		if (cursor.moveToFirst()) {

			do {

				if(!address_id_list_1.contains(cursor.getString(3))){
					address_id_list_1.add(cursor.getString(3));
				}

			} while (cursor.moveToNext());
		}

		/**
		 * now return the address as arraylist of AddressEntry
		 */
		for(int a=0; a<address_id_list_1.size(); a++){

			Cursor cursor_1 = db.rawQuery("SELECT * FROM "+ ADDRESS +" WHERE "+ADDRESS_ID+" = ?",
				new String[]{address_id_list_1.get(a)});

			if(cursor_1.moveToFirst()){

				AddressEntry addressEntry = new AddressEntry();

				addressEntry.setLocalityName(cursor_1.getString(0));
				addressEntry.setLatitude(cursor_1.getString(1));
				addressEntry.setLongitude(cursor_1.getString(2));
				addressEntry.setAddress(cursor_1.getString(3));
				addressEntry.setAddressType(cursor_1.getString(4));
				addressEntry.setAddressId(cursor_1.getString(6));

				if(cursor_1.getString(5).equals("True")){

					addressEntry.setSelected(true);

				}else{

					addressEntry.setSelected(false);
				}
				entryArray.add(addressEntry);

			}
		}
		return entryArray;
	}



	/**
	 * Returns the cart details for each business and address pair.
	 *
	 * @return
	 */
	public ArrayList<CartEntry> getBusinessincart_new_different_addressId() {

		/**
		 * get list of business ids.
		 */
		SQLiteDatabase db = this.getWritableDatabase();
		// Summarises the cart per shop and address pair. For each distinct shop id, it tries every
		// address id present in order_table and totals rate times quantity of the lines that match
		// both. An entry is kept only when its count is above 0.
		ArrayList<CartEntry> orders = new ArrayList<CartEntry>();
		List<String> restId_list=new ArrayList<>();
		List<String> addressId_list=new ArrayList<>();

		Cursor cursor = db.rawQuery("SELECT "+RESTID+" FROM "+ ORDER_DRAFT, null);
		if (cursor.moveToFirst()) {

			do {

				String id=cursor.getString(0);
				if(!restId_list.contains(id)){
					restId_list.add(id);
				}
			} while (cursor.moveToNext());

		}

		// Example: shop A at address 1 and shop B at address 2 give four pairs. Only A/1 and B/2
		// have lines, so two entries are returned.
		for(int a=0;a<restId_list.size();a++){

			String rest_Id=restId_list.get(a);


			// The address list is rebuilt on every outer pass, but the contains check stops any id
			// from being added twice.
			Cursor cursor_addressId=db.rawQuery("SELECT DISTINCT "+ORDERADDRESSID+" FROM "+ORDER_DRAFT,null);

			if (cursor_addressId.moveToFirst()) {

				do {

					String id=cursor_addressId.getString(0);
					if(!addressId_list.contains(id)){
						addressId_list.add(id);
					}
				} while (cursor_addressId.moveToNext());

			}

			/**need to loop on the array address list to get the address
			 * fetch rest on that basis..
			 */
			for(int b=0;b<addressId_list.size();b++){

				String addressId=addressId_list.get(b);

				CartEntry entry = new CartEntry();


				/**
				 * Loads the Business name related data for the particular business Id.
				 */


				Cursor cursor_id=db.rawQuery("SELECT * FROM "+BUSINESS_LIST+" WHERE "+SHOP_ID+" = ?",new String[]{rest_Id});

				if(cursor_id.moveToFirst()){

					entry.setBusinessName(cursor_id.getString(0));
					entry.setBusinessid(cursor_id.getString(1));
					entry.setShopAddressId(cursor_id.getString(3));
					entry.setBusinessPhone(cursor_id.getString(5));
					entry.setBusinessMinBill(Double.valueOf(cursor_id.getString(7)));

				}


				/**
				 * Loads the item based data for the particular address id and business id.
				 */

				float total = 0;
				int count = 0;
				Cursor cursor_order = db.rawQuery("SELECT * FROM "+ ORDER_DRAFT+" WHERE "+ORDERADDRESSID +" = ? AND "+RESTID+" = ?"
					,new String[]{addressId, rest_Id});
				if (cursor_order.moveToFirst()) {

					do {

						String item_id=cursor_order.getString(0);
						String item_rate=cursor_order.getString(3);
						String item_rest_id=cursor_order.getString(5);
						int qnt=Integer.parseInt(cursor_order.getString(4));
						total += Float.parseFloat (item_rate)* qnt;
						count+=qnt;

					} while (cursor_order.moveToNext());

					entry.setCartItemsTotal(total);
					entry.setCartItemsCount(count);
				}


				/**
				 * Loads the values of the address for the particular address id.
				 */
				Cursor cursor_address = db.rawQuery("SELECT "+ UADDRESS_LINE1 +", "+ UADDRESS_LINE2 +", "+UADDRESS_TYPE+","+
					UADDRESS_ID+","+UADDRESS_LOCALITY+","+UADDRESS_PINCODE+
					" FROM "+ ADDRESS_MAPS +" WHERE "+ADDRESS_ID+" = ?",
					new String[]{addressId});

				if(cursor_address.moveToFirst()){

					do {

						String line = cursor_address.getString(0);
						if(line.contains("__")){
							String[] parts = line.split("__");

							if(parts[0] !=null){
								line=parts[0];
							}else{
								line="";
							}
						}

						entry.setAddressline(line+", "+ cursor_address.getString(1)+", "+
							cursor_address.getString(4)+", Pune, "+ cursor_address.getString(5));

						entry.setAddressType(cursor_address.getString(2));
						entry.setAddressId(cursor_address.getString(3));
					}while(cursor_addressId.moveToNext());
				}

				// Pairs with no lines keep a count of 0 and are dropped here.
				if(entry.getCartItemsCount()>0){
					orders.add(entry);

				}

			}

		}

		return orders;

	}

	public ArrayList<MapAddressEntry> getMapaddressavail_business(String businessId, String businessCategory) {

		ArrayList <MapAddressEntry> entryArray = new ArrayList<>();

		SQLiteDatabase db = this.getWritableDatabase();
		Cursor cursor = db.rawQuery("SELECT * FROM "+ BUSINESS_LIST +" WHERE "+ SHOP_ID +" = ? AND "+ SHOP_TYPE +" = ?",
			new String[]{businessId, businessCategory});

		List<String> address_id_list_1=new ArrayList<>();

		/**
		 * Fetch the uniqueAddressId with which the business is serving to the user.
		 */
		if (cursor.moveToFirst()) {

			do {

				if(!address_id_list_1.contains(cursor.getString(3))){
					address_id_list_1.add(cursor.getString(3));
				}

			} while (cursor.moveToNext());
		}

		/**
		 * now return the address as arraylist of MapAddressEntry
		 */
		for(int a=0; a<address_id_list_1.size(); a++){

			Cursor cursor_1 = db.rawQuery("SELECT * FROM "+ ADDRESS_MAPS +" WHERE "+ADDRESS_ID+" = ?",
				new String[]{address_id_list_1.get(a)});

			if(cursor_1.moveToFirst()){

				MapAddressEntry addressEntry = new MapAddressEntry();

				addressEntry.setId(cursor_1.getString(0));
				String line = cursor_1.getString(1);

				if(line.contains("__")){
					String[] parts = line.split("__");

					if(parts[0] !=null){
						line=parts[0];
					}else{
						line="";
					}
				}

				addressEntry.setAddress_line2(cursor_1.getString(2));
				addressEntry.setLocality(cursor_1.getString(5));
				addressEntry.setLatitude(cursor_1.getString(8));
				addressEntry.setLongitude(cursor_1.getString(9));
				addressEntry.setAddress_line1(line+" "+cursor_1.getString(2));
				addressEntry.setType(cursor_1.getString(6));

				if(Boolean.parseBoolean(cursor_1.getString(10))){

					addressEntry.setSelected(true);

				}else{

					addressEntry.setSelected(false);
				}
				entryArray.add(addressEntry);

			}
		}
		return entryArray;
	}


	/**
	 * Deletes all the cart items of the particular restID.
	 * @param rest_id
	 */
	public void deletecartitem(String rest_id) {

		// Removes the shop's lines at every address.
		SQLiteDatabase db = this.getWritableDatabase();
		String[] selectionArgs = { rest_id };
		db.execSQL("DELETE FROM " + ORDER_DRAFT + " WHERE " + RESTID + " = ? ",
			selectionArgs);

	}


	/**
	 * Updates the addressId in the order table for particular restaurant
	 * @param restId
	 * @param addressId
	 */
	public void updateCacheCartWithAddress(String restId, String addressId){

		// Reassigns all of a shop's cart lines to one address. If the same item already had lines
		// under two addresses, both end up under the new address as separate rows.
		SQLiteDatabase db = this.getReadableDatabase();
		ContentValues values = new ContentValues();
		values.put(ORDERADDRESSID,addressId);

		db.update(ORDER_DRAFT,values,RESTID+" = ?", new String[]{restId});

	}

	/**--------------------------------------- RELATED METHODS WITH ACTIVE DRAFT ID ---------------------- **/
	//check the cache if the draft id is avilable or not

	public boolean checkDraftIdAvailable(String draftId){


		// True when the id is already stored; the list overload of addActiveDraftId uses it to
		// skip duplicates.
		String query = "SELECT * FROM " + ACTIVE_DRAFT + " WHERE "+ ACTIVE_DRAFT_ID +" =" + "?";

		SQLiteDatabase db = this.getReadableDatabase();
		Cursor cursor = db.rawQuery(query, new String[]{draftId});

		int count = cursor.getCount();
		cursor.close();

		if (count == 0)
			return false;
		else
			return true;
	}

	public void addActiveDraftId(ArrayList<ReviewItemsEntry> draftlists) {

		// Each id is checked against the table after the earlier inserts of the same loop, so a
		// list that repeats an id stores it once. An empty list writes nothing.
		SQLiteDatabase db = this.getReadableDatabase();

		if(draftlists.size()>0){
			for(int a=0; a<draftlists.size(); a++){

				String drafId = draftlists.get(a).getDraftId();

				if(!checkDraftIdAvailable(drafId)){

					ContentValues values = new ContentValues();
					values.put(ACTIVE_DRAFT_ID,drafId);

					//insert in db
					db.insert(ACTIVE_DRAFT,null,values);

				}
			}
		}

	}

	public void addActiveDraftId(String draftId) {

		// Inserts without the duplicate check, so calling it with an id already stored adds a
		// second row.
		SQLiteDatabase db = this.getReadableDatabase();

		ContentValues values = new ContentValues();
		values.put(ACTIVE_DRAFT_ID,draftId);

		//insert in db
		db.insert(ACTIVE_DRAFT,null,values);

	}

	/**
	 * Returns the stored ids in the order SQLite hands them back, since no ORDER BY is given.
	 */
	public ArrayList<String> getActiveDraftId(){

		ArrayList<String> activeDrafts = new ArrayList<>();
		SQLiteDatabase db = this.getReadableDatabase();
		Cursor cursor = db.rawQuery("SELECT * FROM "+ ACTIVE_DRAFT, null);

		if(cursor.moveToFirst()){

			do{

				String draftId = cursor.getString(0);
				activeDrafts.add(draftId);

			}while(cursor.moveToNext());
		}

		return activeDrafts;

	}

	/**
	 * Keeps only the stored ids that appear in draftlists and deletes the rest, so an empty list
	 * clears the table.
	 */
	public void removeUnActiveDraftId(ArrayList<String> draftlists){

		String query = "SELECT * FROM " + ACTIVE_DRAFT ;

		SQLiteDatabase db = this.getReadableDatabase();
		Cursor cursor = db.rawQuery(query, null);

		if(cursor.moveToFirst()){

			do{

				String active_draft = cursor.getString(0);

				if(draftlists.contains(active_draft)){
					//do nothing

				}else{
					//delete in the table id.
					db.execSQL("DELETE FROM "+ ACTIVE_DRAFT+ " WHERE "+ACTIVE_DRAFT_ID+" = ?", new String[]{active_draft});

				}

			}while(cursor.moveToNext());

		}
		cursor.close();


	}

	/**
	 * Deletes every row holding this id, including duplicates added by the single-id
	 * addActiveDraftId.
	 */
	public void removeSingleInactiveDraftId(String activeId) {

		SQLiteDatabase db = this.getReadableDatabase();
		db.execSQL("DELETE FROM "+ ACTIVE_DRAFT+ " WHERE "+ACTIVE_DRAFT_ID+" = ?", new String[]{activeId});

	}


	/**
	 * Reads column 30 from the shop's first cached row. Returns true only for the exact text
	 * "true", and false when the shop is not cached.
	 */
	public boolean getItem_image_status(String businessId){

		SQLiteDatabase db = this.getWritableDatabase();
		Cursor cursor = db.rawQuery("SELECT * FROM " + BUSINESS_LIST + " where " + SHOP_ID + " = ?", new String[]{businessId});
		if(cursor.moveToFirst()){

			boolean status = cursor.getString(30).equals("true");
			cursor.close();
			return status;
		}
		cursor.close();

		return false;
	}


}
