/*
 * Declares the Retrofit endpoints that FileTransferApi turns into calls: multipart uploads whose
 * text fields come from a part map, and GET requests whose @Url value overrides the base URL.
 */
package com.telvetia.mt.net.http;

import com.telvetia.mt.dto.FileListResult;

import java.util.List;
import java.util.Map;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import retrofit2.Call;

import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.PartMap;
import retrofit2.http.Query;
import retrofit2.http.Streaming;
import retrofit2.http.Url;

public interface FileService {
    @POST("/api/uploadFiles")
    @Multipart
    Call<FileListResult> uploadFilesPart(@PartMap Map<String, RequestBody> data, @Part List<MultipartBody.Part> file);

    @POST("/api/uploadFile")
    @Multipart
    Call<FileListResult> uploadSingleFile(@PartMap Map<String, RequestBody> data, @Part MultipartBody.Part file);

    /**
     * Each entry of options becomes its own repeated "with" query parameter, so THUMB and MMS give
     * with=THUMB&with=MMS.
     */
    @POST("/api/uploadImage")
    @Multipart
    Call<FileListResult> uploadImageWithOptions(@PartMap Map<String, RequestBody> data, @Query("with") List<String> options, @Part MultipartBody.Part file);


    @POST("/api/uploadImage")
    @Multipart
    Call<FileListResult> uploadImage(@PartMap Map<String, RequestBody> data, @Part MultipartBody.Part file);

    @Streaming
    @GET
    Call<ResponseBody> downloadFile(@Url String url);


    @GET
    Call<ResponseBody> getFile(@Url String url);


    /**
     * Same as getFile, but tsHeader is sent as the "ts-header" request header.
     */
    @GET
    Call<ResponseBody> getWithHeader(@Url String url, @Header("ts-header") String tsHeader);


}
