package androidx.databinding;

/**
 * The mapper that DataBindingUtil looks up under this name; data binding generates it in each
 * app. It hands on to the app's mapper, LayoutDataBinderMapper, which adds the mappers of the
 * libraries it depends on.
 */
public class DataBinderMapperImpl extends MergedDataBinderMapper {
    DataBinderMapperImpl() {
        addMapper(new com.calvelin.xcamera.LayoutDataBinderMapper());
    }
}
