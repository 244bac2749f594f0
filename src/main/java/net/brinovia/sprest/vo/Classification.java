/*
 * One classification name and value for a contact; the Lombok getter keeps the field's spelling,
 * getClassficationName.
 */
package net.brinovia.sprest.vo;

import java.io.Serializable;

import lombok.Data;

@Data
public class Classification implements Serializable {
    private Integer sno;
    private String classficationName;
    private String classificationValue;
    private String contactId;
}
