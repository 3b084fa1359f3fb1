/*
 * Static Android helpers that format a value into a TextView with an optional prefix and suffix,
 * disable a view for one second against double taps, fill fields marked with InV from a view tree,
 * and call a static method by name through reflection. The three initSetText overloads feed into
 * the four-argument one, with the prefix and suffix defaulting to empty strings. injectView must
 * run after root has been inflated, because it looks each id up only once.
 */
package com.peldevia.paypkg;

import android.util.Log;
import android.view.View;
import android.widget.TextView;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.Date;

public class HelperUtil {

    public static void initSetText(TextView tv, Object obj) {
        initSetText(tv, obj, "");
    }

    public static void initSetText(TextView tv, Object obj, String dis) {
        initSetText(tv, obj, dis, "");
    }

    /**
     * The output is chosen by the runtime type of obj, and types with no branch here (for example
     * Long) leave the text unchanged. A null obj shows only the prefix, so with the default ""
     * prefix the view is cleared.
     */
    public static void initSetText(TextView tv, Object obj, String dis, String sufix) {
        if (tv != null) {
            if (obj == null) {
                tv.setText("" + dis);
            } else if (obj instanceof String) {
                // The literal string "null" is shown as empty, so the prefix "Total: " with obj
                // "null" displays "Total: ".
                String text = "" + (("null".equals(obj) ? "" : obj));
                tv.setText(dis + text + sufix);
            } else if (obj instanceof BigDecimal) {
                // The prefix "not scale" acts as a flag and is never displayed: the value is shown
                // unrounded and without the suffix.
                if (dis != null && "not scale".equals(dis)) {
                    String text = "" + (BigDecimal) obj;
                    tv.setText(text);
                } else {
                    // Rounds half-up to one decimal place: 12.35 becomes "12.4" and 7 becomes
                    // "7.0".
                    String text = "" + ((BigDecimal) obj).setScale(1, BigDecimal.ROUND_HALF_UP);
                    tv.setText(dis + text + sufix);
                }
            } else if (obj instanceof Integer || obj.getClass().getCanonicalName() == int.class.getCanonicalName()) {
                String text = "" + obj;
                tv.setText(dis + text + sufix);
            } else if (obj instanceof Double || obj.getClass().getCanonicalName() == double.class.getCanonicalName()) {
                String text = "" + obj;
                tv.setText(dis + text + sufix);
            } else if (obj instanceof Float || obj.getClass().getCanonicalName() == float.class.getCanonicalName()) {
                String text = "" + obj;
                tv.setText(dis + text + sufix);
            } else if (obj instanceof Date) {
                // Builds a new formatter on each call, using the device's default time zone.
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                String text = sdf.format((Date) obj);
                tv.setText(dis + text + sufix);
            }
        }
    }

    /**
     * Re-enables the view 1000 ms later through its message queue. v must not be null.
     */
    public static void disableThenDealyEnableView(final View v) {
        v.setEnabled(false);
        v.postDelayed(new Runnable() {
            @Override
            public void run() {
                v.setEnabled(true);
            }
        }, 1000);
    }

    public static void injectView(Object obj, View root, Class<?> idObj) {
        // Only fields declared on obj's own class are scanned, so annotated fields in superclasses
        // are not bound.
        Field[] fields = obj.getClass().getDeclaredFields();
        if (fields != null && fields.length > 0) {
            for (int i = 0; i < fields.length; i++) {
                Field field = fields[i];
                if (!field.isAnnotationPresent(InV.class)) {
                    continue;
                }
                InV viewInject = field.getAnnotation(InV.class);
                int id = viewInject.id();
                // -1 is the annotation's default, meaning no id was given, so the field is
                // skipped.
                if (id == -1) {
                    continue;
                }
                boolean on = viewInject.on();
                try {
                    field.setAccessible(true);
                    View view = root.findViewById(id);
                    // When no view has that id, the field keeps its current value.
                    if (view != null) {
                        field.set(obj, view);
                    }
                    if (view != null && on) {
                        // Click wiring needs obj itself to implement OnClickListener; otherwise
                        // the on flag has no effect.
                        if (obj instanceof View.OnClickListener) {
                            view.setOnClickListener((View.OnClickListener) obj);
                        }
                    }
                } catch (Exception e) {
                    // A failure on one field, such as a type mismatch, is logged with the field's
                    // name and the loop moves on to the next field.
                    e.printStackTrace();
                    Log.e("Inv", field.getName());
                }
            }
        }
    }

    public static Object BuildAction(String action, Object... objs) {
        return gotoInvoke("com.valrelio.sysclearning.invoke.RenJiaoInvoke", action, objs);
    }

    /**
     * Takes the first declared method whose name matches, whatever its parameters, and returns its
     * result directly. If the class or method is missing or the call throws, it returns args[0]
     * when that is a String and null otherwise. For example, gotoInvoke(cls, "x", "abc") with no
     * method x returns "abc".
     */
    public static Object gotoInvoke(String clsPath, String action, Object... args) {
        Object res = null;
        try {
            Class<?> cls = Class.forName(clsPath);
            Method[] mes = cls.getDeclaredMethods();
            for (int i = 0; i < mes.length; ++i) {
                Method me = mes[i];
                if (me.getName().equals(action)) {
                    // The receiver is null, so only static methods succeed; an instance method
                    // throws and the call falls through to the args[0] fallback.
                    return me.invoke((Object) null, args);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (args.length >= 1 && args[0] instanceof String) {
            res = args[0];
        }
        return res;
    }
}
