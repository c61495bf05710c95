// Stand-in for the Mixpanel Android SDK, which Maven Central does not serve here.
package com.mixpanel.android.mpmetrics;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/** Sends nothing. */
public class MixpanelAPI {
    private static final Map<String, MixpanelAPI> instances = new HashMap<String, MixpanelAPI>();

    private final People people = new People();

    private MixpanelAPI() {
    }

    public static synchronized MixpanelAPI getInstance(Context context, String token) {
        MixpanelAPI api = instances.get(token);
        if (api == null) {
            api = new MixpanelAPI();
            instances.put(token, api);
        }
        return api;
    }

    public People getPeople() {
        return people;
    }

    public void registerSuperProperties(JSONObject properties) {
    }

    public void track(String eventName, JSONObject properties) {
    }

    public void flush() {
    }

    public class People {
        public void identify(String distinctId) {
        }

        public void set(String property, Object value) {
        }

        /**
         * No push registration happens here, unlike the SDK, which registers for push messages
         * with this sender id.
         */
        public void initPushHandling(String senderId) {
        }
    }
}
