/*
 * Holds values shared across the app's screens as static members of one class, so any class can
 * read them without an instance. Final strings serve as lookup keys with fixed text. Non-final
 * strings hold server endpoint addresses. The remaining mutable fields act as process-wide state
 * that one screen writes and another reads; for example, Examlistscreen sets deviceid in its
 * onStart. Mutable fields start at Java defaults (null, 0, false) unless given a value, and keep
 * whatever was last assigned for the life of the process.
 */
package com.velnovia.ibm;

public class AppConstants {

    /**
     * Not final, so any class may change this limit at runtime and every later reader sees the new
     * value.
     */
    public static int accesslimit=30;
    /**
     * Each of these keys holds text equal to its constant name, so data stored under a key can
     * only be found again while that text stays unchanged.
     */
    public static final String updationday="updationday";
    public static final String updationdaytestimony="updationdaytestimony";
    public static final String updationdaySetting="updationdaySetting";
    public static final String KeySession="KeySession";

    /**
     * Endpoint addresses are plain non-final strings, so they can be reassigned at runtime, and
     * every later reader of the field gets the new address.
     */
    public static String urlplacementquesn="http://www.quizserver.example/app/android/get_premium_placement_question_new";
    public static String urltestimonial="http://www.quizserver.example/app/android/user_testimonial";
    /**
     * Shared scroll position, starting at 0, the top of a list; whichever screen writes it last
     * wins.
     */
    public static int listScrollPos=0;
    public static final String checkfblogin="checkfblogin";

    /**
     * Coordinates default to 0.0 until some code assigns them, so a 0.0 reading cannot be told
     * apart from an unset one.
     */
    public static  double lng;
    public static double lat;
    /**
     * Examlistscreen inserts this text into the HTML of its upgrade dialog.
     */
    public static final String companypapername="IBM";
    public static String changedscore;
    public static String webexpirydate;
    public static String webcurrdate;
    public static String c;
    public static String checkvar;
    public static String totalvar;
    public static String savedusercateog;
    public static String errormesg;
    public static String errorstatus;
    public static boolean fromGrid=false;
    public static final String applicationversion="applicationversion";
    public static final int afterclickadno=5;
    public static final String afterdatavar="afterdatavar";
    public static final String afterlimitnoadd="afterlimitnoadd";
    public static final String noqfromserver="noqfromserver";
    public static final String questionlastupdatevalue="questionlastupdatevalue";
    /**
     * Here the constant names differ from their stored text ("Final_key" holds "finalkey"), so
     * code must refer to the constant rather than retype the name.
     */
    public static final String Final_key="finalkey";
    public static final String Start_key="startkey";
    public static final String keytime="keytime";
    public static final String linkactive="linkactive";
    public static final String linkpos="linkpos";
    public static final String viewselected="viewselected";
    public static final String usercateog="usercateog";

    ///users details
    public static Long  usrmobileno;
    public static String usrstrmobileno;
    public static  String endttf;
    public static String usrimage;
    public static String usrname;
    public static String usrdata;
    public static String usremail;
    public static String usrCateogryafterlogin;
    public static String usrstate;
    ///register details
    public static String regemail;
    public static String regname;
    public static String regpwd;
    public static String regcateog;
    public static String regcountry;
    public static String regstate;
    public  static String regbthday;
    public  static String regstdid;
    public static String regstdusrname;
    public static String regstdusrphoto;
    public static String regstdstatus;
    public static String reguser_id;
    public static String regusername;
    /**
     * Defaults to false until some code sets it.
     */
    public static boolean isAccess;

    public static int spinnerItemTextSize = 15;

    /**
     * Index 0 holds "Any", so the named entries start at index 1; both the array reference and its
     * elements can be changed by any class.
     */
    public static String[] statess = {
            "Any",
            "Andaman and Nicobar Islands",
            "Andhra Pradesh",
            "Arunachal Pradesh",
            "Assam",
            "Bihar",
            "Chandigarh",
            "Chhattisgarh",
            "Dadra and Nagar Haveli",
            "Daman and Diu",
            "Delhi",
            "Goa",
            "Gujarat",
            "Haryana",
            "Himachal Pradesh",
            "Jammu and Kashmir",
            "Jharkhand",
            "Karnataka",
            "Kerala",
            "Lakshadweep",
            "Madhya Pradesh",
            "Maharashtra",
            "Manipur",
            "Meghalaya",
            "Mewat",
            "Mizoram",
            "Nagaland",
            "Orissa",
            "Pondicherry",
            "Punjab",
            "Rajasthan",
            "Sikkim",
            "Tamil Nadu",
            "Telangana",
            "Tripura",
            "Uttaranchal",
            "Uttar Pradesh",
            "West Bengal"
    };

    /**
     * Examlistscreen shows this as a long toast when a free user is offline.
     */
    public static final String alertnetmesg="Internet Connection Not Available.Please check your Connection and Try later";

    public static String rememberid;

    // All Shared Preferences Keys
    public static final String IS_LOGIN = "isLoggedIn";
    // Mobile number
    public static final String LOGIN_USER_Mobno = "LOGIN_USER_Mobno";

    /**
     * Unlike most neighbours, this key's text is the lowercase "userid" rather than the constant's
     * name.
     */
    public static final String LOGIN_USER_ID ="userid";
    // Email address (make variable public to access from outside)
    public static final String LOGIN_USER_Email= "LOGIN_USER_Email";
    // User name (make variable public to access from outside)
    public static final String LOGIN_USERNAME = "login_username";
    public static final String LOGIN_START ="login_start";
    public static final String LOGIN_EXPIRE ="login_expire";
    // Sharedpref file name
    public static final String SHARED_PREF_NAME = "login_detail";
    public static final String LOGIN_USER_Image ="login_user_image";
    public static final String LOGIN_USER_State ="LOGIN_USER_State";

    // TAG for pushing registration id
    public static final String TAG = "IBM GCM";
    public static final String registerId="registerId";
    // Google project id
    public static final String SenderId = "YOUR_GCM_SENDER_ID";

    //global variable
    public static String editedmobno;

    public static final String CATEGORY_JSON="category_json";
    public static final String JSONRESPONSE="JSONRESPONSE";

    /**
     * Examlistscreen overwrites this with the device's Settings.Secure.ANDROID_ID each time its
     * onStart runs.
     */
    public static String deviceid;
    public static String profileid;
    public static String fielduserid;
    /**
     * Starts at 0 and, being a mutable static, keeps any later value for the rest of the process.
     */
    public static int ratingcheck=0;

    public final static String DevBooleanVar = "DevBooleanVar";
    public final static String DevQuesnUpdateList="DevQuesnUpdateList";
    public final static String DevQuesnUpdateListNew="DevQuesnUpdateListNew";
    public static String password;
    //for mocktest
    public static String urlMockupTest="http://www.quizserver.example/app/android/get_premium_mock_test";
    public static String urlMockupTestResult="http://www.quizserver.example/app/android/insert_mock_test_result";
    public static String urlOverAllResult="http://www.quizserver.example/app/android/mock_test_result";
    //for check whether premium users or not
    public static String urlPaymentStatus="http://www.quizserver.example/app/android/get_premium_app_status";
    //for update user maobile no
    public static String urlUpdateMobNo="http://www.quizserver.example/app/android/updateMobile";
    public static String urlUpdateSetting="http://www.quizserver.example/app/android/mobile_app_setting";
    //for sending a question recheck report
    public static String urlSendReport="http://www.quizserver.example/app/android/Question_Recheck";

    //Update questions
    public static  String urlCheckUpdateDevice="http://www.quizserver.example/app/android/get_question_update";

}
