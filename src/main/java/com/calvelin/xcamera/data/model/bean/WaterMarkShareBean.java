/*
 * Carries share parameters as six string fields, each marked with ParseModel.ScoreExclude, and
 * reports through checkSuccess whether parsing produced a positive score.
 */
package com.calvelin.xcamera.data.model.bean;

import com.calvelin.xcamera.util.scheme.ParseModel;

import java.io.Serializable;

public class WaterMarkShareBean implements ParseModel, Serializable {

    @ParseModel.ScoreExclude(values = "")
    public String content;
    @ParseModel.ScoreExclude(values = "")
    public String environment;
    @ParseModel.ScoreExclude(values = "")
    public String type;
    @ParseModel.ScoreExclude(values = "")
    public String inviterID;
    @ParseModel.ScoreExclude(values = "")
    public String inviteeID;
    @ParseModel.ScoreExclude(values = "")
    public String file;

    public String getContent() {
        return content;
    }

    /**
     * Succeeds only when ParseModel.ScoreCalculator.reflectScore gives this object a score above
     * zero.
     */
    @Override
    public boolean checkSuccess() {
        return ParseModel.ScoreCalculator.reflectScore(this) > 0;
    }
}
