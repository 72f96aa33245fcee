/*
 * Declares the Retrofit endpoints for the delivery-run-sheet and asset-verification flows. Login
 * and some lookups take a full address built by the caller, run-sheet queries post form fields,
 * and proof-of-delivery and verification uploads send multipart bodies. The run-sheet calls share
 * the branch_code, drs_no and drs_date keys, and the delivery calls add docket_branch_code,
 * docket_no and docket_date to narrow the request to one docket. Each method only builds a Call:
 * nothing is sent until the caller runs execute() or enqueue(), and a Call runs once, so a retry
 * needs clone().
 */
package com.cydarix.ip.apis;

import com.cydarix.ip.model.AssetVerificationModel;
import com.cydarix.ip.model.DatesModel;
import com.cydarix.ip.model.DeliveryDetailsModel;
import com.cydarix.ip.model.DrsDetailsModel;
import com.cydarix.ip.model.UserLoginModel;
import com.cydarix.ip.model.assetDetails;
import com.cydarix.ip.model.assetVerifyDetailsModel;
import com.cydarix.ip.model.recordModel;
import com.cydarix.ip.ptlmodel.openDrsListModel;

import java.util.ArrayList;
import java.util.List;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.Path;
import retrofit2.http.Url;

public interface ApiInterface {
    @GET
    Call<UserLoginModel> getLoginDetails(@Url String url);

    /**
     * The two fields go as an application/x-www-form-urlencoded body, and the reply is converted
     * into a list of open runs.
     */
    @FormUrlEncoded
    @POST("api/GetOpenDRSList")
    Call<List<openDrsListModel>> getOpenDRSList(@Field("branch_code") String branch,
                                                @Field("mobile_no") String mobile_no);

    /**
     * The branch, run number and run date are sent together as form fields; the reply is converted
     * into a list of docket details.
     */
    @FormUrlEncoded
    @POST("api/GetDRSDocketDetail")
    Call<List<DrsDetailsModel>> getOpenDRSDetails(@Field("branch_code") String branch,
                                                  @Field("drs_no") String drsNo,
                                                  @Field("drs_date") String drsDate);


    /**
     * Adds the docket's own branch, number and date to the three run keys, so the request names
     * one docket inside one run.
     */
    @FormUrlEncoded
    @POST("api/GetDRSDocketDetailForDelivery")
    Call<List<DeliveryDetailsModel>> getDrsDetailsForDelivery(@Field("branch_code") String branch,
                                                              @Field("drs_no") String drsNo,
                                                              @Field("drs_date") String drsDate,
                                                              @Field("docket_branch_code") String docketBranch,
                                                              @Field("docket_no") String docketNo,
                                                              @Field("docket_date") String docketDate);


    /**
     * Both path values are substituted into the URL and percent-encoded by default, the Accept
     * header is set per call, and each list element becomes its own part of the body.
     */
    @Multipart
    @POST("api/uploadPOD/{param1}/{param2}")
    Call<ResponseBody> uploadImage(@Path(value = "param1") String param1, @Path(value = "param2") String param2, @Header("Accept") String type,
                                   @Part List<MultipartBody.Part> file);


    @Multipart()
    @POST("api/PostDocketDeliveryStatus")
    Call<ResponseBody> uploadFile(@Part() MultipartBody.Part file,
                                  @Part("branch_code") RequestBody branch_code,
                                  @Part("drs_no") RequestBody drs_no,
                                  @Part("drs_date") RequestBody drs_date,
                                  @Part("docket_branch_code") RequestBody docket_branch_code,

                                  @Part("docket_no") RequestBody docket_no,
                                  @Part("docket_date") RequestBody docket_date,
                                  @Part("received_by") RequestBody received_by,
                                  @Part("strDeliveryStatus") RequestBody strDeliveryStatus,
                                  @Part("strDeliveryRemarks") RequestBody strDeliveryRemarks,

                                  @Part("emp_code") RequestBody emp_code,
                                  @Part("delivered_qty") RequestBody delivered_qty);


    /**
     * Posts to the same endpoint with the same named parts as uploadFile, but each element of the
     * list becomes a separate part, so several files travel in one request.
     */
    @Multipart()
    @POST("api/PostDocketDeliveryStatus")
    Call<ResponseBody> uploadMultipleFiles(@Part() List<MultipartBody.Part> files,
                                           @Part("branch_code") RequestBody branch_code,
                                           @Part("drs_no") RequestBody drs_no,
                                           @Part("drs_date") RequestBody drs_date,
                                           @Part("docket_branch_code") RequestBody docket_branch_code,

                                           @Part("docket_no") RequestBody docket_no,
                                           @Part("docket_date") RequestBody docket_date,
                                           @Part("received_by") RequestBody received_by,
                                           @Part("strDeliveryStatus") RequestBody strDeliveryStatus,
                                           @Part("strDeliveryRemarks") RequestBody strDeliveryRemarks,

                                           @Part("emp_code") RequestBody emp_code,
                                           @Part("delivered_qty") RequestBody delivered_qty);



    // asset verification

    @FormUrlEncoded
    @POST("api/AssetVerificationDates")
    Call<ArrayList<DatesModel>> assetVerifyDates(@Field("emp_code") String emp_code);

    /**
     * The address comes from the caller on each call, as in getLoginDetails.
     */
    @GET
    Call<List<assetDetails>> getAllData(@Url String url);

    /**
     * Text values must be wrapped in RequestBody objects by the caller, the file part carries its
     * own name, and the Accept header is set per call.
     */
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
     * The keys createdDate and createdBy are sent verbatim as form fields, so their mixed case
     * must stay as written.
     */
    @FormUrlEncoded
    @POST("api/AssetDetailByDates")
    Call<ArrayList<assetVerifyDetailsModel>> assetsVerifyDetails(@Field("createdDate") String createdDate,
                                               @Field("createdBy") String createdBy);


    /**
     * The reply is converted into an ArrayList rather than a List, so callers can use it directly
     * where an ArrayList is required.
     */
    @GET
    Call<ArrayList<recordModel>> getAllDatas(@Url String url);
}
