/*
 * Gives subclasses a ready Retrofit client. createService builds an OkHttpClient with 30-second
 * connect, read and write timeouts, and can limit its TLS trust to a certificate the subclass
 * supplies. It then binds Retrofit to the subclass's base URL with Gson conversion and RxJava2
 * call adapters. Each call builds a new client and asks baseURL() and httpsCertificate() again, so
 * a changed base URL applies to the next service created.
 */
package com.mivolin.core.network;

import java.io.InputStream;
import java.security.KeyStore;
import java.security.cert.Certificate;
import java.security.cert.CertificateFactory;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

import okhttp3.OkHttpClient;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * 网络请求基类：子类提供服务器地址和https证书
 */
public abstract class BaseHttpManager {

    private static final int TIMEOUT_SECONDS = 30;

    /**
     * Base URL of every service; it must end with "/".
     */
    protected abstract String baseURL();

    /**
     * The server's X.509 certificate to trust, or null to use the system's trust store. The stream
     * is closed here.
     */
    protected abstract InputStream httpsCertificate();

    /**
     * Builds the Retrofit service on the current baseURL(): JSON through Gson, calls returned as
     * RxJava2 Observables.
     */
    public <T> T createService(Class<T> service) {
        OkHttpClient.Builder builder = new OkHttpClient.Builder()
                .connectTimeout(TIMEOUT_SECONDS, TimeUnit.SECONDS)
                .readTimeout(TIMEOUT_SECONDS, TimeUnit.SECONDS)
                .writeTimeout(TIMEOUT_SECONDS, TimeUnit.SECONDS);
        // A fresh stream is needed on every call, because trustCertificate closes the one it gets.
        trustCertificate(builder, httpsCertificate());

        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(baseURL())
                .client(builder.build())
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .build();
        return retrofit.create(service);
    }

    private static void trustCertificate(OkHttpClient.Builder builder, InputStream certificate) {
        if (certificate == null) {
            return;
        }
        try (InputStream in = certificate) {
            Certificate cert = CertificateFactory.getInstance("X.509").generateCertificate(in);
            KeyStore keyStore = KeyStore.getInstance(KeyStore.getDefaultType());
            // load(null, null) initialises an empty store; entries can't be added before it.
            keyStore.load(null, null);
            keyStore.setCertificateEntry("server", cert);

            // The factory is built over a store that holds only this certificate, so only server
            // chains leading to it are accepted.
            TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            tmf.init(keyStore);
            // The first manager is cast to X509TrustManager, the type OkHttp's sslSocketFactory
            // needs next to the socket factory.
            X509TrustManager trustManager = (X509TrustManager) tmf.getTrustManagers()[0];
            SSLContext sslContext = SSLContext.getInstance("TLS");
            sslContext.init(null, new X509TrustManager[]{trustManager}, null);
            builder.sslSocketFactory(sslContext.getSocketFactory(), trustManager);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
