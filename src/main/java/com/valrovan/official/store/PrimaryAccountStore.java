/*
 * A singleton store whose list lives as UTF-8 JSON in accounts.json, inside a .valrovan folder on
 * external storage. read answers null when the file is missing or unreadable, and write replaces
 * the whole file.
 */
package com.valrovan.official.store;

import android.content.Context;
import android.os.Environment;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;

/**
 * Keeps the accounts in a file on external storage, so that every game with the SDK shares them.
 */
public class PrimaryAccountStore extends AccountStore {
    private static PrimaryAccountStore instance;

    private final File file;

    private PrimaryAccountStore(File file) {
        this.file = file;
    }

    public static synchronized PrimaryAccountStore getInstance(Context context) {
        if (instance == null) {
            File dir = new File(Environment.getExternalStorageDirectory(), ".valrovan");
            // getInstance throws IllegalStateException when the folder is absent and can't be
            // made; no instance is kept then, so a later call tries again.
            if (!dir.isDirectory() && !dir.mkdirs()) {
                throw new IllegalStateException("cannot create " + dir);
            }
            instance = new PrimaryAccountStore(new File(dir, "accounts.json"));
        }
        return instance;
    }

    @Override
    protected String read() {
        if (!file.exists()) {
            return null;
        }
        try (FileInputStream in = new FileInputStream(file)) {
            // The whole file is read into one array sized from its length, so that length must fit
            // in an int.
            byte[] data = new byte[(int) file.length()];
            int read = 0;
            while (read < data.length) {
                // read may return fewer bytes than asked for, so the loop goes on until the array
                // is full.
                read += in.read(data, read, data.length - read);
            }
            return new String(data, StandardCharsets.UTF_8);
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }

    @Override
    protected boolean write(String json) {
        // Opening without append truncates the file, so the new JSON replaces the old list.
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(json.getBytes(StandardCharsets.UTF_8));
            return true;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
    }
}
