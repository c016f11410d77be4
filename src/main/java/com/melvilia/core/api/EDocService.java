/*
 * Declares nine Retrofit calls to edocmobileservices.asmx, each posting its request object as the
 * body with the same Content-Type and Accept-Charset headers and returning a Call for the matching
 * response type. Seven of the nine use the identical ?wsdl URL, so on the wire only their bodies
 * tell those operations apart. Paths are relative and resolve against the base URL of the Retrofit
 * instance that creates this service, and how each request object becomes XML is up to that
 * instance's converter.
 */
package com.melvilia.core.api;

import com.melvilia.core.webservice.request.edoc.EDocGetMessageRequest;
import com.melvilia.core.webservice.request.edoc.EDocInboxInfoRequest;
import com.melvilia.core.webservice.request.edoc.EDocLoginRequest;
import com.melvilia.core.webservice.request.edoc.EDocMessageDeleteRequest;
import com.melvilia.core.webservice.request.edoc.EDocMessageHeadersRequest;
import com.melvilia.core.webservice.request.edoc.EDocPostMessageRequest;
import com.melvilia.core.webservice.request.edoc.EDocPostMessageWithImageRequest;
import com.melvilia.core.webservice.request.edoc.EDocSetRatingRequest;
import com.melvilia.core.webservice.request.edoc.EDocSetSavedVisitRequest;
import com.melvilia.core.webservice.response.edoc.EDocDeleteMessageServiceResponse;
import com.melvilia.core.webservice.response.edoc.EDocGetMessageServiceResponse;
import com.melvilia.core.webservice.response.edoc.EDocInboxInfoServiceResponse;
import com.melvilia.core.webservice.response.edoc.EDocLoginServiceResponse;
import com.melvilia.core.webservice.response.edoc.EDocMessageHeadersServiceResponse;
import com.melvilia.core.webservice.response.edoc.EDocPostMessageServiceResponse;
import com.melvilia.core.webservice.response.edoc.EDocPostMessageWithImagesServiceResponse;
import com.melvilia.core.webservice.response.edoc.EDocSetRatingServiceResponse;
import com.melvilia.core.webservice.response.edoc.EDocSetSavedVisitServiceResponse;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.Headers;
import retrofit2.http.POST;

public interface EDocService {

    /**
     * A Retrofit Call does nothing until execute() or enqueue() runs it, and each Call instance
     * runs only once; clone() gives a fresh one for a retry.
     */
    @POST("edocmobileservices.asmx?wsdl")
    @Headers({"Content-Type: text/xml", "Accept-Charset: utf-8"})
    Call<EDocInboxInfoServiceResponse> getInboxInfo(@Body EDocInboxInfoRequest request);

    @POST("edocmobileservices.asmx?wsdl")
    @Headers({"Content-Type: text/xml", "Accept-Charset: utf-8"})
    Call<EDocLoginServiceResponse> login(@Body EDocLoginRequest request);

    /**
     * Names the PostMessage operation in the query string instead of the ?wsdl form most sibling
     * methods use.
     */
    @POST("edocmobileservices.asmx?op=PostMessage")
    @Headers({"Content-Type: text/xml", "Accept-Charset: utf-8"})
    Call<EDocPostMessageServiceResponse> postMessage(@Body EDocPostMessageRequest request);

    @POST("edocmobileservices.asmx?wsdl")
    @Headers({"Content-Type: text/xml", "Accept-Charset: utf-8"})
    Call<EDocSetSavedVisitServiceResponse> setSavedVisit(@Body EDocSetSavedVisitRequest request);

    @POST("edocmobileservices.asmx?op=PostMessageWithFiles")
    @Headers({"Content-Type: text/xml", "Accept-Charset: utf-8"})
    Call<EDocPostMessageWithImagesServiceResponse> postMessageWithImages(@Body EDocPostMessageWithImageRequest request);

    @POST("edocmobileservices.asmx?wsdl")
    @Headers({"Content-Type: text/xml", "Accept-Charset: utf-8"})
    Call<EDocMessageHeadersServiceResponse> getMessageHeaders(@Body EDocMessageHeadersRequest request);

    @POST("edocmobileservices.asmx?wsdl")
    @Headers({"Content-Type: text/xml", "Accept-Charset: utf-8"})
    Call<EDocSetRatingServiceResponse>setRating(@Body EDocSetRatingRequest request);

    @POST("edocmobileservices.asmx?wsdl")
    @Headers({"Content-Type: text/xml", "Accept-Charset: utf-8"})
    Call<EDocDeleteMessageServiceResponse> deleteMessage(@Body EDocMessageDeleteRequest request);

    @POST("edocmobileservices.asmx?wsdl")
    @Headers({"Content-Type: text/xml", "Accept-Charset: utf-8"})
    Call<EDocGetMessageServiceResponse> getMessage(@Body EDocGetMessageRequest request);
}
