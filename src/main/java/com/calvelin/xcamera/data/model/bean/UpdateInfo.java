/*
 * Holds update details; isForce is true only when is_force equals 1.
 */
package com.calvelin.xcamera.data.model.bean;

public class UpdateInfo {

    public int is_force;
    public String download_url;
    public String message;

    public boolean isForce(){
        return is_force == 1;
    }
}
