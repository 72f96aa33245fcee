/*
 * Declares the Retrofit endpoints for part-truckload consignment work: consignment entry upload;
 * unit-of-measure, pay-mode and freight-total lookups; label scanning at pickup and at branch in
 * and out; branch and vehicle load-sheet lists; and the same asset-verification calls. @GET
 * lookups take a full address built by the caller. Posts send form fields, except the one
 * multipart asset upload. The UOM, pay-mode and total-value posts share the customer, transport
 * mode, charge type, branch, city and state keys, and charge_uom and charge_sub_uom appear both in
 * the total-value post and in the entry upload. Each method only builds a Call that the caller
 * must execute or enqueue once.
 */
package com.cydarix.ip.apis;

import com.cydarix.ip.model.AssetVerificationModel;
import com.cydarix.ip.model.DatesModel;
import com.cydarix.ip.model.allAssetDetailsModel;
import com.cydarix.ip.model.assetDetails;
import com.cydarix.ip.model.assetVerifyDetailsModel;
import com.cydarix.ip.model.branchListModel;
import com.cydarix.ip.model.cityEmplNameModel;
import com.cydarix.ip.model.entryUploadModel;
import com.cydarix.ip.model.recordModel;
import com.cydarix.ip.model.vehicleListModel;
import com.cydarix.ip.ptlmodel.checkValidDocketModel;
import com.cydarix.ip.ptlmodel.cnPrintDataModel;
import com.cydarix.ip.ptlmodel.detinationDetailsModel;
import com.cydarix.ip.ptlmodel.getBranchScanLabels;
import com.cydarix.ip.ptlmodel.getCalculatedAmount;
import com.cydarix.ip.ptlmodel.getCustomerListModel;
import com.cydarix.ip.ptlmodel.getPayModeModel;
import com.cydarix.ip.ptlmodel.packingListModel;
import com.cydarix.ip.ptlmodel.pickupDetailsModel;
import com.cydarix.ip.ptlmodel.ptlScanLabelModel;
import com.cydarix.ip.ptlmodel.uomDataModel;

import java.util.ArrayList;
import java.util.List;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.Url;

public interface ApiInterfacePTL {
    /**
     * The caller builds the whole address; the reply is converted into a single object, not a
     * list.
     */
    @GET
    Call<pickupDetailsModel> getPickupDetails(@Url String url);

    /**
     * The address comes from the caller each time, and the reply is converted into a list of print
     * rows.
     */
    @GET
    Call<List<cnPrintDataModel>> getCnPrintData(@Url String url);

    /**
     * The address comes from the caller, and the reply uses the same list type that entryUpload
     * returns.
     */
    @GET
    Call<List<entryUploadModel>> getCnDetails(@Url String url);

    /**
     * Every value, including quantity, weights and freight amount, is declared as a String, so the
     * caller formats numbers and dates before the call. All fields go in one form-encoded body,
     * and the Accept header is set per call.
     */
    @FormUrlEncoded
    @POST("api/CNEntryUpload")
    Call<List<entryUploadModel>> entryUpload(@Header("Accept") String type,
                                             @Field("branch_code") String branch_code,
                                             @Field("docket_no") String docket_no,
                                             @Field("docket_date") String docket_date,
                                             @Field("customer_code") String customer_code,

                                             @Field("consignor_code") String consignor_code,
                                             @Field("consignor_name") String consignor_name,
                                             @Field("consignor_address") String consignor_address,
                                             @Field("consignor_city") String consignor_city,

                                             @Field("consignee_city") String consignee_city,
                                             @Field("consignee_state") String consignee_state,
                                             @Field("quantity") String quantity,
                                             @Field("act_weight") String act_weight,
                                             @Field("vol_weight") String vol_weight,

                                             @Field("pack_type") String pack_type,
                                             @Field("pay_mode") String pay_mode,
                                             @Field("freight_amount") String freight_amount,
                                             @Field("created_by") String created_by,
                                             @Field("created_date") String created_date,
                                             @Field("charge_uom") String charge_uom,
                                             @Field("charge_sub_uom") String charge_sub_uom



    );

    // asset verification
    @GET
    Call<List<assetDetails>> getAllData(@Url String url);



    /**
     * The address comes from the caller, and the reply is converted into a list of full asset
     * records rather than the assetDetails type used by getAllData.
     */
    @GET
    Call<List<allAssetDetailsModel>> getAllAssetData(@Url String url);

    /**
     * Sends only the employee code as a form field; the reply is converted into an ArrayList of
     * dates.
     */
    @FormUrlEncoded
    @POST("api/AssetVerificationDates")
    Call<ArrayList<DatesModel>> assetVerifyDates(@Field("emp_code") String emp_code);


    @Multipart
    @POST("api/AssetVerificationDetail")
    Call<List<AssetVerificationModel>> assetVerifying(@Header("Accept") String type,
                                                      @Part() MultipartBody.Part file,
                                                      @Part("asset_id") RequestBody asset_id,
                                                      @Part("old_allocation_Type") RequestBody old_allocation_Type,
                                                      @Part("new_allocation_Type") RequestBody new_allocation_Type,

                                                      @Part("old_user_Name") RequestBody old_user_Name,
                                                      @Part("old_allocation_date") RequestBody old_allocation_date,

                                                      @Part("new_user_Name") RequestBody new_user_Name,
                                                      @Part("new_allocation_date") RequestBody new_allocation_date,

                                                      @Part("created_by") RequestBody created_by);

    /**
     * The keys createdDate and createdBy are sent verbatim, so their mixed case must stay as
     * written.
     */
    @FormUrlEncoded
    @POST("api/AssetDetailByDates")
    Call<ArrayList<assetVerifyDetailsModel>> assetsVerifyDetails(@Field("createdDate") String createdDate,
                                                                 @Field("createdBy") String createdBy);


    /**
     * The address comes from the caller, and the reply is converted into an ArrayList so callers
     * can use it where that type is required.
     */
    @GET
    Call<ArrayList<recordModel>> getAllDatas(@Url String url);


    /**
     * Form keys are sent exactly as written, mixing snake_case and mixed-case names, so changing
     * the case of any annotation string changes the field the server receives. The Accept header
     * is set per call.
     */
    @FormUrlEncoded
    @POST("api/GetUOMValues")
    Call<List<uomDataModel>> getUomData(@Header("Accept") String type,
                                        @Field("customer_code") String customer_code,
                                        @Field("transport_mode") String transport_mode,
                                        @Field("charge_type") String charge_type,

                                        @Field("customer_group") String customer_group,
                                        @Field("BranchCodeName") String BranchCodeName,
                                        @Field("CityConsnr") String CityConsnr,
                                        @Field("ConsignorState") String ConsignorState,

                                        @Field("ConsneeBrn") String ConsneeBrn,
                                        @Field("CityConsnee") String CityConsnee,
                                        @Field("ConsigneeState") String ConsigneeState);


    /**
     * The docket is identified by docket_no and docket_date with branch_code, while
     * branch_code_present is sent as a separate field alongside the scanned docket_label and the
     * updating user.
     */
    @FormUrlEncoded
    @POST("api/PostScannedLabelsPickup")
    Call<List<ptlScanLabelModel>> getScanDataPost(@Field("branch_code") String branch_code,
                                                  @Field("docket_no") String docket_no,
                                                  @Field("docket_date") String docket_date,
                                                  @Field("docket_label") String docket_label,

                                                  @Field("branch_code_present") String branch_code_present,
                                                  @Field("updated_by") String updated_by);


    /**
     * The address comes from the caller, and the reply is converted into a list.
     */
    @GET
    Call<List<cityEmplNameModel>> getEMPLCityData(@Url String url);

    /**
     * The address comes from the caller, and the reply is converted into a single object.
     */
    @GET
    Call<getCustomerListModel> getCustomerDetails(@Url String url);

    /**
     * Like getCustomerDetails, this takes a caller-built address and returns one object rather
     * than a list.
     */
    @GET
    Call<detinationDetailsModel> getDestinationDetails(@Url String url);

    /**
     * The address comes from the caller, and the reply is converted into a single object.
     */
    @GET
    Call<packingListModel> getPackingLists(@Url String url);


    /**
     * Takes the UOM lookup keys, minus customer_group, plus PayMode, DocketDate, charge_uom and an
     * upper-case CUSTOMER_GROUP key. The keys are sent verbatim, so their differing case must be
     * kept.
     */
    @FormUrlEncoded
    @POST("api/GetPayModesValues")
    Call<List<getPayModeModel>> getPayModesValues(@Field("PayMode") String PayMode,
                                                  @Field("DocketDate") String DocketDate,
                                                  @Field("CUSTOMER_GROUP") String CUSTOMER_GROUP,
                                                  @Field("customer_code") String customer_code,

                                                  @Field("transport_mode") String transport_mode,
                                                  @Field("charge_type") String charge_type,
                                                  @Field("BranchCodeName") String BranchCodeName,
                                                  @Field("CityConsnr") String CityConsnr,

                                                  @Field("ConsneeBrn") String ConsneeBrn,
                                                  @Field("CityConsnee") String CityConsnee,
                                                  @Field("ConsigneeState") String ConsigneeState,
                                                  @Field("charge_uom") String charge_uom,
                                                  @Field("ConsignorState") String ConsignorState

    );


    /**
     * Extends the shared pricing keys with DeliveryBranch, charge_sub_uom and the Quantity, VolWt
     * and ActWt measures, all sent as strings, so the caller formats the numbers before the call.
     */
    @FormUrlEncoded
    @POST("api/GetCalculatedTotalValues")
    Call<List<getCalculatedAmount>> getCalculatedTotalValues(@Field("DocketDate") String DocketDate,
                                                             @Field("customer_code") String customer_code,
                                                             @Field("transport_mode") String transport_mode,
                                                             @Field("charge_type") String charge_type,

                                                             @Field("BranchCodeName") String BranchCodeName,
                                                             @Field("CityConsnr") String CityConsnr,
                                                             @Field("ConsignorState") String ConsignorState,
                                                             @Field("ConsneeBrn") String ConsneeBrn,

                                                             @Field("CityConsnee") String CityConsnee,
                                                             @Field("ConsigneeState") String ConsigneeState,
                                                             @Field("DeliveryBranch") String DeliveryBranch,
                                                             @Field("charge_uom") String charge_uom,

                                                             @Field("charge_sub_uom") String charge_sub_uom,
                                                             @Field("Quantity") String Quantity,
                                                             @Field("VolWt") String VolWt,
                                                             @Field("ActWt") String ActWt


    );


    /**
     * Sends the branch, the scanned label and the updating user, and the reply uses the same
     * ptlScanLabelModel list type as the pickup scan.
     */
    @FormUrlEncoded
    @POST("api/PostScannedLabelsBranchIn")
    Call<List<ptlScanLabelModel>> branchScanIn(@Field("branch_code") String branch_code,
                                               @Field("docket_label") String docket_label,
                                               @Field("updated_by") String updated_by);

    /**
     * Unlike branchScanIn, this sends branch_code_present instead of branch_code and adds
     * vehicle_no.
     */
    @FormUrlEncoded
    @POST("api/PostScannedLabelsBranchOut")
    Call<List<ptlScanLabelModel>> branchScanOut(@Field("docket_label") String docket_label,
                                               @Field("branch_code_present") String branch_code_present,
                                               @Field("vehicle_no") String vehicle_no,
                                               @Field("updated_by") String updated_by);

    /**
     * The address comes from the caller, and the reply is converted into a list of scanned labels.
     */
    @GET
    Call<List<getBranchScanLabels>> getBranchScanLabels(@Url String url);

    /**
     * The address comes from the caller, and the reply is converted into a list of branches.
     */
    @GET
    Call<List<branchListModel>> getBranchList(@Url String url);

    /**
     * Sends only the branch code as a form field, and the reply is converted into a list of
     * vehicles.
     */
    @FormUrlEncoded // vehicle load sheet no api
    @POST("api/PostVehcleLoadSheet")
    Call<List<vehicleListModel>> postVehicleLoadSheet(@Field("branch_code") String branch_code);

    // checkValid Url

    @GET
    Call<List<checkValidDocketModel>> checkValidDockets(@Url String url);

}
