/*
 * Converts objects to and from JSON with one shared Gson that leaves characters such as < and =
 * unescaped. fromJson parses the input through JSONObject first, so input that is not a JSON
 * object fails with JSONException.
 */
package soldevo;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import org.json.JSONException;
import org.json.JSONObject;

public class JsonHelper<T> {
    private static Gson gson = new GsonBuilder()
            .disableHtmlEscaping()
            .create();

    public String toJson(T data) {
        return gson.toJson(data);
    }

    public T fromJson(String json, Class cls) throws JSONException{
        JSONObject jsonObject = new JSONObject(json);
        return (T) gson.fromJson(jsonObject.toString(),cls);
    }
}
