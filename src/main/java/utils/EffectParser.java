package utils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;

import models.EffectModel;

/**
 * Reads effects.dat: a JSON array with one object per effect, in the grid's icon order.
 */
public class EffectParser {

    /**
     * Empty or unreadable data gives an empty list.
     */
    public ArrayList<EffectModel> parse(String data) {
        ArrayList<EffectModel> effects = new ArrayList<>();
        try {
            JSONArray array = new JSONArray(data);
            for (int i = 0; i < array.length(); i++) {
                JSONObject o = array.getJSONObject(i);
                effects.add(new EffectModel(o.getString("name"), (float) o.optDouble("pitch", 0),
                        (float) o.optDouble("rate", 0), o.optBoolean("reverse"), floats(o, "echo"),
                        floats(o, "reverb"), floats(o, "flanger"), floats(o, "filter")));
            }
        } catch (JSONException e) {
            effects.clear();
        }
        return effects;
    }

    private static float[] floats(JSONObject o, String key) throws JSONException {
        JSONArray array = o.optJSONArray(key);
        if (array == null) {
            return null;
        }
        float[] values = new float[array.length()];
        for (int i = 0; i < values.length; i++) {
            values[i] = (float) array.getDouble(i);
        }
        return values;
    }
}
