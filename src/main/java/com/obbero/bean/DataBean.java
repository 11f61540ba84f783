/*
 * Serializable holder of two strings and a position, passed between screens or set as a view tag.
 * Both strings start empty, so their getters return null only after a caller sets null.
 */
package com.obbero.bean;

import java.io.Serializable;

/**
 * 两个值和一个位置，作为控件的tag或页面之间的参数
 */
public class DataBean implements Serializable {
	private static final long serialVersionUID = 1L;
	private String dataone = "";
	private String datatwo = "";
	private int position;

	public String getDataone() {
		return dataone;
	}

	public void setDataone(String dataone) {
		this.dataone = dataone;
	}

	public String getDatatwo() {
		return datatwo;
	}

	public void setDatatwo(String datatwo) {
		this.datatwo = datatwo;
	}

	public int getPosition() {
		return position;
	}

	public void setPosition(int position) {
		this.position = position;
	}
}
