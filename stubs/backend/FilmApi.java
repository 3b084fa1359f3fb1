/*
 * Part of the backend stand-in (see Backend): the films' server (course.example/Index), the page
 * that FilmContentFragmentRenJiao shows, listing the films of the app for the user. The page talks
 * to the app through the WebViewJavascriptBridge: it calls the app's "startPayment" to buy a film
 * and "finish" to close. Films are seeded; all lives in memory.
 */
package backend;

import java.util.ArrayList;
import java.util.List;

public class FilmApi {

    /** One film: its id, title and price (yuan). */
    static class Film {
        String id, title, price;
    }

    private final List<Film> films = new ArrayList<>();

    FilmApi(Backend b) {
        b.route("/Index", this::index);
        addFilm("f1", "Hello, Peppa", "6.00");
        addFilm("f2", "The Colours Song", "6.00");
    }

    public synchronized void addFilm(String id, String title, String price) {
        Film f = new Film();
        f.id = id;
        f.title = title;
        f.price = price;
        films.add(f);
    }

    /** The film list page of a user and an app. */
    private synchronized Object index(Backend.Request r) {
        String user = r.params.get("UserID"), app = r.params.get("AppID");
        if (user == null || user.isEmpty() || app == null || app.isEmpty()) return "<html><body><p>请先登录</p></body></html>";
        StringBuilder html = new StringBuilder("<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>口语课程</title></head><body><ul>");
        for (Film f : films) {
            // the film as FilmOptionEntityRenJiao reads it
            html.append("<li><a href=\"#\" onclick=\"WebViewJavascriptBridge.callHandler('startPayment', {FeeComboID:'")
                    .append(f.id).append("', FeeName:'").append(f.title).append("', FeePrice:").append(f.price)
                    .append("}, function(r){})\">")
                    .append(f.title).append("</a></li>");
        }
        html.append("</ul><button onclick=\"WebViewJavascriptBridge.callHandler('finish')\">返回</button></body></html>");
        return html.toString();
    }
}
