/*
 * Registers one generated binding mapper on construction, so lookups through the merged mapper
 * reach its bindings.
 */
package androidx.databinding;

/**
 * The app's data-binding mapper: collects the mapper of com.pribelio and its dependencies.
 */
public class DataBinderMapperImpl extends MergedDataBinderMapper {
  DataBinderMapperImpl() {
    addMapper(new com.pribelio.DataBinderMapperImpl());
  }
}
