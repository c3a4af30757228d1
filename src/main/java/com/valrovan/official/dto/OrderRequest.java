/*
 * Order body carrying the amount, the game's order id, extension, item name, pay type, and role
 * and server fields. Every value is text, the amount included.
 */
package com.valrovan.official.dto;

public class OrderRequest extends BaseRequest {
    private String amount;
    private String cp_order_id;
    private String extension;
    private String order_name;
    private String paytype;
    private String rolename;
    private String level;
    private String server_no;
    private String type;
    private String roleid;
    private String union_uid;

    /**
     * The amount goes out as a String, so the caller decides its format.
     */
    public void setAmount(String amount) {
        this.amount = amount;
    }

    public void setCp_order_id(String cp_order_id) {
        this.cp_order_id = cp_order_id;
    }

    public void setExtension(String extension) {
        this.extension = extension;
    }

    public void setOrder_name(String order_name) {
        this.order_name = order_name;
    }

    public void setPaytype(String paytype) {
        this.paytype = paytype;
    }

    public void setRolename(String rolename) {
        this.rolename = rolename;
    }

    public void setLevel(String level) {
        this.level = level;
    }

    /**
     * The server field here is server_no, while CollectRoleRequest names it server_id.
     */
    public void setServer_no(String server_no) {
        this.server_no = server_no;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setRoleid(String roleid) {
        this.roleid = roleid;
    }

    public void setUnion_uid(String union_uid) {
        this.union_uid = union_uid;
    }
}
