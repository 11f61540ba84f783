/*
 * Groups a title with its ChildItem fields; items starts empty.
 */
package com.obbero.bean;

import java.util.ArrayList;
import java.util.List;

/**
 * 病历分类
 */
public class GroupItem {
    public String title;
    public List<ChildItem> items = new ArrayList<ChildItem>();
}
