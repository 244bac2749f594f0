/*
 * Carries either one contact or a list of contacts; status starts non-null, and equals also calls
 * the SPRestResponse version.
 */
package net.brinovia.sprest.vo;

import java.util.List;

import lombok.Data;
import lombok.EqualsAndHashCode;

@Data
@EqualsAndHashCode(callSuper = true)
public class ContactInquiryResponse extends SPRestResponse {
    private Status status = new Status();
    private Contact contact;
    private List<Contact> contactList;
}
