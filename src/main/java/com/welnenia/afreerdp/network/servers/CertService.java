/*
 * Retrofit interface: getCert posts an EnrollRequest as the body to the certificate enroll path
 * and yields a Cert.
 */
package com.welnenia.afreerdp.network.servers;

import com.welnenia.afreerdp.ikey.Cert;
import com.welnenia.afreerdp.ikey.EnrollRequest;

import retrofit.Call;
import retrofit.http.Body;
import retrofit.http.POST;

public interface CertService {
    @POST("/openapi/cms/cert/enroll")
    Call<Cert> getCert(@Body EnrollRequest enrollRequest);
}
