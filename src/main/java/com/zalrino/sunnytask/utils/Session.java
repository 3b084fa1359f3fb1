package com.zalrino.sunnytask.utils;

import java.util.HashMap;
import java.util.Map;

/**
 * Process-wide key/value store: getSession creates one shared instance on its first call and
 * returns that same instance on every later call.
 */
public class Session {
    private Map<Object, Object> _objectContainer = new HashMap<Object, Object>();

    private static Session session = null;

    public static Session getSession() {
        if (session == null) {
            session = new Session();
            return session;
        } else {
            return session;
        }
    }

    public void cleanUpSession() {
        _objectContainer.clear();
    }

    public Object get(Object key) {
        return _objectContainer.get(key);
    }


    /**
     * A null value makes get return null, so a later put or remove skips its removal step; put
     * overwrites any earlier value for the key.
     */
    public void put(Object key, Object val) {
        if (this.get(key) != null) {
            _objectContainer.remove(key);
        }
        _objectContainer.put(key, val);
    }

    public void remove(Object key) {
        if (this.get(key) != null) {
            _objectContainer.remove(key);
        }

    }


}
