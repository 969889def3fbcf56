/*
 * Builds, once per application, three Feign clients on one base URL: a JSON client, a client
 * returning raw text or bytes, and a multipart upload client. All three share the error decoder
 * and AuthRequestInterceptor, use a 10-second connect timeout and a 60-second read timeout, and
 * follow redirects. The error decoder turns failed responses into TigerFileClientError types,
 * decoding a JSON body into the chosen type when it can, and on a 401 it broadcasts the
 * token-expired message that UserCache answers. The setters replace the clients that the
 * interfaces' connect methods return.
 */
package edu.princeton.cs.lift.intellij.tigerfile.restclient;

import com.google.gson.GsonBuilder;
import com.intellij.openapi.application.ApplicationManager;
import com.intellij.openapi.diagnostic.Logger;

import edu.princeton.cs.lift.intellij.tigerfile.data.UserCache;
import edu.princeton.cs.lift.intellij.tigerfile.service.TokenExpiredNotifier;

import feign.Feign;
import feign.Request;
import feign.Response;
import feign.codec.Decoder;
import feign.codec.Encoder;
import feign.codec.ErrorDecoder;
import feign.form.FormEncoder;
import feign.gson.GsonDecoder;
import feign.gson.GsonEncoder;

import java.io.IOException;
import java.lang.reflect.Type;
import java.util.concurrent.TimeUnit;

public class TigerFileClientFactory {

    private static final Logger LOG = Logger.getInstance(TigerFileClientFactory.class);

    private static volatile TigerFileClientFactory INSTANCE;

    /**
     * Autoboxed from the cached Integer 0, so this is the same object as the LOCK in UserCache.
     */
    private static Integer LOCK = 0;

    private TigerFileClientFactory() {
    }

    public static TigerFileClientFactory getInstance() {
        if (INSTANCE == null) {
            synchronized (LOCK) {
                if (INSTANCE == null) {
                    INSTANCE = new TigerFileClientFactory();
                }
            }
        }

        return INSTANCE;
    }

    private Decoder decoder = new GsonDecoder();
    /**
     * Dates in JSON request bodies are written with milliseconds and a numeric zone offset.
     */
    private Encoder encoder = new GsonEncoder(
            new GsonBuilder().setDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSZ").create());

    /**
     * Read once, when the singleton is created, so later changes to the system property do not
     * reach the clients.
     */
    private String TIGERFILE_API_URL = System.getProperty("tigerfile.api.url", "https://submissions.example/api");

    /**
     * Field initializers run in source order, so the decoder, the URL and this field must stay
     * above the client fields that use them; otherwise the builders would receive null.
     */
    private TigerFileErrorDecoder errorDecoder = new TigerFileErrorDecoder(decoder);

    /**
     *  TigerFile generic client.
     */
    private TigerFileGenericClient tigerFileGenericClient = Feign.builder()
            .encoder(encoder)
            .decoder(decoder)
            .errorDecoder(errorDecoder)
            .logger(new feign.Logger.ErrorLogger())
            .logLevel(feign.Logger.Level.NONE)
            .requestInterceptor(new AuthRequestInterceptor())
            .options(new Request.Options(10, TimeUnit.SECONDS, 60, TimeUnit.SECONDS, true))
            .target(TigerFileGenericClient.class, TIGERFILE_API_URL);

    /**
     * TigerFile Download client used to download text or binary files, such as submission file or assignment files.
     */
    private TigerFileDownloadClient tigerFileDownloadClient = Feign.builder()
            .errorDecoder(errorDecoder)
            .logger(new feign.Logger.ErrorLogger())
            .logLevel(feign.Logger.Level.NONE)
            .requestInterceptor(new AuthRequestInterceptor())
            .options(new Request.Options(10, TimeUnit.SECONDS, 60, TimeUnit.SECONDS, true))
            .target(TigerFileDownloadClient.class, TIGERFILE_API_URL);

    /**
     * TigerFile Upload client
     */

    private TigerFileUploadClient tigerFileUploadClient = Feign.builder()
            .encoder(new FormEncoder())
            .decoder(decoder)
            .errorDecoder(errorDecoder)
            .logger(new feign.Logger.ErrorLogger())
            .logLevel(feign.Logger.Level.NONE)
            .requestInterceptor(new AuthRequestInterceptor())
            .options(new Request.Options(10, TimeUnit.SECONDS, 60, TimeUnit.SECONDS, true))
            .target(TigerFileUploadClient.class, TIGERFILE_API_URL);

    public TigerFileGenericClient getTigerFileGenericClient() {
        return this.tigerFileGenericClient;
    }

    public TigerFileDownloadClient getTigerFileDownloadClient() {
        return this.tigerFileDownloadClient;
    }

    public TigerFileUploadClient getTigerFileUploadClient() {
        return tigerFileUploadClient;
    }

    public class TigerFileErrorDecoder implements ErrorDecoder {

        final Decoder decoder;
        /**
         * Feign's standard decoder, used when the body cannot be read or decoded.
         */
        final ErrorDecoder defaultDecoder = new ErrorDecoder.Default();

        TigerFileErrorDecoder(Decoder decoder) {
            this.decoder = decoder;
        }

        /**
         * Chooses the exception type from the status, then tries to decode the body into that
         * type. For example, a 503 with no body gives TigerFileClientError5xx carrying the status
         * reason, and a 404 with a JSON body gives a TigerFileClientError4xx decoded from that
         * body.
         */
        @Override
        public Exception decode(String methodKey, Response response) {

            try {
                LOG.info("TigerFile API Error, response = " + response);
                int httpStatus = response.status();

                String reason = response.reason();

                Response.Body responseBody = response.body();

                Type errorType;

                if (httpStatus >= 500) {

                    errorType = TigerFileClientError5xx.class;
                    if (responseBody == null) {
                        return new TigerFileClientError5xx(reason);
                    }

                } else if (httpStatus >= 400) {

                    // The broadcast runs UserCache's warning check on this thread first; the call
                    // after it then marks the expiry as handled so later checks stay quiet.
                    if (httpStatus == 401) {
                        notifyTokenExpired();
                        UserCache.getInstance().checkSetSystemAwareSessionExpired();
                    }

                    errorType = TigerFileClientError4xx.class;

                } else {
                    // Any status under 400 that reaches the decoder takes the base error type.
                    errorType = TigerFileClientError.class;
                }

                // The status is rewritten to 200 on a copy so GsonDecoder will decode the error body
                // instead of rejecting it; the response itself keeps its status for the fallback.
                Response decodable = response.toBuilder().status(200).body(response.body()).build();
                Exception decoded = (Exception) decoder.decode(decodable, errorType);
                // An empty body decodes to null, so the status reason is used, as for a 5xx without
                // a body.
                if (decoded == null) {
                    return (httpStatus >= 500) ? new TigerFileClientError5xx(reason)
                            : (httpStatus >= 400) ? new TigerFileClientError4xx(reason) : new TigerFileClientError(reason);
                }
                return decoded;

            } catch (IOException | RuntimeException fallbackToDefault) {
                // A body that cannot be read or is not JSON falls back to Feign's standard
                // FeignException.
                return defaultDecoder.decode(methodKey, response);
            }
        }
    }

    /**
     * syncPublisher calls each subscriber on the calling thread before returning, so the warning
     * dialog can appear while the failed request is still being handled.
     */
    public void notifyTokenExpired() {
        TokenExpiredNotifier publisher = ApplicationManager.getApplication().getMessageBus()
                .syncPublisher(TokenExpiredNotifier.TOKEN_EXPIRED);
        publisher.beforeAction();
        publisher.afterAction();
    }

    public void setTigerFileGenericClient(TigerFileGenericClient tigerFileGenericClient) {
        this.tigerFileGenericClient = tigerFileGenericClient;
    }

    public void setTigerFileDownloadClient(TigerFileDownloadClient tigerFileDownloadClient) {
        this.tigerFileDownloadClient = tigerFileDownloadClient;
    }

    public void setTigerFileUploadClient(TigerFileUploadClient tigerFileUploadClient) {
        this.tigerFileUploadClient = tigerFileUploadClient;
    }

    public TigerFileErrorDecoder getErrorDecoder() {
        return errorDecoder;
    }
}
