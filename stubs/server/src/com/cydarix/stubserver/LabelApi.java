/*
 * Part of the replacement API server (see StubServer): labels of booked consignments (CNs). A CN's label data for
 * printing, the docket check and the pickup label scan against a docket, the vehicles of a branch's load sheet,
 * and branch scan-in / scan-out of labels. Consignments are the shared `ptl_cns` records (those with status
 * "booked"); a label is what the app prints for piece n of a CN: "{branch_code}|{cn_no}|{quantity %04d}|{n %04d}".
 */
package com.cydarix.stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.time.LocalDate;
import java.util.Locale;
import java.util.Objects;

public class LabelApi {

    public void register(Router router, Db db) {
        // What a CN's labels carry; an unknown or unbooked CN: no cn_no, and why.
        router.add("GET", "Api/GetCNForLabel/{cn}", request -> {
            JsonObject cn = booked(db, request.get("cn"));
            JsonObject label = new JsonObject();
            if (cn == null) {
                label.add("cn_no", null);
                label.addProperty("Message", "Invalid CN Number");
            } else {
                label.addProperty("cn_no", Db.text(cn, "cn_no"));
                label.addProperty("branch_code", Db.text(cn, "branch_code"));
                label.addProperty("quantity", quantity(cn));
                label.addProperty("origin", Db.text(cn, "origin"));
                label.addProperty("destination", Db.text(cn, "destination"));
                label.addProperty("Message", "OK");
            }
            return list(label);
        });

        // A docket booked at this branch, with its pieces (dqty) and the labels scanned against it so far (sqty).
        router.add("GET", "api/CheckValidDocket/{branch}/{docket}", request -> {
            JsonObject cn = booked(db, request.get("docket"));
            JsonObject docket = new JsonObject();
            if (cn == null || !request.get("branch").equals(Db.text(cn, "branch_code"))) {
                docket.addProperty("Message", "Invalid Docket Number");
                return list(docket);
            }
            String date = Db.text(cn, "docket_date");
            docket.addProperty("Message", "OK");
            docket.addProperty("branch_code", Db.text(cn, "branch_code"));
            docket.addProperty("docket_no", Db.text(cn, "cn_no"));
            docket.addProperty("docket_date", (date == null ? LocalDate.now().toString() : date) + "T00:00:00");
            docket.addProperty("dqty", String.valueOf(quantity(cn)));
            docket.addProperty("sqty", String.valueOf(db.find("label_scans",
                    s -> Db.text(cn, "cn_no").equals(Db.text(s, "docket_no"))).size()));
            return list(docket);
        });

        // One label of the docket scanned at pickup: counted once.
        router.add("POST", "api/PostScannedLabelsPickup", request -> {
            String docket = request.get("docket_no");
            String label = request.get("docket_label");
            JsonObject cn = cnOfLabel(db, label);
            if (cn == null || !Db.text(cn, "cn_no").equals(docket)) {
                return message("Invalid Label For This Docket");
            }
            if (db.first("label_scans", s -> label.equals(Db.text(s, "docket_label"))) != null) {
                return message("Label Already Scanned");
            }
            JsonObject scan = new JsonObject();
            for (String field : new String[]{"branch_code", "docket_no", "docket_date", "docket_label",
                    "branch_code_present", "updated_by"}) {
                scan.addProperty(field, request.get(field));
            }
            db.table("label_scans").add(scan);
            return message("Scan Successful");
        });

        // The vehicles on the branch's load sheet.
        router.add("POST", "api/PostVehcleLoadSheet", request -> {
            JsonArray vehicles = new JsonArray();
            for (JsonObject row : db.find("branch_vehicles",
                    v -> Db.text(v, "branch_code").equals(request.get("branch_code")))) {
                JsonObject vehicle = new JsonObject();
                vehicle.addProperty("Message", "OK");
                vehicle.addProperty("vehicle_no", Db.text(row, "vehicle_no"));
                vehicles.add(vehicle);
            }
            return vehicles.size() > 0 ? vehicles : message("No Vehicle Found For This Branch");
        });

        router.add("POST", "api/PostScannedLabelsBranchIn",
                request -> branchScan(db, "IN", request.get("branch_code"), null, request));

        router.add("POST", "api/PostScannedLabelsBranchOut", request -> {
            String branch = request.get("branch_code_present");
            String vehicle = request.get("vehicle_no");
            if (db.first("branch_vehicles", v -> Db.text(v, "branch_code").equals(branch)
                    && Db.text(v, "vehicle_no").equals(vehicle)) == null) {
                return message("Vehicle Not On This Branch's Load Sheet");
            }
            return branchScan(db, "OUT", branch, vehicle, request);
        });
    }

    /** A label of a known CN scanned in or out at a branch: recorded once for that branch and direction. */
    private static JsonArray branchScan(Db db, String direction, String branch, String vehicle, Request request) {
        String label = request.get("docket_label");
        JsonObject cn = cnOfLabel(db, label);
        if (cn == null) {
            return message("Invalid Label");
        }
        if (db.first("branch_scans", s -> direction.equals(Db.text(s, "direction"))
                && label.equals(Db.text(s, "docket_label"))
                && Objects.equals(branch, Db.text(s, "branch_code"))) != null) {
            return message("Label Already Scanned " + (direction.equals("IN") ? "In" : "Out"));
        }
        JsonObject scan = new JsonObject();
        scan.addProperty("direction", direction);
        scan.addProperty("branch_code", branch);
        scan.addProperty("vehicle_no", vehicle);
        scan.addProperty("cn_no", Db.text(cn, "cn_no"));
        scan.addProperty("docket_label", label);
        scan.addProperty("updated_by", request.get("updated_by"));
        db.table("branch_scans").add(scan);
        return message("SUCCESS");
    }

    private static JsonObject booked(Db db, String cnNo) {
        return db.first("ptl_cns", c -> "booked".equals(Db.text(c, "status")) && cnNo.equals(Db.text(c, "cn_no")));
    }

    /** The booked CN whose label this is, or null. */
    private static JsonObject cnOfLabel(Db db, String label) {
        String[] parts = label == null ? new String[0] : label.split("\\|");
        JsonObject cn = parts.length == 4 ? booked(db, parts[1]) : null;
        if (cn == null) {
            return null;
        }
        for (int piece = 1; piece <= quantity(cn); piece++) {
            if (label.equals(String.format(Locale.US, "%s|%s|%04d|%04d",
                    Db.text(cn, "branch_code"), Db.text(cn, "cn_no"), quantity(cn), piece))) {
                return cn;
            }
        }
        return null;
    }

    private static int quantity(JsonObject cn) {
        return Integer.parseInt(Db.text(cn, "quantity"));
    }

    private static JsonArray message(String text) {
        JsonObject reply = new JsonObject();
        reply.addProperty("Message", text);
        return list(reply);
    }

    private static JsonArray list(JsonObject row) {
        JsonArray list = new JsonArray();
        list.add(row);
        return list;
    }
}
