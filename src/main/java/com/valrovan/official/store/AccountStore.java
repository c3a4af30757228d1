package com.valrovan.official.store;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.valrovan.official.vo.UserBean;

import java.util.ArrayList;
import java.util.List;

/**
 * The accounts used on this device, the most recent first, one per account name. Subclasses say
 * where the list is kept.
 */
public abstract class AccountStore {
    private final Gson gson = new Gson();

    /** The stored list as JSON, or null when nothing is stored. */
    protected abstract String read();

    protected abstract boolean write(String json);

    public synchronized List<UserBean> getAll() {
        String json = read();
        List<UserBean> users = json == null ? null : gson.<List<UserBean>>fromJson(json, new TypeToken<List<UserBean>>() {}.getType());
        return users == null ? new ArrayList<UserBean>() : users;
    }

    public synchronized boolean save(UserBean user) {
        List<UserBean> users = getAll();
        remove(users, user.getAccount());
        users.add(0, user);
        return write(gson.toJson(users));
    }

    public synchronized boolean delete(String account) {
        List<UserBean> users = getAll();
        return remove(users, account) && write(gson.toJson(users));
    }

    /** The account used last, of any type. */
    public UserBean getCurrentUser() {
        List<UserBean> users = getAll();
        return users.isEmpty() ? null : users.get(0);
    }

    /** The account-name account (type 1 or 4) used last. */
    public UserBean getLastAccount() {
        for (UserBean user : getAll()) {
            if (user.getType() == 1 || user.getType() == 4) {
                return user;
            }
        }
        return null;
    }

    /** The mobile account (type 2) used last. */
    public UserBean getLatestAccount() {
        for (UserBean user : getAll()) {
            if (user.getType() == 2) {
                return user;
            }
        }
        return null;
    }

    private static boolean remove(List<UserBean> users, String account) {
        for (int i = 0; i < users.size(); i++) {
            if (users.get(i).getAccount() != null && users.get(i).getAccount().equals(account)) {
                users.remove(i);
                return true;
            }
        }
        return false;
    }
}
