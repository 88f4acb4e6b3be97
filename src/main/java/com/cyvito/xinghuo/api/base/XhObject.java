/*
 * Abstract serializable base for entity objects; it declares no members.
 */
package com.cyvito.xinghuo.api.base;

import java.io.Serializable;

/**
 * 对象类，封装所有的实体对象必须的实现
 */
public abstract class XhObject implements Serializable{
    private static final long serialVersionUID = 1L;

}
