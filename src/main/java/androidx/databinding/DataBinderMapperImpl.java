package androidx.databinding;

/**
 * The mapper DataBindingUtil creates. The data-binding compiler normally generates this class; the
 * app ships its generated binding classes instead, so it is written here in the same form. It hands
 * every layout lookup to the app's own mapper, which also adds the base adapters' mapper.
 */
public class DataBinderMapperImpl extends MergedDataBinderMapper {
  DataBinderMapperImpl() {
    addMapper(new biz.obsalio.passerby.DataBinderMapperImpl());
  }
}
