/*
 * Part of the replacement API server (see StubServer): asset verification. Assets (asset_assets) with their
 * current allocation (type EMPL/BRNC/PROJ, user name and code) and city; allocation users: employees (the shared
 * employees table, as "Name~CODE"), branches and projects (asset_allocation_users), cities (asset_cities); the
 * verifications (asset_verifications) stored by audit date and employee.
 */
package com.cydarix.stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;

/**
 * Registers the asset-verification routes on a Router; each handler reads or changes tables of the
 * given Db when its request arrives and answers with a JsonArray. Verifications are saved by the
 * POST api/AssetVerificationDetail route, which stamps them with the server's current date and the
 * caller's code. The two date routes read that stamp back: one lists the distinct dates, the other
 * the rows of one date. The private helpers asset and users back the lookup routes, and VERIFIED
 * ties the saved fields to the fields listed back.
 */
public class AssetApi {

    /**
     * Fields copied from the save request into each stored verification and echoed back by
     * AssetDetailByDates, so a name added here is both stored and returned.
     */
    private static final String[] VERIFIED = {"asset_id", "old_allocation_Type", "old_user_Name", "old_allocation_date",
            "new_allocation_Type", "new_user_Name", "new_allocation_date"};

    public void register(Router router, Db db) {
        // The dates on which this employee verified assets, newest first.
        router.add("POST", "api/AssetVerificationDates", request -> {
            // Collects each audit_date once; contains keeps the first occurrence and drops
            // repeats.
            List<String> dates = new ArrayList<>();
            for (JsonObject v : db.find("asset_verifications", v -> request.get("emp_code").equals(Db.text(v, "created_by")))) {
                if (!dates.contains(Db.text(v, "audit_date"))) {
                    dates.add(Db.text(v, "audit_date"));
                }
            }
            // Reverse text order; the stored yyyy-MM-dd form sorts as text in date order, so this
            // gives newest first.
            dates.sort((a, b) -> b.compareTo(a));
            JsonArray list = new JsonArray();
            for (String date : dates) {
                JsonObject row = new JsonObject();
                row.addProperty("audit_date", date);
                list.add(row);
            }
            return list;
        });

        // That employee's verifications of one day (createdDate dd-MM-yyyy).
        router.add("POST", "api/AssetDetailByDates", request -> {
            // The caller sends dd-MM-yyyy, but audit_date is stored as yyyy-MM-dd, so the parts
            // are swapped: "05-03-2024" becomes "2024-03-05"; a value without exactly three
            // hyphen-separated parts gives an empty date.
            String[] d = request.get("createdDate").split("-");
            String date = d.length == 3 ? d[2] + "-" + d[1] + "-" + d[0] : "";
            String by = request.get("createdBy");
            // Looked up once for all rows; when no employee has this code, audit_by falls back to
            // the code itself.
            JsonObject employee = db.first("employees", e -> by.equals(Db.text(e, "EMP_CODE")));
            JsonArray list = new JsonArray();
            for (JsonObject v : db.find("asset_verifications",
                    v -> by.equals(Db.text(v, "created_by")) && date.equals(Db.text(v, "audit_date")))) {
                JsonObject row = new JsonObject();
                for (String field : VERIFIED) {
                    row.addProperty(field, Db.text(v, field));
                }
                row.addProperty("status_flag", Db.text(v, "status_flag"));
                JsonObject asset = asset(db, Db.text(v, "asset_id"));
                // Attribute parts separated by "|" are shown one per HTML line; a verification
                // whose asset is no longer found gets an empty detail.
                row.addProperty("attr_detail", asset == null ? "" : Db.text(asset, "attribute").replace("|", ",<br/>"));
                row.addProperty("audit_by", employee == null ? by : Db.text(employee, "EMP_NAME"));
                list.add(row);
            }
            return list;
        });

        // One asset with its allocation; an unknown id: chk_flag N.
        router.add("GET", "api/getAssetId/{assetId}", request -> {
            JsonObject asset = asset(db, request.get("assetId"));
            JsonObject row = new JsonObject();
            // The list always holds exactly one row, with only chk_flag when the id is unknown.
            row.addProperty("chk_flag", asset == null ? "N" : "Y");
            if (asset != null) {
                for (String field : new String[] {"asset_id", "reference_no", "allocation_date", "attribute", "serial_no",
                        "asset_desc", "user_type", "user_name"}) {
                    row.addProperty(field, Db.text(asset, field));
                }
            }
            JsonArray list = new JsonArray();
            list.add(row);
            return list;
        });

        // The allocation users of a type (EMPL, BRNC, PROJ) or the cities (CITY); no type: none.
        router.add("GET", "api/getAssetUser/{type}", request -> users(db, request.get("type")));
        // An empty type falls through to the last branch of users, matching only allocation users
        // whose user_type is empty text.
        router.add("GET", "api/getAssetUser", request -> users(db, ""));

        // The assets held by a user code (employee, branch, project) or in a city.
        router.add("GET", "api/getAssetUserName/{code}", request -> {
            String code = request.get("code");
            JsonArray list = new JsonArray();
            for (JsonObject asset : db.find("asset_assets",
                    a -> code.equals(Db.text(a, "user_code")) || code.equals(Db.text(a, "city")))) {
                JsonObject row = new JsonObject();
                row.addProperty("id_detail", Db.text(asset, "asset_id"));
                row.addProperty("user_detail", Db.text(asset, "user_name") + ":" + Db.text(asset, "user_code"));
                row.addProperty("description", Db.text(asset, "asset_desc"));
                row.addProperty("serial_no", Db.text(asset, "serial_no"));
                row.addProperty("attr_detail", Db.text(asset, "attribute").replace("|", ",<br/>"));
                list.add(row);
            }
            return list;
        });

        // Stores the verification with its photo and moves the asset to its new user.
        router.add("POST", "api/AssetVerificationDetail", request -> {
            JsonObject asset = asset(db, request.get("asset_id"));
            JsonObject reply = new JsonObject();
            JsonArray list = new JsonArray();
            list.add(reply);
            // Nothing is stored and no asset is moved for an unknown asset_id.
            if (asset == null) {
                reply.addProperty("Message", "Asset Not Found");
                return list;
            }
            JsonObject verification = new JsonObject();
            for (String field : VERIFIED) {
                verification.addProperty(field, request.get(field));
            }
            verification.addProperty("created_by", request.get("created_by"));
            // This stamp is what AssetVerificationDates lists and AssetDetailByDates matches.
            verification.addProperty("audit_date", LocalDate.now().toString());
            verification.addProperty("status_flag", "Pending");
            // Each upload overwrites the previous one's name and data, so only the last upload is
            // kept.
            for (Request.Upload upload : request.uploads) {
                verification.addProperty("image_name", upload.fileName);
                verification.addProperty("image", Base64.getEncoder().encodeToString(upload.bytes));
            }
            db.table("asset_verifications").add(verification);

            // The new user comes as "Name~CODE", e.g. "X~E7" gives name X and code E7; a value
            // without "~" is used whole as both name and code.
            String[] user = request.get("new_user_Name").split("~");
            asset.addProperty("user_type", request.get("new_allocation_Type"));
            asset.addProperty("user_name", user[0]);
            asset.addProperty("user_code", user[user.length - 1]);
            asset.addProperty("allocation_date", request.get("new_allocation_date"));
            reply.addProperty("Message", "Saved");
            return list;
        });
    }

    /**
     * First asset with this exact id, or null when none matches.
     */
    private static JsonObject asset(Db db, String id) {
        return db.first("asset_assets", a -> id.equals(Db.text(a, "asset_id")));
    }

    /**
     * EMPL builds "Name~CODE" values from employees, CITY lists city names, and any other type
     * filters asset_allocation_users by user_type.
     */
    private static JsonArray users(Db db, String type) {
        JsonArray list = new JsonArray();
        if (type.equals("EMPL")) {
            for (JsonElement e : db.table("employees")) {
                list.add(user(Db.text(e.getAsJsonObject(), "EMP_NAME") + "~" + Db.text(e.getAsJsonObject(), "EMP_CODE")));
            }
        } else if (type.equals("CITY")) {
            for (JsonElement c : db.table("asset_cities")) {
                list.add(user(Db.text(c.getAsJsonObject(), "city")));
            }
        } else {
            for (JsonObject u : db.find("asset_allocation_users", u -> type.equals(Db.text(u, "user_type")))) {
                list.add(user(Db.text(u, "USER_VALUE")));
            }
        }
        return list;
    }

    /**
     * Wraps one value as the single-field row shape that every branch of users returns.
     */
    private static JsonObject user(String value) {
        JsonObject row = new JsonObject();
        row.addProperty("USER_VALUE", value);
        return row;
    }
}
