/*
 * Stores app settings and cached data in the private SharedPreferences file "mybenefitswork",
 * reached through the instance cached by getInstance. Most typed accessors go through the put and
 * get helpers at the end, which write via one shared editor and commit each change at once;
 * objects are kept as Gson JSON strings. Some flags are keyed by the member id AppManager holds at
 * call time, with a "0" prefix when there is none. When the preferences or editor are null, the
 * helpers return their defaults and drop writes.
 */
package com.melvilia.core.prefs;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Base64;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.melvilia.core.model.Member;
import com.melvilia.core.model.myInsuranceFlex.MyInsuranceFlexCard;
import com.melvilia.core.utils.AppManager;
import com.melvilia.core.utils.SecretStore;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class AppPreferences {

    /**
     * Set by the first getInstance call and kept for the rest of the process.
     */
    private static AppPreferences instance = null;
    private SharedPreferences preferences;
    private SharedPreferences.Editor editor;
    private Context context;
    public final String latitudeKey = "latitude";
    public final String longitudeKey = "longitude";
    /**
     * These procedure key fields are public and not final, so reassigning one changes where later
     * writes go; the latitude and longitude keys cannot change.
     */
    public String procedureCategoryKey = "procedureCategory";
    public String subProcedureKey = "subProcedure";
    public String procedureKey = "Procedure";
    public String procedureIdKey = "procedureID";
    public String procedureCategoryIdKey = "procedureCategoryID";
    public String subProcedureCategoryIdKey = "subProcedureCategoryID";


    /*
       ---------------------------------------------------------------------------------
                                    Initialization
       ---------------------------------------------------------------------------------
    */

    public AppPreferences(Context context) {
        // Opening the file needs this context, so it is stored before initPreferences runs.
        this.context = context;
        String key = "";
        String key2 = "";
        if (AppManager.getInstance().getMember() != null) {
            key = AppManager.getInstance().getMember().getMemberId() + "_BenefitDirectory";
        }
        if (AppManager.getInstance().getMember() != null) {
            key2 = AppManager.getInstance().getMember().getMemberId() + "_BenefitBuyup";
        }
        // Opens the file and editor here, so every accessor works right after construction.
        initPreferences();
    }

    /**
     * method used for the singleton instance of the app preferences
     */
    public static AppPreferences getInstance(Context context) {
        // The context of the first call is the one kept; contexts passed on later calls are
        // ignored.
        if (instance == null) {
            instance = new AppPreferences(context);
        }
        return instance;
    }

    /**
     * method used to initialize the preferences
     */
    public void initPreferences() {
        // MODE_PRIVATE limits the file to this app; the editor made here is reused for every later
        // write.
        preferences = context.getSharedPreferences("mybenefitswork", Context.MODE_PRIVATE);
        editor = preferences.edit();
    }

    /*
       ---------------------------------------------------------------------------------
                                    Data-models
       ---------------------------------------------------------------------------------
    */

    public Member getMember() {
        // Reads the "member" JSON through getObject; null when no member was stored.
        return (Member) getObject("member", Member.class);
    }

    public void setMember(Member member) {
        // Replaces the whole stored member with its JSON; a null member is stored as "null", and
        // getMember then returns null.
        putObject("member", member);
    }

    /*
      ----------------------------------------------------------------------------------
                                          Getters and setters
      ----------------------------------------------------------------------------------
    */

    public boolean isFirstTimeRain() {
        // The key is per member, e.g. member id 42 gives "42_firstTimeRain"; with no member in
        // AppManager it is "0_firstTimeRain". The id comes from AppManager, not from the member
        // stored by getMember.
        String firstTimeRainKey = "0_firstTimeRain";
        if (AppManager.getInstance().getMember() != null)
            firstTimeRainKey = AppManager.getInstance().getMember().getMemberId() + "_firstTimeRain";
        return getBoolean(firstTimeRainKey, false);
    }

    /**
     * Must build the same key as isFirstTimeRain; the key is taken at call time, so a member
     * change between set and get reads another key.
     */
    public void setFirstTimeRain(boolean firstTimeRain) {
        String firstTimeRainKey = "0_firstTimeRain";
        if (AppManager.getInstance().getMember() != null)
            firstTimeRainKey = AppManager.getInstance().getMember().getMemberId() + "_firstTimeRain";
        putBoolean(firstTimeRainKey, firstTimeRain);
    }

    /**
     * Same per-member scheme, e.g. "42_BenefitBuyup"; false until set for that member.
     */
    public boolean isBenefitBuyupEnabled() {
        String key = "0_BenefitBuyup";
        if (AppManager.getInstance().getMember() != null)
            key = AppManager.getInstance().getMember().getMemberId() + "_BenefitBuyup";
        return getBoolean(key, false);
    }

    /**
     * Uses the same key rule as isBenefitBuyupEnabled, so a value written with no member under
     * "0_BenefitBuyup" is not seen once a member is set.
     */
    public void setBenefitBuyup(boolean flag) {
        String key = "0_BenefitBuyup";
        if (AppManager.getInstance().getMember() != null)
            key = AppManager.getInstance().getMember().getMemberId() + "_BenefitBuyup";
        putBoolean(key, flag);
    }

    /**
     * Same per-member scheme with the "_BenefitDirectory" suffix; this flag is per member, while
     * the list under "benefitDirectory" is shared by all.
     */
    public boolean isBenefitDirectoryEnabled() {
        String key = "0_BenefitDirectory";
        if (AppManager.getInstance().getMember() != null)
            key = AppManager.getInstance().getMember().getMemberId() + "_BenefitDirectory";
        return getBoolean(key, false);
    }

    public void setBenefitDirectoryFlag(boolean flag) {
        String key = "0_BenefitDirectory";
        if (AppManager.getInstance().getMember() != null)
            key = AppManager.getInstance().getMember().getMemberId() + "_BenefitDirectory";
        putBoolean(key, flag);
    }

    public ArrayList<MyInsuranceFlexCard> getBenefitDirectory() {

        if (null != preferences) {
            Gson gson = new Gson();
            // A missing key defaults to "", which Gson turns into null, so a missing list comes
            // back as null; a stored "null" also returns null.
            String storedhashMapString = preferences.getString("benefitDirectory", "");
            // The anonymous TypeToken subclass keeps the element type, which a plain List.class
            // would lose to erasure.
            Type type = new TypeToken<List<MyInsuranceFlexCard>>() {
            }.getType();
            List<MyInsuranceFlexCard> BenefitDirecAppoved = null;
            if (storedhashMapString != null) {
                // Gson builds an ArrayList for a List type, which the cast below relies on.
                BenefitDirecAppoved = (List<MyInsuranceFlexCard>) gson.fromJson(storedhashMapString, type);
                return (ArrayList<MyInsuranceFlexCard>) BenefitDirecAppoved;
            }

        }
        return null;
    }

    /**
     * The list is written with its own commit rather than through putString; with a null editor
     * nothing is written.
     */
    public void setBenefitDirectory(ArrayList<MyInsuranceFlexCard> value) {

        if (null != editor) {
            Gson gson = new Gson();
            // A null list is stored as the text "null", which getBenefitDirectory reads back as
            // null.
            String benefitDirecves = gson.toJson(value);
            editor.putString("benefitDirectory", benefitDirecves);
            editor.commit();
        }
    }

    public boolean isMemberFlagSet() {
        // The key is the bare member id, e.g. "42", or "0" with no member in AppManager.
        String key = "0";
        if (AppManager.getInstance().getMember() != null)
            key = AppManager.getInstance().getMember().getMemberId();
        return getBoolean(key, false);
    }

    /**
     * Writes the key isMemberFlagSet reads, e.g. "42"; a flag set before a member is known lands
     * under "0".
     */
    public void setMemberFlag(boolean flag) {
        String key = "0";
        if (AppManager.getInstance().getMember() != null)
            key = AppManager.getInstance().getMember().getMemberId();
        putBoolean(key, flag);
    }

    public boolean isDisclaimerDialogShown() {
        // Fixed key shared by all members.
        String key = "disclaimerdialog";
        return getBoolean(key, false);
    }

    public void setDisclaimerDialog(boolean flag) {
        String key = "disclaimerdialog";
        putBoolean(key, flag);
    }

    /* Remember Me [START] */

    public boolean isRememberMe() {
        // Kept across members because the key has no member prefix.
        return getBoolean("isRememberMe", false);
    }

    public void setRememberMe(boolean flag) {
        putBoolean("isRememberMe", flag);
    }

    /* Remember Me [END]  */


    /* Provider Search [START] */

    public boolean isProviderSearch() {
        // Defaults to true when never set, as do the get-direction, benefit-detail, my-benefits,
        // my-cards and my-dependents flags below.
        return getBoolean("_providerSearch", true);
    }

    public void setProviderSearch(boolean flag) {
        putBoolean("_providerSearch", flag);
    }

    public boolean isProviderExpanded() {
        return getBoolean("providerExpandState", false);
    }

    public void setProviderExpanded(boolean flag) {
        putBoolean("providerExpandState", flag);
    }

    /* Provider Search [END]   */


    /* Get Direction [START]   */

    public boolean isGetDirection() {
        return getBoolean("_IsGetDirection", true);
    }

    public void setGetDirection(boolean flag) {
        putBoolean("_IsGetDirection", flag);
    }

    /* Get Direction [END]    */
    public boolean isBenefitDetailEnabled() {
        return getBoolean("_benefit_detail", true);
    }

    public void setBenefitDetail(boolean flag) {
        putBoolean("_benefit_detail", flag);
    }

    /* My Benefits [START] */

    public boolean isMyBenefitsFlag() {
        return getBoolean("_myBenefits", true);
    }

    public void setMyBenefitsFlag(boolean flag) {
        putBoolean("_myBenefits", flag);
    }

    /* My Benefits [END]           */

    /* My Cards [START]            */

    public boolean isMyCardsFlag() {
        return getBoolean("_myCards", true);
    }

    public void setMyCardsFlag(boolean flag) {
        putBoolean("_myCards", flag);
    }

    /* My Cards [END]              */

    /* My Dependents [STARTS]      */

    public boolean isMyDependentsFlag() {
        return getBoolean("_myDependents", true);
    }

    public void setMyDependentsFlag(boolean flag) {
        putBoolean("_myDependents", flag);
    }

    /*
       ---------------------------------------------------------------------------------
                                    Common Preferences
       ---------------------------------------------------------------------------------
    */

    /**
     * method to get the access token of the stored member
     */
    public String getAccessToken() {
        // Each getMember call parses the stored member JSON again; null when no member is stored
        // or its token is null.
        String accessToken = null;
        if (getMember() != null) accessToken = getMember().getToken();
        return accessToken;
    }

    /**
     * method to get the token as Bearer token
     */
    public String getBearerToken() {
        String bearerToken = null;
        // E.g. token "abc" gives "Bearer abc"; with no token the result is null rather than
        // "Bearer null".
        if (getAccessToken() != null) {
            bearerToken = "Bearer " + getAccessToken();
        }
        return bearerToken;
    }



    /* Language Preferences   */
    public String getAppLanguage() {
        // Null until a language is stored.
        return getString("app_language");
    }

    public void setAppLanguage(String language) {
        putString("app_language", language);
    }


    /**
     * Stored apart from the language name; each is set separately, so nothing here keeps the two
     * in step.
     */
    public String getAppLanguageCode() {
        return getString("app_language_code");
    }

    public void setAppLanguageCode(String language) {
        putString("app_language_code", language);
    }

    public boolean isDisclosureAccepted() {
        return getBoolean("disclosure", false);
    }

    public void setDisclosure(boolean flag) {
        putBoolean("disclosure", flag);
    }

    public String getBenefitCode() {
        return getString("benefitCode");
    }

    public void setBenefitCode(String value) {
        putString("benefitCode", value);
    }

    /*
       ---------------------------------------------------------------------------------
                                    Provider Settings
       ---------------------------------------------------------------------------------
    */

    /* Is FirstTimeLogin */
    public boolean isFirstTimeLogin() {
        // True until set, so a fresh install counts as a first login.
        return getBoolean("firstTimeLogin", true);
    }

    public void setFirstTimeLogin(boolean flag) {
        putBoolean("firstTimeLogin", flag);
    }

    /* Is Permission Granted */
    public boolean isPermissionGrantedDefault(boolean flag) {
        // The caller picks the value returned while nothing is stored.
        return getBoolean("isPermissionGranted", flag);
    }

    public void setPermissionGranted(boolean flag) {
        putBoolean("isPermissionGranted", flag);
    }

    /* Is From Login Screen */
    public boolean isFromLogin() {
        return getBoolean("fromlogin", false);
    }

    public void setFromLogin(boolean flag) {
        putBoolean("fromlogin", flag);
    }

    public int getProviderRadius() {
        // Returns -1 when no radius is stored, from the getInt sentinel.
        return getInt("provider_radius");
    }

    public void setProviderRadius(int value) {
        putInt("provider_radius", value);
    }

    public String getText(String key) {
        // A plain read of any key, like getStringValue and the aliases at the end.
        return getString(key);
    }

    /**
     * Values are saved under this exact key text, so changing its spelling would lose values
     * already stored; the same holds for "stateAbrevation".
     */
    public void setSpecialty(String value) {
        putString("specailty", value);
    }

    public String getSpecialty() {
        return getString("specailty");
    }

    /**
     * Raw read of any string key, e.g. procedureKey, for the procedure values that have no getter
     * of their own.
     */
    public String getStringValue(String key) {
        return getString(key);
    }

    public void setStateAbbreviation(String value) {
        putString("stateAbrevation", value);
    }

    public String getStateAbbreviation() {
        return getString("stateAbrevation");
    }

    public void setPhoneNumber(String value) {
        putString("phone_number", value);
    }

    public String getPhoneNumber() {
        return getString("phone_number");
    }

    public void setEmail(String value) {
        putString("email", value);
    }

    public String getEmail() {
        return getString("email");
    }

    public void setFingerPrintEmail(String value) {
        putString("fingerPrintEmail", value);
    }

    public String getFingerPrintEmail() {
        return getString("fingerPrintEmail");
    }

    /**
     * Written under the public key fields declared at the top, so readers must use those same
     * fields.
     */
    public void setSubProcedure(String value) {
        putString(subProcedureKey, value);
    }

    public void setProcedureId(String value) {
        putString(procedureIdKey, value);
    }

    public void setSubProcedureCategoryId(String value) {
        putString(subProcedureCategoryIdKey, value);
    }

    public void setFacility(String value) {
        putString("facility", value);
    }

    public String getFacility() {
        return getString("facility");
    }

    public void setProcedureCategoryId(String value) {
        putString(procedureCategoryIdKey, value);
    }

    public void setProcedure(String value) {
        putString(procedureKey, value);
    }

    public void setProcedureCategory(String value) {
        putString(procedureCategoryKey, value);
    }


    /**
     * Latitude and longitude are stored as strings, not numbers.
     */
    public void setLatitude(String value) {
        putString(latitudeKey, value);
    }

    public void setLongitude(String value) {
        putString(longitudeKey, value);
    }


    public void setLocationStateValue(String value) {
        putString("locationstate", value);
    }

    public String getLocationState() {
        return getString("locationstate");
    }

    public void setZipCode(String value) {
        putString("zip_code", value);
    }

    public String getZipCode() {
        return getString("zip_code");
    }

    public void setProviderCityValue(String value) {
        putString("provider_city", value);
    }

    public String getProviderCity() {
        return getString("provider_city");
    }

    public void setProviderNameValue(String value) {
        putString("provider_name", value);
    }

    public String getProviderName() {
        return getString("provider_name");
    }

    public void setProviderStateValue(String value) {
        putString("provider_state", value);
    }

    public String getProviderState() {
        return getString("provider_state");
    }

    public void setRadiusStateValue(String value) {
        putString("radiusState", value);
    }

    public String getRadiusState() {
        return getString("radiusState");
    }

    /* Provider search filters that have no getter of their own: written when a new benefit
       search resets the filters */
    public void setGenderFilter(String value) {
        putString("gender_filter", value);
    }

    public void setLanguageFilter(String value) {
        putString("language_filter", value);
    }

    public void setAddressFilter(String value) {
        putString("address_filter", value);
    }

    public void setNetworkFilter(String value) {
        putString("network_filter", value);
    }

    public void setLocationFilter(String value) {
        putString("location_filter", value);
    }

    public void setProviderTypeFilter(String value) {
        putString("provider_type_filter", value);
    }

    public void setHospitalFilter(String value) {
        putString("hospital_filter", value);
    }

    /**
     * Kept under its own key, apart from "provider_radius", so the two values never mix.
     */
    public void setSearchRadiusPosition(int position) {
        putInt("search_radius_position", position);
    }

    /* The key the US-states lookup sends; nothing stores one yet, so the lookup goes without it,
       as it does at sign-up */
    public String getStatesKey() {
        return getString("statesKey");
    }

    /* Set when the full-screen insurance card returns to the home screen */
    public void setReturnFromFullScreen(boolean flag) {
        putBoolean("returnFromFullScreen", flag);
    }

    /**
     * Global login flag, read back by isLoggedIn with false as the default.
     */
    public void setIsLoggedIn(boolean isLoggedIn) {
        putBoolean("IsLoggedIn", isLoggedIn);
    }

    public boolean isLoggedIn() {
        return getBoolean("IsLoggedIn", false);
    }

    /**
     * Generic flags: an unset key reads as false. They share the key space with the typed
     * accessors, so a key such as "fromlogin" here is the same entry isFromLogin reads.
     */
    public void setFlag(String key, boolean flag) {
        putBoolean(key, flag);
    }

    public boolean isFlagSet(String key) {
        return getBoolean(key, false);
    }

    /**
     * method used to store the given secret Base64-encoded.
     */
    public void saveSecret(Context context, String decodedSecret) {
        // Encodes with the platform default charset, and Base64.DEFAULT adds line breaks. Any
        // exception, including one from a null secret, is printed and swallowed, so callers get no
        // sign of failure; e.g. "abc" is saved as "YWJj" plus a line break.
        try {
            SecretStore.save(context,
                    Base64.encodeToString(decodedSecret.getBytes(), Base64.DEFAULT));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * method used to read the stored secret and decode it from Base64.
     */
    public String loadDecodedKey(Context context) {
        try {
            String decodedSecret = SecretStore.load(context);
            // Reverses saveSecret, so "YWJj" decodes back to "abc"; if loading or decoding throws,
            // the method falls through and returns null.
            return new String(Base64.decode(decodedSecret, Base64.DEFAULT));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * commit writes synchronously on the calling thread and its success result is ignored; with a
     * null editor the write is silently dropped. The other put helpers behave alike.
     */
    public void putString(String key, String value) {
        if (editor != null) {
            editor.putString(key, value);
            editor.commit();
        }
    }

    public void putInt(String key, int value) {
        if (editor != null) {
            editor.putInt(key, value);
            editor.commit();
        }
    }

    public void putBoolean(String key, boolean value) {
        if (editor != null) {
            editor.putBoolean(key, value);
            editor.commit();
        }
    }

    public void putObject(String key, Object value) {
        if (editor != null) {
            Gson gson = new Gson();
            // Gson serializes the object's fields by reflection; a null value becomes "null",
            // which getObject reads back as null.
            String dataModel = gson.toJson(value);
            editor.putString(key, dataModel);
            editor.commit();
        }
    }

    public String getString(String key) {
        // Null for a missing key or a missing file.
        return preferences != null ? preferences.getString(key, null) : null;
    }

    public int getInt(String key) {
        if (preferences != null) {
            // -1 stands for "not stored", so a stored -1 cannot be told apart from a missing
            // value.
            return preferences.getInt(key, -1);
        } else
            return -1;
    }

    public boolean getBoolean(String key, boolean defaultValue) {
        // Falls back to the caller's default when the file or key is missing.
        return preferences != null ? preferences.getBoolean(key, defaultValue) : defaultValue;
    }

    /**
     * classname is a raw Class, so callers cast the result, as getMember does.
     */
    public Object getObject(String key, java.lang.Class classname) {
        Object object = null;
        if (preferences != null) {
            Gson gson = new Gson();
            String dataModel = preferences.getString(key, null);
            // A missing key returns null; malformed JSON makes Gson throw JsonSyntaxException,
            // which is not caught here.
            if (dataModel != null)
                object = gson.fromJson(dataModel, classname);
        }
        return object;
    }
    /*
       ----------------------------------------------------------------------------------
                                    Generic Getter and setters
       ----------------------------------------------------------------------------------
    */

    public String fetchString(String key) {
        // These six aliases all delegate to getString and give the same null for a missing key.
        return getString(key);
    }

    public String readString(String key) {
        return getString(key);
    }

    public String loadString(String key) {
        return getString(key);
    }

    public String getStoredValue(String key) {
        return getString(key);
    }

    public String lookupString(String key) {
        return getString(key);
    }

    public String getRawString(String key) {
        return getString(key);
    }

}
