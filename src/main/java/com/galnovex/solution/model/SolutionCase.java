/*
 * Adds no fields to SolutionResource; GalnovexSolution keeps these in its cases list.
 */
package com.galnovex.solution.model;

public class SolutionCase extends SolutionResource{
	public SolutionCase(String id, String solutionid, String name, String url,
			String type, String size, String ts) {
		super(id, solutionid, name, url, type, size, ts);
	}
}
