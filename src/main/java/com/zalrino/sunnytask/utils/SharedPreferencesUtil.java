/*
 * Reads and writes user, class, textbook and app-state settings in the app's default
 * SharedPreferences through static methods. Every accessor goes through the static preferences
 * field, so initPreferences must run before any of them. Each save method opens an editor, puts
 * its values and calls commit(); the getters fall back to null, an empty string, false, 0 or 12
 * when a key is absent. saveUserDataToPreferences stores a whole login profile in one commit, and
 * getResRoot and getCatalogModelName supply the pieces MusicControll.play uses to rebuild a media
 * path.
 */
package com.zalrino.sunnytask.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import java.util.HashMap;
import java.util.Map;

/**
 * 保存用户数据
 *
 */
public class SharedPreferencesUtil {

    //资源根目录
    public static final String SunyTaskResRoot = "SunyTaskResRoot";

    /**
     * Null until initPreferences runs; any getter or saver called earlier throws
     * NullPointerException when it dereferences this field.
     */
    public static SharedPreferences preferences;//保存用户信息的变量
    /**
     * Stored key strings differ from the constant names in places, for example FristLaunch is
     * stored as "FIRSTLAUNCH" and SchoolID as "SCHOOL", so keys should always be referred to
     * through these constants.
     */
    public static final String FristLaunch = "FIRSTLAUNCH";

    public static final String AppID = "APPID";
    public static final String AvatarUrl = "AVATAR_URL";
    public static final String Award = "AWARD";
    public static final String BookList = "BOOKLIST";
    public static final String BookReelID = "BOOKREELID";
    public static final String ClassID = "CLASSID";
    public static final String EDITION_ID = "EDITION_ID";
    public static final String GradeID = "GRADEID";
    public static final String GradeName = "GRADENAME";
    public static final String ISRemoveRelation = "ISRemoveRelation";
    public static final String Icon_Number = "ICON_NUMBER";
    public static final String IsOutLogin = "ISOUTLOGIN";
    public static final String IsSeletedsource = "ISSELETEDSOURCE";
    public static final String LastLoginDate = "LASTLOGIN_DATE";
    public static final String Login = "LOGIN";
    public static final String M1M2_ONE = "M1M2_ONE";
    public static final String MOD_EDName = "MOD_EDName";
    public static final String MOD_ED_ID = "MOD_ED_ID";
    public static final String PASS_WORD = "PASS_WORD";
    public static final String SchoolID = "SCHOOL";
    public static final String SchoolName = "SchoolName";
    public static final String SecurityPhone = "SECURITYPHONE";
    public static final String SelectGradeID = "";
    public static final String Source = "SOURCE";
    public static final String Stage = "STAGE";
    public static final String StuTaskID = "";
    public static final String TRUE_NAME = "TRUE_NAME";
    public static final String TRUE_NAME_ID = "TRUE_NAME_ID";
    public static final String TRUE_NAME_SCHOOL = "TRUE_NAME_SCHOOL";
    public static final String TelPhone = "TELPHONE";
    public static final String Token = "TOKEN";
    public static final String USER_ID = "USER_ID";
    public static final String USER_NAME = "USER_NAME";
    public static final String USER_ROLE = "USER_ROLES";
    public static final String VERSIONUPDATA_DOWNLOAD = "VERSIONUPDATA_DOWNLOAD";

    /**
     * Only the first call, made while preferences is still null, takes effect; later calls keep
     * the existing instance even when given a different context.
     */
    public static void initPreferences(Context context) {

        if (preferences == null)
            preferences = PreferenceManager.getDefaultSharedPreferences(context);
    }

    /**
     * Returns false when saveIsOutLogin has never run.
     */
    public static boolean IsOutLogin() {
        return preferences.getBoolean(IsOutLogin, false);
    }


    public static boolean geIsSeletedsource() {
        return preferences.getBoolean(IsSeletedsource, false);
    }

    /**
     * 根据用户扮演的角色获取保存过的用户ID
     *
     * @return 已登陆用户的ID
     */
    public static String getUserID() {
        // Null until savaUserID or saveUserDataToPreferences has written the key.
        return preferences.getString(USER_ID, null);
    }

    /**
     * 根据用户扮演的角色获取保存过的用户Name
     *
     * @return 已登陆用户的Name
     */
    public static String getUserName() {
        // Written together with the password by putUserInfo, or by saveUserDataToPreferences.
        return preferences.getString(USER_NAME, null);
    }


    /**
     * 获取用户头像下载地址
     *
     * @return 已登陆用户的头像地址
     */
    public static String getAvatarUrl() {
        return preferences.getString(AvatarUrl, null);
    }

    /**
     * 获取用户所用的密码
     *
     * @return 登陆密码
     */
    public static String getPassWord() {
        // Returns the value last passed to putUserInfo, savaPsd or saveUserDataToPreferences.
        return preferences.getString(PASS_WORD, null);
    }

    /**
     * 获取用户身份Token
     *
     * @return 已登陆用户的Token
     */
    public static String getToken() {
        // Null until savaToken or saveUserDataToPreferences writes it.
        return preferences.getString(Token, null);
    }

    /**
     * 获取用户手机号码
     *
     * @return已登陆用户的手机号码
     */
    public static String getUserPhone() {
        // Reads the same SecurityPhone key as getSecurityPhone, not TelPhone.
        return preferences.getString(SecurityPhone, null);
    }

    /**
     * 获取用户真实姓名
     *
     * @return已登陆用户真实姓名
     */
    public static String getTrueName() {
        return preferences.getString(TRUE_NAME, null);
    }

    /**
     * 获取用户所在学段
     *
     * @return 用户所在学段
     */
    public static String getUserStage() {
        // Stage is written only by saveUserDataToPreferences, from its phase argument.
        return preferences.getString(Stage, null);
    }

    /**
     * 获取用户登陆时的版本信息ID
     *
     * @return 用户版本信息ID
     */
    public static String getEditionID() {
        // Written by savaEditionID or by the edition_id argument of saveUserDataToPreferences.
        return preferences.getString(EDITION_ID, null);
    }

    /**
     * 获取用户的手机号码
     *
     * @return 用户的手机号码
     */
    public static String getSecurityPhone() {
        return preferences.getString(SecurityPhone, null);
    }

    /**
     * 获取当前用户的班级ID
     *
     * @return 用户的班级ID
     */
    public static String getClassID() {
        // Unlike most getters here, a missing class ID comes back as an empty string rather than
        // null.
        return preferences.getString(ClassID, "");
    }

    /**
     * 获取当前用户的年级ID
     *
     * @return 用户的年级ID
     */
    public static String getGradeID() {
        return preferences.getString(GradeID, null);
    }

    /**
     * 获取当前用户的年级名称
     *
     * @return 用户的GradeName
     */
    public static String getGradeName() {
        return preferences.getString(GradeName, null);
    }


    /**
     * 获取当前用户的电话号码
     *
     * @return 用户的电话号码
     */
    public static String getTelPhone() {
        // Holds whatever saveUserDataToPreferences or saveTelPhone last wrote; null when neither
        // has run.
        return preferences.getString(TelPhone, null);
    }


    /**
     * 保存用户Id
     *
     * @param userID //用户ID
     */
    public static void savaUserID(String userID) {
        SharedPreferences.Editor editor = preferences.edit();//获取Editor
        //得到Editor后，写入需要保存的信息
        editor.putString(USER_ID, userID);
        // commit() blocks until the write finishes and returns a success flag, which this and
        // every other saver here ignore.
        editor.commit();//保存数据信息
    }

    /**
     * 保存用户
     *
     * @param userName 用户元素的名称
     * @param passWord 用户的密码
     */
    public static void putUserInfo(String userName, String passWord) {
        // Both values go into one commit, so they are stored together.
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString(USER_NAME, userName);
        editor.putString(PASS_WORD, passWord);
        editor.commit();//提交修改
    }


    /**
     * 保存此次登陆用户的头像Url
     *
     * @param AvatarUrl //头像地址
     */
    public static void saveAvatarUrl(String AvatarUrl) {
        SharedPreferences.Editor editor = preferences.edit();//获取Editor
        //得到Editor后，写入需要保存的信息
        editor.putString(SharedPreferencesUtil.AvatarUrl, AvatarUrl);
        editor.commit();//保存数据信息
    }

    /**
     * 保存此次登陆用户所使用的密码
     *
     * @param passWord //密码
     */
    public static void savaPsd(String passWord) {
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString(PASS_WORD, passWord);
        editor.commit();
    }

    /**
     * 保存此次登陆用户的身份Token
     */
    public static void savaToken(String token) {
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString(Token, token);
        editor.commit();
    }

    /**
     * 保存此次登陆用户的手机号码
     */
    public static void saveSecurityPhone(String securityPhone) {
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString(SecurityPhone, securityPhone);
        editor.commit();
    }

    /**
     * 保存M1M2标记
     */
    public static void saveM1M2(Boolean isM1M2) {
        SharedPreferences.Editor editor = preferences.edit();
        // putBoolean takes a primitive, so the Boolean argument is unboxed and passing null throws
        // NullPointerException; saveIsOutLogin has the same rule.
        editor.putBoolean(M1M2_ONE, isM1M2);
        editor.commit();
    }

    /**
     * 保存是否已选择来源
     */

    public static void saveIsSeletedsource(boolean b) {
        SharedPreferences.Editor editor = preferences.edit();
        editor.putBoolean(IsSeletedsource, b);
        editor.commit();
    }

    public static void saveIsOutLogin(Boolean b) {
        SharedPreferences.Editor editor = preferences.edit();
        editor.putBoolean(IsOutLogin, b);
        editor.commit();
    }

    /**
     * 获取M1M2标记
     */
    public static boolean getM1M2() {
        return preferences.getBoolean(M1M2_ONE, false);
    }


    /**
     * 保存实名学校的名称和ID
     */
    public static void saveTrueNameSchoolPreferences(String trueNameSchoolName, String trueNameSchoolSchoolID) {
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString(TRUE_NAME_SCHOOL, trueNameSchoolName);
        editor.putString(TRUE_NAME_ID, trueNameSchoolSchoolID);
        editor.commit();
    }

    public static String getTrueNameSchoolSchoolName() {
        // Both school getters return an empty string when nothing was saved.
        return preferences.getString(TRUE_NAME_SCHOOL, "");
    }

    public static String getTrueNameSchoolSchoolID() {
        return preferences.getString(TRUE_NAME_ID, "");
    }


    /**
     * 保存电话号码（写入的值为null）
     */
    public static void saveTelPhone(String telPhone) {
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString(TelPhone, null);
        editor.commit();
    }

    /**
     * 保存版本信息ID
     *
     * @param editionID //版本信息ID
     */
    public static void savaEditionID(String editionID) {
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString(EDITION_ID, editionID);
        editor.commit();
    }


    /**
     * 保存资源根目录
     *
     * @param resRoot 资源根目录
     */
    public static void savaResRoot(String resRoot) {
        // Chained form of the same edit, put and commit steps that the other savers spell out.
        preferences.edit().putString(SunyTaskResRoot, resRoot).commit();
    }

    /**
     * @return 资源根目录
     */
    public static String getResRoot() {
        // Read by MusicControll.play as the prefix for rebuilt media paths; returns an empty
        // string when never saved.
        return preferences.getString(SunyTaskResRoot, "");
    }

    /**
     * @param ClassId //班级ID
     */
    public static void saveClassid(String ClassId) {
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString(SharedPreferencesUtil.ClassID, ClassId);
        editor.commit();
    }

    public static void saveGradeID(String GradeId) {
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString(SharedPreferencesUtil.GradeID, GradeId);
        editor.commit();
    }

    public static void saveGradeName(String GradeName) {
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString(SharedPreferencesUtil.GradeName, GradeName);
        editor.commit();
    }


    /**
     * @param StuTask 学生的taskID
     */
    public static void saveStuTaskID(String StuTask) {
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString(StuTaskID, StuTask);
        editor.commit();
    }


    /**
     * @return 获取学生保存过的taskID
     */
    public static String getStuTaskID() {
        return preferences.getString(StuTaskID, null);
    }


    /**
     * 按年级编号保存对应的年级中文数字
     */
    public static void saveSelectgradeid(String Selgradeid) {
        SharedPreferences.Editor editor = preferences.edit();
        // Stores the numeral from getMap, not the raw grade number, so getSelectgradeid returns
        // "三" after saving "3".
        editor.putString(SelectGradeID, getMap(Selgradeid));
        editor.commit();
    }


    /**
     * Builds a fresh lookup on every call: "1" to "6" map to Chinese numerals and "-1" maps to
     * itself; any other input, including null, makes get return null and toString throw
     * NullPointerException.
     */
    public static String getMap(String selectid) {

        Map<String, String> map = new HashMap<String, String>();
        map.put("-1", "-1");
        map.put("1", "一");
        map.put("2", "二");
        map.put("3", "三");
        map.put("4", "四");
        map.put("5", "五");
        map.put("6", "六");
        return map.get(selectid).toString();
    }

    /**
     * @return 获取年级ID
     */
    public static String getSelectgradeid() {
        return preferences.getString(SelectGradeID, null);
    }


    /**
     * @return 获取当前扮演的用户角色
     */
    public static int getRole() {
        // USER_ROLE is stored as an int by saveUserDataToPreferences; 12 is returned when no role
        // was saved.
        return preferences.getInt(USER_ROLE, 12);
    }

    /**
     * @return 获取当前学生登陆类型
     */
    public static String getLoginType() {
        // The Login key is written only by saveLoginType in this class.
        return preferences.getString(Login, null);
    }

    /**
     * 保存当前学生登陆类型
     */
    public static void saveLoginType(String logintype) {
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString(Login, logintype);
        editor.commit();
    }

    /**
     * bookreelID 教材ID
     */
    public static void saveBookReelID(String bookreelid) {
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString(BookReelID, bookreelid);
        editor.commit();
    }

    /**
     * bookreelID 教材ID
     */
    public static String getBookReelID() {
        return preferences.getString(BookReelID, null);
    }

    /**
     * 保存教材列表
     */
    public static void saveBookList(String bookreeltext) {
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString(BookList, bookreeltext);
        editor.commit();
    }

    /**
     * 获取教材列表
     */
    public static String getBookList() {
        // Returns the stored text unparsed, or null if saveBookList has never run.
        return preferences.getString(BookList, null);
    }


    public static String getModEditionName() {
        return preferences.getString(MOD_EDName, null);
    }

    public static void saveModEditionName(String modEditionName) {
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString(MOD_EDName, modEditionName);
        editor.commit();
    }

    public static String getMOD_ED_ID() {
        // Returns an empty string when unset, unlike getModEditionName, which returns null.
        return preferences.getString(MOD_ED_ID, "");
    }

    /**
     * Writes every profile field through one editor and one commit. The string fields go in as
     * strings, while roles, school, award and source are stored as ints, so the USER_ROLE,
     * SchoolID, Award and Source keys must be read with getInt; reading them with getString throws
     * ClassCastException.
     */
    public static void saveUserDataToPreferences(String mod_ed_id, String class_id, String mod_edname, String grade_id
            , String grade_name, String bookreel_id, String telphone, String userid, String username, String password,
                                                 int roles, String truename, String avatar_url, int school, String phase,
                                                 String edition_id, int award, String securityphone, int source,
                                                 String lastlogin_date, String token) {

        SharedPreferences.Editor editor = preferences.edit();
        editor.putString(ClassID, class_id);
        editor.putString(MOD_ED_ID, mod_ed_id);
        editor.putString(MOD_EDName, mod_edname);
        editor.putString(GradeID, grade_id);
        editor.putString(GradeName, grade_name);
        editor.putString(BookReelID, bookreel_id);
        editor.putString(TelPhone, telphone);
        editor.putString(USER_ID, userid);
        editor.putString(USER_NAME, username);
        editor.putString(PASS_WORD, password);
        editor.putInt(USER_ROLE, roles);
        editor.putString(TRUE_NAME, truename);
        editor.putString(AvatarUrl, avatar_url);
        editor.putInt(SchoolID, school);
        editor.putString(Stage, phase);
        editor.putString(EDITION_ID, edition_id);
        editor.putInt(Award, award);
        editor.putString(SecurityPhone, securityphone);
        editor.putInt(Source, source);
        editor.putString(LastLoginDate, lastlogin_date);
        editor.putString(Token, token);
        editor.commit();
    }

    public static void saveIcon_Number(int iconNumber) {
        SharedPreferences.Editor editor = preferences.edit();
        editor.putInt(Icon_Number, iconNumber);
        editor.commit();
    }

    public static int getIcon_Number() {
        // Returns 0 when saveIcon_Number has never run.
        return preferences.getInt(Icon_Number, 0);
    }

    public static void saveLaunchTimes(int launchTimes) {
        SharedPreferences.Editor editor = preferences.edit();
        editor.putInt(FristLaunch, launchTimes);
        editor.commit();
    }

    public static int getLaunchTimes() {
        // Reads the launch counter stored under "FIRSTLAUNCH"; returns 0 before saveLaunchTimes is
        // first called.
        return preferences.getInt(FristLaunch, 0);
    }

    /**
     * The flag is kept as a string, so getversiondata_isdownload returns null rather than false
     * when it is unset.
     */
    public static void saveversiondata_isdownload(String versiondata_isdownload) {
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString(VERSIONUPDATA_DOWNLOAD, versiondata_isdownload);
        editor.commit();
    }

    public static String getversiondata_isdownload() {
        return preferences.getString(VERSIONUPDATA_DOWNLOAD, null);
    }

    /**
     * Key for the catalog name that MusicControll.play looks for in a media path, cutting off
     * everything up to and including it.
     */
    public static final String CatalogModelName = "CatalogModelName";

    public static void saveCatalogModelName(String catalogModelName) {
        preferences.edit().putString(CatalogModelName, catalogModelName).commit();
    }

    public static String getCatalogModelName() {
        // Returns an empty string when saveCatalogModelName has never run.
        return preferences.getString(CatalogModelName, "");
    }
}
