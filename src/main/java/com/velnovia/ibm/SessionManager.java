/*
 * Wraps the private SharedPreferences file "PrefsFile" for login state, user details, cached
 * server data, question-update lists, counters and timers. Each save method writes through the one
 * editor created in the constructor and commits at once. Each getter reads the same key back with
 * a field as its default, so it returns that default until the matching save has run. For example,
 * "userid" is written by createLoginSession and read by getUserId. logoutUser removes only the
 * login keys, while clearLoginSession empties the whole file.
 */
package com.velnovia.ibm;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

public class SessionManager {

	/**
	 * Public static, so these values are shared by every instance; getStartTime and getFinalTime
	 * return them when no dates are stored.
	 */
	public static String regname, reg_id, Starttimeunavail, finaltimeunavail;
	/**
	 * usertype's value "usertype" is what getUserCateog returns before any category is saved. The
	 * two question-list defaults make their getters return "" when nothing is stored.
	 */
	private String usertype = "usertype", quesnstrafterupdate = "",
			quesnnew = "", daydate, testimonydate, getrespondjson, usermobno,
			emailuser;
	/**
	 * Never assigned in this class, so each boolean getter that uses one of these returns false
	 * for a missing key.
	 */
	private boolean defaultdataValue, notifyvarcheck, activel;

	// Shared Preferences
	SharedPreferences pref;

	// Editor for Shared preferences
	SharedPreferences.Editor editor;

	// Context
	Context context;

	// Sharedpref file name
	public static final String PREFS_NAME = "PrefsFile";

	boolean login;
	/**
	 * adno makes getAdno return 10 when nothing is stored; fbno and lastview give 0.
	 */
	private int adno = 10, fbno, lastview;
	private int totalquesns;
	private long tempremantime;
	/**
	 * Never assigned in this class, so getUserName, getUserImage and getUserId return null before
	 * a login session is saved.
	 */
	private static String userName, userImage, user_id;
	private String tempregvalue = "";
	private float tempvervalue = 0.0f;

	// Constructor
	public SessionManager(Context context) {
		this.context = context;
		pref = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
		// The one editor is reused by every save method, and each save calls commit, which writes
		// synchronously; its boolean result is ignored.
		editor = pref.edit();
	}

	// Create Login session
	public void createLoginSession(String user_name, String user_loginId,
			String usrImage, boolean userIsLogedIn) {

		// These four keys are removed together by clearParticularfieldlogin.
		editor.putBoolean("isLoggedIn", userIsLogedIn);
		editor.putString("userid", user_loginId);
		editor.putString("login_username", user_name);
		editor.putString("login_user_image", usrImage);
		editor.commit();
	}

	public void afterLoginDataVar(boolean var) {
		editor.putBoolean("afterdatavar", var);
		editor.commit();
	}

	/**
	 * Removes the login keys and afterdatavar but keeps everything else, such as the registration
	 * ID, saved version and cached category data.
	 */
	public void clearParticularfieldlogin() {
		editor.remove("userid");
		editor.remove("login_username");
		editor.remove("login_user_image");
		editor.remove("isLoggedIn");
		editor.remove("afterdatavar");
		editor.commit();
	}

	// Save login user credentials to identify the loged user existence
	public void saveUserCredentials(String email, String state,
			String usrstrmobileno) {

		editor.putString("LOGIN_USER_Email", email);
		editor.putString("LOGIN_USER_State", state);
		editor.putString("LOGIN_USER_Mobno", usrstrmobileno);
		editor.commit();

	}

	// Save value to sharedpref
	public void saveValue(boolean val) {

		editor.putBoolean("KeySession", val);
		editor.commit();

	}

	public boolean getSaveValue() {

		return pref.getBoolean("KeySession", notifyvarcheck);

	}

	// Save value to sharedpref
	public void saveUpdatedQuesnIndexNumbs(String strupdatedquestion) {

		editor.putString("DevQuesnUpdateList", strupdatedquestion);
		editor.commit();

	}

	public String getUpdatedQuesnIndexNumbs() {

		return pref.getString("DevQuesnUpdateList", quesnstrafterupdate);

	}

	// Save value to sharedpref
	public void saveUpdatedQuesnIndexNumbsagain(String strupdatedquestionstring) {

		editor.putString("DevQuesnUpdateListNew", strupdatedquestionstring);
		editor.commit();

	}

	public String getUpdatedQuesnIndexNumbsagain() {

		return pref.getString("DevQuesnUpdateListNew", quesnnew);

	}

	public void clearUpdateField(String v) {

		// Wrapping in commas lets every item be matched whole: stored "3,7,12" with v "7" becomes
		// ",3,7,12,", then ",3,12,", then "3,12". A v that is not in the list leaves it unchanged.
		String updateStr = "," + getUpdatedQuesnIndexNumbsagain() + ",";
		updateStr = updateStr.replace("," + v + ",", ",");

		// Length 1 means only the shared comma is left, as when "7" was the only item: ",7,"
		// becomes ",", and an empty list is stored.
		if (updateStr.length() > 1) {
			updateStr = updateStr.substring(1, updateStr.length() - 1);
		} else {
			updateStr = "";
		}

		editor.putString("DevQuesnUpdateListNew", updateStr);
		editor.commit();

	}

	// Store expiration date
	public void createExpirationTime(String datestart, String datestop) {

		editor.putString("login_start", datestart);
		editor.putString("login_expire", datestop);
		editor.commit();
	}

	// Clear userfieldes in preference files
	public void clearLoginSession() {

		// Removes every key in the file, not only login data.
		editor.clear();
		editor.commit();
	}

	// get after user logedin
	public boolean getLoginDatavar() {

		return pref.getBoolean("afterdatavar", defaultdataValue);

	}

	// save selection
	public void saveSelection(int no) {
		editor.putInt("viewselected", no);
		editor.commit();
	}

	public void saveJsonResponse(String response) {

		editor.putString("JSONRESPONSE", response);
		editor.commit();
	}

	public void saveLoadedTestimonial(String tday) {
		editor.putString("updationdaytestimony", tday);
		editor.commit();

	}

	public void saveSettingDate(String tday) {
		editor.putString("updationdaySetting", tday);
		editor.commit();

	}

	public void saveUserType(String typeuser) {

		editor.putString("usercateog", typeuser);
		editor.commit();
	}

	public void makeActiveLink(boolean userlinkactive, int pos) {
		editor.putInt("linkpos", pos);
		editor.putBoolean("linkactive", userlinkactive);
		editor.commit();

	}

	public void updateVariable(int noad, int fbvar) {

		editor.putInt("afterlimitnoadd", noad);
		editor.putInt("checkfblogin", fbvar);
		editor.commit();

	}

	public int getAdno() {
		return pref.getInt("afterlimitnoadd", adno);

	}

	public int getfbvar() {
		return pref.getInt("checkfblogin", fbno);

	}

	// save mocktest time
	public void saveMockTestTime(long lefttesttime) {

		editor.putLong("keytime", lefttesttime);
		editor.commit();
	}

	public String getLoadedTestimonyDate() {

		return pref.getString("updationdaytestimony", testimonydate);

	}

	public String getLoadedSettingDate() {

		return pref.getString("updationdaySetting", daydate);

	}

	public String getLoadedJsonResponse() {

		return pref.getString("JSONRESPONSE", getrespondjson);
	}

	public String getLoadedEmail() {

		return pref.getString("LOGIN_USER_Email", emailuser);
	}

	public String getLoadedMobNo() {

		return pref.getString("LOGIN_USER_Mobno", usermobno);
	}

	// Get mocktest time
	public long getsavedMockTestTime() {

		return pref.getLong("keytime", tempremantime);
	}

	public boolean getActiveLink() {
		return pref.getBoolean("linkactive", activel);

	}

	public int getSavedSelection() {

		return pref.getInt("viewselected", lastview);
	}

	public String getUserCateog() {
		return pref.getString("usercateog", usertype);
	}

	// Get Loggedin User from preference
	public boolean isLoggedIn() {

		return pref.getBoolean("isLoggedIn", login);
	}

	// Get user id from sharedpref
	public String getUserId() {

		return pref.getString("userid", user_id);

	}

	// Get user name from sharedpref
	public String getUserName() {

		return pref.getString("login_username", userName);

	}

	// Get loggedin user image from sharedpref
	public String getUserImage() {

		return pref.getString("login_user_image", userImage);

	}

	// Get registration start date
	public String getStartTime() {
		return pref.getString("login_start", Starttimeunavail);
	}

	// Get registration stop time
	public String getFinalTime() {
		return pref.getString("login_expire", finaltimeunavail);
	}

	// Save category data to sharedpreferen
	public void saveCategoryDataToSharedpref(String categoryJson) {

		editor.putString("category_json", categoryJson);
		editor.commit();

	}

	/**
	 * Get category data from sharedpref
	 * */
	public String getCategoryDataFromSharedpref() {

		// "defVal" is the marker returned when no category JSON has been saved.
		String defVal = "defVal";
		String categoryData = pref.getString("category_json", defVal);

		return categoryData;
	}

	/**
	 * Clears the user login details from preference
	 * */
	public void logoutUser(Activity parent) {

		clearParticularfieldlogin();

		// After logout redirect user to Loing Activity
		Intent i = new Intent(parent, login.class);
		// Closing all the Activities
		i.putExtra("finish", true);
		// NEW_TASK together with CLEAR_TASK clears the existing task, so the login screen becomes
		// its only activity.
		i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		// Add new Flag to start new Activity
		i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
		// Starting Login Activity
		context.startActivity(i);
		// The calling activity is finished after the login screen is started through the stored
		// context.
		parent.finish();

	}

	public void updatequesnlimit(int totInt) {

		// Stored under "noqfromserver"; getLimitVar reads it back, or returns 0 if it was never
		// saved.
		editor.putInt("noqfromserver", totInt);
		editor.commit();
	}

	public int getLimitVar() {

		return pref.getInt("noqfromserver", totalquesns);
	}

	// Registration id store and get the same
	public void add(String regid) {

		editor.putString("registerId", regid);
		editor.commit();
	}

	// Get Service Reg Id
	public String getSavedRegId() {

		return pref.getString("registerId", tempregvalue);
	}

	public void addVersion(float appversion) {

		editor.putFloat("applicationversion", appversion);
		editor.commit();
	}

	// Get saved app version
	public float getSavedAppVersion() {

		return pref.getFloat("applicationversion", tempvervalue);
	}
}
