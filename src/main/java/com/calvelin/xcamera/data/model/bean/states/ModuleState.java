package com.calvelin.xcamera.data.model.bean.states;

/**
 * The state of one app module for this group and user: module 1 and 2 are the ones the app reads.
 */
public class ModuleState {
    public int module;
    public int status;
}
