package com.calvelin.xcamera.ui.share;

import com.calvelin.xcamera.base.mvvm.binding.BindingModel;

/**
 * The share sheet's presenter, bound to its layout: one call for each target and action button.
 */
public interface ShareHandler extends BindingModel {

    void onShareWeChat();

    void onShareQQ();

    void onShareQZone();

    void onShareWeibo();

    void onShareMoment();

    void onShareDingTalk();

    void onCancel();

    void onShareMore();

    void onClose();

    void onSyncToGroup();

    void onPrint();

    void onSavePdf();

    // The puzzle share sheets' (dialog_share_puzzle, dialog_share_puzzle_new) other buttons: they
    // do nothing unless the sheet's handler takes them.
    default void onShareImageContainerClick() {
    }

    default void onCopyClick() {
    }

    default void onLocalSaveClick() {
    }

    default void onTitleClick() {
    }
}
