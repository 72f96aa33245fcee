/*
 * Declares a further set of Retrofit endpoints: a login lookup by caller-built address, a
 * proof-of-delivery upload whose path segments are fixed in the annotation, a multipart form of
 * the UOM lookup and the consignment print-data lookup.
 */
package com.cydarix.ip.apis;

import com.cydarix.ip.model.UserLoginModel;
import com.cydarix.ip.ptlmodel.cnPrintDataModel;
import com.cydarix.ip.ptlmodel.uomDataModel;

import java.util.List;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.Url;

public interface ApiInterfaceTest {
    /**
     * The caller supplies the whole address; a relative one resolves against the base URL.
     */
    @GET
    Call<UserLoginModel> getLoginDetails(@Url String url);

    /**
     * Both path segments are fixed in the annotation, so every call posts to the same address and
     * only the file part varies. That part must carry its own form-data name.
     */
    @Multipart
    @POST("api/uploadPOD/BLRG000011/8101")
    Call<ResponseBody> uploadPod(@Part() MultipartBody.Part file);

    // test
    @Multipart
    @POST("api/GetUOMValues")
    Call<List<uomDataModel>> getUomData(@Header("Accept") String type,
                                        @Part("customer_code") RequestBody customer_code,
                                        @Part("transport_mode") RequestBody transport_mode,
                                        @Part("charge_type") RequestBody charge_type,

                                        @Part("customer_group") RequestBody customer_group,
                                        @Part("BranchCodeName") RequestBody BranchCodeName,
                                        @Part("CityConsnr") RequestBody CityConsnr,
                                        @Part("ConsignorState") RequestBody ConsignorState,

                                        @Part("ConsneeBrn") RequestBody ConsneeBrn,
                                        @Part("CityConsnee") RequestBody CityConsnee,
                                        @Part("ConsigneeState") RequestBody ConsigneeState);

    /**
     * The address comes from the caller, and the reply is converted into a list of print rows.
     */
    @GET
    Call<List<cnPrintDataModel>> getCnPrintData(@Url String url);

}
