/*
 * Holds the app's settings as public static fields that other classes read directly, with no
 * getters or locking. Field initializers give first values when the class loads. The constructor
 * then overwrites most of them, so what a reader sees depends on whether an instance has been
 * built yet. Menu rows are kept as private arrays and reach other code only through menuItems once
 * the constructor has grouped them.
 */
package com.selvoza;

import com.selvoza.toolbox.Logger;
import com.selvoza.ui.HowDialDialog;
import com.selvoza.ui.InfoAccount;
import com.selvoza.ui.InfoCDR;
import com.selvoza.ui.InfoLegal;
import com.selvoza.ui.OtherApps;
import com.selvoza.ui.PrefsNetwork;
import com.selvoza.ui.TabRates;

public final class AppConfig {

	public static Boolean debugMode = false;
	
	public static String packageName = "com.selvoza";

	public static String providerAuthority = "com.selvoza.toolbox.databasecprovider";

	public static String websiteUrl = "";
	public static String faqUrl = "";
	public static String supportLink = "";
	public static String displayName = "Voxline";

	/**
	 * This depends on declaration order: debugMode is initialised above, so while it is false this
	 * yields 2, and debug mode would yield 5. Changing debugMode later does not recompute it.
	 */
	public static int retryCount = debugMode.booleanValue() ? 5 : 2;
	public static int unusedCounter = 0;

	public static String orderUrlPrefix = "http://www.voxline.example/order.rhtml?u=";
	public static String apiUrl = "https://api.voipservice.example";

	public static int sipPort = 115;
	public static int thumbWidth = 142;
	public static int thumbSize = 80;

	public static Boolean showExtra = false;
	public static Boolean showNew = true;
	public static Boolean showLegacy = false;
	public static Boolean showBottomButton = false;
	public static Boolean didMode = false;
	public static Boolean appendVoiceOption = true;

	public static int unknownPictureRes = R.drawable.picture_unknown;
	public static int blackButtonRes = R.drawable.btn_black;

	public static String supportEmail = "support@voxline.example";
	public static String purchaseTitle = "";
	public static String paymentEmail = "";

	public static Boolean showLaunchPopups = false;
	public static Boolean showSimPopup = false;
	public static Boolean showCallbackAppPromo = false;

	public static String marketUrl = "https://market.android.com/details?id=com.wicallbusiness&amp;feature=search_result";
	public static int maxAmount = 100000;
	public static String supportPhone = "15555550100";

	public static int blueColorsRes;
	public static String senderId;
	/**
	 * Each menu row is {label string id, icon drawable id, target}. The target is either a class
	 * or a plain string key such as buyppl or support, so code reading menuItems must handle both
	 * kinds.
	 */
	private static final Object[] helpMenuItem = { R.string.howtodial,
			R.drawable.icon_menu_about, HowDialDialog.class };
	private static final Object[] accountMenuItem = { R.string.menu_my_account,
			R.drawable.icon_menu_myaccount,
			InfoAccount.class };
	private static final Object[] balanceMenuItem = { R.string.menu_info_balance,
			R.drawable.icon_menu_money, "buyppl" };
	private static final Object[] cdrMenuItem = { R.string.infoCDR,
			R.drawable.icon_menu_lastcalls,
			InfoCDR.class };
	private static final Object[] ratesMenuItem = { R.string.menu_rates,
			R.drawable.icon_menu_rates, TabRates.class };
	private static final Object[] supportMenuItem = { R.string.contact_support,
			R.drawable.icon_menu_about, "support" };
	private static final Object[] configMenuItem = { R.string.menu_config,
			R.drawable.menu_advanced, PrefsNetwork.class };
	private static final Object[] otherAppsMenuItem = { R.string.other_apps,
			R.drawable.icon_menu_about, OtherApps.class };
	private static final Object[] legalMenuItem = { R.string.legal_information,
			R.drawable.icon_menu_terms, InfoLegal.class };

	/**
	 * Fields from here down have no initializer, so object fields stay null and numeric fields 0
	 * until assigned. Unboxing a Boolean such as showTopUp before the constructor runs throws
	 * NullPointerException.
	 */
	public static String[] paymentOptions;
	public static Boolean showTopUp;
	public static Object[][] menuItems;
	
	public static Boolean visaMastercardEnabled;
	public static Boolean amexEnabled;
	public static Boolean moneygramEnabled;
	public static Boolean westernUnionEnabled;
	public static Boolean paypalEnabled;

	public static int zeroValue;
	public static String savedUsername;
	public static String savedPassword;
	public static Boolean verboseLogging;

	public static String appSlug;
	public static String appId;
	public static String keyString;
	public static String aboutInfoKey;
	public static String appNameUpper;
	public static Boolean imEnabled;
	public static String imServer;
	public static String domainName;
	public static String imNotificationTitle;
	public static Boolean autoLogin;
	public static Boolean presenceEnabled;
	public static String sipServer;
	public static int tabIconRes;
	public static int logoRes;
	public static int largeIconRes;
	public static String orderUrl;
	public static String promoText;
	public static int imIconRes;
	public static int inviteTextRes;
	public static int inviteSubjectRes;
	/**
	 * The constructor assigns neither extraValue nor extraText, so after it runs they still hold 0
	 * and null unless something else sets them.
	 */
	public static int extraValue;
	public static String testCallNumber;
	public static float defaultAmount;
	public static Boolean showHelp;
	public static Boolean purchaseEnabled;
	public static Boolean showInfoMenu;
	public static Boolean showConfigMenu;
	public static Boolean showCallback;
	public static int centsMessageRes;

	public static String extraText;

	/**
	 * Works only by side effect: it writes the static fields. Building another instance
	 * resets any value changed at run time. TribMService reads imServer when its class is
	 * initialised, so this must run first.
	 */
	public AppConfig() {
		Logger.trace("TribConfig", "+TribConfig");

		// Values set here replace the field initializers. supportEmail, unknownPictureRes and
		// blackButtonRes get the same values again, while displayName, websiteUrl and faqUrl
		// change.
		testCallNumber = "101";
		defaultAmount = 50.0f;
		orderUrl = "http://www.voxline.example/order.rhtml?u=";
		promoText = "";
		supportEmail = "support@voxline.example";
		purchaseEnabled = false;
		showInfoMenu = true;
		showConfigMenu = true;
		showCallback = false;
		centsMessageRes = R.string.cents_have_been_added_x;
		imIconRes = R.drawable.icon_im_tribair;
		showHelp = true;
		inviteSubjectRes = R.string.free_invite;
		inviteTextRes = R.string.free_invite_text;


		senderId = "YOUR_SENDER_ID";

		// These three flip from their false initializer values to true.
		showLaunchPopups = true;
		showSimPopup = true;
		showCallbackAppPromo = true;

		// A new array is made on each construction, so edits to the previous array are dropped.
		paymentOptions = new String[]{"10 USD", "20 USD", "30 USD"};
		purchaseTitle = "Tcalling purchase";
		paymentEmail = "payment@carrier.example";
		showTopUp = false;


		blueColorsRes = R.drawable.blue_colors;
		// Row order here is menu order, and configMenuItem comes after otherAppsMenuItem, unlike
		// the declaration order. The nine rows are the private arrays themselves, not copies, so
		// changing an element of a row changes it for every reader.
		menuItems = new Object[][] { AppConfig.helpMenuItem,
				AppConfig.accountMenuItem, AppConfig.balanceMenuItem,
				AppConfig.cdrMenuItem, AppConfig.ratesMenuItem, AppConfig.supportMenuItem, AppConfig.otherAppsMenuItem, AppConfig.configMenuItem, AppConfig.legalMenuItem};
		visaMastercardEnabled = true;
		amexEnabled = true;
		moneygramEnabled = false;
		westernUnionEnabled = false;
		paypalEnabled = true;
		zeroValue = 0;
		savedUsername = "";
		savedPassword = "";
		verboseLogging = true;

		appSlug = "selvoza";
		appId = "selvoza";
		keyString = "YOUR_SECRET_KEY";
		aboutInfoKey = "info_about_tribair";
		websiteUrl = "http://www.carrier.example";
		faqUrl = "http://www.carrier.example/faq.rhtml";
		supportLink = "";
		displayName = "Tablet Calling";
		appNameUpper = "SELVOZA";
		showLegacy = false;

		// SIP and IM
		imEnabled = false;
		// TribMService copies this value once into its own static final field, so assigning it
		// again after that class has loaded does not reach the service.
		imServer = "im.carrier.example";
		domainName = "carrier.example";
		imNotificationTitle = "TribM";
		autoLogin = false;
		presenceEnabled = true;
		sipServer = "sip.voxline.example";

		// resources
		tabIconRes = R.drawable.icon_selvoza;
		unknownPictureRes = R.drawable.picture_unknown;
		logoRes = R.drawable.logo_tribapp;
		largeIconRes = R.drawable.icon_selvoza_256;
		blackButtonRes = R.drawable.btn_black;

		Logger.trace("TribConfig", "-TribConfig");

	}
}
