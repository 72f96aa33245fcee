/*
 * Part of the replacement API server (see StubServer): PTL consignment booking. Consignment numbers (CN) issued to
 * branches and the bookings made on them (table ptl_cns, one record per CN: "unused" until booked, then "booked"
 * with what was posted), customers per branch and their pickup points, destination cities, packing types, the
 * UOM, sub-UOM and pay modes of each customer, and the freight rates that the calculation uses.
 */
package com.cydarix.stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.List;
import java.util.Locale;
import java.util.function.Predicate;

public class PickupApi {

    private static final String[] POSTED = {"branch_code", "docket_no", "docket_date", "customer_code",
            "consignor_code", "consignor_name", "consignor_address", "consignor_city", "consignee_city",
            "consignee_state", "quantity", "act_weight", "vol_weight", "pack_type", "pay_mode", "freight_amount",
            "created_by", "created_date", "charge_uom", "charge_sub_uom"};

    public void register(Router router, Db db) {
        router.add("GET", "api/GetValidCN/{branch}/{cn}",
                request -> messages(cnState(db, request.get("branch"), request.get("cn"))));

        // The branch's customers; none: one row that carries the error text.
        router.add("GET", "api/GetCustomerList/{branch}", request -> {
            JsonArray table = new JsonArray();
            for (JsonObject row : db.find("ptl_customers", c -> same(c, "branch_code", request.get("branch")))) {
                table.add(row.deepCopy());
            }
            if (table.size() == 0) {
                JsonObject error = new JsonObject();
                error.addProperty("Error", "This Branch have No Active Customer..!");
                table.add(error);
            }
            return tableOf(table);
        });

        router.add("GET", "api/GetCustomerPickup/{branch}/{customer}", request -> tableOf(rows(db, "ptl_pickups",
                c -> same(c, "branch_code", request.get("branch"))
                        && same(c, "customer_code", request.get("customer")))));

        router.add("GET", "api/GetCityList", request -> tableOf(rows(db, "ptl_cities", c -> true)));

        router.add("GET", "api/GetPackingList", request -> tableOf(rows(db, "ptl_packing", c -> true)));

        router.add("POST", "api/GetUOMValues", request -> pick(db.find("ptl_uom",
                u -> same(u, "customer_code", request.get("customer_code"))), "charge_uom"));

        router.add("POST", "api/GetSubUOMValues", request -> pick(db.find("ptl_sub_uom",
                u -> same(u, "customer_code", request.get("customer_code"))
                        && same(u, "charge_uom", request.get("charge_uom"))), "charge_sub_uom"));

        router.add("POST", "api/GetPayModesValues", request -> pick(db.find("ptl_pay_modes",
                p -> same(p, "customer_code", request.get("customer_code"))), "PM_VALUE"));

        router.add("POST", "api/GetCalculatedTotalValues", request -> freight(db, request));

        // Books an unused CN of the branch: the record keeps what was posted; otherwise the CN check's message.
        router.add("POST", "api/CNEntryUpload", request -> {
            String state = cnState(db, request.get("branch_code"), request.get("docket_no"));
            if (!state.equals("OK")) {
                return messages(state);
            }
            JsonObject cn = db.first("ptl_cns", c -> request.get("docket_no").equals(Db.text(c, "cn_no")));
            for (String field : POSTED) {
                if (request.get(field) != null) {
                    cn.addProperty(field, request.get(field));
                }
            }
            JsonObject customer = db.first("ptl_customers", c -> same(c, "branch_code", request.get("branch_code"))
                    && same(c, "customer_code", request.get("customer_code")));
            cn.addProperty("status", "booked");
            cn.addProperty("origin", request.get("consignor_city"));
            cn.addProperty("destination", request.get("consignee_city"));
            cn.addProperty("quantity", Integer.parseInt(request.get("quantity").trim()));
            cn.addProperty("customer_name", customer == null ? null : Db.text(customer, "customer_name"));
            return messages("Saved");
        });
    }

    /** "OK" for a CN issued to the branch and not booked yet; otherwise why it can't be booked. */
    private static String cnState(Db db, String branch, String cnNo) {
        JsonObject cn = db.first("ptl_cns", c -> cnNo != null && cnNo.equals(Db.text(c, "cn_no")));
        if (cn == null) {
            return "CNote Number Not Found";
        }
        if ("booked".equals(Db.text(cn, "status"))) {
            return "CNote Already Used";
        }
        return Db.text(cn, "branch_code").equals(branch) ? "OK" : "CNote Not Issued To This Branch";
    }

    /**
     * One line per charge head of the customer's rate for the lane, mode, type, UOM and sub-UOM: the rate times the
     * units of its basis (chargeable weight = the larger of actual and volume weight, actual weight, quantity, or
     * one for a flat charge), at least the minimum.
     */
    private static JsonArray freight(Db db, Request request) {
        double actual = number(request.get("ActWt"));
        double volume = number(request.get("VolWt"));
        double quantity = number(request.get("Quantity"));
        JsonArray lines = new JsonArray();
        for (JsonObject rate : db.find("ptl_rates", r -> same(r, "customer_code", request.get("customer_code"))
                && same(r, "transport_mode", request.get("transport_mode"))
                && same(r, "charge_type", request.get("charge_type"))
                && same(r, "from_city", request.get("CityConsnr")) && same(r, "to_city", request.get("CityConsnee"))
                && same(r, "charge_uom", request.get("charge_uom"))
                && same(r, "charge_sub_uom", request.get("charge_sub_uom")))) {
            String basis = Db.text(rate, "basis");
            double units = basis.equals("CHARGED_WT") ? Math.max(actual, volume) : basis.equals("ACTUAL_WT") ? actual
                    : basis.equals("QTY") ? quantity : 1;
            double total = Math.max(rate.get("Rate").getAsDouble() * units, rate.get("MinRate").getAsDouble());
            JsonObject line = new JsonObject();
            line.addProperty("ChargeHead", Db.text(rate, "ChargeHead"));
            line.addProperty("Rate", Db.text(rate, "Rate"));
            line.addProperty("MinRate", Db.text(rate, "MinRate"));
            line.addProperty("UOM", Db.text(rate, "charge_uom"));
            line.addProperty("Total", String.format(Locale.ENGLISH, "%,.2f", total));
            lines.add(line);
        }
        return lines;
    }

    private static boolean same(JsonObject row, String field, String value) {
        return value != null && value.equals(Db.text(row, field));
    }

    private static double number(String text) {
        return text == null || text.trim().isEmpty() ? 0 : Double.parseDouble(text.trim());
    }

    private static JsonArray messages(String message) {
        JsonObject row = new JsonObject();
        row.addProperty("Message", message);
        JsonArray list = new JsonArray();
        list.add(row);
        return list;
    }

    private static JsonArray rows(Db db, String table, Predicate<JsonObject> where) {
        JsonArray list = new JsonArray();
        db.find(table, where).forEach(row -> list.add(row.deepCopy()));
        return list;
    }

    private static JsonObject tableOf(JsonArray rows) {
        JsonObject reply = new JsonObject();
        reply.add("Table", rows);
        return reply;
    }

    /** One field of each row, as [{field: value}], in the rows' order. */
    private static JsonArray pick(List<JsonObject> rows, String field) {
        JsonArray list = new JsonArray();
        for (JsonObject row : rows) {
            JsonObject item = new JsonObject();
            item.addProperty(field, Db.text(row, field));
            list.add(item);
        }
        return list;
    }
}
