/*
 * Plain holder for one field's title and hint text.
 */
package com.obbero.bean;

/**
 * 病程及体检信息字段
 */
public class ChildItem {
    public String title;
    public String hint;
}
