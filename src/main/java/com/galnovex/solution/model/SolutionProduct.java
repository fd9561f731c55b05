package com.galnovex.solution.model;

/**
 * Same seven fields as SolutionResource. The inherited CREATOR yields a SolutionResource.
 */
public class SolutionProduct extends SolutionResource{
	public SolutionProduct(String id, String solutionid, String name,
			String url,String type, String size, String ts) {
		super(id, solutionid, name, url,type, size, ts);
	}
}
