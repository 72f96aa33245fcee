/*
 * Holds the details of one docket parsed from a JSON reply whose "Table" array holds rows, of
 * which only the first is read. fromJson is the only place fields are set, and the getters expose
 * them. It returns null when Table is empty or when any JSON error occurs, so callers must check
 * for null before using the result.
 */
package com.cydarix.ip;

import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

public class DocketDataModel {

    private String date, intransit, originCity, destinationCity,
            docketnum, manifestnum, tripsheetnum, vehicleNo, deliveredTo;

    public static DocketDataModel fromJson(String jsonObject) {
                 DocketDataModel c = new DocketDataModel();
        try {
            JSONObject box=new JSONObject(jsonObject);
            // Only row 0 is read; any further rows are ignored.
            if (box.getJSONArray("Table").length()>0) {
                // getString throws when a key is missing, and the catch then discards the partly
                // filled object.
                c.docketnum = box.getJSONArray("Table").getJSONObject(0).getString("DOCKET_NO");
                c.date = box.getJSONArray("Table").getJSONObject(0).getString("dated");
                c.intransit = box.getJSONArray("Table").getJSONObject(0).getString("Intransit");
                c.originCity = box.getJSONArray("Table").getJSONObject(0).getString("Origin_City");
                c.destinationCity = box.getJSONArray("Table").getJSONObject(0).getString("destination_brn_city");
                c.manifestnum = box.getJSONArray("Table").getJSONObject(0).getString("MANIFEST_NO");
                c.tripsheetnum = box.getJSONArray("Table").getJSONObject(0).getString("TRIPSHEET_NO");
                c.vehicleNo = box.getJSONArray("Table").getJSONObject(0).getString("vehicle_no");
                // Read from the key named "NULL"; if that key is absent, the whole parse returns
                // null.
                c.deliveredTo = box.getJSONArray("Table").getJSONObject(0).getString("NULL");


                return c;
            }else{
                Log.d("DocketDetails","NO DATA");
                return null;
                 }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // Reached only after a JSONException.
        return null;
    }
    public String getDocketnum() {
        return docketnum;
    }

    public String getDate() {
        return date;
    }

    public String getIntransit() {
        return intransit;
    }

    public String getOriginCity() {
        return originCity;
    }

    public String getDestinationCity() {
        return destinationCity;
    }

    public String getVehicleNo() {
        return vehicleNo;
    }

    public String getManifestnum() {
        return manifestnum;
    }

    public String getTripsheetnum() {
        return tripsheetnum;
    }

    public String getDeliveredTo() {
        return deliveredTo;
    }


}
