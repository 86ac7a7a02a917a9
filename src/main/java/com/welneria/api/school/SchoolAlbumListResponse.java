/*
 * Carries the result of an album list call: a SchoolXXXProperty, the list of albums and an
 * ApiError. Each getter returns the stored reference, which is null if it was never set.
 */
package com.welneria.api.school;

import com.pelvirel.api.requests.ApiError;

import java.util.List;

public class SchoolAlbumListResponse {
	private SchoolXXXProperty Property;
	private List<SchoolAlbum> List;
	private ApiError Error;

	public List<SchoolAlbum> getList() {
		return List;
	}

	public void setList(List<SchoolAlbum> list) {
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
