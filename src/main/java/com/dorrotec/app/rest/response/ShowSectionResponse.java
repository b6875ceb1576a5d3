/*
 * Holds the Section returned by the section lookup, along with the BaseResponse fields.
 */
package com.dorrotec.app.rest.response;

import com.dorrotec.app.model.Section;

public class ShowSectionResponse extends BaseResponse {
    public Section section;
}
