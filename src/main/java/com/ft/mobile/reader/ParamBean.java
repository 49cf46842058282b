/*
 * Plain mutable holder of ten strings with matching getters and setters; nothing is checked or
 * converted, so every value stays text and any field never set is null.
 */
package com.ft.mobile.reader;

/**
 * Audio parameters for one phone model, as ConfigParam.getParamBean returns them.
 */
public class ParamBean {
	/**
	 * When a table entry matches, holds that entry's id, so a lookup of "M1" gives "M1" here.
	 */
	private String id;
	private String a;
	private String b;
	private String c;
	private String d;
	private String e;
	private String f;
	private String g;
	private String h;
	/**
	 * Set only where the entry's lv is "1"; otherwise it stays null while a to h are filled.
	 */
	private String i;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getA() {
		return a;
	}

	public void setA(String a) {
		this.a = a;
	}

	public String getB() {
		return b;
	}

	public void setB(String b) {
		this.b = b;
	}

	public String getC() {
		return c;
	}

	public void setC(String c) {
		this.c = c;
	}

	public String getD() {
		return d;
	}

	public void setD(String d) {
		this.d = d;
	}

	public String getE() {
		return e;
	}

	public void setE(String e) {
		this.e = e;
	}

	public String getF() {
		return f;
	}

	public void setF(String f) {
		this.f = f;
	}

	public String getG() {
		return g;
	}

	public void setG(String g) {
		this.g = g;
	}

	public String getH() {
		return h;
	}

	public void setH(String h) {
		this.h = h;
	}

	public String getI() {
		return i;
	}

	public void setI(String i) {
		this.i = i;
	}
}
