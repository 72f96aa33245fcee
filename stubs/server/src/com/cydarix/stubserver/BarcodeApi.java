/*
 * Part of the replacement API server (see StubServer): the warehouse barcode calls. An employee's branches, a
 * branch's customers, their warehouses, the put-away transactions of a warehouse with their SKUs, and the upload of
 * the barcodes scanned for a transaction, which are stored.
 */
package com.cydarix.stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.List;

public class BarcodeApi {

    public void register(Router router, Db db) {
        router.add("GET", "api/getBranch/{employee}", request -> table(
                branches(db, request.get("employee"), null), "Branch_Name_Code", "branch_code"));

        router.add("GET", "api/getCustomerCode/{employee}/{branch}", request -> table(
                branches(db, request.get("employee"), request.get("branch")).isEmpty() ? List.of()
                        : db.find("barcode_customers", c -> request.get("branch").equals(Db.text(c, "branch_code"))),
                "Customer_Name_Code", "customer_code"));

        router.add("GET", "api/getWarehouseCode/{employee}/{branch}/{customer}", request -> table(
                branches(db, request.get("employee"), request.get("branch")).isEmpty() ? List.of()
                        : db.find("barcode_warehouses", w -> same(w, request)),
                "warehouse_code_name", "warehouse_code"));

        router.add("GET", "api/getTransactionNumber/{branch}/{customer}/{warehouse}", request -> table(
                db.find("sku_transactions", t -> same(t, request)
                        && request.get("warehouse").equals(Db.text(t, "warehouse_code"))),
                "transaction_no"));

        // The SKUs of the transaction, if it is one of that warehouse's.
        router.add("GET", "api/getSkuCodes/{branch}/{customer}/{warehouse}/{transaction}", request -> {
            JsonArray skus = new JsonArray();
            for (JsonObject t : db.find("sku_transactions", t -> same(t, request)
                    && request.get("warehouse").equals(Db.text(t, "warehouse_code"))
                    && request.get("transaction").equals(Db.text(t, "transaction_no")))) {
                skus.addAll(t.getAsJsonArray("skus"));
            }
            JsonObject reply = new JsonObject();
            reply.add("Table", skus);
            return reply;
        });

        // Stores the codes with who sent them and where; the answer says what was stored.
        router.add("POST", "api/UploadBarCodeData", request -> {
            JsonArray codes = new JsonParser().parse(request.get("codes")).getAsJsonArray();
            JsonObject upload = new JsonObject();
            upload.addProperty("transaction_number", request.get("transaction_number"));
            upload.addProperty("created_by", request.get("created_by"));
            upload.addProperty("latitude", request.get("lattitude"));
            upload.addProperty("longitude", request.get("logitude"));
            upload.add("codes", codes);
            db.table("barcode_uploads").add(upload);
            return codes.size() + " barcodes saved for " + request.get("transaction_number") + " by "
                    + request.get("created_by") + " at " + request.get("lattitude") + "," + request.get("logitude");
        });
    }

    /** The employee's branches (only the given one, when a branch is given). */
    private static List<JsonObject> branches(Db db, String employee, String branch) {
        return db.find("barcode_branches", b -> employee.equals(Db.text(b, "emp_code"))
                && (branch == null || branch.equals(Db.text(b, "branch_code"))));
    }

    /** Whether the record is of the request's branch and customer. */
    private static boolean same(JsonObject row, Request request) {
        return request.get("branch").equals(Db.text(row, "branch_code"))
                && request.get("customer").equals(Db.text(row, "customer_code"));
    }

    /** The rows' given fields, as the "Table" array that the app reads. */
    private static JsonObject table(List<JsonObject> rows, String... fields) {
        JsonArray table = new JsonArray();
        for (JsonObject row : rows) {
            JsonObject item = new JsonObject();
            for (String field : fields) {
                item.add(field, row.get(field));
            }
            table.add(item);
        }
        JsonObject reply = new JsonObject();
        reply.add("Table", table);
        return reply;
    }
}
