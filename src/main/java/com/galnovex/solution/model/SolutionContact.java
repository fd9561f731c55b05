/*
 * Carries one contact record as six public strings that the constructor sets and callers can
 * freely change afterwards; nothing checks or formats them.
 */
package com.galnovex.solution.model;

/**
 * 电子名片: one row of solution_contact, fields in the table's column order.
 */
public class SolutionContact {
	public SolutionContact(String id, String name, String phone,
			String email, String address, String zipcode) {
		super();
		this.id = id;
		this.name = name;
		this.phone = phone;
		this.email = email;
		this.address = address;
		this.zipcode = zipcode;
	}

	public String id;
	public String name;
	public String phone;
	public String email;
	public String address;
	public String zipcode;
}
