/*
 * Part of the replacement API server (see StubServer): the branches an employee works for, as "CODE-Name".
 */
package com.cydarix.stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

public class BranchApi {

    public void register(Router router, Db db) {
        router.add("GET", "api/GetBranchListAll/{employee}", request -> branches(db, request.get("employee")));
        router.add("GET", "api/GetBranchList/{employee}", request -> branches(db, request.get("employee")));
    }

    private static JsonArray branches(Db db, String employee) {
        JsonArray list = new JsonArray();
        for (JsonObject row : db.find("employee_branches", b -> employee.equals(Db.text(b, "emp_code")))) {
            JsonObject branch = new JsonObject();
            branch.addProperty("BRANCH", Db.text(row, "BRANCH"));
            list.add(branch);
        }
        return list;
    }
}
