/*
 * Part of the backend stand-in (see Backend): the users' accounts. Log in with account and
 * password (FZAppLogin) or with a phone and an SMS code (MobilePhone), the SMS codes
 * (FzSendMessages, SendShortMessages, DecidePhoneCode; ModifyPhoneCode for a new phone), register
 * (FZAppRegister), get back and change the password (FZAppResetPassWord, AppModifyPassWord), the
 * user's details and phone (UpdateUsers),
 * log out (AppLoginOut), and the heartbeat that tells an older login it was replaced
 * (CheckUserLoginState). Users live in memory; no SMS can be sent, so codeFor shows the code.
 */
package backend;

import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.Base64;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class AccountApi {

    /** One account, with the fields that the app's UserInforRenJiao reads. */
    static class User {
        String userId, userName, password, phone;
        String nickName = "", trueName = "", userImage = "";
        /** The UserNum of this user's newest login, or null when logged out. */
        String currentNum;
    }

    /** Key and vector of the heartbeat's AES/CBC data (HeartIntentService.Encrypt). */
    private static final String HEART_KEY = "AES_KEY_16_CHARS", HEART_IV = "1234567890abcdef";
    /** Heartbeat states, read by HeartIntentService.handlerResponseOk (hex). */
    static final String STATE_NONE = "0000", STATE_ONLINE = "1000", STATE_REPLACED = "2000", STATE_BAD = "8000";

    private final Map<String, User> users = new ConcurrentHashMap<>();
    /** Phone -> the last code sent to it. */
    private final Map<String, String> codes = new ConcurrentHashMap<>();
    private final AtomicLong nextNum = new AtomicLong(100001);
    private final SecureRandom random = new SecureRandom();

    AccountApi(Backend b) {
        b.route("/api/Account/FZAppLogin", this::login);
        b.route("/api/ClassInfo/MobilePhone", this::phoneLogin);
        b.route("/api/Account/FzSendMessages", this::sendCode);
        b.route("/api/Account/SendShortMessages", this::sendCode);
        b.route("/api/Account/DecidePhoneCode", this::decideCode);
        b.route("/api/Account/ModifyPhoneCode", this::modifyPhoneCode);
        b.route("/api/Account/FZAppRegister", this::register);
        b.route("/api/Account/FZAppResetPassWord", this::resetPassword);
        b.route("/api/Account/AppModifyPassWord", this::modifyPassword);
        b.route("/api/Account/UpdateUsers", this::updateUser);
        b.route("/api/Account/AppLoginOut", this::logout);
        b.route("/Api/Account/CheckUserLoginState", this::loginState);
    }

    /** Adds a user (for tests and the runner); returns its UserID. */
    public synchronized String addUser(String name, String password, String phone) {
        User u = new User();
        u.userId = UUID.randomUUID().toString();
        u.userName = name;
        u.password = password;
        u.phone = phone;
        users.put(u.userId, u);
        return u.userId;
    }

    /** The user name of a user, or "" for an unknown UserID. */
    String userName(String userId) {
        User u = users.get(userId);
        return u == null ? "" : u.userName;
    }

    /** The code last sent to a phone, or null (no SMS can be sent from here). */
    public String codeFor(String phone) {
        return codes.get(phone);
    }

    /** Account and password; the account may also be the user's phone. */
    private synchronized Object login(Backend.Request r) {
        String name = r.get("UserName"), password = r.get("PassWord");
        if (empty(name) || empty(password)) return Backend.fail("用户名和密码不能为空");
        User u = byName(name);
        if (u == null) u = byPhone(name);
        if (u == null) return Backend.fail("该用户不存在");
        if (u.password == null || !u.password.equals(password)) return Backend.fail("密码错误");
        return Backend.ok(newLogin(u));
    }

    /** Phone and code; a phone that has no account yet gets one (the screen takes the agreement). */
    private synchronized Object phoneLogin(Backend.Request r) {
        String phone = r.get("Phone"), code = r.get("MessageCode");
        if (empty(phone) || empty(code)) return Backend.fail("手机号和验证码不能为空");
        if (!code.equals(codes.get(phone))) return Backend.fail("验证码错误");
        codes.remove(phone);
        User u = byPhone(phone);
        if (u == null) u = users.get(addUser(phone, null, phone));
        return Backend.ok(newLogin(u));
    }

    /** Makes a 6-digit code for a phone; Type 0 is for registering, 1 for getting back a password. */
    private synchronized Object sendCode(Backend.Request r) {
        String phone = r.get("TelePhone");
        if (empty(phone) || !phone.matches("^1\\d{10}$")) return Backend.fail("手机号码格式不正确");
        String type = r.get("Type");
        if ("0".equals(type) && byPhone(phone) != null) return Backend.fail("该手机号已注册");
        if ("1".equals(type) && byPhone(phone) == null) return Backend.fail("该手机号未注册");
        codes.put(phone, String.format("%06d", random.nextInt(1000000)));
        System.out.println("backend stand-in: SMS code for " + phone + ": " + codes.get(phone));
        return Backend.ok("");
    }

    /** A code for the new phone of an account; a phone that an account holds is refused. */
    private synchronized Object modifyPhoneCode(Backend.Request r) {
        String phone = r.get("TelePhone");
        if (phone != null && byPhone(phone) != null) return Backend.fail("该手机号已被绑定");
        return sendCode(r);
    }

    /** Checks a code without using it up (the new password or phone is sent with it afterwards). */
    private Object decideCode(Backend.Request r) {
        String phone = r.get("TelePhone"), code = r.get("MessageCode");
        if (empty(phone) || empty(code)) return Backend.fail("手机号和验证码不能为空");
        if (!code.equals(codes.get(phone))) return Backend.fail("验证码错误");
        return Backend.ok("");
    }

    /** Phone (as UserName), password and code; answers the new UserID. */
    private synchronized Object register(Backend.Request r) {
        String phone = r.get("UserName"), password = r.get("PassWord"), code = r.get("MessageCode");
        if (empty(phone) || empty(password) || empty(code)) return Backend.fail("手机号、密码和验证码不能为空");
        if (!password.matches("^[A-Za-z0-9]{6,18}$")) return Backend.fail("请设置6-18位数字、字母密码");
        if (!code.equals(codes.get(phone))) return Backend.fail("验证码错误");
        if (byPhone(phone) != null || byName(phone) != null) return Backend.fail("该手机号已注册");
        codes.remove(phone);
        return Backend.ok(addUser(phone, password, phone));
    }

    /** Phone, code and the new password; answers the UserID. */
    private synchronized Object resetPassword(Backend.Request r) {
        String phone = r.get("TelePhone"), password = r.get("PassWord"), code = r.get("MessageCode");
        if (empty(phone) || empty(password) || empty(code)) return Backend.fail("手机号、密码和验证码不能为空");
        if (!password.matches("^[A-Za-z0-9]{6,18}$")) return Backend.fail("请设置6-18位数字、字母密码");
        if (!code.equals(codes.get(phone))) return Backend.fail("验证码错误");
        User u = byPhone(phone);
        if (u == null) return Backend.fail("该手机号未注册");
        codes.remove(phone);
        u.password = password;
        return Backend.ok(u.userId);
    }

    /** UserID, the old password (sent as "OldPasswrod") and the new one. */
    private synchronized Object modifyPassword(Backend.Request r) {
        User u = users.get(String.valueOf(r.get("UserID")));
        if (u == null) return Backend.fail("该用户不存在");
        String old = r.get("OldPasswrod"), password = r.get("PassWord");
        if (empty(old) || empty(password)) return Backend.fail("密码不能为空");
        if (u.password == null || !u.password.equals(old)) return Backend.fail("原密码错误");
        if (!password.matches("^[A-Za-z0-9]{6,18}$")) return Backend.fail("请设置6-18位数字、字母密码");
        u.password = password;
        return Backend.ok("");
    }

    /**
     * Changes the fields sent (NickName, TrueName, UserImage) of a user; answers the user. A
     * TelePhone other than the user's is taken only with the code sent to it (MessageCode).
     */
    private synchronized Object updateUser(Backend.Request r) {
        User u = users.get(String.valueOf(r.get("UserID")));
        if (u == null) return Backend.fail("该用户不存在");
        String phone = r.get("TelePhone");
        if (!empty(phone) && !phone.equals(u.phone)) {
            if (byPhone(phone) != null) return Backend.fail("该手机号已被绑定");
            if (!String.valueOf(r.get("MessageCode")).equals(codes.get(phone))) return Backend.fail("验证码错误");
            codes.remove(phone);
            u.phone = phone;
        }
        if (r.get("NickName") != null) u.nickName = r.get("NickName");
        if (r.get("TrueName") != null) u.trueName = r.get("TrueName");
        // with IsEnableOss=1 the image is the id of a file that PutObject stored
        if (r.get("UserImage") != null) u.userImage = ("1".equals(r.get("IsEnableOss")) ? PersonalApi.FILES : "") + r.get("UserImage");
        return Backend.ok(info(u, u.currentNum));
    }

    /** Ends the login that UserNum names, if it is still the newest. */
    private synchronized Object logout(Backend.Request r) {
        User u = users.get(String.valueOf(r.get("UserID")));
        if (u == null) return Backend.fail("该用户不存在");
        String num = r.get("UserNum");
        if (num != null && num.equals(u.currentNum)) u.currentNum = null;
        return Backend.ok("");
    }

    /**
     * The heartbeat: unum is AES("UserNum|UserID|time") in base64 with + / = written as %2B %2F
     * %3D. Answers a hex state: 1000 for the newest login, 2000 when a newer login replaced this
     * one (the app then sends its relogin broadcast), 0000 when logged out, 8000 when unreadable.
     */
    private synchronized Object loginState(Backend.Request r) {
        String unum = r.params.get("unum");
        String[] parts;
        try {
            String b64 = unum.replace("%2B", "+").replace("%2F", "/").replace("%3D", "=");
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(HEART_KEY.getBytes(StandardCharsets.UTF_8), "AES"),
                    new IvParameterSpec(HEART_IV.getBytes(StandardCharsets.UTF_8)));
            parts = new String(cipher.doFinal(Base64.getMimeDecoder().decode(b64)), StandardCharsets.UTF_8).split("\\|");
        } catch (Exception e) {
            return STATE_BAD;
        }
        if (parts.length < 2) return STATE_BAD;
        User u = users.get(parts[1]);
        if (u == null) return STATE_BAD;
        if (u.currentNum == null) return STATE_NONE;
        return u.currentNum.equals(parts[0]) ? STATE_ONLINE : STATE_REPLACED;
    }

    /** A new login of a user: a new UserNum that replaces the earlier ones. */
    private JsonObject newLogin(User u) {
        String num = String.valueOf(nextNum.getAndIncrement());
        u.currentNum = num;
        return info(u, num);
    }

    /** The user as UserInforRenJiao reads it. */
    private static JsonObject info(User u, String num) {
        JsonObject o = new JsonObject();
        o.addProperty("UserID", u.userId);
        o.addProperty("UserNum", num == null ? "" : num);
        o.addProperty("NickName", u.nickName);
        o.addProperty("UserImage", u.userImage);
        o.addProperty("UserRoles", "");
        o.addProperty("TrueName", u.trueName);
        o.addProperty("TelePhone", u.phone == null ? "" : u.phone);
        o.addProperty("BookID", "");
        o.addProperty("ClassNum", "");
        return o;
    }

    private User byName(String name) {
        for (User u : users.values()) {
            if (name.equals(u.userName)) return u;
        }
        return null;
    }

    private User byPhone(String phone) {
        for (User u : users.values()) {
            if (phone.equals(u.phone)) return u;
        }
        return null;
    }

    private static boolean empty(String s) {
        return s == null || s.isEmpty();
    }
}
