// Stand-in for DataBinderMapper of the data binding runtime (only 9.0.0 is served, which needs a
// newer Kotlin): a mapper of layouts to bindings that names the mappers it depends on.
package androidx.databinding;

import java.util.Collections;
import java.util.List;

public abstract class DataBinderMapper {

    public List<DataBinderMapper> collectDependencies() {
        return Collections.emptyList();
    }
}
