/*
 * Servlet filter that passes each request through the shared Brave servlet filter, so the request
 * is traced and reported to Zipkin, and logs before and after. The tracing setup is built lazily
 * by ZipkinUtil when the first request arrives.
 */
package com.cyvito.xinghuo.api.base.zipkin;

import java.io.IOException;

import javax.servlet.Filter;
import javax.servlet.FilterChain;
import javax.servlet.FilterConfig;
import javax.servlet.ServletException;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 功能概要：
 *      链路拦截器
 */
public class ZipkinFilter implements Filter {
    private static final Logger logger = LoggerFactory.getLogger(ZipkinFilter.class);
    @Override
    public void destroy() {
        logger.info("ZipkinFilter.destroy()");
    }

    @Override
    public void doFilter(ServletRequest request, ServletResponse response,
                         FilterChain chain) throws IOException, ServletException {
        logger.info("--->{}","接口链路开始上报");
        // The Brave filter calls chain.doFilter itself, so the rest of the chain runs inside the
        // traced span; the closing log line runs only after downstream handling returns, and is
        // skipped if that handling throws.
        ZipkinUtil.getBraveServletFilter().doFilter(request, response, chain);
        logger.info("--->{}","接口链路上报结束");
    }

    @Override
    public void init(FilterConfig filterConfig) throws ServletException {
        logger.info("ZipkinFilter.init()");
    }

}
