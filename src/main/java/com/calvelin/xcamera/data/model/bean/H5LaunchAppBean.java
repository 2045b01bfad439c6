/*
 * Carries launch parameters as five string fields, each marked with ParseModel.ScoreExclude, and
 * is both a ParseModel and Serializable.
 */
package com.calvelin.xcamera.data.model.bean;

import com.calvelin.xcamera.util.scheme.ParseModel;

import java.io.Serializable;

public class H5LaunchAppBean implements ParseModel, Serializable {

    @ParseModel.ScoreExclude(values = "")
    public String fromPlace;
    @ParseModel.ScoreExclude(values = "")
    public String environment;
    @ParseModel.ScoreExclude(values = "")
    public String type;
    @ParseModel.ScoreExclude(values = "")
    public String inviterID;
    @ParseModel.ScoreExclude(values = "")
    public String inviteeID;

    public String getType() {
        return type;
    }

    /**
     * Counts as parsed only when ParseModel.ScoreCalculator.reflectScore returns a positive value
     * for this object; a score of zero or less fails.
     */
    @Override
    public boolean checkSuccess() {
        return ParseModel.ScoreCalculator.reflectScore(this) > 0;
    }
}
