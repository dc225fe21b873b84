/*
 * Gson adapter for FeatureSubscription that handles only the cricket score subscription. Reading
 * builds a CricketFeatureSubscription from identifier and teamId, and writing emits those two
 * fields. Any other subscription type, or any exception, yields null in both directions instead of
 * being thrown.
 */
package com.quadarix.bobbleapp.settings.json;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;
import com.quadarix.bobbleapp.model.themeFeatureSubscriptions.CricketFeatureSubscription;
import com.quadarix.bobbleapp.model.themeFeatureSubscriptions.FeatureSubscription;

import java.lang.reflect.Type;

public class FeatureSubscriptionSerializer implements JsonDeserializer, JsonSerializer<FeatureSubscription> {

    @Override
    public Object deserialize(JsonElement json, Type typeOfT,
                                           JsonDeserializationContext context) {
        return parseFeatureSubscription(json, typeOfT, context);
    }

    @Override
    public JsonElement serialize(FeatureSubscription src, Type typeOfSrc, JsonSerializationContext jsonSerializationContext) {
        try {
            // Only CricketFeatureSubscription is written, as an object with identifier and teamId
            // both serialized as strings. Other subclasses return null.
            if (src instanceof CricketFeatureSubscription) {
                JsonObject jsonObject = new JsonObject();
                jsonObject.add("identifier", jsonSerializationContext.serialize(src.identifier, String.class));
                jsonObject.add("teamId",
                        jsonSerializationContext.serialize(((CricketFeatureSubscription) src).teamId, String.class));
                return jsonObject;
            }
            return null;
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * The identifier match ignores case. A missing teamId still yields a subscription, built with
     * an empty string. A missing identifier, a non-object element or any other exception during
     * parsing returns null.
     */
    public FeatureSubscription parseFeatureSubscription(JsonElement json, Type typeOfT, JsonDeserializationContext jsonDeserializationContext) {
        try {
            JsonObject jobject = json.getAsJsonObject();
            String identifier = jobject.get("identifier").getAsString();
            if ("live_cricket_score_bar".equalsIgnoreCase(identifier)) {
                JsonElement teamIdJson = jobject.get("teamId");
                if (teamIdJson == null) {
                    return new CricketFeatureSubscription("");
                } else {
                    return new CricketFeatureSubscription(teamIdJson.getAsString());
                }
            }
            return null;
        } catch (Exception e) {
            return null;
        }
    }
}
