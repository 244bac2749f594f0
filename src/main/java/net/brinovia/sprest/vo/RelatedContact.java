/*
 * A contact related to a customer: id, name, title, email, phone and a list of role names.
 */
package net.brinovia.sprest.vo;

import java.io.Serializable;
import java.util.List;

import lombok.Data;

@Data
public class RelatedContact implements Serializable {
    private String id;
    private String name;
    private String title;
    private String email;
    private String phone;
    private List<String> roles;
}
