package xhey.com.common.enums;

/** An enum constant known by a number, such as one carried in an intent. */
public interface CodeEnum {

    int code();
}
