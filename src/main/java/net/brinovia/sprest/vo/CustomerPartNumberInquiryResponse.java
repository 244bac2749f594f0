/*
 * Inquiry answer: a status, initialised empty, and the part numbers, each with its customer
 * numbers.
 */
package net.brinovia.sprest.vo;

import java.util.List;

import lombok.Data;
import lombok.EqualsAndHashCode;

@Data
@EqualsAndHashCode(callSuper = true)
public class CustomerPartNumberInquiryResponse extends SPRestResponse {
    private Status status = new Status();
    private List<PartNumber> partNumberList;
}
