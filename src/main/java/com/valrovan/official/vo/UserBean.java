/*
 * Holds one stored account: its name and password, the login token and union uid the server
 * returned, an app uid, and the type code. The fields start null and 0, and nothing here checks
 * them. The login tests build entries with type 4 and save them through LoginManager.saveAccount.
 */
package com.valrovan.official.vo;

/**
 * An account as the device keeps it. type: 1 guest, 2 mobile, 4 account.
 */
public class UserBean {
    private String account;
    private String password;
    private String login_token;
    private String union_uid;
    private String app_uid;
    /**
     * Zero until set, which matches none of the codes listed above.
     */
    private int type;

    public String getAccount() {
        return account;
    }

    public void setAccount(String account) {
        this.account = account;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getLogin_token() {
        return login_token;
    }

    public void setLogin_token(String login_token) {
        this.login_token = login_token;
    }

    public String getUnion_uid() {
        return union_uid;
    }

    public void setUnion_uid(String union_uid) {
        this.union_uid = union_uid;
    }

    public void setApp_uid(String app_uid) {
        this.app_uid = app_uid;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }
}
