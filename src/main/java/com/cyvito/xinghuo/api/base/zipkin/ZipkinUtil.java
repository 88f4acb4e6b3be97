/*
 * Builds lazily, once per JVM, two Brave tracing entry points: an OkHttpClient that traces
 * outgoing calls and a servlet filter that traces incoming requests. Each getter uses
 * double-checked locking on the class. On first use it creates its own span collector posting to
 * Constants.ZIPKIN_URL and its own Brave instance named Constants.SERVER_APP_NAME. The client and
 * the filter therefore never share a Brave object or collector. Every trace is sampled.
 */
package com.cyvito.xinghuo.api.base.zipkin;

import com.github.kristofa.brave.Brave;
import com.github.kristofa.brave.EmptySpanCollectorMetricsHandler;
import com.github.kristofa.brave.Sampler;
import com.github.kristofa.brave.SpanCollector;
import com.github.kristofa.brave.http.DefaultSpanNameProvider;
import com.github.kristofa.brave.http.HttpSpanCollector;
import com.github.kristofa.brave.okhttp.BraveOkHttpRequestResponseInterceptor;
import com.github.kristofa.brave.servlet.BraveServletFilter;
import com.cyvito.xinghuo.api.base.Constants;

import okhttp3.OkHttpClient;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 功能概要：
 *      上报链路信息
 */
public class ZipkinUtil {
    private static final Logger logger = LoggerFactory.getLogger(ZipkinUtil.class);
    private ZipkinUtil(){}
    /**
     * Volatile, so the double-checked locking below never hands out a half-built object.
     */
    private static volatile OkHttpClient okHttpClient = null;
    private static volatile BraveServletFilter braveServletFilter = null;

    public static OkHttpClient getOkHttpClient() {
        // Unlocked fast path; the second null check inside the lock stops two threads that both
        // saw null from each building a client.
        if (okHttpClient == null) {
            synchronized (ZipkinUtil.class) {
                if (okHttpClient == null) {
                    SpanCollector spanCollector = spanCollector();
                    Brave brave = brave(spanCollector);
                    okHttpClient = okHttpClient(brave);
                }
            }
        }
        return okHttpClient;
    }
    public static BraveServletFilter getBraveServletFilter() {
        // Same locking pattern as the client getter, on the same class monitor, so the two getters
        // also serialize against each other during first construction.
        if (braveServletFilter == null) {
            synchronized (ZipkinUtil.class) {
                if (braveServletFilter == null) {
                    SpanCollector spanCollector = spanCollector();
                    Brave brave = brave(spanCollector);
                    braveServletFilter = braveServletFilter(brave);
                }
            }
        }
        return braveServletFilter;
    }

    private static SpanCollector spanCollector() {
        // Spans are sent uncompressed over HTTP, with connect and read timeouts in milliseconds (5
        // s and 6 s), and queued spans are flushed every second.
        HttpSpanCollector.Config spanConfig = HttpSpanCollector.Config.builder()
                .compressionEnabled(false)
                .connectTimeout(5000)
                .flushInterval(1) // 刷新时间，单位/秒
                .readTimeout(6000)
                .build();
        // The empty metrics handler discards the counts of accepted and dropped spans.
        return HttpSpanCollector.create(Constants.ZIPKIN_URL, spanConfig, new EmptySpanCollectorMetricsHandler());
    }

    private static Brave brave(SpanCollector spanCollector) {
        Brave.Builder builder = new Brave.Builder(Constants.SERVER_APP_NAME);
        builder.spanCollector(spanCollector);
        // A rate of 1.0 samples every trace, so every request and call is reported, not a fraction
        // of them.
        builder.traceSampler(Sampler.create(1.0F));
        return builder.build();
    }

    private static BraveServletFilter braveServletFilter(Brave brave) {
        // Server interceptors read incoming trace headers and record server receive and send; the
        // default name provider names spans by HTTP method.
        return new BraveServletFilter(brave.serverRequestInterceptor(), brave.serverResponseInterceptor(),
                new DefaultSpanNameProvider());
    }

    private static OkHttpClient okHttpClient(Brave brave) {
        // Client interceptors add trace headers to each outgoing request and record client send
        // and receive around it.
        return new OkHttpClient.Builder().addInterceptor(new BraveOkHttpRequestResponseInterceptor(
                brave.clientRequestInterceptor(), brave.clientResponseInterceptor(), new DefaultSpanNameProvider())).build();
    }

}
