package soldevo;

import android.content.Context;
import android.content.SharedPreferences;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The phone model that each clone pretends to be (type pretend), kept per package.
 */
public class WdcRegistry {

    private static final WdcRegistry instance = new WdcRegistry();

    public static WdcRegistry getInstance() {
        return instance;
    }

    public static WdcRegistry get() {
        return instance;
    }

    private SharedPreferences prefs() {
        return AppContext.get().getContext().getSharedPreferences("type_pretend", Context.MODE_PRIVATE);
    }

    /** Whether a model is set for the package. */
    public boolean isRegistered(String pkg) {
        return prefs().contains(pkg);
    }

    public void registerTypes(String pkg, DeviceModel model) {
        JSONObject json = new JSONObject();
        try {
            json.put("brand", model.getBrand());
            json.put("model", model.getModel());
            json.put("name", model.getName());
            json.put("manufacturer", model.getManufacturer());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        prefs().edit().putString(pkg, json.toString()).apply();
    }

    /** The model set for the package, or null. */
    public DeviceModel getModel(String pkg) {
        String value = prefs().getString(pkg, null);
        if (value == null) {
            return null;
        }
        try {
            JSONObject json = new JSONObject(value);
            DeviceModel model = new DeviceModel();
            model.setBrand(json.optString("brand"));
            model.setModel(json.optString("model"));
            model.setName(json.optString("name"));
            model.setManufacturer(json.optString("manufacturer"));
            return model;
        } catch (JSONException e) {
            return null;
        }
    }

    public void unregisterTypes(String pkg) {
        prefs().edit().remove(pkg).apply();
    }
}
