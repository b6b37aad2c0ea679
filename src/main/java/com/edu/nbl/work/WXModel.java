/*
 * Holds one key and its value as a public string pair.
 */
package com.edu.nbl.work;

public class WXModel {

    public String key;

    public String value;

public WXModel(String key , String value){
        this.key=key;
        this.value=value;
    }
}
