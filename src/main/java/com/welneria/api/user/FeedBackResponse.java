package com.welneria.api.user;

import com.pelvirel.api.requests.AbsResponse;
import com.pelvirel.api.requests.Property;

/**
 * Feedback
 * 
 * 
 */
public class FeedBackResponse extends AbsResponse<Property> {

}
