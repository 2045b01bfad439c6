package com.calvelin.xcamera.data.model.bean.notice;

/**
 * Event posted when the home notices have changed.
 */
public class HomeNoticeEvent {
}
