/*
 * Part of the replacement API server (see StubServer): consignment tracking (a docket's record, read from the
 * dockets that the delivery calls change), the home pie of pending loads per branch and the branch drill-down charts
 * of pending loads per warehouse.
 */
package com.cydarix.stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.math.BigDecimal;
import java.util.LinkedHashMap;
import java.util.Map;

public class TrackingApi {

    public void register(Router router, Db db) {
        // The docket as the one row of Table, under the keys the app reads; an unknown docket: an empty Table.
        router.add("GET", "api/Tracking/{docket}", request -> {
            JsonArray table = new JsonArray();
            JsonObject docket = db.first("dockets", d -> request.get("docket").equals(Db.text(d, "docket_no")));
            if (docket != null) {
                JsonObject row = new JsonObject();
                row.addProperty("DOCKET_NO", Db.text(docket, "docket_no"));
                row.addProperty("dated", Db.text(docket, "dated"));
                row.addProperty("Intransit", Db.text(docket, "intransit"));
                row.addProperty("Origin_City", Db.text(docket, "origin_city"));
                row.addProperty("destination_brn_city", Db.text(docket, "destination_city"));
                row.addProperty("MANIFEST_NO", Db.text(docket, "manifest_no"));
                row.addProperty("TRIPSHEET_NO", Db.text(docket, "tripsheet_no"));
                row.addProperty("vehicle_no", Db.text(docket, "vehicle_no"));
                // who took a delivered (or part-delivered) docket, after the 13-character "Delivered To:"
                String status = Db.text(docket, "delv_status");
                String receiver = Db.text(docket, "received_by");
                boolean delivered = ("DEL".equals(status) || "PDL".equals(status)) && receiver != null
                        && !receiver.isEmpty();
                row.addProperty("NULL", delivered ? "Delivered To:" + receiver : null);
                table.add(row);
            }
            return table(table);
        });

        // The home pie: the employee's pending loads, their CBM summed per branch.
        router.add("GET", "api/loadChart/{employee}", request -> {
            Map<String, JsonObject> byBranch = new LinkedHashMap<>();
            for (JsonObject load : db.find("tracking_pending_loads",
                    l -> request.get("employee").equals(Db.text(l, "emp_code")))) {
                JsonObject row = byBranch.computeIfAbsent(Db.text(load, "branch"), name -> {
                    JsonObject r = new JsonObject();
                    r.addProperty("branch", name);
                    r.addProperty("pending_cbm", BigDecimal.ZERO);
                    return r;
                });
                row.addProperty("pending_cbm", row.get("pending_cbm").getAsBigDecimal()
                        .add(load.get("cbm").getAsBigDecimal()));
            }
            JsonArray table = new JsonArray();
            byBranch.values().forEach(table::add);
            return table(table);
        });

        // One path on two hosts (pending CBM, pending vehicles): the employee's pending vehicle requests from the
        // branch, summed per destination warehouse: veh_req1 = requests, pending_cbm = their CBM.
        router.add("GET", "api/loadDrillDownChart/{employee}/{branch}", request -> {
            Map<String, JsonObject> byWarehouse = new LinkedHashMap<>();
            for (JsonObject load : db.find("tracking_pending_loads",
                    l -> request.get("employee").equals(Db.text(l, "emp_code"))
                            && request.get("branch").equals(Db.text(l, "branch")))) {
                JsonObject row = byWarehouse.computeIfAbsent(Db.text(load, "to_wh_name"), name -> {
                    JsonObject r = new JsonObject();
                    r.addProperty("to_wh_name", name);
                    r.addProperty("veh_req1", 0);
                    r.addProperty("pending_cbm", BigDecimal.ZERO);
                    return r;
                });
                row.addProperty("veh_req1", row.get("veh_req1").getAsInt() + 1);
                row.addProperty("pending_cbm", row.get("pending_cbm").getAsBigDecimal()
                        .add(load.get("cbm").getAsBigDecimal()));
            }
            JsonArray table = new JsonArray();
            byWarehouse.values().forEach(table::add);
            return table(table);
        });
    }

    private static JsonObject table(JsonArray rows) {
        JsonObject reply = new JsonObject();
        reply.add("Table", rows);
        return reply;
    }
}
