/*
 * Carries the state of one upload started by WorkgroupPhotoUploader and, when a video compression
 * result arrives through the RxJava Consumer interface, hands that state and the result to the
 * static WorkgroupPhotoUploader.onVideoCompressed.
 */
package com.calvelin.xcamera.ui.workspace.workgrouplist;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.fragment.app.FragmentActivity;

import com.alibaba.sdk.android.oss.callback.OSSProgressCallback;
import com.calvelin.xcamera.compress.CompressResult;

import io.reactivex.functions.Consumer;

import java.util.List;

/**
 * All fields are final and set only in the constructor, so each instance forwards the same values
 * for the one compression it was built for.
 */
public final class VideoCompressedConsumer implements Consumer<CompressResult> {
    public final WorkgroupPhotoUploader uploader;
    public final androidx.core.util.Consumer resultConsumer;
    public final List groups;
    public final List items;
    public final FragmentActivity activity;
    public final String path;
    public final long size;
    public final AppCompatTextView textView;
    public final int type;
    public final String[] paths;
    public final OSSProgressCallback progressCallback;
    public final androidx.core.util.Consumer stateConsumer;

    public VideoCompressedConsumer(
        WorkgroupPhotoUploader uploader,
        androidx.core.util.Consumer resultConsumer,
        List groups,
        List items,
        FragmentActivity activity,
        String path,
        long size,
        AppCompatTextView textView,
        int type,
        String[] paths,
        OSSProgressCallback progressCallback,
        androidx.core.util.Consumer stateConsumer
    )
    {
        this.uploader = uploader;
        this.resultConsumer = resultConsumer;
        this.groups = groups;
        this.items = items;
        this.activity = activity;
        this.path = path;
        this.size = size;
        this.textView = textView;
        this.type = type;
        this.paths = paths;
        this.progressCallback = progressCallback;
        this.stateConsumer = stateConsumer;
    }

    @Override
    public final void accept(CompressResult result) {
        // The compression result is passed last, after the twelve stored values, which go in the
        // same order the constructor takes them.
        WorkgroupPhotoUploader.onVideoCompressed(this.uploader, this.resultConsumer, this.groups, this.items, this.activity, this.path, this.size, this.textView, this.type, this.paths, this.progressCallback, this.stateConsumer, result);
    }
}
