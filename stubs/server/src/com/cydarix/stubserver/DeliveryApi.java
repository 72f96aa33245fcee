/*
 * Part of the replacement API server (see StubServer): delivery run sheets (DRS), the delivery status of their
 * dockets with proof files, and POD upload. All of it works on the shared `dockets` table, one record per docket
 * (its DRS in drs_no/drs_date/branch_code, its state in delv_status UND/DEL/NDL/PDL, its proof files in pod_files).
 */
package com.cydarix.stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.math.BigDecimal;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.time.format.DateTimeParseException;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;

public class DeliveryApi {
    private static final DateTimeFormatter SHOWN = DateTimeFormatter.ofPattern("dd-MMM-yyyy", Locale.ENGLISH);
    private static final DateTimeFormatter[] READ = {SHOWN, DateTimeFormatter.ISO_LOCAL_DATE,
            DateTimeFormatter.BASIC_ISO_DATE};

    public void register(Router router, Db db) {
        // The branch's open run sheets: each DRS with a docket still undelivered, and its loaded quantity.
        router.add("POST", "api/GetOpenDRSList", request -> {
            Map<String, JsonObject> sheets = new LinkedHashMap<>();
            for (JsonObject d : db.find("dockets", d -> eq(d, "branch_code", request.get("branch_code"))
                    && Db.text(d, "drs_no") != null)) {
                JsonObject sheet = sheets.computeIfAbsent(Db.text(d, "drs_no"), no -> {
                    JsonObject s = new JsonObject();
                    s.addProperty("drs_no", no);
                    s.addProperty("drs_date", Db.text(d, "drs_date"));
                    s.addProperty("total_qty", BigDecimal.ZERO);
                    return s;
                });
                sheet.addProperty("total_qty", sheet.get("total_qty").getAsBigDecimal().add(number(d, "loaded_qty")));
                if ("UND".equals(Db.text(d, "delv_status"))) {
                    sheet.addProperty("open", true);
                }
            }
            JsonArray list = new JsonArray();
            for (JsonObject sheet : sheets.values()) {
                if (sheet.remove("open") != null) {
                    list.add(sheet);
                }
            }
            return list;
        });

        // The dockets of one DRS (branch, number, date).
        router.add("POST", "api/GetDRSDocketDetail", request -> {
            JsonArray list = new JsonArray();
            for (JsonObject d : db.find("dockets", d -> onSheet(d, request))) {
                JsonObject row = copy(d, "docket_no", "docket_branch_code", "Quantity", "total_wt", "loaded_cbm",
                        "branch_code", "delv_status", "received_by", "dated", "drs_no", "updated_date", "remarks");
                row.add("consignee_code", d.get("customer_code"));
                row.addProperty("drs_date", day(Db.text(d, "drs_date")) + "T00:00:00");
                list.add(row);
            }
            return list;
        });

        // One docket of a DRS, with what the delivery screen shows.
        router.add("POST", "api/GetDRSDocketDetailForDelivery", request -> {
            JsonArray list = new JsonArray();
            JsonObject d = docketOnSheet(db, request);
            if (d != null) {
                JsonObject row = copy(d, "city", "consignee_name", "drs_date", "cont_no", "cont_pers", "loaded_qty",
                        "adr1", "adr2", "customer_code", "drs_no");
                row.addProperty("DOCKET_NO", Db.text(d, "docket_no"));
                row.addProperty("docket_date", Db.text(d, "dated"));
                row.add("REMARKS", d.get("remarks"));
                row.add("RECEIVED_BY", d.get("received_by"));
                row.add("LOADED_CBM", d.get("loaded_cbm"));
                row.add("loaded_wt", d.get("total_wt"));
                row.add("DEL_Status", d.get("delv_status"));
                row.add("UPDATED_BY", d.get("updated_by"));
                row.add("UPDATED_DATE", d.get("updated_date"));
                list.add(row);
            }
            return list;
        });

        // A docket's new delivery status: 1 delivered, 2 short delivered, 8/9 undelivered (other/customer reason).
        router.add("POST", "api/PostDocketDeliveryStatus", request -> {
            JsonObject d = docketOnSheet(db, request);
            if (d == null) {
                return new Router.Reply(404, "No Record Found");
            }
            String code = request.get("strDeliveryStatus");
            String status = "1".equals(code) ? "DEL" : "2".equals(code) ? "PDL"
                    : "8".equals(code) || "9".equals(code) ? "NDL" : null;
            if (status == null) {
                return new Router.Reply(400, "Invalid delivery status");
            }
            d.addProperty("delv_status", status);
            d.addProperty("delv_code", code);
            d.addProperty("received_by", request.get("received_by"));
            d.addProperty("remarks", request.get("strDeliveryRemarks"));
            d.addProperty("delivered_qty", request.get("delivered_qty"));
            stored(d, request, "POD_FILE", request.get("emp_code"));
            return "OK";
        });

        // POD state of a docket, as the POD upload screen checks it.
        router.add("GET", "api/GetDocketStatus/{docket}", request -> {
            JsonObject d = db.first("dockets", x -> eq(x, "docket_no", request.get("docket")));
            if (d == null) {
                return "No Record Found";
            }
            String status = Db.text(d, "delv_status");
            if (!"DEL".equals(status) && !"PDL".equals(status)) {
                return "Non-Delivery";
            }
            return d.has("pod_files") && d.getAsJsonArray("pod_files").size() > 0 ? "POD Found" : "OK";
        });

        // POD images of a docket.
        router.add("POST", "api/uploadPOD/{docket}/{employee}", request -> {
            JsonObject d = db.first("dockets", x -> eq(x, "docket_no", request.get("docket")));
            if (d == null) {
                return new Router.Reply(404, "No Record Found");
            }
            if (stored(d, request, "image", request.get("employee")) == 0) {
                return new Router.Reply(400, "No image");
            }
            return "OK";
        });
    }

    /** Adds the request's files of that part name to the docket's pod_files; how many. */
    private static int stored(JsonObject docket, Request request, String part, String employee) {
        if (!docket.has("pod_files")) {
            docket.add("pod_files", new JsonArray());
        }
        int count = 0;
        for (Request.Upload upload : request.uploads) {
            if (part.equals(upload.field)) {
                JsonObject file = new JsonObject();
                file.addProperty("file", upload.fileName);
                file.addProperty("type", upload.contentType);
                file.addProperty("size", upload.bytes.length);
                file.addProperty("part", part);
                docket.getAsJsonArray("pod_files").add(file);
                count++;
            }
        }
        docket.addProperty("updated_by", employee);
        docket.addProperty("updated_date", LocalDateTime.now().withNano(0).toString());
        return count;
    }

    private static boolean onSheet(JsonObject d, Request request) {
        return eq(d, "branch_code", request.get("branch_code")) && eq(d, "drs_no", request.get("drs_no"))
                && sameDay(Db.text(d, "drs_date"), request.get("drs_date"));
    }

    private static JsonObject docketOnSheet(Db db, Request request) {
        return db.first("dockets", d -> onSheet(d, request) && eq(d, "docket_no", request.get("docket_no"))
                && eq(d, "docket_branch_code", request.get("docket_branch_code"))
                && sameDay(Db.text(d, "dated"), request.get("docket_date")));
    }

    private static boolean eq(JsonObject row, String field, String value) {
        return value != null && value.equals(Db.text(row, field));
    }

    private static BigDecimal number(JsonObject row, String field) {
        JsonElement value = row.get(field);
        return value == null || value.isJsonNull() ? BigDecimal.ZERO : value.getAsBigDecimal();
    }

    private static JsonObject copy(JsonObject from, String... fields) {
        JsonObject row = new JsonObject();
        for (String field : fields) {
            row.add(field, from.get(field));
        }
        return row;
    }

    /** A date sent as dd-MMM-yyyy, yyyy-MM-dd (with or without a time) or yyyyMMdd; null when none of them. */
    private static LocalDate day(String text) {
        if (text != null) {
            for (DateTimeFormatter format : READ) {
                try {
                    return LocalDate.parse(text.split("T")[0], format);
                } catch (DateTimeParseException e) {
                    // try the next form
                }
            }
        }
        return null;
    }

    private static boolean sameDay(String stored, String sent) {
        LocalDate day = day(stored);
        return day != null && day.equals(day(sent));
    }
}
