package androidx.databinding;

/**
 * The mapper DataBindingUtil loads: it asks the app's mapper (and, through it, the library's)
 * for the binding of a layout.
 */
public class DataBinderMapperImpl extends MergedDataBinderMapper {
  DataBinderMapperImpl() {
    addMapper(new com.telvetia.meettalk.DataBinderMapperImpl());
  }
}
