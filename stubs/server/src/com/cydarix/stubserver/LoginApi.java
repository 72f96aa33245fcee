/*
 * Part of the replacement API server (see StubServer): employee sign-in.
 */
package com.cydarix.stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

public class LoginApi {

    public void register(Router router, Db db) {
        // The employee with this mobile number and password, as the one row of Table; none: an empty Table.
        router.add("GET", "api/isLoggedIn_New/{mobile}/{password}", request -> {
            JsonArray table = new JsonArray();
            JsonObject employee = db.first("employees", e -> request.get("mobile").equals(Db.text(e, "EMP_MOBILE"))
                    && request.get("password").equals(Db.text(e, "EMP_PASSWORD")));
            if (employee != null) {
                table.add(employee);
            }
            JsonObject reply = new JsonObject();
            reply.add("Table", table);
            return reply;
        });
    }
}
