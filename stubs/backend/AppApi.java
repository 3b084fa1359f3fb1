/*
 * Part of the backend stand-in (see Backend): the app's versions (GetNewVersions and the
 * package download).
 */
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class AppApi {

    /** A published version of an app: its row as GetNewVersions returns it, and its package. */
    public static class Version {
        String appId, number, description;
        boolean mandatory;
        byte[] file;
    }

    private final List<Version> versions = new CopyOnWriteArrayList<>();

    AppApi(Backend b) {
        b.route("/api/ApplicationVersion/GetNewVersions", this::newVersions);
        b.route("/files/app", r -> {
            String id = r.params.get("id");
            for (Version v : versions) {
                if (id(v).equals(id)) return v.file;
            }
            return null;
        });
    }

    /** Publishes a version of an app; its package is made from its number. */
    public void publish(String appId, String number, String description, boolean mandatory) {
        Version v = new Version();
        v.appId = appId;
        v.number = number;
        v.description = description;
        v.mandatory = mandatory;
        v.file = ("package " + appId + " " + number).getBytes(StandardCharsets.UTF_8);
        versions.add(v);
    }

    /** The newest version of the app above the one sent, as {"rows":[...]}, or "" when current. */
    private Object newVersions(Backend.Request r) throws Exception {
        String appId = r.get("AppID");
        String current = r.get("VersionNumber");
        if (appId == null || current == null) return Backend.fail("AppID and VersionNumber are required");
        Version newest = null;
        for (Version v : versions) {
            if (v.appId.equals(appId) && compare(v.number, current) > 0
                    && (newest == null || compare(v.number, newest.number) > 0)) {
                newest = v;
            }
        }
        if (newest == null) return Backend.ok("");
        JsonObject row = new JsonObject();
        row.addProperty("ID", id(newest));
        row.addProperty("VersionID", id(newest));
        row.addProperty("VersionType", "Android");
        row.addProperty("VersionNumber", newest.number);
        row.addProperty("VersionDescription", newest.description);
        row.addProperty("State", true);
        row.addProperty("MandatoryUpdate", newest.mandatory);
        row.addProperty("FileAddress", "http://app-server.example/files/app?id=" + id(newest));
        row.addProperty("FileMD5", md5(newest.file));
        JsonArray rows = new JsonArray();
        rows.add(row);
        JsonObject data = new JsonObject();
        data.add("rows", rows);
        return Backend.ok(data);
    }

    private static String id(Version v) {
        return v.appId + "-" + v.number;
    }

    /** Compares dotted version numbers part by part (1.10.0 is above 1.9.2). */
    static int compare(String a, String b) {
        String[] x = a.split("\\."), y = b.split("\\.");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            int p = i < x.length ? Integer.parseInt(x[i].replaceAll("\\D", "0")) : 0;
            int q = i < y.length ? Integer.parseInt(y[i].replaceAll("\\D", "0")) : 0;
            if (p != q) return Integer.compare(p, q);
        }
        return 0;
    }

    static String md5(byte[] data) throws Exception {
        StringBuilder sb = new StringBuilder();
        for (byte b : MessageDigest.getInstance("MD5").digest(data)) sb.append(String.format("%02x", b));
        return sb.toString();
    }
}
