/*
 * Holds the app's shared string constants: preference keys, the server base addresses, request
 * path templates and message texts. Every field here except FILE_PROVIDER is public, static and
 * not final, so any class can reassign it at runtime, and all callers then see the new value. The
 * preference keys are read back by Utils from the PREF_NAME store and by PrefManager from the
 * default store. Most path templates carry angle-bracket placeholders that must be replaced with
 * real values before a request is sent.
 */
package com.mellatix.mobileapp.bonrixrechargegrid.utils;

public class Constants {
    /**
     * Keys inside the PREF_NAME preferences file; the Utils getters look up these names and return
     * an empty string when a key has never been written.
     */
    public static String USER_ID = "uid";
    public static String USER_ID_IMAGE = "USER_ID_IMAGE";
    public static String USER_TYPE = "usertype";
    public static String CHILD_USER_TYPE = "childusertype";
    public static String WEBSITE = "website";
    public static String USER_NAME = "username";
    public static String USER_MOBILENUM = "usermobilenum";
    /**
     * Unlike the keys around it, this one is written and read by PrefManager in the default shared
     * preferences, not in the PREF_NAME file.
     */
    public static String USER_NUMBER = "user_number";
    public static String CUSTOMER_LOGINSTATUS = "loginstatus";
   /**
    * Has no trailing slash, so it pairs with the relative paths below, each of which begins with
    * "/".
    */
   public static  String BASE_URL = "https://api.topupservice.example";
    /**
     * Ends in a slash, unlike BASE_URL, so appending a path that also starts with "/" gives a
     * doubled slash.
     */
    public static  String NOTIFICATION_BASE_URL = "https://api.topupservice.example/";
    /**
     * Both upload paths begin and end with a slash, so anything appended after them starts a new
     * path segment.
     */
    public static  String IMAGE_UPLOAD_POST_URL = "/androidchangelogo/";
    public static  String IMAGE_PUBLISH_UPLOAD_POST_URL = "/publishcomissionimage/";
    /** The manifest's FileProvider, which hands the saved screenshots to the share targets. */
    public static final String FILE_PROVIDER = "com.mellatix.mobileapp.bonrixrechargegrid.fileprovider";


    /**
     * Holds a shared integer that defaults to 0 until some class assigns it.
     */
    public static int POSITION;
    /**
     * Name of the private preferences file that the Utils getters open with MODE_PRIVATE.
     */
    public static String PREF_NAME = "bonrixrechargegrid";

    public static String COMMONSTATUS = "Hey there! I am using Sample Topup App.";


    /**
     * Each <name> token is a placeholder for a query value; until it is replaced, the literal
     * angle brackets stay in the URL.
     */
    public static String loginURL = "/rechargegridandroidcheck?fcmid=<fcmid>&imei=<imei>&mobileno=<mobileno>&password=<password>";
    public static String registerURL = "/androidregisterUserAdmin?username=<username>&password=<password>&email=<email>&companyName=<companyName>&name=<name>&address=<address>&number=<number>&city=<city>&state=<state>&usertype=<usertype>&sub=<sub>&apitype=<apitype>&validity=<validity>";
    public static String changePasssword = "/androidchangePassword?&imei=<imei>&userid=<userid>&oldPassword=<oldPassword>&newpassword=<newpassword>&username=<username>";
    public static String forgotPassword = "/androidresetpassword?username=<username>&mob=<mob>";
    public static String resendOTPURL = "/resendotp?imei=<imei>&mobileno=<mobileno>";
    public static String verifyOTPURL = "/verifyotp?imei=<imei>&mobileno=<mobileno>&otp=<otp>";
    /**
     * These parameterless paths, together with userproviderURL and getCommissionUrl, need no
     * substitution and can be appended to the base as they are.
     */
    public static String serviceNameURl = "/androiddynamicservices";
    /**
     * The country value is fixed inside the template rather than passed as a placeholder, so every
     * request built from it carries the same country.
     */
    public static String freeRegisterURL = "/androidnewregisterUser?username=<username>&password=<password>&email=<email>&companyname=<companyname>&address=<address>&number=<number>&city=<city>&country=India";
    public static String myProfileURL = "/androidviewDetailInfosingleuser?imei=<imei>&userid=<userid>";
    public static String viewSellRequestURL = "/androidgetRechargerequest?imei=<imei>&userid=<userid>&usertype=<usertype>";
    public static String sendSellRequest = "/androidrechargeBuyRequests?imei=<imei>&service=<service>&paytype=<paytype>&servicetype=<servicetype>&amount=<amount>&frequency=<frequency>&priority=<priority>&commission=<commission>&userid=<userid>&usertype=<usertype>";
    public static String rechargeGridUser = "/androidfindUserProvider?usertype=<usertype>&imei=<imei>&userid=<userid>";
    public static String commissionExpctSearch = "/getallServiceCommission?usertype=<usertype>&imei=<imei>&userid=<userid>";
    public static String lastLoginTime = "/androidlastlogindetails?imei=<imei>&userid=<userid>";
    public static String checkUserURL = "/androidrazorusercheck?mobilenum=<mobilenum>";
    public static String userproviderURL = "/viewtotaluserprovider";
    public static String updateProfileURL = "/androidupdateUserProfile?imei=<imei>&uid=<uid>&address=<address>&city=<city>&cmpname=<cmpname>&email=<email>&state=<state>&apitype=<apitype>&website=<website>";
    public static String addCommission = "/androidsaveServiceCommission?imei=<imei>&service=<service>&servicetype=<servicetype>&commission=<commission>&minimumcrd=<minimumcrd>&remark=<remark>&userid=<userid>&usertype=<usertype>";
    public static String editCommission = "/androidupdateServiceCommission?imei=<imei>&commission=<commission>&minimumcrd=<minimumcrd>&remark=<remark>&comid=<comid>";
    public static String deleteCommission = "/androiddeleteServiceCommission?imei=<imei>&userid=<userid>&comid=<comid>";
    public static String userPaymentInfo = "/androidrazorresp?amount=<amount>&username=<username>&mobilenum=<mobilenum>&usertype=<usertype>&razorpay_response=<razorpay_response>";
    /**
     * This is a full absolute address on its own host rather than a path, so it must not be
     * prefixed with BASE_URL.
     */
    public static String sendChatNotification = "https://functions.sampleproject.example/sendNotification/sendSingleNotification?title=<title>&msg=<msg>&mobilenum=<mobilenum>&downloadURL=<downloadURL>&fcm=<fcmkey>&username=<username>&senderImage=<senderImage>&userid=<userid>";
    public static String GetAllUserListURL = "/getallusers?imei=<imei>&userid=<userid>&mobileno=<mobileno>&usertype=<usertype>";
    public static String viewDeatilsForSingleURL = "/androidviewDetailInfosingleuser?userid=<userid>&imei=<imei>";
    public static String viewDeatilsForSingleURL1 = "/androidviewDetailInfosingleusernew?userid=<userid>";
    /**
     * The user type and pid are fixed here, unlike getCommisionURL below, which takes both as
     * placeholders.
     */
    public static String myOfferURL = "/androidgetServiceCommission?usertype=user&pid=101";
    public static String getCommisionURL = "/androidgetServiceCommission?imei=<imei>&usertype=<usertype>&pid=<pid>";
    public static String getCommisionURLOne = "/androidgetServiceCommissionnew?imei=<imei>&usertype=<usertype>&pid=<pid>&comuid=<comuid>";
    public static String publishTextCommission = "/publishcomissiontext?imei=<imei>&usertype=<usertype>&message=<message>&userid=<userid>";
    public static String getCommissionUrl = "/viewservicesandcomission";


    /**
     * Message texts for the outcomes of network, lookup and OTP steps.
     */
    public static String Internet_Error = "Internet Connection Not Available";
    public static String Error_SERVER = "Server Not Respond,Please try again";
    public static String Error_OTP = "Otp not sent, please try again";
    public static String Error_DNF = "Data not found";
    public static String SENT_OTP = "Otp sent successfully";
    public static String VERIFY_OTP = "Otp verify successfully";
    public static String Exist_OTP = "User already exist, please try again";
    public static String ExistNOt_OTP = "User not exist, please try again";
    public static String INVALID_OTP = "Invalid Otp, Please try again";
    public static String VALID_OTP = "Please enter valid otp";
    /**
     * Declared as a Boolean object rather than a boolean, so it is null, not false, until
     * assigned; unboxing it before assignment throws a NullPointerException.
     */
    static public Boolean LOGINSTATUS;
    public static String TOPIC = "sendtoall";


}
