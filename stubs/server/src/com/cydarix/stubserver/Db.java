/*
 * Part of the replacement API server (see StubServer): its data, loaded from the seed file and kept in memory.
 * Top-level keys of the seed are tables (JSON arrays of records).
 */
package com.cydarix.stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Predicate;

public class Db {
    private final JsonObject data;

    private Db(JsonObject data) {
        this.data = data;
    }

    public static Db load(String path) throws IOException {
        String text = new String(Files.readAllBytes(Paths.get(path)), StandardCharsets.UTF_8);
        return new Db(new JsonParser().parse(text).getAsJsonObject());
    }

    /** The records of a table; changes to it are kept. */
    public JsonArray table(String name) {
        if (!data.has(name)) {
            data.add(name, new JsonArray());
        }
        return data.getAsJsonArray(name);
    }

    public List<JsonObject> find(String table, Predicate<JsonObject> where) {
        List<JsonObject> rows = new ArrayList<>();
        for (JsonElement row : table(table)) {
            if (where.test(row.getAsJsonObject())) {
                rows.add(row.getAsJsonObject());
            }
        }
        return rows;
    }

    public JsonObject first(String table, Predicate<JsonObject> where) {
        List<JsonObject> rows = find(table, where);
        return rows.isEmpty() ? null : rows.get(0);
    }

    /** The text of a record's field, or null when it is missing or JSON null. */
    public static String text(JsonObject row, String field) {
        JsonElement value = row.get(field);
        return value == null || value.isJsonNull() ? null : value.getAsString();
    }
}
