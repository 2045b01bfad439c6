package xhey.com.common.utils;

/** What is done to a file, as FileRefCounter reports it. */
public enum Action {
    DELETE
}
