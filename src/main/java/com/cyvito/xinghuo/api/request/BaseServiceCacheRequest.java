/*
 * Exposes the service list held by the inherited XhEhCache through a public static method; main
 * prints the list's size.
 */
package com.cyvito.xinghuo.api.request;

import com.cyvito.xinghuo.api.serviceregistry.XhEhCache;

import java.util.List;

/**
 * 功能概要：
 *      获取缓存中的服务数据
 */
public class BaseServiceCacheRequest extends XhEhCache {

    /**
     * 获取list服务
     * @return 服务列表
     */
    public static List<String> getServiceLists(){
        return getServiceList();
    }

    public static void main(String[] args) {
         List<String> listService = getServiceLists();
         System.out.println(listService.size());
    }
}
