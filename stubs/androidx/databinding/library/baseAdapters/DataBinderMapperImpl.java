// Stand-in for the base adapters' mapper of the data binding runtime (not served at a usable
// version): it maps no layouts and depends on no other mapper.
package androidx.databinding.library.baseAdapters;

import androidx.databinding.DataBinderMapper;

public class DataBinderMapperImpl extends DataBinderMapper {
}
