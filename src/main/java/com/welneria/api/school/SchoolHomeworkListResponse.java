/*
 * Carries the result of a homework list call: a SchoolXXXProperty, the list of homework items and
 * an ApiError. Each getter returns the stored reference, which is null if it was never set.
 */
package com.welneria.api.school;

import com.pelvirel.api.requests.ApiError;

import java.util.List;

public class SchoolHomeworkListResponse {
	private SchoolXXXProperty Property;
	private List<SchoolHomework> List;
	private ApiError Error;

	public List<SchoolHomework> getList() {
		return List;
	}

	public void setList(List<SchoolHomework> list) {
		this.List = list;
	}

	public SchoolXXXProperty getProperty() {
		return Property;
	}

	public void setProperty(SchoolXXXProperty property) {
		this.Property = property;
	}

	public ApiError getError() {
		return Error;
	}

	public void setError(ApiError error) {
		this.Error = error;
	}
}
