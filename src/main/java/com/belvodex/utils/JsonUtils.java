/*
 * getList parses the text as an array and maps each element through fromJson, keeping array order.
 * An element that is not an object, or any reflection failure, throws to the caller.
 */
package com.belvodex.utils;

import org.json.JSONArray;
import org.json.JSONObject;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.List;

/**
 * Turns a JSON array text into entity objects: through the entity's (JSONObject) constructor if it
 * has one, else its fields are filled by name.
 */
public class JsonUtils {

    public static <T> List<T> getList(String json, Class<T> cls) throws Exception {
        JSONArray array = new JSONArray(json);
        List<T> list = new ArrayList<T>();
        for (int i = 0; i < array.length(); i++) {
            list.add(fromJson(array.getJSONObject(i), cls));
        }
        return list;
    }

    private static <T> T fromJson(JSONObject json, Class<T> cls) throws Exception {
        try {
            // getConstructor finds only a public constructor. If there is none, control falls
            // through to field filling, while an exception thrown inside the constructor
            // propagates.
            return cls.getConstructor(JSONObject.class).newInstance(json);
        } catch (NoSuchMethodException e) {
            // The fallback needs a no-argument constructor, and a private one is allowed.
            // FhqxxData declares none, so it gets the implicit one and has its money and time
            // filled by name.
            Constructor<T> constructor = cls.getDeclaredConstructor();
            constructor.setAccessible(true);
            T entity = constructor.newInstance();
            for (Field field : cls.getDeclaredFields()) {
                // Only this class's own fields are seen, not inherited ones. A key absent from the
                // JSON leaves the field at its default, for example time stays null.
                if (Modifier.isStatic(field.getModifiers()) || !json.has(field.getName())) {
                    continue;
                }
                field.setAccessible(true);
                Class<?> type = field.getType();
                String name = field.getName();
                if (type == int.class || type == Integer.class) {
                    field.set(entity, json.optInt(name));
                } else if (type == double.class || type == Double.class) {
                    field.set(entity, json.optDouble(name));
                } else if (type == boolean.class || type == Boolean.class) {
                    field.set(entity, json.optBoolean(name));
                } else if (type == String.class) {
                    field.set(entity, json.optString(name));
                }
            }
            return entity;
        }
    }
}
