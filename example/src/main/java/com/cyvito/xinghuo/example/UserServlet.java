/*
 * Serves GET requests by passing the token query parameter to an auth-check client and writing
 * what it returns as a JSON body.
 */
package com.cyvito.xinghuo.example;

import com.alibaba.fastjson.JSON;
import com.cyvito.xinghuo.api.request.BaseAuthCheckRequest;

import java.io.IOException;

import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * 用token查询当前登录用户：GET /user?token=...
 */
public class UserServlet extends HttpServlet {

	private static final long serialVersionUID = 1L;

	@Override
	protected void doGet(HttpServletRequest request, HttpServletResponse response) throws IOException {
		// 监听器初始化配置之后再创建，客户端在创建时读取网关地址
		BaseAuthCheckRequest authCheck = new BaseAuthCheckRequest() {
		};
		// The content type is set before getWriter is called, so the writer encodes its output as
		// UTF-8.
		response.setContentType("application/json;charset=UTF-8");
		// A missing token parameter reaches getUserInfo as null, and fastjson serializes whatever
		// comes back, including null.
		response.getWriter().print(JSON.toJSONString(authCheck.getUserInfo(request.getParameter("token"))));
	}
}
