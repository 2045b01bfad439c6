package xhey.com.common.enums;

import android.util.SparseArray;

/** Finds an enum's constant by its code. */
public class CodeEnumMap<E extends Enum<E> & CodeEnum> {

    private final SparseArray<E> constants = new SparseArray<>();

    public CodeEnumMap(Class<E> enumClass) {
        for (E constant : enumClass.getEnumConstants()) {
            constants.put(constant.code(), constant);
        }
    }

    /** The constant with the code, or null when none has it. */
    public E get(int code) {
        return constants.get(code);
    }
}
