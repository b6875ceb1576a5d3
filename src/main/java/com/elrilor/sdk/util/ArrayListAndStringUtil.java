/*
 * Turns an ArrayList into Base64 text by Java object serialization, and turns such text back into
 * a list. Errors are printed and swallowed. A failed encode gives an empty string, and a failed
 * decode gives an empty list.
 */
package com.elrilor.sdk.util;

import android.text.TextUtils;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.StreamCorruptedException;
import java.util.ArrayList;

import org.apache.commons.codec.binary.Base64;

public class ArrayListAndStringUtil<E> {

    /**
     * string转ArrayList
     */
    public ArrayList<E> StringToArrayList(String wordBase64){

        ArrayList<E> list = new ArrayList<E>();

        // Null or empty text gives an empty list, so a null list encoded as "" comes back empty,
        // not null.
        if(TextUtils.isEmpty(wordBase64)) {
            return list;
        }

        byte[] listByte = Base64.decodeBase64(wordBase64.getBytes());

        ByteArrayInputStream bais = new ByteArrayInputStream(listByte);

        ObjectInputStream ois;

        try {
            ois = new ObjectInputStream(bais);
            // The cast is unchecked: element types are not verified, so a mismatch shows up only
            // when elements are used.
            list = (ArrayList<E>) ois.readObject();
            if(ois != null){
                ois.close();
            }
        } catch (StreamCorruptedException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }

        return list;

    }

    /** ArrayList转string */
    public String ArrayListToString(ArrayList<E> list){
        if(list == null){
            return "";
        }
        // 3000 is only the starting buffer size; the stream grows as needed.
        ByteArrayOutputStream baos = new ByteArrayOutputStream(3000);
        try {
            ObjectOutputStream oos = new ObjectOutputStream(baos);
            oos.writeObject(list);
            if(oos != null){
                oos.close();
            }
        } catch (IOException e) {
            e.printStackTrace();
            return "";
        }

        // Base64 output is ASCII, so decoding it with the default charset keeps the text intact.
        String listString  = new String(Base64.encodeBase64(baos.toByteArray()));

        return listString;

    }

}
